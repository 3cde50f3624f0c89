/*
 * Represents a product grouping, identified by COD_AGR with a description, that reaches its member
 * products on demand. getProdutos loads Produto objects through DBProduto and getAgrupProds loads
 * the link records through DBAgrupProd, each once and then cached. menorValorPorTabela scans the
 * loaded products to find the lowest price in each of six price tables, computing all six together
 * on the first call and serving later calls from those cached minima. getKey and getValor give the
 * code and description to BaseModel.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBAgrupProd;
import br.com.dravotec.mobile2.bd.DBProduto;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AgrupadorProd extends BaseModel {

    private String COD_AGR;
    private String DESCRICAO;

    private ArrayList<AgrupProd> agrupProds;
    private ArrayList<Produto> produtos;

    private Double totalTabela1;
    private Double totalTabela2;
    private Double totalTabela3;
    private Double totalTabela4;
    private Double totalTabela5;
    private Double totalTabela6;

    /**
     * Cache of the lowest price per table; menorValorTabela1 being null is what marks the whole
     * set as not yet computed.
     */
    private Double menorValorTabela1;
    private Double menorValorTabela2;
    private Double menorValorTabela3;
    private Double menorValorTabela4;
    private Double menorValorTabela5;
    private Double menorValorTabela6;

    public AgrupadorProd(){}

    public AgrupadorProd(TJSONObject jo){
        setCOD_AGR(jo.getString("COD_AGR"));
        setDESCRICAO(jo.getString("DESCRICAO"));
    }

    public AgrupadorProd(JsonObject jo){
        setCOD_AGR(jo.get("COD_AGR").getAsString());
        setDESCRICAO(jo.get("DESCRICAO").getAsString());
    }

    public AgrupadorProd(String cod_agr, String descricao){
        setCOD_AGR(cod_agr);
        setDESCRICAO(descricao);
    }

    public String getCOD_AGR() {
        return COD_AGR;
    }

    public void setCOD_AGR(String COD_AGR) {
        this.COD_AGR = COD_AGR;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    @Override
    public String getKey() {
        return getCOD_AGR();
    }

    @Override
    public String getValor() {
        return getDESCRICAO();
    }

    public ArrayList<Produto> getProdutos() {
        // Loads the group's products on first call and keeps the list; it is reloaded only while
        // the result is null.
        if (produtos == null){
            String[] filtros = new String[1];
            filtros[0] = "";
            produtos = new DBProduto().getProdutosAgrupador(getCOD_AGR());
        }
        return produtos;
    }

    public ArrayList<AgrupProd> getAgrupProds() {
        if (agrupProds == null) {
            agrupProds = DBAgrupProd.getProdutosAgrupador(getCOD_AGR());
        }
        return agrupProds;
    }

    public double menorValorPorTabela(int tabela, double descontoBonificado){
        // Needs at least one product, since the first product seeds all six minima; each later
        // product lowers a minimum when its price is smaller, e.g. table 2 prices 10, 8 and 9 give
        // 8.
        if (menorValorTabela1==null){
            menorValorTabela1=getProdutos().get(0).getPrecoPorTabela(1,descontoBonificado);
            menorValorTabela2=getProdutos().get(0).getPrecoPorTabela(2,descontoBonificado);
            menorValorTabela3=getProdutos().get(0).getPrecoPorTabela(3,descontoBonificado);
            menorValorTabela4=getProdutos().get(0).getPrecoPorTabela(4,descontoBonificado);
            menorValorTabela5=getProdutos().get(0).getPrecoPorTabela(5,descontoBonificado);
            menorValorTabela6=getProdutos().get(0).getPrecoPorTabela(6,descontoBonificado);
            for (int i=1; i<getProdutos().size();i++){
                if (menorValorTabela1 > getProdutos().get(i).getPrecoPorTabela(1,descontoBonificado))menorValorTabela1 = getProdutos().get(i).getPrecoPorTabela(1,descontoBonificado);
                if (menorValorTabela2 > getProdutos().get(i).getPrecoPorTabela(2,descontoBonificado))menorValorTabela2 = getProdutos().get(i).getPrecoPorTabela(2,descontoBonificado);
                if (menorValorTabela3 > getProdutos().get(i).getPrecoPorTabela(3,descontoBonificado))menorValorTabela3 = getProdutos().get(i).getPrecoPorTabela(3,descontoBonificado);
                if (menorValorTabela4 > getProdutos().get(i).getPrecoPorTabela(4,descontoBonificado))menorValorTabela4 = getProdutos().get(i).getPrecoPorTabela(4,descontoBonificado);
                if (menorValorTabela5 > getProdutos().get(i).getPrecoPorTabela(5,descontoBonificado))menorValorTabela5 = getProdutos().get(i).getPrecoPorTabela(5,descontoBonificado);
                if (menorValorTabela6 > getProdutos().get(i).getPrecoPorTabela(6,descontoBonificado))menorValorTabela6 = getProdutos().get(i).getPrecoPorTabela(6,descontoBonificado);
            }
        }
        // A table number outside 1 to 6 falls back to table 1; because the minima are cached, a
        // different descontoBonificado on a later call does not change the result.
        if (tabela == 1){
            return menorValorTabela1;
        }else if (tabela == 2){
            return menorValorTabela2;
        }else if (tabela == 3){
            return menorValorTabela3;
        }else if (tabela == 4){
            return menorValorTabela4;
        }else if (tabela == 5){
            return menorValorTabela5;
        }else if (tabela == 6){
            return menorValorTabela6;
        }
        return menorValorTabela1;
    }
}
