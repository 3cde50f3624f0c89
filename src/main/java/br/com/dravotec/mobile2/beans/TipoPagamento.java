/*
 * Holds one payment type's settings and sorts its TIPO_FAT code into payment kinds (cash, cheque,
 * card, store credit, bank slip, deposit, PIX, transfer, other) and non-sale kinds (exchange,
 * bonus, loan, warranty, return). A record is filled from either a TJSONObject or a Gson
 * JsonObject, and absent optional keys get defaults. Each instance check passes its own TIPO_FAT
 * and TIPO_PAG to a static overload of the same name, so callers without an object can classify
 * raw codes. Because consideraTipoPag returns false, the numeric TP_ codes never decide a result,
 * and classification rests only on three-letter TIPO_FAT codes.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class TipoPagamento {
                                 //CAR
    public static final String TP_CARTAO_DE_CREDITO = "03";
                                 //DEB
    public static final String TP_CARTAO_DE_DEBITO = "04";
                                 //NOT
    public static final String TP_CREDITO_LOJA = "05";
    /**
     * The TP_ codes below have no TIPO_FAT equivalent, so the checks that use them can only match
     * through TIPO_PAG, which consideraTipoPag currently turns off.
     */
    public static final String TP_VALE_ALIMENTACAO = "10";
    public static final String TP_VALE_REFEICAO = "11";
    public static final String TP_VALE_PRESENTE = "12";
    public static final String TP_VALE_COMBUSTIVEL = "13";
                                 //DPB
    public static final String TP_BOLETO_BANCARIO = "15";
                                 //DEP
    public static final String TP_DEPOSITO_BANCARIO = "16";
    public static final String TP_PIX = "17";
                                 //TRA
    public static final String TP_TRANSFERENCIA_BANCARIA = "18";
    public static final String TP_PROGRAMA_DE_FIDELIDADE_CASHBACK_CREDITO_VIRTUAL = "19";
    /**
     * Grouped with TP_OUTROS in isOutros, so either code would count as "other".
     */
    public static final String TP_SEM_PAGAMENTO = "90";

                                //DIN-AVI
    public static final String TP_DINHEIRO = "01";
                                //CHE-CHQ
    public static final String TP_CHEQUE = "02";

                                //OUT
    public static final String TP_OUTROS = "99";

    /**
     * Set to 0 when the JSON has no VALOR_MINIMO key; no method in this class reads it.
     */
    private double VALOR_MINIMO;

    /**
     * Set to 0 when the JSON has no TX_ACRESCIMO key; no method in this class reads it.
     */
    private double TX_ACRESCIMO;

    /**
     * Three-letter code, such as "DIN" or "DEV", that every classification method compares
     * against.
     */
    private String TIPO_FAT;
    private String DESCRICAO;
    /**
     * Filled from the JSON key BLOQ_FORM_PAG, not a key named after the field; both constructors
     * and the getter default it to "N".
     */
    private String BLOQ_COD_FORM;
    private String BLOQ_COD_FUNC;
    /**
     * Passed to buscaTipoPag by every instance check; a non-null value here keeps those checks
     * from querying DBTipoPagamento.
     */
    private String TIPO_PAG;
    private String VALIDA_LIMITE;

    /**
     * Leaves all strings null; the getters for the BLOQ_ fields, TIPO_PAG and VALIDA_LIMITE supply
     * defaults on first read.
     */
    public TipoPagamento(){}
    /**
     * Sets only TIPO_FAT, which is all the classification methods need.
     */
    public TipoPagamento(String pTIPO_FAT){
        setTIPO_FAT(pTIPO_FAT);
    }
    /**
     * TIPO_FAT and DESCRICAO are read without a has check, while every other key falls back to a
     * default; on this path TIPO_PAG and VALIDA_LIMITE default to "".
     */
    public TipoPagamento(TJSONObject pTipoPagJson) {

        setTIPO_FAT(pTipoPagJson.getString("TIPO_FAT"));
        setDESCRICAO(pTipoPagJson.getString("DESCRICAO"));
        if(pTipoPagJson.has("VALOR_MINIMO")){
            setVALOR_MINIMO(pTipoPagJson.getDouble("VALOR_MINIMO"));
        }else{
            setVALOR_MINIMO(0);
        }
        if(pTipoPagJson.has("TX_ACRESCIMO")){
            setTX_ACRESCIMO(pTipoPagJson.getDouble("TX_ACRESCIMO"));
        }else{
            setTX_ACRESCIMO(0);
        }
        if(pTipoPagJson.has("BLOQ_FORM_PAG")){
            setBLOQ_COD_FORM(pTipoPagJson.getString("BLOQ_FORM_PAG"));
        }else{
            setBLOQ_COD_FORM("N");
        }
        if(pTipoPagJson.has("BLOQ_FUNC")){
            setBLOQ_COD_FUNC(pTipoPagJson.getString("BLOQ_FUNC"));
        }else{
            setBLOQ_COD_FUNC("N");
        }
        if(pTipoPagJson.has("TIPO_PAG")){
            setTIPO_PAG(pTipoPagJson.getString("TIPO_PAG"));
        }else{
            setTIPO_PAG("");
        }
        if(pTipoPagJson.has("VALIDA_LIMITE")){
            setVALIDA_LIMITE(pTipoPagJson.getString("VALIDA_LIMITE"));
        }else{
            setVALIDA_LIMITE("");
        }

    }
    /**
     * Same mapping as the TJSONObject constructor, but missing TIPO_PAG and VALIDA_LIMITE default
     * to "N" rather than "". If TIPO_FAT or DESCRICAO is absent, Gson's get returns null and
     * getAsString throws NullPointerException.
     */
    public TipoPagamento(JsonObject pTipoPagJson) {

        setTIPO_FAT(pTipoPagJson.get("TIPO_FAT").getAsString());
        setDESCRICAO(pTipoPagJson.get("DESCRICAO").getAsString());
        if(pTipoPagJson.has("VALOR_MINIMO")){
            setVALOR_MINIMO(pTipoPagJson.get("VALOR_MINIMO").getAsDouble());
        }else{
            setVALOR_MINIMO(0);
        }
        if(pTipoPagJson.has("TX_ACRESCIMO")){
            setTX_ACRESCIMO(pTipoPagJson.get("TX_ACRESCIMO").getAsDouble());
        }else{
            setTX_ACRESCIMO(0);
        }
        if(pTipoPagJson.has("BLOQ_FORM_PAG")){
            setBLOQ_COD_FORM(pTipoPagJson.get("BLOQ_FORM_PAG").getAsString());
        }else{
            setBLOQ_COD_FORM("N");
        }
        if(pTipoPagJson.has("BLOQ_FUNC")){
            setBLOQ_COD_FUNC(pTipoPagJson.get("BLOQ_FUNC").getAsString());
        }else{
            setBLOQ_COD_FUNC("N");
        }
        if(pTipoPagJson.has("TIPO_PAG")){
            setTIPO_PAG(pTipoPagJson.get("TIPO_PAG").getAsString());
        }else{
            setTIPO_PAG("N");
        }
        if(pTipoPagJson.has("VALIDA_LIMITE")){
            setVALIDA_LIMITE(pTipoPagJson.get("VALIDA_LIMITE").getAsString());
        }else{
            setVALIDA_LIMITE("N");
        }

    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String tipo_fat) {
        this.TIPO_FAT = tipo_fat;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String descricao) {
        this.DESCRICAO = descricao;
    }

    /**
     * Writes the default back into the field, so later reads return "N" without checking again.
     */
    public String getBLOQ_COD_FORM() {
        if(BLOQ_COD_FORM == null){
            BLOQ_COD_FORM = "N";
        }
        return BLOQ_COD_FORM;
    }

    public void setBLOQ_COD_FORM(String pBLOQ_COD_FORM) {
        this.BLOQ_COD_FORM = pBLOQ_COD_FORM;
    }

    public String getBLOQ_COD_FUNC() {
        if(BLOQ_COD_FUNC == null){
            BLOQ_COD_FUNC = "N";
        }
        return BLOQ_COD_FUNC;
    }

    public void setBLOQ_COD_FUNC(String pBLOQ_COD_FUNC) {
        this.BLOQ_COD_FUNC = pBLOQ_COD_FUNC;
    }

    public double getVALOR_MINIMO() {
        return VALOR_MINIMO;
    }

    public void setVALOR_MINIMO(double VALOR_MINIMO) {
        this.VALOR_MINIMO = VALOR_MINIMO;
    }

    public double getTX_ACRESCIMO() {
        return TX_ACRESCIMO;
    }

    public void setTX_ACRESCIMO(double TX_ACRESCIMO) {
        this.TX_ACRESCIMO = TX_ACRESCIMO;
    }

    /**
     * Turning null into "" means the instance checks never pass null to buscaTipoPag, so they
     * never fall through to the database lookup.
     */
    public String getTIPO_PAG() {
        if(TIPO_PAG == null){
            TIPO_PAG = "";
        }
        return TIPO_PAG;
    }

    public void setTIPO_PAG(String pTIPO_PAG) {
        TIPO_PAG = pTIPO_PAG;
    }

    public String getVALIDA_LIMITE() {
        if(VALIDA_LIMITE == null){
            VALIDA_LIMITE = "";
        }
        return VALIDA_LIMITE;
    }

    public void setVALIDA_LIMITE(String pVALIDA_LIMITE) {
        VALIDA_LIMITE = pVALIDA_LIMITE;
    }

    /**
     * Returns "S", "N" or "", in that order of priority. An explicit VALIDA_LIMITE of "S" wins
     * whatever the TIPO_FAT. The cash, PIX, debit and credit checks come next, then the non-sale
     * kinds, and both yield "N". Anything else returns "", leaving the decision to the caller. For
     * example, VALIDA_LIMITE "S" with TIPO_FAT "DIN" still returns "S".
     */
    public String validaLimiteCredito(){
        if(getVALIDA_LIMITE().equals("S")){
            return "S";
        }
        if(ValidacaoUtils.in(isDinheiro(), isPix(), isCartaoDebito(), isCartaoCredito())){
            return "N";
        }
        if(naoEUmaVenda()){
            return "N";
        }
        return "";
    }
    public boolean naoEUmaVenda(){
        //bol trc cmd grt dev
        return naoEUmaVenda(getTIPO_FAT());
    }
    /**
     * Checks only TIPO_FAT, with no TIPO_PAG and no database lookup, against the codes TRO, BON,
     * COM, GAR and DEV.
     */
    public static boolean naoEUmaVenda(String pTIPO_FAT){
        return ValidacaoUtils.in(
                isTroca(pTIPO_FAT),
                isBonificacao(pTIPO_FAT),
                isComodato(pTIPO_FAT),
                isGarantia(pTIPO_FAT),
                isDevolucao(pTIPO_FAT)
        );
    }
    /**
     * Exact negation of naoEUmaVenda, so a code that matches none of the five non-sale codes
     * counts as a sale.
     */
    public boolean EVenda(){
        return !naoEUmaVenda(getTIPO_FAT());
    }

    /**
     * Fixed at false. Every "consideraTipoPag() && ..." test therefore short-circuits, and the
     * vale and loyalty checks return false for any input.
     */
    private static boolean consideraTipoPag(){
        return false;
    }
    /**
     * A non-null pTIPO_PAG is returned as given, and null triggers a DBTipoPagamento lookup by
     * TIPO_FAT. Every single-kind check calls this first, even though the result is ignored while
     * consideraTipoPag is false, so static callers that pass null still cause the lookup.
     */
    private static String buscaTipoPag(String pTIPO_FAT, String pTIPO_PAG){
        if(pTIPO_PAG != null){
            return pTIPO_PAG;
        }
        return DBTipoPagamento.getTipoPagamentoTipoPag(pTIPO_FAT);
    }

    public boolean isDinheiro(){
        return isDinheiro(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * Example: ("AVI", null) queries the database through buscaTipoPag, skips the TP_DINHEIRO
     * test, then matches "AVI" and returns true.
     */
    public static boolean isDinheiro(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_DINHEIRO)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "DIN", "AVI")){
            return true;
        }
        return false;
    }

    public boolean isCheque(){
        return isCheque(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * Accepts both spellings "CHQ" and "CHE".
     */
    public static boolean isCheque(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_CHEQUE)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "CHQ", "CHE")){
            return true;
        }
        return false;
    }

    public boolean isCartaoCredito(){
        return isCartaoCredito(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * Credit card is matched by "CRE" or "CAR".
     */
    public static boolean isCartaoCredito(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_CARTAO_DE_CREDITO)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "CRE", "CAR")){
            return true;
        }
        return false;
    }

    public boolean isCartaoDebito(){
        return isCartaoDebito(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isCartaoDebito(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_CARTAO_DE_DEBITO)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "DEB")){
            return true;
        }
        return false;
    }

    public boolean isCartao(){
        return isCartao(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * Built from the credit check ("CRE", "CAR") and the debit check ("DEB") through
     * ValidacaoUtils.in, so it adds no codes of its own.
     */
    public static boolean isCartao(String pTIPO_FAT, String pTIPO_PAG){
        if(ValidacaoUtils.in(
                isCartaoCredito(pTIPO_FAT, pTIPO_PAG),
                isCartaoDebito(pTIPO_FAT, pTIPO_PAG)))
        {
            return true;
        }
        return false;
    }

    public boolean isCreditoLoja(){
        return isCreditoLoja(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isCreditoLoja(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_CREDITO_LOJA)){
            return true;
        }
        // Three TIPO_FAT codes count as store credit: "DPC", "NOT" and "ROT".
        if(ValidacaoUtils.in(pTIPO_FAT, "DPC", "NOT", "ROT")){
            return true;
        }
        return false;
    }

    public boolean isValeAlimentacao(){
        return isValeAlimentacao(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * No TIPO_FAT fallback exists, so the result is the consideraTipoPag test alone, which is
     * false today; isValeRefeicao, isValePresente and isValeCombustivel follow the same pattern.
     */
    public static boolean isValeAlimentacao(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        return (consideraTipoPag() &&
                ValidacaoUtils.in(tipoPag, TP_VALE_ALIMENTACAO));
    }
    public boolean isValeRefeicao(){
        return isValeRefeicao(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isValeRefeicao(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        return (consideraTipoPag() &&
                ValidacaoUtils.in(tipoPag, TP_VALE_REFEICAO));
    }
    public boolean isValePresente(){
        return isValePresente(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isValePresente(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        return (consideraTipoPag() &&
                ValidacaoUtils.in(tipoPag, TP_VALE_PRESENTE));
    }
    public boolean isValeCombustivel(){
        return isValeCombustivel(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isValeCombustivel(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        return (consideraTipoPag() &&
                ValidacaoUtils.in(tipoPag, TP_VALE_COMBUSTIVEL));
    }

    public boolean isVale(){
        return isVale(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * Built only from the four vale checks, each of which is false while consideraTipoPag returns
     * false.
     */
    public static boolean isVale(String pTIPO_FAT, String pTIPO_PAG){
        if(ValidacaoUtils.in(
                isValeCombustivel(pTIPO_FAT, pTIPO_PAG),
                isValeAlimentacao(pTIPO_FAT, pTIPO_PAG),
                isValePresente(pTIPO_FAT, pTIPO_PAG),
                isValeRefeicao(pTIPO_FAT, pTIPO_PAG))
        ){
            return true;
        }
        return false;
    }

    public boolean isBoletoBancario(){
        return isBoletoBancario(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isBoletoBancario(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_BOLETO_BANCARIO)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "DPB")){
            return true;
        }
        return false;
    }

    public boolean isDepositoBancario(){
        return isDepositoBancario(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isDepositoBancario(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_DEPOSITO_BANCARIO)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "DEP")){
            return true;
        }
        return false;
    }

    public boolean isPix(){
        return isPix(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isPix(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_PIX)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "PIX")){
            return true;
        }
        return false;
    }

    public boolean isTransferenciaBancaria(){
        return isTransferenciaBancaria(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isTransferenciaBancaria(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_TRANSFERENCIA_BANCARIA)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "TRA")){
            return true;
        }
        return false;
    }
    public boolean isProgramaFidelidade(){
        return isProgramaFidelidade(getTIPO_FAT(), getTIPO_PAG());
    }
    /**
     * Like the vale checks, it has no TIPO_FAT code to fall back on.
     */
    public static boolean isProgramaFidelidade(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        return (consideraTipoPag() &&
                ValidacaoUtils.in(tipoPag, TP_PROGRAMA_DE_FIDELIDADE_CASHBACK_CREDITO_VIRTUAL));
    }

    public boolean isOutros(){
        return isOutros(getTIPO_FAT(), getTIPO_PAG());
    }
    public static boolean isOutros(String pTIPO_FAT, String pTIPO_PAG){
        String tipoPag = buscaTipoPag(pTIPO_FAT, pTIPO_PAG);
        // This is the only TP_ test that takes two codes, TP_SEM_PAGAMENTO and TP_OUTROS, while
        // the TIPO_FAT fallback accepts just "OUT".
        if(consideraTipoPag() && ValidacaoUtils.in(tipoPag, TP_SEM_PAGAMENTO, TP_OUTROS)){
            return true;
        }
        if(ValidacaoUtils.in(pTIPO_FAT, "OUT")){
            return true;
        }
        return false;
    }

    public boolean isBonificacao(){
        return isBonificacao(getTIPO_FAT());
    }
    /**
     * The non-sale kinds take only TIPO_FAT and skip buscaTipoPag, so they never touch the
     * database.
     */
    public static boolean isBonificacao(String pTIPO_FAT){
        return (ValidacaoUtils.in(pTIPO_FAT, "BON"));
    }

    public boolean isTroca(){
        return isTroca(getTIPO_FAT());
    }
    public static boolean isTroca(String pTIPO_FAT){
        return (ValidacaoUtils.in(pTIPO_FAT, "TRO"));
    }

    public boolean isComodato(){
        return isComodato(getTIPO_FAT());
    }
    public static boolean isComodato(String pTIPO_FAT){
        return (ValidacaoUtils.in(pTIPO_FAT, "COM"));
    }

    public boolean isGarantia(){
        return isGarantia(getTIPO_FAT());
    }
    public static boolean isGarantia(String pTIPO_FAT){
        return (ValidacaoUtils.in(pTIPO_FAT, "GAR"));
    }

    public boolean isDevolucao(){
        return isDevolucao(getTIPO_FAT());
    }
    public static boolean isDevolucao(String pTIPO_FAT){
        return (ValidacaoUtils.in(pTIPO_FAT, "DEV"));
    }

}
