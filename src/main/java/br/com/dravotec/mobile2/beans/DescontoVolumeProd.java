/*
 * Ties one product code to a volume rule by ID_DESCONTO_VOLUME and tracks how many whole units of
 * it are in the sale. The quantity changes only through the set, add and remove methods. The
 * Produto is loaded from DBProduto the first time getProduto is called and is then cached.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBProduto;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class DescontoVolumeProd {

    private int ID_DESCONTO_VOLUME;
    private String COD_PROD;
    private Produto produto;
    /**
     * Kept as an int, so only whole units are counted here.
     */
    private int qtd_na_venda;
    private String desc_produto;

    public DescontoVolumeProd() {
    }

    public DescontoVolumeProd(TJSONObject json){
        setID_DESCONTO_VOLUME(json.getInt("ID_DESCONTO_VOLUME"));
        setCOD_PROD(json.getString("COD_PROD"));
    }
    public DescontoVolumeProd(JsonObject json) {
        setID_DESCONTO_VOLUME(json.get("ID_DESCONTO_VOLUME").getAsInt());
        setCOD_PROD(json.get("COD_PROD").getAsString());
    }

    public DescontoVolumeProd(int ID_DESCONTO_VOLUME, String COD_PROD){
        setID_DESCONTO_VOLUME(ID_DESCONTO_VOLUME);
        setCOD_PROD(COD_PROD);
    }

    public int getID_DESCONTO_VOLUME() {
        return ID_DESCONTO_VOLUME;
    }

    public void setID_DESCONTO_VOLUME(int ID_DESCONTO_VOLUME) {
        this.ID_DESCONTO_VOLUME = ID_DESCONTO_VOLUME;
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

    public int getQtd_na_venda() {
        return qtd_na_venda;
    }

    public void setQtd_na_venda(int qtd_na_venda) {
        this.qtd_na_venda = qtd_na_venda;
    }

    /**
     * No upper bound: a sum past Integer.MAX_VALUE wraps to a negative number under int
     * arithmetic.
     */
    public void addQtd_na_venda(int q) {
        this.qtd_na_venda += q;
    }

    /**
     * Clamps at zero, so 3 minus 5 leaves 0, not -2.
     */
    public void remQtd_na_venda(int q) {
        this.qtd_na_venda -= q;
        if (this.qtd_na_venda < 0) {
            this.qtd_na_venda = 0;
        }
    }

    /**
     * Loads through a new DBProduto on the first call and keeps the result. If the lookup returns
     * null, each later call queries again.
     */
    public Produto getProduto() {
        if (produto == null) {
            DBProduto dbp = new DBProduto();
            produto = dbp.getProdutoPorCodigo(getCOD_PROD());
        }
        return produto;
    }

}
