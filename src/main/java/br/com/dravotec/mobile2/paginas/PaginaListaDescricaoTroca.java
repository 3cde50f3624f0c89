/*
 * Lists the exchange descriptions (VendaDev records) of the sale held in Global and lets the user
 * add, edit or delete one through a collapsible form, with an optional camera photo. Two fields
 * drive the screen: idVendaDev holds the record picked in the list (0 means none, or a new
 * record), and emEdicao says whether the form is open. atualizarBotoes turns emEdicao into the
 * visible button row and the form state. Every button and the camera icon first checks that the
 * sale is still "PENDENTE". A photo goes from abrirCamera through onActivityResult to trataImagem,
 * whose file name in tvNomeImagem is what confirming saves.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBVendaDev;
import br.com.dravotec.mobile2.beans.BaseModel;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.VendaDev;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterDescricaoTroca;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PaginaListaDescricaoTroca extends Activity {

	/**
	 * Matched in onActivityResult to recognise the camera's return.
	 */
	private final int REQUEST_CODE_ABRIR_CAMERA = 10;

	private Button btnNovo, btnEditar, btnExcluir, btnConfirmar, btnCancelar;
	private LinearLayout llButtonsPrincipal, llButtons;
	private ExpandableLayout expandableLayout;
	private TextView tvTotal, tvNomeImagem;
    private Spinner spTipo;
	private EditText etDescricao, etValor, etValorPermitido;
	private ImageView ivImagem;
	private ImageView ivAbrirCamera;
	private ListView lvDevolucoes;

	/**
	 * Set by tapping a list row and reset to 0 after confirm, cancel or delete; 0 makes confirm
	 * create a new record instead of updating one.
	 */
	private int idVendaDev = 0;

	/**
	 * While true, list taps are ignored so the selection cannot change under an open form.
	 */
	private boolean emEdicao = false;

	/**
	 * Kept as a field because the camera writes to this file and the result only arrives later in
	 * onActivityResult.
	 */
	private File fotoTemp;

	private ArrayList<BaseModel> tipos;

    private TextWatcher PrecoMask;
	private DBVendaDev dbVendaDev = new DBVendaDev();
	/**
	 * Replaced on every apresentarDevolucoes call; btnNovo reads its size to enforce the
	 * one-description limit.
	 */
	private ArrayList<VendaDev> devolucoes = new ArrayList<VendaDev>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if (!Global.getGlobal().isDebugging()) {
			new DefaultActivityExceptionHandler(this);
		}
		Global.verificaLogin();

		setContentView(R.layout.pagina_descricao_troca_list);

		// Views must be bound before the listeners and the button state can use them.
		instanciarObjetos();
		eventoBotoes();

		atualizarBotoes();

		apresentarDevolucoes();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checks the login again each time the screen comes back to the front.
		Global.verificaLogin();
	}



	public void instanciarObjetos() {
		this.btnNovo = (Button) findViewById(R.id.btn_descricao_troca_list_novo);
		this.btnExcluir = (Button) findViewById(R.id.btn_descricao_troca_list_excluir);
		this.btnEditar = (Button) findViewById(R.id.btn_descricao_troca_list_editar);
		this.btnConfirmar = (Button) findViewById(R.id.btn_descricao_troca_list_confirmar);
		this.btnCancelar = (Button) findViewById(R.id.btn_descricao_troca_list_cancelar);
		this.llButtonsPrincipal = (LinearLayout) findViewById(R.id.ll_descricao_troca_list_buttons_principal);
		this.llButtons = (LinearLayout) findViewById(R.id.ll_descricao_troca_list_buttons);
		this.expandableLayout = (ExpandableLayout) findViewById(R.id.ex_descricao_troca_list);
		this.tvTotal = (TextView) findViewById(R.id.tv_descricao_troca_list_total);
		this.tvNomeImagem = (TextView) findViewById(R.id.tv_descricao_troca_list_imagem_nome);
		this.etDescricao = (EditText) findViewById(R.id.et_desricao_troca_descricao);
        this.etValor = (EditText) findViewById(R.id.et_desricao_troca_valor);
        this.etValorPermitido = (EditText) findViewById(R.id.et_desricao_troca_valor_permitido);
		this.spTipo = (Spinner) findViewById(R.id.atc_descricao_troca_list_tipo);
		this.ivImagem = (ImageView) findViewById(R.id.iv_descricao_troca_list_imagem);
		this.ivAbrirCamera = (ImageView) findViewById(R.id.iv_descricao_troca_list_imagem_abrir_camera);
		this.lvDevolucoes = (ListView) findViewById(R.id.lv_descricao_troca_list_lista);

		// The spinner positions 0, 1 and 2 map to the TIPO codes "A", "V" and "C" in confirm and
		// carregarDescricaoTroca, so this array's order must match.
		String[] calculoArray = getResources().getStringArray(R.array.tipos_troca);
		ArrayAdapter<String> adapterArray = new ArrayAdapter<String>(this, R.layout.item_list_autocomplete, calculoArray);
		spTipo.setAdapter(adapterArray);

        // Only etValor gets the currency mask; etValorPermitido is left unmasked.
        PrecoMask = Mascara.monetaria(etValor);
        etValor.addTextChangedListener(PrecoMask);

	}



	public void eventoBotoes() {
		this.btnNovo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "A venda já foi liberada!");
					return;
				}

				// Only one exchange description per sale: any existing record blocks a new one.
				if (devolucoes.size() > 0) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "Limite de Descrições de Troca atingido!");
					return;
				}

				limpaFormulario();

				// Zero tells confirm to build a new VendaDev rather than load one.
				idVendaDev = 0;
				emEdicao = true;

				atualizarBotoes();
			}
		});

		this.btnEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "A venda já foi liberada!");
					return;
				}

				// A row must have been tapped first, which is what sets idVendaDev.
				if (idVendaDev == 0) {
					ValidacaoUtils.exibeAlerta(PaginaListaDescricaoTroca.this, "Por favor, selecione um item.");
					return;
				}

				emEdicao = true;
				atualizarBotoes();

				// The form is opened first and then filled from the stored record.
				carregarDescricaoTroca();
			}
		});

		this.btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "A venda já foi liberada!");
					return;
				}

				if (idVendaDev == 0) {
					ValidacaoUtils.exibeAlerta(PaginaListaDescricaoTroca.this, "Por favor, selecione um item.");
					return;
				}

                // Deletion runs only if the user accepts the confirmation dialog that receives
                // this runnable.
                Runnable acao = new Runnable() {
                    @Override
                    public void run() {
                        dbVendaDev.apagarVendaDev(Global.getGlobal().venda.getID(), idVendaDev);

                        idVendaDev = 0;
                        emEdicao = false;

                        limpaFormulario();
                        apresentarDevolucoes();
                        atualizarBotoes();

                        ValidacaoUtils.exibeAlerta(PaginaListaDescricaoTroca.this, "Descrição de Troca excluída com sucesso!");
                    }
                };

				// The record is loaded here only to show its description in the confirmation text.
				VendaDev vendaDev = dbVendaDev.get(idVendaDev);
                ValidacaoUtils.exibeAlertaConfirmacao(PaginaListaDescricaoTroca.this, "Deseja mesmo excluir a Descricão de Troca '" + vendaDev.getDESCRICAO() + "' ?", acao, null);
			}
		});

		this.btnConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "A venda já foi liberada!");
					return;
				}

				if (!validarFormulario())
					return;

				VendaDev vendaDev;
				// An existing id reloads the stored record so its fields are overwritten. A new
				// record is tied to the current sale and given a unique code.
				if (idVendaDev > 0) {
					vendaDev = dbVendaDev.get(idVendaDev);
				} else {
					vendaDev = new VendaDev();
					vendaDev.setID_VENDA(Global.getGlobal().venda.getID());
					vendaDev.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
				}

				vendaDev.setDESCRICAO(etDescricao.getText().toString());
				vendaDev.setVALOR(ValidacaoUtils.formatoMoedaToDouble(etValor.getText().toString()));
                vendaDev.setVALOR_PERMITIDO(ValidacaoUtils.formatoMoedaToDouble(etValorPermitido.getText().toString()));
				// Any other position sets no TIPO, leaving an existing record's code unchanged.
				if(spTipo.getSelectedItemPosition() == 0){
					vendaDev.setTIPO("A");
				}
				else if(spTipo.getSelectedItemPosition() == 1){
					vendaDev.setTIPO("V");
				}
				else if(spTipo.getSelectedItemPosition() == 2){
					vendaDev.setTIPO("C");
				}

				// An empty name leaves the stored IMAGEM as it was, so editing without a new photo
				// keeps the old one.
				if (!tvNomeImagem.getText().toString().isEmpty()) {
					vendaDev.setIMAGEM(tvNomeImagem.getText().toString());
				}

				DBVendaDev db = new DBVendaDev();
				db.gravarVendaDev(vendaDev);

				// The state is reset before atualizarBotoes, so the form collapses and the main
				// buttons return.
				emEdicao = false;
				idVendaDev = 0;

				atualizarBotoes();
				limpaFormulario();
				apresentarDevolucoes();

				ValidacaoUtils.exibeAlerta(PaginaListaDescricaoTroca.this, "Descrição de Troca cadastrada com sucesso!");
			}
		});

		this.btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
					ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "A venda já foi liberada!");
					return;
				}

				// Cancel does not clear the fields; they are cleared by limpaFormulario on the
				// next Novo.
				emEdicao = false;
				idVendaDev = 0;

				atualizarBotoes();
				apresentarDevolucoes();
			}
		});

		this.ivAbrirCamera.setOnClickListener(v -> {
            if (!Global.getGlobal().venda.getSTATUS().equals("PENDENTE")) {
                ValidacaoUtils.exibeAlertaObrigatorio(PaginaListaDescricaoTroca.this, "A venda já foi liberada!");
                return;
            }

			// Returns without opening the camera when the permission check, made with request code
			// 11, fails.
			if (!ValidacaoUtils.verificaPermissoes(PaginaListaDescricaoTroca.this, 11, true)) return;

			abrirCamera();
		});
	}

	public void esconderFormulario() {
		expandableLayout.collapse();
	}

	public void mostrarFormulario() {
		expandableLayout.expand();
	}

	public void apresentarDevolucoes() {
		// Reloads the sale's records from the database and re-attaches a fresh adapter and click
		// listener each time.
		devolucoes = dbVendaDev.getVendaDevs(Global.getGlobal().venda.getID(), 0, "");

		ItemListAdapterDescricaoTroca adapter = new ItemListAdapterDescricaoTroca(this, devolucoes);
		lvDevolucoes.setAdapter(adapter);
		lvDevolucoes.setOnItemClickListener((parent, view, position, id) -> {
			if (emEdicao) return;

			TextView tvID = view.findViewById(R.id.tv_item_list_descricao_troca_id);
			// The id is read from the row's TextView, not from the position, so it is the stored
			// record id.
			idVendaDev = Integer.valueOf(tvID.getText().toString());
		});

		// Sums both columns over all rows; for example, rows valued 10.00 and 5.00 give a total of
		// 15.00. The permitted sum uses valorPermitido(), not the raw getter.
		double soma = 0;
		double somaPermitida = 0;
		for (VendaDev item : devolucoes) {
			soma = soma + item.getVALOR();
			somaPermitida = somaPermitida + item.valorPermitido();
		}

        String stringTotal = "Total / Total Permitido:  " + ValidacaoUtils.formatoMoedaSemChifrao(soma) + " / " + ValidacaoUtils.formatoMoedaSemChifrao(somaPermitida) + " ";
		tvTotal.setText(stringTotal);
	}


	public void atualizarBotoes() {
		if (emEdicao) {
			// INVISIBLE keeps each row's space, so the layout does not shift when they swap.
			llButtonsPrincipal.setVisibility(LinearLayout.INVISIBLE);
			llButtons.setVisibility(LinearLayout.VISIBLE);
			mostrarFormulario();
		} else {
			llButtonsPrincipal.setVisibility(LinearLayout.VISIBLE);
			llButtons.setVisibility(LinearLayout.INVISIBLE);
			esconderFormulario();
		}
	}

	public void limpaFormulario() {
		this.etDescricao.setText("");
        spTipo.setSelection(0);
        // Matches the currency mask's format for zero.
        this.etValor.setText("R$0,00");
        this.etValorPermitido.setText("R$0,00");
		ivImagem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.imagem_indisponivel));
		this.tvNomeImagem.setText("");
	}

	public void carregarDescricaoTroca() {
		VendaDev vendaDev = dbVendaDev.get(idVendaDev);
		if(vendaDev == null) return;

		etDescricao.setText(vendaDev.getDESCRICAO());
        etValor.setText(ValidacaoUtils.formatoMoeda(vendaDev.getVALOR()));
        etValorPermitido.setText(ValidacaoUtils.formatoMoeda(vendaDev.getVALOR_PERMITIDO()));
		// An unrecognised code leaves the spinner at its current position.
		if(vendaDev.getTIPO().equals("A")){
			spTipo.setSelection(0);
		}
		else if(vendaDev.getTIPO().equals("V")){
			spTipo.setSelection(1);
		}
		else if(vendaDev.getTIPO().equals("C")){
			spTipo.setSelection(2);
		}

		// The image is shown only if the file still exists in the images folder. Otherwise the
		// name is cleared, which means confirm keeps the stored IMAGEM unchanged.
		if (vendaDev.getIMAGEM() != null && !vendaDev.getIMAGEM().isEmpty()) {
			File imagemArquivo = new File(Global.getGlobal().getPastaImagens(), vendaDev.getIMAGEM());
			if (imagemArquivo.exists()) {
				tvNomeImagem.setText(vendaDev.getIMAGEM());
				ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem, imagemArquivo.getPath());
				tvNomeImagem.setText(vendaDev.getIMAGEM());
			} else {
				ivImagem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.imagem_indisponivel));
				tvNomeImagem.setText("");
			}
		} else {
			ivImagem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.imagem_indisponivel));
			tvNomeImagem.setText("");
		}
	}

	public boolean validarFormulario() {
		if (etDescricao.getText().toString().isEmpty()) {
			ValidacaoUtils.exibeAlertaObrigatorio(this, "O campo Descrição deve ser preenchido!");
			return false;
		}

		// The value must parse to more than zero. Valor permitido is not checked.
		if (etValor.getText().toString().isEmpty() || ValidacaoUtils.formatoMoedaToDouble(etValor.getText().toString()) <= 0d) {
			ValidacaoUtils.exibeAlertaObrigatorio(this, "O campo Valor deve ser preenchido!");
			return false;
		}

		// A photo is required only when the company setting asks for it.
		if (Global.getGlobal().getEmpresa().fotoObrigatoriaDescricaoTroca()) {
			if (tvNomeImagem.getText().toString().isEmpty()) {
				ValidacaoUtils.exibeAlertaObrigatorio(this, "Favor cadastrar foto dos produtos!");
				return false;
			}
		}

		return true;
	}

	private void abrirCamera() {
		// The unique name goes in the images folder; this same file is later compressed in place
		// by trataImagem.
		String nomeFoto = ValidacaoUtils.codigoUnicoMD5() + ".jpg";
		fotoTemp = new File(Global.getGlobal().getPastaImagens(), nomeFoto);

		ValidacaoUtils.abrirCameraAndroid(this, REQUEST_CODE_ABRIR_CAMERA, fotoTemp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera returns something other than RESULT_OK and is ignored, leaving the
		// form's photo unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_ABRIR_CAMERA) {
				// false means the compressed photo overwrites fotoTemp at the same path.
				trataImagem(fotoTemp, false);
			}
		}
	}

	/**
	 * Compresses imagemFonte off the UI thread and writes the result to imagemDestino. When the
	 * image comes from the gallery, imagemFonte is used as a folder for a new uniquely named file;
	 * otherwise the source file itself is overwritten.
	 */
	public void trataImagem(final File imagemFonte, boolean imagemDaGaleria) {
		System.gc();
		final boolean fromGaleria = imagemDaGaleria;
		AsyncTask<String, String, Boolean> async = new AsyncTask<String, String, Boolean>() {

			ProgressDialog progressDialog;
			File imagemDestino;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog = new ProgressDialog(PaginaListaDescricaoTroca.this);
				progressDialog.setTitle("");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Tratando foto. Aguarde alguns segundos...");
				progressDialog.show();
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);

				progressDialog.setMessage("Tratando foto. Aguarde alguns segundos... [" + values[0] + "]");
			}

			@Override
			protected Boolean doInBackground(String... params) {
				try {

					if (fromGaleria) {
						String nomeArquivoParaSalvar = ValidacaoUtils.codigoUnicoMD5() + ".jpg";
						imagemDestino = new File(imagemFonte, nomeArquivoParaSalvar);
					} else {
						imagemDestino = new File(imagemFonte.getPath());
					}

					// Quality 75, at most 800x800, in the format chosen from the source path's
					// extension, then resized by FileUtil before writing.
					Bitmap bitmapComprimido = new Compressor(getApplicationContext())
							.setQuality(75)
							.setCompressFormat(ValidacaoUtils.tipoCompressaoFromPath(imagemFonte.getPath()))
							.setMaxWidth(800)
							.setMaxHeight(800)
							.compressToBitmap(imagemFonte);

					Bitmap bitmapFinal = FileUtil.redimencionarBitmap(bitmapComprimido);
					// Returns true only when the file was written. Exceptions are printed and end
					// in false.
					if (FileUtil.adicionarImagemArquivo(PaginaListaDescricaoTroca.this, imagemDestino, bitmapFinal)) {
						System.gc();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					System.gc();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				super.onPostExecute(ok);

				// The dialog is closed before either alert shows.
				progressDialog.dismiss();

				if (ok) {
					ValidacaoUtils.exibeAlerta(PaginaListaDescricaoTroca.this, "Foto adicionada com sucesso!");

					ValidacaoUtils.setBitmapAndTagInImagemView(PaginaListaDescricaoTroca.this, ivImagem, imagemDestino.getPath());
					// Stores only the file name, which confirm saves as IMAGEM and
					// carregarDescricaoTroca resolves against the images folder.
					tvNomeImagem.setText(imagemDestino.getName());
				
				} else {
					ValidacaoUtils.exibeAlerta(PaginaListaDescricaoTroca.this, "Falha adicionar foto!");
				}
			}
		};

		async.execute();
	}

}
