/*
 * Reads and writes sale order item rows in the VENDA_ITN table through the BancoDeDados helper,
 * turning VendaItens beans into column values and cursor rows back into beans. The read queries
 * left-join PRODUTOS to attach product details such as description, price columns and status
 * flags, and getVendaItens can also join VENDA_CAB to filter by COD_BORD. The delete methods
 * remove items by key, by combo, by volume discount, by promotion header or by type, and one
 * static method removes duplicated 'B' items. Every statement is built by string concatenation,
 * with text values passed through ValidacaoUtils.adicionarAspasSimples or through escaparAspas,
 * which doubles single quotes. getItemPorProduto takes the order id from Global.getGlobal().venda,
 * so that shared state must be set before it is called.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.PromocaoITN;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

/**
 * Has no fields; every method works directly on the database through the static BancoDeDados
 * calls.
 */
public class DBVendaItens {

    /**
     * Copies each stored field of the item into ContentValues keyed by column name and passes them
     * to BancoDeDados.update with SQLiteDatabase.CONFLICT_REPLACE, returning its result unchanged.
     * Product details that the readers fill from PRODUTOS, such as description, image and status,
     * are not written. The column names used here must match the ones read back in getVendaItens
     * and getItemPorProduto.
     */
    public long gravarVendaItens(VendaItens item) {
        ContentValues values = new ContentValues();
        // An ID of zero or less marks an item that is not stored yet, so the key column is left
        // out rather than written with that value. A positive ID is written, and CONFLICT_REPLACE
        // makes SQLite replace a row whose unique key collides, such as a row with the same
        // ID_VENDA_ITN if that column is the key.
        if (item.getID() > 0)
            values.put("ID_VENDA_ITN", item.getID());
        values.put("ID_VENDA", item.getID_VENDA_CAB());
        values.put("COD_PROD", item.getCOD_PROD());
        values.put("ITEM", item.getITEM());
        values.put("QTD", item.getQTD());
        values.put("QTD_02", item.getQTD_02());
        values.put("PRECO", item.getPRECO());
        values.put("DESC_PERC", item.getDESC_PERC());
        values.put("DESC_VALOR", item.getDESC_VALOR());
        values.put("VERBA", item.getVERBA());
        values.put("PRECO_TABELA", item.getPRECO_TABELA());
        values.put("PRECO_VERBA", item.getPRECO_VERBA());
        values.put("PRECO_PRODUTO", item.getPRECO_PRODUTO());
        values.put("ID_PROMOCAO_ITN", item.getID_PROMOCAO_ITN());
        values.put("TIPO", item.getTIPO());
        values.put("ID_COMBO_ITN", item.getID_COMBO_ITN());
        values.put("ID_COMBO", item.getID_COMBO());
        values.put("P1", item.getP1());
        values.put("P2", item.getP2());
        values.put("P3", item.getP3());
        values.put("P4", item.getP4());
        values.put("P5", item.getP5());
        values.put("P6", item.getP6());
        values.put("P7", item.getP7());
        values.put("P8", item.getP8());
        values.put("GERAR_VERBA", item.getGERAR_VERBA());
        values.put("DESCONTO_VOLUME", item.getDESCONTO_VOLUME());
        values.put("COMISSAO_PROD", item.getCOMISSAO_PROD());
        values.put("TABELA_ITEM", item.getTABELA_ITEM());

        values.put("BON_AUTO", item.getBON_AUTO());
        values.put("ID_DESCONTO_VOLUME", item.getID_DESCONTO_VOLUME());

        long retorno = BancoDeDados.update("VENDA_ITN", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return retorno;

    }

    /**
     * Builds the WHERE clause only from the arguments that are set: ID_VENDA above zero, and
     * COD_BORD, COD_PROD and TIPO when they are non-null and non-empty. Zero, null or empty adds
     * no condition, so a call with every argument unset returns every item row. The method returns
     * an empty list, not null, when the cursor is null or has no rows.
     */
    public ArrayList<VendaItens> getVendaItens(int ID_VENDA, String COD_BORD, String COD_PROD, String TIPO) {
        ArrayList<VendaItens> lista = new ArrayList<VendaItens>();

        // The always-true "1=1" keeps the clause valid when no filter is added and lets each
        // filter begin with AND.
        String FILTRO = "1=1 ";
        if (ID_VENDA > 0)
            FILTRO += " AND ITN.ID_VENDA = " + ID_VENDA;

        boolean AGRUPAR = false;
        // COD_BORD is read through the VND alias, so setting the flag also makes the query add the
        // VENDA_CAB join. Without that join the condition would name an alias the query does not
        // define.
        if (COD_BORD != null && !COD_BORD.isEmpty()) {
            FILTRO += " AND VND.COD_BORD = " + ValidacaoUtils.adicionarAspasSimples(COD_BORD);
            AGRUPAR = true;
        }

        if (COD_PROD != null && !COD_PROD.isEmpty())
            FILTRO += " AND ITN.COD_PROD = " + ValidacaoUtils.adicionarAspasSimples(COD_PROD);

        if (TIPO != null && !TIPO.isEmpty())
            FILTRO += " AND ITN.TIPO = " + ValidacaoUtils.adicionarAspasSimples(TIPO);

        String AGRUPAMENTO = AGRUPAR ? "  LEFT OUTER JOIN VENDA_CAB VND ON (VND.ID_VENDA= ITN.ID_VENDA)" : "";


        // Product columns are aliased as VERBA_PROD, PROD_SIT, PROD_EXT and PROD_APENAS_COM_NOTA
        // so the getColumnIndex lookups below pick the product value; VERBA_PROD in particular
        // stays apart from ITN.VERBA, which ITN.* already returns. The left join keeps item rows
        // with no matching product, whose PRD columns are then NULL. Sorting by TIPO descending,
        // then ID_COMBO, then ITEM keeps items of one type and one combo next to each other.
        String SQL = "SELECT ITN.*, PRD.DESCRICAO" +
                ", PRD.IMAGEM, PRD.DESC_MAX" +
                ", PRD.PREC_V_01, PRD.PREC_V_02" +
                ", PRD.PREC_V_03, PRD.PREC_V_04" +
                ", PRD.PREC_V_05, PRD.BONIFICA" +
                ", PRD.PERMITE_TROCA, PRD.VERBA AS VERBA_PROD" +
                ", PRD.SITUACAO AS PROD_SIT" +
                ", PRD.EXTINTO AS PROD_EXT" +
                ", PRD.APENAS_COM_NOTA AS PROD_APENAS_COM_NOTA " +
                "  FROM VENDA_ITN ITN " + AGRUPAMENTO +
                "  LEFT OUTER JOIN PRODUTOS PRD ON (ITN.COD_PROD = PRD.COD_PROD)  WHERE " + FILTRO +
                " ORDER BY ITN.TIPO DESC, ITN.ID_COMBO ASC, ITN.ITEM ASC";
        Cursor cursor = BancoDeDados.query(SQL);

        try {
            if (cursor != null) {
                // Column positions are resolved once, before the loop, and reused for every row.
                boolean isData = cursor.moveToFirst();
                int index_id_venda_itn = cursor.getColumnIndex("ID_VENDA_ITN");
                int index_id_venda = cursor.getColumnIndex("ID_VENDA");
                int index_item = cursor.getColumnIndex("ITEM");
                int index_cod_prod = cursor.getColumnIndex("COD_PROD");
                int index_preco = cursor.getColumnIndex("PRECO");
                int index_qtd = cursor.getColumnIndex("QTD");
                int index_qtd_02 = cursor.getColumnIndex("QTD_02");
                int index_desc_perc = cursor.getColumnIndex("DESC_PERC");
                int index_p1 = cursor.getColumnIndex("P1");
                int index_p2 = cursor.getColumnIndex("P2");
                int index_p3 = cursor.getColumnIndex("P3");
                int index_p4 = cursor.getColumnIndex("P4");
                int index_p5 = cursor.getColumnIndex("P5");
                int index_p6 = cursor.getColumnIndex("P6");
                int index_p7 = cursor.getColumnIndex("P7");
                int index_p8 = cursor.getColumnIndex("P8");
                int index_descricao = cursor.getColumnIndex("DESCRICAO");
                int index_apenas_com_nota = cursor.getColumnIndex("PROD_APENAS_COM_NOTA");
                int index_imagem = cursor.getColumnIndex("IMAGEM");
                int index_desc_max = cursor.getColumnIndex("DESC_MAX");
                int index_bonifica = cursor.getColumnIndex("BONIFICA");
                int index_permite_troca = cursor.getColumnIndex("PERMITE_TROCA");
                int index_prod_sit = cursor.getColumnIndex("PROD_SIT");
                int index_prod_ext = cursor.getColumnIndex("PROD_EXT");
                int index_verba_produto = cursor.getColumnIndex("VERBA_PROD");
                int index_verba = cursor.getColumnIndex("VERBA");
                int index_preco_tabela = cursor.getColumnIndex("PRECO_TABELA");
                int index_preco_verba = cursor.getColumnIndex("PRECO_VERBA");
                int index_preco_produto = cursor.getColumnIndex("PRECO_PRODUTO");
                int index_id_promocao_itn = cursor.getColumnIndex("ID_PROMOCAO_ITN");
                int index_tipo = cursor.getColumnIndex("TIPO");
                int index_id_combo_itn = cursor.getColumnIndex("ID_COMBO_ITN");
                int index_id_combo = cursor.getColumnIndex("ID_COMBO");
                int index_gerar_verba = cursor.getColumnIndex("GERAR_VERBA");
                int index_desconto_volume = cursor.getColumnIndex("DESCONTO_VOLUME");
                int index_comissao_prod = cursor.getColumnIndex("COMISSAO_PROD");
                int index_tabela_item = cursor.getColumnIndex("TABELA_ITEM");

                int index_bon_auto = cursor.getColumnIndex("BON_AUTO");
                int index_id_desconto_volume = cursor.getColumnIndex("ID_DESCONTO_VOLUME");


                // When the result is empty, moveToFirst returns false and the loop body never
                // runs.
                while (isData) {
                    VendaItens item = new VendaItens();

                    item.setID(cursor.getInt(index_id_venda_itn));
                    item.setID_VENDA_CAB(cursor.getInt(index_id_venda));
                    item.setITEM(cursor.getInt(index_item));
                    item.setCOD_PROD(cursor.getString(index_cod_prod));
                    item.setPRECO(cursor.getDouble(index_preco));
                    item.setQTD(cursor.getDouble(index_qtd));
                    item.setQTD_02(cursor.getDouble(index_qtd_02));
                    item.setDESC_PERC(cursor.getDouble(index_desc_perc));
                    item.setP1(cursor.getDouble(index_p1));
                    item.setP2(cursor.getDouble(index_p2));
                    item.setP3(cursor.getDouble(index_p3));
                    item.setP4(cursor.getDouble(index_p4));
                    item.setP5(cursor.getDouble(index_p5));
                    item.setP6(cursor.getDouble(index_p6));
                    item.setP7(cursor.getDouble(index_p7));
                    item.setP8(cursor.getDouble(index_p8));
                    item.setDesc_produto(cursor.getString(index_descricao));
                    item.setApenas_com_nota(cursor.getString(index_apenas_com_nota));
                    item.setImagem(cursor.getString(index_imagem));
                    item.setDesc_max(cursor.getDouble(index_desc_max));
                    item.setBonifica(cursor.getString(index_bonifica));
                    item.setPermite_troca(cursor.getString(index_permite_troca));
                    item.setSituacao(cursor.getString(index_prod_sit));
                    item.setExtinto(cursor.getString(index_prod_ext));
                    item.setVerba_produto(cursor.getDouble(index_verba_produto));
                    item.setVERBA(cursor.getDouble(index_verba));
                    item.setPRECO_TABELA(cursor.getDouble(index_preco_tabela));
                    item.setPRECO_VERBA(cursor.getDouble(index_preco_verba));
                    item.setPRECO_PRODUTO(cursor.getDouble(index_preco_produto));
                    item.setID_PROMOCAO_ITN(cursor.getInt(index_id_promocao_itn));
                    item.setTIPO(cursor.getString(index_tipo));
                    item.setID_COMBO_ITN(cursor.getInt(index_id_combo_itn));
                    item.setID_COMBO(cursor.getInt(index_id_combo));
                    item.setGERAR_VERBA(cursor.getString(index_gerar_verba));
                    item.setDESCONTO_VOLUME(cursor.getString(index_desconto_volume));
                    item.setCOMISSAO_PROD(cursor.getDouble(index_comissao_prod));
                    item.setTABELA_ITEM(cursor.getInt(index_tabela_item));

                    item.setBON_AUTO(cursor.getString(index_bon_auto));
                    item.setID_DESCONTO_VOLUME(cursor.getInt(index_id_desconto_volume));

                    lista.add(item);
                    isData = cursor.moveToNext();
                }
            }
        } finally {
            // The finally block closes the cursor even when building an item throws.
            if (cursor != null)
                cursor.close();
        }

        return lista;
    }

    /**
     * Deletes the single row with this ID_VENDA_ITN and returns true only when BancoDeDados.delete
     * reports a count above zero.
     */
    public boolean apagarVendaIten(VendaItens item) {
        long retorno = BancoDeDados.delete("VENDA_ITN", "ID_VENDA_ITN = " + item.getID(), null);
        return (retorno > 0);
    }

    /**
     * Removes every item of the same order that shares the item's ID_COMBO, so the whole combo
     * goes, not just the item passed in.
     */
    public boolean apagarCombo(VendaItens item) {
        long retorno = BancoDeDados.delete("VENDA_ITN", "ID_VENDA = " + item.getID_VENDA_CAB() + " AND ID_COMBO = " + item.getID_COMBO(), null);
        return (retorno > 0);
    }

    /**
     * Uses the same pattern keyed on ID_DESCONTO_VOLUME, removing all rows of the order that carry
     * this volume-discount id.
     */
    public boolean apagarDescontoVolume(VendaItens item) {
        long retorno = BancoDeDados.delete("VENDA_ITN", "ID_VENDA = " + item.getID_VENDA_CAB() + " AND ID_DESCONTO_VOLUME = " + item.getID_DESCONTO_VOLUME(), null);
        return (retorno > 0);
    }

    public boolean apagarPromocaoCab(VendaItens item) {

        PromocaoITN oPromocaoitem = DBPromocaoITN.getPromocaoITN(item.getID_PROMOCAO_ITN());
        if (oPromocaoitem != null
                && oPromocaoitem.getID_PROMOCAO_CAB() != 0) {

            String SQL = "SELECT ID_PROMOCAO_ITN FROM PROMOCAO_ITN" +
                    "         WHERE ID_PROMOCAO_CAB = " + oPromocaoitem.getID_PROMOCAO_CAB();
            Cursor cursor = BancoDeDados.query(SQL);

            long retorno = 0;
            try {
                boolean isData = cursor.moveToFirst();

                while (isData) {

                    // Delete counts are summed across all header lines, so one removed row is
                    // enough to make the result true.
                    retorno += BancoDeDados.delete("VENDA_ITN", "ID_VENDA = " + item.getID_VENDA_CAB()
                            + " AND ID_PROMOCAO_ITN = " + cursor.getInt(0), null);
                    isData = cursor.moveToNext();
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return (retorno > 0);
        } else {
            return false;
        }
    }

    /**
     * Removes all items of one order that have the given TIPO. escaparAspas doubles single quotes,
     * so a value such as O'K reaches the SQL as 'O''K'.
     */
    public boolean apagarItens(int ID_VENDA, String TIPO) {
        long retorno = BancoDeDados.delete("VENDA_ITN"
                , "ID_VENDA = " + ID_VENDA
                        + " AND TIPO = '" + escaparAspas(TIPO) + "'"
                , null);

        return (retorno > 0);
    }

    /**
     * Looks up one item of the current order for a product and type. A combo or volume-discount id
     * above zero must match exactly, while zero or less requires the column to be NULL or 0, so a
     * plain item never matches a combo or discount row. ID_PROMOCAO_ITN follows the same rule,
     * except that null leaves the promotion condition out entirely. The method returns null when
     * nothing matches, and when several rows match it reads only the first one.
     */
    public VendaItens getItemPorProduto(String COD_PROD, String TIPO, int ID_COMBO_ITN, int ID_DESCONTO_VOLUME, Integer ID_PROMOCAO_ITN) {

        VendaItens item = null;

        String FILTRO = " 1=1 ";
        FILTRO += " AND ID_VENDA = " + Global.getGlobal().venda.getID();

        FILTRO += "  AND ITN.COD_PROD = '" + escaparAspas(COD_PROD) + "' ";

        FILTRO += "  AND ITN.TIPO = '" + escaparAspas(TIPO) + "'";

        if (ID_COMBO_ITN > 0)
            FILTRO += "  AND ITN.ID_COMBO_ITN = " + ID_COMBO_ITN;
        else
            FILTRO += "  AND (ITN.ID_COMBO_ITN IS NULL OR ITN.ID_COMBO_ITN = 0 )";

        if (ID_DESCONTO_VOLUME > 0)
            FILTRO += "  AND ITN.ID_DESCONTO_VOLUME = " + ID_DESCONTO_VOLUME;
        else
            FILTRO += "  AND (ITN.ID_DESCONTO_VOLUME IS NULL OR ITN.ID_DESCONTO_VOLUME = 0 )";

        if (ID_PROMOCAO_ITN != null){
            if (ID_PROMOCAO_ITN > 0)
                FILTRO += "  AND ITN.ID_PROMOCAO_ITN = " + ID_PROMOCAO_ITN;
            else
                FILTRO += "  AND (ITN.ID_PROMOCAO_ITN IS NULL OR ITN.ID_PROMOCAO_ITN = 0 )";
        }


        // Selects fewer product columns than getVendaItens. IMAGEM, BONIFICA and PERMITE_TROCA are
        // not read, so those fields keep whatever a new VendaItens holds.
        String SQL = "SELECT ITN.*, PRD.DESCRICAO" +
                ", PRD.DESC_MAX, PRD.VERBA AS VERBA_PROD" +
                ", PRD.SITUACAO AS PROD_SIT," +
                "                 PRD.EXTINTO AS PROD_EXT" +
                ", PRD.APENAS_COM_NOTA AS PROD_APENAS_COM_NOTA " +
                " FROM VENDA_ITN ITN " +
                "  LEFT OUTER JOIN PRODUTOS PRD ON (ITN.COD_PROD = PRD.COD_PROD) " +
                "  WHERE " + FILTRO;
        ArrayList<VendaItens> lista = new ArrayList<VendaItens>();

        Cursor cursor = BancoDeDados.query(SQL);
        // getCount is checked before moveToFirst, so an empty result leaves item null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            item = new VendaItens();

            item.setID(cursor.getInt(cursor.getColumnIndex("ID_VENDA_ITN")));
            item.setID_VENDA_CAB(cursor.getInt(cursor.getColumnIndex("ID_VENDA")));
            item.setITEM(cursor.getInt(cursor.getColumnIndex("ITEM")));
            item.setCOD_PROD(cursor.getString(cursor.getColumnIndex("COD_PROD")));
            item.setPRECO(cursor.getDouble(cursor.getColumnIndex("PRECO")));
            item.setQTD(cursor.getDouble(cursor.getColumnIndex("QTD")));
            item.setQTD_02(cursor.getDouble(cursor.getColumnIndex("QTD_02")));
            item.setDESC_PERC(cursor.getDouble(cursor.getColumnIndex("DESC_PERC")));
            item.setP1(cursor.getDouble(cursor.getColumnIndex("P1")));
            item.setP2(cursor.getDouble(cursor.getColumnIndex("P2")));
            item.setP3(cursor.getDouble(cursor.getColumnIndex("P3")));
            item.setP4(cursor.getDouble(cursor.getColumnIndex("P4")));
            item.setP5(cursor.getDouble(cursor.getColumnIndex("P5")));
            item.setP6(cursor.getDouble(cursor.getColumnIndex("P6")));
            item.setP7(cursor.getDouble(cursor.getColumnIndex("P7")));
            item.setP8(cursor.getDouble(cursor.getColumnIndex("P8")));
            item.setDesc_produto(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            item.setApenas_com_nota(cursor.getString(cursor.getColumnIndex("PROD_APENAS_COM_NOTA")));
            item.setVERBA(cursor.getDouble(cursor.getColumnIndex("VERBA")));
            item.setVerba_produto(cursor.getDouble(cursor.getColumnIndex("VERBA_PROD")));
            item.setPRECO_TABELA(cursor.getDouble(cursor.getColumnIndex("PRECO_TABELA")));
            item.setPRECO_VERBA(cursor.getDouble(cursor.getColumnIndex("PRECO_VERBA")));
            item.setPRECO_PRODUTO(cursor.getDouble(cursor.getColumnIndex("PRECO_PRODUTO")));
            item.setID_PROMOCAO_ITN(cursor.getInt(cursor.getColumnIndex("ID_PROMOCAO_ITN")));
            item.setDesc_max(cursor.getDouble(cursor.getColumnIndex("DESC_MAX")));
            item.setSituacao(cursor.getString(cursor.getColumnIndex("PROD_SIT")));
            item.setExtinto(cursor.getString(cursor.getColumnIndex("PROD_EXT")));
            item.setTIPO(cursor.getString(cursor.getColumnIndex("TIPO")));
            item.setID_COMBO_ITN(cursor.getInt(cursor.getColumnIndex("ID_COMBO_ITN")));
            item.setID_COMBO(cursor.getInt(cursor.getColumnIndex("ID_COMBO")));
            item.setGERAR_VERBA(cursor.getString(cursor.getColumnIndex("GERAR_VERBA")));
            item.setDESCONTO_VOLUME(cursor.getString(cursor.getColumnIndex("DESCONTO_VOLUME")));
            item.setCOMISSAO_PROD(cursor.getDouble(cursor.getColumnIndex("COMISSAO_PROD")));
            item.setTABELA_ITEM(cursor.getInt(cursor.getColumnIndex("TABELA_ITEM")));

            item.setBON_AUTO(cursor.getString(cursor.getColumnIndex("BON_AUTO")));
            item.setID_DESCONTO_VOLUME(cursor.getInt(cursor.getColumnIndex("ID_DESCONTO_VOLUME")));
        }
        if (cursor != null)
            cursor.close();

        return item;
    }


    /**
     * Removes duplicate 'B' items in orders whose TIPO_FAT is not 'BON'. A duplicate is two or
     * more rows with the same order, product, type, BON_AUTO and ID_DESCONTO_VOLUME. An id_venda
     * above zero limits the work to that order, while zero or less scans every order. Each pass
     * deletes only the highest ID_VENDA_ITN of each duplicate group, and the loop repeats until
     * the count query finds no group left. For copies 10, 11 and 12, the first pass deletes 12,
     * the second deletes 11, and the third finds no duplicates and stops.
     */
    public static void deletaBonificacoesDuplicadas(int id_venda){
        while(true) {
            StringBuilder sql = new StringBuilder();
            // sql holds the DELETE statement, while sqlDelete below holds the counting query; both
            // use the same join, filter and grouping, so they see the same duplicate groups.
            sql.append(("DELETE FROM VENDA_ITN WHERE ID_VENDA_ITN IN (SELECT MAX(VI.ID_VENDA_ITN) " +
                    " FROM VENDA_CAB V " +
                    " LEFT OUTER JOIN VENDA_ITN VI ON (VI.ID_VENDA=V.ID_VENDA " +
                    "AND VI.TIPO='B') " +
                    " WHERE V.TIPO_FAT != 'BON' "));

            sql.append(id_venda > 0 ? " AND V.ID_VENDA=" + id_venda : " ");

            sql.append(" GROUP BY VI.ID_VENDA, VI.COD_PROD, VI.TIPO, VI.BON_AUTO, VI.ID_DESCONTO_VOLUME  " +
                    " HAVING COUNT(VI.ID_VENDA_ITN) > 1) ");

            StringBuilder sqlDelete = new StringBuilder();
            // Because of the left join, an order with no 'B' rows still yields one row with NULL
            // item columns. Its COUNT(VI.ID_VENDA_ITN) is 0, so HAVING > 1 leaves it out.
            sqlDelete.append("SELECT  VI.COD_PROD, VI.TIPO, COUNT(VI.ID_VENDA_ITN) " +
                    " FROM VENDA_CAB V  " +
                    "LEFT OUTER JOIN VENDA_ITN VI ON (VI.ID_VENDA=V.ID_VENDA " +
                    "AND VI.TIPO='B')  " +
                    "WHERE V.TIPO_FAT != 'BON' ");

            sqlDelete.append(id_venda > 0 ? " AND V.ID_VENDA=" + id_venda : " ");

            sqlDelete.append(" GROUP BY VI.ID_VENDA, VI.COD_PROD, VI.TIPO, VI.BON_AUTO, VI.ID_DESCONTO_VOLUME " +
                    " HAVING COUNT(VI.ID_VENDA_ITN) > 1");
            Cursor cCountDup = BancoDeDados.query(sqlDelete.toString());
            // Only the number of duplicate groups is used, and a count of zero ends the loop
            // before any further delete runs.
            int qtdDup = cCountDup.getCount();
            cCountDup.close();
            if (qtdDup <= 0)
                break;
            BancoDeDados.execSQL(sql.toString());

        }
    }

    /**
     * Overwrites TIPO on every item of the given order with the passed value, with its quotes
     * doubled; no other column changes and nothing is returned.
     */
    public void converterTipoItens(int id_venda, String tipo_ou_limpar){

        BancoDeDados.execSQL("UPDATE VENDA_ITN " +
                "SET  TIPO= '"+ escaparAspas(tipo_ou_limpar) +"'" +
                " WHERE ID_VENDA="+id_venda);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escaparAspas(String valor) {
        // A null value stays null, and a caller that concatenates it into SQL gets the text null
        // inside the quotes.
        return valor == null ? null : valor.replace("'", "''");
    }


}
