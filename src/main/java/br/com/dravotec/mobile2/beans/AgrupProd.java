/*
 * Links one product code to a grouping code and keeps running quantity, weight and value figures
 * for that product within a sale. Instances come from JSON (COD_AGR and COD_PROD only) or direct
 * codes, and the full Produto is fetched lazily from DBProduto by COD_PROD.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBProduto;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class AgrupProd {

    private String COD_AGR;
    private String COD_PROD;
    private String desc_produto;
    /**
     * Running quantity in the current sale, changed through addQtd_na_venda and remQtd_na_venda;
     * starts at 0.
     */
    private double qtd_na_venda;
    private double peso_na_venda;
    private double valor_na_venda;
    private Produto produto;
    private double qtd_atu_b;

    public AgrupProd(){}

    public AgrupProd(TJSONObject jo){
        setCOD_AGR(jo.getString("COD_AGR"));
        setCOD_PROD(jo.getString("COD_PROD"));
    }

    public AgrupProd(JsonObject jo){
        setCOD_AGR(jo.get("COD_AGR").getAsString());
        setCOD_PROD(jo.get("COD_PROD").getAsString());
    }

    public AgrupProd(String cod_agr, String cod_prod){
        setCOD_AGR(cod_agr);
        setCOD_PROD(cod_prod);
    }

    public String getCOD_AGR() {
        return COD_AGR;
    }

    public void setCOD_AGR(String COD_AGR) {
        this.COD_AGR = COD_AGR;
    }

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String COD_PROD) {
        this.COD_PROD = COD_PROD;
    }

    public String getDesc_produto() {
        return desc_produto;
    }

    public void setDesc_produto(String desc_produto) {
        this.desc_produto = desc_produto;
    }

    public double getQtd_na_venda() {
        return qtd_na_venda;
    }

    public void setQtd_na_venda(double qtd_na_venda) {
        this.qtd_na_venda = qtd_na_venda;
    }

    public double getPeso_na_venda() {
        return peso_na_venda;
    }

    public void setPeso_na_venda(double peso_na_venda) {
        this.peso_na_venda = peso_na_venda;
    }

    public double getValor_na_venda() {
        return valor_na_venda;
    }

    public void setValor_na_venda(double valor_na_venda) {
        this.valor_na_venda = valor_na_venda;
    }

    public void addQtd_na_venda(double qtd){
        this.qtd_na_venda += qtd;
    }

    public void remQtd_na_venda(double qtd){
        // Subtracts and clamps at zero, e.g. quantity 2 minus 5 gives 0 rather than -3.
        this.qtd_na_venda -= qtd;
        if (qtd_na_venda < 0){
            qtd_na_venda = 0;
        }
    }

    public Produto getProduto() {
        // Fetches the product once by COD_PROD and caches it; a null lookup result is not cached,
        // so the query repeats on the next call.
        if (produto == null){
            DBProduto dbp = new DBProduto();
            produto = dbp.getProdutoPorCodigo(getCOD_PROD());
        }
        return produto;
    }

    public double getQtd_atu_b() {
        return qtd_atu_b;
    }

    public void setQtd_atu_b(double qtd_atu_b) {
        this.qtd_atu_b = qtd_atu_b;
    }
}
