package br.com.dravotec.mobile2.beans;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBErro;

import java.util.Date;

/**
 * Error record stamped with device, app, database and session context when created, and stored
 * locally as not yet synchronized.
 */
public class Erro {
	private int ID_ERRO;
	private String CODIGO;
	private int ANDROID;
	private String ARQUIVOS;
	private String MENSAGEM;
	private String APP;
	private String VERSAO_APP;
	private int BANCO;
	private Date DATA_HORA;
	private String SINCRONIZADO;
	private String DISPOSITIVO;
	private String COD_FUNC;
	private int COD_EMP;


	public Erro() {

	}

	/**
	 * Needs App.getInstance() ready and the local database openable, since both are used while
	 * building the record.
	 */
	public Erro(final String arquivos, final String mensagem) {
		setMENSAGEM(mensagem);
		setARQUIVOS(arquivos);
		setANDROID(Build.VERSION.SDK_INT);
		PackageInfo pInfo;
		// If the package lookup fails, APP and VERSAO_APP stay null and the record is still built.
		try {
			pInfo = App
					.getInstance()
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							App.getInstance().getApplicationContext()
									.getPackageName(), 0);
			setAPP(pInfo.packageName);
			setVERSAO_APP(pInfo.versionName);
		} catch (final PackageManager.NameNotFoundException e1) {

		}

		final String android_id = Settings.Secure
				.getString(
						App.getInstance().getApplicationContext()
								.getContentResolver(), Settings.Secure.ANDROID_ID);
		setDISPOSITIVO(android_id);


		// BANCO holds the version reported by the writable local database.
		setBANCO(BancoDeDados.getInstancia().getWritableDatabase().getVersion());

		// COD_FUNC is set only when a user with a code is in Global, and COD_EMP only for a
		// company with a code above 0. Otherwise they keep null and 0.
		if(Global.getGlobal().getUsuario() != null && Global.getGlobal().getUsuario().getCOD_FUNC() != null) {
			setCOD_FUNC(Global.getGlobal().getUsuario().getCOD_FUNC());
		}

		if(Global.getGlobal().getEmpresa() != null && Global.getGlobal().getEmpresa().getCOD_EMP() > 0) {
			setCOD_EMP(Global.getGlobal().getEmpresa().getCOD_EMP());
		}

		// DATA_HORA uses the device clock at construction, not the time of saving.
		setDATA_HORA(new Date());
		// "N" marks the record as pending, and the sync code is expected to pick it up by this
		// flag.
		setSINCRONIZADO("N");
	}

	/**
	 * @return the iD_ERRO
	 */
	public int getID_ERRO() {
		return ID_ERRO;
	}

	/**
	 * @param iD_ERRO
	 *            the iD_ERRO to set
	 */
	public void setID_ERRO(final int iD_ERRO) {
		ID_ERRO = iD_ERRO;
	}

	/**
	 * @return the cODIGO
	 */
	public String getCODIGO() {
		return CODIGO;
	}

	/**
	 * @param cODIGO
	 *            the cODIGO to set
	 */
	public void setCODIGO(final String cODIGO) {
		CODIGO = cODIGO;
	}

	/**
	 * @return the aNDROID
	 */
	public int getANDROID() {
		return ANDROID;
	}

	/**
	 * @param aNDROID
	 *            the aNDROID to set
	 */
	public void setANDROID(final int aNDROID) {
		ANDROID = aNDROID;
	}

	/**
	 * @return the aRQUIVOS
	 */
	public String getARQUIVOS() {
		return ARQUIVOS;
	}

	/**
	 * @param aRQUIVOS
	 *            the aRQUIVOS to set
	 */
	public void setARQUIVOS(final String aRQUIVOS) {
		ARQUIVOS = aRQUIVOS;
	}

	/**
	 * @return the mENSAGEM
	 */
	public String getMENSAGEM() {
		return MENSAGEM;
	}

	/**
	 * @param mENSAGEM
	 *            the mENSAGEM to set
	 */
	public void setMENSAGEM(final String mENSAGEM) {
		MENSAGEM = mENSAGEM;
	}

	/**
	 * @return the aPP
	 */
	public String getAPP() {
		return APP;
	}

	/**
	 * @param aPP
	 *            the aPP to set
	 */
	public void setAPP(final String aPP) {
		APP = aPP;
	}

	/**
	 * @return the vERSAO_APP
	 */
	public String getVERSAO_APP() {
		return VERSAO_APP;
	}

	/**
	 * @param vERSAO_APP
	 *            the vERSAO_APP to set
	 */
	public void setVERSAO_APP(final String vERSAO_APP) {
		VERSAO_APP = vERSAO_APP;
	}

	/**
	 * @return the bANCO
	 */
	public int getBANCO() {
		return BANCO;
	}

	/**
	 * @param bANCO
	 *            the bANCO to set
	 */
	public void setBANCO(final int bANCO) {
		BANCO = bANCO;
	}

	/**
	 * @return the dATA_HORA
	 */
	public Date getDATA_HORA() {
		return DATA_HORA;
	}

	/**
	 * @param dATA_HORA
	 *            the dATA_HORA to set
	 */
	public void setDATA_HORA(final Date dATA_HORA) {
		DATA_HORA = dATA_HORA;
	}

	/**
	 * @return the sINCRONIZADO
	 */
	public String getSINCRONIZADO() {
		return SINCRONIZADO;
	}

	/**
	 * @param sINCRONIZADO
	 *            the sINCRONIZADO to set
	 */
	public void setSINCRONIZADO(final String sINCRONIZADO) {
		SINCRONIZADO = sINCRONIZADO;
	}

	/**
	 * @return the dISPOSITIVO
	 */
	public String getDISPOSITIVO() {
		return DISPOSITIVO;
	}

	/**
	 * @param dISPOSITIVO
	 *            the dISPOSITIVO to set
	 */
	public void setDISPOSITIVO(final String dISPOSITIVO) {
		DISPOSITIVO = dISPOSITIVO;
	}

	public String getCOD_FUNC() {
		return COD_FUNC;
	}

	public void setCOD_FUNC(String COD_FUNC) {
		this.COD_FUNC = COD_FUNC;
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(int COD_EMP) {
		this.COD_EMP = COD_EMP;
	}

	/**
	 * Writes this record through DBErro. ID_ERRO is not assigned by anything shown here.
	 */
	public void salvar() {
		new DBErro().gravarErro(this);
	}

}
