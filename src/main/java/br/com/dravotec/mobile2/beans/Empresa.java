/*
 * Holds the settings of one empresa record and turns them into yes/no rules for the sales screens.
 * Data comes in through carregarJSON from a TJSONObject, is written by salvar through DBEmpresa,
 * and is then reloaded into Global. The static is* checks compare the CLIENTE or CNPJ of the
 * empresa held by Global, not of the instance they are called on, so they return false until
 * Global has an empresa. Most rule methods follow one pattern: a stored "S" forces true, "N"
 * forces false, and any other value (usually the empty default from the getter) falls back to a
 * fixed list of client checks. Many getters swap null for a default, and some of them also write
 * that default back into the field.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBEmpLogo;
import br.com.dravotec.mobile2.bd.DBEmpresa;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

import java.util.ArrayList;

/**
 * Plain holder with one field per setting, mostly "S"/"N" strings. Getters and rule methods supply
 * defaults, so a field left null by carregarJSON still gives a usable answer.
 */
public class Empresa {
	/**
	 * The two ways a verba can be computed. getTipoVerba picks one from VERBA_TIPO and the client
	 * checks, and zeraPrecoVerbaBonificacao and bonificacaoAbateVerbaDiferencaPrecoTabela branch
	 * on it.
	 */
	public enum TIPO_VERBA {
		PERCENTUAL_VENDA, DIFERENCA_PRECO_TABELA
	}

	public static final String FANTASIA_MONGOIOS = "MONGOIOS";
	public static final String FANTASIA_MONGOIOSNOVO = "MONGOIOS";
	public static final String FANTASIA_CENTAUROVC = "CENTAURO VC";
	public static final String FANTASIA_CENTAUROSUL = "CENTAURO SUL";
	
	public static final String CNPJ_UNIDOS = "14726277000100";
	public static final String CNPJ_UNIDOSSABAO = "14726277000291";

	public static final String PASTA_SITE_FUNIL_VENDAS = "funilVendas";

	/**
	 * Primitive ints start at 0. Some readers treat 0 as "not set": getNUMERO_TABELAS_PRECO turns
	 * it into 3, and distanciaMinimaEntreClientes falls back to a client rule.
	 */
	private int COD_EMP, HR_BLOQ_SINC, LIMITE_ATRASO, NUMERO_TABELAS_PRECO, LIMITE_AGENDA, MINUTOS_NOTIFICACAO, DISTANCIA_MINIMA_ENTRE_CLIENTES;
	/**
	 * These strings hold flag values such as "S" or "N", or free-form codes. Unless a getter
	 * substitutes a default, they stay null when carregarJSON finds no key.
	 */
	private String RAZAO_SOC, FANTASIA, CNPJ, ENDERECO, NUMERO, BAIRRO, CIDADE, UF, EMAIL, ALTERA_CLIENTE, CADASTRA_CLIENTE, SITE, VERBA_TIPO, VERBA_PERIODO, VERBA_LIBERACAO, EDITA_TABELA, CLI_NOVO_BLOQ_LIMITE;

	private String CLI_VALIDA_CPF_OBRIGATORIO, CLI_VALIDA_RG_OBRIGATORIO, EDITA_PRECO_COMBO, EDITA_PRECO_PROMOCAO, EDITA_TURNO_ENTREGA, CLI_TIP1_BLOQ, FUNIL_VENDAS;
	private String CLI_NOVO_BLOQ_FORM_PAG, CLI_NOVO_BLOQ_TIPO_PAG, CLI_NOVO_BLOQ_DPB, CLI_NOVO_BLOQ_CHQ, DESCONTO_VOLUME2, TABELA_PRECO_PADRAO, TIPOS_PAGAMENTO_PADROES, PLUGIN_SINTEGRA_WS, PERMITE_VALOR_ZERADO_COMBO, VALOR_ZERADO_COMBO_VIRA_BON, TIPO_NOTA_PADRAO;

	private String DESC_ITN, FILTRAR_PRODUTO, TIPO_DESCONTO, ALTERA_FP, TELEFONE, CLIENTE, TIPO_TABELA_VENDA, EDITA_EMPRESA_FATURAR, TIPO_EXIBICAO_ESTOQUE, TROCA_JUNTO_COM_VENDA, REDE_PRECO, SINC_SITE, EDITA_TIPO_NOTA, COMPARTILHA_VENDA_PENDENTE, MODO_TRANSFERENCIA, BLOQ_CLI_ATRASO, BLOQ_CLI_INATIVO, BLOQ_CLI_NEGATIVADO, BLOQ_ROTA, EDITA_PRECO;
	private String CARGA_ATIVA, BLOQUEAR_VENDAS_ANDROID, VERBA_NEGATIVA, VERBA_NEGATIVA_COMBO, BLOQ_REG, VENDA_FRACAO, BLOQ_IGNORAR_VENDA_ERRO_ENVIO, OCULTA_SEM_PRECO, CIDADE_TABELA_ABSOLUTA, TIP_PAG_PADRAO, FORM_PAG_PADRAO;
	private String SITUACAO, LOCAL_ESTOQUE, BLOQ_VENDA_ESTOQUE_NEGATIVO, EDITA_CLIENTE_VENDA, OCULTA_CLI_INATIVO;
	/**
	 * Boxed Doubles can be null. getVALOR_MINIMO and getVALOR_MINIMO_PARCELA turn null or NaN into
	 * 0. getDESC_MAX and getTX_JUROS return the raw value, so callers must cope with null there.
	 */
	private Double DESC_MAX, TX_JUROS, VALOR_MINIMO, VALOR_MINIMO_PARCELA;
	private String BONIFICACAO, ZERA_BONIFICACAO, VALIDA_BONIFICACAO, FILTRA_BONIFICACAO, VALIDA_TROCA, TROCA;
	/**
	 * Primitive doubles where 0 means no configured value. limiteDescontoLiquidoProdutos,
	 * limiteAlteracaoPrecoPraCima and valorMinimoParaGerarVerba only use them when they are
	 * greater than 0.
	 */
	private double DESC_LIQ, VERBA_VALOR_MIN, ALT_PREC_ACIMA_LIMITE;
	/**
	 * Starts as "N", but setBLOQ_LIMITE can store null (carregarJSON passes whatever the JSON
	 * holds), so the getter still checks for null.
	 */
	private String BLOQ_LIMITE = "N";
	private String VALIDA_CAMPOS_CLIENTE, BLOQ_TIPO_PAG, BLOQ_FORM_PAG, PROMOCAO, BLOQ_VENDA_SEM_AGENDA, BLOQ_VENDA_SEM_AGENDA2;
	private String META_SITE, COMBO, BLOQ_FORN_CID, BLOQ_FORN_VEND, BLOQ_EMP, CHECKIN_DEFINITIVAMENTE_OBRIGATORIO, CHECKIN_OBRIGATORIO, BLOQ_BONIFICACAO_VOLUME, BLOQ_DESCONTO_VOLUME, CONTROLA_ESTOQUE_DEPOSITO, OCULTA_SEM_ESTOQUE_B, OCULTA_SEM_ESTOQUE_D;

	/**
	 * Starts at 0. carregarJSON resets it to 0 when DISTANCIA_CHECKIN is missing, so a reload
	 * clears any earlier value.
	 */
	private int DISTANCIA_CHECKIN = 0;
	private String VENDA_VOLANTE, RECEBIMENTOS, PASTA_SITE;
	private String ESTOQUE_NEGATIVO, PASTA_IMAGENS, BON_DESCONSIDERA_MULTIPLO;
	private String PREC_LT, BLOQ_VEN_TAB, ALT_PREC_APENAS_ACIMA, BLOQ_VEND_PROD_INATIVO, BLOQ_VEND_PROD_EXTINTO;

	/**
	 * Boxed so that "not loaded" can be told apart. getPORCENTAGEM_VALIDA_VERBA supplies 100 when
	 * it is null.
	 */
	private Integer PORCENTAGEM_VALIDA_VERBA;
	/**
	 * Only assigned when the JSON has the key. A reused object keeps its earlier value, and a new
	 * object keeps 0.
	 */
	private int VERSAO_WEBSERVICE;

	private Configuracao configuracao;

    /**
     * Compares the CNPJ of Global's empresa, which carregarJSON stored after Mascara.retiraLetras,
     * so the argument must be in the same form. equals is called on getCNPJ(), so the held empresa
     * needs a non-null CNPJ.
     */
    public static boolean isMONGOIOS(String cnpj) {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCNPJ().equals(cnpj);
    }

    /**
     * Fixed-CNPJ version of the check above. Other methods call it to turn rules on for this one
     * record.
     */
    public static boolean isMONGOIOS() {
		return isMONGOIOS("00814289000182");
	}
	
    /**
     * Same pattern as isMONGOIOS, with its own fixed CNPJ. The null test on Global's empresa comes
     * first so that the CNPJ is never read from a missing object.
     */
    public static boolean isCENTAURO_VC() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCNPJ().equals("05967466000184");
    }

    public static boolean isCENTAURO_SUL() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCNPJ().equals("05967466000427");
    }

	/**
	 * From here on, most checks compare Global's CLIENTE with one exact, case-sensitive string.
	 * equals is called on getCLIENTE(), so a loaded empresa with a null CLIENTE fails inside the
	 * check rather than returning false.
	 */
	public static boolean isUNIDOS_VELA() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("UNIDOS");
	}

	public static boolean isUNIDOS_SABAO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("VELEIRO");
	}
	
	/**
	 * Accepts either of the two listed CLIENTE spellings, tested with ValidacaoUtils.in.
	 */
	public static boolean isBISCOM() {
		return Global.getGlobal().getEmpresa() != null && ValidacaoUtils.in(Global.getGlobal().getEmpresa().getCLIENTE(), "BISCOM", "BISCON");
	}
	
	/**
	 * The no-argument variants use "FALEIRO" as the CLIENTE value. The String overloads below let
	 * a caller test another CLIENTE with the same retail/wholesale split.
	 */
	public static boolean isMATHEUZAO() {
		return isMATHEUZAO("FALEIRO");
	}

	public static boolean isMATHEUZAO_VAREJO() {
		return isMATHEUZAO_VAREJO("FALEIRO");
	}

	public static boolean isMATHEUZAO_ATACADO() {
		return isMATHEUZAO_ATACADO("FALEIRO");
	}

	public static boolean isMATHEUZAO(String cliente) {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals(cliente);
	}

	/**
	 * Retail means the CLIENTE matches but the CNPJ is not one of the wholesale CNPJs. For
	 * example, CLIENTE "FALEIRO" with an unlisted CNPJ gives varejo true and atacado false.
	 */
	public static boolean isMATHEUZAO_VAREJO(String cliente) {
		return isMATHEUZAO(cliente) && !isMATHEUZAO_ATACADO(cliente);
	}

	/**
	 * Wholesale needs both the CLIENTE match and a CNPJ among the two listed, so the same CLIENTE
	 * splits into two behaviours by CNPJ.
	 */
	public static boolean isMATHEUZAO_ATACADO(String cliente) {
		return isMATHEUZAO(cliente) && Global.getGlobal().getEmpresa() != null && ValidacaoUtils.in(Global.getGlobal().getEmpresa().getCNPJ(), "45869704000133", "47491644000274");
	}

    public static boolean isTRAPIA() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("TRAPIA");
    }

	public static boolean isEDIMOTOS() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("EDIMOTOS");
	}

	public static boolean isJOLBRINK() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("JOLBRINK");
	}

	public static boolean isMETAPLAC() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("VUCAN");
	}
	
	public static boolean isSAOLUIZ() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("SAOLUIZ");
	}
	
	public static boolean isSOL() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("SOL");
	}
	
	public static boolean isJF() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("JF");
	}
	
	public static boolean isCORSAN() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("CORSAN");
	}
	
	public static boolean isARMAZEMDOSCOSMETICOS() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("ARMAZEMDOSCOSMETICOS");
	}
	
	public static boolean isARMAZEMFILIAL() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("ARMAZEMFILIAL");
	}
	
	public static boolean isLAMAR() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("LAMAR");
	}
	
	public static boolean isARAGAO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("ARAGAO");
	}
	
	public static boolean isMIX() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("MIX");
	}
	
	public static boolean isAUGUSTO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("AUGUSTO");
	}

	public static boolean isGRAFRUT() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("GRAFRUT");
	}

	public static boolean isVIAPLAST() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("VIAPLAST");
	}

	public static boolean isCENTRALIMPORT() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("CENTRALIMPORT");
	}

	public static boolean isDINAMO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("DINAMO");
	}
	
	public static boolean isCENTRALDASCARNES() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("CENTRALDASCARNES");
	}
	
	/**
	 * Also true when isCENTRALDASCARNES() holds, so every rule that lists isCENTRALSM also covers
	 * that CLIENTE.
	 */
	public static boolean isCENTRALSM() {
		return Global.getGlobal().getEmpresa() != null && (Global.getGlobal().getEmpresa().getCLIENTE().equals("CENTRALSM") || isCENTRALDASCARNES());
	}
	
	public static boolean isCENTRALSM_ATACADO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("CENTRALSM_ATACADO");
	}
	
	public static boolean isBRUMACO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("BRUMACO");
	}
	
	public static boolean isCOSTASOUZA() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("COSTASOUZA");
	}
	
	/**
	 * Groups twelve client checks through ValidacaoUtils.in. It has no null test of its own
	 * because each check it calls tests Global's empresa for null first.
	 */
	public static boolean isEMPRESA_WILTON() {
		return ValidacaoUtils.in(isARMAZEMDOSCOSMETICOS(), isLAMAR(), isJF(), isSOL(), isCORSAN(), isARAGAO(), isAUGUSTO(), isGRAFRUT(), isCENTRALIMPORT(), isCENTRALDASCARNES(), isCENTRALSM(), isCENTRALSM_ATACADO());
	}
	
	public static boolean isSANTANA_FREIRE() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("SANTANA");
	}

	public static boolean isPRODIBEL() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("PRODIBEL");
	}

	public static boolean isDISBCAN() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("DISBCAN");
	}

	public static boolean isMEGA() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("MEGA");
	}

	public static boolean isMEDRADO() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("MEDRADO");
	}

	public static boolean isPORTEIRA() {
		return Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCLIENTE().equals("PORTEIRA");
	}

	public String getCLIENTE() {
		return CLIENTE;
	}

	public String getFANTASIA() {
		return FANTASIA;
	}

	public String getCNPJ() {
		return CNPJ;
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(int codEmp) {
		COD_EMP = codEmp;
	}

	public String getRAZAO_SOC() {
		return RAZAO_SOC;
	}

	public void setRAZAO_SOC(String razaoSoc) {
		RAZAO_SOC = razaoSoc;
	}

	public void setFANTASIA(String fantasia) {
		FANTASIA = fantasia;
	}

	public void setCNPJ(String cnpj) {
		CNPJ = cnpj;
	}

	public String getENDERECO() {
		return ENDERECO;
	}

	public void setENDERECO(String endereco) {
		ENDERECO = endereco;
	}

	public String getNUMERO() {
		return NUMERO;
	}

	public void setNUMERO(String numero) {
		NUMERO = numero;
	}

	public String getBAIRRO() {
		return BAIRRO;
	}

	public void setBAIRRO(String bairro) {
		BAIRRO = bairro;
	}

	public String getCIDADE() {
		return CIDADE;
	}

	public void setCIDADE(String cidade) {
		CIDADE = cidade;
	}

	public String getUF() {
		return UF;
	}

	public void setUF(String uf) {
		UF = uf;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String email) {
		EMAIL = email;
	}

	public String getSITE() {
		return SITE;
	}

	public void setSITE(String site) {
		SITE = site;
	}

	public String getCADASTRA_CLIENTE() {
		return CADASTRA_CLIENTE;
	}

	public void setCADASTRA_CLIENTE(String cadastraCliente) {
		CADASTRA_CLIENTE = cadastraCliente;
	}

	public String getALTERA_CLIENTE() {
		return ALTERA_CLIENTE;
	}

	public void setALTERA_CLIENTE(String alteraCliente) {
		ALTERA_CLIENTE = alteraCliente;
	}

	public String getDESC_ITN() {
		return DESC_ITN;
	}

	public void setDESC_ITN(String descItn) {
		DESC_ITN = descItn;
	}

	public String getFILTRAR_PRODUTO() {
		return FILTRAR_PRODUTO;
	}

	public void setFILTRAR_PRODUTO(String filtrarProduto) {
		FILTRAR_PRODUTO = filtrarProduto;
	}

	public String getTIPO_DESCONTO() {
		return TIPO_DESCONTO;
	}

	public void setTIPO_DESCONTO(String tipoDesconto) {
		TIPO_DESCONTO = tipoDesconto;
	}

	public Double getDESC_MAX() {
		return DESC_MAX;
	}

	public void setDESC_MAX(Double descMax) {
		DESC_MAX = descMax;
	}

	public int getLIMITE_ATRASO() {
		return LIMITE_ATRASO;
	}

	public void setLIMITE_ATRASO(int limiteAtraso) {
		LIMITE_ATRASO = limiteAtraso;
	}

	public String getALTERA_FP() {
		return ALTERA_FP;
	}

	public void setALTERA_FP(String alteraFp) {
		ALTERA_FP = alteraFp;
	}

	public String getTELEFONE() {
		return TELEFONE;
	}

	public void setTELEFONE(String telefone) {
		TELEFONE = telefone;
	}

	public void setCLIENTE(String cliente) {
		CLIENTE = cliente;
	}

	/**
	 * Lazy default: a null field is replaced with "N" and the "N" is stored, so later reads and
	 * any later save see "N" instead of null.
	 */
	public String getBLOQ_FORN_CID() {
		if (BLOQ_FORN_CID == null)
			BLOQ_FORN_CID = "N";

		return BLOQ_FORN_CID;
	}

	public void setBLOQ_FORN_CID(String bloqFornCid) {
		BLOQ_FORN_CID = bloqFornCid;
	}

	public String getBLOQ_FORN_VEND() {
		if (BLOQ_FORN_VEND == null)
			BLOQ_FORN_VEND = "N";

		return BLOQ_FORN_VEND;
	}

	public void setBLOQ_FORN_VEND(String bloqFornVend) {
		BLOQ_FORN_VEND = bloqFornVend;
	}

	public int getDISTANCIA_CHECKIN() {
		return DISTANCIA_CHECKIN;
	}

	public void setDISTANCIA_CHECKIN(int distanciaCheckin) {
		DISTANCIA_CHECKIN = distanciaCheckin;
	}

	public Double getTX_JUROS() {
		return TX_JUROS;
	}

	public void setTX_JUROS(Double txJuros) {
		TX_JUROS = txJuros;
	}

	public Configuracao getConfiguracao() {
		return configuracao;
	}

	public void setConfiguracao(Configuracao configuracao) {
		this.configuracao = configuracao;
	}

	/**
	 * Treats both null and the empty string as "N" but does not write the default back, so the
	 * field itself stays null or empty.
	 */
	public String getPROMOCAO() {
		if (PROMOCAO == null || PROMOCAO.isEmpty())
			return "N";
		else
			return PROMOCAO;
	}

	public void setPROMOCAO(String promocao) {
		PROMOCAO = promocao;
	}

	/**
	 * Returns "N" for null without storing it. This covers setBLOQ_LIMITE(null), which overrides
	 * the "N" initial value.
	 */
	public String getBLOQ_LIMITE() {
		if (BLOQ_LIMITE == null)
			return "N";
		else
			return BLOQ_LIMITE;
	}

	public void setBLOQ_LIMITE(String bloqLimite) {
		BLOQ_LIMITE = bloqLimite;
	}

	public int getMINUTOS_NOTIFICACAO() {
		return MINUTOS_NOTIFICACAO;
	}

	public void setMINUTOS_NOTIFICACAO(int minutosNotificacao) {
		MINUTOS_NOTIFICACAO = minutosNotificacao;
	}

	public String getVALIDA_CAMPOS_CLIENTE() {
		return VALIDA_CAMPOS_CLIENTE;
	}

	public void setVALIDA_CAMPOS_CLIENTE(String validaCamposCliente) {
		VALIDA_CAMPOS_CLIENTE = validaCamposCliente;
	}

	public String getMETA_SITE() {
		return META_SITE;
	}

	public void setMETA_SITE(String metaSite) {
		META_SITE = metaSite;
	}

	public String getCARGA_ATIVA() {
		return CARGA_ATIVA;
	}

	public void setCARGA_ATIVA(String cargaAtiva) {
		CARGA_ATIVA = cargaAtiva;
	}

	/**
	 * Writes this object through DBEmpresa and then has Global reload its empresa. The reload must
	 * come after the write so that Global sees the saved values. Afterwards Global may hold a
	 * different object than this one, and the static is* checks read that object.
	 */
	public void salvar() {
		DBEmpresa bd = new DBEmpresa();
		bd.gravarEmpresas(this);

		Global.getGlobal().carregarEmpresa();
	}

	/**
	 * Stores "N" in place of null, the same lazy default as the other BLOQ/flag getters.
	 */
	public String getVENDA_VOLANTE() {
		if (VENDA_VOLANTE == null)
			VENDA_VOLANTE = "N";

		return VENDA_VOLANTE;
	}

	public void setVENDA_VOLANTE(String vendaVolante) {
		VENDA_VOLANTE = vendaVolante;
	}

	public String getRECEBIMENTOS() {
		return RECEBIMENTOS;
	}

	public void setRECEBIMENTOS(String recebimentos) {
		RECEBIMENTOS = recebimentos;
	}

	/**
	 * carregarJSON always sets PREC_LT to "N", so the null branch only matters for objects built
	 * another way.
	 */
	public String getPREC_LT() {
		if (PREC_LT == null) {
			PREC_LT = "N";
		}

		return PREC_LT;
	}

	public void setPREC_LT(String precLt) {
		PREC_LT = precLt;
	}

	/**
	 * Lazy "N" default; carregarJSON also sets "N" when the key is missing, and bloqVenTab() reads
	 * this value.
	 */
	public String getBLOQ_VEN_TAB() {
			if (BLOQ_VEN_TAB == null)
				BLOQ_VEN_TAB = "N";

		return BLOQ_VEN_TAB;
	}

	public void setBLOQ_VEN_TAB(String bloqVenTab) {
		BLOQ_VEN_TAB = bloqVenTab;
	}

	/**
	 * Copies one JSON record into the fields. The first block reads its keys without a has() check
	 * and so expects them to be present. Later keys are optional: some get an explicit default
	 * when missing, and the rest are left untouched, so a reused object keeps their earlier
	 * values.
	 */
	public void carregarJSON(TJSONObject objEmp) {
		setCOD_EMP(objEmp.getInt("COD_EMP"));
		setRAZAO_SOC(objEmp.getString("RAZAO_SOC"));
		setFANTASIA(objEmp.getString("FANTASIA"));
		// The CNPJ is passed through Mascara.retiraLetras before storing, because the CNPJ checks
		// compare with digit-only strings.
		setCNPJ(Mascara.retiraLetras(objEmp.getString("CNPJ")));
		setENDERECO(objEmp.getString("ENDERECO"));
		setNUMERO(objEmp.getString("NUMERO"));
		setBAIRRO(objEmp.getString("BAIRRO"));
		setCIDADE(objEmp.getString("CIDADE"));
		setUF(objEmp.getString("UF"));
		setEMAIL(objEmp.getString("EMAIL"));
		setSITE(objEmp.getString("SITE"));
		setTELEFONE(objEmp.getString("TELEFONE"));
		setCADASTRA_CLIENTE(objEmp.getString("CADASTRA_CLIENTE"));
		setALTERA_CLIENTE(objEmp.getString("ALTERA_CLIENTE"));
		setDESC_ITN(objEmp.getString("DESC_ITN"));
		setFILTRAR_PRODUTO(objEmp.getString("FILTRAR_PRODUTO"));
		setTIPO_DESCONTO(objEmp.getString("TIPO_DESCONTO"));
		setTX_JUROS(objEmp.getDouble("TX_JUROS"));
		setLIMITE_ATRASO(objEmp.getInt("LIMITE_ATRASO"));
		setALTERA_FP(objEmp.getString("ALTERA_FP"));
		setCLIENTE(objEmp.getString("CLIENTE"));
		setBLOQ_FORN_CID(objEmp.getString("BLOQ_FORN_CID"));
		setBLOQ_FORN_VEND(objEmp.getString("BLOQ_FORN_VEND"));
		setPROMOCAO(objEmp.getString("PROMOCAO"));
		setBLOQ_LIMITE(objEmp.getString("BLOQ_LIMITE"));
		// PREC_LT is forced to "N" on every load, whatever the JSON contains.
		setPREC_LT("N");

		if (objEmp.has("MINUTOS_NOTIFICACAO"))
			setMINUTOS_NOTIFICACAO(objEmp.getInt("MINUTOS_NOTIFICACAO"));

		if (objEmp.has("VALIDA_CAMPOS_CLIENTE"))
			setVALIDA_CAMPOS_CLIENTE(objEmp.getString("VALIDA_CAMPOS_CLIENTE"));

		if (objEmp.has("META_SITE"))
			setMETA_SITE(objEmp.getString("META_SITE"));

		if (objEmp.has("VENDA_VOLANTE"))
			setVENDA_VOLANTE(objEmp.getString("VENDA_VOLANTE"));

		if (objEmp.has("RECEBIMENTOS"))
			setRECEBIMENTOS(objEmp.getString("RECEBIMENTOS"));

		if (objEmp.has("NUMERO_TABELAS_PRECO"))
			setNUMERO_TABELAS_PRECO(objEmp.getInt("NUMERO_TABELAS_PRECO"));

		if (objEmp.has("BLOQ_FORM_PAG"))
			setBLOQ_FORM_PAG(objEmp.getString("BLOQ_FORM_PAG"));

		if (objEmp.has("BLOQ_TIPO_PAG"))
			setBLOQ_TIPO_PAG(objEmp.getString("BLOQ_TIPO_PAG"));

		if (objEmp.has("BLOQ_VENDA_SEM_AGENDA"))
			setBLOQ_VENDA_SEM_AGENDA(objEmp.getString("BLOQ_VENDA_SEM_AGENDA"));

		if (objEmp.has("BLOQ_VENDA_SEM_AGENDA2"))
			setBLOQ_VENDA_SEM_AGENDA2(objEmp.getString("BLOQ_VENDA_SEM_AGENDA2"));

		if (objEmp.has("LIMITE_AGENDA"))
			setLIMITE_AGENDA(objEmp.getInt("LIMITE_AGENDA"));

		// isUNIDOS_VELA() reads Global's empresa, not the object being loaded. On a first load,
		// when Global has no empresa, the DESC_MAX from the JSON is used. If Global holds a
		// matching CLIENTE, COD_EMP 1 gets 25 and any other COD_EMP gets 10, and the JSON value is
		// ignored.
		if (Empresa.isUNIDOS_VELA()) {
			if (getCOD_EMP() == 1) {
				setDESC_MAX(25d);
			} else {
				setDESC_MAX(10d);
			}
		} else {
			setDESC_MAX(objEmp.getDouble("DESC_MAX"));
		}

		if (objEmp.has("BONIFICACAO"))
			setBONIFICACAO(objEmp.getString("BONIFICACAO"));

		if (objEmp.has("FILTRA_BONIFICACAO"))
			setFILTRA_BONIFICACAO(objEmp.getString("FILTRA_BONIFICACAO"));

		if (objEmp.has("VALIDA_BONIFICACAO"))
			setVALIDA_BONIFICACAO(objEmp.getString("VALIDA_BONIFICACAO"));

		if (objEmp.has("TROCA"))
			setTROCA(objEmp.getString("TROCA"));

		if (objEmp.has("VALIDA_TROCA"))
			setVALIDA_TROCA(objEmp.getString("VALIDA_TROCA"));

		if (objEmp.has("ZERA_BONIFICACAO"))
			setZERA_BONIFICACAO(objEmp.getString("ZERA_BONIFICACAO"));

		if (objEmp.has("VALOR_MINIMO"))
			setVALOR_MINIMO(objEmp.getDouble("VALOR_MINIMO"));

		if (objEmp.has("VALOR_MINIMO_PARCELA"))
			setVALOR_MINIMO_PARCELA(objEmp.getDouble("VALOR_MINIMO_PARCELA"));

		// A missing HR_BLOQ_SINC resets the field to 0 instead of keeping an earlier value.
		if (objEmp.has("HR_BLOQ_SINC"))
			setHR_BLOQ_SINC(objEmp.getInt("HR_BLOQ_SINC"));
		else
			setHR_BLOQ_SINC(0);

		if (objEmp.has("PASTA_IMAGENS"))
			setPASTA_IMAGENS(objEmp.getString("PASTA_IMAGENS"));

		// Unlike most flags, a missing ESTOQUE_NEGATIVO defaults to "S", which matches the
		// getter's null default.
		if (objEmp.has("ESTOQUE_NEGATIVO"))
			setESTOQUE_NEGATIVO(objEmp.getString("ESTOQUE_NEGATIVO"));
		else
			setESTOQUE_NEGATIVO("S");

		// A missing key stores "N" here, while getBLOQ_BONIFICACAO_VOLUME falls back to "S" only
		// for a null field. So on objects loaded by this method the getter's default is not
		// reached.
		if (objEmp.has("BLOQ_BONIFICACAO_VOLUME"))
			setBLOQ_BONIFICACAO_VOLUME(objEmp.getString("BLOQ_BONIFICACAO_VOLUME"));
		else
			setBLOQ_BONIFICACAO_VOLUME("N");

		if (objEmp.has("BLOQ_DESCONTO_VOLUME"))
			setBLOQ_DESCONTO_VOLUME(objEmp.getString("BLOQ_DESCONTO_VOLUME"));
		else
			setBLOQ_DESCONTO_VOLUME("N");

		if (objEmp.has("CHECKIN_OBRIGATORIO"))
			setCHECKIN_OBRIGATORIO(objEmp.getString("CHECKIN_OBRIGATORIO"));
		else
			setCHECKIN_OBRIGATORIO("N");

		if (objEmp.has("CHECKIN_DEFINITIVAMENTE_OBRIGATORIO"))
			setCHECKIN_DEFINITIVAMENTE_OBRIGATORIO(objEmp.getString("CHECKIN_DEFINITIVAMENTE_OBRIGATORIO"));
		else
			setCHECKIN_DEFINITIVAMENTE_OBRIGATORIO("N");

		if (objEmp.has("COMBO"))
			setCOMBO(objEmp.getString("COMBO"));
		else
			setCOMBO("N");

		if (objEmp.has("DISTANCIA_CHECKIN"))
			setDISTANCIA_CHECKIN(objEmp.getInt("DISTANCIA_CHECKIN"));
		else
			setDISTANCIA_CHECKIN(0);

		if (objEmp.has("BLOQ_EMP"))
			setBLOQ_EMP(objEmp.getString("BLOQ_EMP"));
		else
			setBLOQ_EMP("N");

		if (objEmp.has("CONTROLA_ESTOQUE_DEPOSITO"))
			setCONTROLA_ESTOQUE_DEPOSITO(objEmp.getString("CONTROLA_ESTOQUE_DEPOSITO"));
		else
			setCONTROLA_ESTOQUE_DEPOSITO("N");

		if (objEmp.has("BLOQ_CLI_INATIVO"))
			setBLOQ_CLI_INATIVO(objEmp.getString("BLOQ_CLI_INATIVO"));
		else
			setBLOQ_CLI_INATIVO("N");

		if (objEmp.has("BLOQ_CLI_NEGATIVADO"))
			setBLOQ_CLI_NEGATIVADO(objEmp.getString("BLOQ_CLI_NEGATIVADO"));
		else
			setBLOQ_CLI_NEGATIVADO("N");
		
		if (objEmp.has("BLOQ_ROTA"))
			setBLOQ_ROTA(objEmp.getString("BLOQ_ROTA"));
		else
			setBLOQ_ROTA("N");

		// A missing EDITA_PRECO stores "", not "N". The getter only replaces null, so editaPreco()
		// sees "" and returns false unless the client list applies.
		if (objEmp.has("EDITA_PRECO"))
			setEDITA_PRECO(objEmp.getString("EDITA_PRECO"));
		else
			setEDITA_PRECO("");

		if (objEmp.has("BLOQUEAR_VENDAS_ANDROID")) {
			setBLOQUEAR_VENDAS_ANDROID(objEmp.getString("BLOQUEAR_VENDAS_ANDROID"));
		} else {
			setBLOQUEAR_VENDAS_ANDROID("N");
		}

		// VERBA_NEGATIVA and VERBA_NEGATIVA_COMBO default to "S" when absent, the opposite of the
		// "N" defaults around them.
		if (objEmp.has("VERBA_NEGATIVA")) {
			setVERBA_NEGATIVA(objEmp.getString("VERBA_NEGATIVA"));
		} else {
			setVERBA_NEGATIVA("S");
		}
		
		if (objEmp.has("VERBA_NEGATIVA_COMBO")) {
			setVERBA_NEGATIVA_COMBO(objEmp.getString("VERBA_NEGATIVA_COMBO"));
		} else {
			setVERBA_NEGATIVA_COMBO("S");
		}

		if (objEmp.has("LOCAL_ESTOQUE")) {
			setLOCAL_ESTOQUE(objEmp.getString("LOCAL_ESTOQUE"));
		} else {
			setLOCAL_ESTOQUE("N");
		}

		// A missing PASTA_SITE stores null on purpose. getPASTA_SITE later turns it into "" and
		// stores that.
		if (objEmp.has("PASTA_SITE")) {
			setPASTA_SITE(objEmp.getString("PASTA_SITE"));
		} else {
			setPASTA_SITE(null);
		}

		// The value is read as a string and parsed with a fallback of 100 through parseIntDef. A
		// missing key also gives 100, so porcentagemValidaVerba() yields 1.0 in both cases.
		if (objEmp.has("PORCENTAGEM_VALIDA_VERBA")) {
			setPORCENTAGEM_VALIDA_VERBA(ValidacaoUtils.parseIntDef(objEmp.getString("PORCENTAGEM_VALIDA_VERBA"), 100));
		} else {
			setPORCENTAGEM_VALIDA_VERBA(100);
		}

		if (objEmp.has("VERSAO_WEBSERVICE")) {
			setVERSAO_WEBSERVICE(objEmp.getInt("VERSAO_WEBSERVICE"));
		}

		if (objEmp.has("BLOQ_VEN_TAB")) {
			setBLOQ_VEN_TAB(objEmp.getString("BLOQ_VEN_TAB"));
		} else {
			setBLOQ_VEN_TAB("N");
		}

		// From here to the end, most keys are copied only when present, with no else branch. Their
		// getters map a null field to "", which the three-state rule methods treat as "use the
		// client fallback".
		if (objEmp.has("ALT_PREC_APENAS_ACIMA")) {
			setALT_PREC_APENAS_ACIMA(objEmp.getString("ALT_PREC_APENAS_ACIMA"));
		}

		if (objEmp.has("ALT_PREC_ACIMA_LIMITE")) {
			setALT_PREC_ACIMA_LIMITE(objEmp.getDouble("ALT_PREC_ACIMA_LIMITE"));
		}

		if (objEmp.has("DESC_LIQ")) {
			setDESC_LIQ(objEmp.getDouble("DESC_LIQ"));
		}

		if (objEmp.has("BLOQ_VEND_PROD_INATIVO")) {
			setBLOQ_VEND_PROD_INATIVO(objEmp.getString("BLOQ_VEND_PROD_INATIVO"));
		}

		if (objEmp.has("BLOQ_VEND_PROD_EXTINTO")) {
			setBLOQ_VEND_PROD_EXTINTO(objEmp.getString("BLOQ_VEND_PROD_EXTINTO"));
		}

		if (objEmp.has("OCULTA_SEM_ESTOQUE_B")) {
			setOCULTA_SEM_ESTOQUE_B(objEmp.getString("OCULTA_SEM_ESTOQUE_B"));
		}

		if (objEmp.has("OCULTA_SEM_ESTOQUE_D")) {
			setOCULTA_SEM_ESTOQUE_D(objEmp.getString("OCULTA_SEM_ESTOQUE_D"));
		}

		if (objEmp.has("VERBA_TIPO")) {
			setVERBA_TIPO(objEmp.getString("VERBA_TIPO"));
		}

		if (objEmp.has("VERBA_PERIODO")) {
			setVERBA_PERIODO(objEmp.getString("VERBA_PERIODO"));
		}

		if (objEmp.has("VERBA_LIBERACAO")) {
			setVERBA_LIBERACAO(objEmp.getString("VERBA_LIBERACAO"));
		}

		if (objEmp.has("CLI_NOVO_BLOQ_LIMITE")) {
			setCLI_NOVO_BLOQ_LIMITE(objEmp.getString("CLI_NOVO_BLOQ_LIMITE"));
		}

		if (objEmp.has("EDITA_TABELA")) {
			setEDITA_TABELA(objEmp.getString("EDITA_TABELA"));
		}

		if (objEmp.has("BON_DESCONSIDERA_MULTIPLO")) {
			setBON_DESCONSIDERA_MULTIPLO(objEmp.getString("BON_DESCONSIDERA_MULTIPLO"));
		}

		if (objEmp.has("EDITA_PRECO_PROMOCAO")) {
			setEDITA_PRECO_PROMOCAO(objEmp.getString("EDITA_PRECO_PROMOCAO"));
		}

		if (objEmp.has("EDITA_PRECO_COMBO")) {
			setEDITA_PRECO_COMBO(objEmp.getString("EDITA_PRECO_COMBO"));
		}


		if (objEmp.has("EDITA_TURNO_ENTREGA")) {
			setEDITA_TURNO_ENTREGA(objEmp.getString("EDITA_TURNO_ENTREGA"));
		}

		if (objEmp.has("CLI_VALIDA_CPF_OBRIGATORIO")) {
			setCLI_VALIDA_CPF_OBRIGATORIO(objEmp.getString("CLI_VALIDA_CPF_OBRIGATORIO"));
		}

		if (objEmp.has("CLI_VALIDA_RG_OBRIGATORIO")) {
			setCLI_VALIDA_RG_OBRIGATORIO(objEmp.getString("CLI_VALIDA_RG_OBRIGATORIO"));
		}

		if (objEmp.has("CLI_TIP1_BLOQ")) {
			setCLI_TIP1_BLOQ(objEmp.getString("CLI_TIP1_BLOQ"));
		}

		if (objEmp.has("FUNIL_VENDAS")) {
			setFUNIL_VENDAS(objEmp.getString("FUNIL_VENDAS"));
		}

		if (objEmp.has("VERBA_VALOR_MIN")) {
			setVERBA_VALOR_MIN(objEmp.getDouble("VERBA_VALOR_MIN"));
		}

		if (objEmp.has("TIPO_TABELA_VENDA")) {
			setTIPO_TABELA_VENDA(objEmp.getString("TIPO_TABELA_VENDA"));
		}

		if (objEmp.has("CLI_NOVO_BLOQ_FORM_PAG")) {
			setCLI_NOVO_BLOQ_FORM_PAG(objEmp.getString("CLI_NOVO_BLOQ_FORM_PAG"));
		}

		if (objEmp.has("CLI_NOVO_BLOQ_TIPO_PAG")) {
			setCLI_NOVO_BLOQ_TIPO_PAG(objEmp.getString("CLI_NOVO_BLOQ_TIPO_PAG"));
		}

		if (objEmp.has("CLI_NOVO_BLOQ_DPB")) {
			setCLI_NOVO_BLOQ_DPB(objEmp.getString("CLI_NOVO_BLOQ_DPB"));
		}

		if (objEmp.has("CLI_NOVO_BLOQ_CHQ")) {
			setCLI_NOVO_BLOQ_CHQ(objEmp.getString("CLI_NOVO_BLOQ_CHQ"));
		}

		if (objEmp.has("BLOQ_VENDA_ESTOQUE_NEGATIVO")) {
			setBLOQ_VENDA_ESTOQUE_NEGATIVO(objEmp.getString("BLOQ_VENDA_ESTOQUE_NEGATIVO"));
		}

		if (objEmp.has("EDITA_EMPRESA_FATURAR")) {
			setEDITA_EMPRESA_FATURAR(objEmp.getString("EDITA_EMPRESA_FATURAR"));
		}

		if (objEmp.has("TIPO_EXIBICAO_ESTOQUE")) {
			setTIPO_EXIBICAO_ESTOQUE(objEmp.getString("TIPO_EXIBICAO_ESTOQUE"));
		}

		if (objEmp.has("TROCA_JUNTO_COM_VENDA")) {
			setTROCA_JUNTO_COM_VENDA(objEmp.getString("TROCA_JUNTO_COM_VENDA"));
		}

		if (objEmp.has("REDE_PRECO")) {
			setREDE_PRECO(objEmp.getString("REDE_PRECO"));
		}

		if (objEmp.has("SINC_SITE")) {
			setSINC_SITE(objEmp.getString("SINC_SITE"));
		}

		if (objEmp.has("COMPARTILHA_VENDA_PENDENTE")) {
			setCOMPARTILHA_VENDA_PENDENTE(objEmp.getString("COMPARTILHA_VENDA_PENDENTE"));
		}

		if (objEmp.has("EDITA_TIPO_NOTA")) {
			setEDITA_TIPO_NOTA(objEmp.getString("EDITA_TIPO_NOTA"));
		}

		if (objEmp.has("MODO_TRANSFERENCIA")) {
			setMODO_TRANSFERENCIA(objEmp.getString("MODO_TRANSFERENCIA"));
		}

		if (objEmp.has("BLOQ_CLI_ATRASO")) {
			setBLOQ_CLI_ATRASO(objEmp.getString("BLOQ_CLI_ATRASO"));
		}

		if (objEmp.has("TABELA_PRECO_PADRAO")) {
			setTABELA_PRECO_PADRAO(objEmp.getString("TABELA_PRECO_PADRAO"));
		}

		if (objEmp.has("BLOQ_REG")) {
			setBLOQ_REG(objEmp.getString("BLOQ_REG"));
		}

		if (objEmp.has("VENDA_FRACAO")) {
			setVENDA_FRACAO(objEmp.getString("VENDA_FRACAO"));
		}

		if (objEmp.has("BLOQ_IGNORAR_VENDA_ERRO_ENVIO")) {
			setBLOQ_IGNORAR_VENDA_ERRO_ENVIO(objEmp.getString("BLOQ_IGNORAR_VENDA_ERRO_ENVIO"));
		}
		if (objEmp.has("OCULTA_SEM_PRECO")) {
			setOCULTA_SEM_PRECO(objEmp.getString("OCULTA_SEM_PRECO"));
		}

		if (objEmp.has("TIPOS_PAGAMENTO_PADROES")) {
			setTIPOS_PAGAMENTO_PADROES(objEmp.getString("TIPOS_PAGAMENTO_PADROES"));
		}

		if (objEmp.has("PLUGIN_SINTEGRA_WS")) {
			setPLUGIN_SINTEGRA_WS(objEmp.getString("PLUGIN_SINTEGRA_WS"));
		}

		if (objEmp.has("CIDADE_TABELA_ABSOLUTA")) {
			setCIDADE_TABELA_ABSOLUTA(objEmp.getString("CIDADE_TABELA_ABSOLUTA"));
		}

		if (objEmp.has("TIP_PAG_PADRAO")) {
			setTIP_PAG_PADRAO(objEmp.getString("TIP_PAG_PADRAO"));
		}

		if (objEmp.has("FORM_PAG_PADRAO")) {
			setFORM_PAG_PADRAO(objEmp.getString("FORM_PAG_PADRAO"));
		}

		if (objEmp.has("DESCONTO_VOLUME2")) {
			setDESCONTO_VOLUME2(objEmp.getString("DESCONTO_VOLUME2"));
		}

		if (objEmp.has("PERMITE_VALOR_ZERADO_COMBO")) {
			setPERMITE_VALOR_ZERADO_COMBO(objEmp.getString("PERMITE_VALOR_ZERADO_COMBO"));
		}

		if (objEmp.has("VALOR_ZERADO_COMBO_VIRA_BON")) {
			setVALOR_ZERADO_COMBO_VIRA_BON(objEmp.getString("VALOR_ZERADO_COMBO_VIRA_BON"));
		}

		if (objEmp.has("TIPO_NOTA_PADRAO")) {
			setTIPO_NOTA_PADRAO(objEmp.getString("TIPO_NOTA_PADRAO"));
		}

		if (objEmp.has("OCULTA_CLI_INATIVO")) {
			setOCULTA_CLI_INATIVO(objEmp.getString("OCULTA_CLI_INATIVO"));
		}

		// Read as a string and parsed with a fallback of 0, so a non-numeric value turns off the
		// configured distance and distanciaMinimaEntreClientes() falls back to its client rule.
		if (objEmp.has("DISTANCIA_MINIMA_ENTRE_CLIENTES")) {
			setDISTANCIA_MINIMA_ENTRE_CLIENTES(ValidacaoUtils.parseIntDef(objEmp.getString("DISTANCIA_MINIMA_ENTRE_CLIENTES"), 0));
		}

		if (objEmp.has("EDITA_CLIENTE_VENDA")) {
			setEDITA_CLIENTE_VENDA(objEmp.getString("EDITA_CLIENTE_VENDA"));
		}

	}

	/**
	 * 0 is treated as unset and replaced with 3, which is stored. Any other value, including a
	 * negative one, is returned as is.
	 */
	public int getNUMERO_TABELAS_PRECO() {
		if (NUMERO_TABELAS_PRECO == 0) {
			NUMERO_TABELAS_PRECO = 3;
		}

		return NUMERO_TABELAS_PRECO;
	}

	public void setNUMERO_TABELAS_PRECO(int numeroTabelasPreco) {
		NUMERO_TABELAS_PRECO = numeroTabelasPreco;
	}

	/**
	 * Stores 100 when null, so porcentagemValidaVerba() divides a non-null Integer.
	 */
	public Integer getPORCENTAGEM_VALIDA_VERBA() {
		if (PORCENTAGEM_VALIDA_VERBA == null) {
			PORCENTAGEM_VALIDA_VERBA = 100;
		}

		return PORCENTAGEM_VALIDA_VERBA;
	}

	public void setPORCENTAGEM_VALIDA_VERBA(Integer porcentagem) {
		PORCENTAGEM_VALIDA_VERBA = porcentagem;
	}

	public int getVERSAO_WEBSERVICE() {
		return VERSAO_WEBSERVICE;
	}

	public void setVERSAO_WEBSERVICE(int versaoWebservice) {
		VERSAO_WEBSERVICE = versaoWebservice;
	}

	public String getBLOQ_FORM_PAG() {
		if (BLOQ_FORM_PAG == null) {
			BLOQ_FORM_PAG = "N";
		}

		return BLOQ_FORM_PAG;
	}

	public void setBLOQ_FORM_PAG(String bloqFormPag) {
		BLOQ_FORM_PAG = bloqFormPag;
	}

	public String getBLOQ_TIPO_PAG() {
		if (BLOQ_TIPO_PAG == null) {
			BLOQ_TIPO_PAG = "N";
		}

		return BLOQ_TIPO_PAG;
	}

	public void setBLOQ_TIPO_PAG(String bloqTipoPag) {
		BLOQ_TIPO_PAG = bloqTipoPag;
	}

	/**
	 * Defaults to "", not "N". bloqueiaVendaSemAgenda() checks this string for "*" or for the
	 * user's COD_FUNC, and "N" would be read as a list.
	 */
	public String getBLOQ_VENDA_SEM_AGENDA() {
		if (BLOQ_VENDA_SEM_AGENDA == null) {
			BLOQ_VENDA_SEM_AGENDA = "";
		}

		return BLOQ_VENDA_SEM_AGENDA;
	}

	public void setBLOQ_VENDA_SEM_AGENDA(String bloqVendaSemAgenda) {
		BLOQ_VENDA_SEM_AGENDA = bloqVendaSemAgenda;
	}

	/**
	 * For isMONGOIOS(), users whose COD_FUNC is one of the listed codes always get "N", and the
	 * field is not changed. Everyone else gets the stored value, with null stored as "N".
	 */
	public String getBLOQ_VENDA_SEM_AGENDA2() {
		if (Empresa.isMONGOIOS()) {
			if (Global.getGlobal().getUsuario() != null) {
				if (ValidacaoUtils.in(Global.getGlobal().getUsuario().getCOD_FUNC(), "433", "557", "322", "245")) {
					return "N";
				}
			}
		}

		if (BLOQ_VENDA_SEM_AGENDA2 == null) {
			BLOQ_VENDA_SEM_AGENDA2 = "N";
		}

		return BLOQ_VENDA_SEM_AGENDA2;
	}

	public void setBLOQ_VENDA_SEM_AGENDA2(String bloqVendaSemAgenda2) {
		BLOQ_VENDA_SEM_AGENDA2 = bloqVendaSemAgenda2;
	}

	public int getLIMITE_AGENDA() {
		return LIMITE_AGENDA;
	}

	public void setLIMITE_AGENDA(int limiteAgenda) {
		LIMITE_AGENDA = limiteAgenda;
	}

	public String getBONIFICACAO() {
		return BONIFICACAO;
	}

	public void setBONIFICACAO(String bonificacao) {
		BONIFICACAO = bonificacao;
	}

	public String getTROCA() {
		return TROCA;
	}

	public void setTROCA(String troca) {
		TROCA = troca;
	}

	public String getFILTRA_BONIFICACAO() {
		return FILTRA_BONIFICACAO;
	}

	public void setFILTRA_BONIFICACAO(String filtraBonificacao) {
		FILTRA_BONIFICACAO = filtraBonificacao;
	}

	public String getVALIDA_BONIFICACAO() {
		return VALIDA_BONIFICACAO;
	}

	public void setVALIDA_BONIFICACAO(String validaBonificacao) {
		VALIDA_BONIFICACAO = validaBonificacao;
	}

	public String getVALIDA_TROCA() {
		return VALIDA_TROCA;
	}

	public void setVALIDA_TROCA(String validaTroca) {
		VALIDA_TROCA = validaTroca;
	}

	public String getZERA_BONIFICACAO() {
		return ZERA_BONIFICACAO;
	}

	public void setZERA_BONIFICACAO(String zeraBonificacao) {
		ZERA_BONIFICACAO = zeraBonificacao;
	}

	/**
	 * Replaces both null and NaN with 0 and stores the 0, so arithmetic on the result does not
	 * spread NaN.
	 */
	public Double getVALOR_MINIMO() {
		if (VALOR_MINIMO == null || Double.isNaN(VALOR_MINIMO)) {
			VALOR_MINIMO = 0d;
		}

		return VALOR_MINIMO;
	}

	public void setVALOR_MINIMO(Double valorMinimo) {
		VALOR_MINIMO = valorMinimo;
	}

	public Double getVALOR_MINIMO_PARCELA() {
		if (VALOR_MINIMO_PARCELA == null || Double.isNaN(VALOR_MINIMO_PARCELA)) {
			VALOR_MINIMO_PARCELA = 0d;
		}

		return VALOR_MINIMO_PARCELA;
	}

	public void setVALOR_MINIMO_PARCELA(Double valorMinimoParcela) {
		VALOR_MINIMO_PARCELA = valorMinimoParcela;
	}

	public int getHR_BLOQ_SINC() {
		return HR_BLOQ_SINC;
	}

	public void setHR_BLOQ_SINC(int hrBloqSinc) {
		HR_BLOQ_SINC = hrBloqSinc;
	}

	public String getPASTA_IMAGENS() {
		return PASTA_IMAGENS;
	}

	public void setPASTA_IMAGENS(String pastaImagens) {
		PASTA_IMAGENS = pastaImagens;
	}

	/**
	 * Defaults to "S" without storing it, which matches the default carregarJSON writes when the
	 * key is missing.
	 */
	public String getESTOQUE_NEGATIVO() {
		return ESTOQUE_NEGATIVO == null ? "S" : ESTOQUE_NEGATIVO;
	}

	public void setESTOQUE_NEGATIVO(String estoqueNegativo) {
		ESTOQUE_NEGATIVO = estoqueNegativo;
	}

	public String getBLOQ_BONIFICACAO_VOLUME() {
		return BLOQ_BONIFICACAO_VOLUME == null ? "S" : BLOQ_BONIFICACAO_VOLUME;
	}

	public void setBLOQ_BONIFICACAO_VOLUME(String bloqBonificacaoVolume) {
		BLOQ_BONIFICACAO_VOLUME = bloqBonificacaoVolume;
	}

	public String getBLOQ_DESCONTO_VOLUME() {
		return BLOQ_DESCONTO_VOLUME == null ? "S" : BLOQ_DESCONTO_VOLUME;
	}

	public void setBLOQ_DESCONTO_VOLUME(String bloqDescontoVolume) {
		BLOQ_DESCONTO_VOLUME = bloqDescontoVolume;
	}

	public String getCHECKIN_OBRIGATORIO() {
		if (CHECKIN_OBRIGATORIO == null)
			CHECKIN_OBRIGATORIO = "N";

		return CHECKIN_OBRIGATORIO;
	}

	public void setCHECKIN_OBRIGATORIO(String checkinObrigatorio) {
		CHECKIN_OBRIGATORIO = checkinObrigatorio;
	}

	public String getCHECKIN_DEFINITIVAMENTE_OBRIGATORIO() {
		if (CHECKIN_DEFINITIVAMENTE_OBRIGATORIO == null)
			CHECKIN_DEFINITIVAMENTE_OBRIGATORIO = "N";

		return CHECKIN_DEFINITIVAMENTE_OBRIGATORIO;
	}

	public void setCHECKIN_DEFINITIVAMENTE_OBRIGATORIO(String checkinDefinitivamenteObrigatorio) {
		CHECKIN_DEFINITIVAMENTE_OBRIGATORIO = checkinDefinitivamenteObrigatorio;
	}

	public String getCONTROLA_ESTOQUE_DEPOSITO() {
		if (CONTROLA_ESTOQUE_DEPOSITO == null) {
			CONTROLA_ESTOQUE_DEPOSITO = "N";
		}

		return CONTROLA_ESTOQUE_DEPOSITO;
	}

	public void setCONTROLA_ESTOQUE_DEPOSITO(String controlaEstoqueDeposito) {
		CONTROLA_ESTOQUE_DEPOSITO = controlaEstoqueDeposito;
	}

	public String getCOMBO() {
		if (COMBO == null)
			COMBO = "N";

		return COMBO;
	}

	public void setCOMBO(String combo) {
		COMBO = combo;
	}

	public String getBLOQ_EMP() {
		if (BLOQ_EMP == null)
			BLOQ_EMP = "N";

		return BLOQ_EMP;
	}

	public void setBLOQ_EMP(String bloqEmp) {
		BLOQ_EMP = bloqEmp;
	}

	public String getBLOQ_CLI_INATIVO() {
		if (BLOQ_CLI_INATIVO == null)
			BLOQ_CLI_INATIVO = "N";

		return BLOQ_CLI_INATIVO;
	}

	public void setBLOQ_CLI_INATIVO(String bloqCliInativo) {
		BLOQ_CLI_INATIVO = bloqCliInativo;
	}

	/**
	 * Unlike the neighbouring BLOQ_CLI getters, a null field becomes "S" here and is stored.
	 * carregarJSON itself writes "N" when the key is missing.
	 */
	public String getBLOQ_CLI_NEGATIVADO() {
		if (BLOQ_CLI_NEGATIVADO == null)
			BLOQ_CLI_NEGATIVADO = "S";

		return BLOQ_CLI_NEGATIVADO;
	}

	public void setBLOQ_CLI_NEGATIVADO(String bloqCliNegativado) {
		BLOQ_CLI_NEGATIVADO = bloqCliNegativado;
	}
	
	public String getBLOQ_ROTA() {
		if (BLOQ_ROTA == null)
			BLOQ_ROTA = "N";

		return BLOQ_ROTA;
	}

	public void setBLOQ_ROTA(String bloqRota) {
		BLOQ_ROTA = bloqRota;
	}

	public String getPASTA_SITE() {
		if (PASTA_SITE == null) {
			PASTA_SITE = "";
		}

		return PASTA_SITE;
	}

	public void setPASTA_SITE(String pastaSite) {
		PASTA_SITE = pastaSite;
	}

	public String getEDITA_PRECO() {
		if (EDITA_PRECO == null) {
			EDITA_PRECO = "N";
		}

		return EDITA_PRECO;
	}

	public void setEDITA_PRECO(String editaPreco) {
		EDITA_PRECO = editaPreco;
	}

	public String getBLOQUEAR_VENDAS_ANDROID() {
		if (BLOQUEAR_VENDAS_ANDROID == null)
			BLOQUEAR_VENDAS_ANDROID = "N";

		return BLOQUEAR_VENDAS_ANDROID;
	}

	public void setBLOQUEAR_VENDAS_ANDROID(String bloquearVendasAndroid) {
		BLOQUEAR_VENDAS_ANDROID = bloquearVendasAndroid;
	}

	/**
	 * Not set by carregarJSON, so a loaded object gets "1" on first read and keeps it.
	 */
	public String getSITUACAO() {
		if (SITUACAO == null) {
			SITUACAO = "1";
		}

		return SITUACAO;
	}

	public void setSITUACAO(String situacao) {
		SITUACAO = situacao;
	}

	/**
	 * Only the value "DIFERENCA_PRECO_TABELA" in VERBA_TIPO is tested. Any other value, including
	 * "PERCENTUAL_VENDA", still lets the client list choose DIFERENCA_PRECO_TABELA. For example,
	 * VERBA_TIPO "PERCENTUAL_VENDA" with isSOL() true gives DIFERENCA_PRECO_TABELA.
	 */
	public TIPO_VERBA getTipoVerba() {
		if (getVERBA_TIPO().equals("DIFERENCA_PRECO_TABELA"))
			return TIPO_VERBA.DIFERENCA_PRECO_TABELA;

		if (ValidacaoUtils.in(isMATHEUZAO(), isSAOLUIZ(), isSOL(), isJF(), isCORSAN(), isARMAZEMDOSCOSMETICOS(), isLAMAR(), isARAGAO(), isMIX(), isAUGUSTO(), isGRAFRUT(), isCENTRALIMPORT()))
			return TIPO_VERBA.DIFERENCA_PRECO_TABELA;

		return TIPO_VERBA.PERCENTUAL_VENDA;
	}

	public String getVERBA_NEGATIVA() {
		if (VERBA_NEGATIVA == null)
			VERBA_NEGATIVA = "S";

		return VERBA_NEGATIVA;
	}

	public void setVERBA_NEGATIVA(String verbaNegativa) {
		VERBA_NEGATIVA = verbaNegativa;
	}

	/**
	 * Defaults to "S" like VERBA_NEGATIVA. It is marked deprecated but is still filled by
	 * carregarJSON.
	 */
	@Deprecated
	public String getVERBA_NEGATIVA_COMBO() {
		if (VERBA_NEGATIVA_COMBO == null)
			VERBA_NEGATIVA_COMBO = "S";

		return VERBA_NEGATIVA_COMBO;
	}

	@Deprecated
	public void setVERBA_NEGATIVA_COMBO(String verbaNegativaCombo) {
		VERBA_NEGATIVA_COMBO = verbaNegativaCombo;
	}

	public String getLOCAL_ESTOQUE() {
		if (LOCAL_ESTOQUE == null)
			LOCAL_ESTOQUE = "N";

		return LOCAL_ESTOQUE;
	}

	public void setLOCAL_ESTOQUE(String localEstoque) {
		LOCAL_ESTOQUE = localEstoque;
	}

	public String getALT_PREC_APENAS_ACIMA() {
		if (ALT_PREC_APENAS_ACIMA == null)
			ALT_PREC_APENAS_ACIMA = "";

		return ALT_PREC_APENAS_ACIMA;
	}

	public void setALT_PREC_APENAS_ACIMA(String altPrecApenasAcima) {
		ALT_PREC_APENAS_ACIMA = altPrecApenasAcima;
	}

	public double getALT_PREC_ACIMA_LIMITE() {
		return ALT_PREC_ACIMA_LIMITE;
	}

	public void setALT_PREC_ACIMA_LIMITE(double altPrecAcimaLimite) {
		ALT_PREC_ACIMA_LIMITE = altPrecAcimaLimite;
	}

	public double getDESC_LIQ() {
		return DESC_LIQ;
	}

	public void setDESC_LIQ(double descLiq) {
		DESC_LIQ = descLiq;
	}

	public String getBLOQ_VEND_PROD_INATIVO() {
		if (BLOQ_VEND_PROD_INATIVO == null)
			BLOQ_VEND_PROD_INATIVO = "";

		return BLOQ_VEND_PROD_INATIVO;
	}

	public void setBLOQ_VEND_PROD_INATIVO(String bloqVendProdInativo) {
		BLOQ_VEND_PROD_INATIVO = bloqVendProdInativo;
	}

	public String getBLOQ_VEND_PROD_EXTINTO() {
		if (BLOQ_VEND_PROD_EXTINTO == null)
			BLOQ_VEND_PROD_EXTINTO = "";

		return BLOQ_VEND_PROD_EXTINTO;
	}

	public void setBLOQ_VEND_PROD_EXTINTO(String bloqVendProdExtinto) {
		BLOQ_VEND_PROD_EXTINTO = bloqVendProdExtinto;
	}

	public String getOCULTA_SEM_ESTOQUE_B() {
		if (OCULTA_SEM_ESTOQUE_B == null)
			OCULTA_SEM_ESTOQUE_B = "";

		return OCULTA_SEM_ESTOQUE_B;
	}

	public void setOCULTA_SEM_ESTOQUE_B(String ocultaSemEstoqueB) {
		OCULTA_SEM_ESTOQUE_B = ocultaSemEstoqueB;
	}

	public String getOCULTA_SEM_ESTOQUE_D() {
		if (OCULTA_SEM_ESTOQUE_D == null)
			OCULTA_SEM_ESTOQUE_D = "";

		return OCULTA_SEM_ESTOQUE_D;
	}

	public void setOCULTA_SEM_ESTOQUE_D(String ocultaSemEstoqueD) {
		OCULTA_SEM_ESTOQUE_D = ocultaSemEstoqueD;
	}

	public String getVERBA_TIPO() {
		if (VERBA_TIPO == null)
			VERBA_TIPO = "";

		return VERBA_TIPO;
	}

	public void setVERBA_TIPO(String verbaTipo) {
		VERBA_TIPO = verbaTipo;
	}

	public String getVERBA_PERIODO() {
		if (VERBA_PERIODO == null)
			VERBA_PERIODO = "";

		return VERBA_PERIODO;
	}

	public void setVERBA_PERIODO(String verbaPeriodo) {
		VERBA_PERIODO = verbaPeriodo;
	}

	public String getVERBA_LIBERACAO() {
		if (VERBA_LIBERACAO == null)
			VERBA_LIBERACAO = "";

		return VERBA_LIBERACAO;
	}

	public void setVERBA_LIBERACAO(String verbaLiberacao) {
		VERBA_LIBERACAO = verbaLiberacao;
	}

	public String getCLI_NOVO_BLOQ_LIMITE() {
		if (CLI_NOVO_BLOQ_LIMITE == null)
			CLI_NOVO_BLOQ_LIMITE = "";

		return CLI_NOVO_BLOQ_LIMITE;
	}

	public void setCLI_NOVO_BLOQ_LIMITE(String cliNovoBloqLimite) {
		CLI_NOVO_BLOQ_LIMITE = cliNovoBloqLimite;
	}

	public String getEDITA_TABELA() {
		if (EDITA_TABELA == null)
			EDITA_TABELA = "";

		return EDITA_TABELA;
	}

	public void setEDITA_TABELA(String editaTabela) {
		EDITA_TABELA = editaTabela;
	}

	public String getBON_DESCONSIDERA_MULTIPLO() {
		if (BON_DESCONSIDERA_MULTIPLO == null)
			BON_DESCONSIDERA_MULTIPLO = "";

		return BON_DESCONSIDERA_MULTIPLO;
	}

	public void setBON_DESCONSIDERA_MULTIPLO(String bonDesconsideraMultiplo) {
		BON_DESCONSIDERA_MULTIPLO = bonDesconsideraMultiplo;
	}

	public String getEDITA_PRECO_PROMOCAO() {
		return EDITA_PRECO_PROMOCAO == null ? "" : EDITA_PRECO_PROMOCAO;
	}

	public void setEDITA_PRECO_PROMOCAO(String editaPrecoPromocao) {
		EDITA_PRECO_PROMOCAO = editaPrecoPromocao;
	}

	public String getEDITA_PRECO_COMBO() {
		return EDITA_PRECO_COMBO == null ? "" : EDITA_PRECO_COMBO;
	}

	public void setEDITA_PRECO_COMBO(String editaPrecoCombo) {
		EDITA_PRECO_COMBO = editaPrecoCombo;
	}

	public String getEDITA_TURNO_ENTREGA() {
		return EDITA_TURNO_ENTREGA == null ? "" : EDITA_TURNO_ENTREGA;
	}

	public void setEDITA_TURNO_ENTREGA(String editaTurnoEntrega) {
		EDITA_TURNO_ENTREGA = editaTurnoEntrega;
	}

	public String getCLI_VALIDA_CPF_OBRIGATORIO() {
		return CLI_VALIDA_CPF_OBRIGATORIO == null ? "" : CLI_VALIDA_CPF_OBRIGATORIO;
	}

	public void setCLI_VALIDA_CPF_OBRIGATORIO(String cliValidaCpfObrigatorio) {
		CLI_VALIDA_CPF_OBRIGATORIO = cliValidaCpfObrigatorio;
	}

	public String getCLI_VALIDA_RG_OBRIGATORIO() {
		return CLI_VALIDA_RG_OBRIGATORIO == null ? "" : CLI_VALIDA_RG_OBRIGATORIO;
	}

	public void setCLI_VALIDA_RG_OBRIGATORIO(String cliValidaRgObrigatorio) {
		CLI_VALIDA_RG_OBRIGATORIO = cliValidaRgObrigatorio;
	}

	public String getCLI_TIP1_BLOQ() {
		return CLI_TIP1_BLOQ == null ? "" : CLI_TIP1_BLOQ;
	}

	public void setCLI_TIP1_BLOQ(String cliTip1Bloq) {
		CLI_TIP1_BLOQ = cliTip1Bloq;
	}

	public String getFUNIL_VENDAS() {
		return FUNIL_VENDAS == null ? "" : FUNIL_VENDAS;
	}

	public void setFUNIL_VENDAS(String funilVendas) {
		FUNIL_VENDAS = funilVendas;
	}

	public double getVERBA_VALOR_MIN() {
		return VERBA_VALOR_MIN;
	}

	public void setVERBA_VALOR_MIN(double verbaValorMin) {
		VERBA_VALOR_MIN = verbaValorMin;
	}

	public String getTIPO_TABELA_VENDA() {
		return TIPO_TABELA_VENDA == null ? "" : TIPO_TABELA_VENDA;
	}

	public void setTIPO_TABELA_VENDA(String tipoTabelaVenda) {
		TIPO_TABELA_VENDA = tipoTabelaVenda;
	}

	public String getCLI_NOVO_BLOQ_FORM_PAG() {
		return CLI_NOVO_BLOQ_FORM_PAG == null ? "" : CLI_NOVO_BLOQ_FORM_PAG;
	}

	public void setCLI_NOVO_BLOQ_FORM_PAG(String cliNovoBloqFormPag) {
		CLI_NOVO_BLOQ_FORM_PAG = cliNovoBloqFormPag;
	}

	public String getCLI_NOVO_BLOQ_TIPO_PAG() {
		return CLI_NOVO_BLOQ_TIPO_PAG == null ? "" : CLI_NOVO_BLOQ_TIPO_PAG;
	}

	public void setCLI_NOVO_BLOQ_TIPO_PAG(String cliNovoBloqTipoPag) {
		CLI_NOVO_BLOQ_TIPO_PAG = cliNovoBloqTipoPag;
	}

	public String getCLI_NOVO_BLOQ_DPB() {
		return CLI_NOVO_BLOQ_DPB == null ? "" : CLI_NOVO_BLOQ_DPB;
	}

	public void setCLI_NOVO_BLOQ_DPB(String cliNovoBloqDpb) {
		CLI_NOVO_BLOQ_DPB = cliNovoBloqDpb;
	}

	public String getCLI_NOVO_BLOQ_CHQ() {
		return CLI_NOVO_BLOQ_CHQ == null ? "" : CLI_NOVO_BLOQ_CHQ;
	}

	public void setCLI_NOVO_BLOQ_CHQ(String cliNovoBloqChq) {
		CLI_NOVO_BLOQ_CHQ = cliNovoBloqChq;
	}

	public String getBLOQ_VENDA_ESTOQUE_NEGATIVO() {
		return BLOQ_VENDA_ESTOQUE_NEGATIVO == null ? "" : BLOQ_VENDA_ESTOQUE_NEGATIVO;
	}

	public void setBLOQ_VENDA_ESTOQUE_NEGATIVO(String bloqVendaEstoqueNegativo) {
		BLOQ_VENDA_ESTOQUE_NEGATIVO = bloqVendaEstoqueNegativo;
	}

	public String getEDITA_EMPRESA_FATURAR() {
		return EDITA_EMPRESA_FATURAR == null ? "" : EDITA_EMPRESA_FATURAR;
	}

	public void setEDITA_EMPRESA_FATURAR(String editaEmpresaFaturar) {
		EDITA_EMPRESA_FATURAR = editaEmpresaFaturar;
	}

	public String getTIPO_EXIBICAO_ESTOQUE() {
		return TIPO_EXIBICAO_ESTOQUE == null ? "" : TIPO_EXIBICAO_ESTOQUE;
	}

	public void setTIPO_EXIBICAO_ESTOQUE(String tipoExibicaoEstoque) {
		TIPO_EXIBICAO_ESTOQUE = tipoExibicaoEstoque;
	}

	public String getTROCA_JUNTO_COM_VENDA() {
		return TROCA_JUNTO_COM_VENDA == null ? "" : TROCA_JUNTO_COM_VENDA;
	}

	public void setTROCA_JUNTO_COM_VENDA(String trocaJuntoComVenda) {
		TROCA_JUNTO_COM_VENDA = trocaJuntoComVenda;
	}

	public String getREDE_PRECO() {
		return REDE_PRECO == null ? "" : REDE_PRECO;
	}

	public void setREDE_PRECO(String redePreco) {
		REDE_PRECO = redePreco;
	}

	public String getSINC_SITE() {
		return SINC_SITE == null ? "" : SINC_SITE;
	}

	public void setSINC_SITE(String sincSite) {
		SINC_SITE = sincSite;
	}

	public String getCOMPARTILHA_VENDA_PENDENTE() {
		return COMPARTILHA_VENDA_PENDENTE == null ? "" : COMPARTILHA_VENDA_PENDENTE;
	}

	public void setCOMPARTILHA_VENDA_PENDENTE(String compartilhaVendaPendente) {
		COMPARTILHA_VENDA_PENDENTE = compartilhaVendaPendente;
	}

	public String getEDITA_TIPO_NOTA() {
		return EDITA_TIPO_NOTA == null ? "" : EDITA_TIPO_NOTA;
	}

	public void setEDITA_TIPO_NOTA(String editaTipoNota) {
		EDITA_TIPO_NOTA = editaTipoNota;
	}

	public String getMODO_TRANSFERENCIA() {
		return MODO_TRANSFERENCIA == null ? "" : MODO_TRANSFERENCIA;
	}

	public void setMODO_TRANSFERENCIA(String modoTransferencia) {
		MODO_TRANSFERENCIA = modoTransferencia;
	}

	/**
	 * Normalizes to exactly "S" or "N": only the exact string "S" passes through, so "s", "" or
	 * null all read as "N".
	 */
	public String getBLOQ_CLI_ATRASO() {
		return BLOQ_CLI_ATRASO != null && BLOQ_CLI_ATRASO.equals("S") ? BLOQ_CLI_ATRASO : "N";
	}

	public void setBLOQ_CLI_ATRASO(String bloqCliAtraso) {
		BLOQ_CLI_ATRASO = bloqCliAtraso;
	}

	public String getTABELA_PRECO_PADRAO() {
		return TABELA_PRECO_PADRAO == null ? "" : TABELA_PRECO_PADRAO;
	}

	public void setTABELA_PRECO_PADRAO(String tabelaPrecoPadrao) {
		TABELA_PRECO_PADRAO = tabelaPrecoPadrao;
	}

	public String getBLOQ_REG() {
		return BLOQ_REG == null ? "" : BLOQ_REG;
	}

	public void setBLOQ_REG(String bloqReg) {
		BLOQ_REG = bloqReg;
	}

	public String getVENDA_FRACAO() {
		return VENDA_FRACAO == null ? "" : VENDA_FRACAO;
	}

	public void setVENDA_FRACAO(String vendaFracao) {
		VENDA_FRACAO = vendaFracao;
	}

	public String getCIDADE_TABELA_ABSOLUTA() {
		return CIDADE_TABELA_ABSOLUTA == null ? "" : CIDADE_TABELA_ABSOLUTA;
	}

	public void setCIDADE_TABELA_ABSOLUTA(String cidadeTabelaAbsoluta) {
		CIDADE_TABELA_ABSOLUTA = cidadeTabelaAbsoluta;
	}

	public String getTIP_PAG_PADRAO() {
		return TIP_PAG_PADRAO == null ? "" : TIP_PAG_PADRAO;
	}

	public void setTIP_PAG_PADRAO(String tipPagPadrao) {
		TIP_PAG_PADRAO = tipPagPadrao;
	}

	public String getFORM_PAG_PADRAO() {
		return FORM_PAG_PADRAO == null ? "" : FORM_PAG_PADRAO;
	}

	public void setFORM_PAG_PADRAO(String formPagPadrao) {
		FORM_PAG_PADRAO = formPagPadrao;
	}

	public String getDESCONTO_VOLUME2() {
		return DESCONTO_VOLUME2 == null ? "" : DESCONTO_VOLUME2;
	}

	public void setDESCONTO_VOLUME2(String descontoVolume2) {
		DESCONTO_VOLUME2 = descontoVolume2;
	}

	public String getPERMITE_VALOR_ZERADO_COMBO() {
		return PERMITE_VALOR_ZERADO_COMBO == null ? "" : PERMITE_VALOR_ZERADO_COMBO;
	}

	public void setPERMITE_VALOR_ZERADO_COMBO(String permiteValorZeradoCombo) {
		PERMITE_VALOR_ZERADO_COMBO = permiteValorZeradoCombo;
	}

	public String getVALOR_ZERADO_COMBO_VIRA_BON() {
		return VALOR_ZERADO_COMBO_VIRA_BON == null ? "" : VALOR_ZERADO_COMBO_VIRA_BON;
	}

	public void setVALOR_ZERADO_COMBO_VIRA_BON(String valorZeradoComboViraBon) {
		VALOR_ZERADO_COMBO_VIRA_BON = valorZeradoComboViraBon;
	}

	public String getTIPO_NOTA_PADRAO() {
		return TIPO_NOTA_PADRAO == null ? "" : TIPO_NOTA_PADRAO;
	}

	public void setTIPO_NOTA_PADRAO(String tipoNotaPadrao) {
		TIPO_NOTA_PADRAO = tipoNotaPadrao;
	}

	public String getOCULTA_CLI_INATIVO() {
		return OCULTA_CLI_INATIVO == null ? "": OCULTA_CLI_INATIVO;
	}

	public void setOCULTA_CLI_INATIVO(String ocultaCliInativo) {
		OCULTA_CLI_INATIVO = ocultaCliInativo;
	}

	public String getEDITA_CLIENTE_VENDA() {
		return EDITA_CLIENTE_VENDA == null ? "": EDITA_CLIENTE_VENDA;
	}

	public void setEDITA_CLIENTE_VENDA(String editaClienteVenda) {
		EDITA_CLIENTE_VENDA = editaClienteVenda;
	}

	public int getDISTANCIA_MINIMA_ENTRE_CLIENTES() {
		return DISTANCIA_MINIMA_ENTRE_CLIENTES;
	}

	public void setDISTANCIA_MINIMA_ENTRE_CLIENTES(int distanciaMinimaEntreClientes) {
		DISTANCIA_MINIMA_ENTRE_CLIENTES = distanciaMinimaEntreClientes;
	}

	public String getBLOQ_IGNORAR_VENDA_ERRO_ENVIO() {
		return BLOQ_IGNORAR_VENDA_ERRO_ENVIO == null ? "" : BLOQ_IGNORAR_VENDA_ERRO_ENVIO;
	}

	public void setBLOQ_IGNORAR_VENDA_ERRO_ENVIO(String bloqIgnorarVendaErroEnvio) {
		BLOQ_IGNORAR_VENDA_ERRO_ENVIO = bloqIgnorarVendaErroEnvio;
	}

	public String getOCULTA_SEM_PRECO() {
		return OCULTA_SEM_PRECO == null ? "" : OCULTA_SEM_PRECO;
	}

	public void setOCULTA_SEM_PRECO(String ocultaSemPreco) {
		OCULTA_SEM_PRECO = ocultaSemPreco;
	}

	public String getTIPOS_PAGAMENTO_PADROES() {
		return TIPOS_PAGAMENTO_PADROES == null ? "" : TIPOS_PAGAMENTO_PADROES;
	}

	public void setTIPOS_PAGAMENTO_PADROES(String tiposPagamentoPadroes) {
		TIPOS_PAGAMENTO_PADROES = tiposPagamentoPadroes;
	}

	public String getPLUGIN_SINTEGRA_WS() {
		return PLUGIN_SINTEGRA_WS == null ? "" : PLUGIN_SINTEGRA_WS;
	}

	public void setPLUGIN_SINTEGRA_WS(String pluginSintegraWs) {
		PLUGIN_SINTEGRA_WS = pluginSintegraWs;
	}

	/**
	 * The sale is recalculated when prices are not editable or when tables are chosen per item.
	 * For example, editaPreco() true and TIPO_TABELA_VENDA "ITEM" gives true, and editaPreco()
	 * true with any other table type gives false.
	 */
	public boolean recalculaVenda() {
		return !editaPreco() || tabelaPrecoPorItem();
	}

	public boolean ocultaFornecedorMostraMarca() {
		return isSAOLUIZ();
	}

	public boolean controlaEstoqueDeposito() {
		return getCONTROLA_ESTOQUE_DEPOSITO().equals("S");
	}

	public boolean canAtualizarCliente() {
		// ALTERA_CLIENTE must be exactly "S". This reads Global's empresa, which must be loaded.
		return !(Global.getGlobal().getEmpresa().getALTERA_CLIENTE() == null || !Global.getGlobal().getEmpresa().getALTERA_CLIENTE().equals("S"));
	}

	/**
	 * The three listed records get combos whatever COMBO holds. For the rest only COMBO "S"
	 * enables them, and getCOMBO() never returns null because it stores "N".
	 */
	public boolean canComboProdutos() {
		if (ValidacaoUtils.in(isMONGOIOS(), isCENTAURO_VC(), isCENTAURO_SUL())) {
			return true;
		}

		return getCOMBO() != null && getCOMBO().equals("S");
	}

	/**
	 * The client list is checked before the flag and there is no "N" branch, so EDITA_PRECO "N"
	 * cannot turn editing off for listed clients. The getCLIENTE() guard reads this instance,
	 * while the checks read Global's empresa.
	 */
	public boolean editaPreco() {
		if (getCLIENTE() != null && ValidacaoUtils.in(isUNIDOS_SABAO(), isMATHEUZAO(), isSAOLUIZ(), isJF(), isJOLBRINK(), isCORSAN(), isARMAZEMDOSCOSMETICOS(), isARAGAO(), isMIX(), isLAMAR(), isAUGUSTO(), isGRAFRUT(), isVIAPLAST(), isCENTRALIMPORT())) {
			return true;
		}

		if (getEDITA_PRECO().equals("S"))
			return true;
		else
			return false;
	}

	/**
	 * An explicit "S" or "N" wins. Any other value inherits the promotion rule, so with
	 * EDITA_PRECO_COMBO "" combo prices are editable exactly when promotion prices are.
	 */
	public boolean editaPrecoCombo() {
		if (getEDITA_PRECO_COMBO().equals("S"))
			return true;
		else if (getEDITA_PRECO_COMBO().equals("N"))
			return false;
		
		return editaPrecoPromocao();
	}

	/**
	 * Promotion prices can only be edited when prices are editable at all. Within that, "S" and
	 * "N" decide. Otherwise the four listed clients are refused and every other client is allowed,
	 * so a record with editaPreco() true, an empty flag and none of the four gets true.
	 */
	public boolean editaPrecoPromocao() {
		if (editaPreco()) {
			if (getEDITA_PRECO_PROMOCAO().equals("S")) {
				return true;
			} else if (getEDITA_PRECO_PROMOCAO().equals("N")) {
				return false;
			} else {
				return !ValidacaoUtils.in(isMATHEUZAO(), isSOL(), isCORSAN(), isARMAZEMDOSCOSMETICOS());
			}
		}
		
		return false;
	}

	public boolean filtraBonificacao() {
		return getFILTRA_BONIFICACAO() != null && getFILTRA_BONIFICACAO().equals("S");
	}

	public boolean validaBonificacao() {
		return getVALIDA_BONIFICACAO() != null && getVALIDA_BONIFICACAO().equals("S");
	}

	public boolean validaBonificacaoAssociada() {
		return getVALIDA_BONIFICACAO() != null && getVALIDA_BONIFICACAO().equals("S");
	}

	public boolean validaTroca() {
		return getVALIDA_TROCA() != null && getVALIDA_TROCA().equals("S");
	}

	public boolean zeraBonificacao() {
		return getZERA_BONIFICACAO() != null && getZERA_BONIFICACAO().equals("S");
	}

	/**
	 * Validation is required unless the value is "N", compared case-insensitively through
	 * toUpperCase. A null field also means validation is required.
	 */
	public boolean validacaoCamposClienteObrigatoria() {
		return !(getVALIDA_CAMPOS_CLIENTE() != null && getVALIDA_CAMPOS_CLIENTE().toUpperCase().equals("N"));
	}

	/**
	 * Three-state: "S" requires and "N" waives. With an empty value the two listed client checks
	 * waive the rule and everyone else is required to validate.
	 */
	public boolean validacaoCPFCNPJObrigatorio() {
		if (getCLI_VALIDA_CPF_OBRIGATORIO().equals("S")) {
			return true;
		} else if (getCLI_VALIDA_CPF_OBRIGATORIO().equals("N")) {
			return false;
		} else if (isMATHEUZAO() || isTRAPIA()) {
			return false;
		}

		return true;
	}

	/**
	 * Same three-state shape as the CPF rule above, with a single client check waiving the RG rule
	 * when the flag is empty.
	 */
	public boolean validacaoRGINSCObrigatorio() {
		if (getCLI_VALIDA_RG_OBRIGATORIO().equals("S")) {
			return true;
		} else if (getCLI_VALIDA_RG_OBRIGATORIO().equals("N")) {
			return false;
		} else if (isVIAPLAST()) {
			return false;
		}

		return true;
	}

	public boolean zeraPrecoTabelaBonificacao() {
		if (Global.getGlobal().getEmpresa().zeraBonificacao()) {
			
		}
		
		return false;
	}
	
	/**
	 * The zeroing flag is read from Global's empresa, while the verba type comes from this
	 * instance's getTipoVerba(). Both must hold: zeroing is on and the type is
	 * DIFERENCA_PRECO_TABELA.
	 */
	public boolean zeraPrecoVerbaBonificacao() {
		if (!Global.getGlobal().getEmpresa().zeraBonificacao()) {
			return false;
		}
		
		if (getTipoVerba().equals(TIPO_VERBA.DIFERENCA_PRECO_TABELA)) {
			return true;
		}
		
		return false;
	}

	/**
	 * A configured list is split on commas with no trimming, so "I,Q" gives {"I","Q"} but "I, Q"
	 * gives {"I"," Q"}. Without a list, one record blocks nothing, another blocks only "Q", and
	 * the rest block the four default codes.
	 */
	public String[] classificacoesClienteBloqueadas() {
		if (!getCLI_TIP1_BLOQ().isEmpty()) {
			return getCLI_TIP1_BLOQ().split(",");
		} else if (Empresa.isCENTAURO_VC()) {
			return new String[] {};
		} else if (Empresa.isMATHEUZAO()) {
			return new String[] { "Q" };
		}

		return new String[] { "I", "Q", "D", "T" };
	}

	/**
	 * FUNIL_VENDAS "S" enables the funnel, and isMONGOIOS() enables it whatever the flag says.
	 * There is no "N" override for that record.
	 */
	public boolean canFunilVendas() {
		if (getFUNIL_VENDAS().equals("S")) {
			return true;
		} else if (Empresa.isMONGOIOS()) {
			return true;
		}

		return false;
	}

	/**
	 * Each of these three rules is true only when isCENTRALIMPORT… rather isCENTRAURO_VC() holds,
	 * checked through ValidacaoUtils.in with a single argument.
	 */
	public boolean canVerbaNegativa() {
		if (ValidacaoUtils.in(isCENTAURO_VC())) {
			return true;
		}

		return false;
	}

	public boolean canVendaPai() {
		if (ValidacaoUtils.in(isCENTAURO_VC())) {
			return true;
		}

		return false;
	}

	public boolean canVerbaPai() {
		if (ValidacaoUtils.in(isCENTAURO_VC())) {
			return true;
		}

		return false;
	}

	/**
	 * Truncates toward zero through the int cast. VERBA_VALOR_MIN 150.9 gives 150, and 0 or a
	 * negative value gives 0.
	 */
	public int valorMinimoParaGerarVerba() {
		if (getVERBA_VALOR_MIN() > 0) {
			return (int) getVERBA_VALOR_MIN();
		}

		return 0;
	}

	public boolean exibeComissaoTelaVenda() {
		if (ValidacaoUtils.in(isARAGAO())) {
			return true;
		}

		return false;
	}

	/**
	 * Turns the stored percentage into a factor by dividing by 100d, so the division is floating
	 * point. For example, 85 gives 0.85 and the default 100 gives 1.0.
	 */
	public double porcentagemValidaVerba() {
		return getPORCENTAGEM_VALIDA_VERBA() / 100d;
	}

	/**
	 * Three-state: an explicit flag wins, and with an empty flag the listed client checks limit
	 * price changes to increases only.
	 */
	public boolean alteracaoPrecoApenasPraCima() {
		if (getALT_PREC_APENAS_ACIMA().equals("S")) {
			return true;
		} else if (getALT_PREC_APENAS_ACIMA().equals("N")) {
			return false;
		}

		if (ValidacaoUtils.in(isSOL(), isJF(), isCORSAN(), isARMAZEMDOSCOSMETICOS(), isARAGAO(), isGRAFRUT(), isCENTRALIMPORT(), isDINAMO())) {
			return true;
		}

		return false;
	}

	/**
	 * Retorna o limite da alteração de preços. Ex: 1.5 é 50%.
	 */
	public Double limiteAlteracaoPrecoPraCima() {
		// A configured percentage is turned into a multiplier: 20 gives 20/100 + 1 = 1.2.
		// Otherwise fixed multipliers per client apply, and null is returned when neither matches,
		// so callers must handle null.
		if (getALT_PREC_ACIMA_LIMITE() > 0) {
			return getALT_PREC_ACIMA_LIMITE() / 100d + 1d;
		}

		if (ValidacaoUtils.in(isLAMAR(), isAUGUSTO())) {
			return 1.1d;
		} else if (ValidacaoUtils.in(isGRAFRUT(), isCENTRALIMPORT(), isDINAMO())) {
			return 1.2d;
		} else if (isARMAZEMDOSCOSMETICOS()) {
			return 1.3d;
		} else if (isARAGAO()) {
			return 1.4d;
		} else if (ValidacaoUtils.in(isSOL(), isJF(), isCORSAN())) {
			return 1.5d;
		}

		return null;
	}

	/**
	 * Turns the configured net-discount percentage into the fraction of price that must remain:
	 * DESC_LIQ 30 gives 1 - 0.30 = 0.7. One client is explicitly mapped to null, and null is also
	 * returned when nothing applies.
	 */
	public Double limiteDescontoLiquidoProdutos() {
		if (getDESC_LIQ() > 0) {
			return 1d - (getDESC_LIQ() / 100d);
		} else if (isARMAZEMDOSCOSMETICOS()) {
			return null;
		} else if (ValidacaoUtils.in(isARAGAO())) {
			return 0.7d;
		}

		return null;
	}

	/**
	 * An explicit "S"/"N" decides. With an empty flag the same seven-client list is used as in
	 * bloqVendaProdutoExtinto below.
	 */
	public boolean bloqVendaProdutoInativo() {
		if (getBLOQ_VEND_PROD_INATIVO().equals("S")) {
			return true;
		} else if (getBLOQ_VEND_PROD_INATIVO().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isMATHEUZAO(), isARAGAO(), isMIX(), isAUGUSTO(), isGRAFRUT(), isVIAPLAST(), isCENTRALIMPORT());
	}

	public boolean bloqVendaProdutoExtinto() {
		if (getBLOQ_VEND_PROD_EXTINTO().equals("S")) {
			return true;
		} else if (getBLOQ_VEND_PROD_EXTINTO().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isMATHEUZAO(), isARAGAO(), isMIX(), isAUGUSTO(), isGRAFRUT(), isVIAPLAST(), isCENTRALIMPORT());
	}

	/**
	 * Only relevant when the verba type is DIFERENCA_PRECO_TABELA, and even then only for the
	 * three listed clients. Every other case gives false.
	 */
	public boolean bonificacaoAbateVerbaDiferencaPrecoTabela() {
		if (getTipoVerba().equals(TIPO_VERBA.DIFERENCA_PRECO_TABELA))
			return ValidacaoUtils.in(isMATHEUZAO(), isCORSAN(), isARMAZEMDOSCOSMETICOS());

		return false;
	}

	/**
	 * After the explicit flag and the client list, isSOL() hides products only when Global's
	 * current stock location has ID_LOCAL_ESTOQUE 2. A null location gives false.
	 */
	public boolean ocultaProdutosSemEstoqueB() {
		if (getOCULTA_SEM_ESTOQUE_B().equals("S")) {
			return true;
		} else if (getOCULTA_SEM_ESTOQUE_B().equals("N")) {
			return false;
		}

		if (ValidacaoUtils.in(isSAOLUIZ(), isARMAZEMDOSCOSMETICOS(), isLAMAR(), isARAGAO(), isMIX(), isAUGUSTO(), isGRAFRUT(), isCENTRALIMPORT())) {
			return true;
		}
		
		if (isSOL()) {
			if (Global.getGlobal().getLocalEstoque() != null && Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE() == 2) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Only "S" hides products without a price. "N", "" and any other value all give false.
	 */
	public boolean ocultaProdutosSemPreco() {
		if (getOCULTA_SEM_PRECO().equals("S")) {
			return true;
		} else if (getOCULTA_SEM_PRECO().equals("N")) {
			return false;
		}

		return false;
	}

	/**
	 * TIPO_TABELA_VENDA selects the table source by exact string ("CLIENTE", "CIDADE", "ITEM" and
	 * so on). Some of these methods also turn the mode on for fixed clients whatever the string
	 * holds.
	 */
	public boolean tabelaVendaPorCliente() {
		if (getTIPO_TABELA_VENDA().equals("CLIENTE")) {
			return true;
		}
		
		if (ValidacaoUtils.in(isAUGUSTO())) {
			return true;
		}
		
		return false;
	}

	public boolean tabelaVendaPorClienteNaoObrigatorio() {
		if (getTIPO_TABELA_VENDA().equals("CLIENTE_NAO_OBRIGATORIO")) {
			return true;
		}
		
		if (ValidacaoUtils.in(isVIAPLAST())) {
			return true;
		}
		
		return false;
	}

	public boolean tabelaVendaPorGrupoCliente() {
		if (getTIPO_TABELA_VENDA().equals("GRUPO_DE_CLIENTE")) {
			return true;
		}
		
		if (ValidacaoUtils.in(isARMAZEMDOSCOSMETICOS())) {
			return true;
		}
		
		return false;
	}

	public boolean tabelaVendaPorCidade() {
		if (getTIPO_TABELA_VENDA().equals("CIDADE")) {
			return true;
		}

		return false;
	}

	public boolean tabelaVendaPorFormaPagamento() {
		if (getTIPO_TABELA_VENDA().equals("FORMA_PAGAMENTO")) {
			return true;
		}
		
		if (ValidacaoUtils.in(isCORSAN(), isLAMAR(), isARAGAO(), isGRAFRUT(), isCENTRALIMPORT())) {
			return true;
		}
		
		return false;
	}

	/**
	 * True for "FORMA_PAGAMENTO_EMP", or when the plain payment-form mode applies and the client
	 * is one of the two listed. Both conditions of the nested test must hold.
	 */
	public boolean tabelaVendaPorFormaPagamentoEmpresa() {
		if (getTIPO_TABELA_VENDA().equals("FORMA_PAGAMENTO_EMP")) {
			return true;
		}
		
		if (tabelaVendaPorFormaPagamento()) {
			if (ValidacaoUtils.in(isARAGAO(), isGRAFRUT())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * VERBA_PERIODO "MES" makes the verba a general per-seller amount. The client list enables it
	 * even when the period holds another value.
	 */
	public boolean verbaGeralVendedor() {
		if (getVERBA_PERIODO().equals("MES")) {
			return true;
		}
		
		if (ValidacaoUtils.in(isSOL(), isJF(), isCORSAN(), isARMAZEMDOSCOSMETICOS(), isLAMAR(), isARAGAO(), isSAOLUIZ(), isAUGUSTO(), isMIX(), isGRAFRUT(), isCENTRALIMPORT())) {
			return true;
		}

		return false;
	}

	/**
	 * The VERBA_LIBERACAO rules each match one keyword ("ENVIAR", "FATURAR", "APROVAR",
	 * "TRANSPORTAR"). Client fallbacks apply only when the value is empty, so a client set to
	 * "ENVIAR" no longer releases after invoicing.
	 */
	public boolean liberaVerbaApenasDepoisDeEnviar() {
		if (getVERBA_LIBERACAO().equals("ENVIAR")) {
			return true;
		}

		return false;
	}

	public boolean liberaVerbaApenasDepoisFaturar() {
		if (getVERBA_LIBERACAO().equals("FATURAR")) {
			return true;
		}
		
		if (getVERBA_LIBERACAO().isEmpty()) {
			if (ValidacaoUtils.in(isARMAZEMDOSCOSMETICOS())) {
				return true;
			}
		}
		
		return false;
	}

	public boolean liberaVerbaApenasDepoisAprovarFinanceiro() {
		if (getVERBA_LIBERACAO().equals("APROVAR")) {
			return true;
		}
		
		return false;
	}

	public boolean liberaVerbaApenasDepoisCargaTransporte() {
		if (getVERBA_LIBERACAO().equals("TRANSPORTAR")) {
			return true;
		}
		
		if (getVERBA_LIBERACAO().isEmpty()) {
			if (ValidacaoUtils.in(isLAMAR(), isAUGUSTO(), isGRAFRUT(), isCENTRALIMPORT())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Three-state. With an empty flag, new clients get the credit-limit check unless they are one
	 * of the four listed clients.
	 */
	public boolean clienteNovoValidaLimiteCredito() {
		if (getCLI_NOVO_BLOQ_LIMITE().equals("S")) {
			return true;
		}

		if (getCLI_NOVO_BLOQ_LIMITE().equals("N")) {
			return false;
		}

		return !ValidacaoUtils.in(isARMAZEMDOSCOSMETICOS(), isAUGUSTO(), isGRAFRUT(), isCENTRALIMPORT());
	}

	public boolean clienteNovoValidaFormaPagamento() {
		if (getCLI_NOVO_BLOQ_FORM_PAG().equals("S")) {
			return true;
		}

		if (getCLI_NOVO_BLOQ_FORM_PAG().equals("N")) {
			return false;
		}

		return !ValidacaoUtils.in(isAUGUSTO(), isGRAFRUT());
	}

	public boolean clienteNovoValidaTipoPagamento() {
		if (getCLI_NOVO_BLOQ_TIPO_PAG().equals("S")) {
			return true;
		}

		if (getCLI_NOVO_BLOQ_TIPO_PAG().equals("N")) {
			return false;
		}

		return !ValidacaoUtils.in(isAUGUSTO(), isGRAFRUT());
	}

	public boolean clienteNovoBloqueiaBoleto() {
		if (getCLI_NOVO_BLOQ_DPB().equals("S")) {
			return true;
		}

		if (getCLI_NOVO_BLOQ_DPB().equals("N")) {
			return false;
		}

		// The fallback list passed to ValidacaoUtils.in includes the result of
		// clienteNovoValidaTipoPagamento() next to the client checks, so the boleto rule depends
		// on the payment-type rule when CLI_NOVO_BLOQ_DPB is empty.
		return !ValidacaoUtils.in(clienteNovoValidaTipoPagamento(), isJF(), isARMAZEMDOSCOSMETICOS(), isVIAPLAST());
	}

	public boolean clienteNovoBloqueiaCheque() {
		if (getCLI_NOVO_BLOQ_CHQ().equals("S")) {
			return true;
		}

		if (getCLI_NOVO_BLOQ_CHQ().equals("N")) {
			return false;
		}

		return !ValidacaoUtils.in(clienteNovoValidaTipoPagamento(), isJF(), isARMAZEMDOSCOSMETICOS(), isVIAPLAST());
	}

	public boolean exibeLocais() {
		if (ValidacaoUtils.in(isSOL())) {
			return true;
		}

		return false;
	}

	/**
	 * Three-state. With an empty flag, sales that leave stock negative are blocked for the six
	 * listed clients.
	 */
	public boolean bloqEstoqueNegativo() {
		if (getBLOQ_VENDA_ESTOQUE_NEGATIVO().equals("S")) {
			return true;
		}

		if (getBLOQ_VENDA_ESTOQUE_NEGATIVO().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isMATHEUZAO(), isSOL(), isLAMAR(), isMIX(), isAUGUSTO(), isGRAFRUT());
	}

	public boolean bloqProdutosEmpresaFaturar() {
		return ValidacaoUtils.in(isARAGAO(), isMEGA());
	}

	/**
	 * An explicit flag decides. With an empty flag, two clients let the seller choose the
	 * invoicing empresa and all others do not.
	 */
	public boolean vendedorPodeEscolherEmQualEmpresaFaturar() {
		if (getEDITA_EMPRESA_FATURAR().equals("S")) {
			return true;
		}

		if (getEDITA_EMPRESA_FATURAR().equals("N")) {
			return false;
		}

		if (ValidacaoUtils.in(isLAMAR(), isARAGAO())) {
			return true;
		}
		
		return false;
	}

	public boolean vendedorPodeEscolherTipoNota() {
		if (getEDITA_TIPO_NOTA().equals("S")) {
			return true;
		}
		
		return false;
	}

	public boolean vendedorPodeEscolherTurnoEntrega() {
		if (getEDITA_TURNO_ENTREGA().equals("S")) {
			return true;
		}

		return false;
	}

	/**
	 * Checked in order: any fixed table mode refuses, then EDITA_TABELA "S"/"N", then the client
	 * list refuses, then Global's configuracao, then a city with a mandatory table. Only when all
	 * of these pass is the choice allowed.
	 */
	public boolean vendedorPodeEscolherTabelaVenda(Venda venda) {
		/**
		 * Sempre que a tabela é fixa tem que retornar falso.
		 */
		if (ValidacaoUtils.in(tabelaPrecoPorItem(), tabelaVendaPorCliente(), tabelaVendaPorGrupoCliente(), tabelaVendaPorCidade(), tabelaVendaPorFormaPagamento())) {
			return false;
		}
		
		if (getEDITA_TABELA().equals("S")) {
			return true;
		}

		if (getEDITA_TABELA().equals("N")) {
			return false;
		}

		if (ValidacaoUtils.in(isMONGOIOS(), isCENTAURO_VC(), isCENTAURO_SUL(), isUNIDOS_SABAO(), isCORSAN(), isARMAZEMDOSCOSMETICOS(), isLAMAR(), isAUGUSTO())) {
			return false;
		}

		/**
		 * Pega o padrão da configuração obrigatoriamente
		 */
		if (!Global.getGlobal().getConfiguracao().getTABELA().equals("s")) {
			return false;
		}
		/**
		 * Verifica se a cidade tem tabela de preço obrigatória
		 */
		if (venda != null 
		&& venda.getClienteCidadeTabelaAbsoluta() > 0) {
			return false;
		}
		
		return true;
	}

	/**
	 * True only when LOCAL_ESTOQUE is "S" and the locations screen applies (exibeLocais()). Both
	 * are needed, so the flag alone has no effect for other clients.
	 */
	public boolean validaLocalEstoqueLogin() {
		return getLOCAL_ESTOQUE().equals("S") && exibeLocais();
	}

	public ArrayList<Integer> empresasQueNaoPermitemVendaProdutoComNota() {
		ArrayList<Integer> ids = new ArrayList<Integer>();

		if (isARAGAO()) {
		}

		return ids;
	}

	/**
	 * "LOCAL_ESTOQUE" forces the per-location view. One client is excluded before the fallback,
	 * which needs both the LOCAL_ESTOQUE flag and exibeLocais().
	 */
	public boolean exibeEstoquePorLocalEstoque() {
		if (getTIPO_EXIBICAO_ESTOQUE().equals("LOCAL_ESTOQUE")) {
			return true;
		}

		if (ValidacaoUtils.in(isARAGAO())) {
			return false;
		}

		return getLOCAL_ESTOQUE().equals("S") && exibeLocais();
	}

	public boolean exibeEstoquePorEmpresas() {
		if (getTIPO_EXIBICAO_ESTOQUE().equals("EMPRESA")) {
			return true;
		}

		if (ValidacaoUtils.in(isARAGAO(), isGRAFRUT(), isCENTRALIMPORT())) {
			return true;
		}

		return false;
	}

	/**
	 * Three-state. With an empty flag, the three listed clients let a bonus ignore the product
	 * multiple.
	 */
	public boolean bonificacaoDesconsideraMutiplo() {
		if (getBON_DESCONSIDERA_MULTIPLO().equals("S")) {
			return true;
		}

		if (getBON_DESCONSIDERA_MULTIPLO().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isCORSAN(), isARAGAO(), isCENTRALIMPORT());
	}

	public boolean bonificacaoValidaEstoqueApenasPeloProduto() {
		return ValidacaoUtils.in(isMATHEUZAO_ATACADO());
	}

	public boolean tabelaPrecoPorItem() {
		if (getTIPO_TABELA_VENDA().equals("ITEM")) {
			return true;
		}

		return false;
	}

	/**
	 * Checks run in this order: user permission, then validaTroca(), then the "N" flag, then the
	 * client's BON_TRO_VENDA, then the "S" flag. A client with "N" therefore blocks even when the
	 * empresa flag is "S". Global's usuario is used without a null test, so it must be loaded.
	 */
	public boolean permiteItensTrocaJuntoComVenda(Venda venda) {
		boolean usuarioPermite = Global.getGlobal().getUsuario().usuarioPossuiPermissaoBonificacaoTrocaVolume(venda);
		if (!usuarioPermite) {
			return false;
		}

		boolean valida = validaTroca();
		if (!valida) {
			return false;
		}

		if (getTROCA_JUNTO_COM_VENDA().equals("N")) {
			return false;
		}

		// Se tiver cliente, e o cliente não permitir troca, já retorna false
		if (venda != null && venda.getCliente() != null && venda.getCliente().getBON_TRO_VENDA() != null && venda.getCliente().getBON_TRO_VENDA().equals("N")) {
			return false;
		}

		if (getTROCA_JUNTO_COM_VENDA().equals("S")) {
			return true;
		}

		return !ValidacaoUtils.in(isSAOLUIZ(), isARMAZEMDOSCOSMETICOS());
	}

	public boolean bloqVenTab() {
		return getBLOQ_VEN_TAB().equals("S");
	}

	/**
	 * Three-state. With an empty flag only one client check turns the price network on.
	 */
	public boolean redePreco() {
		if (getREDE_PRECO().equals("S")) {
			return true;
		}

		if (getREDE_PRECO().equals("N")) {
			return false;
		}

		return isARMAZEMDOSCOSMETICOS();
	}

	/**
	 * Three-state. With an empty flag, five listed clients synchronize through the site.
	 */
	public boolean sincronizacaoViaSITE() {
		if (getSINC_SITE().equals("S")) {
			return true;
		}

		if (getSINC_SITE().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isMATHEUZAO(), isARAGAO(), isARMAZEMDOSCOSMETICOS(), isGRAFRUT(), isCENTRALIMPORT());
	}

	public boolean descontoMaximoZeradoValidaPreco() {
		return ValidacaoUtils.in(isAUGUSTO());
	}

	/**
	 * Same as the two-argument form with primeiraTabela false.
	 */
	public Integer tabelaVendaPadrao(Venda venda) {
		return tabelaVendaPadrao(venda, false);
	}

	/**
	 * Retorna tabela de venda padrão por empresa
	 */
	public Integer tabelaVendaPadrao(Venda venda, boolean primeiraTabela) {
		/**
		 * A tabela da cidade prevalece quando for maior que 0.
		 */
		if (venda != null && venda.getClienteCidadeTabelaAbsoluta() > 0) {
			// A city table greater than 0 takes precedence over every rule below, including the
			// client-specific ones.
			return venda.getClienteCidadeTabelaAbsoluta();
		}

		// For the three listed records the table follows the client type: CNPJ clients get table 1
		// and CPF clients get table 2. This needs a venda with a loaded cliente; otherwise
		// evaluation moves on.
		if (ValidacaoUtils.in(Empresa.isMONGOIOS(), Empresa.isCENTAURO_VC(), Empresa.isCENTAURO_SUL()) && venda != null && venda.getCliente() != null) {
			// Quando é PJ pega a primeira tabela, e PF segunda tabela
			if (venda.getCliente().isCNPJ(true)) {
				return 1;
			}

			return 2;
		}

		// The isUNIDOS_VELA() branch replaces all of the later rules, so TABELA_PRECO_PADRAO is
		// not consulted for it. Paths that return nothing inside it end with null.
		if (Empresa.isUNIDOS_VELA()) {
			if (!selecionaTabelaVendaAutomaticamente()) {
				return 0;
			} else if (getCOD_EMP() == 1) {
				return 2;
			} else if (!primeiraTabela) {
				return 1;
			}
		} else {
			if (isMATHEUZAO()) {
				return 2;
			}

			if (isMIX()) {
				return 4;
			}

			// tabelaVendaPorClienteNaoObrigatorio() is read from Global's empresa. The cliente's
			// own table is used only when it is greater than 0.
			if (Global.getGlobal().getEmpresa().tabelaVendaPorClienteNaoObrigatorio() && venda != null && venda.getCliente() != null && venda.getCliente().getTABELA() > 0) {
				return venda.getCliente().getTABELA();
			}

			// Applies only when the cliente has no table (0) and its city code is exactly "00001".
			// The wholesale check gets table 3 and the other two get table 1.
			if (ValidacaoUtils.in(isCENTRALDASCARNES(), isCENTRALSM(), isCENTRALSM_ATACADO()) && venda != null && venda.getCliente() != null && venda.getCliente().getTABELA() == 0
					&& venda.getClienteCodCid() != null && venda.getClienteCodCid().equals("00001")) {
				return !isCENTRALSM_ATACADO() ? 1 : 3;
			}

			// TABELA_PRECO_PADRAO can hold a CNPJ/CPF split pattern or a plain number. "3" gives
			// 3, while "0", "abc" or a pattern with no cliente to test fall through to null.
			if (!getTABELA_PRECO_PADRAO().isEmpty()) {
				if (tabela1CNPJ_2CPF() && venda != null && venda.getCliente() != null) {
					// Quando é PJ pega a primeira tabela, e PF segunda tabela
					if (venda.getCliente().isCNPJ(true)) {
						return 1;
					}

					return 2;
				}

				if (tabela1CPF_2CNPJ() && venda != null && venda.getCliente() != null) {
					// Quando é PJ pega a segunda tabela, e PF primeira tabela
					if (venda.getCliente().isCNPJ(true)) {
						return 2;
					}

					return 1;
				}

				// Se o número da tabela de preço existir, e for maior que 0, apenas retorna
				if (ValidacaoUtils.parseIntDef(getTABELA_PRECO_PADRAO(), 0) > 0)
					return ValidacaoUtils.parseIntDef(getTABELA_PRECO_PADRAO(), 0);
			}
		}

		// null means no default table applies, so the caller must choose or ask for one.
		return null;
	}
	
	public boolean tabela1CNPJ_2CPF() {
		return getTABELA_PRECO_PADRAO().equals("1CNPJ-2CPF");
	}

	public boolean tabela1CPF_2CNPJ() {
		return getTABELA_PRECO_PADRAO().equals("1CPF-2CNPJ");
	}

	/**
	 * "SOMA_EMPRESAS" sums stock across all empresas. Two clients get the sum whatever the display
	 * type holds.
	 */
	public boolean somaEstoqueTodasEmpresas() {
		if (getTIPO_EXIBICAO_ESTOQUE().equals("SOMA_EMPRESAS")) {
			return true;
		}

		return ValidacaoUtils.in(isAUGUSTO(), isCENTRALIMPORT());
	}

	/**
	 * Three-state, with isEMPRESA_WILTON() as the fallback when the flag is empty.
	 */
	public boolean compartilhaVendaPendente() {
		if (getCOMPARTILHA_VENDA_PENDENTE().equals("S")) {
			return true;
		}

		if (getCOMPARTILHA_VENDA_PENDENTE().equals("N")) {
			return false;
		}

		return Empresa.isEMPRESA_WILTON();
	}

	public boolean modoTransferencia() {
		if (getMODO_TRANSFERENCIA().equals("S")) {
			return true;
		}

		return false;
	}

	/**
	 * The client checks come before the flag, so BLOQ_CLI_ATRASO cannot turn the block off for
	 * them. getBLOQ_CLI_ATRASO() gives "N" for anything but an exact "S".
	 */
	public boolean bloqueiaVendaClientesComContasEmAtraso() {
		if (isSAOLUIZ() || isAUGUSTO()) {
			return true;
		}
		
		return getBLOQ_CLI_ATRASO().equals("S");
	}

	/**
	 * A configured plugin name is returned as is, and an empty value gives "ST".
	 */
	public String pluginSintegraWS() {
		if (!getPLUGIN_SINTEGRA_WS().isEmpty())
			return getPLUGIN_SINTEGRA_WS();
		else
			return "ST";
	}

	/**
	 * BLOQ_VENDA_SEM_REGIAO
	 */
	public boolean bloqVendRegiao() {
		// Three-state. With an empty flag, three client checks block sales outside a region.
		if (getBLOQ_REG().equals("S")) {
			return true;
		} else if (getBLOQ_REG().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isTRAPIA(), isUNIDOS_VELA(), isUNIDOS_SABAO());
	}

	public int mesesConsideradosListagemProdutosVendas() {
		if (isMONGOIOS()) {
			return 3;
		}

		return 6;
	}

	/**
	 * A payment type whose numeric value is above 9000 needs validation when new-client
	 * payment-type validation is on. "9001" qualifies, while "ABC" parses to 0 and does not. One
	 * client needs validation whatever the argument.
	 */
	public boolean clienteSemTipoPagamentoValidaTipoPag(String tipoPagamento) {
		if (tipoPagamento != null && !tipoPagamento.isEmpty() && ValidacaoUtils.parseIntDef(tipoPagamento, 0) > 9000 && clienteNovoValidaTipoPagamento()) {
			return true;
		}

		if (ValidacaoUtils.in(isAUGUSTO())) {
			return true;
		}

		return false;
	}

	public boolean clienteSemFormaPagamentoValidaFormPag(String formaPagamento) {
		if (ValidacaoUtils.in(isAUGUSTO())) {
			return true;
		}

		return false;
	}
	
	/**
	 * A fixed logo address is returned for five client checks, tested in order. Otherwise the logo
	 * stored for this COD_EMP through DBEmpLogo is used, and "" is returned when there is no logo
	 * or it is empty.
	 */
	public String logoEmpresaExportacaoVenda() {
		if (Empresa.isEDIMOTOS()) {
			return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-a.jpg";
		}
		
		if (Empresa.isCENTAURO_VC()) {
			return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-b.jpg";
		}

		if (Empresa.isCENTAURO_SUL()) {
			return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-c.jpg";
		}

		if (Empresa.isMONGOIOS()) {
			return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-d.jpg";
		}

		if (Empresa.isBRUMACO()) {
			return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-e.jpg";
		}

		EmpLogo logo = DBEmpLogo.get(getCOD_EMP());
		if (logo != null && logo.getLOGO() != null && !logo.getLOGO().isEmpty()) {
			return logo.getLogoHtml();
		}
		
		return "";
	}

	public String thumbLogoEmpresaExportacaoVenda() {
		// Same lookup as logoEmpresaExportacaoVenda but returns the thumbnail HTML. Any exception
		// in the checks or the database read is swallowed and gives "".
		try {
			if (Empresa.isEDIMOTOS()) {
				return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-a.jpg";
			}
			
			if (Empresa.isCENTAURO_VC()) {
				return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-b.jpg";
			}

			if (Empresa.isCENTAURO_SUL()) {
				return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-c.jpg";
			}

			if (Empresa.isMONGOIOS()) {
				return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-d.jpg";
			}

			if (Empresa.isBRUMACO()) {
				return "https://app.vendor.example/assets/frontend/img/logosclientes/logo-e.jpg";
			}
			
			EmpLogo logo = DBEmpLogo.get(getCOD_EMP());
			if (logo != null && logo.getLOGO() != null && !logo.getLOGO().isEmpty()) {
				return logo.getThumbHtml();
			}
		} catch (Exception e) {}
		
		return "";
	}

	/**
	 * Site address for the export, with "#" when no client matches, so the result is never null.
	 */
	public String siteEmpresaExportacaoVenda() {
		if (Empresa.isEDIMOTOS()) {
			return "https://app.vendor.example";
		}
		
		if (Empresa.isCENTAURO_VC()) {
			return "https://www.store-one.example";
		}

		if (Empresa.isCENTAURO_SUL()) {
			return "https://www.store-one.example";
		}

		if (Empresa.isMONGOIOS()) {
			return "https://www.store-two.example";
		}

		if (Empresa.isBRUMACO()) {
			return "https://www.store-three.example";
		}
		
		return "#";
	}

	public Boolean fotoObrigatoriaDescricaoTroca() {
		return Empresa.isMONGOIOS();
	}
	
	public Boolean obrigaConfirmarDadosCliente() {
		return Empresa.isMONGOIOS();
	}
	
	public Boolean cidadeTabelaAbsolutaHabilitado() {
		return getCIDADE_TABELA_ABSOLUTA() != null && getCIDADE_TABELA_ABSOLUTA().equals("S");
	}
	
	/**
	 * The configured TIP_PAG_PADRAO wins when it is not empty. One client falls back to a fixed
	 * code and all others get null.
	 */
	public String tipoPagamentoPadrao() {
		// Se não for nulo e não estiver vazio, ele sempre será o padrão
		if (getTIP_PAG_PADRAO() != null && !getTIP_PAG_PADRAO().isEmpty()) {
			return getTIP_PAG_PADRAO();
		}

		if (Empresa.isARMAZEMDOSCOSMETICOS()) {
			return "DPB";
		}
		
		return null;
	}
	
	/**
	 * Same precedence as tipoPagamentoPadrao: the configured FORM_PAG_PADRAO, then a fixed code
	 * for one client, then null.
	 */
	public String formaPagamentoPadrao() {
		// Se não for nulo e não estiver vazio, ele sempre será o padrão
		if (getFORM_PAG_PADRAO() != null && !getFORM_PAG_PADRAO().isEmpty()) {
			return getFORM_PAG_PADRAO();
		}
		
		if (Empresa.isARMAZEMDOSCOSMETICOS()) {
			return "002";
		}
		
		return null;
	}

	public boolean descontoVolume2() {
		return getDESCONTO_VOLUME2() != null && getDESCONTO_VOLUME2().equals("S");
	}

	public boolean atualizarClienteRedirecionaContatos() {
		if (Empresa.isMONGOIOS()) {
			return true;
		}

		return false;
	}

	/**
	 * Only a venda whose STATUS is exactly "PENDENTE" is editable. A null venda or null STATUS
	 * gives false. The item-level checks below build on this.
	 */
	public boolean vendaEdita(Venda venda) {
		if (venda == null) {
			return false;
		}

		if (venda.getSTATUS() == null) {
			return false;
		}

		if (!venda.getSTATUS().equals("PENDENTE")) {
			return false;
		}

		return true;
	}

	/**
	 * Items that belong to a combo (ID_COMBO_ITN > 0) or to a volume discount (ID_DESCONTO_VOLUME
	 * > 0) keep their quantity locked, because those rules set it.
	 */
	public boolean vendaItemEditaQuantidade(Venda venda, VendaItens item) {
		if (!vendaEdita(venda))
			return false;

		if (item == null) {
			return false;
        }

		if (item.getID_COMBO_ITN() > 0) {
			return false;
		}

		if (item.getID_DESCONTO_VOLUME() > 0) {
			return false;
		}

		return true;
	}
	
	public boolean vendaItemEditaQuantidade2(Venda venda, VendaItens item) {
		if (!vendaEdita(venda))
			return false;

		if (item == null) {
			return false;
        }

		if (item.getID_COMBO_ITN() > 0) {
			return false;
		}

		if (item.getID_DESCONTO_VOLUME() > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Exchange, bonus and "COM" sales refuse discounts before the item is looked at, so
	 * venda.getTIPO_FAT() is read even when item is null.
	 */
	public boolean vendaItemEditaDesconto(Venda venda, VendaItens item) {
		if (!vendaEdita(venda))
			return false;

		if (venda.getTIPO_FAT() != null) {
			if (ValidacaoUtils.in(venda.getTIPO_FAT(), "TRO", "BON", "COM")) {
				return false;
			}
		}
		
		if (item == null) {
			return false;
        }

		// Only items of TIPO "V" can take a discount. getTIPO() is called directly, so the item
		// must have a non-null TIPO.
		if (!item.getTIPO().equals("V")) {
		    return false;
        }

		if (item.getID_COMBO_ITN() > 0) {
			// A combo item can be discounted only if its combo uses verba. A combo that is not
			// loaded is not checked here.
			if (item.getCombo() != null && item.getCombo().getUSAR_VERBA().equals("N")) {
                return false;
            }
		}

		if (item.getID_DESCONTO_VOLUME() > 0) {
			return false;
		}

		// A promotion item can be discounted only when its promotion header is fully loaded and
		// BLOQUEAR_DESCONTO is not "S". Any missing link in that chain refuses the discount.
		if (item.getID_PROMOCAO_ITN() > 0) {
			if (item.getPromocaoITN() == null || item.getPromocaoITN().getPromocaoCAB() == null || item.getPromocaoITN().getPromocaoCAB().getBLOQUEAR_DESCONTO() == null) {
				return false;
			} else if (item.getPromocaoITN().getPromocaoCAB().getBLOQUEAR_DESCONTO().equals("S")) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same locks as the quantity rule: the venda must be pending and the item must not come from a
	 * combo or volume discount.
	 */
	public boolean vendaItemEditaCodigo(Venda venda, VendaItens item) {
		if (!vendaEdita(venda)) {
			return false;
		}
		
		if (item == null) {
			return false;
        }

		if (item.getID_COMBO_ITN() > 0) {
			return false;
		}

		if (item.getID_DESCONTO_VOLUME() > 0) {
			return false;
		}

		return true;
	}

	/**
	 * The editing flags here are read from Global's empresa, not this instance. A combo item needs
	 * editaPrecoCombo() and a combo not set to USAR_VERBA "N". A promotion item needs
	 * editaPrecoPromocao(). Every item finally needs editaPreco().
	 */
	public boolean vendaItemEditaPreco(Venda venda, VendaItens item) {
		if (!vendaEdita(venda)) {
			return false;
		}

		if (venda.getTIPO_FAT() != null) {
			if (ValidacaoUtils.in(venda.getTIPO_FAT(), "TRO", "BON", "COM")) {
				return false;
			}
		}

		if (item == null) {
			return false;
        }

		if (item.getID_COMBO_ITN() > 0) {
			if (!Global.getGlobal().getEmpresa().editaPrecoCombo()) {
				return false;
			}

			if (item.getCombo() != null && item.getCombo().getUSAR_VERBA().equals("N")) {
				return false;
			}
		}

		if (item.getID_DESCONTO_VOLUME() > 0) {
			return false;
		}

		if (item.getID_PROMOCAO_ITN() > 0) {
			if (!Global.getGlobal().getEmpresa().editaPrecoPromocao()) {
				return false;
			}
		}

		if (!Global.getGlobal().getEmpresa().editaPreco()) {
			return false;
		}

		return true;
	}

	public boolean permiteValorZeradoCombo() {
		if (getPERMITE_VALOR_ZERADO_COMBO().equals("S")) {
		}

		return true;
	}

	/**
	 * Retorna se o item zerado na venda com combo vira bonificação.
	 */
	public boolean itemZeradoComboViraBonificacao() {
		// Three-state. With an empty flag, two client checks turn a zero-priced combo item into a
		// bonus.
		if (getVALOR_ZERADO_COMBO_VIRA_BON().equals("S")) {
			return true;
		}

		if (getVALOR_ZERADO_COMBO_VIRA_BON().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isARAGAO(), isARMAZEMDOSCOSMETICOS());
	}

	public boolean produtoQueNaoPermiteDescontoDesconsideraAcrescimosTabela() {
		return ValidacaoUtils.in(isSANTANA_FREIRE());
	}

	public boolean pesquisaProdutoTambemPelaReferencia() {
		if (ValidacaoUtils.in(isJOLBRINK(), isPRODIBEL())) {
			return true;
		}

		return false;
	}

	public boolean pesquisaProdutoTambemPelaMarca() {
		if (ValidacaoUtils.in(isMEDRADO())) {
			return true;
		}

		return false;
	}

	/**
	 * Inverted client rule: inactive products are hidden for everyone except the one listed
	 * client.
	 */
	public boolean ocultaProdutosInativos() {
		return !ValidacaoUtils.in(isJOLBRINK());
	}

	public boolean ocultaProdutosExtinto() {
		return !ValidacaoUtils.in(isMONGOIOS());
	}

	/**
	 * A positive parsed TIPO_NOTA_PADRAO wins: "3" gives 3. Otherwise one client gets 2 and the
	 * rest get 1, so "" or "0" give 1.
	 */
	public int tipoNotaPadrao() {
		if (ValidacaoUtils.parseIntDef(getTIPO_NOTA_PADRAO(), 0) > 0) {
			return ValidacaoUtils.parseIntDef(getTIPO_NOTA_PADRAO(), 0);
		}

		if (Empresa.isDINAMO()) {
			return 2;
		}

		return 1;
	}

	public boolean usaExpositor() {
		return false;
	}

	public boolean usaMeta2() {
		return Empresa.isMONGOIOS();
	}

	public boolean usaRota() {
		return ValidacaoUtils.in(Empresa.isCORSAN(), Empresa.isDISBCAN());
	}

	public boolean ocultaCliInativo() {
		return getOCULTA_CLI_INATIVO().equals("S");
	}

	/**
	 * A configured positive distance wins. Otherwise one client gets 5, and 0 means no minimum.
	 */
	public int distanciaMinimaEntreClientes() {
		if (getDISTANCIA_MINIMA_ENTRE_CLIENTES() > 0) {
			return getDISTANCIA_MINIMA_ENTRE_CLIENTES();
		}

		if (Empresa.isARAGAO()) {
			return 5;
		}

		return 0;
	}

	public boolean cadastroClienteInformaRota() {
		return Empresa.isDISBCAN();
	}

	public int diasMaximoUltimaCompraParaVendaAPrazo() {
		if (Empresa.isMONGOIOS()) {
			return 120;
		}

		return 0;
	}

	public boolean bloqueiaVendaComTipoNotaPadrao() {
		if (Empresa.isMEGA()) {
			return true;
		}

		return false;
	}

	/**
	 * Three-state. With an empty flag, the six listed client checks allow changing the cliente on
	 * a venda.
	 */
	public boolean permiteAlterarClienteNaVenda() {
		if (getEDITA_CLIENTE_VENDA().equals("S")) {
			return true;
		}

		if (getEDITA_CLIENTE_VENDA().equals("N")) {
			return false;
		}

		return ValidacaoUtils.in(isUNIDOS_VELA(), isUNIDOS_SABAO(), isARMAZEMDOSCOSMETICOS(), isLAMAR(), isPRODIBEL(), isMEGA());
	}

	/**
	 * false only for isUNIDOS_VELA(). tabelaVendaPadrao reads this inside that client's branch.
	 */
	public boolean selecionaTabelaVendaAutomaticamente() {
		if (isUNIDOS_VELA()) {
			return false;
		}

		return true;
	}

	/**
	 * "*" blocks every user. Otherwise the stored string is tested with contains for the user's
	 * COD_FUNC, so "12,34" blocks COD_FUNC "34". With no usuario in Global, nothing is blocked.
	 */
	public boolean bloqueiaVendaSemAgenda() {
		// Tem que ter usuário...
		if (Global.getGlobal().getUsuario() == null){
			return false;
		}

		if (getBLOQ_VENDA_SEM_AGENDA().equals("*")) {
			return true;
		} else if (getBLOQ_VENDA_SEM_AGENDA().contains(Global.getGlobal().getUsuario().getCOD_FUNC())) {
			return true;
		}

		return false;
	}

	/**
	 * Apenas valida as regras de situação fiscal
	 */
	public boolean validaApenasSituacaoFiscalDoCliente() {
		return Empresa.isMONGOIOS();
	}

	/**
	 * Retorna o percentual para ser marcado como micro empresa.
	 */
	public double percentualME() {
		return 0.145161;
	}

	/**
	 * Indica se a empresa permite ou não venda dos produtos fracionados
	 */
	public boolean permiteVendaFracionada() {
		return true;
	}

	public boolean validaQuantidadeAcaoPromocionalAoBonificar() {
		return false;
	}

	public boolean validaVendaMaximaProdutoPorMes() {
		return true;
	}
}
