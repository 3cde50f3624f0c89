/*
 * Holds the app's settings as mostly string fields with getters and setters. Several getters
 * substitute a default when a field is null, and some override the stored value based on Empresa
 * or Global state. gravar and salvar both pass the whole object to
 * DBConfiguracao.gravarConfiguracao. gravar reports whether the returned value is positive, while
 * salvar also installs this instance as Global's configuration. A few getters write their default
 * back into the field, so reading them can change what a later save persists.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBConfiguracao;

import java.util.Date;

public class Configuracao {	
	
	public static final String PASTA_IMAGENS_PICTURES = "pictures";
	/**
	 * Resolves to "pictures/sgimobile", a subfolder of PASTA_IMAGENS_PICTURES.
	 */
	public static final String PASTA_IMAGENS_SGIMOBILE = PASTA_IMAGENS_PICTURES + "/sgimobile";
	
	/**
	 * Labels accepted for TIPO_IMPRESSAO; getTIPO_IMPRESSAO falls back to TP_IMP_COM_DESCONTO when
	 * nothing is stored.
	 */
	public static final String TP_IMP_COM_DESCONTO = "Com desconto";
	public static final String TP_IMP_SEM_DESCONTO = "Sem desconto";
	public static final String TP_IMP_COM_DESCONTO_RED = "Com desconto (reduzida)";
	public static final String TP_IMP_SEM_DESCONTO_RED = "Sem desconto (reduzida)";
	
	/**
	 * Photo display modes; getFOTO treats a null FOTO as EXIBICAO_FOTOS_PADRAO.
	 */
	public static final String EXIBICAO_FOTOS_ESCONDER = "esconder";
	public static final String EXIBICAO_FOTOS_PREVISUALIZAR = "previsualizar";
	public static final String EXIBICAO_FOTOS_PADRAO = "padrao";
	
	private String RAZAO_SOCIAL;
	private String FANTASIA;
	private String TELEFONE;
	private String chavePesquisaVendas;

	private String IP;
	private String ID_CONFIGURACAO;
	private String TIPO_MAPA;
	private String TIPO_LISTA;
	private String NR_REGISTROS;
	private String TIPO_DESCONTO;
	private String TIPO_IMPRESSAO;
	private String EMAIL;
	private String SENHA;
	private String HOST;
	private String TECLADO;
	private String CHAVE_PES_ADC_PROD;
	private String TABELA;
	private Date DATA_SINCRO2;
	private String FOTO;
	
	private String PORTA;
	
	private String IMAGEM_CUPOM;
	
	private String IP_SECUNDARIO;
	private String IP_SGI;
	private String ULTIMO_IP;
	private String EXIBIR_INFO_CARGA_LIST_PRODUTO;
	
	private String TELA_VENDA_PRODUTOS;
	private String TELA_VENDA_EXPANDE_PRODUTOS;
				
	public String getRAZAO_SOCIAL() {
		return RAZAO_SOCIAL;
	}

	
	public void setRAZAO_SOCIAL(String rAZAO_SOCIAL) {
		RAZAO_SOCIAL = rAZAO_SOCIAL;
	}

	
	public String getFANTASIA() {
		return FANTASIA;
	}

	
	public void setFANTASIA(String fANTASIA) {
		FANTASIA = fANTASIA;
	}

	
	public String getTELEFONE() {
		return TELEFONE;
	}

	
	public void setTELEFONE(String tELEFONE) {
		TELEFONE = tELEFONE;
	}

	
	public String getChavePesquisaVendas() {
		return chavePesquisaVendas;
	}


	
	public void setChavePesquisaVendas(String chavePesquisaVendas) {
		this.chavePesquisaVendas = chavePesquisaVendas;
	}


	public String getIP() {
		return IP;
	}

	
	public void setIP(String iP) {
		IP = iP;
	}

	
	public String getID_CONFIGURACAO() {
		return ID_CONFIGURACAO;
	}

	
	public void setID_CONFIGURACAO(String iD_CONFIGURACAO) {
		ID_CONFIGURACAO = iD_CONFIGURACAO;
	}

	
	public String getTIPO_MAPA() {
		return TIPO_MAPA;
	}

	
	public void setTIPO_MAPA(String tIPO_MAPA) {
		TIPO_MAPA = tIPO_MAPA;
	}

	
	public String getTIPO_LISTA() {
		return TIPO_LISTA;
	}

	
	public void setTIPO_LISTA(String tIPO_LISTA) {
		TIPO_LISTA = tIPO_LISTA;
	}

	
	public String getNR_REGISTROS() {
		return NR_REGISTROS;
	}

	
	public void setNR_REGISTROS(String nR_REGISTROS) {
		NR_REGISTROS = nR_REGISTROS;
	}

	
	/**
	 * When Empresa.isMATHEUZAO() is true the stored value is ignored and "percentual" is returned,
	 * even if setTIPO_DESCONTO stored something else.
	 */
	public String getTIPO_DESCONTO() {
	
		if(Empresa.isMATHEUZAO())
			return "percentual";
		
		return TIPO_DESCONTO;
	}

	
	public void setTIPO_DESCONTO(String tIPO_DESCONTO) {
		TIPO_DESCONTO = tIPO_DESCONTO;
	}


	
	/**
	 * Precedence: Empresa.isBRUMACO() forces TP_IMP_SEM_DESCONTO whatever is stored; otherwise
	 * null yields TP_IMP_COM_DESCONTO; otherwise the stored text is returned. The fallback is not
	 * written into the field.
	 */
	public String getTIPO_IMPRESSAO() {
		
		if(Empresa.isBRUMACO())
			return TP_IMP_SEM_DESCONTO;
		else if(TIPO_IMPRESSAO == null)
			return TP_IMP_COM_DESCONTO;
		
		return TIPO_IMPRESSAO;
	}

	
	public void setTIPO_IMPRESSAO(String tIPO_IMPRESSAO) {
		TIPO_IMPRESSAO = tIPO_IMPRESSAO;
	}

	
	public String getEMAIL() {
		return EMAIL;
	}

	
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	
	public String getSENHA() {
		return SENHA;
	}

	
	public void setSENHA(String sENHA) {
		SENHA = sENHA;
	}

	
	public String getHOST() {
		return HOST;
	}


	
	public void setHOST(String hOST) {
		HOST = hOST;
	}
	
	public String getTECLADO() {
		return TECLADO;
	}

	
	public void setTECLADO(String tECLADO) {
		TECLADO = tECLADO;
	}
	
	public String getCHAVE_PES_ADC_PROD() {
		return CHAVE_PES_ADC_PROD;
	}


	
	public void setCHAVE_PES_ADC_PROD(String cHAVE_PES_ADC_PROD) {
		CHAVE_PES_ADC_PROD = cHAVE_PES_ADC_PROD;
	}
	
	public String getTABELA() {
		return TABELA;
	}


	
	public void setTABELA(String tABELA) {
		TABELA = tABELA;
	}
	
	
	public String getFOTO() {
		return FOTO != null ? FOTO : EXIBICAO_FOTOS_PADRAO;
	}


	
	public void setFOTO(String fOTO) {
		FOTO = fOTO;
	}


	public String getPORTA() {
		// The port is kept as text; null reads as "8080" without changing the field.
		return PORTA != null ? PORTA : "8080";
	}


	
	public void setPORTA(String pORTA) {
		PORTA = pORTA;
	}


	/**
	 * True only when gravarConfiguracao returns a value above zero; zero or negative gives false.
	 * Unlike salvar, Global is left untouched.
	 */
	public boolean gravar() {		
		DBConfiguracao dbConfig = new DBConfiguracao();
		
		long retorno = dbConfig.gravarConfiguracao(this);
		
        if(retorno > 0)
        	return true;
        return false;
	}


	
	public String getIMAGEM_CUPOM() {
		return IMAGEM_CUPOM;
	}


	
	public void setIMAGEM_CUPOM(String iMAGEM_CUPOM) {
		IMAGEM_CUPOM = iMAGEM_CUPOM;
	}


	
	public String getIP_SECUNDARIO() {
		return IP_SECUNDARIO;
	}


	
	public void setIP_SECUNDARIO(String iP_SECUNDARIO) {
		IP_SECUNDARIO = iP_SECUNDARIO;
	}


	
	public String getIP_SGI() {
		return IP_SGI;
	}


	
	public void setIP_SGI(String iP_SGI) {
		IP_SGI = iP_SGI;
	}


	
	public String getULTIMO_IP() {
		return ULTIMO_IP;
	}


	
	public void setULTIMO_IP(String uLTIMO_IP) {
		ULTIMO_IP = uLTIMO_IP;
	}


	public String getEXIBIR_INFO_CARGA_LIST_PRODUTO() {
		return EXIBIR_INFO_CARGA_LIST_PRODUTO;
	}


	public void setEXIBIR_INFO_CARGA_LIST_PRODUTO(String exibir_info_carga_list_produto) {
		EXIBIR_INFO_CARGA_LIST_PRODUTO = exibir_info_carga_list_produto;
	}


	/**
	 * Normalises to "1" or "2": anything but exactly "1" (null, "", "3", " 1") is replaced by "2"
	 * and stored, so a later save persists "2".
	 */
	public String getTELA_VENDA_PRODUTOS() {
		
		if (TELA_VENDA_PRODUTOS == null || !TELA_VENDA_PRODUTOS.equals("1")) {
			TELA_VENDA_PRODUTOS = "2";
		}
		return TELA_VENDA_PRODUTOS;
	}
	

	public void setTELA_VENDA_PRODUTOS(String tela_venda_produtos) {
		
		this.TELA_VENDA_PRODUTOS = tela_venda_produtos;
	}


	public String getTELA_VENDA_EXPANDE_PRODUTOS() {
		
		// Same write-back rule with "S"/"N": for example a lowercase "s" fails equals and is
		// overwritten with "N".
		if (TELA_VENDA_EXPANDE_PRODUTOS == null || !TELA_VENDA_EXPANDE_PRODUTOS.equals("S"))
		{
			TELA_VENDA_EXPANDE_PRODUTOS = "N";
		}
		return TELA_VENDA_EXPANDE_PRODUTOS;
	}
	

	public void setTELA_VENDA_EXPANDE_PRODUTOS(String tela_venda_expande_produtos) {
		this.TELA_VENDA_EXPANDE_PRODUTOS = tela_venda_expande_produtos;
	}


	/**
	 * Installs this instance in Global after calling gravarConfiguracao, whose return value is not
	 * checked here.
	 */
	public void salvar() {
		DBConfiguracao dbConfig = new DBConfiguracao();
		dbConfig.gravarConfiguracao(this);
		Global.getGlobal().setConfiguracao(this);
	}


    /**
     * Returns the current time instead of the stored date only when every check passes: the global
     * Empresa and its CNPJ are non-null, Empresa.isCENTAURO_VC() is true, the global Usuario and
     * its COD_FUNC are non-null, and COD_FUNC is the empty string. Any other case, including no
     * logged-in user, returns DATA_SINCRO2, which may be null.
     */
    public Date getDATA_SINCRO2() {
        if(Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCNPJ() != null && Empresa.isCENTAURO_VC()){
            if(Global.getGlobal().getUsuario() != null && Global.getGlobal().getUsuario().getCOD_FUNC() != null){
                if(Global.getGlobal().getUsuario().getCOD_FUNC().equals(""))
                    return new Date();
            }
        }
        return DATA_SINCRO2;
    }

	
	public void setDATA_SINCRO2(Date dATA_SINCRO2) {
		DATA_SINCRO2 = dATA_SINCRO2;
	}
	
	public String getTECLADO_NUMERICO() {
		return TECLADO_NUMERICO;
	}

	private String TECLADO_NUMERICO;

	
	public void setTECLADO_NUMERICO(String tECLADO_NUMERICO) {
		this.TECLADO_NUMERICO = tECLADO_NUMERICO;
	}


	private String dataSincronizacao;

	private String ENVIAR_RELATORIO;

	public String getENVIAR_RELATORIO() {
		// Null reads as "N"; the field itself stays null.
		return ENVIAR_RELATORIO != null ? ENVIAR_RELATORIO : "N";
	}


	public void setENVIAR_RELATORIO(String eNVIAR_RELATORIO) {
		ENVIAR_RELATORIO = eNVIAR_RELATORIO;
	}

	
	
	private String PASTA_IMAGENS_LOCAL;
	public String getPASTA_IMAGENS_LOCAL() {
		// Null falls back to the base PASTA_IMAGENS_PICTURES folder, not PASTA_IMAGENS_SGIMOBILE.
		return PASTA_IMAGENS_LOCAL != null ? PASTA_IMAGENS_LOCAL : PASTA_IMAGENS_PICTURES;
	}


	public void setPASTA_IMAGENS_LOCAL(String pASTA_IMAGENS_LOCAL) {
		PASTA_IMAGENS_LOCAL = pASTA_IMAGENS_LOCAL;
	}
	
	
	
	private String ERRO_SINCRONIZACAO;

	
	/**
	 * Unlike most defaults here, "N" is stored into the field on first read.
	 */
	public String getERRO_SINCRONIZACAO() {
		if(ERRO_SINCRONIZACAO == null)
			ERRO_SINCRONIZACAO = "N";
		return ERRO_SINCRONIZACAO;
	}


	
	public void setERRO_SINCRONIZACAO(String eRRO_SINCRONIZACAO) {
		ERRO_SINCRONIZACAO = eRRO_SINCRONIZACAO;
	}

	private String NGROK_ATIVO;

	public String getNGROK_ATIVO() {
		return NGROK_ATIVO != null ? NGROK_ATIVO : "N";
	}

	
	public void setNGROK_ATIVO(String nGROK_ATIVO) {
		this.NGROK_ATIVO = nGROK_ATIVO;
	}
	
	
	private String NGROK_URL_WS;

	public String getNGROK_URL_WS() {
		// Null reads as an empty string, so callers can concatenate or test length without a null
		// check; getNGROK_URL_BI follows the same rule.
		return NGROK_URL_WS != null ? NGROK_URL_WS : "";
	}

	
	public void setNGROK_URL_WS(String nGROK_URL) {
		this.NGROK_URL_WS = nGROK_URL;
	}
	
	
	private String NGROK_URL_BI;

	public String getNGROK_URL_BI() {
		return NGROK_URL_BI != null ? NGROK_URL_BI : "";
	}

	
	public void setNGROK_URL_BI(String nGROK_URL_BI) {
		this.NGROK_URL_BI = nGROK_URL_BI;
	}	
}
