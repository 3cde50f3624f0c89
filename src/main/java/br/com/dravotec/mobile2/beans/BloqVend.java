/*
 * Holds one sales-block rule, built from either of two JSON forms, and tests a sale against it. A
 * rule names any mix of seller, client, supplier, group, subgroup, product and city codes, plus a
 * quantity limit, and an empty code acts as a wildcard. Callers run the validar* checks. When no
 * positive limit is set, each check returns false only when the rule's code and the given code are
 * both present and match. getMensagemErro builds a user-facing message whose wording depends on
 * which codes are set, and the name lookups it needs query local tables through the DB* helpers on
 * every call.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBFornecedor;
import br.com.dravotec.mobile2.bd.DBGrupo;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class BloqVend extends BaseModel {

    private int ID_BLOQ_VEND;
    private String COD_CLI;
    private String COD_VEN;
    private String COD_FORN;
    private String COD_GRUP;
    private String COD_SGRUP;
    private String COD_PROD;
    private String COD_CID;
    private String tipo;
    /**
     * Zero when the source has no limit key. Any positive value turns the rule into a limit record
     * for the validar* checks.
     */
    private int LIMITE_QTD;

    public BloqVend(){

    }

    /**
     * Reads the typed-key form, where each key carries a _TP_STR or _TP_INT suffix. The ID is read
     * unconditionally. The other keys are optional, and an absent key leaves its field null, or 0
     * for the limit.
     */
    public BloqVend(TJSONObject jsonObject){
        setID_BLOQ_VEND(jsonObject.getInt("ID_BLOQ_VEND_TP_INT"));
        if(jsonObject.has("COD_VEN_TP_STR")) {
            setCOD_VEN(jsonObject.getString("COD_VEN_TP_STR"));
        }
        if(jsonObject.has("COD_CLI_TP_STR")) {
            setCOD_CLI(jsonObject.getString("COD_CLI_TP_STR"));
        }
        if(jsonObject.has("COD_FORN_TP_STR")){
            setCOD_FORN(jsonObject.getString("COD_FORN_TP_STR"));
        }
        if(jsonObject.has("COD_GRUP_TP_STR")){
            setCOD_GRUP(jsonObject.getString("COD_GRUP_TP_STR"));
        }
        if(jsonObject.has("COD_SGRUP_TP_STR")){
            setCOD_SGRUP(jsonObject.getString("COD_SGRUP_TP_STR"));
        }
        if(jsonObject.has("COD_PROD_TP_STR")){
            setCOD_PROD(jsonObject.getString("COD_PROD_TP_STR"));
        }
        // An empty city code is skipped, so the field stays null. A non-empty one goes through
        // ValidacaoUtils.lPad with width 5 and fill "0". validarCid later compares it with equals,
        // so the caller's city code must be in that same form.
        if(jsonObject.has("COD_CID_TP_STR") && !ValidacaoUtils.isNullOrEmpty(jsonObject.getString("COD_CID_TP_STR"))){
            setCOD_CID(ValidacaoUtils.lPad(jsonObject.getString("COD_CID_TP_STR"),5,"0"));
        }
        if(jsonObject.has("LIMITE_QTD_TP_INT")) {
            setLIMITE_QTD(jsonObject.getInt("LIMITE_QTD_TP_INT"));
        }
    }

    /**
     * Reads the plain-key form. ID_BLOQ_VEND is fetched without a has check, so an object lacking
     * it fails here. Each string field also skips an explicit JSON null, which keeps the field
     * null instead of reading it.
     */
    public BloqVend(JsonObject jsonObject){
        setID_BLOQ_VEND(jsonObject.get("ID_BLOQ_VEND").getAsInt());
        if(jsonObject.has("COD_VEN") && !jsonObject.get("COD_VEN").isJsonNull()) {
            setCOD_VEN(jsonObject.get("COD_VEN").getAsString());
        }
        if(jsonObject.has("COD_CLI") && !jsonObject.get("COD_CLI").isJsonNull()) {
            setCOD_CLI(jsonObject.get("COD_CLI").getAsString());
        }
        if(jsonObject.has("COD_FORN") && !jsonObject.get("COD_FORN").isJsonNull()){
            setCOD_FORN(jsonObject.get("COD_FORN").getAsString());
        }
        if(jsonObject.has("COD_GRUP") && !jsonObject.get("COD_GRUP").isJsonNull()){
            setCOD_GRUP(jsonObject.get("COD_GRUP").getAsString());
        }
        if(jsonObject.has("COD_SGRUP") && !jsonObject.get("COD_SGRUP").isJsonNull()){
            setCOD_SGRUP(jsonObject.get("COD_SGRUP").getAsString());
        }
        if(jsonObject.has("COD_PROD") && !jsonObject.get("COD_PROD").isJsonNull()){
            setCOD_PROD(jsonObject.get("COD_PROD").getAsString());
        }
        if(jsonObject.has("COD_CID") && !jsonObject.get("COD_CID").isJsonNull() && !ValidacaoUtils.isNullOrEmpty(jsonObject.get("COD_CID").getAsString())){
            setCOD_CID(ValidacaoUtils.lPad(jsonObject.get("COD_CID").getAsString(),5,"0"));
        }
        if(jsonObject.has("LIMITE_QTD")) {
            setLIMITE_QTD(jsonObject.get("LIMITE_QTD").getAsInt());
        }
    }

    /**
     * Shows the client code, which is null for a rule that carries none.
     */
    public String toString(){
        return COD_CLI;
    }

    public String getCOD_CLI() {
        return COD_CLI;
    }

    public void setCOD_CLI(String COD_CLI) {
        this.COD_CLI = COD_CLI;
    }

    public String getCOD_VEN() {
        return COD_VEN;
    }

    public void setCOD_VEN(String COD_VEN) {
        this.COD_VEN = COD_VEN;
    }

    /**
     * BaseModel's key is the seller code and its value is the client code, and either can be null.
     */
    @Override
    public String getKey() {
        return getCOD_VEN();
    }

    @Override
    public String getValor() {
        return getCOD_CLI();
    }

    public int getID_BLOQ_VEND() {
        return ID_BLOQ_VEND;
    }

    public void setID_BLOQ_VEND(int ID_BLOQ_VEND) {
        this.ID_BLOQ_VEND = ID_BLOQ_VEND;
    }

    public String getCOD_FORN() {
        return COD_FORN;
    }

    public void setCOD_FORN(String COD_FORN) {
        this.COD_FORN = COD_FORN;
    }

    public String getCOD_GRUP() {
        return COD_GRUP;
    }

    public void setCOD_GRUP(String COD_GRUP) {
        this.COD_GRUP = COD_GRUP;
    }

    public String getCOD_SGRUP() {
        return COD_SGRUP;
    }

    public void setCOD_SGRUP(String COD_SGRUP) {
        this.COD_SGRUP = COD_SGRUP;
    }

    public String getCOD_PROD() {
        return COD_PROD;
    }

    public void setCOD_PROD(String COD_PROD) {
        this.COD_PROD = COD_PROD;
    }

    public String getCOD_CID() {
        return COD_CID;
    }

    public void setCOD_CID(String COD_CID) {
        this.COD_CID = COD_CID;
    }


    /**
     * Returns false only when this rule names a seller and ven equals it exactly. An empty code on
     * either side, or a positive limit, lets the sale pass. Example: with COD_VEN "12" and limit
     * 0, ven "12" gives false and ven "13" gives true.
     */
    public boolean validarVen(String ven) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) || ValidacaoUtils.isNullOrEmpty(ven) || !getCOD_VEN().equals(ven);
    }
    /**
     * Same shape as validarVen, applied to the city code, so both sides must match exactly,
     * padding included.
     */
    public boolean validarCid(String cid) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_CID()) || ValidacaoUtils.isNullOrEmpty(cid) || !getCOD_CID().equals(cid);
    }

    /**
     * Same shape as validarVen, applied to the client code.
     */
    public boolean validarCli(String cli) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) || ValidacaoUtils.isNullOrEmpty(cli) || !getCOD_CLI().equals(cli);
    }

    /**
     * Unlike the seller, client and city checks, this one uses contains, so forn may carry several
     * codes and the rule blocks when its code appears anywhere in the string. Example: COD_FORN
     * "3" with forn "13;20" gives false, since "3" is a substring of "13".
     */
    public boolean validarForn(String forn) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) || ValidacaoUtils.isNullOrEmpty(forn) || !forn.contains(getCOD_FORN());
    }

    /**
     * Same contains test as validarForn, applied to the group code.
     */
    public boolean validarGrupo(String grupo) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) || ValidacaoUtils.isNullOrEmpty(grupo) || !grupo.contains(getCOD_GRUP());
    }

    /**
     * Same contains test as validarForn, applied to the subgroup code.
     */
    public boolean validarSubGrupo(String subGrupo) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) || ValidacaoUtils.isNullOrEmpty(subGrupo) || !subGrupo.contains(getCOD_SGRUP());
    }

    /**
     * Same contains test as validarForn, applied to the product code.
     */
    public boolean validarProd(String produto) {
        if (onlyLimite()) {
            return true;
        }
        return ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) || ValidacaoUtils.isNullOrEmpty(produto) || !produto.contains(getCOD_PROD());
    }

    public boolean validarLimiteVenProd(String ven, String prod) {
        if (!Empresa.isSOL()) {
            return true;
        }
        if (onlyLimite() &&
                !ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                getCOD_VEN().equals(ven) &&
                !ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) &&
                prod.contains(getCOD_PROD()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP())) {
            return true;
        }
        return true;
    }

    /**
     * Each only* method is true when every code other than its own is empty. Its own code is not
     * checked, so a record with no codes at all satisfies every one of them.
     */
    public boolean onlyVen() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }

    public boolean onlyCli() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }

    public boolean onlyForn() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }

    public boolean onlyGrup() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }

    public boolean onlySubGrup() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_PROD()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }

    public boolean onlyProd() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }
    public boolean onlyCid() {
        return ValidacaoUtils.isNullOrEmpty(getCOD_VEN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_CLI()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_FORN()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_GRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP()) &&
                ValidacaoUtils.isNullOrEmpty(getCOD_PROD());
    }

    /**
     * Looks only at the limit, so codes may be set as well. Any positive LIMITE_QTD makes each
     * validar* method return true.
     */
    public boolean onlyLimite(){
        return getLIMITE_QTD() > 0;
    }

    /**
     * The has* methods treat null and empty alike through ValidacaoUtils.isNullOrEmpty.
     * getMensagemErro combines them to pick its message.
     */
    public boolean hasVen() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_VEN());
    }

    public boolean hasCli() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_CLI());
    }

    public boolean hasForn() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_FORN());
    }

    public boolean hasGrup() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_GRUP());
    }

    public boolean hasSubGrup() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_SGRUP());
    }

    public boolean hasProd() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_PROD());
    }

    public boolean hasCid() {
        return !ValidacaoUtils.isNullOrEmpty(getCOD_CID());
    }

    /**
     * Checks combinations from most to least specific and returns at the first match, so the order
     * of these blocks sets the wording. The order is seller with city and an item, seller with
     * client and an item, seller with an item, seller with client, seller with city, city with an
     * item, client with an item, then single codes. Within each tier, product wins over subgroup,
     * group and supplier. Example: seller "7", client "100" and product "55" fail the city tiers
     * and stop at the seller-client-product message.
     */
    public String getMensagemErro() {
        if (hasVen() && hasCid() && hasProd()) {
            return "Você não está autorizado a vender o produto " + getNomeProd() + " na cidade " + getNomeCid() + ".";
        }
        if (hasVen() && hasCid() && hasSubGrup()) {
            return "Você não está autorizado a vender produtos do subgrupo " + getNomeSubgrupo() + " na cidade " + getNomeCid() + ".";
        }
        if (hasVen() && hasCid() && hasGrup()) {
            return "Você não está autorizado a vender produtos do grupo " + getNomeGrupo() + " na cidade " + getNomeCid() + ".";
        }
        if (hasVen() && hasCid() && hasForn()) {
            return "Você não está autorizado a vender produtos do fornecedor " + getNomeForn() + " na cidade " + getNomeCid() + ".";
        }

        if (hasVen() && hasCli() && hasProd()) {
            return "Você não está autorizado a vender o produto " + getNomeProd() + " para este cliente.";
        }
        if (hasVen() && hasCli() && hasSubGrup()) {
            return "Você não está autorizado a vender produtos do subgrupo " + getNomeSubgrupo() + " para este cliente.";
        }
        if (hasVen() && hasCli() && hasGrup()) {
            return "Você não está autorizado a vender produtos do grupo " + getNomeGrupo() + " para este cliente.";
        }
        if (hasVen() && hasCli() && hasForn()) {
            return "Você não está autorizado a vender produtos do fornecedor " + getNomeForn() + " para este cliente.";
        }
        if (hasVen() && hasProd()) {
            return "Você não está autorizado a vender o produto " + getNomeProd() + ".";
        }
        if (hasVen() && hasSubGrup()) {
            return "Você não está autorizado a vender produtos do subgrupo " + getNomeSubgrupo() + ".";
        }
        if (hasVen() && hasGrup()) {
            return "Você não está autorizado a vender produtos do grupo " + getNomeGrupo() + ".";
        }
        if (hasVen() && hasForn()) {
            return "Você não está autorizado a vender produtos do fornecedor " + getNomeForn() + ".";
        }

        // Reached only when the seller rule names no item. These two tiers cover a seller with a
        // client or with a city, and the client is tested first, so seller, client and city
        // together give the client message.
        if (hasVen() && hasCli()) {
            return "Você não está autorizado a vender para este cliente.";
        }
        if (hasVen() && hasCid()) {
            return "Você não está autorizado a vender na cidade " + getNomeCid() + ".";
        }


        // City tiers come before client tiers, so a rule with city, client and product but no
        // seller gets the city-product message.
        if (hasCid() && hasProd()) {
            return "Vendas do produto " + getNomeProd() + " estão bloqueadas na cidade " + getNomeCid() + ".";
        }
        if (hasCid() && hasSubGrup()) {
            return "Vendas  de produtos do subgrupo " + getNomeSubgrupo() + " estão bloqueadas na cidade " + getNomeCid() + ".";
        }
        if (hasCid() && hasGrup()) {
            return "Vendas  de produtos do grupo " + getNomeGrupo() + " estão bloqueadas na cidade " + getNomeCid() + ".";
        }
        if (hasCid() && hasForn()) {
            return "Vendas  de produtos do fornecedor " + getNomeForn() + " estão bloqueadas na cidade " + getNomeCid() + ".";
        }

        if (hasCli() && hasProd()) {
            return "Cliente não está autorizado a comprar o produto " + getNomeProd() + ".";
        }
        if (hasCli() && hasSubGrup()) {
            return "Venda não autorizada. [C][S]";
        }
        if (hasCli() && hasGrup()) {
            return "Cliente não está autorizado a comprar produtos do grupo " + getNomeGrupo() + ".";
        }
        if (hasCli() && hasForn()) {
            return "Cliente não está autorizado a comprar produtos do fornecedor " + getNomeForn() + ".";
        }


        // Single-code messages run in the order seller, client, supplier, group, subgroup,
        // product, city. When several codes are set and no pair above matched, the first in this
        // order decides. Example: a client and a city with no item get the client message.
        if (hasVen()) {
            return "Você não está autorizado a realizar esta venda.";
        }
        if (hasCli()) {
            return "Vendas para este cliente estão bloqueadas.";
        }
        if (hasForn()) {
            return "Venda de produtos do fornecedor " + getNomeForn() + " estão bloqueadas.";
        }
        if (hasGrup()) {
            return "Venda de produtos do grupo " + getNomeGrupo() + " estão bloqueadas.";
        }
        if (hasSubGrup()) {
            return "Venda de produtos do subgrupo " + getNomeSubgrupo() + " estão bloqueadas.";
        }
        if (hasProd()) {
            return "O produto " + getNomeProd() + " está bloqueado para vendas.";
        }
        if (hasCid()) {
            return "A cidade " + getNomeCid() + " está bloqueada para vendas.";
        }

        String mensagem;
        if (hasVen()) {
            mensagem = "Venda não autorizada. [V]";
        } else {
            mensagem = "Venda não autorizada. ";
        }
        if (hasCli()) {
            mensagem += "[C]";
        }
        if (hasForn()) {
            mensagem += "[F]";
        }
        if (hasGrup()) {
            mensagem += "[G]";
        }
        if (hasSubGrup()) {
            mensagem += "[S]";
        }
        if (hasProd()) {
            mensagem += "[P]";
        }
        if (hasCid()) {
            mensagem += "[CID]";
        }
        return mensagem;
    }

    /**
     * Each name lookup creates a new DB helper and queries on every call. A missing row or a null
     * name yields an empty string, so the message still builds but shows a blank name.
     */
    public String getNomeForn() {
        Fornecedor fornecedor = new DBFornecedor().getFornecedor(getCOD_FORN());
        if (fornecedor != null && fornecedor.getNOME_FAN() != null) {
            return fornecedor.getNOME_FAN();
        }
        return "";
    }

    public String getNomeGrupo() {
        // Looks up the group by the stored group code and uses its description, or an empty string
        // when none is found.
        GrupoProduto grupo = new DBGrupo().getGrupo(getCOD_GRUP());
        if (grupo != null && grupo.getDESCRICAO() != null) {
            return grupo.getDESCRICAO();
        }
        return "";
    }

    public String getNomeSubgrupo() {
        return "";
    }

    public String getNomeProd() {
        // Looks up the product by its code and uses its description, or an empty string when none
        // is found.
        Produto produto = new DBProduto().getProdutoPorCodigo(getCOD_PROD());
        if (produto != null && produto.getDESCRICAO() != null) {
            return produto.getDESCRICAO();
        }
        return "";
    }

    public String getNomeCid() {
        // Looks up the city by the stored, padded city code and returns getNomeCidEstado from the
        // found record.
        Cidade cidade = new DBCidade().getCidadeCodigo(getCOD_CID());
        if (cidade != null && cidade.getNomeCidEstado() != null) {
            return cidade.getNomeCidEstado();
        }
        return "";
    }

    public int getLIMITE_QTD() {
        return LIMITE_QTD;
    }

    /**
     * No range check is made here. A zero or negative value leaves onlyLimite false, so the
     * code-based checks apply.
     */
    public void setLIMITE_QTD(int LIMITE_QTD) {
        this.LIMITE_QTD = LIMITE_QTD;
    }
}
