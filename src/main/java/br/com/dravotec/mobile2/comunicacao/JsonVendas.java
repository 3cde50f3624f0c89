/*
 * Downloads a salesperson's sales for a date range from the remote server into the local database,
 * showing a progress dialog with a cancel button. Creating the object starts the task at once,
 * because the constructor works out the dates and calls execute(). doInBackground runs all deletes
 * and inserts in one BancoDeDados transaction, which is kept only when no exception occurs and
 * nothing was cancelled. onPostExecute then either offers a retry by building a new instance, or
 * records the sync in the configuration and shared preferences and runs the callback or shows an
 * alert.
 */
package br.com.dravotec.mobile2.comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.bd.DBVendaItens;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JsonVendas extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog mProgressDialog;
	private Context context;
	private boolean sincronizacaoTotal;

	/**
	 * Set from the dialog's cancel button on the UI thread and read by the background loop between
	 * sales.
	 */
	private boolean isCancel = false;
	/**
	 * The MM/dd/yyyy pair is sent to the server and the yyyy-MM-dd "Br" pair is used for the local
	 * delete; both are built from the same dates in the constructor.
	 */
	private String dataFinal;
	private String dataInicial;
	private String dataInicialBr;
	private String dataFinalBr;
	private String codigoVendedor;
	/**
	 * These keep the constructor's arguments as given, possibly null, so a retry from mensagem()
	 * works the defaults out again.
	 */
	private Date dataIni;
	private Date dataFim;

	private SGIRunnable<String> runnable;

	public JsonVendas(Context context, Date dataIni, Date dataFim, String codigoVendedor, boolean sincronizacaoTotal, SGIRunnable<String> runnable) {
		super();
		this.sincronizacaoTotal = false;
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		this.dataIni = dataIni;
		this.dataFim = dataFim;
		// A null start defaults to the first day of the month two months back. For example, a run
		// on 15 May starts on 1 March.
		if (dataIni == null) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -2);
			c.set(Calendar.DAY_OF_MONTH, 1); 
			dataIni = c.getTime();
		}
		// Clamps the start so it is never later than the first of the current month. For example,
		// a run on 20 June with a start of 10 June moves the start to 1 June. The time of day is
		// the current time.
		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.DAY_OF_MONTH, 1);
		if(c1.getTime().before(dataIni)) {
			dataIni = c1.getTime();
		}
		if (dataFim == null) {
			dataFim = new Date();
		}
		this.dataFinal = format.format(dataFim);
		this.dataInicial = format.format(dataIni);
		format = new SimpleDateFormat("yyyy-MM-dd");
		this.dataInicialBr = format.format(dataIni);
		this.dataFinalBr = format.format(dataFim);
		this.codigoVendedor = codigoVendedor;
		this.sincronizacaoTotal = sincronizacaoTotal;
		this.context = context;
		this.runnable = runnable;
		// Starts the AsyncTask from the constructor, so this object must be created on the UI
		// thread and is never executed a second time.
		execute();
	}

	public void mensagem() {
		// Retrying builds a new task with the same stored arguments rather than re-executing this
		// one, since an AsyncTask runs only once.
		ValidacaoUtils.exibeAlertaConfirmacao(context, "Falha ao sincronizar Vendas.", () -> {
			new JsonVendas(context, dataIni, dataFim, codigoVendedor, sincronizacaoTotal, runnable);
		}, null, "Tentar Novamente", "Cancelar");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Atualizando Vendas");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back-press cannot dismiss the dialog, so the Cancelar button is the only way to set
        // isCancel.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", (dialog, r) -> isCancel = true);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Both timeouts are 60000 milliseconds. The session is closed in the finally block on
		// every path.
		DSRESTConnection con = Global.getGlobal().getConnection(context,60000,60000);
		DSProxy.TServerMethods1 dsProxy = new DSProxy.TServerMethods1(con);
		DBVenda dbvenda = new DBVenda();
		DBVendaItens dbvendaItens = new DBVendaItens();
		BancoDeDados.beginTransaction();
		try {
			if (sincronizacaoTotal) {
				// This delete runs inside the transaction, so a rollback restores it.
				new DBVenda().apagarVendas(dataInicialBr, dataFinalBr, false);
			}

			int cod_emp = Global.getGlobal().getEmpresa().getCOD_EMP();
			// When ValidacaoUtils.in accepts these three company flags, the company code sent is 0
			// instead of the logged-in company's code.
			if (ValidacaoUtils.in(Empresa.isSAOLUIZ(), Empresa.isUNIDOS_VELA(), Empresa.isMETAPLAC())) {
				cod_emp = 0;
			}
			TJSONArray lstVendas = dsProxy.GetJSONListaVendas(dataInicial, dataFinal, codigoVendedor, cod_emp);
			// The bar's maximum is the number of sales. Progress is published as the zero-based
			// index, so it reaches size minus one when the last sale starts.
			mProgressDialog.setMax((int) lstVendas.size());
			// With no sales, the transaction is still marked successful, so any delete done for a
			// full sync is committed. The finally block still closes the session and ends the
			// transaction.
			if (lstVendas.size() == 0) {
				ValidacaoUtils.processaQuantidadeVendidaPorCliente("");
				BancoDeDados.setTransactionSuccessful();
				return true;
			}
			for (int i = 0; i < lstVendas.size(); i++) {
				// Cancelling only stops further sales. The loop exits, and the sales already
				// written are rolled back below.
				if (isCancel) {
					break;
				}
				publishProgress(i);
				TJSONObject jsonobject = lstVendas.getAsJsonObject(i);
				
				// Removes any local copy of the same order code and company first, so downloading
				// again replaces a sale instead of duplicating it.
				dbvenda.apagarVendaCodigo("" + jsonobject.getInt("COD_PED"), "" + jsonobject.getInt("COD_EMP"));

				Venda venda = new Venda();
				venda.setCODIGO("" + jsonobject.getInt("COD_PED"));
				venda.setCOD_EMP(jsonobject.getInt("COD_EMP"));
				venda.setCOD_CLI(jsonobject.getString("COD_CLI"));
				// For this company, when SIT_CARGA is present, a positive STATUS together with
				// SIT_CARGA of 4 or more means FATURADO. For example, STATUS "1" with SIT_CARGA
				// "4" gives FATURADO, not ENVIADO. Non-numeric values parse as 0.
				if (Empresa.isLAMAR() && jsonobject.has("SIT_CARGA")) {
					if (ValidacaoUtils.parseIntDef(jsonobject.getString("STATUS"), 0) > 0 && ValidacaoUtils.parseIntDef(jsonobject.getString("SIT_CARGA"), 0) >= 4){
						venda.setSTATUS("FATURADO");
					} else if (jsonobject.getString("STATUS").equals("1")) {
						venda.setSTATUS("ENVIADO");
					} else if (jsonobject.getString("STATUS").equals("9")) {
						venda.setSTATUS("FATURADO");
					} else {
						venda.setSTATUS("REJEITADO");
					}
				} else if (jsonobject.getString("STATUS").equals("1")) {
						venda.setSTATUS("ENVIADO");
				} else if (jsonobject.getString("STATUS").equals("9")) {
						venda.setSTATUS("FATURADO");
				} else {
						venda.setSTATUS("REJEITADO");
				}
				// Overrides the status chosen above. A code outside this list, such as "0", keeps
				// the earlier result, which is REJEITADO because it is neither "1" nor "9".
				if (Empresa.isUNIDOS_VELA()) {
					if (jsonobject.getString("STATUS").equals("1")) {
						venda.setSTATUS("ENVIADO");
					} else if (jsonobject.getString("STATUS").equals("2")) {
						venda.setSTATUS("FATURADO");
					} else if (jsonobject.getString("STATUS").equals("3")) {
						venda.setSTATUS("REJEITADO");
					} else if (jsonobject.getString("STATUS").equals("4")) {
						venda.setSTATUS("REJEITADO");
					} else if (jsonobject.getString("STATUS").equals("5")) {
						venda.setSTATUS("REJEITADO");
					} else if (jsonobject.getString("STATUS").equals("6")) {
						venda.setSTATUS("REJEITADO");
					} else if (jsonobject.getString("STATUS").equals("7")) {
						venda.setSTATUS("ENVIADO");
					} else if (jsonobject.getString("STATUS").equals("8")) {
						venda.setSTATUS("ENVIADO");
					} else if (jsonobject.getString("STATUS").equals("9")) {
						venda.setSTATUS("FATURADO");
					} else if (jsonobject.getString("STATUS").equals("A")) {
						venda.setSTATUS("REJEITADO");
					} else if (jsonobject.getString("STATUS").equals("B")) {
						venda.setSTATUS("REJEITADO");
					}
					if(jsonobject.has("SIT_DOC")) {
						venda.setSIT_DOC(jsonobject.getString("SIT_DOC"));
					}
					if(jsonobject.has("TIPO_NF")) {
						venda.setTIPO_NF(jsonobject.getString("TIPO_NF"));
					}
				}
				venda.setCOD_FORM(jsonobject.getString("COD_FORM"));
				venda.setTIPO_FAT(jsonobject.getString("TIPO_FAT"));
				// For this company, the user with function code "003" has every downloaded sale
				// stored under seller "003", whatever COD_VEN says.
				if (Empresa.isJOLBRINK() && Global.getGlobal().getUsuario().getCOD_FUNC().equals("003")) {
					venda.setCOD_VEN("003");
				} else {
					venda.setCOD_VEN(jsonobject.getString("COD_VEN"));
				}
				// A non-numeric TABELA throws here. The catch block then returns false, and the
				// whole download is rolled back.
				venda.setTABELA(Integer.parseInt(jsonobject.getString("TABELA")));
				venda.setOBS(jsonobject.getString("OBS"));
				venda.setDESCONTO_ME(jsonobject.getDouble("DESC_ME"));
				// Marks the sale as already on the server, since it came from there.
				venda.setENVIADO(1);
				Date dataPedido = ValidacaoUtils.converterStringEmDate(jsonobject.getString("DT_PEDIDO"));
				venda.setDATA_PEDIDO(dataPedido);
				// Without DT_CADASTRO, the registration date falls back to the order date.
				if (jsonobject.has("DT_CADASTRO")) {
					venda.setDATA_CADASTRO(ValidacaoUtils.converterStringEmDate(jsonobject.getString("DT_CADASTRO")));
				} else {
					venda.setDATA_CADASTRO(dataPedido);
				}
				if (jsonobject.has("DT_FATURA")) {
					Date dataFatura = ValidacaoUtils.converterStringEmDate(jsonobject.getString("DT_FATURA"));
					// The invoice date is stored only when isValidDate accepts it; otherwise it
					// stays unset.
					if (ValidacaoUtils.isValidDate(dataFatura)) {
						venda.setDATA_FATURA(dataFatura);
					}
				}

				if (jsonobject.has("COD_PED_PAI")) {
					venda.setCODIGO_VENDA_PAI("" + jsonobject.getInt("COD_PED_PAI"));
				}

				if (jsonobject.has("ID_LOCAL_ESTOQUE")) {
					venda.setID_LOCAL_ESTOQUE(jsonobject.getInt("ID_LOCAL_ESTOQUE"));
				}

				if (jsonobject.has("COD_EMP_FAT")) {
					venda.setCOD_EMP_FAT(jsonobject.getInt("COD_EMP_FAT"));
				}
				if (jsonobject.has("SIT_CARGA")) {
					venda.setSIT_CARGA(jsonobject.getString("SIT_CARGA"));
				}
				if (jsonobject.has("ST_VENDA")) {
					venda.setST_VENDA(jsonobject.getString("ST_VENDA"));
				}
				
				if (jsonobject.has("UUID")) {
					venda.setUUID(jsonobject.getString("UUID"));
				}
				
				if (jsonobject.has("COD_BORD")) {
					venda.setCOD_BORD(jsonobject.getString("COD_BORD"));
				}
				
				if (jsonobject.has("NOME_CLI")) {
					venda.setNOME_CLI(jsonobject.getString("NOME_CLI"));
				}
				
				if (jsonobject.has("ID_TIPO_NOTA")) {
					venda.setID_TIPO_NOTA(jsonobject.getInt("ID_TIPO_NOTA"));
				}
				
				if (jsonobject.has("ENTREGA_TURNO_PREFERENCIAL")) {
					venda.setENTREGA_TURNO_PREFERENCIAL(jsonobject.getString("ENTREGA_TURNO_PREFERENCIAL"));
				}

				if (jsonobject.has("ID_CRMMONGOIOS")) {
					venda.setID_CRMMONGOIOS(jsonobject.getString("ID_CRMMONGOIOS"));
				}

				// The ID returned by the insert becomes ID_VENDA_CAB on each item below, so the
				// header must be saved before its items.
				venda.setID((int) dbvenda.gravarVenda(venda));

				TJSONArray lstItens = jsonobject.getJSONArray("ITENS");
				if (lstItens != null) {
					int quantidadeItens = lstItens.size();
					for (int k = 0; k < quantidadeItens; k++) {
						TJSONObject jsonobjectItens = lstItens.getAsJsonObject(k);
						VendaItens vendaItens = new VendaItens();
						vendaItens.setID_VENDA_CAB(venda.getID());
						vendaItens.setCOD_PROD(jsonobjectItens.getString("COD_PROD"));
						vendaItens.setQTD(jsonobjectItens.getDouble("QTD"));
						vendaItens.setPRECO(jsonobjectItens.getDouble("PRECO"));
						vendaItens.setPRECO_TABELA(jsonobjectItens.getDouble("PRECO_TABELA"));
						// When PRECO_VERBA or PRECO_PRODUTO is missing, it falls back to the table
						// price.
						if (jsonobjectItens.has("PRECO_VERBA")) {
							vendaItens.setPRECO_VERBA(jsonobjectItens.getDouble("PRECO_VERBA"));
						} else {
							vendaItens.setPRECO_VERBA(jsonobjectItens.getDouble("PRECO_TABELA"));
						}
						if (jsonobjectItens.has("PRECO_PRODUTO")) {
							vendaItens.setPRECO_PRODUTO(jsonobjectItens.getDouble("PRECO_PRODUTO"));
						} else {
							vendaItens.setPRECO_PRODUTO(jsonobjectItens.getDouble("PRECO_TABELA"));
						}
						vendaItens.setDESC_PERC(jsonobjectItens.getDouble("DESC_PERC"));
						vendaItens.setVERBA(jsonobjectItens.getDouble("VERBA"));
						if (jsonobjectItens.has("ID_COMBO_ITN")) {
							vendaItens.setID_COMBO_ITN(jsonobjectItens.getInt("ID_COMBO_ITN"));
						}


						if (jsonobjectItens.has("QTD_02")) {
							vendaItens.setQTD_02(jsonobjectItens.getDouble("QTD_02"));
						}

						// Without TIPO, the item type follows the sale's TIPO_FAT: "BON" gives B,
						// "TRO" gives T, and anything else gives V.
						if (jsonobjectItens.has("TIPO")) {
							vendaItens.setTIPO(jsonobjectItens.getString("TIPO"));
						} else {
							if (venda.getTIPO_FAT().equals("BON")) {
								vendaItens.setTIPO("B");
							} else if (venda.getTIPO_FAT().equals("TRO")) {
								vendaItens.setTIPO("T");
							} else {
								vendaItens.setTIPO("V");
							}
						}

						// A missing GERAR_VERBA defaults to "S" and a missing BON_AUTO defaults to
						// "N".
						if (jsonobjectItens.has("GERAR_VERBA")) {
							vendaItens.setGERAR_VERBA(jsonobjectItens.getString("GERAR_VERBA"));
						} else {
							vendaItens.setGERAR_VERBA("S");
						}

						if (jsonobjectItens.has("BON_AUTO")) {
							vendaItens.setBON_AUTO(jsonobjectItens.getString("BON_AUTO"));
						} else {
							vendaItens.setBON_AUTO("N");
						}

						if (jsonobjectItens.has("ID_DESCONTO_VOLUME")) {
							vendaItens.setID_DESCONTO_VOLUME(jsonobjectItens.getInt("ID_DESCONTO_VOLUME"));
						}


						dbvendaItens.gravarVendaItens(vendaItens);
					}
				}

				// Reads the saved sale back with its items to compute the sale and verba totals,
				// then stores them on the header. This is skipped unless exactly one row matches
				// the ID.
				ArrayList<Venda> listaVenda = dbvenda.getVenda(venda.getID());
				if (listaVenda.size() == 1) {
					venda = listaVenda.get(0);
					venda.carregarItens();
					dbvenda.gravarTotaisVenda(venda.getID(), venda.getTotalVenda(), venda.getTotalVerba());
				}
			}
			// This also runs after a cancel, inside the transaction that will be rolled back.
			ValidacaoUtils.processaQuantidadeVendidaPorCliente("");
			if (!isCancel)
				BancoDeDados.setTransactionSuccessful();
		} catch (Exception e) {			
					// Any failure, whether network, JSON or database, returns false. The
					// transaction ends without being marked successful, so every delete and insert
					// is discarded, and onPostExecute offers a retry.
					e.printStackTrace();
					return false;
		} finally {
			if (con != null) {
				con.CloseSession();
			}
			
			BancoDeDados.endTransaction();
		}
		// Also returned after a cancel, so onPostExecute checks isCancel separately.
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		mProgressDialog.dismiss();
		// After a failure, only the retry prompt appears. The sync date and flags are left as they
		// were.
		if (!success) {
			mensagem();
		}
		// A cancelled run only dismisses the dialog. After a successful run, the sync error flag
		// is cleared, the sync date is set, the preference key is emptied and the configuration is
		// saved. The callback then runs if one was given; otherwise a completion alert is shown.
		if (!isCancel && success) {
			if (runnable != null) {
				Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("N");
				Global.getGlobal().getConfiguracao().setDATA_SINCRO2(new Date());
				SharedPreferences p = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				editor.putString("verifica_sinc_lib", "");
				editor.apply();
				Global.getGlobal().getConfiguracao().gravar();
				runnable.run();
			} else {

				Global.getGlobal().getConfiguracao().setERRO_SINCRONIZACAO("N");
				Global.getGlobal().getConfiguracao().setDATA_SINCRO2(new Date());
				SharedPreferences p = context.getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				editor.putString("verifica_sinc_lib", "");
				editor.apply();
				Global.getGlobal().getConfiguracao().gravar();
				ValidacaoUtils.exibeAlertaObrigatorio(context, "Download finalizado.");
			}
		}
	}
}
