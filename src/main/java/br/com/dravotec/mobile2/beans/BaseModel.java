/*
 * Base for list items: subclasses supply getKey and getValor, while color and block-icon state
 * live here. getCor fills in gray the first time it is read with no color set.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.R;

public abstract class BaseModel {	
	
	private String key = "";
	private String valor = "";
	private Integer cor;
	private boolean checked = false;	
	private boolean showBlockIcon;

	

	public abstract String getKey();
	
	public abstract String getValor();

	
	public Integer getCor() {
		if(this.cor == null) this.cor = R.color.gray;
		return cor;
	}

	public void setCor(Integer cor) {
		this.cor = cor;
	}
	
	public boolean isShowBlockIcon() {
		return showBlockIcon;
	}

	public void setShowBlockIcon(boolean showBlockIcon) {
		this.showBlockIcon = showBlockIcon;
	}
	
}
