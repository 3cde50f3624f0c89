/*
 * Holds a route record: code, description, COD_FUNC, one "S"/"N" flag per weekday, and an optional
 * week of the month or repeating week cycle. It is filled from either a TJSONObject, whose keys
 * carry _TP_STR/_TP_INT suffixes, or a Gson JsonObject with plain keys. diasDisponiveis turns the
 * flags and week fields into readable text. cliRotas loads the route's CliRota rows from DBCliRota
 * on first call and keeps them. getKey and getValor hand the code and description to BaseModel.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCliRota;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

public class Rota extends BaseModel
{
	/**
	 * Weekday flags; diasDisponiveis treats "S" as a day on the route, and each getter turns a
	 * null flag into "N" and stores it.
	 */
	private String SEGUNDA;
	private String TERCA;
	private String QUARTA;
	private String QUINTA;
	private String SEXTA;
	private String SABADO;
	private String DOMINGO;
	private String COD_ROTA;
	private String COD_FUNC;
	private String DESCRICAO;
	/**
	 * Week of the month kept as text; diasDisponiveis only reports it when it parses to a number
	 * above zero.
	 */
	private String SEMANA;
	/**
	 * Week-cycle fields; both must be above zero for diasDisponiveis to report how many weeks
	 * remain, and 0, the int default, means unset.
	 */
	private int SEMANA_INICIAL;
	private int SEMANA_MULTIPLO;
	private ArrayList<Cliente> clientes = new ArrayList<Cliente>();
    /**
     * Null until cliRotas() first runs; after that the loaded list is reused, so later database
     * changes are not seen by this instance.
     */
    private ArrayList<CliRota> cliRotas;

	public Rota(){}

	/**
	 * COD_ROTA_TP_STR and NOME_ROTA_TP_STR are read without a has() check, so they must be
	 * present; every other key is optional and leaves its field at null or 0.
	 */
	public Rota(TJSONObject json)
	{
		this.setCOD_ROTA(json.getString("COD_ROTA_TP_STR"));
		this.setDESCRICAO(json.getString("NOME_ROTA_TP_STR"));

		if (json.has("COD_FUNC_TP_STR"))
			this.setCOD_FUNC(json.getString("COD_FUNC_TP_STR"));

		// The week arrives as an int and is kept as text, e.g. 2 becomes "2".
		if (json.has("SEMANA_TP_INT"))
			this.setSEMANA("" + json.getInt("SEMANA_TP_INT"));

		if (json.has("SEGUNDA_TP_STR"))
			this.setSEGUNDA(json.getString("SEGUNDA_TP_STR"));

		if (json.has("TERCA_TP_STR"))
			this.setTERCA(json.getString("TERCA_TP_STR"));

		if (json.has("QUARTA_TP_STR"))
			this.setQUARTA(json.getString("QUARTA_TP_STR"));

		if (json.has("QUINTA_TP_STR"))
			this.setQUINTA(json.getString("QUINTA_TP_STR"));

		if (json.has("SEXTA_TP_STR"))
			this.setSEXTA(json.getString("SEXTA_TP_STR"));

		if (json.has("SABADO_TP_STR"))
			this.setSABADO(json.getString("SABADO_TP_STR"));

		if (json.has("DOMINGO_TP_STR"))
			this.setDOMINGO(json.getString("DOMINGO_TP_STR"));

		if (json.has("SEMANA_INICIAL_TP_INT"))
			this.setSEMANA_INICIAL(json.getInt("SEMANA_INICIAL_TP_INT"));

		if	(json.has("SEMANA_MULTIPLO_TP_INT"))
			this.setSEMANA_MULTIPLO(json.getInt("SEMANA_MULTIPLO_TP_INT"));
	}

	/**
	 * Same mapping as the TJSONObject constructor with unsuffixed keys; Gson's get returns null
	 * for an absent key, so a missing COD_ROTA or NOME_ROTA ends in a NullPointerException.
	 */
	public Rota(JsonObject json)
	{
		this.setCOD_ROTA(json.get("COD_ROTA").getAsString());
		this.setDESCRICAO(json.get("NOME_ROTA").getAsString());

		if (json.has("COD_FUNC"))
			this.setCOD_FUNC(json.get("COD_FUNC").getAsString());

		if (json.has("SEMANA"))
			this.setSEMANA("" + json.get("SEMANA").getAsInt());

		if (json.has("SEGUNDA"))
			this.setSEGUNDA(json.get("SEGUNDA").getAsString());

		if (json.has("TERCA"))
			this.setTERCA(json.get("TERCA").getAsString());

		if (json.has("QUARTA"))
			this.setQUARTA(json.get("QUARTA").getAsString());

		if (json.has("QUINTA"))
			this.setQUINTA(json.get("QUINTA").getAsString());

		if (json.has("SEXTA"))
			this.setSEXTA(json.get("SEXTA").getAsString());

		if (json.has("SABADO"))
			this.setSABADO(json.get("SABADO").getAsString());

		if (json.has("DOMINGO"))
			this.setDOMINGO(json.get("DOMINGO").getAsString());

		if (json.has("SEMANA_INICIAL"))
			this.setSEMANA_INICIAL(json.get("SEMANA_INICIAL").getAsInt());

		if (json.has("SEMANA_MULTIPLO"))
			this.setSEMANA_MULTIPLO(json.get("SEMANA_MULTIPLO").getAsInt());
	}

	public String getCOD_ROTA()
	{
		return COD_ROTA;
	}

	public void setCOD_ROTA(String cOD_ROTA)
	{
		this.COD_ROTA = cOD_ROTA;
	}

	public String getCOD_FUNC()
	{
		return COD_FUNC;
	}

	public void setCOD_FUNC(String cOD_FUNC)
	{
		this.COD_FUNC = cOD_FUNC;
	}

	public String getDESCRICAO()
	{
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO)
	{
		this.DESCRICAO = dESCRICAO;
	}

	public String getSEMANA()
	{
		return SEMANA;
	}

	public void setSEMANA(String sEMANA)
	{
		this.SEMANA = sEMANA;
	}

	public String getSEGUNDA()
	{
		if (SEGUNDA == null)
			SEGUNDA = "N";
		return SEGUNDA;
	}

	public void setSEGUNDA(String sEGUNDA)
	{
		this.SEGUNDA = sEGUNDA;
	}

	public String getTERCA()
	{
		if (TERCA == null)
			TERCA = "N";
		return TERCA;
	}

	public void setTERCA(String tERCA)
	{
		this.TERCA = tERCA;
	}

	public String getQUARTA()
	{
		if (QUARTA == null)
			QUARTA = "N";
		return QUARTA;
	}

	public void setQUARTA(String qUARTA)
	{
		this.QUARTA = qUARTA;
	}

	public String getQUINTA()
	{
		if (QUINTA == null)
			QUINTA = "N";
		return QUINTA;
	}

	public void setQUINTA(String qUINTA)
	{
		this.QUINTA = qUINTA;
	}

	public String getSEXTA()
	{
		if (SEXTA == null)
			SEXTA = "N";
		return SEXTA;
	}

	public void setSEXTA(String sEXTA)
	{
		this.SEXTA = sEXTA;
	}

	public String getSABADO()
	{
		if (SABADO == null)
			SABADO = "N";
		return SABADO;
	}

	public void setSABADO(String sABADO)
	{
		this.SABADO = sABADO;
	}

	public String getDOMINGO()
	{
		if (DOMINGO == null)
			DOMINGO = "N";
		return DOMINGO;
	}

	public void setDOMINGO(String dOMINGO)
	{
		this.DOMINGO = dOMINGO;
	}

	/**
	 * Builds text such as " SEGUNDA,  QUARTA, " from the weekday getters in Monday-to-Sunday
	 * order, then appends the week-of-month and cycle parts; with no flags set and no week data it
	 * returns an empty string.
	 */
	public String diasDisponiveis()
	{
		String dias = (getSEGUNDA().equals("S")) ? " SEGUNDA, " : "";
		dias = (getTERCA().equals("S")) ? dias + " TERÇA, " : dias;
		dias = (getQUARTA().equals("S")) ? dias + " QUARTA, " : dias;
		dias = (getQUINTA().equals("S")) ? dias + " QUINTA, " : dias;
		dias = (getSEXTA().equals("S")) ? dias + " SEXTA, " : dias;
		dias = (getSABADO().equals("S")) ? dias + " SÁBADO, " : dias;
		dias = (getDOMINGO().equals("S")) ? dias + " DOMINGO, " : dias;
		if (dias.endsWith("\\,"))
			dias = dias.substring(0, dias.length() - 1);
		// Only a positive SEMANA adds text, e.g. "3" gives " na 3° semana do mes, ".
		if (ValidacaoUtils.parseIntDef(getSEMANA(), 0) > 0)
			dias = dias + " na " + getSEMANA() + "° semana do mes" + ", ";

		if ((getSEMANA_INICIAL() > 0) && (getSEMANA_MULTIPLO() > 0))
		{
			// Week number comes from the device calendar, whose week numbering follows the default
			// locale.
			int semanaAtual = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
			// Example: SEMANA_INICIAL 2, SEMANA_MULTIPLO 3 and current week 10 give (1 + 10) % 3 =
			// 2, so " daqui 2 semanas," is appended; a result of 0 adds nothing.
			int diffSemanas = ((getSEMANA_INICIAL() - 1) + (semanaAtual)) % getSEMANA_MULTIPLO();

			// A result of 1 returns at once with the next-week wording.
			if (diffSemanas == 1)
				return dias + " na próxima semana,";
			else if (diffSemanas > 0)
				dias = dias + " daqui " + diffSemanas + " semanas,";
		}

		return dias;
	}

	/**
	 * Loads the route's CliRota rows via DBCliRota on the first call, passing the route code and
	 * an empty second argument, and caches them in cliRotas.
	 */
	public ArrayList<CliRota> cliRotas()
	{
		if (cliRotas == null)
			cliRotas = DBCliRota.getCliRotas(getCOD_ROTA(), "");

		return cliRotas;
	}

	public int getSEMANA_INICIAL()
	{
		return SEMANA_INICIAL;
	}

	public void setSEMANA_INICIAL(int sEMANA_INICIAL)
	{
		SEMANA_INICIAL = sEMANA_INICIAL;
	}

	public int getSEMANA_MULTIPLO()
	{
		return SEMANA_MULTIPLO;
	}

	public void setSEMANA_MULTIPLO(int sEMANA_MULTIPLO)
	{
		SEMANA_MULTIPLO = sEMANA_MULTIPLO;
	}

	/**
	 * The route code serves as the BaseModel key and the description as its display value.
	 */
	@Override
	public String getKey()
	{
		return getCOD_ROTA();
	}

	@Override
	public String getValor()
	{
		return getDESCRICAO();
	}

}
