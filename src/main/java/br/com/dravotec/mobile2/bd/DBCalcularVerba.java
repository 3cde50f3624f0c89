/*
 * Computes a salesperson's verba balance from the local SQLite sales tables and manages the VERBA
 * table of separately released amounts. querySaldoVerba builds the core two-level query: an inner
 * per-sale sum of items, wrapped by an outer query that applies the company's release rules. The
 * public report methods read the company-specific balance column from that query and then add
 * getVerbasLiberadas, the sum of active VERBA rows for the same period. The seller code, the
 * company code and the verba type are read from Global on every call, so a user and a company must
 * be set there first.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.RelatorioVerba;
import br.com.dravotec.mobile2.beans.Verba;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

public class DBCalcularVerba {

	/**
	 * Returns only the VERBA total, which also counts negative balances of sales not yet released;
	 * see getSaldoDaVerbaMesAtual2.
	 */
	public static double getSaldoDaVerbaMesAtual() {
		return getSaldoDaVerbaMesAtual2().getVERBA();
	}
	/**
	 * Builds the current-month totals. VERBA comes from the column that also counts negative
	 * balances of unreleased sales. VERBA_CONFIRMADA comes from the "2" column, which counts only
	 * sales meeting the release rules. Both are then increased by the released VERBA rows of the
	 * month.
	 */
	public static RelatorioVerba getSaldoDaVerbaMesAtual2() {
		RelatorioVerba relatorioVerba = new RelatorioVerba();
		Calendar calendario = Calendar.getInstance();
		int diaFinalDoMes = calendario.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January (0) becomes "01"; padding keeps the text range
		// in the same year-month-day layout for BETWEEN. The day needs no padding because a
		// month's last day is always 28 or more.
		String mes = ((calendario.get(Calendar.MONTH) + 1) < 10) ? "0" + String.valueOf((calendario.get(Calendar.MONTH) + 1)) : String.valueOf((calendario.get(Calendar.MONTH) + 1));
		int ano = calendario.get(Calendar.YEAR);

		// An empty groupBy makes querySaldoVerba return one aggregated row for the whole range,
		// though the loop would sum any number of rows.
		Cursor cursor = querySaldoVerba("", ano + "-" + mes + "-01", ano + "-" + mes + "-" + diaFinalDoMes);

		if (cursor != null) {
			boolean hasItems = cursor.moveToFirst();

			while (hasItems) {
				// Branch order matters: the SAOLUIZ check wins even if that company's verba type
				// is DIFERENCA_PRECO_TABELA, and any company matching neither test reads the
				// PADRAO columns.
				if (Empresa.isSAOLUIZ()) {
					relatorioVerba.setVERBA(relatorioVerba.getVERBA() + cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_SAOLUIZ")));
					relatorioVerba.setVERBA_CONFIRMADA(relatorioVerba.getVERBA_CONFIRMADA() + cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_SAOLUIZ2")));
				} else if (Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.DIFERENCA_PRECO_TABELA)) {
					relatorioVerba.setVERBA(relatorioVerba.getVERBA() + cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_MATHEUZAO")));
					relatorioVerba.setVERBA_CONFIRMADA(relatorioVerba.getVERBA_CONFIRMADA() + cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_MATHEUZAO2")));
				} else {
					relatorioVerba.setVERBA(relatorioVerba.getVERBA() + (cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_PADRAO"))));
					relatorioVerba.setVERBA_CONFIRMADA(relatorioVerba.getVERBA_CONFIRMADA() + (cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_PADRAO2"))));
				}

				hasItems = cursor.moveToNext();
			}

			cursor.close();
		}

		// Released verbas count as already confirmed, so the same sum goes into both totals; the
		// Joda min/max of dayOfMonth give the first and last day of the current month.
		double verbas = getVerbasLiberadas(0, null, new LocalDate().dayOfMonth().withMinimumValue(), new LocalDate().dayOfMonth().withMaximumValue());
		relatorioVerba.setVERBA(relatorioVerba.getVERBA() + verbas);
		relatorioVerba.setVERBA_CONFIRMADA(relatorioVerba.getVERBA_CONFIRMADA() + verbas);

		return relatorioVerba;
	}
	
	/**
	 * Returns one report row per sale in the range, with header, client and payment-method data.
	 * When the released VERBA total is positive, an extra row coded "VG" is appended; it sets only
	 * VERBA and is flagged confirmed.
	 */
	public static ArrayList<RelatorioVerba> getSaldoDaVerbaPorVenda(Date inicio, Date fim) {
		Cursor cursor = querySaldoVerba("VENDA", ValidacaoUtils.converterDateEmStringFormatoBanco(inicio), ValidacaoUtils.converterDateEmStringFormatoBanco(fim));
		ArrayList<RelatorioVerba> retorno = new ArrayList<>();

		if (cursor != null) {
			boolean hasItems = cursor.moveToFirst();

			while (hasItems) {
				RelatorioVerba relatorioVerba = new RelatorioVerba();

				relatorioVerba.setCOD_PED(cursor.getString(cursor.getColumnIndex("CODIGO")));
				relatorioVerba.setTIPO_FAT(cursor.getString(cursor.getColumnIndex("TIPO_FAT")));
				relatorioVerba.setSTATUS(cursor.getString(cursor.getColumnIndex("STATUS")));
				relatorioVerba.setFORMA_PAG(cursor.getString(cursor.getColumnIndex("FORMA_PAG")));
				relatorioVerba.setDT_PEDIDO(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_PEDIDO"))));
				relatorioVerba.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));
				relatorioVerba.setNOME_CLI(cursor.getString(cursor.getColumnIndex("NOME_CLI")));

				relatorioVerba.setTOTAL_LIQ(cursor.getDouble(cursor.getColumnIndex("LIQUIDO")));
				relatorioVerba.setBONIFICACAO(cursor.getDouble(cursor.getColumnIndex("BONIFICACAO")));
				relatorioVerba.setCONFIRMADO(cursor.getString(cursor.getColumnIndex("CONFIRMADO")));

				// Same company column choice as the monthly total, but each sale keeps its own
				// values instead of adding them up.
				if (Empresa.isSAOLUIZ()) {
					relatorioVerba.setVERBA(cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_SAOLUIZ")));
					relatorioVerba.setVERBA_CONFIRMADA(cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_SAOLUIZ2")));
				} else if (Global.getGlobal().getEmpresa().getTipoVerba().equals(Empresa.TIPO_VERBA.DIFERENCA_PRECO_TABELA)) {
					relatorioVerba.setVERBA(cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_MATHEUZAO")));
					relatorioVerba.setVERBA_CONFIRMADA(cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_MATHEUZAO2")));
				} else {
					relatorioVerba.setVERBA(cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_PADRAO")));
					relatorioVerba.setVERBA_CONFIRMADA(cursor.getDouble(cursor.getColumnIndex("SALDO_VERBA_PADRAO2")));
				}

				retorno.add(relatorioVerba);
				hasItems = cursor.moveToNext();
			}

			cursor.close();
		}

		// The dates are reduced to LocalDate, so the VERBA filter covers whole days from inicio
		// through fim.
		double verbas = getVerbasLiberadas(0, null, new LocalDate(inicio), new LocalDate(fim));
		if (verbas > 0) {
			RelatorioVerba relatorioVerba = new RelatorioVerba();
			relatorioVerba.setCOD_PED("VG");
			relatorioVerba.setTIPO_FAT("");
			relatorioVerba.setVERBA(verbas);
			relatorioVerba.setCONFIRMADO("S");
			retorno.add(relatorioVerba);
		}

		return retorno;
	}

	/**
	 * Writes one VERBA row with CONFLICT_REPLACE, so a row that violates a constraint of an
	 * existing row replaces it instead of failing. The result of BancoDeDados.update is narrowed
	 * to int.
	 */
	public static int gravarVerba(Verba verba) {
		ContentValues dados = new ContentValues();

		dados.put("ID_VERBA", verba.getID_VERBA());
		dados.put("DESCRICAO", verba.getDESCRICAO());
		dados.put("STATUS", verba.getSTATUS());
		dados.put("COD_VEND", verba.getCOD_VEND());
		dados.put("VALOR", verba.getVALOR());
		dados.put("COD_EMP", verba.getCOD_EMP());
		dados.put("COD_CLI", verba.getCOD_CLI());

		// When DATA_VERBA is null it is left out; the queries below accept an undated verba in any
		// period.
		if (verba.getDATA_VERBA() != null) {
			dados.put("DATA_VERBA", ValidacaoUtils.converterDateEmStringFormatoBanco(verba.getDATA_VERBA()));
		}

		return (int) BancoDeDados.update("VERBA", null, dados, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * With idVerba > 0, only that id is matched and the status, seller, company and month filters
	 * are skipped. Otherwise it lists active (STATUS '1') verbas that belong to the current seller
	 * or to no seller, to the current company or to none, and that are dated in the current month
	 * or undated. A non-empty codCli further keeps verbas for that client or for no client.
	 */
	public static ArrayList<Verba> listaVerbas(int idVerba, String codCli) {
		ArrayList<Verba> verbas = new ArrayList<>();
		LocalDate primeiroDiaMes = new LocalDate().dayOfMonth().withMinimumValue();
		LocalDate ultimoDiaMes = new LocalDate().dayOfMonth().withMaximumValue();

		String query = " 1=1 " ;

		if (idVerba > 0) {
			query += " AND ID_VERBA= "+idVerba;
		}else{
			// The CAST lets a seller code stored as text, such as '0' or '00', count as
			// unassigned.
			query += " AND STATUS='1' "
				+" AND ( COD_VEND IS NULL OR CAST(COD_VEND AS INTEGER) = 0 OR COD_VEND='"+ Global.getGlobal().getUsuario().getCOD_FUNC()+"') ";

			query += " AND ( COD_EMP IS NULL OR COD_EMP = 0 OR COD_EMP='"+Global.getGlobal().getEmpresa().getCOD_EMP()+"') ";

			query += " AND ( DATA_VERBA IS NULL OR DATA_VERBA BETWEEN '"+ValidacaoUtils.converterDateEmStringFormatoBanco(primeiroDiaMes.toDate())+"' " +
					"AND '"+ValidacaoUtils.converterDateEmStringFormatoBanco(ultimoDiaMes.toDate())+"') ";
		}

		if(codCli != null && !codCli.isEmpty()){
			// Single quotes are doubled so a client code such as O'B stays inside the SQL literal.
			query += " AND ( COD_CLI IS NULL OR COD_CLI='"+codCli.replace("'", "''")+"') ";
		}

		String SQL = " SELECT * FROM VERBA WHERE  " + query;

		Cursor cursor = BancoDeDados.query(SQL);

		// With no rows the list stays empty; the cursor is still closed below.
		if (cursor != null && cursor.getCount()>0) {
			boolean hasItems = cursor.moveToFirst();

			while (hasItems) {
				Verba verba = new Verba();
				verba.setID_VERBA(cursor.getInt(cursor.getColumnIndex("ID_VERBA")));
				verba.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));

				verba.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
				verba.setCOD_VEND(cursor.getString(cursor.getColumnIndex("COD_VEND")));
				verba.setSTATUS(cursor.getString(cursor.getColumnIndex("STATUS")));
				verba.setCOD_CLI(cursor.getString(cursor.getColumnIndex("COD_CLI")));
				verba.setVALOR(cursor.getDouble(cursor.getColumnIndex("VALOR")));
				verba.setDATA_VERBA(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_VERBA"))));

				verbas.add(verba);
				hasItems = cursor.moveToNext();
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return verbas;
	}

	/**
	 * Counts VENDA_CAB rows whose ID_VERBA_PAI equals idVendaPai, leaving out idVenda itself when
	 * it is positive. Because of ID_VERBA_PAI > 0, an idVendaPai of 0 or less always yields 0.
	 */
	public static int getNrVendasFilhas(int idVendaPai, int idVenda) {
		String SQL = "SELECT COUNT(ID_VENDA) AS NR FROM VENDA_CAB  WHERE ID_VERBA_PAI> 0 AND ID_VERBA_PAI="+idVendaPai;

		if(idVenda > 0){
			SQL += " AND ID_VENDA != "+idVenda;
		}

		Cursor cursor = BancoDeDados.query(SQL);

		int nr = 0;
		if (cursor != null) {
			boolean hasItems = cursor.moveToFirst();

			// COUNT yields a single row, so the loop reads it once; without a cursor nr stays 0.
			while (hasItems) {
				nr = cursor.getInt(cursor.getColumnIndex("NR"));
				hasItems = cursor.moveToNext();
			}
		}

		if (cursor != null)
			cursor.close();

		return nr;
	}

	/**
	 * Removes every VERBA row, with no filter.
	 */
	public static void apagarVerbas() {
		BancoDeDados.execSQL("DELETE FROM VERBA");
	}

	/**
	 * Sums VALOR of active VERBA rows using the same seller, company, client and undated rules as
	 * listaVerbas, but over the given range. Here idVerba narrows those filters instead of
	 * replacing them. COALESCE turns an empty match into 0: rows of 50 and 30 give 80, and no rows
	 * give 0.
	 */
	private static double getVerbasLiberadas(int idVerba, String codCli, LocalDate primeiroDiaMes, LocalDate ultimoDiaMes) {
		String query =
				" STATUS='1' "
						+" AND ( COD_VEND IS NULL OR CAST(COD_VEND AS INTEGER) = 0 OR COD_VEND='"+ Global.getGlobal().getUsuario().getCOD_FUNC()+"') ";

		query += " AND ( COD_EMP IS NULL OR COD_EMP = 0 OR COD_EMP='"+Global.getGlobal().getEmpresa().getCOD_EMP()+"') ";

		query += " AND ( DATA_VERBA IS NULL OR DATA_VERBA BETWEEN '"+ValidacaoUtils.converterDateEmStringFormatoBanco(primeiroDiaMes.toDate())+"' " +
				"AND '"+ValidacaoUtils.converterDateEmStringFormatoBanco(ultimoDiaMes.toDate())+"') ";

		if (idVerba > 0) {
			query += " AND ID_VERBA= "+idVerba;
		}

		if(codCli != null && !codCli.isEmpty()){
			query += " AND ( COD_CLI IS NULL OR COD_CLI='"+codCli.replace("'", "''")+"') ";
		}

		String SQL = " SELECT COALESCE(SUM(VALOR),0) AS SOMA FROM VERBA  "
				+ "  WHERE  "+query;

		Cursor cursor = BancoDeDados.query(SQL);

		double result = 0;

		if (cursor != null) {
			// An aggregate with no GROUP BY always returns exactly one row, so reading column 0
			// after moveToFirst is enough.
			cursor.moveToFirst();
			result = cursor.getDouble(0);
			cursor.close();
		}
		
		return result;
	}

	/**
	 * The inner SELECT groups each sale with its items and computes LIQUIDO, VERBA, DESCONTO,
	 * BONIFICACAO and the company-specific balances. The outer SELECT sums them: it always counts
	 * a negative balance, but a positive one only when the sale passes the release condition,
	 * while the "2" columns count only sales that pass it. With groupBy "VENDA" the result has one
	 * row per sale; otherwise it is a single total row.
	 */
	private static Cursor querySaldoVerba(String groupBy, String dataInicio, String dataFim) {

		// Counts only the current seller's and company's sales in the range, leaving out TIPO_FAT
		// COM and TRO, sales with a parent (ID_VERBA_PAI > 0), and PENDENTE or REJEITADO sales.
		String condicaoWhereCAB = "CAB.DATA_PEDIDO BETWEEN  '"+dataInicio+"' AND '"+dataFim+"'"
				+ "      AND CAB.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'"
				+ "      AND CAB.TIPO_FAT NOT IN ('COM','TRO')"
				+ "      AND (CAB.ID_VERBA_PAI IS NULL OR CAB.ID_VERBA_PAI = 0 )"
				+ "      AND CAB.COD_EMP = " + Global.getGlobal().getEmpresa().getCOD_EMP()
				+ "     AND CAB.STATUS NOT IN ('PENDENTE','REJEITADO') ";

		String condicaoWhereQ = "";

		String camposCab;
		String groupByCab;
		String camposQ;
		String groupByQ;
		boolean temCliente;

		// Por venda, traz os dados do pedido e do cliente; senão, apenas o total
		if (groupBy.equals("VENDA")) {
			camposCab = " CAB.ID_VENDA, CAB.CODIGO, CAB.TIPO_FAT, CAB.COD_FORM, CAB.COD_CLI, CAB.STATUS, CAB.DATA_PEDIDO, CAB.SIT_CARGA, CAB.ST_VENDA,              CLI.NOME_CLI, CLI.FANT_CLI, F.DESCRICAO AS FORMA_PAG, ";

			groupByCab = " CAB.ID_VENDA, CAB.CODIGO, CAB.TIPO_FAT, CAB.COD_FORM, CAB.COD_CLI, CAB.STATUS, CAB.DATA_PEDIDO, CAB.SIT_CARGA, CAB.ST_VENDA,    CLI.NOME_CLI, CLI.FANT_CLI, F.DESCRICAO ";

			camposQ = " Q.ID_VENDA, Q.CODIGO, Q.TIPO_FAT, Q.COD_FORM, Q.COD_CLI, Q.STATUS, Q.DATA_PEDIDO, Q.SIT_CARGA, Q.ST_VENDA,               Q.NOME_CLI, Q.FANT_CLI, Q.FORMA_PAG, ";

			groupByQ = " Q.ID_VENDA, Q.CODIGO, Q.TIPO_FAT, Q.COD_FORM, Q.COD_CLI, Q.STATUS, Q.DATA_PEDIDO, Q.SIT_CARGA, Q.ST_VENDA,    Q.NOME_CLI, Q.FANT_CLI, Q.FORMA_PAG ";
			temCliente = true;
		} else {
			temCliente = false;
			// STATUS, SIT_CARGA and ST_VENDA stay in the inner select in both modes because the
			// outer release condition reads them through Q.
			camposCab = " CAB.ID_VENDA, CAB.STATUS, CAB.SIT_CARGA, CAB.ST_VENDA, ";
			groupByCab = " CAB.ID_VENDA, CAB.STATUS, CAB.SIT_CARGA, CAB.ST_VENDA ";
			camposQ = "";
			groupByQ = "";
		}

		// The condition starts as 1=1 so each active company flag can append an AND clause; when
		// no flag is set, every sale counts as released.
		if (Global.getGlobal().getEmpresa().liberaVerbaApenasDepoisDeEnviar()) {
			condicaoWhereQ = " 1=1 " +" AND Q.STATUS NOT IN ('PENDENTE', 'LIBERADO', 'REJEITADO') ";
		} else {
			condicaoWhereQ = " 1=1 ";
		}

		if (Global.getGlobal().getEmpresa().liberaVerbaApenasDepoisFaturar()) {
			condicaoWhereQ += " AND Q.STATUS IN ('FATURADO') ";
		}

		if (Global.getGlobal().getEmpresa().liberaVerbaApenasDepoisAprovarFinanceiro()) {
			condicaoWhereQ += " AND Q.ST_VENDA IN ( '1' ) ";
		}

		if (Global.getGlobal().getEmpresa().liberaVerbaApenasDepoisCargaTransporte()) {
			// A null SIT_CARGA is read as 0, so such a sale fails the >= 4 test.
			condicaoWhereQ += " AND CAST(COALESCE(Q.SIT_CARGA,'0') AS INTEGER) >= 4 ";
		}

		// For each item, TIPO 'T' adds nothing and 'B' adds its net value to DESCONTO and
		// BONIFICACAO; any other item adds its discount to DESCONTO. Example: qtd 2, preco 10,
		// DESC_PERC 5, item VERBA 3 and payment-form VERBA 1 give LIQUIDO 19, VERBA 0.8 and
		// DESCONTO 1, so the PADRAO balance is -0.2. Only items with GERAR_VERBA 'S' join, and the
		// LEFT JOIN keeps sales that have none.
		String query = "SELECT  " + camposCab
				+ "    SUM( CASE (ITENS.TIPO)              WHEN 'T' THEN 0              WHEN 'B' THEN 0              ELSE (ITENS.qtd * ITENS.preco - (ITENS.qtd * ITENS.preco * ITENS.DESC_PERC/100))            END ) AS LIQUIDO,"
				+ "     SUM( CASE (ITENS.TIPO)              WHEN 'T' THEN 0              WHEN 'B' THEN 0              ELSE (ITENS.qtd * ITENS.preco * (ITENS.VERBA+COALESCE(F.VERBA,0))/100)           END ) AS VERBA,"
				+ "     SUM(  CASE (ITENS.TIPO)           WHEN 'T' THEN 0              WHEN 'B' THEN (ITENS.qtd * ITENS.preco - (ITENS.qtd * ITENS.preco * ITENS.DESC_PERC/100))           ELSE (ITENS.QTD * ITENS.PRECO * ITENS.DESC_PERC/100)           END) AS DESCONTO,"
				+ "     SUM(  CASE (ITENS.TIPO)           WHEN 'T' THEN 0              WHEN 'B' THEN (ITENS.qtd * ITENS.preco - (ITENS.qtd * ITENS.preco * ITENS.DESC_PERC/100))           ELSE 0            END) AS BONIFICACAO,"
				+ "     SUM( CASE(ITENS.TIPO)         WHEN 'T' THEN 0           WHEN 'B' THEN (ITENS.qtd * ITENS.PRECO_VERBA) * -1         ELSE ((ITENS.qtd * ITENS.PRECO - (ITENS.qtd * ITENS.PRECO * ITENS.DESC_PERC/100)) -                (ITENS.qtd * ITENS.PRECO_VERBA ))         END ) AS SALDO_VERBA_MATHEUZAO,"
				+ "     SUM(CASE(ITENS.TIPO)         WHEN 'T' THEN 0           WHEN 'B' THEN 0         ELSE ((ITENS.qtd * ITENS.PRECO - (ITENS.qtd * ITENS.PRECO * ITENS.DESC_PERC/100)) -                (ITENS.qtd * ITENS.PRECO_VERBA ))         END ) AS SALDO_VERBA_SAOLUIZ,"
				+ "     SUM( (ITENS.qtd * ITENS.PRECO - (ITENS.qtd * ITENS.PRECO * ITENS.DESC_PERC/100)) -           (ITENS.qtd * ITENS.PRECO_VERBA )) AS SALDO_VERBA"
				+ "   FROM VENDA_CAB CAB "
				+ (temCliente ? " LEFT OUTER JOIN CLIENTES CLI ON (CLI.COD_CLI=CAB.COD_CLI) " : "")
				+ "    LEFT OUTER JOIN FORM_PAG F ON (F.COD_FORM = CAB.COD_FORM) "
				+ "    LEFT OUTER JOIN VENDA_ITN ITENS ON (CAB.ID_VENDA = ITENS.ID_VENDA AND ITENS.GERAR_VERBA='S') "
				+ "  WHERE " + condicaoWhereCAB
				+ "  GROUP BY " + groupByCab;

		// A negative per-sale balance is counted even when the release condition fails, so it
		// lowers the total at once, while a positive one waits for release. Example: balances of
		// -0.2 (unreleased) and 5 (released) give SALDO_VERBA_PADRAO 4.8 and SALDO_VERBA_PADRAO2
		// 5.
		query = "SELECT " + camposQ
				+ "                SUM(Q.LIQUIDO) AS LIQUIDO, "
				+ "                SUM(Q.DESCONTO) AS DESCONTO, "
				+ "                SUM(Q.BONIFICACAO) AS BONIFICACAO, "
				+ "                SUM(CASE WHEN Q.VERBA - Q.DESCONTO < 0 THEN Q.VERBA - Q.DESCONTO "
				+ "                     WHEN (" + condicaoWhereQ + ") THEN Q.VERBA - Q.DESCONTO "
				+ "                     ELSE 0 END) AS SALDO_VERBA_PADRAO, "
				+ "                SUM(CASE WHEN Q.SALDO_VERBA_MATHEUZAO < 0 THEN Q.SALDO_VERBA_MATHEUZAO "
				+ "                     WHEN (" + condicaoWhereQ + ") THEN Q.SALDO_VERBA_MATHEUZAO "
				+ "                     ELSE 0 END) AS SALDO_VERBA_MATHEUZAO, "
				+ "                SUM(CASE WHEN Q.SALDO_VERBA_SAOLUIZ < 0 THEN Q.SALDO_VERBA_SAOLUIZ "
				+ "                     WHEN (" + condicaoWhereQ + ") THEN Q.SALDO_VERBA_SAOLUIZ "
				+ "                     ELSE 0 END) AS SALDO_VERBA_SAOLUIZ, "
				+ "                SUM(CASE WHEN Q.SALDO_VERBA < 0 THEN Q.SALDO_VERBA "
				+ "                     WHEN (" + condicaoWhereQ + ") THEN Q.SALDO_VERBA "
				+ "                     ELSE 0 END) AS SALDO_VERBA, "
				+ "                SUM(CASE WHEN (" + condicaoWhereQ + ") THEN Q.VERBA - Q.DESCONTO "
				+ "                     ELSE 0 END) AS SALDO_VERBA_PADRAO2, "
				+ "                SUM(CASE WHEN (" + condicaoWhereQ + ") THEN Q.SALDO_VERBA_MATHEUZAO "
				+ "                     ELSE 0 END) AS SALDO_VERBA_MATHEUZAO2, "
				+ "                SUM(CASE WHEN (" + condicaoWhereQ + ") THEN Q.SALDO_VERBA_SAOLUIZ "
				+ "                     ELSE 0 END) AS SALDO_VERBA_SAOLUIZ2, "
				+ "                SUM(CASE WHEN (" + condicaoWhereQ + ") THEN Q.SALDO_VERBA "
				+ "                     ELSE 0 END) AS SALDO_VERBA2, "
				+ "                (CASE WHEN (" + condicaoWhereQ + ") THEN 'S' "
				+ "                     ELSE 'N' END) AS CONFIRMADO "
				+ "         FROM ( " + query + " ) Q "
				+ "         WHERE  1=1 " + (!groupByQ.isEmpty() ? " GROUP BY " + groupByQ : "");

		return BancoDeDados.query(query);
	}
	
}
