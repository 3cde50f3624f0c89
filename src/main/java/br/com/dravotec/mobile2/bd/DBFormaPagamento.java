/*
 * Saves, queries and clears payment-method rows in the FORM_PAG table through static methods that
 * map each column to a FormaPagamento bean field of the same name. The main query method builds a
 * SQL WHERE clause step by step from the form code, the customer, the order type, the company code
 * and an exclusion list. It also reads company-wide flags from Global and Empresa. The other
 * lookups delegate to it with empty arguments, so each filter applies only when its argument is
 * filled in. Results are grouped to one row per form and ordered with descriptions containing
 * VISTA first.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

public class DBFormaPagamento {

    private DBFormaPagamento() {
    }

    /**
     * Copies every bean field into a column of the same name and passes
     * SQLiteDatabase.CONFLICT_REPLACE as the conflict rule, so a row clashing on a unique key
     * replaces the stored one. It returns whatever BancoDeDados.update returns.
     */
    public static long gravarFormaPagemento(FormaPagamento formaPagamento) {

        ContentValues valores = new ContentValues();
        valores.put("COD_FORM", formaPagamento.getCOD_FORM());
        valores.put("DESCRICAO", formaPagamento.getDESCRICAO());
        valores.put("VERBA", formaPagamento.getVERBA());
        valores.put("TX_ACRESCIMO", formaPagamento.getTX_ACRESCIMO());
        valores.put("PARCELAS", formaPagamento.getPARCELAS());
        valores.put("TIPO", formaPagamento.getTIPO());
        valores.put("PRAZO_01", formaPagamento.getPRAZO_01());
        valores.put("PRAZO_02", formaPagamento.getPRAZO_02());
        valores.put("PRAZO_03", formaPagamento.getPRAZO_03());
        valores.put("PRAZO_04", formaPagamento.getPRAZO_04());
        valores.put("PRAZO_05", formaPagamento.getPRAZO_05());
        valores.put("PRAZO_06", formaPagamento.getPRAZO_06());
        valores.put("PRAZO_07", formaPagamento.getPRAZO_07());
        valores.put("PRAZO_08", formaPagamento.getPRAZO_08());
        valores.put("PRAZO_09", formaPagamento.getPRAZO_09());
        valores.put("PRAZO_10", formaPagamento.getPRAZO_10());
        valores.put("PRAZO_11", formaPagamento.getPRAZO_11());
        valores.put("PRAZO_12", formaPagamento.getPRAZO_12());
        valores.put("PRAZO_13", formaPagamento.getPRAZO_13());
        valores.put("PRAZO_14", formaPagamento.getPRAZO_14());
        valores.put("PRAZO_15", formaPagamento.getPRAZO_15());
        valores.put("PRAZO_16", formaPagamento.getPRAZO_16());
        valores.put("PRAZO_17", formaPagamento.getPRAZO_17());
        valores.put("PRAZO_18", formaPagamento.getPRAZO_18());
        valores.put("PRAZO_19", formaPagamento.getPRAZO_19());
        valores.put("PRAZO_20", formaPagamento.getPRAZO_20());
        valores.put("TIPO_USO", formaPagamento.getTIPO_USO());
        valores.put("VLR_MINIMO", formaPagamento.getVLR_MINIMO());
        valores.put("COF_CONDICAO", formaPagamento.getCOF_CONDICAO());
        valores.put("VENDA", formaPagamento.getVENDA());
        valores.put("TX_DESCONTO", formaPagamento.getTX_DESCONTO());
        valores.put("TABELA", formaPagamento.getTABELA());
        valores.put("TABELA2", formaPagamento.getTABELA2());
        valores.put("COD_EMP", formaPagamento.getCOD_EMP());
        // Dates are stored as text in the format ValidacaoUtils uses for the database, and
        // getFormasPagamento parses them back with the matching converter. A null date leaves its
        // key out of the values instead of passing null to the converter.
        if (formaPagamento.getDATA_VENCIMENTO()!=null) {
            valores.put("DATA_VENCIMENTO", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(formaPagamento.getDATA_VENCIMENTO()));
        }
        valores.put("CD_CONTA_BOLETO", formaPagamento.getCD_CONTA_BOLETO());
        if (formaPagamento.getDATA_VENCIMENTO2()!=null) {
            valores.put("DATA_VENCIMENTO2", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(formaPagamento.getDATA_VENCIMENTO2()));
        }

        return BancoDeDados.update("FORM_PAG", null, valores, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Looks up a single form by its code and returns null when no row matches. Only the code
     * filter is set, but the Lamar rule further down still applies, so a TABELA 6 form can come
     * back null for users other than "001". An empty code applies no code filter at all, so the
     * first form of the full ordered list is returned.
     */
    public static FormaPagamento getFormaPagamento(String codigoFormaPagamento) {
        List<FormaPagamento> formasPagamento = getFormasPagamento(codigoFormaPagamento, "", "", 0, "");
        if (formasPagamento.size() > 0) {
            return formasPagamento.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same query as the five-argument version, with no forms excluded.
     */
    public static List<FormaPagamento> getFormasPagamento(String filtro, String codigoCliente, String tipoPedido, int codigoEmpresa) {
        return getFormasPagamento(filtro, codigoCliente, tipoPedido, codigoEmpresa, "");
    }

    /**
     * filtro must not be null, because isEmpty is called on it directly. A non-empty filtro is
     * matched as an exact COD_FORM and skips the customer rules. codigoEmpresa 0 or below skips
     * the company filter. The list is empty, never null, when nothing matches.
     */
    public static List<FormaPagamento> getFormasPagamento(String filtro, String codigoCliente, String tipoPedido, int codigoEmpresa, String escludentes) {

        List<FormaPagamento> formasPagamento = new ArrayList<>();

        // The clause starts as an always-true condition so every later filter can be appended with
        // a leading AND.
        String condWhere = " 1=1 ";
        boolean formaTipoJoin = false;
        if (!filtro.isEmpty()) {
            // Single quotes are doubled so the value stays one SQL literal, e.g. A'B becomes
            // 'A''B'.
            condWhere += " AND F.COD_FORM='" + filtro.replace("'", "''") + "'";
        } else if (codigoCliente != null && !codigoCliente.isEmpty() && (Global.getGlobal().getEmpresa().getBLOQ_FORM_PAG()!=null && Global.getGlobal().getEmpresa().getBLOQ_FORM_PAG().equals("S"))) {

            // Fixed codes kept in the IN list whatever the customer links are. Unidos companies
            // get 'XXX' and '005'. Central companies get only 'XXX' on a CRE order type, and every
            // other case gets 'XXX' and '001'.
            String FORM_PAG_SEMPRE_DISPONIVEL =
                    (Empresa.isUNIDOS_VELA() || Empresa.isUNIDOS_SABAO()) ? " 'XXX' , '005' " :
                            (ValidacaoUtils.in(Empresa.isCENTRALDASCARNES(), Empresa.isCENTRALSM(), Empresa.isCENTRALSM_ATACADO())) && tipoPedido != null && tipoPedido.equals("CRE") ? " 'XXX' " :
                                    " 'XXX' , '001' ";

            // A customer code that parses above 90000, e.g. "90001", gets no restriction unless
            // the company setting requires new customers to be checked too.
            if (ValidacaoUtils.parseIntDef(codigoCliente, 0) > 90000 && !Global.getGlobal().getEmpresa().clienteNovoValidaFormaPagamento()) {
                condWhere = " 1=1 ";
            } else if (DBCliFormPag.listCount(codigoCliente) != 0 ||
                    (Global.getGlobal().getEmpresa().clienteSemFormaPagamentoValidaFormPag(codigoCliente))) {
                condWhere = " 1=1 " +
                        " AND ( 1=2 " +
                        " OR (C.COD_CLI='" + codigoCliente.replace("'", "''") + "' AND C.COD_FORM IS NOT NULL) " +
                        " OR F.COD_FORM IN (" + FORM_PAG_SEMPRE_DISPONIVEL + ") ";

                if (TipoPagamento.isBonificacao(tipoPedido)) {
                    condWhere += " OR F.DESCRICAO LIKE('%BONIFI%') ";
                } else if (TipoPagamento.isTroca(tipoPedido)) {
                    condWhere += " OR F.DESCRICAO LIKE('%TROCA%') ";
                }

                condWhere += "  ) ";

            } else {
                // A customer with no linked forms, for a company that does not require a check in
                // that case, sees every form.
                condWhere = " 1=1 ";
            }

        } else {
            condWhere = " 1=1 ";
        }

        // Retira as formas que não tem permissão para o perfil.
        if (!ValidacaoUtils.isNullOrEmpty(tipoPedido)) {
            // Keeps a form when the order type does not block forms (BLOQ_COD_FORM 'N') or when
            // the form has a link row for that type. The aliases T and LIG exist only in the joins
            // added when formaTipoJoin is true, so the flag must be set whenever this clause is
            // added.
            condWhere += " AND (T.BLOQ_COD_FORM = 'N' OR LIG.TIPO_FAT = '" + tipoPedido.replace("'", "''") + "'  ) ";
            formaTipoJoin = true;
        }

        // The text is inserted unchanged inside NOT IN, so the caller must pass a ready SQL list
        // of quoted codes, e.g. '002','003'.
        if (escludentes != null && !escludentes.isEmpty()) {
            condWhere += " AND F.COD_FORM NOT IN (" + escludentes + ")";
        }

        // For Aragão, TABELA is limited by whether the customer has a CNPJ or a CPF. The two sets
        // share 5 to 8, and bonus or exchange forms pass either way.
        if (Empresa.isARAGAO() && !ValidacaoUtils.isNullOrEmpty(codigoCliente)) {
            Cliente cliente = DBCliente.getCliente(codigoCliente);
            if (cliente != null && !ValidacaoUtils.isNullOrEmpty(cliente.getCOD_CLI())) {

                if (cliente.isCNPJ(true)) {
                    //CNPJ
                    condWhere += " AND (F.TABELA IN (1,2,5,6,7,8) OR (F.DESCRICAO LIKE('%BONIFI%') OR F.DESCRICAO LIKE('%TROCA%')) )";
                } else {
                    //CPF
                    condWhere += " AND (F.TABELA IN (3,4,5,6,7,8) OR (F.DESCRICAO LIKE('%BONIFI%') OR F.DESCRICAO LIKE('%TROCA%')) )";
                }

            }
        }

        // For Lamar, every user except code "001" loses the forms with TABELA 6.
        if (Empresa.isLAMAR() && !Global.getGlobal().getUsuario().getCOD_FUNC().equals("001")) {
            condWhere += " AND F.TABELA NOT IN (6) ";
        }

        // START Retira as formas de pagamentos que não são da empresa selecionada.
        if (codigoEmpresa > 0)
            condWhere = condWhere += " AND (COALESCE(F.COD_EMP,0)=0 OR F.COD_EMP=" + codigoEmpresa + " )";
        // END Retira as formas de pagamentos que não são da empresa selecionada.

        Cursor cursor = BancoDeDados.query("" +
                " SELECT F.* " +
                " FROM FORM_PAG F" +
                " LEFT OUTER JOIN CLI_FORM_PAG C ON (F.COD_FORM=C.COD_FORM) " +
                ((formaTipoJoin) ? " LEFT OUTER JOIN TIPOS_PAGAMENTO T " +
                        " ON (T.TIPO_FAT='" + tipoPedido.replace("'", "''") + "') " : "") +
                ((formaTipoJoin) ? " LEFT OUTER JOIN TIPO_PAGAMENTO_FORM_PAG LIG " +
                        " ON (F.COD_FORM=LIG.COD_FORM AND T.TIPO_FAT=LIG.TIPO_FAT) " : "") +
                " WHERE " + condWhere +
                " GROUP BY F.COD_FORM" +
                " ORDER BY CASE WHEN  F.DESCRICAO LIKE('%VISTA%') THEN 0 ELSE 1 END,  F.DESCRICAO");

        // The LEFT JOIN to CLI_FORM_PAG can return one row per customer link, so GROUP BY
        // F.COD_FORM reduces the result to one row per form. The CASE in ORDER BY puts
        // descriptions containing VISTA before the rest, and each part is sorted by description.
        if (cursor != null) {
            // moveToFirst returns false on an empty result, so the loop body never runs and the
            // list stays empty.
            for (boolean resultados = cursor.moveToFirst(); resultados; resultados = cursor.moveToNext()) {

                FormaPagamento formaPagamento = new FormaPagamento();

                // These columns are read without a null check, so the bean gets whatever the
                // cursor returns for a NULL value.
                formaPagamento.setCOD_FORM(cursor.getString(cursor.getColumnIndex("COD_FORM")));
                formaPagamento.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                formaPagamento.setVERBA(cursor.getDouble(cursor.getColumnIndex("VERBA")));
                formaPagamento.setTX_ACRESCIMO(cursor.getDouble(cursor.getColumnIndex("TX_ACRESCIMO")));
                formaPagamento.setPARCELAS(cursor.getInt(cursor.getColumnIndex("PARCELAS")));
                formaPagamento.setTABELA(cursor.getInt(cursor.getColumnIndex("TABELA")));
                formaPagamento.setTABELA2(cursor.getInt(cursor.getColumnIndex("TABELA2")));
                formaPagamento.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));

                // From here on, a setter runs only for non-null columns, so a NULL leaves the
                // bean's own default in place.
                if (!cursor.isNull(cursor.getColumnIndex("TIPO")))
                    formaPagamento.setTIPO(cursor.getString(cursor.getColumnIndex("TIPO")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_01")))
                    formaPagamento.setPRAZO_01(cursor.getInt(cursor.getColumnIndex("PRAZO_01")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_02")))
                    formaPagamento.setPRAZO_02(cursor.getInt(cursor.getColumnIndex("PRAZO_02")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_03")))
                    formaPagamento.setPRAZO_03(cursor.getInt(cursor.getColumnIndex("PRAZO_03")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_04")))
                    formaPagamento.setPRAZO_04(cursor.getInt(cursor.getColumnIndex("PRAZO_04")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_05")))
                    formaPagamento.setPRAZO_05(cursor.getInt(cursor.getColumnIndex("PRAZO_05")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_06")))
                    formaPagamento.setPRAZO_06(cursor.getInt(cursor.getColumnIndex("PRAZO_06")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_07")))
                    formaPagamento.setPRAZO_07(cursor.getInt(cursor.getColumnIndex("PRAZO_07")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_08")))
                    formaPagamento.setPRAZO_08(cursor.getInt(cursor.getColumnIndex("PRAZO_08")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_09")))
                    formaPagamento.setPRAZO_09(cursor.getInt(cursor.getColumnIndex("PRAZO_09")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_10")))
                    formaPagamento.setPRAZO_10(cursor.getInt(cursor.getColumnIndex("PRAZO_10")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_11")))
                    formaPagamento.setPRAZO_11(cursor.getInt(cursor.getColumnIndex("PRAZO_11")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_12")))
                    formaPagamento.setPRAZO_12(cursor.getInt(cursor.getColumnIndex("PRAZO_12")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_13")))
                    formaPagamento.setPRAZO_13(cursor.getInt(cursor.getColumnIndex("PRAZO_13")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_14")))
                    formaPagamento.setPRAZO_14(cursor.getInt(cursor.getColumnIndex("PRAZO_14")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_15")))
                    formaPagamento.setPRAZO_15(cursor.getInt(cursor.getColumnIndex("PRAZO_15")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_16")))
                    formaPagamento.setPRAZO_16(cursor.getInt(cursor.getColumnIndex("PRAZO_16")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_17")))
                    formaPagamento.setPRAZO_17(cursor.getInt(cursor.getColumnIndex("PRAZO_17")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_18")))
                    formaPagamento.setPRAZO_18(cursor.getInt(cursor.getColumnIndex("PRAZO_18")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_19")))
                    formaPagamento.setPRAZO_19(cursor.getInt(cursor.getColumnIndex("PRAZO_19")));

                if (!cursor.isNull(cursor.getColumnIndex("PRAZO_20")))
                    formaPagamento.setPRAZO_20(cursor.getInt(cursor.getColumnIndex("PRAZO_20")));

                if (!cursor.isNull(cursor.getColumnIndex("TIPO_USO")))
                    formaPagamento.setTIPO_USO(cursor.getString(cursor.getColumnIndex("TIPO_USO")));

                if (!cursor.isNull(cursor.getColumnIndex("VLR_MINIMO")))
                    formaPagamento.setVLR_MINIMO(cursor.getDouble(cursor.getColumnIndex("VLR_MINIMO")));

                if (!cursor.isNull(cursor.getColumnIndex("COF_CONDICAO")))
                    formaPagamento.setCOF_CONDICAO(cursor.getDouble(cursor.getColumnIndex("COF_CONDICAO")));

                if (!cursor.isNull(cursor.getColumnIndex("VENDA")))
                    formaPagamento.setVENDA(cursor.getString(cursor.getColumnIndex("VENDA")));

                if (!cursor.isNull(cursor.getColumnIndex("TX_DESCONTO")))
                    formaPagamento.setTX_DESCONTO(cursor.getDouble(cursor.getColumnIndex("TX_DESCONTO")));

                // Parsed with the converter that matches the write in gravarFormaPagemento.
                if (!cursor.isNull(cursor.getColumnIndex("DATA_VENCIMENTO")))
                    formaPagamento.setDATA_VENCIMENTO(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_VENCIMENTO"))));

                if (!cursor.isNull(cursor.getColumnIndex("CD_CONTA_BOLETO")))
                    formaPagamento.setCD_CONTA_BOLETO(cursor.getString(cursor.getColumnIndex("CD_CONTA_BOLETO")));

                if (!cursor.isNull(cursor.getColumnIndex("DATA_VENCIMENTO2")))
                    formaPagamento.setDATA_VENCIMENTO2(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(cursor.getString(cursor.getColumnIndex("DATA_VENCIMENTO2"))));


                formasPagamento.add(formaPagamento);
            }
        }
        // The cursor is closed after the loop has read all rows.
        if (cursor != null)
            cursor.close();


        return formasPagamento;
    }

    /**
     * Removes every payment form with no filter, regardless of company or customer links.
     */
    public static void apagarFormadePagamentos() {

        BancoDeDados.execSQL("DELETE FROM FORM_PAG");

    }


}
