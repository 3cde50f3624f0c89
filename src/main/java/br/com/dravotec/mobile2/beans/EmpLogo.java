/*
 * Holds a company logo as a base64 string plus its file extension and turns it into data-URI
 * strings for HTML. It can return either the full logo or a 75x50 thumbnail re-encoded from a
 * bitmap. Both HTML getters put the MIME prefix chosen from the extension in front of the base64
 * data.
 */
package br.com.dravotec.mobile2.beans;

import android.graphics.Bitmap;

import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class EmpLogo {
	private int COD_EMP;
	private String LOGO;
	private String EXTENSAO;

	public EmpLogo() {

	}

	public EmpLogo(TJSONObject json) {
		setCOD_EMP(json.getInt("COD_EMP"));
		setLOGO(json.getString("LOGOMARCA"));
		setEXTENSAO(json.getString("EXTENSAO"));
	}

	public EmpLogo(JsonObject json) {
		setCOD_EMP(json.get("COD_EMP").getAsInt());
		setLOGO(json.get("LOGOMARCA").getAsString());
		setEXTENSAO(json.get("EXTENSAO").getAsString());
	}

	public int getCOD_EMP() {
		return COD_EMP;
	}

	public void setCOD_EMP(final int COD_EMP) {
		this.COD_EMP = COD_EMP;
	}

	public String getLOGO() {
		return LOGO;
	}

	public void setLOGO(final String LOGO) {
		this.LOGO = LOGO;
	}

	/**
	 * Gives "" instead of null, so getExtHtml can call toUpperCase and compare without its own
	 * null check.
	 */
	public String getEXTENSAO() {
		if (ValidacaoUtils.isNullOrEmpty(EXTENSAO)) {
			return "";
		}
		return EXTENSAO;
	}

	public void setEXTENSAO(final String EXTENSAO) {
		this.EXTENSAO = EXTENSAO;
	}

	/**
	 * Decodes the base64 logo to a Bitmap, shrinks it with criarThumbnail(…, 75, 50), then
	 * re-encodes it with a compression type derived from the extension; any exception along that
	 * path yields "".
	 */
	public String getThumbHtml() {
		if (getLOGO().isEmpty()) {
			return "";
		}
		try {
			final Bitmap bitmapReduzido = ValidacaoUtils
					.criarThumbnail(FileUtil.base64ToBitmap(getLOGO()), 75, 50);

			return getExtHtml()
					+ FileUtil.bitmapToBase64(bitmapReduzido,
					ValidacaoUtils.tipoCompressaoFromPath(getEXTENSAO()));
		} catch (Exception e) {
			return "";
		}

	}

	public String getLogoHtml() {
		if (getLOGO().isEmpty()) {
			return "";
		}
		return getExtHtml() + getLOGO();
	}

	/**
	 * Matching is case-insensitive and includes the leading dot, so ".jpg" and ".JPEG" both give
	 * image/jpeg; any other or empty extension, e.g. "", falls back to PNG.
	 */
	private String getExtHtml() {
		if (getEXTENSAO().toUpperCase().equals(".JPEG")
				|| getEXTENSAO().toUpperCase().equals(".JPG")) {
			return "data:image/jpeg;base64,";
		} else if (getEXTENSAO().toUpperCase().equals(".BMP")) {
			return "data:image/bmp;base64,";
		} else if (getEXTENSAO().toUpperCase().equals(".GIF")) {
			return "data:image/gif;base64,";
		} else if (getEXTENSAO().toUpperCase().equals(".WEBP")) {
			return "data:image/webp;base64,";
		} else if (getEXTENSAO().toUpperCase().equals(".SVG")) {
			return "data:image/svg+xml;base64,";
		} else {
			return "data:image/png;base64,";
		}
	}

}
