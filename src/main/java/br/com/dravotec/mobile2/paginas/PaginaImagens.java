/*
 * Lets the user attach up to six photos to a client record, whose code arrives in the intent extra
 * "codCliente". Each slot has a camera button and a gallery button. Either one records the slot
 * number in fotoAtual and starts another activity. onActivityResult sends the returned file
 * through trataImagem, which shrinks it on a background task, stores its file name in the client's
 * matching slot and saves the client. fotoTemp and fotoAtual carry state from launching the camera
 * or gallery to receiving its result, so onSaveInstanceState keeps them across activity
 * recreation.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PaginaImagens extends AppCompatActivity {

    /**
     * Slot N in the listeners below maps to ivImagemN, its two buttons, and the client's FOTO N
     * field through getFotoByInt/setFotoByInt.
     */
    private ImageView ivImagem1, ivImagem2, ivImagem3, ivImagem4, ivImagem5, ivImagem6;
    private ImageButton ivImagem1Camera, ivImagem2Camera, ivImagem3Camera, ivImagem4Camera, ivImagem5Camera, ivImagem6Camera;
    private ImageButton ivImagem1Galeria, ivImagem2Galeria, ivImagem3Galeria, ivImagem4Galeria, ivImagem5Galeria, ivImagem6Galeria;

    //OBJETOS PRINCIPAIS
    private File fotoTemp, listFile[];
    private ImageView captureImage;
    /**
     * Slot number 1 to 6 chosen by the last camera or gallery click; onPostExecute reads it to
     * decide which client field receives the new file name.
     */
    private int fotoAtual;

    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private final int REQUEST_CODE_ABRIR_CAMERA = 10;
    private final int REQUEST_CODE_ABRIR_GALERIA = 11;

    //Variáveis globais
    private ArrayList<String> filesPaths = new ArrayList<>();
    /**
     * Holds the client code string from the intent, not an Android Bundle; null means no client is
     * loaded and the default empty Cliente stays in use.
     */
    private String bundle = null;
    private Cliente cliente = new Cliente();
    private Executor executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // The system may destroy this activity while the camera is open; without restoring these,
        // fotoTemp would be null when the result arrives.
        if (savedInstanceState != null) {
            String caminhoFotoTemp = savedInstanceState.getString("fotoTemp");
            if (caminhoFotoTemp != null) fotoTemp = new File(caminhoFotoTemp);
            fotoAtual = savedInstanceState.getInt("fotoAtual");
        }

        setContentView(R.layout.pagina_imagens);

        getSupportActionBar().hide();

        if (!Global.getGlobal().isDebugging()) new DefaultActivityExceptionHandler(this);

        // Repeated in onResume so the check runs again after returning from the camera, gallery or
        // image viewer.
        Global.verificaLogin();

        instanciarObjetos();

        eventoIvImagens();

        // The client must be loaded before preencherImagens, because that method reads its FOTO
        // fields.
        bundle = getIntent().getStringExtra("codCliente");

        if(bundle != null) regastarCliente();

        // false only paints existing photos; nothing is written to the database on first display.
        preencherImagens(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.verificaLogin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is kept; the file itself stays on disk.
        if (fotoTemp != null) outState.putString("fotoTemp", fotoTemp.getAbsolutePath());
        outState.putInt("fotoAtual", fotoAtual);
    }

    public void instanciarObjetos(){
        ivImagem1 = (ImageView)findViewById(R.id.iv_imagens_imagem_1);
        ivImagem2 = (ImageView)findViewById(R.id.iv_imagens_imagem_2);
        ivImagem3 = (ImageView)findViewById(R.id.iv_imagens_imagem_3);
        ivImagem4 = (ImageView)findViewById(R.id.iv_imagens_imagem_4);
        ivImagem5 = (ImageView)findViewById(R.id.iv_imagens_imagem_5);
        ivImagem6 = (ImageView)findViewById(R.id.iv_imagens_imagem_6);

        ivImagem1Camera = (ImageButton) findViewById(R.id.btn_imagens_imagem_1_camera);
        ivImagem2Camera = (ImageButton) findViewById(R.id.btn_imagens_imagem_2_camera);
        ivImagem3Camera = (ImageButton) findViewById(R.id.btn_imagens_imagem_3_camera);
        ivImagem4Camera = (ImageButton) findViewById(R.id.btn_imagens_imagem_4_camera);
        ivImagem5Camera = (ImageButton) findViewById(R.id.btn_imagens_imagem_5_camera);
        ivImagem6Camera = (ImageButton) findViewById(R.id.btn_imagens_imagem_6_camera);

        ivImagem1Galeria = (ImageButton) findViewById(R.id.btn_imagens_imagem_1_galeria);
        ivImagem2Galeria = (ImageButton) findViewById(R.id.btn_imagens_imagem_2_galeria);
        ivImagem3Galeria = (ImageButton) findViewById(R.id.btn_imagens_imagem_3_galeria);
        ivImagem4Galeria = (ImageButton) findViewById(R.id.btn_imagens_imagem_4_galeria);
        ivImagem5Galeria = (ImageButton) findViewById(R.id.btn_imagens_imagem_5_galeria);
        ivImagem6Galeria = (ImageButton) findViewById(R.id.btn_imagens_imagem_6_galeria);
    }

    /**
     * For each non-empty FOTO field, builds the full path by passing "/" plus the stored name to
     * getPastaImagens. For example, FOTO3 = "abc.jpg" becomes getPastaImagens("/abc.jpg"). Empty
     * slots leave their view unchanged.
     */
    public void preencherImagens(Boolean sincronizar){
        if (!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO1())) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem1, Global.getGlobal().getPastaImagens("/" + cliente.getFOTO1()).getAbsolutePath());
        }

        if (!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO2())) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem2, Global.getGlobal().getPastaImagens("/" + cliente.getFOTO2()).getAbsolutePath());
        }

        if (!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO3())) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem3, Global.getGlobal().getPastaImagens("/" + cliente.getFOTO3()).getAbsolutePath());
        }

        if (!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO4())) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem4, Global.getGlobal().getPastaImagens("/" + cliente.getFOTO4()).getAbsolutePath());
        }

        if (!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO5())) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem5, Global.getGlobal().getPastaImagens("/" + cliente.getFOTO5()).getAbsolutePath());
        }

        if (!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO6())) {
            ValidacaoUtils.setBitmapAndTagInImagemView(this, ivImagem6, Global.getGlobal().getPastaImagens("/" + cliente.getFOTO6()).getAbsolutePath());
        }

        // Only true after a new photo was processed: the client is flagged SINCRONIZADO = "N" and
        // saved with all its fields.
        if(sincronizar){
            cliente.setSINCRONIZADO("N");

            DBCliente.gravarCliente(cliente);
        }
    }

    public void eventoIvImagens(){
        ivImagem1Camera.setOnClickListener(view -> {
            capturarFoto(1);
        });
        ivImagem2Camera.setOnClickListener(view -> {
            capturarFoto(2);
        });
        ivImagem3Camera.setOnClickListener(view -> {
            capturarFoto(3);
        });
        ivImagem4Camera.setOnClickListener(view -> {
            capturarFoto(4);
        });
        ivImagem5Camera.setOnClickListener(view -> {
            capturarFoto(5);
        });
        ivImagem6Camera.setOnClickListener(view -> {
            capturarFoto(6);
        });

        ivImagem1Galeria.setOnClickListener(view -> {
            galeriaFoto(1);
        });
        ivImagem2Galeria.setOnClickListener(view -> {
            galeriaFoto(2);
        });
        ivImagem3Galeria.setOnClickListener(view -> {
            galeriaFoto(3);
        });
        ivImagem4Galeria.setOnClickListener(view -> {
            galeriaFoto(4);
        });
        ivImagem5Galeria.setOnClickListener(view -> {
            galeriaFoto(5);
        });
        ivImagem6Galeria.setOnClickListener(view -> {
            galeriaFoto(6);
        });

        // Returning true marks the long press as handled.
        ivImagem1.setOnLongClickListener(view -> {
            apresentarFoto(1);
            return true;
        });
        ivImagem2.setOnLongClickListener(view -> {
            apresentarFoto(2);
            return true;
        });
        ivImagem3.setOnLongClickListener(view -> {
            apresentarFoto(3);
            return true;
        });
        ivImagem4.setOnLongClickListener(view -> {
            apresentarFoto(4);
            return true;
        });
        ivImagem5.setOnLongClickListener(view -> {
            apresentarFoto(5);
            return true;
        });
        ivImagem6.setOnLongClickListener(view -> {
            apresentarFoto(6);
            return true;
        });
    }


    /**
     * A fresh unique name per capture keeps an earlier photo's file from being overwritten.
     * fotoTemp is set before launching because the camera writes into that file and
     * onActivityResult later reads it.
     */
    private void capturarFoto(int fotoAtual){
        String nomeArquivo = ValidacaoUtils.codigoUnicoMD5() + ".jpg";

        fotoTemp = new File(Global.getGlobal().getPastaImagens(), nomeArquivo);

        this.fotoAtual = fotoAtual;

        ValidacaoUtils.abrirCameraAndroid(PaginaImagens.this, REQUEST_CODE_ABRIR_CAMERA, fotoTemp);
    }

    /**
     * fotoTemp is not set here; tranferirImagem sets it once the picked image has been copied into
     * the images folder.
     */
    private void galeriaFoto(int fotoAtual){
        this.fotoAtual = fotoAtual;

        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Selecione a imagem.."), REQUEST_CODE_ABRIR_GALERIA);
    }

    private void apresentarFoto(int indice){
        // Empty slots do nothing, so only a stored photo opens the viewer.
        if (ValidacaoUtils.isNullOrEmpty(cliente.getFotoByInt(indice))) return;
        Intent intent = new Intent(PaginaImagens.this, PaginaApresentaImagens.class);
        intent.putExtra("image", Global.getGlobal().getPastaImagens("/" + cliente.getFotoByInt(indice)).getAbsolutePath());
        startActivity(intent);
    }

    //REGISTRO
    public void regastarCliente(){
        cliente = DBCliente.getCliente(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; the slot and the client stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ABRIR_CAMERA) {
                trataImagem(fotoTemp, false);
            }
            if (requestCode == REQUEST_CODE_ABRIR_GALERIA) {
                // The content URI is resolved to a file path and copied into the images folder.
                // trataImagem runs only if that copy succeeded, and it works on the copy.
                if (tranferirImagem(FileUtil.getRealPath(this, data.getData()))) {
                    trataImagem(fotoTemp, false);
                }
            }
        }
    }

    /**
     * Ajusta a imagem e transforma em BitMap
     * */
    public void trataImagem(final File imagemFonte, final boolean flag) {

        System.gc(); //limpando memoria

        // Compression runs off the main thread behind a spinner dialog. The client update in
        // onPostExecute runs back on the main thread.
        new AsyncTask<String, String, Boolean>() {

            ProgressDialog progressDialog;
            File imagemDestino;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = new ProgressDialog(PaginaImagens.this);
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
                boolean salvou = false;

                try {
                    // Destination has the same path as the source, so the processed bitmap
                    // overwrites the original file in place.
                    imagemDestino = new File(imagemFonte.getPath());

                    // Compressor limits the image to 800x800 at quality 75, with the format chosen
                    // from the file name. The resulting bitmap then goes through
                    // redimencionarBitmap before saving.
                    Bitmap bitmap = FileUtil.redimencionarBitmap(new Compressor(PaginaImagens.this.getApplicationContext())
                            .setQuality(75)
                            .setCompressFormat(ValidacaoUtils.tipoCompressaoFromPath(imagemFonte.getName()))
                            .setMaxWidth(800)
                            .setMaxHeight(800)
                            .compressToBitmap(imagemFonte));

                    salvou = FileUtil.adicionarImagemArquivo(PaginaImagens.this, imagemDestino, bitmap);

                    if (salvou) {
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
            protected void onPostExecute(Boolean sucesso) {
                super.onPostExecute(sucesso);
                progressDialog.dismiss();
                if (sucesso) {
                    ValidacaoUtils.exibeAlerta(PaginaImagens.this, "Foto adicionada com sucesso!");

                    // Only the file name is stored, not the full path; preencherImagens and
                    // apresentarFoto rebuild the path from the images folder. The fotoTemp field
                    // points to the same file as imagemFonte on both the camera and gallery
                    // routes.
                    cliente.setFotoByInt(fotoTemp.getName(), fotoAtual);

                    preencherImagens(true);
                } else {
                    ValidacaoUtils.exibeAlerta(PaginaImagens.this, "Falha adicionar foto!");
                }
            }


        }.execute();
    }

    /**
     * Compresses the picked file at quality 75 into a new file, then copies it under a fresh
     * unique name into the images folder. fotoTemp points at the copy only when the copy succeeds.
     * An exception and a failed copy both show the same alert and return false.
     */
    public boolean tranferirImagem(String caminhoOrigem){
        try {
            String nomeArquivo = ValidacaoUtils.codigoUnicoMD5() + ".jpg";

            File diretorio = new File(Global.getGlobal().getPastaImagens(),nomeArquivo);

            // No size limit is set here; the 800x800 limit is applied afterwards in trataImagem.
            File arquivo = new Compressor(getApplicationContext())
                    .setQuality(75)
                    .setCompressFormat(ValidacaoUtils.tipoCompressaoFromPath(caminhoOrigem))
                    .compressToFile(new File(caminhoOrigem));

            if (FileUtil.copiarArquivo(arquivo, diretorio)) {
                fotoTemp = new File(diretorio.getAbsolutePath());
                return true;
            }
        } catch (Exception e) {
            ValidacaoUtils.exibeAlerta(this,"Ocorreu um erro inesperado, não foi possível importar a imagem!");
            return false;
        }

        ValidacaoUtils.exibeAlerta(this,"Ocorreu um erro inesperado, não foi possível importar a imagem!");

        return false;
    }
}
