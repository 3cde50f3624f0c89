/*
 * Checks in the background whether the device has an active network and, when webserviceSGI is
 * set, whether a REST server answers EchoString("TESTE"). Hosts are tried in order: ULTIMO_IP when
 * it is non-empty, IP, HOST, IP_SECUNDARIO, and finally the address returned by buscaIPdoServidor
 * for IP_SGI. The first host that echoes "TESTE" is saved as ULTIMO_IP and the companies are
 * released. A "sgisolution" reply blocks the companies, and a "Forbidden" error sets recusada.
 * silencioso hides the dialog, and the callback receives both the connected flag and recusada.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;

public class TaskVerificaConexao extends AsyncTask<String, String, Boolean> {

    private Context context;
    private ProgressDialog mProgressDialog;
    private OnResult onResult;
    private boolean webserviceSGI;
    private boolean silencioso;
    private boolean recusada;

    public TaskVerificaConexao(Context context, boolean webserviceSGI, boolean silencioso, OnResult onResult) {
        this.context = context;
        this.webserviceSGI = webserviceSGI;
        this.silencioso = silencioso;
        this.onResult = onResult;
        // The task starts as soon as it is constructed, so each instance runs once.
        TaskVerificaConexao.this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (silencioso) {
            return;
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Verificando conexão...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // In non-silent mode the user cannot dismiss the dialog while hosts are probed.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // Verifica se existe conexão
        ConnectivityManager con = (ConnectivityManager) App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = con.getActiveNetworkInfo();
        // activeNetworkInfo can be null when no network is active. The availability and connection
        // checks ask the ConnectivityManager again instead of reusing it.
        if (activeNetworkInfo != null
                && con.getActiveNetworkInfo().isAvailable()
                && con.getActiveNetworkInfo().isConnected()) {

            // Without webserviceSGI, only local connectivity is reported and no server is
            // contacted.
            if (!webserviceSGI) {
                return true;
            } else {
                boolean conectou = false;

                // Zera o ultimo IP utilizado para validar o IP
                Global.getGlobal().getConfiguracao().setULTIMO_IP("");
                Global.getGlobal().getConfiguracao().gravar();

                // Conecta no servidor REST
                DSRESTConnection connection = new DSRESTConnection();
                // Each server call waits at most 3000 ms, so trying all five targets can take
                // several of these timeouts in a row.
                connection.setCommunicationTimeout(3000);
                // The user name is COD_FUNC, " v." and the app version. With no logged user the
                // code is "000", so version "2.1" gives "000 v.2.1".
                connection.setUserName(Global.getGlobal().getUsuario() == null ? "000 v." + Global.getGlobal().getAppVersao() : Global.getGlobal().getUsuario().getCOD_FUNC() + " v." + Global.getGlobal().getAppVersao());
                // The device id is sent as the password.
                connection.setPassword(Global.getGlobal().getIdDevice(context));
                // Integer.parseInt throws NumberFormatException for a non-numeric PORTA, and this
                // method does not catch it.
                connection.setPort(Integer.parseInt(Global.getGlobal().getConfiguracao().getPORTA()));
                // Each probe below reuses this single proxy and only changes the connection host
                // before calling EchoString.
                DSProxy.TServerMethods1 serverMethods1 = new DSProxy.TServerMethods1(connection);


                if (Global.getGlobal().getConfiguracao().getULTIMO_IP() != null && !Global.getGlobal().getConfiguracao().getULTIMO_IP().isEmpty()) {
                    // Testa o ULTIMO IP
                    ValidacaoUtils.setHostConnection(connection, Global.getGlobal().getConfiguracao().getULTIMO_IP());
                    try {
                        String resultado = serverMethods1.EchoString("TESTE");
                        // A "sgisolution" reply blocks the companies but leaves conectou false, so
                        // the later hosts are still tried.
                        if (resultado.equals("sgisolution")) {
                            DBEmpresa.bloqueiaEmpresas();
                        } else {
                            if (resultado.equals("TESTE")) {
                                conectou = true;
                                DBEmpresa.liberaEmpresas();
                            }
                        }
                    } catch (DBXException ex) {
                        ex.printStackTrace();
                        // Only a message exactly equal to "Forbidden" sets recusada. The flag is
                        // never reset, so the callback can get conectou true with recusada true
                        // when an earlier host refused.
                        if (ex.getMessage() != null && ex.getMessage().equals("Forbidden")) {
                            recusada = true;
                        }
                    }
                }

                // Sem conexão pelo último IP: desativa o NGROK
                if(!conectou){
                    Global.getGlobal().getConfiguracao().setNGROK_ATIVO("N");
                    Global.getGlobal().getConfiguracao().setNGROK_URL_BI("");
                    Global.getGlobal().getConfiguracao().setNGROK_URL_WS("");
                }

                if (!conectou) {
                    // Testa o IP da TABELA
                    if (Global.getGlobal().getConfiguracao().getIP() != null && !Global.getGlobal().getConfiguracao().getIP().isEmpty()) {
                        ValidacaoUtils.setHostConnection(connection, Global.getGlobal().getConfiguracao().getIP());
                        // Each label is shown in the dialog (unless silent) before its probe runs.
                        publishProgress("IP Local");
                        try {
                            String resultado = serverMethods1.EchoString("TESTE");
                            if (resultado.equals("sgisolution")) {
                                DBEmpresa.bloqueiaEmpresas();
                            } else {
                                if (resultado.equals("TESTE")) {
                                    conectou = true;
                                    // The host that answered is stored as ULTIMO_IP and saved.
                                    Global.getGlobal().getConfiguracao().setULTIMO_IP(Global.getGlobal().getConfiguracao().getIP());
                                    Global.getGlobal().getConfiguracao().gravar();
                                    DBEmpresa.liberaEmpresas();
                                }
                            }
                        } catch (DBXException ex) {
                            ex.printStackTrace();
                            if (ex.getMessage() != null && ex.getMessage().equals("Forbidden")) {
                                recusada = true;
                            }
                        }
                    }
                }

                if (!conectou) {
                    // Testa o Host da TABELA
                    if (Global.getGlobal().getConfiguracao().getHOST() != null && !Global.getGlobal().getConfiguracao().getHOST().isEmpty()) {
                        ValidacaoUtils.setHostConnection(connection, Global.getGlobal().getConfiguracao().getHOST());
                        publishProgress("IP Primário");
                        try {
                            String resultado = serverMethods1.EchoString("TESTE");
                            if (resultado.equals("sgisolution")) {
                                DBEmpresa.bloqueiaEmpresas();
                            } else {
                                if (resultado.equals("TESTE")) {
                                    conectou = true;
                                    Global.getGlobal().getConfiguracao().setULTIMO_IP(Global.getGlobal().getConfiguracao().getHOST());
                                    Global.getGlobal().getConfiguracao().gravar();
                                    DBEmpresa.liberaEmpresas();
                                }
                            }
                        } catch (DBXException ex) {
                            ex.printStackTrace();
                            if (ex.getMessage() != null && ex.getMessage().equals("Forbidden")) {
                                recusada = true;
                            }
                        }
                    }
                }

                if (!conectou) {
                    // Testa o IP2 da TABELA
                    if (Global.getGlobal().getConfiguracao().getIP_SECUNDARIO() != null && !Global.getGlobal().getConfiguracao().getIP_SECUNDARIO().isEmpty()) {
                        ValidacaoUtils.setHostConnection(connection, Global.getGlobal().getConfiguracao().getIP_SECUNDARIO());
                        publishProgress("IP Secundário");
                        try {
                            String resultado = serverMethods1.EchoString("TESTE");
                            if (resultado.equals("sgisolution")) {
                                DBEmpresa.bloqueiaEmpresas();
                            } else {
                                if (resultado.equals("TESTE")) {
                                    conectou = true;
                                    Global.getGlobal().getConfiguracao().setULTIMO_IP(Global.getGlobal().getConfiguracao().getIP_SECUNDARIO());
                                    Global.getGlobal().getConfiguracao().gravar();
                                    DBEmpresa.liberaEmpresas();
                                }
                            }
                        } catch (DBXException ex) {
                            ex.printStackTrace();
                            if (ex.getMessage() != null && ex.getMessage().equals("Forbidden")) {
                                recusada = true;
                            }
                        }
                    }
                }

                if (!conectou) {
                    // Testa o host do SGI
                    publishProgress("Host SGI");
                    // The address comes from buscaIPdoServidor for IP_SGI and PORTA. A returned
                    // "sgisolution" blocks the companies without any echo call.
                    String host = Global.getGlobal().buscaIPdoServidor(Global.getGlobal().getConfiguracao().getIP_SGI(), Global.getGlobal().getConfiguracao().getPORTA());
                    ValidacaoUtils.setHostConnection(connection, host);

                    if (host != null && host.equals("sgisolution")) {
                        // Bloqueia as empresas
                        DBEmpresa.bloqueiaEmpresas();
                    } else {
                        try {
                            String resultado = serverMethods1.EchoString("TESTE");

                            if (resultado.equals("sgisolution")) {
                                // Bloqueia as empresas
                                DBEmpresa.bloqueiaEmpresas();
                            } else {
                                if (resultado.equals("TESTE")) {
                                    conectou = true;
                                    // The resolved address, not IP_SGI itself, is saved as
                                    // ULTIMO_IP.
                                    Global.getGlobal().getConfiguracao().setULTIMO_IP(host);
                                    Global.getGlobal().getConfiguracao().gravar();
                                    DBEmpresa.liberaEmpresas();
                                }
                            }
                        } catch (DBXException ex) {
                            ex.printStackTrace();
                            if (ex.getMessage() != null && ex.getMessage().equals("Forbidden")) {
                                recusada = true;
                            }
                        }
                    }

                }

                // The result is false when every configured host failed, refused, or answered
                // "sgisolution".
                return conectou;
            }

        } else {
            // Without an active connected network, false is returned at once and recusada stays
            // false.
            return false;
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // In silent mode no dialog was created, so both the progress update and the dismiss check
        // silencioso before using mProgressDialog.
        if (!silencioso) {
            mProgressDialog.setMessage("Verificando conexão... " + values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean s) {
        super.onPostExecute(s);
        if (!silencioso) {
            mProgressDialog.dismiss();
        }
        if (onResult != null) {
            // The callback is optional and receives the background result together with the
            // recusada flag.
            onResult.onResult(s, recusada);
        }
    }


    public interface OnResult {
        void onResult(boolean conectou, boolean recusada);
    }

}
