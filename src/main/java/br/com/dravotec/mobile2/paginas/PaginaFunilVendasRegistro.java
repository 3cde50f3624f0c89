/*
 * Android screen that records one contact on a sales-funnel entry, picked by the codFunilVendas
 * intent extra. onCreate binds the views, wires the listeners, then loads the entry from
 * DBFunilVendas, filling the labels and five spinners preselected from its stored values. Changing
 * the situation, closing or loss-reason spinner reruns atualizaLayout to show or hide panels.
 * Confirming builds a FunilVendasReg from the spinners, texts and an optional photo, saves it,
 * copies its values back onto the entry, saves that too and finishes with the new record code as
 * result. A camera or gallery photo goes first to one fixed temporary file, which each load shows
 * if present and which is deleted on destroy or back.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasEtapa;
import br.com.dravotec.mobile2.bd.DBFunilVendasMtPerda;
import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendasEtapa;
import br.com.dravotec.mobile2.beans.FunilVendasMtPerda;
import br.com.dravotec.mobile2.beans.FunilVendasReg;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterFunilVendasEtapa;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterModel;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterString;
import br.com.dravotec.mobile2.paginas.components.AlertaData;
import br.com.dravotec.mobile2.tarefas.TaskTratarImagem;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.joda.time.LocalDate;

public class PaginaFunilVendasRegistro extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CODE_ABRIR_CAMERA = 10;
    private static final int REQUEST_CODE_ABRIR_GALERIA = 11;

    /**
     * Entry loaded in carregarDados; validaDados and atualizaLayout both read it, and
     * atualizaLayout does nothing while it is still null.
     */
    private FunilVendas funilVendas;

    /**
     * Fixed file name under the attachments folder, so every instance of this screen uses the same
     * temporary photo; the path is built when the activity object is created, from Global at that
     * moment.
     */
    private String pathFotoTemporaria = Global.getGlobal().getPastaAnexos() + "/fototemporariaregistrofunil.png";
    private String codFunilVendas;

    private LinearLayout llButtons;
    private ExpandableLayout elFechamento;
    private ExpandableLayout elFechamento2;
    private TextView tvProduto;
    private TextView tvCliente;
    private TextView tvSituacao;
    private TextView tvEtapa;
    private TextView tvPlanoAcao;
    private TextView tvDataContato;
    private TextView tvProximoContato;

    private EditText etPlano;
    private EditText etDescricaoPerda;

    private Button btConfirmar;
    private Button btCancelar;

    private Spinner spSituacao;
    private Spinner spFechamento;
    private Spinner spMotivoPerda;
    private Spinner spEtapa;
    private Spinner spCenario;

    private ImageView ivCamera;
    private ImageView ivFoto;
    private ImageView ivClasse;


    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagina_funil_vendas_registro);
        getSupportActionBar().hide();

        if (!Global.getGlobal().isDebugging()) {
            new DefaultActivityExceptionHandler(PaginaFunilVendasRegistro.this);
        }

        // Allows disk and network work on the main thread, where this screen's database reads and
        // file copies run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        codFunilVendas = getIntent().getStringExtra("codFunilVendas");

        // A code saved by an earlier instance of this screen takes precedence over the intent
        // extra.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("codFunilVendas"))
                codFunilVendas = savedInstanceState.getString("codFunilVendas");
        }

        // Views must be bound before listeners are attached and data is loaded, so this order is
        // required; eventoBotoes also fills both contact date labels before carregarDados runs.
        instanciarObjetos();
        eventoBotoes();
        carregarDados();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after creation.
        Global.verificaLogin();
    }

    public void onSaveInstanceState(Bundle tSaveInstanceState) {
        super.onSaveInstanceState(tSaveInstanceState);
        // The code is stored only when non-empty, so otherwise onCreate's containsKey check fails
        // and the intent extra is used.
        if (!ValidacaoUtils.isNullOrEmpty(codFunilVendas))
            tSaveInstanceState.putString("codFunilVendas", codFunilVendas);

    }

    public void instanciarObjetos() {

        llButtons = this.findViewById(R.id.ll_funil_vendas_registro_buttons_principal);
        elFechamento = this.findViewById(R.id.el_funil_vendas_registro_fechamento_funil);
        elFechamento2 = this.findViewById(R.id.el_funil_vendas_registro_fechamento_funil2);
        tvProduto = this.findViewById(R.id.tv_funil_vendas_registro_produto);
        tvCliente = this.findViewById(R.id.tv_funil_vendas_registro_cliente);
        tvSituacao = this.findViewById(R.id.tv_funil_vendas_registro_situacao);
        tvEtapa = this.findViewById(R.id.tv_funil_vendas_registro_etapa);
        tvPlanoAcao = this.findViewById(R.id.tv_funil_vendas_registro_plano_acao);
        tvDataContato = this.findViewById(R.id.tv_funil_vendas_registro_data_contato);
        tvProximoContato = this.findViewById(R.id.tv_funil_vendas_registro_proximo_contato);
        etPlano = this.findViewById(R.id.et_funil_vendas_registro_plano_acao);
        etDescricaoPerda = this.findViewById(R.id.et_funil_vendas_registro_descricao_perda);
        btConfirmar = this.findViewById(R.id.btn_funil_vendas_registro_confirmar);
        btCancelar = this.findViewById(R.id.btn_funil_vendas_registro_cancelar);
        spSituacao = this.findViewById(R.id.sp_funil_vendas_registro_situacao_funil);
        spFechamento = this.findViewById(R.id.sp_funil_vendas_registro_fechamento_funil);
        spMotivoPerda = this.findViewById(R.id.sp_funil_vendas_registro_id_motivo_perda);
        spEtapa = this.findViewById(R.id.sp_funil_vendas_registro_tipo_etapa);
        spCenario = this.findViewById(R.id.sp_funil_vendas_registro_tipo_cenario);
        ivCamera = this.findViewById(R.id.iv_funil_vendas_registro_abrir_camera);
        ivFoto = this.findViewById(R.id.iv_funil_vendas_registro_foto);
        ivClasse = this.findViewById(R.id.im_funil_vendas_registro_classe);
    }

    public void carregarDados() {

        funilVendas = DBFunilVendas.getByCod(codFunilVendas);

        tvProduto.setText(funilVendas.getPRODUTO_DESC());
        tvCliente.setText(funilVendas.getFANT_CLI());
        tvEtapa.setText(funilVendas.getEtapaDesc());
        tvPlanoAcao.setText(funilVendas.getPLANO_ACAO());
        tvSituacao.setText(funilVendas.getSituacaoDesc());

        // Product class "A" shows the green icon, "B" the yellow one and any other value the red
        // one.
        if (funilVendas.getPRODUTO_CLASSE().equals("A")) {
            ivClasse.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_circulo_verde22dp_4p));
        } else if (funilVendas.getPRODUTO_CLASSE().equals("B")) {
            ivClasse.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_circulo_amarelo22dp_4p));
        } else {
            ivClasse.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_circulo_vermelho22dp_4p));
        }


        // If a temp file is already present, this shows it.
        File fotoTemp = new File(pathFotoTemporaria);

        if (fotoTemp.exists()) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivFoto, fotoTemp.getPath());
        }

        // Each combo gets the loaded entry so its selection starts at the stored value;
        // atualizaLayout runs last, once both spinners it reads have adapters.
        configurarComboSituacao(funilVendas);
        configurarComboFechamento(funilVendas);
        configurarComboMotivoPerda(funilVendas);
        configurarComboEtapa(funilVendas);
        configurarComboCenario(funilVendas);

        atualizaLayout();
    }

    public void eventoBotoes() {

        // Nothing happens unless validaDados passes, and that check reads the loaded entry's
        // stored situation, not the situation spinner.
        btConfirmar.setOnClickListener(view -> {

            if (validaDados()) {

                FunilVendasReg funilVendasReg = new FunilVendasReg();
                funilVendasReg.setCOD_FUNIL_VENDAS(codFunilVendas);
                funilVendasReg.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
                // The scenario is saved as the spinner position in text form: "PROVÁVEL" at
                // position 2 is saved as "2", the form configurarComboCenario parses back.
                funilVendasReg.setCENARIO(spCenario.getSelectedItemPosition() + "");
                // The stage id comes from the adapter item at the selected position, not from the
                // position itself.
                funilVendasReg.setID_FUNIL_VENDAS_ETAPA(
                        ((ItemListAdapterFunilVendasEtapa) spEtapa.getAdapter())
                                .getItem(spEtapa.getSelectedItemPosition()).getID_FUNIL_VENDAS_ETAPA());
                funilVendasReg.setPLANO_ACAO(etPlano.getText().toString());
                funilVendasReg.setSINCRONIZADO("N");
                funilVendasReg.setDATA_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(tvDataContato.getText().toString())));

                // A position of -1 is AdapterView.INVALID_POSITION, meaning nothing is selected;
                // the field is then left unset.
                if (spSituacao.getSelectedItemPosition() != -1) {
                    AutoCompleteItem item = (AutoCompleteItem) ((ItemListAdapterModel) spSituacao.getAdapter()).getItem(spSituacao.getSelectedItemPosition());
                    funilVendasReg.setSITUACAO_FUNIL(item.getKey());
                }

                if (spFechamento.getSelectedItemPosition() != -1) {
                    AutoCompleteItem item = (AutoCompleteItem) ((ItemListAdapterModel) spFechamento.getAdapter()).getItem(spFechamento.getSelectedItemPosition());
                    funilVendasReg.setFECHAMENTO_FUNIL(item.getKey());
                }

                if (spMotivoPerda.getSelectedItemPosition() != -1) {
                    FunilVendasMtPerda item = ((ItemListAdapterModel<FunilVendasMtPerda>) spMotivoPerda.getAdapter()).getItem(spMotivoPerda.getSelectedItemPosition());
                    funilVendasReg.setID_MOTIVO_PERDA_FUNIL(item.getID_FUNIL_VENDAS_MT_PERDA());
                }

                funilVendasReg.setDESCRICAO_PERDA_FUNIL(etDescricaoPerda.getText().toString());
                funilVendasReg.setDATA_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(tvDataContato.getText().toString())));

                // Only text containing "/" is taken as a date, so the initial "Indeterminado"
                // leaves PROXIMO_CONTATO unset.
                if (tvProximoContato.getText().toString().contains("/"))
                    funilVendasReg.setPROXIMO_CONTATO(new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(tvProximoContato.getText().toString())));

                // The temporary photo is copied under a new unique name ending in ".jpg" in the
                // attachments folder; if the copy fails or throws, an alert shows and the handler
                // returns before anything is written to the database.
                File fotoTemp = new File(pathFotoTemporaria);

                if (fotoTemp.exists()) {

                    try {
                        funilVendasReg.setFOTO(ValidacaoUtils.codigoUnicoMD5() + ".jpg");
                        boolean salvouImagem = FileUtil.copiarArquivo(fotoTemp, new File(Global.getGlobal().getPastaAnexos(),
                                funilVendasReg.getFOTO()));

                        if (!salvouImagem) {
                            ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao salvar foto.");
                            return;
                        }

                    } catch (Exception ignored) {
                        ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao salvar foto.");
                        return;
                    }
                }

                // The registration is saved first, then the entry is reloaded by code, given the
                // registration's stage, loss description, contact dates, scenario, situation, plan
                // and closing, and saved as well.
                DBFunilVendasReg.gravar(funilVendasReg);
                FunilVendas funilVendas = DBFunilVendas.getByCod(funilVendasReg.getCOD_FUNIL_VENDAS());
                funilVendas.setID_FUNIL_VENDAS_ETAPA(funilVendasReg.getID_FUNIL_VENDAS_ETAPA());
                funilVendas.setMOTIVO_PERDA(funilVendasReg.getDESCRICAO_PERDA_FUNIL());
                funilVendas.setULTIMO_CONTATO(funilVendasReg.getDATA_CONTATO());
                funilVendas.setPROXIMO_CONTATO(funilVendasReg.getPROXIMO_CONTATO());
                funilVendas.setCENARIO(spCenario.getSelectedItemPosition() + "");
                funilVendas.setSITUACAO(funilVendasReg.getSITUACAO_FUNIL());
                funilVendas.setPLANO_ACAO(funilVendasReg.getPLANO_ACAO());
                // The closing key ("-", "S" or "N") becomes the entry's PERDA value.
                funilVendas.setPERDA(funilVendasReg.getFECHAMENTO_FUNIL());
                DBFunilVendas.gravar(funilVendas);

                ValidacaoUtils.exibeAlerta(this, "Registro cadastrado com sucesso!");
                Intent i = new Intent();
                // The caller receives the new registration code under the "result" extra.
                i.putExtra("result", funilVendasReg.getCODIGO());
                setResult(Activity.RESULT_OK, i);

                finish();
            }
        });

        btCancelar.setOnClickListener(view -> finish());


        // The contact date defaults to today and is changed through a date picker; the next
        // contact starts as "Indeterminado" until AlertaData fills the label.
        tvDataContato.setText(ValidacaoUtils.converterDateEmStringSemHora(new Date()));
        tvDataContato.setClickable(true);
        tvDataContato.setOnClickListener(view -> ValidacaoUtils.dataPicker(this, tvDataContato));


        tvProximoContato.setText("Indeterminado");
        tvProximoContato.setClickable(true);
        tvProximoContato.setOnClickListener(view -> new AlertaData(this, "Próximo contato:").setTextView(tvProximoContato).show());

        // The dialog's two actions lead to capturarFoto or galeriaFoto, and both end in
        // onActivityResult.
        ivCamera.setOnClickListener(view -> {
            ValidacaoUtils.exibeAlertaConfirmacao(this,
                    "Deseja tirar a foto ou abrir da galeria?", this::capturarFoto,
                    this::galeriaFoto, "Tirar foto", "Galeria");
        });
    }

    /**
     * Returns true only when an entry is loaded and its stored SITUACAO is SIT_AGENDADO,
     * SIT_REAGENDADO or SIT_APRESENTADO; a null entry or situation gives false.
     */
    public boolean validaDados() {

        if (funilVendas == null || funilVendas.getSITUACAO() == null)
            return false;

        if (ValidacaoUtils.in(funilVendas.getSITUACAO(),
                FunilVendas.SIT_AGENDADO, FunilVendas.SIT_REAGENDADO, FunilVendas.SIT_APRESENTADO)) {
            return true;
        }

        return false;
    }

    /**
     * Offers the same three situations that validaDados accepts; the stored key is preselected,
     * and with no match the spinner keeps its first item.
     */
    private void configurarComboSituacao(FunilVendas funilVendas) {
        ArrayList<AutoCompleteItem> listCombo = new ArrayList<>();
        listCombo.add(new AutoCompleteItem(FunilVendas.SIT_AGENDADO, FunilVendas.getSituacao(FunilVendas.SIT_AGENDADO)));
        listCombo.add(new AutoCompleteItem(FunilVendas.SIT_REAGENDADO, FunilVendas.getSituacao(FunilVendas.SIT_REAGENDADO)));
        listCombo.add(new AutoCompleteItem(FunilVendas.SIT_APRESENTADO, FunilVendas.getSituacao(FunilVendas.SIT_APRESENTADO)));

        spSituacao.setAdapter(new ItemListAdapterModel<>(this, listCombo));

        for (int x = 0; x < listCombo.size(); x++) {
            if (listCombo.get(x).getKey().equals(funilVendas.getSITUACAO())) {
                spSituacao.setSelection(x);
                break;
            }
        }

        // Each selection reruns atualizaLayout so the panels follow the chosen situation.
        spSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                atualizaLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Key "-" is a neutral first choice, "S" is labelled PERDA and "N" GANHO; a null PERDA leaves
     * "-" selected.
     */
    private void configurarComboFechamento(FunilVendas funilVendas) {
        ArrayList<AutoCompleteItem> listCombo = new ArrayList<>();
        listCombo.add(new AutoCompleteItem("-", "-"));
        listCombo.add(new AutoCompleteItem("S", "PERDA"));
        listCombo.add(new AutoCompleteItem("N", "GANHO"));

        spFechamento.setAdapter(new ItemListAdapterModel<>(this, listCombo));

        if (funilVendas.getPERDA() != null) {
            for (int x = 0; x < listCombo.size(); x++) {
                if (listCombo.get(x).getKey().equals(funilVendas.getPERDA())) {
                    spFechamento.setSelection(x);
                    break;
                }
            }
        }

        spFechamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                atualizaLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void configurarComboMotivoPerda(FunilVendas funilVendas) {

        // The stored numeric id is compared as text: an id of 5 becomes "5" and is matched against
        // each reason's key.
        ArrayList<FunilVendasMtPerda> motivos = DBFunilVendasMtPerda.list(0);
        spMotivoPerda.setAdapter(new ItemListAdapterModel<>(this, motivos));

        for (int x = 0; x < motivos.size(); x++) {
            if (motivos.get(x).getKey().equals(funilVendas.getID_FUNIL_VENDAS_MT_PERDA() + "")) {
                spMotivoPerda.setSelection(x);
                break;
            }
        }

        spMotivoPerda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                atualizaLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void configurarComboEtapa(FunilVendas funilVendas) {

        // Stages are matched by id with ==; with no match the first stage stays selected.
        ArrayList<FunilVendasEtapa> etapas = DBFunilVendasEtapa.list(0);
        spEtapa.setAdapter(new ItemListAdapterFunilVendasEtapa(this, etapas));

        for (int x = 0; x < etapas.size(); x++) {
            if (etapas.get(x).getID_FUNIL_VENDAS_ETAPA() == funilVendas.getID_FUNIL_VENDAS_ETAPA()) {
                spEtapa.setSelection(x);
                break;
            }
        }
    }

    private void configurarComboCenario(FunilVendas funilVendas) {

        ArrayList<String> cenarios = new ArrayList<>();
        cenarios.add("IMPROVÁVEL");
        cenarios.add("POUCO PROVÁVEL");
        cenarios.add("PROVÁVEL");
        cenarios.add("MUITO PROVÁVEL");
        spCenario.setAdapter(new ItemListAdapterString(this, cenarios));
        // The stored scenario is read as an index, with 0 ("IMPROVÁVEL") when it cannot be parsed;
        // for example "2" selects "PROVÁVEL".
        spCenario.setSelection(ValidacaoUtils.parseIntDef(funilVendas.getCENARIO(), 0));
    }

    protected void onActivityResult(int tRequestCode, int tResultCode, Intent tData) {
        super.onActivityResult(tRequestCode, tResultCode, tData);

        // Cancelled or failed results are ignored and leave the temporary file as it was.
        if (tResultCode == RESULT_OK) {

            // The camera was told to write straight into the temporary file, so that file only
            // needs processing.
            if (tRequestCode == REQUEST_CODE_ABRIR_CAMERA) {
                tratarImagem();
            }

            if (tRequestCode == REQUEST_CODE_ABRIR_GALERIA) {
                // A gallery pick is resolved to a file path, compressed and copied over the
                // temporary file; processing runs only if that copy worked.
                String caminho = FileUtil.getRealPath(this, tData.getData());
                boolean tranferiu = tranferirImagem(caminho);

                if (tranferiu) {
                    tratarImagem();
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Deleting here and on back press keeps a stale photo from showing the next time the
        // screen opens; a confirmed photo has already been copied under its own name.
        deletaFotoTemporaria();
    }

    public void onBackPressed() {
        super.onBackPressed();
        deletaFotoTemporaria();
    }

    private void capturarFoto() {
        File foto = new File(pathFotoTemporaria);
        // The camera is given the temporary file as its output, which onActivityResult then
        // processes in place.
        ValidacaoUtils.abrirCameraAndroid(this, REQUEST_CODE_ABRIR_CAMERA, foto);
    }

    private void galeriaFoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(intent, "Selecione a imagem..");
        startActivityForResult(chooser, REQUEST_CODE_ABRIR_GALERIA);
    }

    private boolean tranferirImagem(String caminhoOrigem) {

        try {
            File destino = new File(pathFotoTemporaria);
            // Compresses at quality 75, in the format tipoCompressaoFromPath picks for the
            // temporary path, into a new file that is then copied over the temporary one.
            File origem = new Compressor(getApplicationContext())
                    .setQuality(75)
                    .setCompressFormat(ValidacaoUtils.tipoCompressaoFromPath(pathFotoTemporaria))
                    .compressToFile(new File(caminhoOrigem));

            // A failed copy and an exception both show the same alert and return false, so the
            // caller skips processing.
            if (FileUtil.copiarArquivo(origem, destino)) {
                return true;
            }

        } catch (Exception ignored) {
            ValidacaoUtils.exibeAlerta(this, "Ocorreu um erro inesperado, não foi possível importar a imagem!");
            return false;
        }

        ValidacaoUtils.exibeAlerta(this, "Ocorreu um erro inesperado, não foi possível importar a imagem!");

        return false;
    }

    private void tratarImagem() {
        File imagem = new File(pathFotoTemporaria);

        // The image is processed in place, with source and destination the same file. On success
        // the photo view shows it.
        new TaskTratarImagem(this, imagem, imagem, sucesso -> {

            if (!sucesso) {
                ValidacaoUtils.exibeAlertaObrigatorio(this, "Falha ao tratar foto!");
                return;
            }

            ValidacaoUtils.exibeAlerta(this, "Foto cadastrada com sucesso!");
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivFoto, imagem.getPath());
        });
    }

    private void deletaFotoTemporaria() {
        File fotoTemporaria = new File(pathFotoTemporaria);

        if (fotoTemporaria.exists()) {
            fotoTemporaria.delete();
        }
    }

    /**
     * The layout follows the situation and closing picked in the spinners, which start at the
     * loaded entry's SITUACAO and PERDA.
     */
    private void atualizaLayout() {

        // Spinner listeners can fire before the entry is loaded, and this guard makes those calls
        // do nothing.
        if (funilVendas == null) {
            return;
        }

        // The casts rely on both spinners holding AutoCompleteItem adapters, as their configure
        // methods set them.
        String situacao = ((AutoCompleteItem) spSituacao.getSelectedItem()).getKey();
        String perda = ((AutoCompleteItem) spFechamento.getSelectedItem()).getKey();

        // When the situation key is "3", the main buttons are hidden and the closing panel opens;
        // for any other key the buttons show and both panels collapse.
        if (situacao.equals("3")) {
            llButtons.setVisibility(View.GONE);
        } else {
            llButtons.setVisibility(View.VISIBLE);
        }

        if (situacao.equals("3")) {
            elFechamento.expand();

            // The loss detail panel opens only when PERDA ("S") is picked.
            if (perda.equals("S")) {
                elFechamento2.expand();
            } else {
                elFechamento2.collapse();
            }
        } else {
            elFechamento2.collapse();
            elFechamento.collapse();
        }
    }
}
