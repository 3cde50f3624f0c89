/*
 * Holds one payment-condition record built from either a TJSONObject or a Gson JsonObject. The two
 * constructors read the same keys into the same setters, so both sources give matching objects.
 * The first four keys are read with no presence check. Every later key is optional: when it is
 * absent the field keeps its Java default (0 for ints, null for Double, String and Date), except
 * PARCELAS, which is set to 0 explicitly. The twenty PRAZO slots are reached by position through
 * getPrazo, some getters substitute defaults on read, and the two TABELA getters also consult a
 * company setting reached through Global.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Date;

public class FormaPagamento {

    /**
     * Filled from the required COD_FORM key, and the only field the String constructor sets.
     */
    private String COD_FORM;
    private String DESCRICAO;
    /**
     * Boxed, so it can be null until set; getVERBA turns null or NaN into 0.0.
     */
    private Double VERBA;
    private Double TX_ACRESCIMO;
    private int PARCELAS;
    private String TIPO;
    /**
     * PRAZO_01 through PRAZO_20 are fixed int slots addressed by number through getPrazo, and any
     * slot whose key never arrived reads as 0.
     */
    private int PRAZO_01;
    private int PRAZO_02;
    private int PRAZO_03;
    private int PRAZO_04;
    private int PRAZO_05;
    private int PRAZO_06;
    private int PRAZO_07;
    private int PRAZO_08;
    private int PRAZO_09;
    private int PRAZO_10;
    private int PRAZO_11;
    private int PRAZO_12;
    private int PRAZO_13;
    private int PRAZO_14;
    private int PRAZO_15;
    private int PRAZO_16;
    private int PRAZO_17;
    private int PRAZO_18;
    private int PRAZO_19;
    private int PRAZO_20;
    private String TIPO_USO;
    /**
     * These Double fields stay null when their keys are absent, and their getters return them as
     * is, so a caller that unboxes them must handle null.
     */
    private Double COF_CONDICAO;
    private Double VLR_MINIMO;
    private String VENDA;
    private Double TX_DESCONTO;
    /**
     * Set from a string converted by ValidacaoUtils.converterStringEmDateSemHora, and null when
     * the key is absent.
     */
    private Date DATA_VENCIMENTO;
    private String CD_CONTA_BOLETO;
    private Date DATA_VENCIMENTO2;
    /**
     * The stored TABELA and TABELA2 values are returned only while the company setting checked in
     * their getters is true.
     */
    private int TABELA;
    private int TABELA2;
    private int COD_EMP;


    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public FormaPagamento(){

    }
    
    /**
     * Sets only the code and leaves every other field at its default.
     */
    public FormaPagamento(String codForm) {
		setCOD_FORM(codForm);
	}

    /**
     * COD_FORM, DESCRICAO, VERBA and the value under the key "TX_ACESCIMO" are read with no has()
     * check, so they must be present in the TJSONObject; every later key is read only when has()
     * reports it.
     */
    public FormaPagamento(TJSONObject json) {
        setCOD_FORM(json.getString("COD_FORM"));
        setDESCRICAO(json.getString("DESCRICAO"));
        setVERBA(json.getDouble("VERBA"));
        setTX_ACRESCIMO(json.getDouble("TX_ACESCIMO"));
        // PARCELAS is the only optional key given an explicit fallback; when absent it is set to
        // 0, the same as the int default.
        if (json.has("PARCELAS"))
            setPARCELAS(json.getInt("PARCELAS"));
        else
            setPARCELAS(0);
        if(json.has("TIPO"))
            setTIPO(json.getString("TIPO"));
        if(json.has("PRAZO_01"))
            setPRAZO_01(json.getInt("PRAZO_01"));
        if(json.has("PRAZO_02"))
            setPRAZO_02(json.getInt("PRAZO_02"));
        if(json.has("PRAZO_03"))
            setPRAZO_03(json.getInt("PRAZO_03"));
        if(json.has("PRAZO_04"))
            setPRAZO_04(json.getInt("PRAZO_04"));
        if(json.has("PRAZO_05"))
            setPRAZO_05(json.getInt("PRAZO_05"));
        if(json.has("PRAZO_06"))
            setPRAZO_06(json.getInt("PRAZO_06"));
        if(json.has("PRAZO_07"))
            setPRAZO_07(json.getInt("PRAZO_07"));
        if(json.has("PRAZO_08"))
            setPRAZO_08(json.getInt("PRAZO_08"));
        if(json.has("PRAZO_09"))
            setPRAZO_09(json.getInt("PRAZO_09"));
        if(json.has("PRAZO_10"))
            setPRAZO_10(json.getInt("PRAZO_10"));
        if(json.has("PRAZO_11"))
            setPRAZO_11(json.getInt("PRAZO_11"));
        if(json.has("PRAZO_12"))
            setPRAZO_12(json.getInt("PRAZO_12"));
        if(json.has("PRAZO_13"))
            setPRAZO_13(json.getInt("PRAZO_13"));
        if(json.has("PRAZO_14"))
            setPRAZO_14(json.getInt("PRAZO_14"));
        if(json.has("PRAZO_15"))
            setPRAZO_15(json.getInt("PRAZO_15"));
        if(json.has("PRAZO_16"))
            setPRAZO_16(json.getInt("PRAZO_16"));
        if(json.has("PRAZO_17"))
            setPRAZO_17(json.getInt("PRAZO_17"));
        if(json.has("PRAZO_18"))
            setPRAZO_18(json.getInt("PRAZO_18"));
        if(json.has("PRAZO_19"))
            setPRAZO_19(json.getInt("PRAZO_19"));
        if(json.has("PRAZO_20"))
            setPRAZO_20(json.getInt("PRAZO_20"));
        if(json.has("TIPO_USO"))
            setTIPO_USO(json.getString("TIPO_USO"));
        if(json.has("VLR_MINIMO"))
            setVLR_MINIMO(json.getDouble("VLR_MINIMO"));
        if(json.has("COF_CONDICAO"))
            setCOF_CONDICAO(json.getDouble("COF_CONDICAO"));
        if(json.has("VENDA"))
            setVENDA(json.getString("VENDA"));
        if(json.has("TX_DESCONTO"))
            setTX_DESCONTO(json.getDouble("TX_DESCONTO"));
        // Dates arrive as strings and are converted before being stored; an absent key leaves the
        // date null.
        if(json.has("DATA_VENCIMENTO"))
            setDATA_VENCIMENTO(ValidacaoUtils.converterStringEmDateSemHora(json.getString("DATA_VENCIMENTO")));
        if(json.has("CD_CONTA_BOLETO"))
            setCD_CONTA_BOLETO(json.getString("CD_CONTA_BOLETO"));
        if(json.has("DATA_VENCIMENTO2"))
            setDATA_VENCIMENTO2(ValidacaoUtils.converterStringEmDateSemHora(json.getString("DATA_VENCIMENTO2")));
        // Here TABELA is read with getInt, while the Gson constructor reads it as a string and
        // parses it.
        if (json.has("TABELA"))
            setTABELA(json.getInt("TABELA"));
        if (json.has("TABELA2"))
            setTABELA2(json.getInt("TABELA2"));
        if (json.has("COD_EMP"))
            setCOD_EMP(json.getInt("COD_EMP"));
    }

    /**
     * Follows the TJSONObject constructor key for key using Gson; json.get returns null for a
     * missing key, so the first four reads need their keys to be present.
     */
    public FormaPagamento(JsonObject json) {
            setCOD_FORM(json.get("COD_FORM").getAsString());
            setDESCRICAO(json.get("DESCRICAO").getAsString());
            setVERBA(json.get("VERBA").getAsDouble());
            setTX_ACRESCIMO(json.get("TX_ACESCIMO").getAsDouble());
            if (json.has("PARCELAS"))
                setPARCELAS(json.get("PARCELAS").getAsInt());
            else
                setPARCELAS(0);
            // has() only checks that the key exists, so a key present with a JSON null value still
            // reaches its getAs call.
            if(json.has("TIPO"))
                setTIPO(json.get("TIPO").getAsString());
            if(json.has("PRAZO_01"))
                setPRAZO_01(json.get("PRAZO_01").getAsInt());
            if(json.has("PRAZO_02"))
                setPRAZO_02(json.get("PRAZO_02").getAsInt());
            if(json.has("PRAZO_03"))
                setPRAZO_03(json.get("PRAZO_03").getAsInt());
            if(json.has("PRAZO_04"))
                setPRAZO_04(json.get("PRAZO_04").getAsInt());
            if(json.has("PRAZO_05"))
                setPRAZO_05(json.get("PRAZO_05").getAsInt());
            if(json.has("PRAZO_06"))
                setPRAZO_06(json.get("PRAZO_06").getAsInt());
            if(json.has("PRAZO_07"))
                setPRAZO_07(json.get("PRAZO_07").getAsInt());
            if(json.has("PRAZO_08"))
                setPRAZO_08(json.get("PRAZO_08").getAsInt());
            if(json.has("PRAZO_09"))
                setPRAZO_09(json.get("PRAZO_09").getAsInt());
            if(json.has("PRAZO_10"))
                setPRAZO_10(json.get("PRAZO_10").getAsInt());
            if(json.has("PRAZO_11"))
                setPRAZO_11(json.get("PRAZO_11").getAsInt());
            if(json.has("PRAZO_12"))
                setPRAZO_12(json.get("PRAZO_12").getAsInt());
            if(json.has("PRAZO_13"))
                setPRAZO_13(json.get("PRAZO_13").getAsInt());
            if(json.has("PRAZO_14"))
                setPRAZO_14(json.get("PRAZO_14").getAsInt());
            if(json.has("PRAZO_15"))
                setPRAZO_15(json.get("PRAZO_15").getAsInt());
            if(json.has("PRAZO_16"))
                setPRAZO_16(json.get("PRAZO_16").getAsInt());
            if(json.has("PRAZO_17"))
                setPRAZO_17(json.get("PRAZO_17").getAsInt());
            if(json.has("PRAZO_18"))
                setPRAZO_18(json.get("PRAZO_18").getAsInt());
            if(json.has("PRAZO_19"))
                setPRAZO_19(json.get("PRAZO_19").getAsInt());
            if(json.has("PRAZO_20"))
                setPRAZO_20(json.get("PRAZO_20").getAsInt());
            if(json.has("TIPO_USO"))
                setTIPO_USO(json.get("TIPO_USO").getAsString());
            if(json.has("VLR_MINIMO"))
                setVLR_MINIMO(json.get("VLR_MINIMO").getAsDouble());
            if(json.has("COF_CONDICAO"))
                setCOF_CONDICAO(json.get("COF_CONDICAO").getAsDouble());
            if(json.has("VENDA"))
                setVENDA(json.get("VENDA").getAsString());
            if(json.has("TX_DESCONTO"))
                setTX_DESCONTO(json.get("TX_DESCONTO").getAsDouble());
            if(json.has("DATA_VENCIMENTO"))
                setDATA_VENCIMENTO(ValidacaoUtils.converterStringEmDateSemHora(json.get("DATA_VENCIMENTO").getAsString()));
            if(json.has("CD_CONTA_BOLETO"))
                setCD_CONTA_BOLETO(json.get("CD_CONTA_BOLETO").getAsString());
            if(json.has("DATA_VENCIMENTO2"))
                setDATA_VENCIMENTO2(ValidacaoUtils.converterStringEmDateSemHora(json.get("DATA_VENCIMENTO2").getAsString()));
            // TABELA is read as a string and parsed through ValidacaoUtils.parseIntDef with 0 as
            // the fallback argument, whereas TABELA2 and COD_EMP use getAsInt directly.
            if (json.has("TABELA"))
                setTABELA(ValidacaoUtils.parseIntDef(json.get("TABELA").getAsString(), 0));
            if (json.has("TABELA2"))
                setTABELA2(json.get("TABELA2").getAsInt());
            if (json.has("COD_EMP"))
                setCOD_EMP(json.get("COD_EMP").getAsInt());
        }

    public String getCOD_FORM() {
        return COD_FORM;
    }

    public void setCOD_FORM(String COD_FORM) {
        this.COD_FORM = COD_FORM;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    /**
     * Normalizes on read: a null or NaN VERBA is replaced by 0.0 and stored back, so the field
     * itself also holds 0.0 afterwards; for example setVERBA(Double.NaN) followed by getVERBA()
     * gives 0.0.
     */
    public Double getVERBA() {
        if (VERBA == null || VERBA.isNaN()) {
            VERBA = 0.0;
        }
        return VERBA;
    }

    public void setVERBA(Double VERBA) {
        this.VERBA = VERBA;
    }

    /**
     * Returns 0.0 for null without writing it back, unlike getVERBA, so the field itself stays
     * null.
     */
    public Double getTX_ACRESCIMO() {
        if(TX_ACRESCIMO == null)
            return 0.0;
        return TX_ACRESCIMO;
    }

    public void setTX_ACRESCIMO(Double TX_ACRESCIMO) {
        this.TX_ACRESCIMO = TX_ACRESCIMO;
    }

    public int getPARCELAS() {
        return PARCELAS;
    }

    public void setPARCELAS(int PARCELAS) {
        this.PARCELAS = PARCELAS;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public int getPRAZO_01() {
        return PRAZO_01;
    }

    public void setPRAZO_01(int PRAZO_01) {
        this.PRAZO_01 = PRAZO_01;
    }

    public int getPRAZO_02() {
        return PRAZO_02;
    }

    public void setPRAZO_02(int PRAZO_02) {
        this.PRAZO_02 = PRAZO_02;
    }

    public int getPRAZO_03() {
        return PRAZO_03;
    }

    public void setPRAZO_03(int PRAZO_03) {
        this.PRAZO_03 = PRAZO_03;
    }

    public int getPRAZO_04() {
        return PRAZO_04;
    }

    public void setPRAZO_04(int PRAZO_04) {
        this.PRAZO_04 = PRAZO_04;
    }

    public int getPRAZO_05() {
        return PRAZO_05;
    }

    public void setPRAZO_05(int PRAZO_05) {
        this.PRAZO_05 = PRAZO_05;
    }

    public int getPRAZO_06() {
        return PRAZO_06;
    }

    public void setPRAZO_06(int PRAZO_06) {
        this.PRAZO_06 = PRAZO_06;
    }

    public int getPRAZO_07() {
        return PRAZO_07;
    }

    public void setPRAZO_07(int PRAZO_07) {
        this.PRAZO_07 = PRAZO_07;
    }

    public int getPRAZO_08() {
        return PRAZO_08;
    }

    public void setPRAZO_08(int PRAZO_08) {
        this.PRAZO_08 = PRAZO_08;
    }

    public int getPRAZO_09() {
        return PRAZO_09;
    }

    public void setPRAZO_09(int PRAZO_09) {
        this.PRAZO_09 = PRAZO_09;
    }

    public int getPRAZO_10() {
        return PRAZO_10;
    }

    public void setPRAZO_10(int PRAZO_10) {
        this.PRAZO_10 = PRAZO_10;
    }

    public int getPRAZO_11() {
        return PRAZO_11;
    }

    public void setPRAZO_11(int PRAZO_11) {
        this.PRAZO_11 = PRAZO_11;
    }

    public int getPRAZO_12() {
        return PRAZO_12;
    }

    public void setPRAZO_12(int PRAZO_12) {
        this.PRAZO_12 = PRAZO_12;
    }

    public int getPRAZO_13() {
        return PRAZO_13;
    }

    public void setPRAZO_13(int PRAZO_13) {
        this.PRAZO_13 = PRAZO_13;
    }

    public int getPRAZO_14() {
        return PRAZO_14;
    }

    public void setPRAZO_14(int PRAZO_14) {
        this.PRAZO_14 = PRAZO_14;
    }

    public int getPRAZO_15() {
        return PRAZO_15;
    }

    public void setPRAZO_15(int PRAZO_15) {
        this.PRAZO_15 = PRAZO_15;
    }

    public int getPRAZO_16() {
        return PRAZO_16;
    }

    public void setPRAZO_16(int PRAZO_16) {
        this.PRAZO_16 = PRAZO_16;
    }

    public int getPRAZO_17() {
        return PRAZO_17;
    }

    public void setPRAZO_17(int PRAZO_17) {
        this.PRAZO_17 = PRAZO_17;
    }

    public int getPRAZO_18() {
        return PRAZO_18;
    }

    public void setPRAZO_18(int PRAZO_18) {
        this.PRAZO_18 = PRAZO_18;
    }

    public int getPRAZO_19() {
        return PRAZO_19;
    }

    public void setPRAZO_19(int PRAZO_19) {
        this.PRAZO_19 = PRAZO_19;
    }

    public int getPRAZO_20() {
        return PRAZO_20;
    }

    public void setPRAZO_20(int PRAZO_20) {
        this.PRAZO_20 = PRAZO_20;
    }

    public String getTIPO_USO() {
        return TIPO_USO;
    }

    public void setTIPO_USO(String TIPO_USO) {
        this.TIPO_USO = TIPO_USO;
    }

    /**
     * Returns the raw value with no default, which is null when VLR_MINIMO was never received or
     * set.
     */
    public Double getVLR_MINIMO() {
        return VLR_MINIMO;
    }

    public void setVLR_MINIMO(Double VLR_MINIMO) {
        this.VLR_MINIMO = VLR_MINIMO;
    }

    public Double getCOF_CONDICAO() {
        return COF_CONDICAO;
    }

    public void setCOF_CONDICAO(Double COF_CONDICAO) {
        this.COF_CONDICAO = COF_CONDICAO;
    }

    public String getVENDA() {
        return VENDA;
    }

    public void setVENDA(String VENDA) {
        this.VENDA = VENDA;
    }

    public Double getTX_DESCONTO() {
        return TX_DESCONTO;
    }

    public void setTX_DESCONTO(Double TX_DESCONTO) {
        this.TX_DESCONTO = TX_DESCONTO;
    }

    public Date getDATA_VENCIMENTO() {
        return DATA_VENCIMENTO;
    }

    public void setDATA_VENCIMENTO(Date DATA_VENCIMENTO) {
        this.DATA_VENCIMENTO = DATA_VENCIMENTO;
    }

    public String getCD_CONTA_BOLETO() {
        return CD_CONTA_BOLETO;
    }

    public void setCD_CONTA_BOLETO(String CD_CONTA_BOLETO) {
        this.CD_CONTA_BOLETO = CD_CONTA_BOLETO;
    }

    public Date getDATA_VENCIMENTO2() {
        return DATA_VENCIMENTO2;
    }

    public void setDATA_VENCIMENTO2(Date DATA_VENCIMENTO2) {
        this.DATA_VENCIMENTO2 = DATA_VENCIMENTO2;
    }

    /**
     * Maps a 1-based position to its PRAZO field through chained comparisons. Positions 1 through
     * 19 select their own slot, and any other value, including 0, negatives and numbers above 20,
     * falls through to PRAZO_20. For example getPrazo(3) returns PRAZO_03, while getPrazo(0) and
     * getPrazo(25) both return PRAZO_20.
     */
    public int getPrazo(int num){
        if(num==1)
            return getPRAZO_01();
        else if(num==2)
            return getPRAZO_02();
        else if(num==3)
            return getPRAZO_03();
        else if(num==4)
            return getPRAZO_04();
        else if(num==5)
            return getPRAZO_05();
        else if(num==6)
            return getPRAZO_06();
        else if(num==7)
            return getPRAZO_07();
        else if(num==8)
            return getPRAZO_08();
        else if(num==9)
            return getPRAZO_09();
        else if(num==10)
            return getPRAZO_10();
        else if(num==11)
            return getPRAZO_11();
        else if(num==12)
            return getPRAZO_12();
        else if(num==13)
            return getPRAZO_13();
        else if(num==14)
            return getPRAZO_14();
        else if(num==15)
            return getPRAZO_15();
        else if(num==16)
            return getPRAZO_16();
        else if(num==17)
            return getPRAZO_17();
        else if(num==18)
            return getPRAZO_18();
        else if(num==19)
            return getPRAZO_19();
        else
            return getPRAZO_20();
    }

    /**
     * Returns 0 whenever Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamento() is false.
     * The stored TABELA is kept rather than cleared, so it is returned again once that call yields
     * true, and Global is consulted on every read.
     */
    public int getTABELA() {
        if(!Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamento())
            return 0;
        return TABELA;
    }

    public void setTABELA(int TABELA) {
        this.TABELA = TABELA;
    }

    /**
     * Gated by the same company setting as getTABELA, returning 0 while it is false.
     */
    public int getTABELA2() {
        if(!Global.getGlobal().getEmpresa().tabelaVendaPorFormaPagamento())
            return 0;
        return TABELA2;
    }

    public void setTABELA2(int TABELA2) {
        this.TABELA2 = TABELA2;
    }

    /**
     * Delegates to getTABELA, so it is gated by the same setting rather than returning the field
     * directly.
     */
    public int getTabela() {
        return this.getTABELA();
    }

    public int getCOD_EMP() {
        return COD_EMP;
    }

    public void setCOD_EMP(int COD_EMP) {
        this.COD_EMP = COD_EMP;
    }
}
