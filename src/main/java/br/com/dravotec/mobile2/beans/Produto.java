/*
 * Holds one product record for the sales app: codes, eight price tables, stock quantities per
 * company and per stock location, sale rules and an image file name. Each JSON constructor fills
 * the fields from a server payload and gives absent optional keys fixed defaults. It then applies
 * company settings read from Global, so Global's user and company must be loaded before a product
 * is built. Many getters replace null, NaN or zero with a default and write it back to the field.
 * Price and stock lookups pick among the stored columns by table code, company or location. The
 * image helpers cache the resolved path and the existence check until setIMAGEM clears them.
 */
package br.com.dravotec.mobile2.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.dravotec.mobile2.bd.DBCargaItens;
import br.com.dravotec.mobile2.bd.DBDescontoVolume;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBPromocao;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

public class Produto {
	private String COD;
	private Integer COD_EMP;
	private String DESCRICAO;
	private String UNIDADE;
	/**
	 * Boxed so a missing value can be null; getQTD_ATU_B turns null or NaN into 0.0. When the
	 * company sums stock across companies, the constructors add the EMP2 and EMP3 quantities into
	 * this value and into QTD_ATU_D.
	 */
	private Double QTD_ATU_B;
	private Double QTD_ATU_B_EMP2;
	private Double QTD_ATU_B_EMP3;
	private Double QTD_ATU_D_EMP3;
	private Double QTD_ATU_D_EMP2;
	private Double QTD_ATU_B_LOCAL1;
	private Double QTD_ATU_B_LOCAL2;
	/**
	 * PREC_V_01 to PREC_V_08 are the tables that getPrecoPorTabela chooses from. Only the setters
	 * for 01 and 02 pass the value through ValidacaoUtils.truncateDouble. Tables 06 to 08 stay
	 * null when the payload lacks them.
	 */
	private Double PREC_V_01;
	private Double PREC_V_02;
	private Double PREC_V_03;
	private Double PREC_V_04;
	private Double PREC_V_05;
	private Double PREC_V_06;
	private Double PREC_V_07;
	private Double PREC_V_08;
	private Double DESC_MAX;
	private String BONIFICA;
	private Double VERBA;
	private String COD_GRUP;
	private String COD_SGRUP;
	private String COD_FORN;
	private String COD_MARCA;

	private String EAN;
	private String NCM;
	private String CST;

	/**
	 * File name relative to Global's image folder. setIMAGEM clears fullPathImagem and
	 * imagemExiste so both are recomputed for a new name.
	 */
	private String IMAGEM;

	private String SITUACAO;
	private String EXTINTO;

	/**
	 * A primitive with no null state. The constructors store 1 when the payload value is not
	 * positive, and getMULTIPLO_VENDA turns 0 or NaN into 1, so the modulo test in
	 * quantidadePermitidaMultiploVenda never sees a zero divisor from this getter.
	 */
	private double MULTIPLO_VENDA;
	/**
	 * When CX is not positive the constructors set this to ten times the sale multiple, cast to
	 * int. For example, MV 2.5 gives 25, and MV 0 gives a multiple of 1 and so a box of 10.
	 */
	private int QTD_CAIXA;
	private int UN_PDV;
	/**
	 * qtd_carga, qtd_carregada, qtd_vendida and qtd_bonificacao are not set by any constructor.
	 * They stay null until a caller sets them, and their getters do not default them.
	 */
	private Double qtd_carga;
	private Double qtd_carregada;
	private Double qtd_vendida;
	private Double qtd_bonificacao;

	public Integer qtd_agrup = 0;
	private Double QTD_MIN_B;
	private Double QTD_MIN_D;
	private Double QTD_ATU_D;
	private Double COMI_ATA;
	private Double COMI_VAR;
	private Double QTD_MAX_VENDA;
	private String APENAS_COM_NOTA;
	private String DUN14;
	private String BLOQ_ESTOQUE_NEGATIVO;
	private String REFERENCIA;
	private String GERAR_VERBA;
	private String VENDA;

	private String COMODATO;
	private String ORGANICO;
	private String SEM_LACTOSE;
	private String SEM_GLUTEM;
	private String LIGHT;
	private String DIET;
	private String INTEGRAL;
	private String ZERO;
	private String VEGANO;
	private String PROTEICO;
	private String VEND_FRACAO;
	private String PERMITE_TROCA;

	private DBDescontoVolume dbDescontoVolume = new DBDescontoVolume();
	private String marca_desc;
	private String nome_fornecedor;
	/**
	 * Filled lazily by getCargaItem after the first lookup that finds a row.
	 */
	private CargaItem cargaItem;
	private boolean itemAdicionado;

	/**
	 * Lazy caches tied to IMAGEM. Null means not yet computed.
	 */
	private String fullPathImagem;
	private Boolean imagemExiste;

	/**
	 * Leaves every payload field null. Only the two description strings get an empty default; the
	 * JSON constructors do not set them, so they stay null there.
	 */
	public Produto() {
		super();
		marca_desc = "";
		nome_fornecedor = "";
	}

	/**
	 * Reads a TJSONObject whose keys are short codes. Required keys are read without a has()
	 * check, and optional keys are guarded by has() and given the defaults below. Global's user
	 * and company are consulted during construction.
	 */
	public Produto(TJSONObject json) {
		super();
		setCOD(json.getString("PROD"));
		setCOD_EMP(json.getInt("EMP"));
		setDESCRICAO(json.getString("D"));
		setUNIDADE(json.getString("UND"));

		setQTD_ATU_B(json.getDouble("QTDB"));
		setQTD_ATU_D(json.getDouble("QTDD"));

		// Inside this branch, for one COD_FUNC value, key "01" is multiplied by perc and
		// truncated. That same value is stored in both PREC_V_01 and PREC_V_02, and key "02" is
		// not read. In every other case both come straight from the payload, still truncated by
		// their setters.
		if (Empresa.isEDIMOTOS()) {
			if (Global.getGlobal().getUsuario().getCOD_FUNC().equals("105")) {
				Double perc = 1.051;
				Double precoV01 = json.getDouble("01") * perc;
				precoV01 = ValidacaoUtils.truncateDouble(precoV01);

				setPREC_V_01(precoV01);
				setPREC_V_02(precoV01);
			} else {
				setPREC_V_01(json.getDouble("01"));
				setPREC_V_02(json.getDouble("02"));
			}
		} else {
			setPREC_V_01(json.getDouble("01"));
			setPREC_V_02(json.getDouble("02"));
		}

		setPREC_V_03(json.getDouble("03"));
		setPREC_V_04(json.getDouble("04"));
		setPREC_V_05(json.getDouble("05"));
		if (json.has("06"))
			setPREC_V_06(json.getDouble("06"));
		if (json.has("07"))
			setPREC_V_07(json.getDouble("07"));
		if (json.has("08"))
			setPREC_V_08(json.getDouble("08"));
		setDESC_MAX(json.getDouble("MAX"));
		setCOD_GRUP(json.getString("GRUP"));
		setCOD_SGRUP(json.getString("SGRUP"));
		setCOD_FORN(json.getString("FORN"));
		setCOD_MARCA(json.getString("MARCA"));
		setIMAGEM(json.getString("IMG"));

		setEAN(json.getString("EAN"));
		setNCM(json.getString("NCM"));
		setCST(json.getString("CST"));

		setSITUACAO(json.getString("S"));

		// A zero or negative MV falls back to 1. That keeps the box fallback below and later
		// modulo checks working on a positive multiple.
		if (json.getDouble("MV") > 0)
			setMULTIPLO_VENDA(json.getDouble("MV"));
		else
			setMULTIPLO_VENDA(1);
		// Must come after MULTIPLO_VENDA is set, because the fallback reads it. For example, CX 0
		// with MV 3 gives QTD_CAIXA 30.
		if (json.getInt("CX") > 0)
			setQTD_CAIXA(json.getInt("CX"));
		else
			setQTD_CAIXA((int) (getMULTIPLO_VENDA() * 10));

		setUN_PDV(json.getInt("PDV"));

		setBONIFICA(json.getString("B"));
		setVERBA(json.getDouble("V"));

		// Absent keys get these fixed defaults: EXTINTO "N", APENAS_COM_NOTA "N",
		// BLOQ_ESTOQUE_NEGATIVO "S", DUN14 empty, GERAR_VERBA "S" and VENDA "S". The per-location,
		// per-company, maximum-sale and commission quantities default to 0.0.
		if (json.has("EXTINTO"))
			setEXTINTO(json.getString("EXTINTO"));
		else
			setEXTINTO("N");

		// REFERENCIA, QTD_MIN_B and QTD_MIN_D have no default and remain null when absent. Their
		// getters return them unchanged, so callers must handle null.
		if (json.has("REFERENCIA"))
			setREFERENCIA(json.getString("REFERENCIA"));

		if (json.has("QTD_MIN_B"))
			setQTD_MIN_B(json.getDouble("QTD_MIN_B"));
		if (json.has("QTD_MIN_D"))
			setQTD_MIN_D(json.getDouble("QTD_MIN_D"));

		if (json.has("APENAS_COM_NOTA"))
			setAPENAS_COM_NOTA(json.getString("APENAS_COM_NOTA"));
		else
			setAPENAS_COM_NOTA("N");

		if (json.has("BLOQ_ESTOQUE_NEGATIVO"))
			setBLOQ_ESTOQUE_NEGATIVO(json.getString("BLOQ_ESTOQUE_NEGATIVO"));
		else
			setBLOQ_ESTOQUE_NEGATIVO("S");

		if (json.has("DUN14"))
			setDUN14(json.getString("DUN14"));
		else
			setDUN14("");

		if (json.has("GERAR_VERBA"))
			setGERAR_VERBA(json.getString("GERAR_VERBA"));
		else
			setGERAR_VERBA("S");

		if (json.has("VENDA"))
			setVENDA(json.getString("VENDA"));
		else
			setVENDA("S");

		if (json.has("QTD_ATU_B_LOCAL1"))
			setQTD_ATU_B_LOCAL1(json.getDouble("QTD_ATU_B_LOCAL1"));
		else
			setQTD_ATU_B_LOCAL1(0.0);

		if (json.has("QTD_ATU_B_LOCAL2"))
			setQTD_ATU_B_LOCAL2(json.getDouble("QTD_ATU_B_LOCAL2"));
		else
			setQTD_ATU_B_LOCAL2(0.0);

		if (json.has("QTD_ATU_B_EMP2"))
			setQTD_ATU_B_EMP2(json.getDouble("QTD_ATU_B_EMP2"));
		else
			setQTD_ATU_B_EMP2(0.0);

		if (json.has("QTD_ATU_D_EMP2"))
			setQTD_ATU_D_EMP2(json.getDouble("QTD_ATU_D_EMP2"));
		else
			setQTD_ATU_D_EMP2(0.0);

		if (json.has("QTD_ATU_B_EMP3"))
			setQTD_ATU_B_EMP3(json.getDouble("QTD_ATU_B_EMP3"));
		else
			setQTD_ATU_B_EMP3(0.0);

		if (json.has("QTD_ATU_D_EMP3"))
			setQTD_ATU_D_EMP3(json.getDouble("QTD_ATU_D_EMP3"));
		else
			setQTD_ATU_D_EMP3(0.0);

		if (json.has("QTD_MAX_VENDA"))
			setQTD_MAX_VENDA(json.getDouble("QTD_MAX_VENDA"));
		else
			setQTD_MAX_VENDA(0.0);

		if (json.has("COMI_ATA"))
			setCOMI_ATA(json.getDouble("COMI_ATA"));
		else
			setCOMI_ATA(0.0);

		if (json.has("COMI_VAR"))
			setCOMI_VAR(json.getDouble("COMI_VAR"));
		else
			setCOMI_VAR(0.0);

		// The attribute flags from here on get no constructor default. Their getters supply one
		// when the key was absent: "N" for COMODATO, "S" for PERMITE_TROCA, and an empty string
		// for the rest.
		if (json.has("COMODATO"))
			setCOMODATO(json.getString("COMODATO"));

		if (json.has("ORGANICO"))
			setORGANICO(json.getString("ORGANICO"));

		if (json.has("SEM_LACTOSE"))
			setSEM_LACTOSE(json.getString("SEM_LACTOSE"));

		if (json.has("SEM_GLUTEM"))
			setSEM_GLUTEM(json.getString("SEM_GLUTEM"));

		if (json.has("LIGTH"))
			setLIGHT(json.getString("LIGTH"));

		if (json.has("DIET"))
			setDIET(json.getString("DIET"));

		if (json.has("INTEGRAL"))
			setINTEGRAL(json.getString("INTEGRAL"));

		if (json.has("ZERO"))
			setZERO(json.getString("ZERO"));

		if (json.has("VEGANO"))
			setVEGANO(json.getString("VEGANO"));

		if (json.has("PROTEICO"))
			setPROTEICO(json.getString("PROTEICO"));

		if (json.has("VEND_FRACAO"))
			setVEND_FRACAO(json.getString("VEND_FRACAO"));

		if (json.has("PERMITE_TROCA"))
			setPERMITE_TROCA(json.getString("PERMITE_TROCA"));

		// Has to run after the EMP2 and EMP3 quantities above are loaded, because it adds them.
		// For example, QTDB 5, EMP2 3 and EMP3 2 give QTD_ATU_B 10. The D quantities are added the
		// same way.
		if (Global.getGlobal().getEmpresa().somaEstoqueTodasEmpresas()) {
			this.setQTD_ATU_B(getQTD_ATU_B() + getQTD_ATU_B_EMP2() + getQTD_ATU_B_EMP3());
			this.setQTD_ATU_D(getQTD_ATU_D() + getQTD_ATU_D_EMP2() + getQTD_ATU_D_EMP3());
		}

		// Runs last, so it overrides every table set earlier, including the scaled branch. All
		// eight prices become PREC_COMP, or 0.0 when that key is absent. Tables 01 and 02 are
		// still truncated by their setters.
		if (Global.getGlobal().getEmpresa().modoTransferencia()) {
			Double precoTransferencia;
			if (json.has("PREC_COMP"))
				precoTransferencia = json.getDouble("PREC_COMP");
			else
				precoTransferencia = 0.0;

			this.setPREC_V_01(precoTransferencia);
			this.setPREC_V_02(precoTransferencia);
			this.setPREC_V_03(precoTransferencia);
			this.setPREC_V_04(precoTransferencia);
			this.setPREC_V_05(precoTransferencia);
			this.setPREC_V_06(precoTransferencia);
			this.setPREC_V_07(precoTransferencia);
			this.setPREC_V_08(precoTransferencia);
		}
	}

	/**
	 * Same mapping as the TJSONObject constructor, but for a Gson JsonObject. Most optional keys
	 * are also skipped when present with a JSON null value. There is no transfer-price step at the
	 * end, so the table prices read from the payload are kept.
	 */
	public Produto(JsonObject jsonObject) {
		super();
		setCOD(jsonObject.get("PROD").getAsString());
		setCOD_EMP(jsonObject.get("EMP").getAsInt());
		setDESCRICAO(jsonObject.get("D").getAsString());
		setUNIDADE(jsonObject.get("UND").getAsString());

		setQTD_ATU_B(jsonObject.get("QTDB").getAsDouble());
		setQTD_ATU_D(jsonObject.get("QTDD").getAsDouble());
		if (Empresa.isEDIMOTOS()) {
			if (Global.getGlobal().getUsuario().getCOD_FUNC().equals("105")) {
				Double perc = 1.051;
				Double precoV01 = jsonObject.get("01").getAsDouble() * perc;
				precoV01 = ValidacaoUtils.truncateDouble(precoV01);

				setPREC_V_01(precoV01);
				setPREC_V_02(precoV01);
			} else {
				setPREC_V_01(jsonObject.get("01").getAsDouble());
				setPREC_V_02(jsonObject.get("02").getAsDouble());
			}
		} else {
			setPREC_V_01(jsonObject.get("01").getAsDouble());
			setPREC_V_02(jsonObject.get("02").getAsDouble());
		}
		setPREC_V_03(jsonObject.get("03").getAsDouble());
		setPREC_V_04(jsonObject.get("04").getAsDouble());
		setPREC_V_05(jsonObject.get("05").getAsDouble());
		// Tables 06 to 08 stay null when their key is missing or holds JSON null.
		if (jsonObject.has("06") && !jsonObject.get("06").isJsonNull())
			setPREC_V_06(jsonObject.get("06").getAsDouble());
		if (jsonObject.has("07") && !jsonObject.get("07").isJsonNull())
			setPREC_V_07(jsonObject.get("07").getAsDouble());
		if (jsonObject.has("08") && !jsonObject.get("08").isJsonNull())
			setPREC_V_08(jsonObject.get("08").getAsDouble());
		setDESC_MAX(jsonObject.get("MAX").getAsDouble());
		setCOD_GRUP(jsonObject.get("GRUP").getAsString());
		setCOD_SGRUP(jsonObject.get("SGRUP").getAsString());
		setCOD_FORN(jsonObject.get("FORN").getAsString());
		setCOD_MARCA(jsonObject.get("MARCA").getAsString());
		setIMAGEM(jsonObject.get("IMG").getAsString());

		setEAN(jsonObject.get("EAN").getAsString());
		setNCM(jsonObject.get("NCM").getAsString());
		setCST(jsonObject.get("CST").getAsString());

		setSITUACAO(jsonObject.get("S").getAsString());

		if (jsonObject.get("MV").getAsDouble() > 0)
			setMULTIPLO_VENDA(jsonObject.get("MV").getAsDouble());
		else
			setMULTIPLO_VENDA(1);
		if (jsonObject.get("CX").getAsInt() > 0)
			setQTD_CAIXA(jsonObject.get("CX").getAsInt());
		else
			setQTD_CAIXA((int) (getMULTIPLO_VENDA() * 10));

		setUN_PDV(jsonObject.get("PDV").getAsInt());

		setBONIFICA(jsonObject.get("B").getAsString());
		setVERBA(jsonObject.get("V").getAsDouble());

		if (jsonObject.has("EXTINTO") && !jsonObject.get("EXTINTO").isJsonNull())
			setEXTINTO(jsonObject.get("EXTINTO").getAsString());
		else
			setEXTINTO("N");

		if (jsonObject.has("REFERENCIA") && !jsonObject.get("REFERENCIA").isJsonNull())
			setREFERENCIA(jsonObject.get("REFERENCIA").getAsString());

		if (jsonObject.has("QTD_MIN_B") && !jsonObject.get("QTD_MIN_B").isJsonNull())
			setQTD_MIN_B(jsonObject.get("QTD_MIN_B").getAsDouble());
		if (jsonObject.has("QTD_MIN_D") && !jsonObject.get("QTD_MIN_D").isJsonNull())
			setQTD_MIN_D(jsonObject.get("QTD_MIN_D").getAsDouble());

		if (jsonObject.has("APENAS_COM_NOTA") && !jsonObject.get("APENAS_COM_NOTA").isJsonNull())
			setAPENAS_COM_NOTA(jsonObject.get("APENAS_COM_NOTA").getAsString());
		else
			setAPENAS_COM_NOTA("N");

		if (jsonObject.has("BLOQ_ESTOQUE_NEGATIVO") && !jsonObject.get("BLOQ_ESTOQUE_NEGATIVO").isJsonNull())
			setBLOQ_ESTOQUE_NEGATIVO(jsonObject.get("BLOQ_ESTOQUE_NEGATIVO").getAsString());
		else
			setBLOQ_ESTOQUE_NEGATIVO("S");

		if (jsonObject.has("DUN14") && !jsonObject.get("DUN14").isJsonNull())
			setDUN14(jsonObject.get("DUN14").getAsString());
		else
			setDUN14("");

		if (jsonObject.has("GERAR_VERBA") && !jsonObject.get("GERAR_VERBA").isJsonNull())
			setGERAR_VERBA(jsonObject.get("GERAR_VERBA").getAsString());
		else
			setGERAR_VERBA("S");

		if (jsonObject.has("VENDA") && !jsonObject.get("VENDA").isJsonNull())
			setVENDA(jsonObject.get("VENDA").getAsString());
		else
			setVENDA("S");

		if (jsonObject.has("QTD_ATU_B_LOCAL1") && !jsonObject.get("QTD_ATU_B_LOCAL1").isJsonNull())
			setQTD_ATU_B_LOCAL1(jsonObject.get("QTD_ATU_B_LOCAL1").getAsDouble());
		else
			setQTD_ATU_B_LOCAL1(0.0);

		if (jsonObject.has("QTD_ATU_B_LOCAL2") && !jsonObject.get("QTD_ATU_B_LOCAL2").isJsonNull())
			setQTD_ATU_B_LOCAL2(jsonObject.get("QTD_ATU_B_LOCAL2").getAsDouble());
		else
			setQTD_ATU_B_LOCAL2(0.0);

		if (jsonObject.has("QTD_ATU_B_EMP2") && !jsonObject.get("QTD_ATU_B_EMP2").isJsonNull())
			setQTD_ATU_B_EMP2(jsonObject.get("QTD_ATU_B_EMP2").getAsDouble());
		else
			setQTD_ATU_B_EMP2(0.0);

		if (jsonObject.has("QTD_ATU_D_EMP2") && !jsonObject.get("QTD_ATU_D_EMP2").isJsonNull())
			setQTD_ATU_D_EMP2(jsonObject.get("QTD_ATU_D_EMP2").getAsDouble());
		else
			setQTD_ATU_D_EMP2(0.0);

		if (jsonObject.has("QTD_ATU_B_EMP3") && !jsonObject.get("QTD_ATU_B_EMP3").isJsonNull())
			setQTD_ATU_B_EMP3(jsonObject.get("QTD_ATU_B_EMP3").getAsDouble());
		else
			setQTD_ATU_B_EMP3(0.0);

		if (jsonObject.has("QTD_ATU_D_EMP3") && !jsonObject.get("QTD_ATU_D_EMP3").isJsonNull())
			setQTD_ATU_D_EMP3(jsonObject.get("QTD_ATU_D_EMP3").getAsDouble());
		else
			setQTD_ATU_D_EMP3(0.0);

		if (jsonObject.has("QTD_MAX_VENDA") && !jsonObject.get("QTD_MAX_VENDA").isJsonNull())
			setQTD_MAX_VENDA(jsonObject.get("QTD_MAX_VENDA").getAsDouble());
		else
			setQTD_MAX_VENDA(0.0);

		if (jsonObject.has("COMI_ATA") && !jsonObject.get("COMI_ATA").isJsonNull())
			setCOMI_ATA(jsonObject.get("COMI_ATA").getAsDouble());
		else
			setCOMI_ATA(0.0);

		if (jsonObject.has("COMI_VAR") && !jsonObject.get("COMI_VAR").isJsonNull())
			setCOMI_VAR(jsonObject.get("COMI_VAR").getAsDouble());
		else
			setCOMI_VAR(0.0);

		if (jsonObject.has("COMODATO") && !jsonObject.get("COMODATO").isJsonNull())
			setCOMODATO(jsonObject.get("COMODATO").getAsString());

		if (jsonObject.has("ORGANICO"))
			setORGANICO(jsonObject.get("ORGANICO").getAsString());

		if (jsonObject.has("SEM_LACTOSE"))
			setSEM_LACTOSE(jsonObject.get("SEM_LACTOSE").getAsString());

		if (jsonObject.has("SEM_GLUTEM"))
			setSEM_GLUTEM(jsonObject.get("SEM_GLUTEM").getAsString());

		if (jsonObject.has("LIGTH"))
			setLIGHT(jsonObject.get("LIGTH").getAsString());

		if (jsonObject.has("DIET"))
			setDIET(jsonObject.get("DIET").getAsString());

		if (jsonObject.has("INTEGRAL"))
			setINTEGRAL(jsonObject.get("INTEGRAL").getAsString());

		if (jsonObject.has("ZERO"))
			setZERO(jsonObject.get("ZERO").getAsString());

		if (jsonObject.has("VEGANO"))
			setVEGANO(jsonObject.get("VEGANO").getAsString());

		if (jsonObject.has("PROTEICO"))
			setPROTEICO(jsonObject.get("PROTEICO").getAsString());

		if (jsonObject.has("VEND_FRACAO"))
			setVEND_FRACAO(jsonObject.get("VEND_FRACAO").getAsString());

		if (jsonObject.has("PERMITE_TROCA") && !jsonObject.get("PERMITE_TROCA").isJsonNull())
			setPERMITE_TROCA(jsonObject.get("PERMITE_TROCA").getAsString());

		// The same ordering rule holds here. Moved above the EMP2 and EMP3 reads, the getters
		// would turn the still-null fields into 0.0, and the sum would equal QTDB alone.
		if (Global.getGlobal().getEmpresa().somaEstoqueTodasEmpresas()) {
			this.setQTD_ATU_B(getQTD_ATU_B() + getQTD_ATU_B_EMP2() + getQTD_ATU_B_EMP3());
			this.setQTD_ATU_D(getQTD_ATU_D() + getQTD_ATU_D_EMP2() + getQTD_ATU_D_EMP3());
		}
	}

	/**
	 * Returns true only when the company's PROMOCAO flag is "S" and DBPromocao returns at least
	 * one promotion for this product's code with the given group, subgroup, supplier, brand and
	 * company codes. When the flag is anything else it returns false without a query. Nothing is
	 * cached, so each call builds a new DBPromocao and repeats the lookup.
	 */
	public Boolean temPromocao(String cod_grupo, String cod_sgrupo, String cod_forn, String cod_marca, String cod_emp) {
		Boolean temPromocao = false;
		String promocao = Global.getGlobal().getEmpresa().getPROMOCAO();
		if (promocao.equals("S")) {
			DBPromocao dbPromocao = new DBPromocao();
			if (dbPromocao.getPromocoes(this.COD, cod_grupo, cod_sgrupo, cod_forn, 0,
					cod_marca, cod_emp, 0).size() > 0) {
				temPromocao = true;
			}
		}
		return temPromocao;
	}

	public String getCOD() {
		return COD;
	}

	public void setCOD(String cOD) {
		COD = cOD;
	}

	public Integer getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(Integer cOD_EMP) {
		COD_EMP = cOD_EMP;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO) {
		DESCRICAO = dESCRICAO;
	}

	public String getUNIDADE() {
		return UNIDADE;
	}

	public void setUNIDADE(String uNIDADE) {
		UNIDADE = uNIDADE;
	}

	/**
	 * Returns a primitive. A null or NaN field is replaced by 0.0 and stored, so direct field
	 * reads afterwards also see 0.0. The other stock and commission getters below follow the same
	 * rule, but return a boxed Double.
	 */
	public double getQTD_ATU_B() {
		if (QTD_ATU_B == null || Double.isNaN(QTD_ATU_B))
			QTD_ATU_B = 0.0;
		return QTD_ATU_B;
	}

	public void setQTD_ATU_B(Double qTD_ATU_B) {
		QTD_ATU_B = qTD_ATU_B;
	}

	public Double getQTD_ATU_D() {
		if (QTD_ATU_D == null || Double.isNaN(QTD_ATU_D))
			QTD_ATU_D = 0.0;
		return QTD_ATU_D;
	}

	public void setQTD_ATU_D(Double qTD_ATU_D) {
		QTD_ATU_D = qTD_ATU_D;
	}

	public double getQTD_ATU_B_LOCAL1() {
		if (QTD_ATU_B_LOCAL1 == null || Double.isNaN(QTD_ATU_B_LOCAL1))
			QTD_ATU_B_LOCAL1 = 0.0;
		return QTD_ATU_B_LOCAL1;
	}

	public void setQTD_ATU_B_LOCAL1(Double qTD_ATU_B_LOCAL1) {
		QTD_ATU_B_LOCAL1 = qTD_ATU_B_LOCAL1;
	}

	public double getQTD_ATU_B_LOCAL2() {
		if (QTD_ATU_B_LOCAL2 == null || Double.isNaN(QTD_ATU_B_LOCAL2))
			QTD_ATU_B_LOCAL2 = 0.0;
		return QTD_ATU_B_LOCAL2;
	}

	public void setQTD_ATU_B_LOCAL2(Double qTD_ATU_B_LOCAL2) {
		QTD_ATU_B_LOCAL2 = qTD_ATU_B_LOCAL2;
	}

	public double getQTD_ATU_B_EMP2() {
		if (QTD_ATU_B_EMP2 == null || Double.isNaN(QTD_ATU_B_EMP2))
			QTD_ATU_B_EMP2 = 0.0;
		return QTD_ATU_B_EMP2;
	}

	public void setQTD_ATU_B_EMP2(Double qTD_ATU_B_EMP2) {
		this.QTD_ATU_B_EMP2 = qTD_ATU_B_EMP2;
	}

	public Double getQTD_ATU_D_EMP2() {
		if (QTD_ATU_D_EMP2 == null || Double.isNaN(QTD_ATU_D_EMP2))
			QTD_ATU_D_EMP2 = 0.0;
		return QTD_ATU_D_EMP2;
	}

	public void setQTD_ATU_D_EMP2(Double qTD_ATU_D_EMP2) {
		this.QTD_ATU_D_EMP2 = qTD_ATU_D_EMP2;
	}

	public Double getQTD_ATU_D_EMP3() {
		if (QTD_ATU_D_EMP3 == null || Double.isNaN(QTD_ATU_D_EMP3))
			QTD_ATU_D_EMP3 = 0.0;
		return QTD_ATU_D_EMP3;
	}

	public void setQTD_ATU_D_EMP3(Double qTD_ATU_D_EMP3) {
		this.QTD_ATU_D_EMP3 = qTD_ATU_D_EMP3;
	}

	public Double getQTD_ATU_B_EMP3() {
		if (QTD_ATU_B_EMP3 == null || Double.isNaN(QTD_ATU_B_EMP3))
			QTD_ATU_B_EMP3 = 0.0;
		return QTD_ATU_B_EMP3;
	}

	public void setQTD_ATU_B_EMP3(Double qTD_ATU_B_EMP3) {
		this.QTD_ATU_B_EMP3 = qTD_ATU_B_EMP3;
	}

	/**
	 * 0.0 is what a missing maximum becomes, both here and in the constructors. Callers cannot
	 * tell "no limit" apart from a stored zero.
	 */
	public Double getQTD_MAX_VENDA() {
		if (QTD_MAX_VENDA == null || Double.isNaN(QTD_MAX_VENDA))
			QTD_MAX_VENDA = 0.0;
		return QTD_MAX_VENDA;
	}

	public void setQTD_MAX_VENDA(Double qTD_MAX_VENDA) {
		QTD_MAX_VENDA = qTD_MAX_VENDA;
	}

	public Double getCOMI_ATA() {
		if (COMI_ATA == null || Double.isNaN(COMI_ATA))
			COMI_ATA = 0.0;
		return COMI_ATA;
	}

	public void setCOMI_ATA(Double cOMI_ATA) {
		COMI_ATA = cOMI_ATA;
	}

	public Double getCOMI_VAR() {
		if (COMI_VAR == null || Double.isNaN(COMI_VAR))
			COMI_VAR = 0.0;
		return COMI_VAR;
	}

	public void setCOMI_VAR(Double cOMI_VAR) {
		COMI_VAR = cOMI_VAR;
	}

	/**
	 * A missing flag reads as "N", and that default is written back to the field.
	 */
	public String getCOMODATO() {
		if (COMODATO == null)
			COMODATO = "N";
		return COMODATO;
	}

	public void setCOMODATO(String cOMODATO) {
		COMODATO = cOMODATO;
	}

	public Double getPREC_V_01() {
		return PREC_V_01;
	}

	/**
	 * Truncates through ValidacaoUtils.truncateDouble before storing. Every write to table 01 is
	 * truncated, the transfer-price override included. Tables 03 to 08 are stored exactly as
	 * given.
	 */
	public void setPREC_V_01(Double pREC_V_01) {
		pREC_V_01 = ValidacaoUtils.truncateDouble(pREC_V_01);
		PREC_V_01 = pREC_V_01;
	}

	public Double getPREC_V_02() {
		return PREC_V_02;
	}

	/**
	 * Truncates like setPREC_V_01, so tables 01 and 02 are always kept in the same reduced form.
	 */
	public void setPREC_V_02(Double pREC_V_02) {
		pREC_V_02 = ValidacaoUtils.truncateDouble(pREC_V_02);
		PREC_V_02 = pREC_V_02;
	}

	public Double getPREC_V_03() {
		return PREC_V_03;
	}

	public void setPREC_V_03(Double pREC_V_03) {
		PREC_V_03 = pREC_V_03;
	}

	public Double getPREC_V_04() {
		return PREC_V_04;
	}

	public void setPREC_V_04(Double pREC_V_04) {
		PREC_V_04 = pREC_V_04;
	}

	public Double getPREC_V_05() {
		return PREC_V_05;
	}

	public void setPREC_V_05(Double pREC_V_05) {
		PREC_V_05 = pREC_V_05;
	}

	public Double getPREC_V_06() {
		return PREC_V_06;
	}

	public void setPREC_V_06(Double pREC_V_06) {
		PREC_V_06 = pREC_V_06;
	}

	public Double getPREC_V_07() {
		return PREC_V_07;
	}

	public void setPREC_V_07(Double pREC_V_07) {
		PREC_V_07 = pREC_V_07;
	}

	public Double getPREC_V_08() {
		return PREC_V_08;
	}

	public void setPREC_V_08(Double pREC_V_08) {
		PREC_V_08 = pREC_V_08;
	}

	public String getCOD_GRUP() {
		return COD_GRUP;
	}

	public void setCOD_GRUP(String cOD_GRUP) {
		COD_GRUP = cOD_GRUP;
	}

	public String getCOD_SGRUP() {
		return COD_SGRUP;
	}

	public void setCOD_SGRUP(String cOD_SGRUP) {
		COD_SGRUP = cOD_SGRUP;
	}

	public String getCOD_FORN() {
		return COD_FORN;
	}

	public void setCOD_FORN(String cOD_FORN) {
		COD_FORN = cOD_FORN;
	}

	public String getCOD_MARCA() {
		return COD_MARCA;
	}

	public void setCOD_MARCA(String cOD_MARCA) {
		COD_MARCA = cOD_MARCA;
	}

	public String getIMAGEM() {
		return IMAGEM;
	}

	/**
	 * A new name clears both caches, so the next getFullPathImagem or imagemExiste call rebuilds
	 * from this name instead of reporting on the old file.
	 */
	public void setIMAGEM(String iMAGEM) {
		IMAGEM = iMAGEM;
		fullPathImagem = null;
		imagemExiste = null;
	}

	/**
	 * A missing status reads as "1" and is stored.
	 */
	public String getSITUACAO() {
		if (SITUACAO == null)
			SITUACAO = "1";
		return SITUACAO;
	}

	public void setSITUACAO(String sITUACAO) {
		SITUACAO = sITUACAO;
	}

	/**
	 * Null becomes 0.0 here, so getPrecoPorTabela's null test never sees null through this getter.
	 */
	public Double getDESC_MAX() {
		if (DESC_MAX == null)
			DESC_MAX = 0.0;
		return DESC_MAX;
	}

	public void setDESC_MAX(Double dESC_MAX) {
		DESC_MAX = dESC_MAX;
	}

	public String getMarca_desc() {
		return marca_desc;
	}

	public void setMarca_desc(String marca_desc) {
		this.marca_desc = marca_desc;
	}

	public String getNome_fornecedor() {
		return nome_fornecedor;
	}

	public void setNome_fornecedor(String nome_fornecedor) {
		this.nome_fornecedor = nome_fornecedor;
	}

	public boolean isItemAdicionado() {
		return itemAdicionado;
	}

	public void setItemAdicionado(boolean itemAdicionado) {
		this.itemAdicionado = itemAdicionado;
	}

	/**
	 * Repairs 0 or NaN to 1 on read; a negative value set through the setter is returned
	 * unchanged.
	 */
	public double getMULTIPLO_VENDA() {
		if (Double.isNaN(MULTIPLO_VENDA) || MULTIPLO_VENDA == 0)
			MULTIPLO_VENDA = 1;
		return MULTIPLO_VENDA;
	}

	public void setMULTIPLO_VENDA(double mULTIPLO_VENDA) {
		MULTIPLO_VENDA = mULTIPLO_VENDA;
	}

	public int getQTD_CAIXA() {
		return QTD_CAIXA;
	}

	public void setQTD_CAIXA(int qTD_CAIXA) {
		QTD_CAIXA = qTD_CAIXA;
	}

	public String getBONIFICA() {
		return BONIFICA;
	}

	public Double getVERBA() {
		if (VERBA == null) {
			VERBA = 0.0;
		}
		return VERBA;
	}

	public void setVERBA(Double vERBA) {
		VERBA = vERBA;
	}

	public void setBONIFICA(String bONIFICA) {
		BONIFICA = bONIFICA;
	}

	/**
	 * Zero reads as 1 and is written back; negative values pass through.
	 */
	public int getUN_PDV() {
		if (UN_PDV == 0)
			UN_PDV = 1;

		return UN_PDV;
	}

	public void setUN_PDV(int uN_PDV) {
		UN_PDV = uN_PDV;
	}

	public String getEAN() {
		return EAN;
	}

	public void setEAN(String eAN) {
		EAN = eAN;
	}

	public String getNCM() {
		return NCM;
	}

	public void setNCM(String nCM) {
		NCM = nCM;
	}

	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	/**
	 * The compression format comes from the image file name through ValidacaoUtils, so it follows
	 * whatever IMAGEM currently holds.
	 */
	public Bitmap.CompressFormat tipoCompressao() {
		return ValidacaoUtils.tipoCompressaoFromPath(getIMAGEM());
	}

	/**
	 * Lazy load: on first use it queries DBCargaItens with the current load's COD_BORD from Global
	 * and this product's code, then keeps the first row. If no row is found the field stays null,
	 * and every later call queries again.
	 */
	public CargaItem getCargaItem() {
		if (cargaItem == null) {
			DBCargaItens dbCargaItens = new DBCargaItens();
			ArrayList<CargaItem> arrCargaItens = dbCargaItens
					.getCargaItens(Global.getGlobal().getCarga().getCOD_BORD(), getCOD());
			if (arrCargaItens.size() > 0) {
				CargaItem cargaItem = arrCargaItens.get(0);
				setCargaItem(cargaItem);
			}
		}
		return cargaItem;
	}

	public void setCargaItem(CargaItem cargaItem) {
		this.cargaItem = cargaItem;
	}

	public Double getQtd_carga() {
		return qtd_carga;
	}

	public void setQtd_carga(Double qtd_carga) {
		this.qtd_carga = qtd_carga;
	}

	public Double getQtd_carregada() {
		return qtd_carregada;
	}

	public void setQtd_carregada(Double qtd_carregada) {
		this.qtd_carregada = qtd_carregada;
	}

	public Double getQtd_vendida() {
		return qtd_vendida;
	}

	public void setQtd_vendida(Double qtd_vendida) {
		this.qtd_vendida = qtd_vendida;
	}

	public Double getQtd_bonificacao() {
		return qtd_bonificacao;
	}

	public void setQtd_bonificacao(Double qtd_bonificacao) {
		this.qtd_bonificacao = qtd_bonificacao;
	}

	/**
	 * Null or empty both read as "N", and the default is stored.
	 */
	public String getEXTINTO() {
		if (EXTINTO == null || EXTINTO.isEmpty())
			EXTINTO = "N";
		return EXTINTO;
	}

	public void setEXTINTO(String eXTINTO) {
		EXTINTO = eXTINTO;
	}

	/**
	 * Convenience form with no table surcharge, so only the discount percentage changes the price.
	 */
	public double getPrecoPorTabela(int codTabela, double desconto) {
		return getPrecoPorTabela(codTabela, desconto, 0);
	}

	/**
	 * Chooses the price by table code 1 to 8; any other code, including 0, falls back to
	 * PREC_V_02. The chosen Double is unboxed into a double, so the selected table must be
	 * non-null when this runs.
	 */
	public double getPrecoPorTabela(int codTabela, double desconto, double acrescimoTabela) {
		double preco = (codTabela == 1) ? getPREC_V_01()
				: (codTabela == 2) ? getPREC_V_02()
						: (codTabela == 3) ? getPREC_V_03()
								: (codTabela == 4) ? getPREC_V_04()
										: (codTabela == 5) ? getPREC_V_05()
												: (codTabela == 6) ? getPREC_V_06()
														: (codTabela == 7) ? getPREC_V_07()
																: (codTabela == 8) ? getPREC_V_08() : getPREC_V_02();

		// When this company setting is on and the product allows no discount (DESC_MAX of 0 or
		// less), both percentages are reset to 0 and the plain table price is returned.
		if (Global.getGlobal().getEmpresa().produtoQueNaoPermiteDescontoDesconsideraAcrescimosTabela()) {
			if (this.getDESC_MAX() == null || this.getDESC_MAX() <= 0) {
				desconto = 0;
				acrescimoTabela = 0;
			}
		}

		// Both adjustments multiply in turn. For example, price 10.00, desconto -5 and
		// acrescimoTabela 10 give 10 × 0.95 = 9.50, then 9.50 × 1.10 = 10.45. A negative desconto
		// lowers the price and a positive one raises it. No rounding happens here.
		double descontoAplicado = preco * (((desconto / 100) + 1));
		double acrescimoTabelaAplicado = descontoAplicado * ((acrescimoTabela / 100) + 1);
		return acrescimoTabelaAplicado;
	}

	public String getREFERENCIA() {
		return REFERENCIA;
	}

	public void setREFERENCIA(String rEFERENCIA) {
		REFERENCIA = rEFERENCIA;
	}

	public Double getQTD_MIN_B() {
		return QTD_MIN_B;
	}

	public void setQTD_MIN_B(Double qTD_MIN_B) {
		QTD_MIN_B = qTD_MIN_B;
	}

	public Double getQTD_MIN_D() {
		return QTD_MIN_D;
	}

	public void setQTD_MIN_D(Double qTD_MIN_D) {
		QTD_MIN_D = qTD_MIN_D;
	}

	/**
	 * A missing value reads as "N" and is stored.
	 */
	public String getAPENAS_COM_NOTA() {
		if (APENAS_COM_NOTA == null)
			APENAS_COM_NOTA = "N";
		return APENAS_COM_NOTA;
	}

	public void setAPENAS_COM_NOTA(String aPENAS_COM_NOTA) {
		APENAS_COM_NOTA = aPENAS_COM_NOTA;
	}

	/**
	 * Anything other than exactly "N" becomes "S" and is stored. Null, an empty string and a
	 * lower-case "n" all end up as "S".
	 */
	public String getBLOQ_ESTOQUE_NEGATIVO() {
		if (BLOQ_ESTOQUE_NEGATIVO == null || !BLOQ_ESTOQUE_NEGATIVO.equals("N"))
			BLOQ_ESTOQUE_NEGATIVO = "S";
		return BLOQ_ESTOQUE_NEGATIVO;
	}

	public void setBLOQ_ESTOQUE_NEGATIVO(String bLOQ_ESTOQUE_NEGATIVO) {
		BLOQ_ESTOQUE_NEGATIVO = bLOQ_ESTOQUE_NEGATIVO;
	}

	/**
	 * Returns "" for null without storing it, unlike the other defaulting getters.
	 */
	public String getDUN14() {
		return DUN14 == null ? "" : DUN14;
	}

	public void setDUN14(String dUN14) {
		DUN14 = dUN14;
	}

	/**
	 * A missing value reads as "S" and is stored.
	 */
	public String getGERAR_VERBA() {
		if (GERAR_VERBA == null)
			GERAR_VERBA = "S";
		return GERAR_VERBA;
	}

	public void setGERAR_VERBA(String gERAR_VERBA) {
		GERAR_VERBA = gERAR_VERBA;
	}

	/**
	 * A missing value reads as "S" and is stored.
	 */
	public String getVENDA() {
		if (VENDA == null)
			VENDA = "S";
		return VENDA;
	}

	public void setVENDA(String vENDA) {
		VENDA = vENDA;
	}

	/**
	 * Uses the session's stock location and company, both taken from Global.
	 */
	public double getEstoqueB() {
		return getEstoqueB(true, Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE(),
				Global.getGlobal().getEmpresa().getCOD_EMP());
	}

	/**
	 * With a sale, the company comes from venda.codEmpEstoque(). A null sale falls back to the
	 * session company, the same as the no-argument form.
	 */
	public double getEstoqueB(Venda venda) {
		if (venda != null)
			return getEstoqueB(true, Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE(),
					venda.codEmpEstoque());
		return getEstoqueB(true, Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE(),
				Global.getGlobal().getEmpresa().getCOD_EMP());
	}

	/**
	 * Starts from the total QTD_ATU_B. If location display is on, location 1 or 2 replaces the
	 * total only when that location's quantity does not exceed it. For example, a total of 10 with
	 * LOCAL1 4 gives 4, and with LOCAL1 12 gives 10. The location setting takes precedence: while
	 * it is on, the company branches are not checked even if no location matches. Passing false as
	 * the first argument always returns the total.
	 */
	public double getEstoqueB(boolean exibeEstoquePorLocalEstoque, int iD_LOCAL_ESTOQUE, int cOD_EMP) {
		double estoqueB = this.getQTD_ATU_B();
		if (exibeEstoquePorLocalEstoque && Global.getGlobal().getEmpresa().exibeEstoquePorLocalEstoque()) {
			if (iD_LOCAL_ESTOQUE == 1 && this.getQTD_ATU_B_LOCAL1() <= this.getQTD_ATU_B()) {
				estoqueB = this.getQTD_ATU_B_LOCAL1();
			} else if (iD_LOCAL_ESTOQUE == 2 && this.getQTD_ATU_B_LOCAL2() <= this.getQTD_ATU_B()) {
				estoqueB = this.getQTD_ATU_B_LOCAL2();
			}
		} else if (exibeEstoquePorLocalEstoque && cOD_EMP == 2 && Global.getGlobal().getEmpresa().exibeEstoquePorEmpresas()) {
			estoqueB = this.getQTD_ATU_B_EMP2();
		} else if (exibeEstoquePorLocalEstoque && cOD_EMP == 3 && Global.getGlobal().getEmpresa().exibeEstoquePorEmpresas()) {
			estoqueB = this.getQTD_ATU_B_EMP3();
		}
		return estoqueB;
	}

	/**
	 * Passes company 0, which matches no branch in the two-argument form, so the total QTD_ATU_D
	 * is returned.
	 */
	public double getEstoqueD() {
		return getEstoqueD(true, 0);
	}

	public double getEstoqueD(Venda venda) {
		if (venda != null)
			return getEstoqueD(true, venda.codEmpEstoque());
		return getEstoqueD(true, 0);
	}

	/**
	 * Only company 2 has its own D quantity in this lookup. Company 3 and every other code return
	 * QTD_ATU_D, which already includes the EMP2 and EMP3 amounts when the company sums stock.
	 */
	public double getEstoqueD(boolean exibeEstoquePorLocalEstoque, int cOD_EMP) {
		double estoqueD = this.getQTD_ATU_D();
		if (exibeEstoquePorLocalEstoque && cOD_EMP == 2 && Global.getGlobal().getEmpresa().exibeEstoquePorEmpresas()) {
			estoqueD = this.getQTD_ATU_D_EMP2();
		}
		return estoqueD;
	}

	/**
	 * Built once from Global's image folder and IMAGEM, then reused until setIMAGEM clears it. If
	 * IMAGEM is null, string concatenation gives a path ending in "/null".
	 */
	public String getFullPathImagem() {
		if (fullPathImagem == null) {
			fullPathImagem = Global.getGlobal().getPastaImagens() + "/" + getIMAGEM();
		}
		return fullPathImagem;
	}

	/**
	 * Returns a small copy of the product image, creating it on first request. It returns null
	 * when the name is empty, when neither the thumbnail nor the original exists, or when creating
	 * the thumbnail throws.
	 */
	public File getOrCreateThumbnail(Context ctx) {
		if (ValidacaoUtils.isNullOrEmpty(getIMAGEM())) {
			return null;
		}
		// The thumbnail sits beside the original with a "tmb_" prefix. An existing thumbnail is
		// returned as is, without comparing it to the original.
		String caminhoImagemPequena = Global.getGlobal().getPastaImagens() + "/tmb_" + getIMAGEM();
		File arquivoExiste = new File(caminhoImagemPequena);
		if (arquivoExiste.exists()) {
			return arquivoExiste;
		} else if (imagemExiste()) {
			try {
				Bitmap bitmapOriginal = BitmapFactory.decodeFile(getFullPathImagem());
				Bitmap thumbImage = ValidacaoUtils.criarThumbnail(bitmapOriginal, 75, 50);

				FileUtil.adicionarImagemArquivo(ctx, arquivoExiste, thumbImage);

				return arquivoExiste;
			} catch (Exception err) {
				return null;
			}
		}
		return null;
	}

	/**
	 * A null or empty name returns false without touching the cache. Otherwise File.exists runs
	 * once and the result is reused until setIMAGEM clears it, so a file created or deleted
	 * afterwards is not noticed.
	 */
	public boolean imagemExiste() {
		if (ValidacaoUtils.isNullOrEmpty(this.getIMAGEM())) {
			return false;
		} else {
			if (imagemExiste == null) {
				File file = new File(getFullPathImagem());
				imagemExiste = file.exists();
			}
			return imagemExiste;
		}
	}

	/**
	 * This and the following attribute getters turn a missing flag into an empty string and store
	 * it. Comparisons with "S" are then false instead of throwing.
	 */
	public String getORGANICO() {
		if (ORGANICO == null)
			ORGANICO = "";
		return ORGANICO;
	}

	public void setORGANICO(String oRGANICO) {
		ORGANICO = oRGANICO;
	}

	public String getSEM_LACTOSE() {
		if (SEM_LACTOSE == null)
			SEM_LACTOSE = "";
		return SEM_LACTOSE;
	}

	public void setSEM_LACTOSE(String sEM_LACTOSE) {
		SEM_LACTOSE = sEM_LACTOSE;
	}

	public String getSEM_GLUTEM() {
		if (SEM_GLUTEM == null)
			SEM_GLUTEM = "";
		return SEM_GLUTEM;
	}

	public void setSEM_GLUTEM(String sEM_GLUTEM) {
		SEM_GLUTEM = sEM_GLUTEM;
	}

	public String getLIGHT() {
		if (LIGHT == null)
			LIGHT = "";
		return LIGHT;
	}

	public void setLIGHT(String lIGTH) {
		LIGHT = lIGTH;
	}

	public String getDIET() {
		if (DIET == null)
			DIET = "";
		return DIET;
	}

	public void setDIET(String dIET) {
		DIET = dIET;
	}

	public String getINTEGRAL() {
		if (INTEGRAL == null)
			INTEGRAL = "";
		return INTEGRAL;
	}

	public void setINTEGRAL(String iNTEGRAL) {
		INTEGRAL = iNTEGRAL;
	}

	public String getZERO() {
		if (ZERO == null)
			ZERO = "";
		return ZERO;
	}

	public void setZERO(String zERO) {
		ZERO = zERO;
	}

	public String getVEGANO() {
		if (VEGANO == null)
			VEGANO = "";
		return VEGANO;
	}

	public void setVEGANO(String vEGANO) {
		VEGANO = vEGANO;
	}

	public String getPROTEICO() {
		if (PROTEICO == null)
			PROTEICO = "";
		return PROTEICO;
	}

	public void setPROTEICO(String pROTEICO) {
		PROTEICO = pROTEICO;
	}

	public String getVEND_FRACAO() {
		if (VEND_FRACAO == null)
			VEND_FRACAO = "";
		return VEND_FRACAO;
	}

	public void setVEND_FRACAO(String vEND_FRACAO) {
		VEND_FRACAO = vEND_FRACAO;
	}

	/**
	 * A missing value reads as "S" and is stored, unlike the other attribute flags, which default
	 * to empty.
	 */
	public String getPERMITE_TROCA() {
		if (PERMITE_TROCA == null)
			PERMITE_TROCA = "S";
		return PERMITE_TROCA;
	}

	public void setPERMITE_TROCA(String pERMITE_TROCA) {
		PERMITE_TROCA = pERMITE_TROCA;
	}

	/**
	 * A quantity that is an exact multiple passes: 6 with multiple 2 gives remainder 0, and 1.5
	 * with multiple 0.5 also gives 0.0. Otherwise, for example 5 with multiple 2 leaving 1, it
	 * passes only when VEND_FRACAO is "S" and the company allows fractional sales.
	 */
	public boolean quantidadePermitidaMultiploVenda(double quantidade) {
		if (quantidade % getMULTIPLO_VENDA() == 0) {
			return true;
		} else {
			return this.getVEND_FRACAO().equals("S") && Global.getGlobal().getEmpresa().permiteVendaFracionada();
		}
	}

	/**
	 * Looks up the image name stored in the database for this product code, so it compares against
	 * whatever that record holds at call time. Nothing happens if no name is stored. With
	 * comparaImagem it deletes only when the product's current image is null or differs from the
	 * stored name. Without it, the stored image is always deleted.
	 */
	public static void deletaImagemAntigaDoProduto(Produto produto, boolean comparaImagem) {
		String imagAntiga = DBProduto.getImagemSalvaProduto(produto.getCOD());
		if (imagAntiga != null && !imagAntiga.isEmpty())
			if (comparaImagem) {
				if (produto.getIMAGEM() == null || !produto.getIMAGEM().equals(imagAntiga)) {
					deletaImagemAntiga(imagAntiga);
				}
			} else
				deletaImagemAntiga(imagAntiga);
	}

	/**
	 * Deletes the file and its thumbnail through FileUtil, inside Global's image folder. Any
	 * exception is caught and ignored, so a failed delete leaves the file in place and the caller
	 * is not told.
	 */
	private static void deletaImagemAntiga(String imgNome) {
		File imgAntiga = new File(Global.getGlobal().getPastaImagens() + "/" + imgNome);

		try {
			FileUtil.deletarArquivoEThumb(imgAntiga);
		} catch (Exception e) {
		}
	}

}
