/*
 * Holds one client record: identity and document numbers, addresses, contacts, photos,
 * questionnaire answers, credit data and the price table number TABELA. A record is either created
 * empty or copied from a server payload by one of two constructors, one per JSON library. Both
 * read the same keys and then choose TABELA from the payload or from rules exposed by
 * Global.getGlobal().getEmpresa() and Empresa, through isCNPJ and isClienteRegraTabela3E4Armazem.
 * Several getters fill or cache values lazily from DBCliente, DBContasReceber, DBRegiao and
 * DBCidade, and realizarRecebimentoDeTitulos spreads one payment over the client's open receivable
 * titles, writing MovCarga rows through DBMovCarga.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCidade;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBRegiao;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Field names mostly equal the payload keys. The exceptions are COMPLEMENT read from
 * "COMPLEMENTO", TELEFONE1 from "TELEFONE", TELEFONE2 from "FAX", NOME_CONTATO from "CONTATO" and
 * TELEFONE_CONTATO from "TEL_CONTATO". In the Gson constructor only, COD_VEN comes from
 * "VENDEDOR". Many getters replace null with a default on read, and a few of them also store that
 * default in the field.
 */
public class Cliente {


    private Integer tabelaCidade;

    /**
     * Every constructor replaces this with a new Cidade before anything else, so the payload
     * constructors can write COD_CID into it directly. Only that code is filled from a payload,
     * and getTabelaCidade falls back to this object's TABELA and TABELA_CPF when DBCidade has no
     * matching city.
     */
    private Cidade cidade;
    /**
     * These three starting values only survive on a record built with the no-argument constructor,
     * because the payload constructors overwrite all three from required keys.
     */
    private String UF_INSC = "";
    private String CGC_CPF_CL = "";
    private String SITUACAO = "1";
    private String BON_TRO_VENDA;
    private String COMODATO;
    private String FANT_CLI;
    private Date DATA_INC;
    private Date DT_QUESTIONARIO;
    private Date DT_ULT_VEND;
    private String CEP;
    private String ENDERECO;
    private String COMPLEMENT;
    private String NUMERO;
    private String BAIRRO;
    private String TELEFONE1;
    private String TELEFONE2;
    private String NOME_CONTATO;
    private String TELEFONE_CONTATO;
    private String OBS;
    private String SINCRONIZADO;
    private Double LONGITUDE;
    private Double LATITUDE;
    private String EMAIL;
    private String TIPO_FAT;
    private Double LIMI_COMP;
    private String COD_FORM;
    private String INSC_RG_CL;
    private String COD_GRUP;
    private String COD_VEN;
    private String COD_REDE;
    /**
     * Balances supplied from outside through their setters. getValorVencido and getValorAberto
     * read null as 0.0 without changing the field.
     */
    private Double valorVencido;
    private Double valorAberto;
    /**
     * Stays null until it is set, or until getDataPrimeiroVencimento copies it from the stored
     * record with the same COD_CLI.
     */
    private Date dataPrimeiroVencimento;
    /**
     * Kept apart from DT_ULT_VEND, and getDataUltimaCompra returns whichever of the two is later.
     */
    private Date dataUltimaCompra;
    /**
     * Cache for getTotalAberto, where null means the sum has not been computed yet.
     * getLimiteDisponivel uses whatever value is cached here.
     */
    private Double totalAberto;
    private String NOM_REG;
    private String REG_FUNC1;
    private String REG_FUNC2;
    private String COD_REG;
    private String FILTRAR_PRODUTOS;
    private String ATUALIZAR;
    private String ENTREGA_COD_CID;
    private String ENTREGA_CEP;
    private String ENTREGA_ENDERECO;
    private String ENTREGA_COMPLEMENT;
    private String ENTREGA_NUMERO;
    private String ENTREGA_BAIRRO;
    /**
     * Loaded on the first call of getCidadeEntrega and reused afterwards. It has no setter, so
     * changing ENTREGA_COD_CID after a city was found does not refresh it.
     */
    private Cidade cidadeEntrega;
    private String FOTO1;
    private String FOTO2;
    private String FOTO3;
    private String FOTO4;
    private String FOTO5;
    private String FOTO6;
    private String SIT_FISCAL;
    private String REENVIO;
    private String EMAIL_CONTATO;
    private String COD_NATJ;
    private String BLOQ_CHQ;
    private String BLOQ_DPB;
    private String COD_CLI;
    private String NOME_CLI;
    private String ALERTA;
    /**
     * Primitive, so a fresh record starts at 0, the same value the constructor rules assign when
     * no rule applies.
     */
    private int TABELA;
    private String TIP_1_CLI;
    private String RESPOSTA1;
    private String RESPOSTA2;
    private String RESPOSTA3;
    private String RESPOSTA4;
    private String RESPOSTA5;
    private String UUID;
    private String COD_ROTA_CADASTRO;
    private String COD_FUNC_QUESTIONARIO;
    /**
     * Boxed Boolean that stays null until setVisitou is called, so readers must allow for a third
     * state besides true and false.
     */
    private Boolean visitou;

    /**
     * Even an empty record gets a Cidade, so getCIDADE returns an object and getCodCid and
     * getTabelaCidade have something to read.
     */
    public Cliente() {
        setCIDADE(new Cidade());
    }

    /**
     * Copies a payload read through TJSONObject. The unconditional reads come first because the
     * TABELA rules further down read INSC_RG_CL, CGC_CPF_CL, COD_NATJ, UF_INSC and COD_GRUP.
     * Moving the TABELA block above those setters would decide the table on null or default
     * values.
     */
    public Cliente(TJSONObject cliente) {

        // Must run before the COD_CID write further down, which goes straight to the cidade field
        // rather than through a setter.
        setCIDADE(new Cidade());

        setCOD_CLI(cliente.getString("COD_CLI"));
        // The document number is kept without its mask. isCNPJ later treats it as a company
        // document when Mascara.retiraLetras leaves exactly 14 characters.
        setCGC_CPF_CL(Mascara.semMascara(cliente.getString("CGC_CPF_CL")));
        setINSC_RG_CL(cliente.getString("INSC_RG_CL"));
        setUF_INSC(cliente.getString("UF_INSC"));
        setCOD_GRUP(cliente.getString("COD_GRUP"));
        setCOD_NATJ(cliente.getString("COD_NATJ"));
        setCOD_VEN(cliente.getString("COD_VEN"));
        setBLOQ_DPB(cliente.getString("BLOQ_DPB"));
        setBLOQ_CHQ(cliente.getString("BLOQ_CHQ"));
        setNOME_CLI(cliente.getString("NOME_CLI"));
        setFANT_CLI(cliente.getString("FANT_CLI"));
        // Dates arrive as strings and go through ValidacaoUtils.converterStringEmDate, the same
        // converter used for DT_QUESTIONARIO and DT_ULT_VEND below.
        setDATA_INC(ValidacaoUtils.converterStringEmDate(cliente.getString("DATA_INC")));
        setCEP(cliente.getString("CEP"));
        setENDERECO(cliente.getString("ENDERECO"));
        setCOMPLEMENT(cliente.getString("COMPLEMENTO"));
        setNUMERO(cliente.getString("NUMERO"));
        setBAIRRO(cliente.getString("BAIRRO"));
        setTELEFONE1(cliente.getString("TELEFONE"));
        setTELEFONE2(cliente.getString("FAX"));
        setNOME_CONTATO(cliente.getString("CONTATO"));
        setEMAIL(cliente.getString("EMAIL"));
        setTELEFONE_CONTATO(cliente.getString("TEL_CONTATO"));
        setOBS(cliente.getString("OBS"));
        // Set to "S" for every record built from a payload, whatever the payload holds.
        setSINCRONIZADO("S");
        // The city code goes through ValidacaoUtils.lPad with width 5 and fill "0".
        // getTabelaCidade only uses it when ValidacaoUtils.parseIntDef turns it into a number
        // above 0.
        cidade.setCOD_CID(ValidacaoUtils.lPad(cliente.getString("COD_CID"), 5, "0"));
        setTIPO_FAT(cliente.getString("TIPO_FAT"));
        setSITUACAO(cliente.getString("SITUACAO"));
        setSIT_FISCAL(cliente.getString("SIT_FISCAL"));
        setEMAIL_CONTATO(cliente.getString("EMAIL_CONTATO"));
        // Latitude, longitude and credit limit are read as numbers. Later, getLATITUDE and
        // getLIMI_COMP turn a null into 0.0.
        setLATITUDE(cliente.getDouble("LATITUDE"));
        setLONGITUDE(cliente.getDouble("LONGITUDE"));
        setCOD_FORM(cliente.getString("COD_FORM"));
        setLIMI_COMP(cliente.getDouble("LIMI_COMP"));
        // From here on the keys are optional. An absent key leaves its field null and the getter's
        // own default applies, for example getNOM_REG looking the name up in DBRegiao by COD_REG.
        if (cliente.has("NOM_REG"))
            setNOM_REG(cliente.getString("NOM_REG"));

        if (cliente.has("REG_FUNC1"))
            setREG_FUNC1(cliente.getString("REG_FUNC1"));

        if (cliente.has("REG_FUNC2"))
            setREG_FUNC2(cliente.getString("REG_FUNC2"));

        if (cliente.has("COD_REG"))
            setCOD_REG(cliente.getString("COD_REG"));

        if (cliente.has("FILTRAR_PRODUTOS"))
            setFILTRAR_PRODUTOS(cliente.getString("FILTRAR_PRODUTOS"));

        // ATUALIZAR is the only optional key given an explicit fallback here. That fallback is
        // "N", the same value getATUALIZAR returns for null.
        if (cliente.has("ATUALIZAR"))
            setATUALIZAR(cliente.getString("ATUALIZAR"));
        else
            setATUALIZAR("N");

        if (cliente.has("FOTO1"))
            setFOTO1(cliente.getString("FOTO1"));

        if (cliente.has("FOTO2"))
            setFOTO2(cliente.getString("FOTO2"));

        if (cliente.has("FOTO3"))
            setFOTO3(cliente.getString("FOTO3"));

        if (cliente.has("FOTO4"))
            setFOTO4(cliente.getString("FOTO4"));

        if (cliente.has("FOTO5"))
            setFOTO5(cliente.getString("FOTO5"));

        if (cliente.has("FOTO6"))
            setFOTO6(cliente.getString("FOTO6"));

        if (cliente.has("ALERTA"))
            setALERTA(cliente.getString("ALERTA"));

        if (cliente.has("TIP_1_CLI"))
            setTIP_1_CLI(cliente.getString("TIP_1_CLI"));

        if (cliente.has("UUID"))
            setUUID(cliente.getString("UUID"));

        if (cliente.has("BON_TRO_VENDA"))
            setBON_TRO_VENDA(cliente.getString("BON_TRO_VENDA"));

        if (cliente.has("COMODATO"))
            setCOMODATO(cliente.getString("COMODATO"));

        // Price table choice, where the first match wins: a TABELA above 0 in the payload,
        // otherwise the rules below. Example with Empresa.isARMAZEMDOSCOSMETICOS() false, the
        // group rule off and tabela1CNPJ_2CPF on: a CGC_CPF_CL of 14 characters gives isCNPJ true
        // and TABELA 1, while an 11-character document with COD_NATJ other than "002" gives 2.
        if (cliente.has("TABELA") && cliente.getInt("TABELA") > 0) {
            setTABELA(cliente.getInt("TABELA"));
        } else {
            // With the group rule on, the isClienteRegraTabela3E4Armazem case gives table 3.
            // Otherwise the payload's TABG_CNPJ or TABG_CPF is used, picked by isCNPJ(true) and
            // only when it is above 0.
            if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente()) {
                if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && isClienteRegraTabela3E4Armazem()) {

                    isCNPJ(true);
                    setTABELA( 3);

                } else {
                    if (isCNPJ(true) && cliente.has("TABG_CNPJ") && cliente.getInt("TABG_CNPJ") > 0) {
                        setTABELA(cliente.getInt("TABG_CNPJ"));
                    } else if (!isCNPJ(true) && cliente.has("TABG_CPF") && cliente.getInt("TABG_CPF") > 0) {
                        setTABELA(cliente.getInt("TABG_CPF"));
                    } else {
                        // When there is no usable group table and Empresa.isARMAZEMDOSCOSMETICOS()
                        // is true, a company document gets 1 and any other document gets 2.
                        // Otherwise the table is 0.
                        if (Empresa.isARMAZEMDOSCOSMETICOS()) {
                            setTABELA((isCNPJ(true)) ? 1 : 2);
                        } else {
                            setTABELA( 0);
                        }
                    }
                }

            } else {
                // With the group rule off, tabela1CNPJ_2CPF and tabela1CPF_2CNPJ map the document
                // type to 1 or 2 in opposite directions. They are checked in that order, so if
                // both were on, the first one wins.
                if (Global.getGlobal().getEmpresa().tabela1CNPJ_2CPF()) {
                    setTABELA( (isCNPJ(true)) ? 1 : 2);
                } else if (Global.getGlobal().getEmpresa().tabela1CPF_2CNPJ()) {
                    setTABELA( (!isCNPJ(true)) ? 1 : 2);
                } else {// caso nao tenha REGRA desabilitado
                    setTABELA(0);
                }
            }
        }

        // Questionnaire answers and the remaining optional values. DT_QUESTIONARIO and DT_ULT_VEND
        // use the same string-to-date conversion as DATA_INC.
        if (cliente.has("RESPOSTA1")) setRESPOSTA1(cliente.getString("RESPOSTA1"));
        if (cliente.has("RESPOSTA2")) setRESPOSTA2(cliente.getString("RESPOSTA2"));
        if (cliente.has("RESPOSTA3")) setRESPOSTA3(cliente.getString("RESPOSTA3"));
        if (cliente.has("RESPOSTA4")) setRESPOSTA4(cliente.getString("RESPOSTA4"));
        if (cliente.has("RESPOSTA5")) setRESPOSTA5(cliente.getString("RESPOSTA5"));
        if (cliente.has("COD_FUNC_QUESTIONARIO")) setCOD_FUNC_QUESTIONARIO(cliente.getString("COD_FUNC_QUESTIONARIO"));
        if (cliente.has("DT_QUESTIONARIO")) setDT_QUESTIONARIO(ValidacaoUtils.converterStringEmDate(cliente.getString("DT_QUESTIONARIO")));
        if (cliente.has("COD_REDE")) setCOD_REDE(cliente.getString("COD_REDE"));
        if (cliente.has("DT_ULT_VEND")) setDT_ULT_VEND(ValidacaoUtils.converterStringEmDate(cliente.getString("DT_ULT_VEND")));

    }

    /**
     * Gson counterpart of the TJSONObject constructor, with the same mapping and the same TABELA
     * rules. JsonObject.get returns null for an absent key, so each unconditional read throws if
     * its key is missing, and getAsString throws on a JSON null. For the optional keys, the has
     * checks test presence only.
     */
    public Cliente(JsonObject cliente) {

        setCIDADE(new Cidade());

        setCOD_CLI(cliente.get("COD_CLI").getAsString());
        setCGC_CPF_CL(Mascara.semMascara(cliente.get("CGC_CPF_CL").getAsString()));
        setINSC_RG_CL(cliente.get("INSC_RG_CL").getAsString());
        setUF_INSC(cliente.get("UF_INSC").getAsString());
        setCOD_GRUP(cliente.get("COD_GRUP").getAsString());
        setCOD_NATJ(cliente.get("COD_NATJ").getAsString());
        // The vendor code comes from the "VENDEDOR" key here, while the TJSONObject constructor
        // reads "COD_VEN".
        setCOD_VEN(cliente.get("VENDEDOR").getAsString());
        setBLOQ_DPB(cliente.get("BLOQ_DPB").getAsString());
        setBLOQ_CHQ(cliente.get("BLOQ_CHQ").getAsString());
        setNOME_CLI(cliente.get("NOME_CLI").getAsString());
        setFANT_CLI(cliente.get("FANT_CLI").getAsString());
        setDATA_INC(ValidacaoUtils.converterStringEmDate(cliente.get("DATA_INC").getAsString()));
        setCEP(cliente.get("CEP").getAsString());
        setENDERECO(cliente.get("ENDERECO").getAsString());
        setCOMPLEMENT(cliente.get("COMPLEMENTO").getAsString());
        setNUMERO(cliente.get("NUMERO").getAsString());
        setBAIRRO(cliente.get("BAIRRO").getAsString());
        setTELEFONE1(cliente.get("TELEFONE").getAsString());
        setTELEFONE2(cliente.get("FAX").getAsString());
        setNOME_CONTATO(cliente.get("CONTATO").getAsString());
        setEMAIL(cliente.get("EMAIL").getAsString());
        setTELEFONE_CONTATO(cliente.get("TEL_CONTATO").getAsString());
        setOBS(cliente.get("OBS").getAsString());
        setSINCRONIZADO("S");
        cidade.setCOD_CID(ValidacaoUtils.lPad(cliente.get("COD_CID").getAsString(), 5, "0"));
        setTIPO_FAT(cliente.get("TIPO_FAT").getAsString());
        setSITUACAO(cliente.get("SITUACAO").getAsString());
        setSIT_FISCAL(cliente.get("SIT_FISCAL").getAsString());
        setEMAIL_CONTATO(cliente.get("EMAIL_CONTATO").getAsString());
        setLATITUDE(cliente.get("LATITUDE").getAsDouble());
        setLONGITUDE(cliente.get("LONGITUDE").getAsDouble());
        setCOD_FORM(cliente.get("COD_FORM").getAsString());
        setLIMI_COMP(cliente.get("LIMI_COMP").getAsDouble());
        if (cliente.has("NOM_REG"))
            setNOM_REG(cliente.get("NOM_REG").getAsString());

        if (cliente.has("REG_FUNC1"))
            setREG_FUNC1(cliente.get("REG_FUNC1").getAsString());

        if (cliente.has("REG_FUNC2"))
            setREG_FUNC2(cliente.get("REG_FUNC2").getAsString());

        if (cliente.has("COD_REG"))
            setCOD_REG(cliente.get("COD_REG").getAsString());

        if (cliente.has("FILTRAR_PRODUTOS"))
            setFILTRAR_PRODUTOS(cliente.get("FILTRAR_PRODUTOS").getAsString());

        if (cliente.has("ATUALIZAR"))
            setATUALIZAR(cliente.get("ATUALIZAR").getAsString());
        else
            setATUALIZAR("N");

        if (cliente.has("FOTO1"))
            setFOTO1(cliente.get("FOTO1").getAsString());

        if (cliente.has("FOTO2"))
            setFOTO2(cliente.get("FOTO2").getAsString());

        if (cliente.has("FOTO3"))
            setFOTO3(cliente.get("FOTO3").getAsString());

        if (cliente.has("FOTO4"))
            setFOTO4(cliente.get("FOTO4").getAsString());

        if (cliente.has("FOTO5"))
            setFOTO5(cliente.get("FOTO5").getAsString());

        if (cliente.has("FOTO6"))
            setFOTO6(cliente.get("FOTO6").getAsString());

        if (cliente.has("ALERTA"))
            setALERTA(cliente.get("ALERTA").getAsString());

        if (cliente.has("TIP_1_CLI"))
            setTIP_1_CLI(cliente.get("TIP_1_CLI").getAsString());

        // TABELA, TABG_CNPJ and TABG_CPF are also checked with isJsonNull before getAsInt. A JSON
        // null therefore falls through to the rules exactly like an absent key or a value of 0.
        if (cliente.has("TABELA") && !cliente.get("TABELA").isJsonNull() &&  cliente.get("TABELA").getAsInt() > 0) {
            setTABELA(cliente.get("TABELA").getAsInt());
        } else {
            // Same rule chain and the same order of checks as in the TJSONObject constructor.
            if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente()) {
                if (Global.getGlobal().getEmpresa().tabelaVendaPorGrupoCliente() && isClienteRegraTabela3E4Armazem()) {

                    isCNPJ(true);
                    setTABELA( 3);

                } else {
                    if (isCNPJ(true) && cliente.has("TABG_CNPJ") && !cliente.get("TABG_CNPJ").isJsonNull() &&  cliente.get("TABG_CNPJ").getAsInt() > 0) {
                        setTABELA(cliente.get("TABG_CNPJ").getAsInt());
                    } else if (!isCNPJ(true) && cliente.has("TABG_CPF") && !cliente.get("TABG_CPF").isJsonNull() && cliente.get("TABG_CPF").getAsInt() > 0) {
                        setTABELA(cliente.get("TABG_CPF").getAsInt());
                    } else {
                        if (Empresa.isARMAZEMDOSCOSMETICOS()) {
                            setTABELA((isCNPJ(true)) ? 1 : 2);
                        } else {
                            setTABELA( 0);
                        }
                    }
                }

            } else {
                if (Global.getGlobal().getEmpresa().tabela1CNPJ_2CPF()) {
                    setTABELA( (isCNPJ(true)) ? 1 : 2);
                } else if (Global.getGlobal().getEmpresa().tabela1CPF_2CNPJ()) {
                    setTABELA( (!isCNPJ(true)) ? 1 : 2);
                } else {// caso nao tenha REGRA desabilitado
                    setTABELA(0);
                }
            }
        }

        if (cliente.has("RESPOSTA1")) setRESPOSTA1(cliente.get("RESPOSTA1").getAsString());
        if (cliente.has("RESPOSTA2")) setRESPOSTA2(cliente.get("RESPOSTA2").getAsString());
        if (cliente.has("RESPOSTA3")) setRESPOSTA3(cliente.get("RESPOSTA3").getAsString());
        if (cliente.has("RESPOSTA4")) setRESPOSTA4(cliente.get("RESPOSTA4").getAsString());
        if (cliente.has("RESPOSTA5")) setRESPOSTA5(cliente.get("RESPOSTA5").getAsString());
        if (cliente.has("COD_FUNC_QUESTIONARIO")) setCOD_FUNC_QUESTIONARIO(cliente.get("COD_FUNC_QUESTIONARIO").getAsString());

        if (cliente.has("UUID"))
            setUUID(cliente.get("UUID").getAsString());

        if (cliente.has("BON_TRO_VENDA"))
            setBON_TRO_VENDA(cliente.get("BON_TRO_VENDA").getAsString());

        if (cliente.has("COMODATO"))
            setCOMODATO(cliente.get("COMODATO").getAsString());
        if (cliente.has("DT_QUESTIONARIO")) setDT_QUESTIONARIO(ValidacaoUtils.converterStringEmDate(cliente.get("DT_QUESTIONARIO").getAsString()));

        if (cliente.has("DT_ULT_VEND")) setDT_ULT_VEND(ValidacaoUtils.converterStringEmDate(cliente.get("DT_ULT_VEND").getAsString()));

        if (cliente.has("COD_REDE")) setCOD_REDE(cliente.get("COD_REDE").getAsString());

    }

    public String getCOD_CLI() {
        return COD_CLI;
    }

    public void setCOD_CLI(String COD_CLI) {
        this.COD_CLI = COD_CLI;
    }

    /**
     * When Empresa.isARMAZEMDOSCOSMETICOS() is true, a null or empty COD_REDE reads as "00001".
     * The field itself is left unchanged, so setCOD_REDE(null) followed by a read still returns
     * "00001".
     */
    public String getCOD_REDE() {
        if (Empresa.isARMAZEMDOSCOSMETICOS()) {
            if (COD_REDE == null || COD_REDE.isEmpty()) {
                return "00001";
            }
        }
        return COD_REDE;
    }

    public void setCOD_REDE(String COD_REDE) {
        this.COD_REDE = COD_REDE;
    }

    public String getCGC_CPF_CL() {
        return CGC_CPF_CL;
    }

    public void setCGC_CPF_CL(String CGC_CPF_CL) {
        this.CGC_CPF_CL = CGC_CPF_CL;
    }

    public String getNOME_CLI() {
        return NOME_CLI;
    }

    public void setNOME_CLI(String NOME_CLI) {
        this.NOME_CLI = NOME_CLI;
    }

    public String getFANT_CLI() {
        return FANT_CLI;
    }

    public void setFANT_CLI(String FANT_CLI) {
        this.FANT_CLI = FANT_CLI;
    }

    public Date getDATA_INC() {
        return DATA_INC;
    }

    public void setDATA_INC(Date DATA_INC) {
        this.DATA_INC = DATA_INC;
    }

    /**
     * Null reads as 0.0, so getLimiteDisponivel gives 0.0 for a client with no limit.
     */
    public Double getLIMI_COMP() {
        return LIMI_COMP != null ? LIMI_COMP : 0.0;
    }

    public void setLIMI_COMP(Double LIMI_COMP) {
        this.LIMI_COMP = LIMI_COMP;
    }

    public String getCEP() {
        return CEP;
    }

    public void setCEP(String CEP) {
        this.CEP = CEP;
    }

    public String getENDERECO() {
        return ENDERECO;
    }

    public void setENDERECO(String ENDERECO) {
        this.ENDERECO = ENDERECO;
    }

    public String getCOMPLEMENT() {
        return COMPLEMENT;
    }

    public void setCOMPLEMENT(String COMPLEMENT) {
        this.COMPLEMENT = COMPLEMENT;
    }

    public String getNUMERO() {
        return NUMERO;
    }

    public void setNUMERO(String NUMERO) {
        this.NUMERO = NUMERO;
    }

    public String getBAIRRO() {
        return BAIRRO;
    }

    public void setBAIRRO(String BAIRRO) {
        this.BAIRRO = BAIRRO;
    }

    public String getTELEFONE1() {
        return TELEFONE1;
    }

    public void setTELEFONE1(String TELEFONE1) {
        this.TELEFONE1 = TELEFONE1;
    }

    public String getTELEFONE2() {
        return TELEFONE2;
    }

    public void setTELEFONE2(String TELEFONE2) {
        this.TELEFONE2 = TELEFONE2;
    }

    public String getNOME_CONTATO() {
        return NOME_CONTATO;
    }

    public void setNOME_CONTATO(String NOME_CONTATO) {
        this.NOME_CONTATO = NOME_CONTATO;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getTELEFONE_CONTATO() {
        return TELEFONE_CONTATO;
    }

    public void setTELEFONE_CONTATO(String TELEFONE_CONTATO) {
        this.TELEFONE_CONTATO = TELEFONE_CONTATO;
    }

    public String getOBS() {
        return OBS;
    }

    public void setOBS(String OBS) {
        this.OBS = OBS;
    }

    public String getSINCRONIZADO() {
        return SINCRONIZADO;
    }

    public void setSINCRONIZADO(String SINCRONIZADO) {
        this.SINCRONIZADO = SINCRONIZADO;
    }

    public Double getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(Double LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    /**
     * Null reads as 0.0 without being stored. getLONGITUDE has no such default and can return
     * null.
     */
    public Double getLATITUDE() {
        return LATITUDE != null ? LATITUDE : 0.0;
    }

    public void setLATITUDE(Double LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public Cidade getCIDADE() {
        return cidade;
    }

    public void setCIDADE(Cidade cidade) {
        this.cidade = cidade;
    }

    public String getINSC_RG_CL() {
        return INSC_RG_CL;
    }

    public void setINSC_RG_CL(String INSC_RG_CL) {
        this.INSC_RG_CL = INSC_RG_CL;
    }

    public String getUF_INSC() {
        return UF_INSC;
    }

    public void setUF_INSC(String UF_INSC) {
        this.UF_INSC = UF_INSC;
    }

    public String getCOD_GRUP() {
        return COD_GRUP;
    }

    public void setCOD_GRUP(String COD_GRUP) {
        this.COD_GRUP = COD_GRUP;
    }

    public String getCOD_VEN() {
        return COD_VEN;
    }

    public void setCOD_VEN(String COD_VEN) {
        this.COD_VEN = COD_VEN;
    }

    /**
     * When both dates are set, DT_ULT_VEND is returned only if it is strictly after
     * dataUltimaCompra, so equal dates return dataUltimaCompra. When only one is set, that one is
     * returned, and null comes back when neither is set.
     */
    public Date getDataUltimaCompra() {
        if (DT_ULT_VEND != null && dataUltimaCompra != null) {
            if (DT_ULT_VEND.after(dataUltimaCompra)) {
                return DT_ULT_VEND;
            } else {
                return dataUltimaCompra;
            }
        } else if (DT_ULT_VEND != null) {
            return DT_ULT_VEND;
        } else {
            return dataUltimaCompra;
        }
    }

    /**
     * This getter and getValorAberto below read null as 0.0 without storing it.
     */
    public Double getValorVencido() {
        return valorVencido != null ? valorVencido : 0.0;
    }

    public void setValorVencido(Double valorVencido) {
        this.valorVencido = valorVencido;
    }

    public Double getValorAberto() {
        return valorAberto != null ? valorAberto : 0.0;
    }

    /**
     * Lazy: on the first read it copies the value from the stored record with the same COD_CLI via
     * DBCliente.getCliente. If there is no stored record or it has no date, the current date is
     * returned and not stored, so each later call queries the database again.
     */
    public Date getDataPrimeiroVencimento() {
        if (dataPrimeiroVencimento == null) {
            Cliente cli = DBCliente.getCliente(COD_CLI);
            if (cli == null || cli.dataPrimeiroVencimento == null) {
                return new Date();
            } else {
                dataPrimeiroVencimento = cli.dataPrimeiroVencimento;
            }
        }
        return dataPrimeiroVencimento;
    }

    public void setDataPrimeiroVencimento(Date dataPrimeiroVencimento) {
        this.dataPrimeiroVencimento = dataPrimeiroVencimento;
    }

    public void setValorAberto(Double valorAberto) {
        this.valorAberto = valorAberto;
    }

    public String getTIPO_FAT() {
        return TIPO_FAT;
    }

    public void setTIPO_FAT(String TIPO_FAT) {
        this.TIPO_FAT = TIPO_FAT;
    }

    public String getCOD_FORM() {
        return COD_FORM;
    }

    public void setCOD_FORM(String COD_FORM) {
        this.COD_FORM = COD_FORM;
    }

    public String getFOTO1() {
        return FOTO1;
    }

    public void setFOTO1(String FOTO1) {
        this.FOTO1 = FOTO1;
    }

    public String getFOTO2() {
        return FOTO2;
    }

    public void setFOTO2(String FOTO2) {
        this.FOTO2 = FOTO2;
    }

    public String getFOTO3() {
        return FOTO3;
    }

    public void setFOTO3(String FOTO3) {
        this.FOTO3 = FOTO3;
    }

    public String getFOTO4() {
        return FOTO4;
    }

    public void setFOTO4(String FOTO4) {
        this.FOTO4 = FOTO4;
    }

    public String getFOTO5() {
        return FOTO5;
    }

    public void setFOTO5(String FOTO5) {
        this.FOTO5 = FOTO5;
    }

    public String getFOTO6() {
        return FOTO6;
    }

    public void setFOTO6(String FOTO6) {
        this.FOTO6 = FOTO6;
    }

    /**
     * Null reads as "1", the same value a new record starts with.
     */
    public String getSITUACAO() {
        return SITUACAO != null ? SITUACAO : "1";
    }

    public void setSITUACAO(String SITUACAO) {
        this.SITUACAO = SITUACAO;
    }

    /**
     * Null reads as "A", and the field is not changed.
     */
    public String getSIT_FISCAL() {
        return SIT_FISCAL != null ? SIT_FISCAL : "A";
    }

    public void setSIT_FISCAL(String SIT_FISCAL) {
        this.SIT_FISCAL = SIT_FISCAL;
    }

    public String getEMAIL_CONTATO() {
        return EMAIL_CONTATO;
    }

    public void setEMAIL_CONTATO(String EMAIL_CONTATO) {
        this.EMAIL_CONTATO = EMAIL_CONTATO;
    }

    /**
     * Unlike most getters here, this one stores its default: a null COD_NATJ becomes "001" on the
     * first read. That includes the read inside isCNPJ, and the field then holds "001" until it is
     * set again.
     */
    public String getCOD_NATJ() {
        if (COD_NATJ == null) {
            COD_NATJ = "001";
        }
        return COD_NATJ;
    }

    public void setCOD_NATJ(String COD_NATJ) {
        this.COD_NATJ = COD_NATJ;
    }

    /**
     * Both blocking flags, this one and getBLOQ_CHQ, read null as "N" without storing it.
     */
    public String getBLOQ_DPB() {
        return BLOQ_DPB != null ? BLOQ_DPB : "N";

    }

    public void setBLOQ_DPB(String BLOQ_DPB) {
        this.BLOQ_DPB = BLOQ_DPB;
    }

    public String getBLOQ_CHQ() {
        return BLOQ_CHQ != null ? BLOQ_CHQ : "N";
    }

    public void setBLOQ_CHQ(String BLOQ_CHQ) {
        this.BLOQ_CHQ = BLOQ_CHQ;
    }

    public void setDataUltimaCompra(Date dataUltimaCompra) {
        this.dataUltimaCompra = dataUltimaCompra;
    }

    /**
     * Sums getVALOR of every title that DBContasReceber.getContasReceberPorCliente returns for
     * COD_CLI and caches the sum. With atualizar false, a cached value is returned without a
     * query, so pass true to recompute. Example: titles of 100.0 and 50.5 give 150.5, and no
     * titles give 0.0.
     */
    public Double getTotalAberto(boolean atualizar) {
        if (atualizar || totalAberto == null) {
            ArrayList<ContasReceber> titulos = new DBContasReceber().getContasReceberPorCliente(COD_CLI);
            totalAberto = 0.0;
            for (ContasReceber cont : titulos) {
                totalAberto += cont.getVALOR();
            }
        }
        return totalAberto;
    }

    /**
     * Limit minus open total, floored at 0. It calls getTotalAberto(false), so it reuses the
     * cached total when one exists. Example: limit 1000.0 with 1200.0 open gives -200.0, returned
     * as 0.0, while limit 1000.0 with 300.0 open gives 700.0.
     */
    public Double getLimiteDisponivel() {
        double limite = this.getLIMI_COMP() - this.getTotalAberto(false);
        return limite < 0 ? 0.0 : limite;
    }

    /**
     * Spreads valorTotal over codCli's open titles and writes one movement per title through
     * gravarMov. The same transacao object is reused, with VL_MOV, COD_FAT, CD_CONT_RC and CODIGO
     * changed before each write. It filters by codCli, not by this object's COD_CLI. It returns
     * true when no exception occurs, and false otherwise.
     */
    public boolean realizarRecebimentoDeTitulos(Double valorTotal, MovCarga transacao, String codCli) {
        DBMovCarga dbMovCarga = new DBMovCarga();
        DBContasReceber dbContasReceber = new DBContasReceber();
        try {
            Double valorRestante = valorTotal;

            // The filter keeps only the part of COD_FAT before the first "-", so "123-2" searches
            // with "123". A null COD_FAT skips this pass and leaves the whole amount to the second
            // pass.
            if (transacao.getCOD_FAT() != null) {
                ArrayList<ContasReceber> listaTitulos = dbContasReceber.getContasReceber("",
                        1
                        , ""
                        , ""
                        , ""
                        , codCli
                        , transacao.getCOD_FAT().split("-")[0]
                        , ""
                        , ""
                        , false
                        , false);

                // A title is paid in full while more than 0.09 remains and the remainder covers
                // its getaReceber. Example: 150.0 over titles of 100.0 and 80.0 writes 100.0,
                // leaving 50.0, then writes 50.0 on the second title through the else branch and
                // stops.
                for (ContasReceber titulo : listaTitulos) {
                    //BAIXAR TITULOS POR PRECISAO DO VALOR ENTRE INICIAL E FINAL
                    if (valorRestante > 0.09 && valorRestante >= titulo.getaReceber()) {
                        transacao.setVL_MOV(titulo.getaReceber());
                        transacao.setCOD_FAT(titulo.getCOD_FAT());
                        transacao.setCD_CONT_RC(titulo.getCD_CONT_RC());
                        // A fresh CODIGO for each write keeps every movement distinct, even though
                        // transacao is the same object each time.
                        transacao.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
                        //adiciona o valor total do titulo no movcarga
                        dbMovCarga.gravarMov(transacao);
                        valorRestante = valorRestante - titulo.getaReceber();
                    } else {
                        // Partial payment: whatever is left, including a remainder of 0.09 or
                        // less, goes on this title. The remainder then becomes 0 and the loop
                        // ends, which also skips the second pass below.
                        transacao.setVL_MOV(valorRestante);
                        transacao.setCOD_FAT(titulo.getCOD_FAT());
                        transacao.setCD_CONT_RC(titulo.getCD_CONT_RC());
                        transacao.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
                        //adiciona o valor restante no movcarga
                        dbMovCarga.gravarMov(transacao);
                        valorRestante = 0.0;
                        break;
                    }
                }
            }

            // Second pass over all open titles for codCli. It runs only while more than 0.09 is
            // left, so a residue of a few cents after the first pass is dropped rather than
            // spread.
            if (valorRestante > 0.09) {
                // Same query without the COD_FAT filter, so every open title of codCli can receive
                // what the first pass left.
                ArrayList<ContasReceber> listaTitulos = dbContasReceber.getContasReceber("",
                        1
                        , ""
                        , ""
                        , ""
                        , codCli
                        , ""
                        , ""
                        , ""
                        , false
                        , false);

                // Same full-or-partial rule as the first pass. A partial write ends the loop, and
                // a list that runs out first leaves the rest unassigned.
                for (ContasReceber titulo : listaTitulos) {
                    //BAIXAR TITULOS POR PRECISAO DO VALOR ENTRE INICIAL E FINAL
                    if (valorRestante > 0.09 && valorRestante >= titulo.getaReceber()) {
                        transacao.setVL_MOV(titulo.getaReceber());
                        transacao.setCOD_FAT(titulo.getCOD_FAT());
                        transacao.setCD_CONT_RC(titulo.getCD_CONT_RC());
                        transacao.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
                        //adiciona o valor total do titulo no movcarga
                        dbMovCarga.gravarMov(transacao);

                        valorRestante = valorRestante - titulo.getaReceber();
                    } else {
                        transacao.setVL_MOV(valorRestante);
                        transacao.setCOD_FAT(titulo.getCOD_FAT());
                        transacao.setCD_CONT_RC(titulo.getCD_CONT_RC());
                        transacao.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
                        //adiciona o valor restante no movcarga
                        dbMovCarga.gravarMov(transacao);
                        valorRestante = 0.0;
                        break;
                    }
                }
            }

            // Also reached when both lists were empty or both passes were skipped, in which case
            // nothing was written.
            return true;

        } catch (Exception e) {
            //caso ocorra erro, deleta todos os titulos selecionados
            dbMovCarga.deletarMovContRc(transacao.getTRANSACAO(), "");
            // Any exception in either pass ends here after deletarMovContRc is called with
            // transacao's TRANSACAO, so the caller only sees false.
            return false;
        }
    }

    /**
     * With no name but a COD_REG, it looks the region up through DBRegiao and stores its name. If
     * nothing is found, NOM_REG stays null, null is returned and the next call queries again. With
     * neither a name nor a code, it stores and returns "".
     */
    public String getNOM_REG() {
        if (NOM_REG == null && COD_REG != null) {
            Regiao r = new DBRegiao().getRegiao(COD_REG);
            if (r != null && r.getNOM_REG() != null) {
                NOM_REG = r.getNOM_REG();
            }
        } else if (NOM_REG == null) {
            NOM_REG = "";
        }
        return NOM_REG;
    }

    public void setNOM_REG(String NOM_REG) {
        this.NOM_REG = NOM_REG;
    }

    public String getREG_FUNC1() {
        return REG_FUNC1;
    }

    public void setREG_FUNC1(String REG_FUNC1) {
        this.REG_FUNC1 = REG_FUNC1;
    }

    public String getREG_FUNC2() {
        return REG_FUNC2;
    }

    public void setREG_FUNC2(String REG_FUNC2) {
        this.REG_FUNC2 = REG_FUNC2;
    }

    public String getCOD_REG() {
        return COD_REG;
    }

    public void setCOD_REG(String COD_REG) {
        this.COD_REG = COD_REG;
    }

    public String getFILTRAR_PRODUTOS() {
        return FILTRAR_PRODUTOS;
    }

    public void setFILTRAR_PRODUTOS(String FILTRAR_PRODUTOS) {
        this.FILTRAR_PRODUTOS = FILTRAR_PRODUTOS;
    }

    /**
     * Null reads as "N", the same fallback the payload constructors store when the key is absent.
     */
    public String getATUALIZAR() {
        return ATUALIZAR != null ? ATUALIZAR : "N";
    }

    public void setATUALIZAR(String ATUALIZAR) {
        this.ATUALIZAR = ATUALIZAR;
    }

    public String getENTREGA_COD_CID() {
        return ENTREGA_COD_CID;
    }

    public void setENTREGA_COD_CID(String ENTREGA_COD_CID) {
        this.ENTREGA_COD_CID = ENTREGA_COD_CID;
    }

    public String getENTREGA_CEP() {
        return ENTREGA_CEP;
    }

    public void setENTREGA_CEP(String ENTREGA_CEP) {
        this.ENTREGA_CEP = ENTREGA_CEP;
    }

    public String getENTREGA_ENDERECO() {
        return ENTREGA_ENDERECO;
    }

    public void setENTREGA_ENDERECO(String ENTREGA_ENDERECO) {
        this.ENTREGA_ENDERECO = ENTREGA_ENDERECO;
    }

    public String getENTREGA_COMPLEMENT() {
        return ENTREGA_COMPLEMENT;
    }

    public void setENTREGA_COMPLEMENT(String ENTREGA_COMPLEMENT) {
        this.ENTREGA_COMPLEMENT = ENTREGA_COMPLEMENT;
    }

    public String getENTREGA_NUMERO() {
        return ENTREGA_NUMERO;
    }

    public void setENTREGA_NUMERO(String ENTREGA_NUMERO) {
        this.ENTREGA_NUMERO = ENTREGA_NUMERO;
    }

    public String getENTREGA_BAIRRO() {
        return ENTREGA_BAIRRO;
    }

    public void setENTREGA_BAIRRO(String ENTREGA_BAIRRO) {
        this.ENTREGA_BAIRRO = ENTREGA_BAIRRO;
    }

    /**
     * Looks up the delivery city by ENTREGA_COD_CID on the first call. A null result is not
     * cached, so a later call tries again.
     */
    public Cidade getCidadeEntrega() {
        if (cidadeEntrega == null) {
            cidadeEntrega = new DBCidade().getCidadeCodigo(getENTREGA_COD_CID());
        }
        return cidadeEntrega;
    }

    /**
     * Slot numbers 1 to 6 map to the six FOTO fields, and any other number gives "". A slot that
     * was never set returns null rather than "".
     */
    public String getFotoByInt(int i) {
        if (i == 1) {
            return getFOTO1();
        } else if (i == 2) {
            return getFOTO2();
        } else if (i == 3) {
            return getFOTO3();
        } else if (i == 4) {
            return getFOTO4();
        } else if (i == 5) {
            return getFOTO5();
        } else if (i == 6) {
            return getFOTO6();
        } else {
            return "";
        }
    }

    /**
     * Write counterpart of getFotoByInt. A number outside 1 to 6 is ignored without error.
     */
    public void setFotoByInt(String file, int i) {
        if (i == 1) {
            setFOTO1(file);
        } else if (i == 2) {
            setFOTO2(file);
        } else if (i == 3) {
            setFOTO3(file);
        } else if (i == 4) {
            setFOTO4(file);
        } else if (i == 5) {
            setFOTO5(file);
        } else if (i == 6) {
            setFOTO6(file);
        }
    }

    /**
     * Null reads as "" without being stored.
     */
    public String getREENVIO() {
        return REENVIO != null ? REENVIO : "";
    }

    public void setREENVIO(String REENVIO) {
        this.REENVIO = REENVIO;
    }

    /**
     * Returns the code held in the Cidade object, or "" when there is no Cidade or no code, so
     * getTabelaCidade hands parseIntDef a non-null string.
     */
    public String getCodCid() {
        if (getCIDADE() != null && getCIDADE().getCOD_CID() != null) {
            return getCIDADE().getCOD_CID();
        } else {
            return "";
        }
    }

    /**
     * Stores "" the first time a null ALERTA is read. getTIP_1_CLI, getBON_TRO_VENDA and
     * getCOMODATO below follow the same store-on-read rule.
     */
    public String getALERTA() {
        if (ALERTA == null) {
            ALERTA = "";
        }
        return ALERTA;
    }

    public void setALERTA(String ALERTA) {
        this.ALERTA = ALERTA;
    }

    public int getTABELA() {
        return TABELA;
    }

    /**
     * Stores any int without a range check, including values the constructor rules never produce.
     */
    public void setTABELA(int TABELA) {
        this.TABELA = TABELA;
    }

    public String getTIP_1_CLI() {
        if (TIP_1_CLI == null) {
            TIP_1_CLI = "";
        }
        return TIP_1_CLI;
    }

    public void setTIP_1_CLI(String TIP_1_CLI) {
        this.TIP_1_CLI = TIP_1_CLI;
    }

    public String getRESPOSTA1() {
        return RESPOSTA1;
    }

    public void setRESPOSTA1(String RESPOSTA1) {
        this.RESPOSTA1 = RESPOSTA1;
    }

    public String getRESPOSTA2() {
        return RESPOSTA2;
    }

    public void setRESPOSTA2(String RESPOSTA2) {
        this.RESPOSTA2 = RESPOSTA2;
    }

    public String getRESPOSTA3() {
        return RESPOSTA3;
    }

    public void setRESPOSTA3(String RESPOSTA3) {
        this.RESPOSTA3 = RESPOSTA3;
    }

    public String getRESPOSTA4() {
        return RESPOSTA4;
    }

    public void setRESPOSTA4(String RESPOSTA4) {
        this.RESPOSTA4 = RESPOSTA4;
    }

    public String getRESPOSTA5() {
        return RESPOSTA5;
    }

    public void setRESPOSTA5(String RESPOSTA5) {
        this.RESPOSTA5 = RESPOSTA5;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getBON_TRO_VENDA() {
        if (BON_TRO_VENDA == null) {
            BON_TRO_VENDA = "";
        }
        return BON_TRO_VENDA;
    }

    public void setBON_TRO_VENDA(String BON_TRO_VENDA) {
        this.BON_TRO_VENDA = BON_TRO_VENDA;
    }

    public String getCOMODATO() {
        if (COMODATO == null) {
            COMODATO = "";
        }
        return COMODATO;
    }

    public void setCOMODATO(String COMODATO) {
        this.COMODATO = COMODATO;
    }

    public String getCOD_ROTA_CADASTRO() {
        return COD_ROTA_CADASTRO;
    }

    public void setCOD_ROTA_CADASTRO(String COD_ROTA_CADASTRO) {
        this.COD_ROTA_CADASTRO = COD_ROTA_CADASTRO;
    }

    public String getCOD_FUNC_QUESTIONARIO() {
        return COD_FUNC_QUESTIONARIO;
    }

    public void setCOD_FUNC_QUESTIONARIO(String COD_FUNC_QUESTIONARIO) {
        this.COD_FUNC_QUESTIONARIO = COD_FUNC_QUESTIONARIO;
    }

    public Date getDT_QUESTIONARIO() {
        return DT_QUESTIONARIO;
    }

    public void setDT_QUESTIONARIO(Date DT_QUESTIONARIO) {
        this.DT_QUESTIONARIO = DT_QUESTIONARIO;
    }

    public Date getDT_ULT_VEND() {
        return DT_ULT_VEND;
    }

    public void setDT_ULT_VEND(Date DT_ULT_VEND) {
        this.DT_ULT_VEND = DT_ULT_VEND;
    }

    /**
     * Copies the five answers, COD_FUNC_QUESTIONARIO and DT_QUESTIONARIO from the stored record
     * with the same COD_CLI, overwriting the in-memory values even with nulls. Nothing changes
     * when no stored record is found.
     */
    public void atualizarQuestionario() {
        //Questionario
        Cliente cliente = DBCliente.getCliente(getCOD_CLI());

        if (cliente != null) {

            setRESPOSTA1(cliente.getRESPOSTA1());
            setRESPOSTA2(cliente.getRESPOSTA2());
            setRESPOSTA3(cliente.getRESPOSTA3());
            setRESPOSTA4(cliente.getRESPOSTA4());
            setRESPOSTA5(cliente.getRESPOSTA5());
            setCOD_FUNC_QUESTIONARIO(cliente.getCOD_FUNC_QUESTIONARIO());
            setDT_QUESTIONARIO(cliente.getDT_QUESTIONARIO());
        }

    }

    /**
     * Decides whether the client counts as a company document. With validarInscri and
     * Empresa.isARMAZEMDOSCOSMETICOS() both true, a blank INSC_RG_CL, or one equal to "ISENTO"
     * ignoring case and outer spaces, returns false before the document is checked. Otherwise it
     * returns true for 14 characters after Mascara.retiraLetras or for COD_NATJ "002". Example: an
     * 11-character document with COD_NATJ "001" gives false.
     */
    public boolean isCNPJ(boolean validarInscri) {

        if (validarInscri) {
            if (getINSC_RG_CL() != null) {
                if (getINSC_RG_CL().trim().isEmpty() || getINSC_RG_CL().trim().equalsIgnoreCase("ISENTO")) {
                    if (Empresa.isARMAZEMDOSCOSMETICOS()) {
                        return false;
                    }
                }
            }
        }

        if (getCGC_CPF_CL() != null) {
            if (Mascara.retiraLetras(getCGC_CPF_CL()).length() == 14)
                return true;
        }

        // getCOD_NATJ fills a null field with "001", so a client with no nature code ends up false
        // here and keeps "001" afterwards.
        if (getCOD_NATJ() != null)
            if (getCOD_NATJ().equals("002"))
                return true;

        return false;

    }

    /**
     * Looks the city up in DBCidade by getCodCid and returns its TABELA for a company document, or
     * TABELA_CPF otherwise. When the code does not parse to a number above 0, it skips the lookup;
     * when the city is not found, it falls through. Example: "00000" or "" gives 0 from both
     * checks.
     */
    public int getTabelaCidade() {
 
        if(ValidacaoUtils.parseIntDef(getCodCid(), 0) > 0) {
            Cidade cidade = new DBCidade().getCidadeCodigo(getCodCid());
            if(cidade != null){
                if (isCNPJ(true)) {
                    return cidade.getTABELA();
                } else {
                    return cidade.getTABELA_CPF();
                }
            }
        }

        // Fallback when DBCidade has no city for the code. The same code test applies, but the
        // table values come from the Cidade object held by this record.
        if (getCIDADE() != null && getCIDADE().getCOD_CID() != null && ValidacaoUtils.parseIntDef(getCIDADE().getCOD_CID(), 0) > 0) {
            if (isCNPJ(true)) {
                return getCIDADE().getTABELA();
            } else {
                return getCIDADE().getTABELA_CPF();
            }
        }

        return 0;
    }

    /**
     * True only when Empresa.isARMAZEMDOSCOSMETICOS() is true, UF_INSC is exactly "SE" and
     * COD_GRUP is set and not "004". A null COD_GRUP gives false. The constructors use this test
     * to assign table 3.
     */
    public boolean isClienteRegraTabela3E4Armazem() {
        if (Empresa.isARMAZEMDOSCOSMETICOS()) {
            if (getUF_INSC() != null && getUF_INSC().equals("SE")) {
                if (getCOD_GRUP() != null && !getCOD_GRUP().equals("004")) {
                    return true;
                }
            }

        }

        return false;
    }

    public Boolean getVisitou() {
        return visitou;
    }

    public void setVisitou(Boolean visitou) {
        this.visitou = visitou;
    }

}
