/*
 * Stores sales goals in the local META2 table and reads them back for reporting. gravar writes one
 * goal per call and limpar empties the table. datas builds the list of goal periods to choose
 * from, and gerarRelatorio returns the current user's goals for a period with the sales that count
 * toward each. Dates are written as text through ValidacaoUtils.converterDateEmStringFormatoBanco,
 * and the queries compare and group on that stored text.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Meta2;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.joda.time.LocalDate;

public class DBMeta2
{
	/**
	 * Maps every Meta2 property to the META2 column of the same name and returns the result of
	 * BancoDeDados.update.
	 */
	public static long gravar(Meta2 meta)
	{
		ContentValues objeto = new ContentValues();
		objeto.put("ID", meta.getID());
		objeto.put("ID_META2_SUP", meta.getID_META2_SUP());
		objeto.put("ID_SUPERVISOR", meta.getID_SUPERVISOR());
		// The dates are optional: when a LocalDate is null its column is left out of the values
		// instead of being set, so converterDateEmStringFormatoBanco is never called with null.
		if (meta.getDATA_INICIAL() != null)
			objeto.put("DATA_INICIAL", ValidacaoUtils.converterDateEmStringFormatoBanco(meta.getDATA_INICIAL().toDate()));
		if (meta.getDATA_FINAL() != null)
			objeto.put("DATA_FINAL", ValidacaoUtils.converterDateEmStringFormatoBanco(meta.getDATA_FINAL().toDate()));
		objeto.put("META_SUP_POSIT", meta.getMETA_SUP_POSIT());
		objeto.put("META_SUP_TICKETM", meta.getMETA_SUP_TICKETM());
		objeto.put("META_SUP_DESCRICAO", meta.getMETA_SUP_DESCRICAO());
		objeto.put("SUP_NOME", meta.getSUP_NOME());
		objeto.put("ID_META2_VEN", meta.getID_META2_VEN());
		objeto.put("COD_VEN", meta.getCOD_VEN());
		objeto.put("META_VEN_POSIT", meta.getMETA_VEN_POSIT());
		objeto.put("META_VEN_TICKETM", meta.getMETA_VEN_TICKETM());
		objeto.put("META_VEN_DESCRICAO", meta.getMETA_VEN_DESCRICAO());
		objeto.put("VEN_NOME", meta.getVEN_NOME());
		objeto.put("COD_FORN", meta.getCOD_FORN());
		objeto.put("ID_META2_FORN", meta.getID_META2_FORN());
		objeto.put("META_FORN_POSIT", meta.getMETA_FORN_POSIT());
		objeto.put("META_FORN_TICKETM", meta.getMETA_FORN_TICKETM());
		objeto.put("META_FORN_DESCRICAO", meta.getMETA_FORN_DESCRICAO());
		objeto.put("FORN_NOME", meta.getFORN_NOME());
		objeto.put("COD_AGR", meta.getCOD_AGR());
		objeto.put("ID_META2_AGRUPADOR_PROD", meta.getID_META2_AGRUPADOR_PROD());
		objeto.put("META_AGRUPADOR_PROD_POSIT", meta.getMETA_AGRUPADOR_PROD_POSIT());
		objeto.put("META_AGRUPADOR_PROD_TICKETM", meta.getMETA_AGRUPADOR_PROD_TICKETM());
		objeto.put("META_AGRUPADOR_PROD_DESCRICAO", meta.getMETA_AGRUPADOR_PROD_DESCRICAO());
		objeto.put("AG_NOME", meta.getAG_NOME());
		objeto.put("COD_GRUP", meta.getCOD_GRUP());
		objeto.put("ID_META2_GRUPO_PROD", meta.getID_META2_GRUPO_PROD());
		objeto.put("META_GRUPO_PROD_POSIT", meta.getMETA_GRUPO_PROD_POSIT());
		objeto.put("META_GRUPO_PROD_TICKETM", meta.getMETA_GRUPO_PROD_TICKETM());
		objeto.put("META_GRUPO_PROD_DESCRICAO", meta.getMETA_GRUPO_PROD_DESCRICAO());
		objeto.put("GRUPO_NOME", meta.getGRUPO_NOME());
		objeto.put("TIPO", meta.getTIPO());

		// CONFLICT_REPLACE is passed so that writing a goal whose key already exists replaces that
		// row instead of failing.
		return BancoDeDados.update("META2", null, objeto, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Builds the period list: an optional "Metas em andamento" entry first, then one entry per
	 * distinct start/end date pair, and always "Todas Metas" last.
	 */
	public static ArrayList<KeyValue> datas() {
		ArrayList<KeyValue> datas = new ArrayList<KeyValue>();

		// Grouping on the exact pair gives one row per period, and NR_METAS counts the goals
		// sharing it; rows missing either date are left out.
		String sql = "SELECT DATA_INICIAL, DATA_FINAL, COUNT(ID) AS NR_METAS "
				   + "  FROM META2 "
				   + "  WHERE DATA_INICIAL IS NOT NULL AND DATA_FINAL IS NOT NULL "
		    	   + "  GROUP BY DATA_INICIAL, DATA_FINAL";
		
		
		Cursor c = BancoDeDados.query(sql);
		
		if (c != null) {
			for (boolean next = c.moveToFirst(); next; next = c.moveToNext()) {
				
				// Only the first ten characters of each stored date are kept, dropping any time
				// part before the text is parsed back into a Date.
				String sDataInicial = c.getString(c.getColumnIndex("DATA_INICIAL")).substring(0, 10);
				String sDataFinal = c.getString(c.getColumnIndex("DATA_FINAL")).substring(0, 10);
				
				// The label shows day and month only, so a period from 1 March to 31 March appears
				// as "De 01/03 até 31/03".
				SimpleDateFormat formatador = new SimpleDateFormat("dd/MM");      
				String sDataInicialFormatada = formatador.format(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(sDataInicial));
				String sDataFinalFormatada = formatador.format(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(sDataFinal));
				
				KeyValue kv = new KeyValue();
				kv.key = "De " + sDataInicialFormatada + " até " + sDataFinalFormatada;
				
				// The value joins the two ten-character dates with ";" so a caller can split it
				// back into start and end.
				kv.value = sDataInicial + ";" + sDataFinal;
				
				int qtMetas = c.getInt(c.getColumnIndex("NR_METAS"));
				
				// A period is listed only if at least one goal falls in it.
				if (qtMetas > 0)
					datas.add(kv);
			}
			c.close();
		}
		
		// Counts goals whose period contains today; grouping by period means the cursor has one
		// row per running period.
		Cursor em_andamento = BancoDeDados.query(
			" SELECT COUNT(ID) AS NR_METAS " +
			" FROM META2 " +
			" WHERE CURRENT_DATE BETWEEN DATA_INICIAL "+
			" AND DATA_FINAL " +
			" GROUP BY DATA_INICIAL, DATA_FINAL"
		);
		
		if (em_andamento != null)
			em_andamento.moveToFirst();
		
		// Only the first group's count is checked; getCount() > 0 guards against reading an empty
		// cursor when no period contains today.
		if (em_andamento != null && em_andamento.getCount() > 0 && em_andamento.getInt(em_andamento.getColumnIndex("NR_METAS")) > 0)
			datas.add(0, new KeyValue("Metas em andamento", "em_andamento"));
		
		// Added after the period entries, so it stays at the end even when the in-progress entry
		// was put at index 0.
		datas.add(new KeyValue("Todas Metas", "todas"));
		
		if (em_andamento != null)
			em_andamento.close();
		
		return datas;
	}
	
	/**
	 * Returns the logged-in seller's goals, each with its sales count, distinct customers and net
	 * value, sorted by goal type and then by description.
	 */
	public static ArrayList<Meta2> gerarRelatorio(LocalDate dataInicial, LocalDate dataFinal)
	{
		// Every filter starts from the current user's COD_FUNC, so only goals whose COD_VEN
		// matches it are reported.
		String sqlWhereDatas = " M.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "'";
		
		// With no dates given, only goals running today are reported.
		if (dataInicial == null && dataFinal == null) {
			sqlWhereDatas += " AND CURRENT_DATE BETWEEN M.DATA_INICIAL AND M.DATA_FINAL  ";
		} else if (dataInicial != null && dataFinal != null) {
			sqlWhereDatas += " AND M.DATA_INICIAL >= '" + ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial.toDate()) + "' ";
			sqlWhereDatas += " AND M.DATA_FINAL <= '" + ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinal.toDate()) + "' ";
		} else {
			// With one date given, only that bound is applied.
			if (dataInicial != null)
				sqlWhereDatas += " AND M.DATA_INICIAL >= '" + ValidacaoUtils.converterDateEmStringFormatoBanco(dataInicial.toDate()) + "' ";
			else
				sqlWhereDatas += " AND M.DATA_FINAL <= '" + ValidacaoUtils.converterDateEmStringFormatoBanco(dataFinal.toDate()) + "' ";
		}
			

		// Each goal is joined to the seller's orders dated inside the goal period, leaving out
		// billing types COM, TRO and BON and statuses PENDENTE and REJEITADO. ITN2 keeps an item
		// only if it fits the goal type: a FORN goal needs the product's supplier, AGRP its
		// grouping, GRP its group; other types accept any sold item. NR_VENDAS and POSITIVACAO
		// count distinct orders and customers having at least one kept item. GROUP BY M.ID gives
		// one row per goal.
		String sql = "SELECT M.ID, M.TIPO, "
			+ "             M.ID_META2_SUP, M.ID_SUPERVISOR, M.DATA_INICIAL, M.DATA_FINAL, M.META_SUP_POSIT, M.META_SUP_TICKETM, M.META_SUP_DESCRICAO, "
			+ "             M.SUP_NOME, "
			+ "             M.ID_META2_VEN, M.COD_VEN, M.META_VEN_POSIT, M.META_VEN_TICKETM, M.META_VEN_DESCRICAO, "
			+ "             M.VEN_NOME, "
			+ "             M.ID_META2_FORN, M.COD_FORN, M.META_FORN_POSIT, M.META_FORN_TICKETM, M.META_FORN_DESCRICAO, "
			+ "             M.FORN_NOME, "
			+ "             M.ID_META2_AGRUPADOR_PROD, M.COD_AGR, M.META_AGRUPADOR_PROD_POSIT, M.META_AGRUPADOR_PROD_TICKETM, "
			+ "             M.META_AGRUPADOR_PROD_DESCRICAO, "
			+ "             M.AG_NOME, "
			+ "             M.ID_META2_GRUPO_PROD, M.COD_GRUP, M.META_GRUPO_PROD_POSIT, M.META_GRUPO_PROD_TICKETM, "
			+ "             M.META_GRUPO_PROD_DESCRICAO, "
			+ "             M.GRUPO_NOME, "
			+ "             COUNT(DISTINCT CASE WHEN ITN2.ID_VENDA IS NOT NULL THEN CAB.ID_VENDA ELSE NULL END)  AS NR_VENDAS, "
			+ "             COUNT(DISTINCT CASE WHEN ITN2.ID_VENDA IS NOT NULL THEN CAB.COD_CLI ELSE NULL END)  AS POSITIVACAO, "
			+ "             SUM((ITN2.qtd * ITN2.preco - (ITN2.qtd * ITN2.preco * ITN2.DESC_PERC/100))) AS LIQUIDO "
			+ "      FROM META2 M "
			+ "        LEFT OUTER JOIN VENDA_CAB CAB ON (CAB.COD_VEN=M.COD_VEN "
			+ "                                      AND CAB.DATA_PEDIDO BETWEEN M.DATA_INICIAL AND M.DATA_FINAL "
			+ "                                      AND CAB.TIPO_FAT NOT IN ('COM','TRO','BON') "
			+ "                                      AND CAB.STATUS NOT IN ('PENDENTE', 'REJEITADO') ) "
			+ "        LEFT OUTER JOIN VENDA_ITN ITN ON (CAB.ID_VENDA = ITN.ID_VENDA AND ITN.TIPO = 'V') "
			+ "        LEFT OUTER JOIN PRODUTOS P_FORN ON (P_FORN.COD_PROD = ITN.COD_PROD AND P_FORN.COD_FORN = M.COD_FORN) "
			+ "        LEFT OUTER JOIN AGRUP_PROD P_AG ON (P_AG.COD_PROD = ITN.COD_PROD AND P_AG.COD_AGR = M.COD_AGR) "
			+ "        	LEFT OUTER JOIN PRODUTOS  P_GP ON (P_GP.COD_PROD = ITN.COD_PROD AND P_GP.COD_GRUP = M.COD_GRUP) "
			+ "        	LEFT OUTER JOIN GRUPOS P_GRP ON (P_GRP.COD_GRUP = P_GP.COD_GRUP) "
			+ "        LEFT OUTER JOIN VENDA_ITN ITN2 ON (ITN2.ID_VENDA_ITN = ITN.ID_VENDA_ITN "
			+ "                                        AND (P_FORN.COD_PROD IS NOT NULL OR M.TIPO != 'FORN') "
			+ "                                       AND (P_AG.COD_PROD IS NOT NULL OR M.TIPO != 'AGRP') "
			+ "                                        AND (P_GP.COD_GRUP IS NOT NULL OR M.TIPO != 'GRP') "
			+ "                                           ) "
			+ "     WHERE " + sqlWhereDatas
			+ "     GROUP BY M.ID "
			+ "     ORDER BY CASE M.TIPO "
			+ "              WHEN 'SUP' THEN 0 "
			+ "              WHEN 'VEN' THEN 10 "
			+ "              WHEN 'FORN' THEN 20 "
			+ "              WHEN 'AGRP' THEN 30 "
			+ "              WHEN 'GRP' THEN 31 "
			+ "              ELSE 100 END, "
			+ "             M.META_VEN_DESCRICAO, "
			+ "              M.META_FORN_DESCRICAO, "
			+ "              M.META_AGRUPADOR_PROD_DESCRICAO, "
			+ "             M.META_GRUPO_PROD_DESCRICAO "
			+ "   ";
		
		Cursor c = BancoDeDados.query(sql);
		
		ArrayList<Meta2> metas = new ArrayList<Meta2>();
		
		if (c != null) {
			for (boolean next = c.moveToFirst(); next; next = c.moveToNext()) {
				Meta2 m = new Meta2();
				m.setID(c.getInt(c.getColumnIndex("ID")));
				m.setTIPO(c.getString(c.getColumnIndex("TIPO")));
				m.setID_META2_SUP(c.getInt(c.getColumnIndex("ID_META2_SUP")));
				m.setID_SUPERVISOR(c.getInt(c.getColumnIndex("ID_SUPERVISOR")));
				// The dates are checked for NULL first, because the stored text is parsed back
				// into a LocalDate.
				if (!c.isNull(c.getColumnIndex("DATA_INICIAL")))
					m.setDATA_INICIAL(new LocalDate(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_INICIAL")))));
				if (!c.isNull(c.getColumnIndex("DATA_FINAL")))
					m.setDATA_FINAL(new LocalDate(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(c.getColumnIndex("DATA_FINAL")))));
				m.setMETA_SUP_POSIT(c.getDouble(c.getColumnIndex("META_SUP_POSIT")));
				m.setMETA_SUP_TICKETM(c.getDouble(c.getColumnIndex("META_SUP_TICKETM")));
				m.setMETA_SUP_DESCRICAO(c.getString(c.getColumnIndex("META_SUP_DESCRICAO")));
				m.setSUP_NOME(c.getString(c.getColumnIndex("SUP_NOME")));
				m.setID_META2_VEN(c.getInt(c.getColumnIndex("ID_META2_VEN")));
				m.setCOD_VEN(c.getString(c.getColumnIndex("COD_VEN")));
				m.setMETA_VEN_POSIT(c.getDouble(c.getColumnIndex("META_VEN_POSIT")));
				m.setMETA_VEN_TICKETM(c.getDouble(c.getColumnIndex("META_VEN_TICKETM")));
				m.setMETA_VEN_DESCRICAO(c.getString(c.getColumnIndex("META_VEN_DESCRICAO")));
				m.setVEN_NOME(c.getString(c.getColumnIndex("VEN_NOME")));
				m.setCOD_FORN(c.getString(c.getColumnIndex("COD_FORN")));
				m.setID_META2_FORN(c.getInt(c.getColumnIndex("ID_META2_FORN")));
				m.setMETA_FORN_POSIT(c.getDouble(c.getColumnIndex("META_FORN_POSIT")));
				m.setMETA_FORN_TICKETM(c.getDouble(c.getColumnIndex("META_FORN_TICKETM")));
				m.setMETA_FORN_DESCRICAO(c.getString(c.getColumnIndex("META_FORN_DESCRICAO")));
				m.setFORN_NOME(c.getString(c.getColumnIndex("FORN_NOME")));
				m.setCOD_AGR(c.getString(c.getColumnIndex("COD_AGR")));
				m.setID_META2_AGRUPADOR_PROD(c.getInt(c.getColumnIndex("ID_META2_AGRUPADOR_PROD")));
				m.setMETA_AGRUPADOR_PROD_POSIT(c.getDouble(c.getColumnIndex("META_AGRUPADOR_PROD_POSIT")));
				m.setMETA_AGRUPADOR_PROD_TICKETM(c.getDouble(c.getColumnIndex("META_AGRUPADOR_PROD_TICKETM")));
				m.setMETA_AGRUPADOR_PROD_DESCRICAO(c.getString(c.getColumnIndex("META_AGRUPADOR_PROD_DESCRICAO")));
				m.setAG_NOME(c.getString(c.getColumnIndex("AG_NOME")));
				m.setCOD_GRUP(c.getString(c.getColumnIndex("COD_GRUP")));
				m.setID_META2_GRUPO_PROD(c.getInt(c.getColumnIndex("ID_META2_GRUPO_PROD")));
				m.setMETA_GRUPO_PROD_POSIT(c.getDouble(c.getColumnIndex("META_GRUPO_PROD_POSIT")));
				m.setMETA_GRUPO_PROD_TICKETM(c.getDouble(c.getColumnIndex("META_GRUPO_PROD_TICKETM")));
				m.setMETA_GRUPO_PROD_DESCRICAO(c.getString(c.getColumnIndex("META_GRUPO_PROD_DESCRICAO")));
				m.setGRUPO_NOME(c.getString(c.getColumnIndex("GRUPO_NOME")));
				m.setTIPO(c.getString(c.getColumnIndex("TIPO")));
				// LIQUIDO sums quantity times price less the percent discount for each kept item;
				// an item with qtd 2, preco 10 and DESC_PERC 5 adds 20 - 1 = 19.
				m.setLiquido(c.getDouble(c.getColumnIndex("LIQUIDO")));
				m.setNr_vendas(c.getInt(c.getColumnIndex("NR_VENDAS")));
				m.setPositivacao(c.getInt(c.getColumnIndex("POSITIVACAO")));
				
				// calcular runs after all fields are set and before the check below reads
				// getMetaPositivacao and getMetaTicketMedio.
				m.calcular();
				
				// Goals for which both of those values are zero or less are left out of the list.
				if (m.getMetaPositivacao() > 0 || m.getMetaTicketMedio() > 0)
					metas.add(m);
			}
		}
		
		if (c != null)
			c.close();
		
		return metas;
	}
	
	/**
	 * Removes every goal.
	 */
	public static void limpar() {
		BancoDeDados.execSQL("DELETE FROM META2");
		// Deleting the table's sqlite_sequence entry restarts any AUTOINCREMENT counter for META2,
		// so new rows get IDs from the start again.
		BancoDeDados.execSQL("DELETE FROM sqlite_sequence WHERE name='META2'");
	}
}
