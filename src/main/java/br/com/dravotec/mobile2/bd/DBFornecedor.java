/*
 * Reads and writes supplier rows in the local FORNECEDORES table through BancoDeDados.
 * gravarFornecedor upserts one supplier, getFornecedor loads one by code, and getFornecedores
 * builds its WHERE clause from the company flags in Global, the logged-in user and the city of the
 * current sale's client, so that global session state must be set before listing. Text values
 * spliced into SQL first go through escaparAspas, which doubles single quotes.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

public class DBFornecedor {

    public static String APAGAR_TABELA_FORNECEDORES = "DELETE FROM FORNECEDORES";

    /**
     * Maps the five supplier columns and writes them with SQLite's CONFLICT_REPLACE strategy, so a
     * row that clashes on a unique key replaces the stored one; the method returns whatever
     * BancoDeDados.update returns.
     */
    public long gravarFornecedor(Fornecedor f) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("COD_FORN", f.getCOD_FORN());
        initialValues.put("NOME_FAN", f.getNOME_FAN());
        initialValues.put("RAZAO_SOC", f.getRAZAO_SOC());
        initialValues.put("BLOQ_VENDEDOR", f.getBLOQ_VENDEDOR());
        initialValues.put("BLOQ_CIDADE", f.getBLOQ_CIDADE());

        return BancoDeDados.update("FORNECEDORES", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Fornecedor> getFornecedores(boolean pegarpelaCidade) {
        List<Fornecedor> fornec = new ArrayList<Fornecedor>();

        // Stays empty unless a sale with a client is active. Otherwise it holds the client's city
        // code left-padded to five digits, so 123 becomes 00123, the form compared against
        // FORN_CID.COD_CID.
        String codcli = "";
        if (Global.getGlobal().venda != null) {
            if (Global.getGlobal().venda.getCliente() != null) {
                codcli = ValidacaoUtils.lPad(Global.getGlobal().venda.getClienteCodCid(), 5, "0");
            }
        }

        // condição base - todos entram
        String wBase = " 1=1 ";

        // filtra pelo vendedor?
        String sqlINNERVendedor = "";
        if (Global.getGlobal().getEmpresa().getBLOQ_FORN_VEND().equals("S")) {

            // The LEFT JOIN keeps every supplier; V.COD_FUNC is non-null only when FORN_VEND links
            // the supplier to the current user.
            sqlINNERVendedor = "  LEFT OUTER JOIN FORN_VEND V ON (V.COD_FORN = F.COD_FORN AND V.COD_FUNC = '" + escaparAspas(Global.getGlobal().getUsuario().getCOD_FUNC()) + "') ";

            // vendedor generico
            if (ValidacaoUtils.isNullOrEmpty(codcli)) {
                wBase = " 1=1  AND (F.BLOQ_VENDEDOR = 'N' OR V.COD_FUNC IS NOT NULL) ";
            } // vendedor com cidade
            else {
                wBase = " 1=1  AND (F.BLOQ_VENDEDOR = 'N'           OR V.COD_FUNC IS NOT NULL           OR (SELECT FC.TODOS_VENDEDORES FROM FORN_CID FC WHERE FC.COD_FORN=F.COD_FORN and FC.COD_CID='" + escaparAspas(codcli) + "' ) = 'S' ) ";
            }

        }

        // filtra pela cidade?
        if (Global.getGlobal().getEmpresa().getBLOQ_FORN_CID().equals("S") && pegarpelaCidade) {
            // Applies only when the company blocks by city and the caller asks for it. A supplier
            // passes if BLOQ_CIDADE is null or 'N', or if FORN_CID lists it for codcli; with no
            // active sale codcli is empty, so the IN list looks up an empty city code.
            wBase = wBase + " AND ((COALESCE(F.BLOQ_CIDADE,'N') = 'N') OR (F.COD_FORN IN (SELECT COD_FORN FROM FORN_CID WHERE COD_CID = '" + escaparAspas(codcli) + "')))";

        }

        String sql = "SELECT F.* " +
                " FROM FORNECEDORES F " +
                sqlINNERVendedor +
                " WHERE " + wBase +
                " ORDER BY NOME_FAN";
        Cursor c = BancoDeDados.query(sql);

        if (c != null) {
            // The loop body never runs on an empty result, because moveToFirst returns false.
            for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                Fornecedor forn = new Fornecedor();

                forn.setCOD_FORN(c.getString(c.getColumnIndex("COD_FORN")));
                forn.setNOME_FAN(c.getString(c.getColumnIndex("NOME_FAN")));
                forn.setRAZAO_SOC(c.getString(c.getColumnIndex("RAZAO_SOC")));
                forn.setBLOQ_VENDEDOR(c.getString(c.getColumnIndex("BLOQ_VENDEDOR")));
                forn.setBLOQ_CIDADE(c.getString(c.getColumnIndex("BLOQ_CIDADE")));

                fornec.add(forn);

            }
        }

        if (c != null)
            c.close();
        return fornec;
    }

    public Fornecedor getFornecedor(String rep_codigo) {
        Fornecedor forn = new Fornecedor();

        // SQLite's LIKE matches ASCII letters case-insensitively, and any % or _ in the code acts
        // as a wildcard.
        String sql = "SELECT * FROM FORNECEDORES WHERE COD_FORN LIKE '" + escaparAspas(rep_codigo) + "'";

        Cursor c = BancoDeDados.query(sql);

        // When nothing matches, the method still returns the new, unfilled Fornecedor rather than
        // null, so callers must check its fields.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            forn.setCOD_FORN(c.getString(c.getColumnIndex("COD_FORN")));
            forn.setNOME_FAN(c.getString(c.getColumnIndex("NOME_FAN")));
            forn.setRAZAO_SOC(c.getString(c.getColumnIndex("RAZAO_SOC")));
            forn.setBLOQ_VENDEDOR(c.getString(c.getColumnIndex("BLOQ_VENDEDOR")));
            forn.setBLOQ_CIDADE(c.getString(c.getColumnIndex("BLOQ_CIDADE")));
        }

        if (c != null)
            c.close();
        return forn;
    }

    public void apagarFornecedores() {
        BancoDeDados.execSQL("DELETE FROM FORNECEDORES");

    }

    /**
     * Doubles single quotes so a value like D'Avila stays one SQL literal; String.valueOf turns a
     * null value into the text null.
     */
    private static String escaparAspas(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }
}
