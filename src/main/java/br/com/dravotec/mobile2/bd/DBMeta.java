/*
 * Stores, lists and clears sales targets kept in the METAS table of the app's local SQLite
 * database, always going through BancoDeDados. gravarMeta turns a Meta into column values and
 * writes it with the replace conflict rule. getMetas builds one large query that works out the
 * progress so far for each target the logged-in seller may see, using the sales tables VENDA_CAB,
 * VENDA_ITN and PRODUTOS. It then maps each row back to a Meta and derives whether the target was
 * reached, the payout and what is still missing. limparMetas empties the table. The only outside
 * state is the seller code read from Global while the query is built, so a user must be set there
 * before getMetas runs.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Meta;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds no instance fields; each method works directly on BancoDeDados, so any instance behaves
 * the same as any other.
 */
public class DBMeta {
	/**
	 * SQL text that removes every row of METAS, the same effect limparMetas gets through
	 * BancoDeDados.delete; the field is public, static and not final, so any code can read or
	 * reassign it.
	 */
	public static String APAGAR_TABELA_METAS = "DELETE FROM METAS";

	
	// Salva/atualiza uma meta

	public long gravarMeta(Meta meta) {

		// Each key is a METAS column name spelled as getMetas reads it back, so renaming one here
		// without changing the query breaks the round trip.
		ContentValues contentValues = new ContentValues();
		contentValues.put("ID", meta.getID());
		// ATINGIDA is stored and read back exactly as given; getMetas decides whether a target was
		// reached on its own, from VALOR_META and the computed progress, and never consults this
		// column.
		contentValues.put("ATINGIDA", meta.getATINGIDA());
		contentValues.put("COD_FORN", meta.getCOD_FORN());
		contentValues.put("COD_GRUP", meta.getCOD_GRUP());
		contentValues.put("COD_PROD", meta.getCOD_PROD());
		contentValues.put("COD_VEN", meta.getCOD_VEN());
		// Dates are turned into text in the database format, the same format getMetas parses back
		// with converterStringEmDateSemHoraFormatoBanco and that the query compares with
		// DATA_PEDIDO and with today's date.
		contentValues.put("DATA_FIM", ValidacaoUtils.converterDateEmStringFormatoBanco(meta.getDATA_FIM()));
		contentValues.put("DATA_INI", ValidacaoUtils.converterDateEmStringFormatoBanco(meta.getDATA_INI()));
		contentValues.put("DESCRICAO", meta.getDESCRICAO());
		contentValues.put("ID_META", meta.getID_META());
		contentValues.put("OBS", meta.getOBS());
		contentValues.put("OCULTAR", meta.getOCULTAR());
		contentValues.put("SUBMETA", meta.getSUBMETA());
		contentValues.put("TIPO_META", meta.getTIPO_META());
		contentValues.put("TIPO_REM", meta.getTIPO_REM());
		// VALOR is the payout figure that getMetas uses either as a flat amount or per unit, while
		// VALOR_META is the amount to reach; swapping the two changes both the reached flag and
		// the payout.
		contentValues.put("VALOR", meta.getVALOR());
		contentValues.put("VALOR_META", meta.getVALOR_META());

		// Passes SQLiteDatabase.CONFLICT_REPLACE as the conflict algorithm, under which SQLite
		// deletes a row clashing on a unique or primary key and inserts the new one; the long
		// returned is whatever BancoDeDados.update reports.
		return BancoDeDados.update("METAS", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
	}


	/**
	 * Returns the targets the current seller should see, each filled with progress, payout and
	 * shortfall. A target is visible when COD_VEN is '000' (every seller) or the user's own
	 * COD_FUNC, data_ini is not after today, data_fim is no earlier than two days ago, and OCULTAR
	 * is null or anything other than 'S'. Rows are ordered by the second select column, DESCRICAO.
	 * The seller code is inlined as a quoted literal in each of the 24 subqueries and in the outer
	 * WHERE.
	 */
	public List<Meta> getMetas() {
		SimpleDateFormat sdf1;
		String data_atual = "";
		Calendar cal1 = new GregorianCalendar();
		// Shifts today back two days in the device's default time zone, which gives a grace
		// period: a target that ended yesterday is still listed, while one that ended three days
		// ago is not.
		cal1.add(Calendar.DAY_OF_MONTH, -2);
		sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// Formatted as yyyy-MM-dd and compared as text with M.data_fim in the outer WHERE.
		data_atual = sdf1.format(cal1.getTime());
		// VALOR_ATUAL depends on TIPO_META. For 'V' it is the sum over items of qtd*preco minus
		// qtd*preco*DESC_PERC/100; for example, 3 units at 10.00 with DESC_PERC 5 give 30 - 1.5 =
		// 28.5. For 'U' it is the sum of quantities, for 'P' the count of distinct clients, and
		// for 'C' the fixed 0.00. Any other code gives NULL. TIPO_REMU and TIPO are display labels
		// derived from TIPO_REM and TIPO_META. When no order qualifies, SUM yields NULL while
		// COUNT yields 0.
		String sql =  
				" SELECT M.id, M.descricao, M.data_ini, M.data_fim, M.tipo_meta, M.TIPO_REM, M.atingida, M.valor,     "
				+ " M.OBS, M.COD_VEN, M.COD_FORN, M.COD_GRUP, M.COD_PROD, M.SUBMETA, M.ID_META, M.VALOR_META, "
				+ "     CASE "
				+ "       WHEN M.tipo_rem = 'U' THEN 'Por Undidade' "
				+ "     ELSE "
				+ "       'Pela Meta' "
				+ "     END AS TIPO_REMU, "
				+ "     CASE "
				+ "       WHEN M.tipo_meta = 'V' THEN 'Valor da Venda' "
				+ "       WHEN M.tipo_meta = 'U' THEN 'Unid. Vendidas' "
				+ "       WHEN M.tipo_meta = 'P' THEN 'Positivação' "
				+ "       WHEN M.tipo_meta = 'C' THEN 'Clientes Novos' "
				+ "     ELSE "
				+ "       NULL "
				+ "     END AS TIPO, "
				+ "     CASE "
				+ "       WHEN M.tipo_meta = 'V' THEN "
				+ "          CASE "
				+ "             WHEN M.COD_FORN = '00000' THEN "
				+ "               CASE "
				+ "                 WHEN M.COD_GRUP = '00000' THEN "
				+ "                   CASE "
				+ "                       WHEN M.COD_PROD = '00000' THEN "
				+ "                        (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "')"
				+ "                      ELSE "
				+ "                        (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_PROD = M.COD_PROD) "
				+ "                   END "
				+ "                 ELSE "
				+ "                    CASE "
				+ "                        WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_GRUP = M.COD_GRUP) "
				+ "                       ELSE "
				+ "                         (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_PROD = M.COD_PROD AND P.COD_GRUP = M.COD_GRUP) "
				+ "                   END "
				+ "               END "
				+ "            ELSE "
				+ "               CASE "
				+ "                 WHEN M.COD_GRUP = '00000' THEN "
				+ "                   CASE "
				+ "                     WHEN M.COD_PROD = '00000' THEN "
				+ "                        (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN) "
				+ "                      ELSE "
				+ "                          (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_PROD = M.COD_PROD) "
				+ "                   END "
				+ "                 ELSE "
				+ "                   CASE "
				+ "                       WHEN M.COD_PROD = '00000' THEN "
				+ "                      (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_GRUP = M.COD_GRUP) "
				+ "                      ELSE "
				+ "                         (SELECT (SUM((I.qtd * I.preco) - (I.qtd * I.preco * I.DESC_PERC/100))) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_PROD = M.COD_PROD AND P.COD_GRUP = M.COD_GRUP) "
				+ "                   END "
				+ "                END "
				+ "           END "
				+ "        WHEN M.tipo_meta = 'U' THEN "
				+ "          CASE "
				+ "            WHEN M.COD_FORN = '00000' THEN "
				+ "               CASE "
				+ "                 WHEN M.COD_GRUP = '00000' THEN "
				+ "                   CASE "
				+ "                     WHEN M.COD_PROD = '00000' THEN "
				+ "                        (SELECT SUM(I.qtd) "
				+ "                          FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "') "
				+ "                      ELSE "
				+ "                          (SELECT SUM(I.qtd) "
				+ "                          FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                           AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_PROD = M.COD_PROD) "
				+ "                   END "
				+ " "
				+ "                 ELSE "
				+ "                     CASE "
				+ "                      WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT SUM(I.qtd) "
				+ "                           FROM VENDA_CAB V "
				+ "                               LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_GRUP = M.COD_GRUP) "
				+ "                       ELSE "
				+ "                          (SELECT SUM(I.qtd) "
				+ "                           FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_PROD = M.COD_PROD AND P.COD_GRUP = M.COD_GRUP) "
				+ "                   END "
				+ "               END "
				+ " "
				+ "            ELSE "
				+ "               CASE "
				+ "                 WHEN M.COD_GRUP = '00000' THEN "
				+ "                    CASE "
				+ "                       WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT SUM(I.qtd) "
				+ "                           FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN) "
				+ "                      ELSE "
				+ "                         (SELECT SUM(I.qtd) "
				+ "                          FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_PROD = M.COD_PROD) "
				+ "                   END "
				+ "                 ELSE "
				+ "                   CASE "
				+ "                       WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT SUM(I.qtd) "
				+ "                          FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_GRUP = M.COD_GRUP) "
				+ "                      ELSE "
				+ "                         (SELECT SUM(I.qtd) "
				+ "                          FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                          WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_PROD = M.COD_PROD AND P.COD_GRUP = M.COD_GRUP) "
				+ "                   END "
				+ "                END "
				+ "           END "
				+ "        WHEN M.tipo_meta = 'P' THEN "
				+ "          CASE  "
				+ "              WHEN M.COD_FORN = '00000' THEN "
				+ "                CASE  "
				+ "                   WHEN M.COD_GRUP = '00000' THEN "
				+ "                    CASE  "
				+ "                       WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                           FROM VENDA_CAB V "
				+ "                               LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "') "
				+ "                      ELSE "
				+ "                           (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                            FROM VENDA_CAB V "
				+ "                               LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_PROD = M.COD_PROD) "
				+ "                   END "
				+ " "
				+ "                 ELSE "
				+ "                     CASE "
				+ "                     WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                           FROM VENDA_CAB V "
				+ "                               LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_GRUP = M.COD_GRUP) "
				+ "                       ELSE "
				+ "                         (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                           FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                            WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_PROD = M.COD_PROD AND P.COD_GRUP = M.COD_GRUP) "
				+ "                   END "
				+ "               END "
				+ " "
				+ "            ELSE "
				+ "               CASE "
				+ "                 WHEN M.COD_GRUP = '00000' THEN "
				+ "                    CASE "
				+ "                      WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                           FROM VENDA_CAB V "
				+ "                               LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN) "
				+ "                      ELSE "
				+ "                          (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                           FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_PROD = M.COD_PROD) "
				+ "                   END "
				+ " "
				+ "                 ELSE "
				+ "                   CASE "
				+ "                       WHEN M.COD_PROD = '00000' THEN "
				+ "                         (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                           FROM VENDA_CAB V "
				+ "                              LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ( 'BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_GRUP = M.COD_GRUP) "
				+ "                      ELSE "
				+ "                         (SELECT COUNT(distinct(V.cod_cli)) "
				+ "                          FROM VENDA_CAB V "
				+ "                             LEFT OUTER JOIN VENDA_ITN I ON (I.ID_VENDA = V.ID_VENDA) "
				+ "                             LEFT OUTER JOIN PRODUTOS P ON (P.cod_prod = I.cod_prod) "
				+ "                           WHERE V.DATA_PEDIDO >= M.data_ini AND V.DATA_PEDIDO <= M.data_fim "
				+ "                            AND V.TIPO_FAT NOT IN ('BON','TRO') "
				+ "                           AND  V.STATUS NOT IN ('PENDENTE','REJEITADO') "
				+ "                           AND V.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "' AND P.COD_FORN = M.COD_FORN AND P.COD_PROD = M.COD_PROD AND P.COD_GRUP = M.COD_GRUP) "
				+ "                   END "
				+ "               END "
				+ "           END "
				+ "         WHEN M.tipo_meta = 'C' THEN "
				+ "          0.00 "
				+ "      ELSE "
				+ "         NULL "
				+ "       END AS VALOR_ATUAL "
				+ "  FROM METAS M "
				+ "   WHERE ((M.COD_VEN = '000') or (M.COD_VEN = '" + Global.getGlobal().getUsuario().getCOD_FUNC() + "')) "
				+ "    AND M.data_fim >= '" + data_atual + "'"
				+ "    AND M.data_ini <= current_date "
				+ "    AND ((M.OCULTAR IS NULL) OR (M.OCULTAR <> 'S')) "
				+ " ORDER BY 2 "; 
		// apenas metas até x dias antes da data final e até o início da vigencia		
		
		
		
		List<Meta> lista = new ArrayList<Meta>();
		// Each subquery counts only this seller's orders dated from data_ini to data_fim
		// inclusive, with TIPO_FAT neither 'BON' nor 'TRO' and STATUS neither 'PENDENTE' nor
		// 'REJEITADO'. COD_FORN, COD_GRUP or COD_PROD equal to '00000' puts no limit on that
		// attribute. Any other value must match the item's PRODUTOS row, and the eight branches
		// per type cover every combination of the three. With all three at '00000', no PRODUTOS
		// column is tested, so the LEFT JOINs keep orders that have no items: a 'P' target still
		// counts their client, and their NULL amounts are skipped by SUM. With any filter set,
		// rows without a matching product drop out.
		Cursor cursor = BancoDeDados.query(sql);

		// A null cursor is treated as no rows: the loop is skipped and an empty list is returned.
		if (cursor != null) {
			// moveToFirst returns false on an empty result, so the body never runs; otherwise the
			// loop visits each row once, in the query's order.
			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
				Meta meta = new Meta();
				// Columns are found by name, so the selected METAS columns and the SQL aliases
				// TIPO_REMU, TIPO and VALOR_ATUAL must keep these names; getColumnIndex returns -1
				// for a name that is not in the result.
				meta.setID(cursor.getInt(cursor.getColumnIndex("ID")));
				meta.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
				meta.setVALOR_META(cursor.getDouble(cursor.getColumnIndex("VALOR_META")));
				meta.setVALOR(cursor.getDouble(cursor.getColumnIndex("VALOR")));
				meta.setID_META(cursor.getInt(cursor.getColumnIndex("ID_META")));
				meta.setATINGIDA(cursor.getString(cursor.getColumnIndex("ATINGIDA")));
				meta.setCOD_FORN(cursor.getString(cursor.getColumnIndex("COD_FORN")));
				meta.setCOD_GRUP(cursor.getString(cursor.getColumnIndex("COD_GRUP")));
				meta.setCOD_VEN(cursor.getString(cursor.getColumnIndex("COD_VEN")));
				meta.setCOD_PROD(cursor.getString(cursor.getColumnIndex("COD_PROD")));
				// Parses the text written by gravarMeta back into dates with no time part.
				meta.setDATA_FIM(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_FIM"))));
				meta.setDATA_INI(ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_INI"))));
				meta.setOBS(cursor.getString(cursor.getColumnIndex("OBS")));
				meta.setSUBMETA(cursor.getString(cursor.getColumnIndex("SUBMETA")));
				meta.setTIPO_REM(cursor.getString(cursor.getColumnIndex("TIPO_REM")));
				meta.setTIPO_META(cursor.getString(cursor.getColumnIndex("TIPO_META")));	
				// These three values come from computed columns of the query, not from data stored
				// in METAS.
				meta.setTipo_remu(cursor.getString(cursor.getColumnIndex("TIPO_REMU")));
				meta.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));			
				// VALOR_ATUAL is NULL when no sale qualifies for a 'V' or 'U' target, or when
				// TIPO_META is an unknown code; what getDouble returns for a NULL value is left to
				// the cursor implementation.
				meta.setValor_atual(cursor.getDouble(cursor.getColumnIndex("VALOR_ATUAL")));			
				
				// VERIFICAR SE A META FOI ATINGIDA
				if (meta.getVALOR_META() <= meta.getValor_atual()) {
					// Reached when progress equals or passes the target, so VALOR_META 100 with
					// VALOR_ATUAL exactly 100 already counts as "Sim".
					meta.setMeta_atingida("Sim");
					
					// verificar o tipo de remuneração
					if (meta.getTIPO_REM().equals("G")) {
						// TIPO_REM 'G' pays VALOR as a flat amount, whatever the size of the
						// overshoot. TIPO_REM must be non-null here, since equals is called on it.
						meta.setValor_remunerado(meta.getVALOR());
					} else {
						// Any other TIPO_REM pays VALOR per unit of progress, so VALOR 2.00 with
						// VALOR_ATUAL 150 pays 300.00. The query labels only 'U' as per unit, yet
						// every code except 'G' takes this branch.
						meta.setValor_remunerado(meta.getVALOR() * meta.getValor_atual());
					}
					// Nothing is left to reach, even when progress overshoots the target.
					meta.setValor_faltando(0.00);
					
				} else {
					// A target below its goal earns nothing, whatever TIPO_REM says.
					meta.setMeta_atingida("Não");
					meta.setValor_remunerado(0.00);
					// The shortfall is target minus progress, so VALOR_META 100 with VALOR_ATUAL
					// 60 leaves 40.00 to reach; this value is always positive on this branch.
					meta.setValor_faltando(meta.getVALOR_META() - meta.getValor_atual());
				}
				// fim verificar se meta foi atingida
				
				lista.add(meta);

			}
		}

		// Closed once every row has been copied into its own Meta, because the returned list keeps
		// no reference to the cursor.
		if (cursor != null) cursor.close();

		// A new ArrayList on each call, so changes the caller makes to it never reach the database
		// or other callers.
		return lista;
	}
	

	/**
	 * Empties METAS. getMetas then returns an empty list until gravarMeta writes targets again.
	 */
	public void limparMetas() {
		// The clause ' 1=1 ' is true for every row, and no arguments are bound because the clause
		// has no placeholders.
		BancoDeDados.delete("METAS", " 1=1 ", null);
	}

}
