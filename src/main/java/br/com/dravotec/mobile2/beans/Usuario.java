/*
 * Builds a user from a TJSONObject, filling absent optional keys with defaults, then looks up
 * ID_USER through DBUsuario using the nickname and the hashed password. Several getters replace
 * null flag values with defaults, some of them storing the default back into the field. The
 * permission methods combine three sources: this user's flags, the company held by Global, and the
 * client of the given Venda. Each source can block the permission.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBUsuario;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;

public class Usuario {
	private String COD_FUNC;
	private String NOME_FUNC;
	private String APELIDO;
	private String SENHA;
	private String TIPO;
	private int ID_SUPERVISOR;
	private String BON_TRO_VENDA;
	private String REPRESENTANTE;
	private String SITUACAO;
	private String VALIDA_ESTOQUE;
	private String BLOQ_VENDA_SEM_AGENDA2;
	private String TABELA_PRECO_PESQUISA;
	private String BLOQ_VENDA;
	private int COD_EMP;
	private int ID_USER;
	private int LIMITE_SEM_AGENDA;

	public Usuario() {
	}

	/**
	 * The keys COD_FUNC, NOM_FUNC, APELIDO, SENHA, TIPO and ID_SUPERVISOR are read without a has
	 * check; every other key is optional. The name comes from NOM_FUNC, not from a key matching
	 * the field name.
	 */
	public Usuario(TJSONObject jFuncionario) {
		setCOD_FUNC(jFuncionario.getString("COD_FUNC"));
		setNOME_FUNC(jFuncionario.getString("NOM_FUNC"));
		setAPELIDO(jFuncionario.getString("APELIDO"));
		// The password is uppercased before hashing, so "abc" and "ABC" produce the same stored
		// hash.
		setSENHA(ValidacaoUtils.md5(jFuncionario.getString("SENHA").toUpperCase()));
		setTIPO(jFuncionario.getString("TIPO"));
		setTIPO(jFuncionario.getString("TIPO"));
		setID_SUPERVISOR(jFuncionario.getInt("ID_SUPERVISOR"));

		// When absent, BON_TRO_VENDA and REPRESENTANTE stay null; the permission checks and
		// getREPRESENTANTE treat null as not blocking or as "N".
		if (jFuncionario.has("BON_TRO_VENDA")) {
			setBON_TRO_VENDA(jFuncionario.getString("BON_TRO_VENDA"));
		}

		if (jFuncionario.has("REPRESENTANTE")) {
			setREPRESENTANTE(jFuncionario.getString("REPRESENTANTE"));
		}

		if (jFuncionario.has("SITUACAO")) {
			setSITUACAO(jFuncionario.getString("SITUACAO"));
		} else {
			setSITUACAO("1");
		}

		if (jFuncionario.has("VALIDA_ESTOQUE")) {
			setVALIDA_ESTOQUE(jFuncionario.getString("VALIDA_ESTOQUE"));
		} else {
			setVALIDA_ESTOQUE("S");
		}

		if (jFuncionario.has("BLOQ_VENDA_SEM_AGENDA2")) {
			setBLOQ_VENDA_SEM_AGENDA2(jFuncionario.getString("BLOQ_VENDA_SEM_AGENDA2"));
		} else {
			setBLOQ_VENDA_SEM_AGENDA2("S");
		}

		// An absent key stores "" rather than null, so the "S" fallback in
		// getTABELA_PRECO_PESQUISA never applies to users built here.
		if (jFuncionario.has("TABELA_PRECO_PESQUISA")) {
			setTABELA_PRECO_PESQUISA(jFuncionario.getString("TABELA_PRECO_PESQUISA"));
		} else {
			setTABELA_PRECO_PESQUISA("");
		}

		// With no COD_EMP key, the field keeps its int default of 0.
		if (jFuncionario.has("COD_EMP")) {
			setCOD_EMP(jFuncionario.getInt("COD_EMP"));
		}

		if (jFuncionario.has("BLOQ_VENDA")) {
			setBLOQ_VENDA(jFuncionario.getString("BLOQ_VENDA"));
		} else {
			setBLOQ_VENDA("");

		}
		if (jFuncionario.has("LIMITE_SEM_AGENDA")) {
			setLIMITE_SEM_AGENDA(jFuncionario.getInt("LIMITE_SEM_AGENDA"));
		} else {
			setLIMITE_SEM_AGENDA(0);

		}

		// Must run after APELIDO and SENHA are set, because the lookup uses the nickname and the
		// already hashed password. Only ID_USER is copied from the stored user.
		Usuario usuarioAux = new DBUsuario().getUsuario(getAPELIDO(), getSENHA(), "");
		setID_USER(usuarioAux.getID_USER());
	}

	public String getCOD_FUNC() {
		return COD_FUNC;
	}

	public void setCOD_FUNC(String valor) {
		COD_FUNC = valor;
	}

	public String getNOME_FUNC() {
		return NOME_FUNC;
	}

	public void setNOME_FUNC(String valor) {
		NOME_FUNC = valor;
	}

	public String getAPELIDO() {
		return APELIDO;
	}

	public void setAPELIDO(String valor) {
		APELIDO = valor;
	}

	public String getSENHA() {
		return SENHA;
	}

	public void setSENHA(String valor) {
		SENHA = valor;
	}

	public String getTIPO() {
		return TIPO;
	}

	public void setTIPO(String valor) {
		TIPO = valor;
	}

	public int getID_SUPERVISOR() {
		return ID_SUPERVISOR;
	}

	public void setID_SUPERVISOR(int valor) {
		ID_SUPERVISOR = valor;
	}

	private void gravar() {
		DBUsuario dbUsuario = new DBUsuario();
		dbUsuario.gravarUsuario(this);
	}

	/**
	 * Both permission checks below still read this getter.
	 */
	@Deprecated
	public String getBON_TRO_VENDA() {
		return BON_TRO_VENDA;
	}

	public void setBON_TRO_VENDA(String valor) {
		BON_TRO_VENDA = valor;
	}

	/**
	 * Returns false at the first block: the user's BON_TRO_VENDA is "N", the company's
	 * BLOQ_BONIFICACAO_VOLUME is "S", or the sale client's BON_TRO_VENDA is "N". Null values, a
	 * null venda and a null client never block. Example: user null, company "N", client "N" gives
	 * false from the third check.
	 */
	public boolean usuarioPossuiPermissaoBonificacaoTrocaVolume(Venda venda) {
		if (getBON_TRO_VENDA() != null && getBON_TRO_VENDA().equals("N")) {
			return false;
		}

		if (Global.getGlobal().getEmpresa().getBLOQ_BONIFICACAO_VOLUME() != null
				&& Global.getGlobal().getEmpresa().getBLOQ_BONIFICACAO_VOLUME().equals("S")) {
			return false;
		}

		if (venda != null && venda.getCliente() != null && venda.getCliente().getBON_TRO_VENDA() != null
				&& venda.getCliente().getBON_TRO_VENDA().equals("N")) {
			return false;
		}

		return true;
	}

	/**
	 * Same chain as the bonus check, except that the company flag is BLOQ_DESCONTO_VOLUME; the
	 * user and client checks still use BON_TRO_VENDA.
	 */
	public boolean usuarioPossuiPermissaoDescontoVolume(Venda venda) {
		if (getBON_TRO_VENDA() != null && getBON_TRO_VENDA().equals("N")) {
			return false;
		}

		if (Global.getGlobal().getEmpresa().getBLOQ_DESCONTO_VOLUME() != null
				&& Global.getGlobal().getEmpresa().getBLOQ_DESCONTO_VOLUME().equals("S")) {
			return false;
		}

		if (venda != null && venda.getCliente() != null && venda.getCliente().getBON_TRO_VENDA() != null
				&& venda.getCliente().getBON_TRO_VENDA().equals("N")) {
			return false;
		}

		return true;
	}

	/**
	 * getBLOQ_VENDA turns null into "", so equals never runs on null; only exactly "S" blocks.
	 */
	public boolean usuarioPossuiPermissaoVenda() {
		if (getBLOQ_VENDA().equals("S")) {
			return false;
		}

		return true;
	}

	public int getID_USER() {
		return ID_USER;
	}

	public void setID_USER(int valor) {
		ID_USER = valor;
	}

	/**
	 * Null or empty is reported as "N", so callers never get null from this getter.
	 */
	public String getREPRESENTANTE() {
		if (REPRESENTANTE == null || REPRESENTANTE.isEmpty()) {
			return "N";
		}
		return REPRESENTANTE;
	}

	/**
	 * True only for exactly "S"; lowercase "s" or any other value is false.
	 */
	public boolean isRepresentante() {
		if (getREPRESENTANTE() != null && getREPRESENTANTE().equals("S"))
			return true;
		else
			return false;
	}

	public void setREPRESENTANTE(String valor) {
		REPRESENTANTE = valor;
	}

	public String getSITUACAO() {
		return SITUACAO;
	}

	public void setSITUACAO(String valor) {
		SITUACAO = valor;
	}

	/**
	 * Any value other than exactly "N", including null and "", is overwritten with "S" in the
	 * field itself before being returned.
	 */
	public String getVALIDA_ESTOQUE() {
		if (VALIDA_ESTOQUE == null || !VALIDA_ESTOQUE.equals("N")) {
			VALIDA_ESTOQUE = "S";
		}
		return VALIDA_ESTOQUE;
	}

	public void setVALIDA_ESTOQUE(String valor) {
		VALIDA_ESTOQUE = valor;
	}

	/**
	 * Only null is replaced, and stored, as "S"; an empty string is returned unchanged.
	 */
	public String getBLOQ_VENDA_SEM_AGENDA2() {
		if (BLOQ_VENDA_SEM_AGENDA2 == null) {
			BLOQ_VENDA_SEM_AGENDA2 = "S";
		}
		return BLOQ_VENDA_SEM_AGENDA2;
	}

	public void setBLOQ_VENDA_SEM_AGENDA2(String valor) {
		BLOQ_VENDA_SEM_AGENDA2 = valor;
	}

	/**
	 * Null becomes "S" and is stored. This happens only for users made with the no-argument
	 * constructor or given null through the setter.
	 */
	public String getTABELA_PRECO_PESQUISA() {
		if (TABELA_PRECO_PESQUISA == null) {
			TABELA_PRECO_PESQUISA = "S";
		}
		return TABELA_PRECO_PESQUISA;
	}

	public void setTABELA_PRECO_PESQUISA(String valor) {
		TABELA_PRECO_PESQUISA = valor;
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(int valor) {
		COD_EMP = valor;
	}

	/**
	 * Null is normalized to "" and stored, which is what keeps usuarioPossuiPermissaoVenda from
	 * failing on null.
	 */
	public String getBLOQ_VENDA() {
		if (BLOQ_VENDA == null) {
			BLOQ_VENDA = "";
		}
		return BLOQ_VENDA;
	}

	public void setBLOQ_VENDA(String valor) {
		BLOQ_VENDA = valor;
	}

	public int getLIMITE_SEM_AGENDA() {
		return LIMITE_SEM_AGENDA;
	}

	public void setLIMITE_SEM_AGENDA(int limiteSemAgenda) {
		LIMITE_SEM_AGENDA = limiteSemAgenda;
	}

}
