/*
 * Runs the app's login screen: it opens the local database, fills the company and stock-location
 * spinners, checks a login against locally stored users, and then opens the main menu. onCreate
 * waits for BancoDeDados to initialize before it inflates any layout, so every view field stays
 * null until inicializar runs. The chosen login, password, company and location are kept in the
 * "INFORMACOES_LOGIN_AUTOMATICO" preferences and read back to prefill the screen and the spinners.
 * The popup menu starts a chain of AsyncTasks that downloads users, then companies, then stock
 * locations from the server through DSProxy.TServerMethods1. Each stage starts the next only when
 * it succeeded and was not cancelled.
 */
package br.com.dravotec.mobile2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.bd.DBLocalEstoqueFunc;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.LocalEstoque;
import br.com.dravotec.mobile2.beans.LocalEstoqueFunc;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.comunicacao.TaskVerificaEmpresa;
import br.com.dravotec.mobile2.paginas.PaginaConfiguracao;
import br.com.dravotec.mobile2.paginas.PaginaMenu;
import br.com.dravotec.mobile2.paginas.PaginaMenuEstatico;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterEmpresa;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterLocalEstoque;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Random;

/**
 * Login activity; state lives in the view fields below, in Global's singleton, and in the shared
 * preferences.
 */
public class MainActivity extends Activity {

    private EditText etLogin;
    private EditText etSenha;
    private Spinner spEmpresa;
    private Spinner spLocais;
    /**
     * Assigned only in CarregarTelaLoginTask.onPostExecute, so it is null until the first
     * background load finishes; the login handler reads Global.getGlobal() directly instead.
     */
    private Global global;
    private Button bt_logar;
    private ImageButton bt_menu;
    /**
     * Set to this activity in inicializar; used for the package-manager lookups on the permission
     * path.
     */
    private Context context;

    /**
     * Also assigned only when the background load completes.
     */
    private DBConfiguracao db;
    private TextView tvVersao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content view is set; here setContentView only happens later, in
        // inicializar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The layout is not inflated here; inicializar runs only from the database callback's
        // onSucess.
        ValidaBancoDeDados(false, null);
    }

    /**
     * With comErro false it (re)starts database setup; with comErro true it shows a
     * non-cancellable dialog listing the exception, which loops back here on user action.
     */
    private void ValidaBancoDeDados(boolean comErro, SQLiteException e)
    {
        if (!comErro)
        {
            BancoDeDados.novaInstancia(this, new BancoDeDados.OnInitialize()
            {
                @Override
                public void onSucess()
                {
                    inicializar();
                }

                @Override
                public void onError(SQLiteException e)
                {
                    ValidaBancoDeDados(true, e);
                }
            });
        }
        else
        {
            AlertDialog.Builder adBox = new AlertDialog.Builder(this);
            adBox.setTitle("Ocorreu um erro ao inicializar o aplicativo.");
            adBox.setCancelable(false);

            // Rows of the dialog: the exception message first, then up to four stack frames.
            ArrayAdapter<String> stackTrace = new ArrayAdapter<>(this,  R.layout.item_list1);
            stackTrace.add(e.getMessage());
            try
            {
                // Takes frames 0 to 3; if the trace is shorter, the array access throws and the
                // empty catch keeps the rows already added.
                for (int i = 0; i <= 3; i++) {
                    String className = e.getStackTrace()[i].getClassName();
                    stackTrace.add(className.substring(className.lastIndexOf(".") + 1) + "." + e.getStackTrace()[i].getMethodName() + "():" + e.getStackTrace()[i].getLineNumber());
                }
            }
            catch (Exception ex) { }

            // Tapping a row reopens the same error dialog with the same exception, so only the
            // neutral button leaves it.
            adBox.setAdapter(stackTrace, (dialog, which) -> ValidaBancoDeDados(comErro, e));

            // Retries database initialization from scratch.
            adBox.setNeutralButton("Tentar novamente", (dialog, which) -> ValidaBancoDeDados(false, null));

            adBox.show();
        }
    }

    /**
     * Second stage of startup, run only after the database is ready: inflate the layout, bind the
     * views and listeners, prefill the saved credentials, and on newer debug builds check the
     * all-files permission.
     */
    private void inicializar()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);

        context = this;

        instanciarObjetos();
        eventoBotoes();

        // Same preferences file the login button writes to after a successful login.
        SharedPreferences preferences = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
        //load the data
        String login = preferences.getString("login",null);
        String senha = preferences.getString("senha",null);

        // The password field is filled only when a saved login exists; senha may still be null
        // there.
        if (login != null)
        {
            etLogin.setText(login);
            etSenha.setText(senha);
        }

        // Runs only on Android 11 (API level 30, VERSION_CODES.R) or newer and when ValidacaoUtils
        // reports debug mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && ValidacaoUtils.isDebugMode())
        {
            // hasPermissions turns true only if the package lookup succeeds; the second flag
            // records whether the manifest requests MANAGE_EXTERNAL_STORAGE.
            boolean hasPermissions = false;
            boolean hasPermissionsExternalManage = false;
            try
            {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String requestedPermission : requestedPermissions)
                {
                    if (requestedPermission.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
                        hasPermissionsExternalManage = true;
                }
                hasPermissions = true;
            }
            catch (PackageManager.NameNotFoundException e)
            {

            }

            // The snackbar is skipped when the lookup succeeded and the manifest does not request
            // the permission. Otherwise it shows while all-files access is not granted, e.g.
            // lookup failed, or permission requested and isExternalStorageManager() false.
            if (!(hasPermissions && hasPermissionsExternalManage == false) && !Environment.isExternalStorageManager())
            {
                Snackbar.make(findViewById(android.R.id.content), "Permission needed!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Settings", view ->
                    {
                        try
                        {
                            // Tries the per-app all-files settings screen for the package named in
                            // this URI first.
                            Uri uri = Uri.parse("package:br.com.dravotec.sgimobile2");
                            startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
                        }
                        catch (Exception e)
                        {
                            // If that intent cannot be started, falls back to the general
                            // all-files access settings list.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivity(intent);
                        }
                    }).show();
            }
        }
   }

    /**
     * Copies the database to a file with a random name and hands it to ValidacaoUtils to send by
     * email. It stops early if the permission check with request code 10 fails.
     */
    private void exportarBanco(View v)
    {
        if (!ValidacaoUtils.verificaPermissoes(this, 10, true))
            return;

        // nextInt(100000) gives 0 to 99999, which lPad receives with width 5 and "0"; the ".db"
        // suffix is added after.
        String uuid = "sgimobile-" + ValidacaoUtils.lPad(new Random().nextInt(100000) + "", 5, "0");
        uuid += ".db";
        // A false return from exportarBancoDeDados shows an alert; otherwise the same file name is
        // passed on for sending.
        if (!BancoDeDados.getInstancia().exportarBancoDeDados(getApplicationContext(), uuid))
            ValidacaoUtils.exibeAlerta(getApplicationContext(), "Falha ao exportar o banco de dados.");
        else
            ValidacaoUtils.enviarBancoDeDadosPorEmail(this, uuid);
    }

    /**
     * Back does not call super, so this activity is not finished; the home screen is brought
     * forward instead.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        // NEW_TASK puts the launcher in its own task rather than on top of this one.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    /**
     * Binds the views and then starts the background load that fills the spinners. spLocais starts
     * hidden and is shown later only by the company spinner's listener.
     */
    private void instanciarObjetos()
    {
        bt_menu = findViewById(R.id.menu);
        bt_logar = findViewById(R.id.bt_login_logar);
        etLogin = findViewById(R.id.et_login_login);
        etSenha = findViewById(R.id.et_login_senha);
        spEmpresa = findViewById(R.id.sp_empresas);
        spLocais = findViewById(R.id.sp_locais);
        tvVersao = findViewById(R.id.tv_main_versao);
        spLocais.setVisibility(View.GONE);

        new CarregarTelaLoginTask().execute();
    }

    /**
     * Reads everything the login screen needs off the UI thread and then applies it to the views
     * in onPostExecute.
     */
    private class CarregarTelaLoginTask extends AsyncTask<Void, Void, DadosTelaLogin> {
        @Override
        protected DadosTelaLogin doInBackground(Void... voids)
        {
            // Passes a null callback, so no success or error notification comes from this call;
            // Global is then rebuilt and given the stored configuration.
            BancoDeDados.novaInstancia(getApplicationContext(), null);
            Global.novaInstancia();
            Global.getGlobal().setConfiguracao(new DBConfiguracao().getConfiguracao());
            DadosTelaLogin dados = new DadosTelaLogin();
            // The database schema version, shown after "#" in the version label.
            dados.versaoBanco = BancoDeDados.getInstancia().getReadableDatabase().getVersion();
            dados.empresas = new DBEmpresa().getEmpresas(true);
            // Same query configurarComboLocalEstoque runs after a sync, so the initial fill and
            // the refresh use the same list.
            dados.locais = DBLocalEstoque.list(0);
            return dados;
        }

        /**
         * Runs on the UI thread; it sets the global and db fields, the version label, and both
         * spinners.
         */
        @Override
        protected void onPostExecute(DadosTelaLogin dadosTelaLogin)
        {
            global = Global.getGlobal();
            db = new DBConfiguracao();
            // E.g. app version "1.4" and database version 7 give "v: 1.4#7  ".
            tvVersao.setText("v: " + global.getAppVersao() + "#" + dadosTelaLogin.versaoBanco + "  ");
            aplicarComboEmpresa(dadosTelaLogin.empresas);
            aplicarComboLocalEstoque(dadosTelaLogin.locais);
        }
    }

    /**
     * Carries the values read in the background to onPostExecute.
     */
    private class DadosTelaLogin {
        int versaoBanco;
        List<Empresa> empresas;
        List<LocalEstoque> locais;
    }

    /**
     * Wires the login button and the popup menu button.
     */
    private void eventoBotoes()
    {

        bt_logar.setOnClickListener(v ->
        {
            // Case-insensitive match of "TESTE" / "123" opens PaginaMenuEstatico directly, before
            // any database check or preference write.
            if (etLogin.getText().toString().toUpperCase().equals("TESTE") && etSenha.getText().toString().toUpperCase().equals("123"))
            {
                startActivity(new Intent(MainActivity.this, PaginaMenuEstatico.class));
                return;
            }

            // Only the login is upper-cased before lookup; the password is passed as typed. A null
            // result stops the flow with an alert.
            Usuario usuario = new DBUsuario().validarUsuario(etLogin.getText().toString().toUpperCase(), etSenha.getText().toString());
            if (usuario == null)
            {
                ValidacaoUtils.exibeAlertaObrigatorio(MainActivity.this, "Login e Senha inseridos não estão corretos.");
                return;
            }

            // Company checks: a company must be loaded, and if its getBLOQ_EMP() is "S" the user's
            // COD_EMP must equal the company's COD_EMP.
            Global.getGlobal().carregarEmpresa();
            if (Global.getGlobal().getEmpresa() == null)
            {
                ValidacaoUtils.exibeAlertaObrigatorio(MainActivity.this, "Empresa inválida!");
                return;
            }
            else if (Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getBLOQ_EMP().equals("S") && Global.getGlobal().getEmpresa().getCOD_EMP() != usuario.getCOD_EMP())
            {
                ValidacaoUtils.exibeAlertaObrigatorio(MainActivity.this, "Você não tem permissão para logar na Empresa escolhida.");
                return;
            }

            // Location checks run only after the company checks passed, so getEmpresa() is
            // non-null here.
            Global.getGlobal().carregarLocalEstoque();
            // When the company requires a location at login (validaLocalEstoqueLogin) and none is
            // loaded, login stops.
            if (Global.getGlobal().getEmpresa().validaLocalEstoqueLogin() && Global.getGlobal().getLocalEstoque() == null)
            {
                ValidacaoUtils.exibeAlertaObrigatorio(MainActivity.this, "Local estoque inválido!");
                return;
            }
            else if (Global.getGlobal().getEmpresa().getLOCAL_ESTOQUE().equals("S") &&
                     Global.getGlobal().getEmpresa().exibeLocais() &&
                     Global.getGlobal().getLocalEstoque().getBLOQ_FUNC().equals("S") &&
                     DBLocalEstoqueFunc.list(Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE(), usuario.getCOD_FUNC()).size() == 0)
            {
                ValidacaoUtils.exibeAlertaObrigatorio(MainActivity.this, "Você não tem permissão para logar no Local de estoque escolhido.");
                return;
            }

            // Inside the lambda, this is still the activity, so the permission request is made
            // from MainActivity; a failed check aborts login before anything is saved.
            if (!ValidacaoUtils.verificaPermissoes(this, 10, true))
                return;

            // Stores login, password and COD_FUNC as typed; inicializar reads login and senha back
            // to prefill the fields on the next start.
            SharedPreferences pref = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("login", etLogin.getText().toString());
            editor.putString("senha", etSenha.getText().toString());
            editor.putString("cod_func", usuario.getCOD_FUNC());
            // commit writes synchronously, so the values are on disk before the next screens
            // start.
            editor.commit();

            Global.getGlobal().carregarUsuario();
            Global.getGlobal().carregarCheckin();

            // The callback, when given true, relaunches MainActivity from the application context,
            // which needs FLAG_ACTIVITY_NEW_TASK because that context is not an Activity.
            new TaskVerificaEmpresa(getApplicationContext(), sucess ->
            {
                if (sucess)
                {
                    Intent intent = new Intent(App.getInstance().getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().getApplicationContext().startActivity(intent);
                }
            });

            // The menu opens right away; it does not wait for TaskVerificaEmpresa's callback.
            startActivity(new Intent(MainActivity.this, PaginaMenu.class));
        });


        // Anonymous listener that keeps one PopupWindow across clicks, so a second click on the
        // button closes it.
        bt_menu.setOnClickListener(new View.OnClickListener()
        {
            private PopupWindow popupWindow;
            View popupView;

            @Override
            public void onClick(View v)
            {
                // Inflated once on the first click; later clicks reuse popupView and popupWindow.
                if (popupWindow == null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = layoutInflater.inflate(R.layout.layout_pop_window, null);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Toggles the popup; it drops down 60 px to the right of bt_menu.
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                else
                    popupWindow.showAsDropDown(bt_menu, 60, 0);

                TextView tv_config = popupView.findViewById(R.id.tv_popup_window_config);
                TextView tv_sinc = popupView.findViewById(R.id.tv_popup_window_sincron);

                tv_config.setOnClickListener(v1 ->
                {
                    Intent intent = new Intent(MainActivity.this, PaginaConfiguracao.class);
                    MainActivity.this.startActivity(intent);
                    popupWindow.dismiss();
                });

                // Sync entry point: clears the last server IP in Global, checks the connection,
                // and then starts the users → companies → locations task chain.
                tv_sinc.setOnClickListener(v1 ->
                {
                    Global.getGlobal().resetaUltimoIp();

                    ValidacaoUtils.verificaConexao(MainActivity.this, true, false, () ->
                    {
                        new JsonUsuarioSinc(MainActivity.this);
                    });

                    popupWindow.dismiss();
                });

            }
     });
    }

    /**
     * Reloads companies from the database and rebuilds the spinner; JsonEmpresaSinc calls it after
     * a download.
     */
    public void configurarComboEmpresa()
    {
        List<Empresa> list = new DBEmpresa().getEmpresas(true);
        aplicarComboEmpresa(list);
    }


    /**
     * Fills the company spinner, restores the stored selection, and installs the listener that
     * saves new choices.
     */
    private void aplicarComboEmpresa(List<Empresa> list)
    {
        // An empty list returns before setting an adapter, so the spinner keeps whatever it showed
        // before.
        if (list.isEmpty())
            return;

        spEmpresa.setAdapter(new ItemListAdapterEmpresa(getApplicationContext(), list));

        SharedPreferences preferences = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
        String empresa = preferences.getString("empresa", null);
        // A missing or unparsable "empresa" value becomes 0.
        int cod_emp = ValidacaoUtils.parseIntDef(empresa, 0);

        boolean selected = false;
        // E.g. stored "3" with codes [1, 3, 7] selects position 1; the loop does not stop, so with
        // duplicate codes the last match wins.
        for (int x = 0; x < list.size(); x++)
            if (list.get(x).getCOD_EMP() == cod_emp)
            {
                spEmpresa.setSelection(x);
                selected = true;
            }

        // No match, including the default 0 when no code is 0, falls back to the first company.
        if (!selected)
            spEmpresa.setSelection(0);

        // Saves the chosen company and shows or hides the location spinner to match it.
        spEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The code is read from the row view's text, not from the list position, so a
                // missing view or label leaves the stored choice unchanged.
                if (view == null) return;
                TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tv == null) return;
                // Unparsable text is saved as "0".
                int id_empresa  = ValidacaoUtils.parseIntDef(tv.getText().toString(), 0);
                SharedPreferences prefs = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null)
                {
                    editor.putString("empresa", "" + id_empresa);
                    editor.apply();

                    // Runs 100 ms later on the UI thread, after the new value has been applied to
                    // the preferences, then reloads the company in Global.
                    spEmpresa.postDelayed(() ->
                    {
                        Global.getGlobal().carregarEmpresa();
                        // The location spinner is visible only for a loaded company with
                        // getLOCAL_ESTOQUE() "S" and exibeLocais() true.
                        boolean exibe = Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getLOCAL_ESTOQUE().equals("S") && Global.getGlobal().getEmpresa().exibeLocais();
                        spLocais.setVisibility(exibe ? View.VISIBLE : View.GONE);
                    }, 100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Refreshes the location spinner from the database; called at the end of JsonLocalEstoqueSinc.
     */
    public void configurarComboLocalEstoque()
    {
        List<LocalEstoque> list = DBLocalEstoque.list(0);
        aplicarComboLocalEstoque(list);
    }

    /**
     * Same pattern as the company spinner, but keyed by "local_estoque" and ID_LOCAL_ESTOQUE.
     */
    private void aplicarComboLocalEstoque(List<LocalEstoque> list)
    {
        if (list.isEmpty())
            return;

        spLocais.setAdapter(new ItemListAdapterLocalEstoque(getApplicationContext(), list));

        SharedPreferences preferences = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
        String local_estoque = preferences.getString("local_estoque", null);
        // Unlike the company key, a missing value defaults to 1, so location 1 is preselected when
        // present.
        int id_local = ValidacaoUtils.parseIntDef(local_estoque, 1);

        boolean selected = false;
        for (int x = 0; x < list.size(); x++)
            if (list.get(x).getID_LOCAL_ESTOQUE() == id_local)
            {
                spLocais.setSelection(x);
                selected = true;
            }

        if (!selected)
            spLocais.setSelection(0);

        // Saves the chosen location and reloads it into Global 100 ms later.
        spLocais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) return;
                TextView tv = view.findViewById(R.id.tv_grupo_clientes_codigo);
                if (tv == null) return;
                // Unparsable text is stored as "0".
                int id_local_estoque  = ValidacaoUtils.parseIntDef(tv.getText().toString(), 0);
                SharedPreferences prefs = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null)
                {
                    editor.putString("local_estoque", "" + id_local_estoque);
                    editor.apply();

                    spLocais.postDelayed(() ->
                    {
                        Global.getGlobal().carregarLocalEstoque();
                    }, 100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches the company list from the server and compares the app version it reports with the
     * installed versionCode. It starts itself from its constructor.
     */
    class JsonVerificarVersao extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog mProgressDialog;
        private Activity context;
        /**
         * Server values default to no forced update and version 0, so a list with no entries leads
         * to no prompt.
         */
        String atualizar = "N";
        private boolean isCancel = false;
        Integer versao_app = 0;

        /**
         * execute() is called here, so constructing the task runs it.
         */
        public JsonVerificarVersao(Activity context) {
            this.context = context;
            this.execute();
        }

        public void mensagem()
        {
            ValidacaoUtils.exibeAlerta(context, "Não foi possivel realizar a operação. Por favor, verifique as suas configurações.");
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Verificando versão");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            DSRESTConnection connection = Global.getGlobal().getConnection(context);
            DSProxy.TServerMethods1 tServerMethod = new DSProxy.TServerMethods1(connection);

            TJSONArray empresas = null;
            try {
                empresas = tServerMethod.GetJSONListaEmpresas();
                mProgressDialog.setMax((int) empresas.size());
                // Each entry overwrites atualizar and versao_app, so only the last company's
                // values are compared.
                for (int x = 0; (x < empresas.size()) && !isCancel; x++) {
                    publishProgress(x);
                    TJSONObject jsonEmpresa = empresas.getAsJsonObject(x);
                    atualizar = jsonEmpresa.getString("ATUALIZAR");
                    versao_app = jsonEmpresa.getInt("VERSAO_APP");
                }
            } catch (DBXException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            mProgressDialog.dismiss();

            // A DBXException from the request gives false, and nothing is shown.
            if (isCancel || !result)
                return;

            // Versão atual

            PackageInfo pi = null;
            try {
                pi = getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The installed versionCode compared with the server value.
            Integer app_versao_int = pi.versionCode;

            // E.g. server 15 and installed 12: if ATUALIZAR is "S" atualizarSistema runs at once,
            // otherwise the user is asked first. Equal or lower server versions do nothing.
            if (versao_app > app_versao_int)
            {
                // Verifica se a versão do servidor é maior que a local
                if (atualizar.equals("S"))
                {
                    atualizarSistema();
                }
                else
                {
                    // Exibe alerta para o usuario
                    ValidacaoUtils.exibeAlertaConfirmacao(MainActivity.this, "Existe uma nova versão. Deseja Atualizar?", () ->
                    {
                        atualizarSistema();
                    }, null);
                }
            }
        }
    }

    private void atualizarSistema()
    {
    }

    /**
     * First stage of the sync chain: downloads the user list, writes it locally, and on success
     * starts JsonEmpresaSinc.
     */
    class JsonUsuarioSinc extends AsyncTask<String, Integer, Boolean>
    {

        private ProgressDialog mProgressDialog;
        private Activity context;
        private boolean isCancel = false;
        private Integer progresso;
        private Integer max;

        /**
         * Starts the task from the constructor.
         */
        public JsonUsuarioSinc(Activity context)
        {
            this.context = context;
            this.execute();
        }

        public void mensagem()
        {
            ValidacaoUtils.exibeAlerta(context, "Não foi possivel realizar a operação. Por favor, verifique as suas configurações.");
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Atualizando Lista de Usuários");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            // Cancel only sets the flag; the download loop does not read it, so it takes effect in
            // onPostExecute by not starting the next stage.
            mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings)
        {
            DSRESTConnection connection = Global.getGlobal().getConnection(context);
            DSProxy.TServerMethods1 tServerMethod = new DSProxy.TServerMethods1(connection);

            TJSONArray lista = null;
            try
            {
                // The list is fetched first, so a DBXException here returns false before
                // inativaUsuarios touches the table.
                lista = tServerMethod.GetJSONListaUsuarios("sgimobile");
                max = (int) lista.size();
                mProgressDialog.setMax((int) lista.size());
                // inativaUsuarios runs once before any gravarUsuario call, then each received user
                // is written in turn.
                DBUsuario.inativaUsuarios();
                for (int x = 0; x < lista.size(); x++)
                {
                    publishProgress(x);
                    TJSONObject json = lista.getAsJsonObject(x);
                    Usuario usuario = new Usuario(json);
                    new DBUsuario().gravarUsuario(usuario);
                }
            }
            catch (DBXException e)
            {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            mProgressDialog.dismiss();

            // A failure shows the generic message; a cancel after success ends the chain silently.
            if (!result)
                mensagem();
            // Continues the chain with the same activity only on success without cancel.
            if (isCancel || !result)
                return;

            new JsonEmpresaSinc(context);
        }
    }

    /**
     * Second sync stage: downloads companies, merges them into the local table, refreshes the
     * spinner, and starts JsonLocalEstoqueSinc.
     */
    class JsonEmpresaSinc extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog mProgressDialog;
        private Activity context;
        private boolean isCancel = false;

        public JsonEmpresaSinc(Activity context) {
            this.context = context;
            this.execute();
        }

        public void mensagem()
        {
            ValidacaoUtils.exibeAlerta(context, "Não foi possivel realizar a operação. Por favor, verifique as suas configurações.");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Atualizando Empresas");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            DSRESTConnection connection = Global.getGlobal().getConnection(context);
            DSProxy.TServerMethods1 tServerMethod = new DSProxy.TServerMethods1(connection);

            TJSONArray empresas = null;
            try {
                empresas = tServerMethod.GetJSONListaEmpresas();
                DBEmpresa dbEmpresas = new DBEmpresa();
                // inativaTodasEmpresas runs after the request succeeds and before the loop writes
                // any company.
                DBEmpresa.inativaTodasEmpresas();
                mProgressDialog.setMax((int) empresas.size());
                for (int x = 0; x < empresas.size(); x++) {
                    publishProgress(x);
                    TJSONObject jsonEmpresa = empresas.getAsJsonObject(x);
                    // An existing company with the same COD_EMP is updated in place; otherwise a
                    // new one is filled from the JSON.
                    Empresa empresa = dbEmpresas.getEmpresa(jsonEmpresa.getInt("COD_EMP"));
                    if (empresa == null)
                        empresa = new Empresa();
                    empresa.carregarJSON(jsonEmpresa);
                    // Every company received is saved with SITUACAO "1".
                    empresa.setSITUACAO("1");
                    dbEmpresas.gravarEmpresas(empresa);
                }
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // A failure or cancel here ends the chain without refreshing the spinner.
            if (isCancel || !result)
                return;

            // Refreshes the company spinner before starting the location stage.
            configurarComboEmpresa();

            // The location task runs asynchronously, so this "Download finalizado!" alert appears
            // while that stage is still working.
            new JsonLocalEstoqueSinc(context);
            ValidacaoUtils.exibeAlerta(context, "Download finalizado!");
        }
    }

    /**
     * Last sync stage: downloads stock locations with their employee lists and sets each
     * location's BLOQ_FUNC, which the login check reads.
     */
    class JsonLocalEstoqueSinc extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog mProgressDialog;
        private Activity context;
        private boolean isCancel = false;

        public JsonLocalEstoqueSinc(Activity context) {
            this.context = context;
            this.execute();
        }

        public void mensagem()
        {
            ValidacaoUtils.exibeAlerta(context, "Não foi possivel realizar a operação. Por favor, verifique as suas configurações.");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Atualizando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancelar", (dialog, which) -> isCancel = true);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // With no current company it reports success without contacting the server, so
            // onPostExecute still refreshes the spinner and shows the alert.
            if (Global.getGlobal().getEmpresa() == null)
                return true;

            DSRESTConnection connection = Global.getGlobal().getConnection(context);
            DSProxy.TServerMethods1 tServerMethod = new DSProxy.TServerMethods1(connection);

            TJSONArray lista = null;
            try
            {
                lista = tServerMethod.GetJSONLOCAL_ESTOQUE();
                // All LocalEstoqueFunc rows are cleared after the list arrives, so only employee
                // rows from this download remain.
                DBLocalEstoqueFunc.apagar();
                mProgressDialog.setMax((int) lista.size());
                for (int x = 0; x < lista.size(); x++)
                {
                    publishProgress(x);
                    TJSONObject json = lista.getAsJsonObject(x);

                    // The location id comes from the "ID_LOCAL_ESTOQUE_TP_INT" field and is used
                    // to update an existing row or create one.
                    int ID_LOCAL_ESTOQUE = json.getInt("ID_LOCAL_ESTOQUE_TP_INT");
                    LocalEstoque local_estoque = DBLocalEstoque.get(ID_LOCAL_ESTOQUE);
                    if (local_estoque == null)
                        local_estoque = new LocalEstoque();
                    local_estoque.carregarJSON(json);
                    // Each location is first saved with BLOQ_FUNC "N"; it switches to "S" only if
                    // the server sent employee rows for it.
                    local_estoque.setBLOQ_FUNC("N");
                    DBLocalEstoque.gravarLocalEstoque(local_estoque);

                    TJSONArray arrLocalEstoqueFunc = json.getJSONArray("LOCAL_ESTOQUE_FUNC_TP_TBL");
                    // A missing or empty "LOCAL_ESTOQUE_FUNC_TP_TBL" array leaves the location
                    // open to every user.
                    if (arrLocalEstoqueFunc != null && arrLocalEstoqueFunc.size() > 0)
                    {
                        for (int i = 0; i < arrLocalEstoqueFunc.size(); i++)
                        {
                            TJSONObject jsonLocalFunc = arrLocalEstoqueFunc.getAsJsonObject(i);
                            LocalEstoqueFunc local_func = new LocalEstoqueFunc(jsonLocalFunc);
                            DBLocalEstoqueFunc.gravar(local_func);
                        }

                        // E.g. a location with two employee rows stores both rows, then is saved a
                        // second time with BLOQ_FUNC "S", so only those employees' COD_FUNC can
                        // log in there.
                        local_estoque.setBLOQ_FUNC("S");
                        DBLocalEstoque.gravarLocalEstoque(local_estoque);
                    }
                }
            }
            catch (DBXException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // A failure or cancel keeps the current spinner contents.
            if (isCancel || !result)
                return;

            // Reloads the location spinner with the new rows, and a second "Download finalizado!"
            // alert follows.
            configurarComboLocalEstoque();
            ValidacaoUtils.exibeAlerta(context, "Download finalizado!");
        }
    }
}
