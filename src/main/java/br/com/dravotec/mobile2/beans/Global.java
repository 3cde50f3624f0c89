package br.com.dravotec.mobile2.beans;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;

import br.com.dravotec.mobile2.bd.DBCarga;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.bd.DBConfiguracao;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.bd.DBLocalEstoque;
import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.comunicacao.JsonChecaSincronizacao;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DSRESTConnection;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

/**
 * Session singleton: configuration, company, user, stock location, open check-in and load, plus
 * the sale and agenda being edited. The login screen keeps its choices in the preferences
 * "INFORMACOES_LOGIN_AUTOMATICO" (empresa, local_estoque, cod_func), which the carregar* methods
 * read back.
 */
public class Global {

    private static final String PREFERENCIAS = "INFORMACOES_LOGIN_AUTOMATICO";

    private static Global global;

    private Configuracao configuracao;
    private Empresa empresa;
    private Usuario usuario;
    private LocalEstoque localEstoque;
    private Checkin checkin;
    private Carga carga;
    private final ArrayList<String> alertas = new ArrayList<>();

    public Venda venda;
    public Agenda agenda;
    public String bundleCodCliente;
    public Date importacaoVendasDataIni;
    public Date importacaoVendasDataFim;
    public boolean podeFecharTelaVenda;

    public static Global getGlobal() {
        if (global == null) {
            global = new Global();
        }
        return global;
    }

    /**
     * Starts an empty session; everything is read again from the database on demand.
     */
    public static void novaInstancia() {
        global = new Global();
    }

    /**
     * Brings back the session of the user who logged in when it was lost (the process was
     * restarted on an inner screen). Without a stored login the login screen is opened.
     */
    public static void verificaLogin() {
        Global g = getGlobal();
        if (g.getUsuario() != null) {
            return;
        }
        g.carregarEmpresa();
        g.carregarLocalEstoque();
        g.carregarUsuario();
        g.carregarCheckin();
        if (g.getUsuario() == null) {
            Context context = App.getInstance().getApplicationContext();
            Intent login = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (login != null) {
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(login);
            }
        }
    }

    /**
     * Data are out of date when the server has released a new synchronisation (asked again at
     * most once a minute) or when the company's HR_BLOQ_SINC hours have passed since the last
     * one. An HR_BLOQ_SINC of 0 turns the time limit off.
     */
    public static boolean isDesatualizado() {
        Context context = App.getInstance().getApplicationContext();
        new JsonChecaSincronizacao(context);
        if ("S".equals(context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString("verifica_sinc_lib", ""))) {
            return true;
        }
        Empresa emp = getGlobal().getEmpresa();
        if (emp == null || emp.getHR_BLOQ_SINC() <= 0) {
            return false;
        }
        Date ultimaSincronizacao = getGlobal().getConfiguracao().getDATA_SINCRO2();
        return ultimaSincronizacao == null || new DifHoras(new Date(), ultimaSincronizacao).getHoras() >= emp.getHR_BLOQ_SINC();
    }

    /**
     * Version of the company's webservice, as the last company download reported it; 0 before
     * any download.
     */
    public static int getVersaoWebservice() {
        Empresa emp = getGlobal().getEmpresa();
        return emp == null ? 0 : emp.getVERSAO_WEBSERVICE();
    }

    private SharedPreferences preferencias() {
        return App.getInstance().getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * Read from the database on first use, so a broken database shows up here.
     */
    public Configuracao getConfiguracao() {
        if (configuracao == null) {
            configuracao = DBConfiguracao.getConfiguracao();
        }
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        this.configuracao = configuracao;
    }

    /**
     * Read from the database on first use (carregarEmpresa), so the login screen's download sees
     * the company before the company list reports a choice.
     */
    public Empresa getEmpresa() {
        if (empresa == null) {
            carregarEmpresa();
        }
        return empresa;
    }

    /**
     * The company chosen at login; with none chosen, the first one stored.
     */
    public void carregarEmpresa() {
        int codEmp = ValidacaoUtils.parseIntDef(preferencias().getString("empresa", null), 0);
        empresa = new DBEmpresa().getEmpresa(codEmp);
    }

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * The user whose code the login stored; null when there is none.
     */
    public void carregarUsuario() {
        usuario = null;
        String codFunc = preferencias().getString("cod_func", null);
        if (codFunc != null && !codFunc.isEmpty()) {
            Usuario u = new DBUsuario().getUsuario(null, null, codFunc);
            if (u.getCOD_FUNC() != null) {
                usuario = u;
            }
        }
    }

    public LocalEstoque getLocalEstoque() {
        return localEstoque;
    }

    /**
     * The stock location chosen at login (location 1 when none was chosen), or null.
     */
    public void carregarLocalEstoque() {
        int idLocal = ValidacaoUtils.parseIntDef(preferencias().getString("local_estoque", null), 1);
        localEstoque = DBLocalEstoque.get(idLocal);
    }

    /**
     * The open check-in of the user, read from the database until limparCheckin forgets it.
     */
    public Checkin getCheckin() {
        if (checkin == null) {
            carregarCheckin();
        }
        return checkin;
    }

    public void carregarCheckin() {
        checkin = new DBCheckin().getChekin();
    }

    public void limparCheckin() {
        checkin = null;
    }

    /**
     * The load named by the company's CARGA_ATIVA, read from the database until limparCarga
     * forgets it; null when no load is active.
     */
    public Carga getCarga() {
        if (carga == null && getEmpresa() != null && !ValidacaoUtils.isNullOrEmpty(empresa.getCARGA_ATIVA())) {
            carga = new DBCarga().getCarga(empresa.getCARGA_ATIVA());
        }
        return carga;
    }

    public void limparCarga() {
        carga = null;
    }

    public boolean existeCargaAtiva() {
        return getCarga() != null;
    }

    /**
     * Van sales (VENDA_VOLANTE) sell only from an open load.
     */
    public boolean cargaObrigatoria() {
        return getEmpresa().getVENDA_VOLANTE().equals("S");
    }

    public boolean checkinObrigatorio() {
        return getEmpresa().getCHECKIN_OBRIGATORIO().equals("S");
    }

    public boolean checkinDefinitivamenteObrigatorio() {
        return getEmpresa().getCHECKIN_DEFINITIVAMENTE_OBRIGATORIO().equals("S");
    }

    public boolean recebimentoLiberado() {
        return "S".equals(getEmpresa().getRECEBIMENTOS());
    }

    /**
     * A connection to the server the configuration points at: the address the last connection
     * check found (ULTIMO_IP), else IP, on PORTA. The user is "COD_FUNC v.version" ("000" before
     * login) and the password is the device id.
     */
    public DSRESTConnection getConnection(Context context) {
        Configuracao c = getConfiguracao();
        DSRESTConnection connection = new DSRESTConnection();
        ValidacaoUtils.setHostConnection(connection, ValidacaoUtils.isNullOrEmpty(c.getULTIMO_IP()) ? c.getIP() : c.getULTIMO_IP());
        connection.setPort(Integer.parseInt(c.getPORTA()));
        connection.setUserName((getUsuario() == null ? "000" : getUsuario().getCOD_FUNC()) + " v." + getAppVersao());
        connection.setPassword(getIdDevice(context));
        return connection;
    }

    public DSRESTConnection getConnection(Context context, int timeoutConexao, int timeoutComunicacao) {
        DSRESTConnection connection = getConnection(context);
        connection.setConnectionTimeout(timeoutConexao);
        connection.setCommunicationTimeout(timeoutComunicacao);
        return connection;
    }

    /**
     * Forgets the address of the last connection, so the next check probes every configured one.
     */
    public void resetaUltimoIp() {
        getConfiguracao().setULTIMO_IP("");
    }

    /**
     * Resolves the SGI host (IP_SGI) and returns the first of its addresses that accepts a
     * connection on the port; null when there is no host or none answers.
     */
    public String buscaIPdoServidor(String hostSgi, String porta) {
        if (ValidacaoUtils.isNullOrEmpty(hostSgi)) {
            return null;
        }
        try {
            for (InetAddress endereco : InetAddress.getAllByName(hostSgi.trim())) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(endereco, Integer.parseInt(porta)), 3000);
                    return endereco.getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getIdDevice(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The installed versionName, or null if the package can't be read.
     */
    public String getAppVersao() {
        Context context = App.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True while a debugger is attached.
     */
    public boolean isDebugging() {
        return Debug.isDebuggerConnected();
    }

    /**
     * The pictures folder, or its "sgimobile" subfolder, as PASTA_IMAGENS_LOCAL says.
     */
    public File getPastaImagens() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (getConfiguracao().getPASTA_IMAGENS_LOCAL().equals(Configuracao.PASTA_IMAGENS_SGIMOBILE)) {
            return new File(pictures, "/sgimobile");
        }
        return pictures;
    }

    public File getPastaImagens(String arquivo) {
        return new File(getPastaImagens(), arquivo);
    }

    /**
     * The app's attachments folder in its external files, created when missing.
     */
    public File getPastaAnexos() {
        File pasta = new File(App.getInstance().getApplicationContext().getExternalFilesDir(null), "anexos");
        pasta.mkdirs();
        return pasta;
    }

    public File getPastaAnexos(String arquivo) {
        return new File(getPastaAnexos(), arquivo);
    }

    /**
     * Codes of the alert dialogs now open.
     */
    public void addAlerta(String codAlerta) {
        alertas.add(codAlerta);
    }

    public void removerAlerta(String codAlerta) {
        alertas.remove(codAlerta);
    }
}
