/*
 * Stores and reads payment-type rows in TIPOS_PAGAMENTO through BancoDeDados, alongside its two
 * link tables, TIPO_PAGAMENTO_FORM_PAG and TIPO_PAGAMENTO_FUNC. The filtered list builds one SQL
 * string by layering conditions for client, form code, function code and excluded types. It adds
 * each LEFT OUTER JOIN only when a condition uses that alias. atualizaBloqueios has to run after
 * the link tables are filled, because it sets BLOQ_COD_FORM and BLOQ_COD_FUNC to 'S' from whatever
 * rows they hold, and the list filter relies on those flags.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

public class DBTipoPagamento {

    /**
     * Inserts with CONFLICT_REPLACE, so a row that conflicts on a unique constraint replaces the
     * old one instead of failing; the returned long is whatever BancoDeDados.update gives back.
     */
    public long gravarTipoPagamento(TipoPagamento obj) {
        ContentValues valores = new ContentValues();

		valores.put("TIPO_FAT", obj.getTIPO_FAT());
		valores.put("DESCRICAO", obj.getDESCRICAO());
		valores.put("VALOR_MINIMO", obj.getVALOR_MINIMO());
		valores.put("TX_ACRESCIMO", obj.getTX_ACRESCIMO());
		valores.put("BLOQ_COD_FORM", obj.getBLOQ_COD_FORM());
		valores.put("BLOQ_COD_FUNC", obj.getBLOQ_COD_FUNC());
		valores.put("TIPO_PAG", obj.getTIPO_PAG());
		valores.put("VALIDA_LIMITE", obj.getVALIDA_LIMITE());
        return BancoDeDados.update("TIPOS_PAGAMENTO", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the row for tipoFat, or null when the cursor is null or has no rows; with a single
     * TIPO_FAT value the GROUP BY leaves at most one row, so the ORDER BY copied from the list
     * query has no effect here.
     */
    public TipoPagamento getTipoPagamento(String tipoFat){
        String where =	" 1=1 ";

		where += " AND TIPO_FAT='"+tipoFat+"'";

		String sql =
				 " SELECT T.*"
				+" FROM TIPOS_PAGAMENTO T" +
				" WHERE "+ where +
				" GROUP BY T.TIPO_FAT" +
				" ORDER BY CASE T.TIPO_FAT WHEN 'DIN' THEN 0 ELSE 1 END, T.TIPO_FAT";

		Cursor c = BancoDeDados.query(sql);
		TipoPagamento oTipoPagamento = null;
		if (c != null){
			if( c.moveToFirst()){
				oTipoPagamento = new TipoPagamento();

				// PREENCHE O OBJETO

				oTipoPagamento.setTIPO_FAT(c.getString(c.getColumnIndex("TIPO_FAT")));
				oTipoPagamento.setDESCRICAO(c.getString(c.getColumnIndex("DESCRICAO")));
				oTipoPagamento.setVALOR_MINIMO(c.getDouble(c.getColumnIndex("VALOR_MINIMO")));
				oTipoPagamento.setTX_ACRESCIMO(c.getDouble(c.getColumnIndex("TX_ACRESCIMO")));
				oTipoPagamento.setBLOQ_COD_FORM(c.getString(c.getColumnIndex("BLOQ_COD_FORM")));
				oTipoPagamento.setBLOQ_COD_FUNC(c.getString(c.getColumnIndex("BLOQ_COD_FUNC")));
				oTipoPagamento.setTIPO_PAG(c.getString(c.getColumnIndex("TIPO_PAG")));
				oTipoPagamento.setVALIDA_LIMITE(c.getString(c.getColumnIndex("VALIDA_LIMITE")));

			}else{ // Se não existe registros
				oTipoPagamento =  null;
			}
			c.close();
		}else{ // se o cursor estiver null
			oTipoPagamento = null;
		}
		return oTipoPagamento;
	}


    /**
     * Passes an empty exclusion list, so the longer overload adds no NOT IN clause.
     */
    public List<TipoPagamento> getTiposPagamento(final String codCli, boolean todos, final String codForm, final String codFunc){

        return getTiposPagamento(codCli, todos, codForm, codFunc, "");
    }

	public List<TipoPagamento> getTiposPagamento(final String codCli, boolean todos, final String codForm, final String codFunc,final String tiposNaoPermitidos){

		List<TipoPagamento> liTiposPag= new ArrayList<>();

		boolean bJoinTipoPagamentoFormPag = false;
		boolean bJoinTipoPagamentoFuncPag = false;
		boolean bJoinClientes = false;

		// The leading literal lets every appended code start with a comma and keeps the IN list
		// valid even when nothing is appended.
		String strTiposPagamentoRules = " 'XXX' ";
		if(!todos){
			// A non-empty TIPOS_PAGAMENTO_PADROES company setting wins over the fixed lists chosen
			// below by the Empresa.is... checks. Each comma-separated item is quoted as is,
			// without trimming, so "DIN,CAR" adds " , 'DIN' " and " , 'CAR' ".
			if(!Global.getGlobal().getEmpresa().getTIPOS_PAGAMENTO_PADROES().isEmpty())
			{
				for (String cod : Global.getGlobal().getEmpresa().getTIPOS_PAGAMENTO_PADROES().split(",")) {
					strTiposPagamentoRules+=" , '"+cod+"' ";
				}
			}
			else if(Empresa.isSAOLUIZ())
			{
				strTiposPagamentoRules+=" , 'CAD', 'DIN' ";
			}
			else if(Empresa.isSOL())
			{
				strTiposPagamentoRules+=" , 'DIN', 'TRO', 'COM', 'DEV', 'GAR', 'BON', 'CAR' ";
			}
			else if(Empresa.isVIAPLAST())
			{
				strTiposPagamentoRules+=" , 'DIN', 'TRO', 'COM', 'DEV', 'GAR', 'BON', 'CAR', 'DPB','CHQ' ";
			}
			else
			{
				strTiposPagamentoRules+=" , 'DIN', 'TRO', 'COM', 'DEV', 'GAR', 'BON' ";
			}
		}

		// An always-true start lets every later filter be appended with AND.
		String where = " 1=1 ";
		if(codCli!=null && !codCli.isEmpty()){
			if(Global.getGlobal().getEmpresa().getBLOQ_TIPO_PAG() != null) {
				// The client restriction applies only when BLOQ_TIPO_PAG is "S", and the client
				// code (parsed with default 0) is 90000 or less or the company validates new
				// clients. The client must also have CLI_TIPO_PAG rows, or the company must
				// validate clients without them. When it applies, a type passes if this client is
				// linked to it or its code is in the allowed list.
				if (Global.getGlobal().getEmpresa().getBLOQ_TIPO_PAG().equals("S") && (ValidacaoUtils.parseIntDef(codCli, 0) <= 90000 || Global.getGlobal().getEmpresa().clienteNovoValidaTipoPagamento()) && (DBCliTipoPag.listCount(codCli) != 0 || Global.getGlobal().getEmpresa().clienteSemTipoPagamentoValidaTipoPag(codCli))) {

					String filtroBloqTipoPag = " 1=1 ";

					// The test runs on each joined CLI_TIPO_PAG row, so a type passes when any of
					// its link rows belongs to this client; the duplicates that join creates are
					// collapsed later by GROUP BY T.TIPO_FAT.
					String strTipoPagClientes = " (C.COD_CLI='"+codCli+"' AND C.TIPO_FAT IS NOT NULL) ";

					filtroBloqTipoPag += " AND ("+strTipoPagClientes+
							" OR T.TIPO_FAT IN("+strTiposPagamentoRules+" ) ";

					filtroBloqTipoPag += ") ";

					where = filtroBloqTipoPag;
				}
			}

			if (codCli != null && !codCli.isEmpty()) {
				// OCULTA O TIPO DE PAGAMENTO 'DEPOSITO BANCÁRIO', 'CHEQUE' DO FILTRO CASO O BLOQ_DPB, BLOQ_CHQ DO CLIENTE NÃO SEJA "N"
				where += " AND (T.TIPO_FAT != 'DPB' OR CLI.BLOQ_DPB= 'N') ";
				where += " AND (T.TIPO_FAT != 'CHQ' OR CLI.BLOQ_CHQ= 'N') ";
				// The CLI alias used above exists only if this flag adds the CLIENTES join.
				bJoinClientes = true;
			}
		}

		if(!ValidacaoUtils.isNullOrEmpty(codForm)) {
			where += " AND (T.BLOQ_COD_FORM = 'N' OR FP.COD_FORM = '" + codForm + "'  ) ";
			bJoinTipoPagamentoFormPag = true;
		}

		if(!ValidacaoUtils.isNullOrEmpty(codFunc)) {
			where += " AND (T.BLOQ_COD_FUNC = 'N' OR FUNC.COD_FUNC = '" + codFunc + "'  ) ";
			bJoinTipoPagamentoFuncPag = true;
		}

		if(tiposNaoPermitidos!=null && !tiposNaoPermitidos.isEmpty()){
			where += " AND T.TIPO_FAT NOT IN ("+tiposNaoPermitidos+")";
		}

		// The CLIENTES join matches on the client code alone, so the same client row is attached
		// to every payment type. The extra rows from the joins are reduced to one per type by
		// GROUP BY. CASE gives 'DIN' the key 0 and every other type 1.
		String sql = " SELECT T.*" + " FROM TIPOS_PAGAMENTO T" + " LEFT OUTER JOIN CLI_TIPO_PAG C ON (T.TIPO_FAT=C.TIPO_FAT) "

				+ (bJoinTipoPagamentoFormPag ? "" +
				" LEFT OUTER JOIN TIPO_PAGAMENTO_FORM_PAG FP " +
				" ON (T.TIPO_FAT=FP.TIPO_FAT) " : "")

				+ (bJoinTipoPagamentoFuncPag ? "" +
				" LEFT OUTER JOIN TIPO_PAGAMENTO_FUNC FUNC " +
				" ON (T.TIPO_FAT=FUNC.TIPO_FAT) " : "")

				+ (bJoinClientes ? "" +
				" LEFT OUTER JOIN CLIENTES CLI " +
				" ON (CLI.COD_CLI='" + codCli + "' ) " : "")

				+ " WHERE " + where +
				" GROUP BY T.TIPO_FAT" +
				" ORDER BY CASE T.TIPO_FAT WHEN 'DIN' THEN 0 ELSE 1 END, T.TIPO_FAT";

		Cursor c = BancoDeDados.query(sql);
		if (c != null){
			// Reads from moveToFirst until moveToNext returns false, so an empty cursor adds
			// nothing.
			for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
                TipoPagamento oTipoPagamento = new TipoPagamento();

				// PREENCHE O OBJETO

				oTipoPagamento.setTIPO_FAT(c.getString(c.getColumnIndex("TIPO_FAT")));
				oTipoPagamento.setDESCRICAO(c.getString(c.getColumnIndex("DESCRICAO")));
				oTipoPagamento.setVALOR_MINIMO(c.getDouble(c.getColumnIndex("VALOR_MINIMO")));
				oTipoPagamento.setTX_ACRESCIMO(c.getDouble(c.getColumnIndex("TX_ACRESCIMO")));
				oTipoPagamento.setBLOQ_COD_FORM(c.getString(c.getColumnIndex("BLOQ_COD_FORM")));
				oTipoPagamento.setBLOQ_COD_FUNC(c.getString(c.getColumnIndex("BLOQ_COD_FUNC")));
				oTipoPagamento.setTIPO_PAG(c.getString(c.getColumnIndex("TIPO_PAG")));
				oTipoPagamento.setVALIDA_LIMITE(c.getString(c.getColumnIndex("VALIDA_LIMITE")));



				liTiposPag.add(oTipoPagamento);
			}
		}
		if (c != null) c.close();
		return liTiposPag;
	}/* FIM DA FUNCAO */

    public static void apagar() {
        BancoDeDados.execSQL("DELETE FROM TIPO_PAGAMENTO_FORM_PAG");
        BancoDeDados.execSQL("DELETE FROM TIPO_PAGAMENTO_FUNC");
        BancoDeDados.execSQL("DELETE FROM TIPOS_PAGAMENTO");
    }

    /**
     * Returns TIPO_PAG from the first matching row, or "" when there is no row or the column is
     * null.
     */
    public static String getTipoPagamentoTipoPag(String tipoFat){

        String sql =
                " SELECT TIPO_PAG" +
                        " FROM TIPOS_PAGAMENTO" +
                        " WHERE TIPO_FAT = '"+tipoFat+"' ";

        Cursor c = BancoDeDados.query(sql);
        String tipoPag = null;
        if (c.moveToFirst()) {
            tipoPag = c.getString(0);
        }
        c.close();

        return tipoPag != null ? tipoPag : "";
    }

    /**
     * Sets BLOQ_COD_FORM to 'S' on each type with at least one TIPO_PAGAMENTO_FORM_PAG link, then
     * does the same for BLOQ_COD_FUNC from TIPO_PAGAMENTO_FUNC. It only ever writes 'S', so types
     * without links keep their current flag. For example, links for 'CHQ' and 'DPB' give the list
     * " 'XXX' , 'CHQ', 'DPB'".
     */
    public static void atualizaBloqueios() {

        String sqlTipoFormPac =
                " SELECT DISTINCT TIPO_FAT" +
                        " FROM TIPO_PAGAMENTO_FORM_PAG";

        Cursor c = BancoDeDados.query(sqlTipoFormPac);

        String cods = " 'XXX' ";
        for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
            cods += ", '"+c.getString(0)+"'";
        }

        BancoDeDados.execSQL(" UPDATE TIPOS_PAGAMENTO SET BLOQ_COD_FORM='S' WHERE TIPO_FAT IN ("+cods+")");

        c.close();

        String sqlTipoFunc =
                " SELECT DISTINCT TIPO_FAT" +
                        " FROM TIPO_PAGAMENTO_FUNC";

        Cursor c2 = BancoDeDados.query(sqlTipoFunc);

        // cods is reset so the function update does not inherit the form codes.
        cods = " 'XXX' ";
        for (boolean hasItem = c2.moveToFirst(); hasItem; hasItem = c2.moveToNext()) {
            cods += ", '"+c2.getString(0)+"'";
        }

        BancoDeDados.execSQL(" UPDATE TIPOS_PAGAMENTO SET BLOQ_COD_FUNC='S' WHERE TIPO_FAT IN ("+cods+")");

        c2.close();
    }
}
