/*
 * Holds a header record keyed by COD_BORD, together with lists of its products, receivables and
 * payment movements and totals derived from them. The header fields come from either of two JSON
 * constructors that read the same keys. The lists are fetched from the database classes on first
 * access through getProdutos, getContas and getRecebimentos, then cached in fields. The totals
 * stay at zero until carregarProdutos or carregarRecebimentos runs, so read them only after the
 * matching list has been loaded.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

public class Carga {
    private String COD_BORD;
    private int    COD_EMP;
    private String NOME_RESP;
    private Date   DATA;
    private String OBS1;
    private String OBS2;
    private String OBS3;
    private String COD_VEND;
    private String TIPO;
    private int ID;
    private String STATUS;

    /**
     * Starts as an empty list that neither constructor fills, so it holds items only after
     * setItens.
     */
    private ArrayList<CargaItem> itens = new ArrayList<>();
    /**
     * These three lists stay null until first requested, and null is the marker the lazy getters
     * test: setting one back to null forces a reload on the next get.
     */
    private ArrayList<Produto> produtos;
    private ArrayList<ContasReceber> contas;
    private ArrayList<MovCarga> recebimentos;
    /**
     * Derived totals, filled only by carregarProdutos (quantity and value) and
     * carregarRecebimentos (the three recebido sums). They keep 0 until then.
     */
    private Double total_produtos = 0D;
    private Double total_valor = 0D;

    private Double recebido_dinheiro = 0D;
    private Double recebido_outros = 0D;
    private Double recebido_antigo = 0D;
    private int pedidos = 0;
    private int entregas = 0;


    public Carga() {

    }

    /**
     * Reads the header from a TJSONObject. The source keys OBS_1 to OBS_3 map to OBS1 to OBS3, and
     * DATA arrives as a string converted by ValidacaoUtils. ID and itens are not set here.
     */
    public Carga(TJSONObject carga) {
        setCOD_BORD(carga.getString("COD_BORD"));
        setCOD_EMP(carga.getInt("COD_EMP"));
        setCOD_VEND(carga.getString("COD_VEND"));
        setNOME_RESP(carga.getString("NOME_RESP"));
        setOBS1(carga.getString("OBS_1"));
        setOBS2(carga.getString("OBS_2"));
        setOBS3(carga.getString("OBS_3"));
        setTIPO(carga.getString("TIPO"));
        setSTATUS(carga.getString("STATUS"));
        setDATA(ValidacaoUtils.converterStringEmDate(carga.getString("DATA")));
    }

    /**
     * Same mapping through Gson accessors. Every listed key must be present, because get on a
     * missing key returns null and getAsString is then called on it.
     */
    public Carga(JsonObject jObj) {
        setCOD_BORD(jObj.get("COD_BORD").getAsString());
        setCOD_EMP(jObj.get("COD_EMP").getAsInt());
        setCOD_VEND(jObj.get("COD_VEND").getAsString());
        setNOME_RESP(jObj.get("NOME_RESP").getAsString());
        setOBS1(jObj.get("OBS_1").getAsString());
        setOBS2(jObj.get("OBS_2").getAsString());
        setOBS3(jObj.get("OBS_3").getAsString());
        setTIPO(jObj.get("TIPO").getAsString());
        setSTATUS(jObj.get("STATUS").getAsString());
        setDATA(ValidacaoUtils.converterStringEmDate(jObj.get("DATA").getAsString()));
    }

    //getters e setters

    public String getCOD_BORD() {
        return COD_BORD;
    }

    public void setCOD_BORD(String cod_bord) {
        this.COD_BORD = cod_bord;
    }

    public int getCOD_EMP() {
        return COD_EMP;
    }

    public void setCOD_EMP(int cod_emp) {
        this.COD_EMP = cod_emp;
    }

    public String getNOME_RESP() {
        return NOME_RESP;
    }

    public void setNOME_RESP(String nome_resp) {
        this.NOME_RESP = nome_resp;
    }

    public Date getDATA() {
        return DATA;
    }

    public void setDATA(Date data) {
        this.DATA = data;
    }

    public String getOBS1() {
        return OBS1;
    }

    public void setOBS1(String obs1) {
        this.OBS1 = obs1;
    }

    public String getOBS2() {
        return OBS2;
    }

    public void setOBS2(String obs2) {
        this.OBS2 = obs2;
    }

    public String getOBS3() {
        return OBS3;
    }

    public void setOBS3(String obs3) {
        this.OBS3 = obs3;
    }

    public String getCOD_VEND() {
        return COD_VEND;
    }

    public void setCOD_VEND(String cod_vend) {
        this.COD_VEND = cod_vend;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String tipo) {
        this.TIPO = tipo;
    }

    public Double getTotal_produtos() {
        return total_produtos;
    }

    public void setTotal_produtos(Double total_produtos) {
        this.total_produtos = total_produtos;
    }

    public Double getTotal_valor() {
        return total_valor;
    }

    public void setTotal_valor(Double total_valor) {
        this.total_valor = total_valor;
    }

    public int getPedidos() {
        return pedidos;
    }

    public void setPedidos(int pedidos) {
        this.pedidos = pedidos;
    }

    public int getEntregas() {
        return entregas;
    }

    public void setEntregas(int entregas) {
        this.entregas = entregas;
    }

    public ArrayList<CargaItem> getItens() {
        return itens;
    }

    public void setItens(ArrayList<CargaItem> itens) {
        this.itens = itens;
    }

    /**
     * The flag matters only on the first call. Once produtos is non-null, the cached list is
     * returned whatever apenasImportados is, so call carregarProdutos directly to reload with
     * another flag.
     */
    public ArrayList<Produto> getProdutos(boolean apenasImportados) {
        if (produtos == null) {
            carregarProdutos(apenasImportados);
        }
        return produtos;
    }

    /**
     * Always queries again for this COD_BORD, replacing the cached list and recomputing both
     * totals. Example: quantities 2 and 3 with getPrecoPorTabela(1, 0.0) prices 10 and 4 give
     * total_produtos 5 and total_valor 2*10 + 3*4 = 32.
     */
    public void carregarProdutos(boolean apenasImportados) {
        DBProduto dbProduto = new DBProduto();
        produtos = dbProduto.getProdutos(new String[]{""},false,false,getCOD_BORD(),apenasImportados,false,false,null,null,null);
        Double qtd = 0D;
        Double total = 0D;
        for(Produto p: produtos) {
            qtd += p.getQtd_carga();
            total += (p.getPrecoPorTabela(1,0.0) * p.getQtd_carga());
        }
        setTotal_produtos(qtd);
        setTotal_valor(total);
    }


    public void carregarContas() {
        DBContasReceber dbContas = new DBContasReceber();
        this.setContas(dbContas.getContasReceber("", 1, "", "", "", "", "", getCOD_BORD(), "",true,false));
    }

    /**
     * Reloads the movements for this COD_BORD and splits their VL_MOV into three sums: DIN
     * payments tied to this load, other TIPO_FAT payments tied to this load, and movements whose
     * venda_cod_bord is null or names another load. Example: 50 DIN and 30 by another type for
     * this load, plus 20 for another load, give 50, 30 and 20.
     */
    public void carregarRecebimentos() {
        DBMovCarga dbmov = new DBMovCarga();
        this.setRecebimentos(dbmov.getMovCarga("",getCOD_BORD(),0,false));
        // These locals shadow the fields of the same name, so the fields change only through the
        // setters after the loop.
        double recebido_dinheiro = 0D;
        double recebido_outros = 0D;
        double recebido_antigo = 0D;
        for (MovCarga mov: this.getRecebimentos()) {
            //recebido carga atual
            if (mov.getVenda_cod_bord()!=null && mov.getVenda_cod_bord().equals(this.getCOD_BORD())) {
                // TIPO_FAT is dereferenced directly, so movements of this load must carry a
                // non-null type.
                if (mov.getTIPO_FAT().equals("DIN")) {
                    recebido_dinheiro += mov.getVL_MOV();
                }
                else {
                    recebido_outros += mov.getVL_MOV();
                }
            }
            //recebido de cargas anteriores
            else {
                recebido_antigo += mov.getVL_MOV();
            }
        }
        setRecebido_dinheiro(recebido_dinheiro);
        setRecebido_outros(recebido_outros);
        setRecebido_antigo(recebido_antigo);
    }

    /**
     * Maps the code to a label: null gives an empty string, "1" and "2" give fixed labels, and any
     * other code is returned unchanged.
     */
    public String getNomeTipo() {
        if (TIPO == null) {
            return "";
        }
        if (TIPO.equals("1")) {
            return "Normal";
        }
        if (TIPO.equals("2")) {
            return "Devolução";
        }
        return TIPO;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public ArrayList<ContasReceber> getContas() {
        if (contas == null){
            carregarContas();
        }
        return contas;
    }

    public void setContas(ArrayList<ContasReceber> contas) {
        this.contas = contas;
    }

    public Double getRecebido_dinheiro() {
        return recebido_dinheiro;
    }

    public void setRecebido_dinheiro(Double recebido_dinheiro) {
        this.recebido_dinheiro = recebido_dinheiro;
    }

    public Double getRecebido_outros() {
        return recebido_outros;
    }

    public void setRecebido_outros(Double recebido_outros) {
        this.recebido_outros = recebido_outros;
    }

    public Double getRecebido_antigo() {
        return recebido_antigo;
    }

    public void setRecebido_antigo(Double recebido_antigo) {
        this.recebido_antigo = recebido_antigo;
    }

    public ArrayList<MovCarga> getRecebimentos() {
        if (recebimentos == null) {
            carregarRecebimentos();
        }
        return recebimentos;
    }

    public void setRecebimentos(ArrayList<MovCarga> recebimentos) {
        this.recebimentos = recebimentos;
    }
}
