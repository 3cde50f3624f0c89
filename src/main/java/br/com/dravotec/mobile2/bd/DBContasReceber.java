/*
 * Reads and writes receivable accounts in CONTAS_RECEBER. Most reads go through the
 * eleven-argument getContasReceber, which builds a WHERE clause from whichever filters are
 * non-empty and joins client, city, sale, payment type and MOV_CARGA movements. It also sums the
 * movements of each account to get the amount received and the amount still due.
 * gerarContasReceberMovCarga rebuilds a sale's installments: it snapshots the existing accounts,
 * writes new ones under a fresh transaction code with an optional payment movement, then deletes
 * the snapshot, and on failure deletes what that transaction wrote. String filters are placed in
 * the SQL text after escaparSql doubles their single quotes.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.beans.Parcela;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBContasReceber {
	
	
	/**
	 * Writes one account with the replace conflict strategy. DATA_VENC is always converted, while
	 * DATA_FAT is added only when set; both are stored as date-only text in the bank format that
	 * the reader parses back.
	 */
	public long gravarContasReceber(ContasReceber cr) {
		
		ContentValues values = new ContentValues();
		
		values.put("CD_CONT_RC", cr.getCD_CONT_RC());
		values.put("COD_FAT", cr.getCOD_FAT());
		values.put("COD_CLI", cr.getCOD_CLI());
		values.put("TIPO_FAT",  cr.getTIPO_FAT());
		values.put("DATA_VENC", ValidacaoUtils.converterDateEmStringFormatoBanco( cr.getDATA_VENC()));
		values.put("VALOR", cr.getVALOR());
		values.put("SITUACAO", cr.getSITUACAO());
		values.put("TRANSACAO",  cr.getTRANSACAO());
		values.put("COD_PED", cr.getCOD_PED());
		values.put("ENVIADO", cr.getENVIADO());
		values.put("CODIGO", cr.getCODIGO());
		values.put("PARCELAS", cr.getPARCELAS());
		values.put("COD_EMP", cr.getCOD_EMP());
		values.put("COD_VEND", cr.getCOD_VEND());
		values.put("VL_RECEBIDO", cr.getVL_RECEBIDO());

		if(cr.getDATA_FAT()!=null){
			values.put("DATA_FAT", ValidacaoUtils.converterDateEmStringFormatoBanco(cr.getDATA_FAT()));
		}
		
		return BancoDeDados.update("CONTAS_RECEBER", null ,values, SQLiteDatabase.CONFLICT_REPLACE);		
	}
	
	
	/**
	 * Each wrapper fills the eleven positional arguments of the full getContasReceber and uses ""
	 * to turn a filter off. Every wrapper except getContasReceberPorVenda and
	 * getContasReceberNovos passes false for flagEnviarParciais, so those wrappers list only
	 * accounts that are not fully paid.
	 */
	public ArrayList<ContasReceber> getContasReceber(int tipoOrdem) {
		return getContasReceber("", tipoOrdem, "","","","","","","",false,false);
	}
	public ArrayList<ContasReceber> getContasReceberPorCliente(String codCliente) {
		return getContasReceber("", 0, "","","",codCliente,"","","",false,false);
	}
	
	public ArrayList<ContasReceber> getContasReceberPorCidade(String codCidade, int tipoOrdem, String cdContaReceber, String dtInicio, String dtTermino) {
		return getContasReceber(codCidade, tipoOrdem, cdContaReceber,dtInicio,dtTermino,"","","","",false,false);
	}
	public ArrayList<ContasReceber> getContasReceberPorVenda(String codPedido,boolean flagEnviarParciais) {
		return getContasReceber("", 0, "","","","","","",codPedido,flagEnviarParciais,false);
	}
	/**
	 * Uses the first sale returned by DBVenda.getVenda for the given type. When there is no sale,
	 * codVenda is "" and the query is not limited to a sale, so every unsent account whose sale
	 * has ENVIADO above zero is returned, paid or not.
	 */
	public ArrayList<ContasReceber> getContasReceberNovos(int codTipoFat) {
		
		DBVenda dbVenda = new DBVenda();
		ArrayList<Venda> vendas =dbVenda.getVenda( codTipoFat);
		String codVenda=vendas.size()>0?vendas.get(0).getCODIGO():"";
		return getContasReceber("", 0, "","","","","","",codVenda,true,true);
	}
	
	public ArrayList<ContasReceber> getContasReceber(String codCidade, int tipoOrdem,
			String cdContaReceber, String dtInicio, String dtTermino,
			String codCli,String codFat,String codBordero,String codVenda,boolean flagEnviarParciais,boolean somenteEnviar) {
		String filtro = "";

		if (codCidade != null && !codCidade.isEmpty()) {
			filtro += " CLI.COD_CLI IS NOT NULL ";//dessa forma n trará contas sem cadastro de cliente
			// Matches the whole city code. For example, "12" does not match "312".
			filtro += " AND CLI.COD_CID = '" + escaparSql(codCidade) + "' ";

		} else {
			// The else branch keeps the same base clause so WHERE is never empty and every later
			// filter can start with AND. It also drops accounts whose client row is missing, even
			// though CLIENTES is outer-joined.
			filtro += " CLI.COD_CLI IS NOT NULL ";

		}

		// Dates are compared as text, so dtInicio and dtTermino must use the same date-only bank
		// format that gravarContasReceber stores for the range to order correctly; both bounds are
		// inclusive.
		if (dtInicio != null && !dtInicio.isEmpty()) {
			filtro += " AND CONTAS.DATA_VENC >= '" + escaparSql(dtInicio) + "'";
		}

		if (dtTermino != null && !dtTermino.isEmpty()) {
			filtro += " AND CONTAS.DATA_VENC <= '" + escaparSql(dtTermino) + "'";
		}
		
		if (cdContaReceber != null && !cdContaReceber.isEmpty()) {
			filtro += " AND CONTAS.CD_CONT_RC='"+escaparSql(cdContaReceber)+"'" ;
		}
		
		if (codCli != null && !codCli.isEmpty()) {
			filtro += " AND CONTAS.COD_CLI ='"+escaparSql(codCli)+"'" ; 
		}
		
		if (codFat != null && !codFat.isEmpty()) {
			// Example: codFat "T" matches "T-1" and "T-2", which is the shape
			// gerarContasReceberMovCarga gives COD_FAT: transaction code, a dash, then
			// parcela.numeroParcelas.
			filtro += " AND CONTAS.COD_FAT LIKE '"+escaparSql(codFat)+"%'" ; //like pois qdo eh gerado auto, tem complemento no codigo para diferenciar as parcelas
		}
		
		// This filters the joined MOV_CARGA rows before grouping, so only that bordero's movements
		// are summed, and accounts with no such movement drop out.
		if (codBordero != null && !codBordero.isEmpty()) {
			filtro += " AND MC.COD_BORD ='"+escaparSql(codBordero)+"' " ;
		}
		if (codVenda != null && !codVenda.isEmpty()) {
			filtro += " AND CONTAS.COD_PED ='"+escaparSql(codVenda)+"' " ;
		}
		String sqlMovCarga="";
		// Example: VALOR 100 with movements of 40 and 60 sums to 100, which is not below 100, so
		// the account is dropped; with no movements the sum is NULL and the account stays.
		if (!flagEnviarParciais) {//traz somente os que ainda nao foram totalmente recebidos
			sqlMovCarga=" HAVING (SUM(MC.VL_MOV) < CONTAS.VALOR OR SUM(MC.VL_MOV) IS NULL) ";
		} else {
			sqlMovCarga=" ";
		}
		
		// Keeps accounts not yet marked 'S' whose sale ENVIADO, cast to integer, is above zero.
		// Because VENDA_CAB is outer-joined, an account with no matching sale gets NULL there and
		// is excluded.
		if(somenteEnviar==true){
			filtro += " AND (CONTAS.ENVIADO IS NULL" +" OR CONTAS.ENVIADO !='S')";
			filtro += " AND (CAST(VEN.ENVIADO AS INT)"+" > 0)";
		}


		String order = "";

		// A tipoOrdem of 0 sorts by client name and 1 sorts by due date.
		if (tipoOrdem == 0)
			order = "CLI.NOME_CLI";
		else if (tipoOrdem == 1)
			order = "CONTAS.DATA_VENC";

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT CONTAS.*, CLI.NOME_CLI, TP.DESCRICAO, CLI.COD_CID CID_COD, CID.NOM_CID, SUM(MC.VL_MOV) AS VL_PAGO " );
		sb.append(" FROM CONTAS_RECEBER CONTAS ");
		sb.append(" LEFT OUTER JOIN CLIENTES CLI ON (CONTAS.COD_CLI = CLI.COD_CLI) ");
		sb.append(" LEFT OUTER JOIN CIDADES CID ON (CLI.COD_CID = CID.COD_CID) ");
		sb.append(" LEFT OUTER JOIN VENDA_CAB VEN ON (VEN.CODIGO = CONTAS.COD_PED) ");
		sb.append(" LEFT OUTER JOIN TIPOS_PAGAMENTO TP ON (TP.TIPO_FAT = CONTAS.TIPO_FAT) ");
		sb.append(" LEFT OUTER JOIN MOV_CARGA MC ON (MC.CD_CONT_RC =CONTAS.CD_CONT_RC) ");
		sb.append(" WHERE "  + filtro);
		// GROUP BY 1 to 19 groups on the first nineteen output columns, which begin with the
		// CONTAS columns. Each account therefore collapses together with its MOV_CARGA rows, and
		// SUM(MC.VL_MOV) becomes that account's total movement.
		sb.append(" GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19" + sqlMovCarga + " ORDER BY " + order + " ASC");

		ArrayList<ContasReceber> lista = new ArrayList<ContasReceber>();

		Cursor c = BancoDeDados.query(sb.toString());
		if (c != null) {
			boolean moreLines = c.moveToFirst();

			while (moreLines) {

				ContasReceber conta = new ContasReceber();
				
				conta.setCD_CONT_RC(c.getString(c.getColumnIndex("CD_CONT_RC")));
				conta.setCOD_PED(c.getString(c.getColumnIndex("COD_PED")));
				conta.setCOD_CLI(c.getString(c.getColumnIndex("COD_CLI")));
				conta.setCOD_FAT(c.getString(c.getColumnIndex("COD_FAT")));
				conta.setDATA_VENC(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_VENC"))));
				conta.setTIPO_FAT(c.getString(c.getColumnIndex("DESCRICAO")));
				conta.setVALOR(c.getDouble(c.getColumnIndex("VALOR")));
				conta.setTIPO_FAT(c.getString(c.getColumnIndex("TIPO_FAT")));
				conta.setSITUACAO(c.getString(c.getColumnIndex("SITUACAO")));
				conta.setTRANSACAO(c.getString(c.getColumnIndex("TRANSACAO")));
				conta.setENVIADO(c.getString(c.getColumnIndex("ENVIADO")));
				conta.setCODIGO(c.getString(c.getColumnIndex("CODIGO")));
				conta.setPARCELAS(c.getInt(c.getColumnIndex("PARCELAS")));
				conta.setCOD_EMP(c.getInt(c.getColumnIndex("COD_EMP")));
				conta.setCOD_VEND(c.getString(c.getColumnIndex("COD_VEND")));
				conta.setVL_RECEBIDO(c.getDouble(c.getColumnIndex("VL_RECEBIDO")));
				if (!c.isNull(c.getColumnIndex("DATA_FAT"))) {
					String stringData = c.getString(c.getColumnIndex("DATA_FAT"));
					Date dateData = ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(stringData);
					conta.setDATA_FAT(dateData);
				}
				// The received amount adds the summed movements to VL_RECEBIDO, and aReceber is
				// what remains: VALOR 150, VL_PAGO 50 and VL_RECEBIDO 20 give recebido 70 and
				// aReceber 80.
				conta.setRecebido(Double.valueOf(c.getDouble(c.getColumnIndex("VL_PAGO")))+conta.getVL_RECEBIDO());

				conta.setaReceber(conta.getVALOR() - conta.getRecebido());
				
				// The attached client carries only its code and name, not the full client record.
				Cliente cli = new Cliente();
				cli.setCOD_CLI(c.getString(c.getColumnIndex("COD_CLI")));
				cli.setNOME_CLI(c.getString(c.getColumnIndex("NOME_CLI")));

				conta.setCliente(cli);
				
				
				lista.add(conta);
				
				moreLines = c.moveToNext();
				
			}
		}
		
		if (c != null)
			c.close();
		return lista;
	}
	
	
	/**
	 * Lists cities that have accounts due strictly before today, compared against today's
	 * date-only string. A leading "TODAS" entry with an empty code is added first, and passing
	 * that empty code to getContasReceberPorCidade applies no city filter.
	 */
	public List<Cidade> getCidadesComTitulosVencidos() {
		
		String filtro = "";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT CID.NOM_CID, CID.ESTADO, CID.COD_CID");
		sb.append(" FROM CONTAS_RECEBER CONTAS ");
		sb.append(" LEFT OUTER JOIN CLIENTES CLI ON (CONTAS.COD_CLI = CLI.COD_CLI) ");
		sb.append(" LEFT OUTER JOIN CIDADES CID ON (CID.COD_CID = CLI.COD_CID) ");
		sb.append(" WHERE DATA_VENC < '" +ValidacaoUtils.converterDateEmStringFormatoBanco(new Date())+"' ");
		sb.append(" "+filtro+" ");

		sb.append(" AND CLI.COD_CLI IS NOT NULL ");
		
		
		// Grouping by city name and state makes each city appear once, however many overdue
		// accounts it has.
		sb.append(" GROUP BY CID.NOM_CID, CID.ESTADO ");
		sb.append(" ORDER BY CID.NOM_CID ASC");

		List<Cidade> lista = new ArrayList<Cidade>();
		
		Cidade cidade = new Cidade();
		cidade.setCOD_CID("");
		cidade.setNOM_CID("TODAS");
		
		lista.add(cidade);
		
		Cursor c = BancoDeDados.query(sb.toString());
		if (c != null) {

			boolean moreLines = c.moveToFirst();

			while (moreLines) {

				Cidade cidadeBanco = new Cidade();
				cidadeBanco.setCOD_CID(c.getString(c.getColumnIndex("COD_CID")));
				cidadeBanco.setNOM_CID(c.getString(c.getColumnIndex("NOM_CID")));
				cidadeBanco.setESTADO(c.getString(c.getColumnIndex("ESTADO")));

				lista.add(cidadeBanco);

				moreLines = c.moveToNext();

			}
		}
		
		if (c != null)
			c.close();
		return lista;
	}
	
	
	/**
	 * Builds a DELETE from the non-empty arguments joined by AND after a 1=1 base. Every argument
	 * must be non-null because isEmpty is called on each. With all four empty the condition is
	 * just 1=1, which removes every row of CONTAS_RECEBER.
	 */
	public void apagarContasaReceber(String transacao,String cd_cont_rc,String cod_fat,String codigoUnicoVenda){
		
		String filtro = "";
		if (!transacao.isEmpty()) {
			
			filtro += " 1=1 ";
			
			filtro += " AND TRANSACAO='" + escaparSql(transacao) + "'";
		}else{
			filtro += " 1=1 ";
		}
		
		if (!cd_cont_rc.isEmpty()) {	
			filtro += " AND CD_CONT_RC='" + escaparSql(cd_cont_rc) + "'";
		}
		if (!cod_fat.isEmpty()) {	
			filtro += " AND COD_FAT='" + escaparSql(cod_fat) + "'";
		}
		if (!codigoUnicoVenda.isEmpty()) {	
			filtro += " AND CODIGO='" + escaparSql(codigoUnicoVenda) + "'";
		}
		
		BancoDeDados.execSQL("DELETE FROM CONTAS_RECEBER WHERE " + filtro);

	}
	
	/**
	 * Recebe um valor (O_Rigor do Recebimento)
	 * por exemplo eh a digitacao do valor pelo usuario.
	 * Essa funcao rateia entre as parcelas, apagando se ja houver algum outro recebimento e criando novamente a parti da proposta
	 * da venda 
	 * @param venda
	 * @param valorDigitadoParaRecebimento
	 * @return sucesso da gravacao
	 */
	public boolean gerarContasReceberMovCarga(Venda venda,Double valorDigitadoParaRecebimento){
		DBMovCarga dbMovCarga = new DBMovCarga ();
		DBContasReceber dbContasReceber = new DBContasReceber ();
		
		String transacao=ValidacaoUtils.gerarCodigoUnico();
		
		boolean recebimentoGerado=true;
		
		
		try{
			
			//PRIMEIRO BUSCO O QUE JA HAVIA DE RECEBIMENTOS (contas e movcarga da venda), crio novamente e so depois apago os anteriores
			ArrayList<ContasReceber> contasAnteriores = dbContasReceber.getContasReceberPorVenda(venda.getCODIGO()+"",true);
						
			// The existing accounts were read before any new row exists, with flagEnviarParciais
			// true so fully paid ones are included; the delete loop below therefore reaches only
			// the old rows. The new installments come from the sale's payment form, total, typed
			// amount and order date.
			List<Parcela>parcelasVenda=Parcela.gerarParcelas( venda.getFormaPagamento() ,venda.getTotalVenda(),  valorDigitadoParaRecebimento,  venda.getDATA_PEDIDO());
			
			
			ContasReceber contaMigrarMovCarga=null;
			
			for(Parcela parcela:parcelasVenda){
				
				ContasReceber contaReceber = new ContasReceber();
				contaReceber.setCD_CONT_RC( ValidacaoUtils.gerarCodigoUnico());
				contaReceber.setCOD_FAT(transacao+'-'+parcela.numeroParcelas);
				contaReceber.setTIPO_FAT(venda.getTIPO_FAT());
				contaReceber.setCOD_CLI(venda.getCOD_CLI());			
				contaReceber.setDATA_VENC(parcela.dataVencimento);
				contaReceber.setDATA_FAT(new Date());//nota
				contaReceber.setVALOR(parcela.valor);
				contaReceber.setCOD_PED(venda.getCODIGO()+"");
				contaReceber.setTRANSACAO(transacao);
				
				contaReceber.setSITUACAO("0");
				
				contaReceber.setENVIADO("N");//para ja enviar
				
				contaReceber.setPARCELAS(parcela.nParcelas);
				
				
				contaReceber.setCOD_EMP(venda.getCOD_EMP());
				contaReceber.setCOD_VEND(venda.getCOD_VEN());
				
				contaReceber.setCODIGO(contaReceber.getCD_CONT_RC());
				// The first installment written is the one that receives the whole typed payment
				// as its movement.
				if(contaMigrarMovCarga==null){
					contaMigrarMovCarga=contaReceber;
				}
				
				gravarContasReceber(contaReceber);
			}
			
			
			// Only amounts above 0.9 create a movement; smaller or null amounts leave the new
			// installments with no payment. If no installment was generated, contaMigrarMovCarga
			// is null here, and the resulting exception triggers the rollback below.
			if(valorDigitadoParaRecebimento!=null && valorDigitadoParaRecebimento>0.9){
			MovCarga movCarga = new MovCarga();
			movCarga.setCD_CONT_RC(contaMigrarMovCarga.getCD_CONT_RC());
			movCarga.setCOD_FAT(contaMigrarMovCarga.getCOD_FAT());
			movCarga.setDT_MOV(new Date());
			movCarga.setDT_LANC(new Date());
			movCarga.setCOD_FUNC(Global.getGlobal().getUsuario().getCOD_FUNC());
			
			
			
			movCarga.setVL_MOV(valorDigitadoParaRecebimento);
			
			movCarga.setTIPO_FAT("DIN");
			
			movCarga.setST_MOV("0");
			movCarga.setENVIADO("N");
			movCarga.setHISTORICO("Recebimento Automático Gerado Via Android");
			if(Global.getGlobal().getCarga()!=null&&Global.getGlobal().getCarga().getCOD_BORD()!=null ){
				movCarga.setCOD_BORD(Global.getGlobal().getCarga().getCOD_BORD());
			}
			movCarga.setTRANSACAO(transacao);
			movCarga.setCODIGO( ValidacaoUtils.gerarCodigoUnico());
		
			
			dbMovCarga.gravarMov(movCarga);
			}
			// Old accounts and their movements are removed only after the new ones are saved, so a
			// failure before this point leaves the previous installments in place.
			for(ContasReceber contaAnterior:contasAnteriores){
				dbContasReceber.apagarContasaReceber("", contaAnterior.getCD_CONT_RC(), "", "");//vamos apagar a conta pq v eh criar novamente...
				dbMovCarga.deletarMovContRc("", contaAnterior.getCD_CONT_RC());
			}
		} catch(Exception ex) {
			//FALHOU GRAVA O MOVCARGA ROLLBACK
			
			recebimentoGerado=false;
			
			// The new accounts and the movement all share the transaction code, so deleting by it
			// undoes this call's writes without touching older rows.
			dbMovCarga.deletarMovContRc(transacao, "");
			apagarContasaReceber(transacao,"","","");
		}
		
		return recebimentoGerado;
		
	}


	/**
	 * Update no codCli na tabela CONTAS_RECEBER
	 * @param codCliNovo novo codCliente
	 * @param codCliAntigo codCliente antigo
	 * @return true se alguma linha foi atualizada
	 */
	public boolean updateContasAReceber(String codCliNovo, String codCliAntigo){

		ContentValues values = new ContentValues();

		values.put("COD_CLI", codCliNovo);
		String WHERE = "COD_CLI = '"+escaparSql(codCliAntigo)+"'";

		// Returns true when at least one account had its client code changed from codCliAntigo to
		// codCliNovo.
		return BancoDeDados.update("CONTAS_RECEBER", values, WHERE) > 0;
	}

	// duplica as aspas simples para que o valor nao altere a instrucao SQL
	private static String escaparSql(String valor) {
		// Example: D'AGUA becomes D''AGUA; a null value is returned as null.
		return valor == null ? null : valor.replace("'", "''");
	}
}
