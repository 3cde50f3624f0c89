/*
 * Key/value item for auto-complete lists, usable wherever a BaseModel is expected, with up to
 * three extra keys, a checked flag and a color resource. getKey, getValor and toString return ""
 * instead of null, so an adapter that calls toString always gets text.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.R;

public class AutoCompleteItem extends BaseModel {
	
	public String key;
	public String valor;
	public String key2;
	public String key3;
	public String key4;
	public boolean checked;
	public boolean showBlockIcon;
	public Integer cor;
	
	public AutoCompleteItem() {
		super();		
	}	
	
	public AutoCompleteItem(String key, String valor) {
		super();
		this.key = key;
		this.valor = valor;
		this.checked = false;
		this.cor = R.color.gray;
	}

	public AutoCompleteItem(String key, String valor, boolean checked) {
		super();
		this.key = key;
		this.valor = valor;
		this.cor = R.color.gray;
		this.checked = checked;
	}

	public AutoCompleteItem(String key, String valor, Integer cor) {
		super();
		this.key = key;
		this.valor = valor;
		this.cor = cor;
		setCor(cor);
	}
	
	/**
	 * Each overload overwrites only the keys it takes, and keys not passed keep their earlier
	 * values.
	 */
	public void setAdicionalKeys(String key2){
		this.key2 = key2;
	}
	
	public void setAdicionalKeys(String key2, String key3){
		this.key2 = key2;
		this.key3 = key3;
	}
	
	public void setAdicionalKeys(String key2, String key3, String key4){
		this.key2 = key2;
		this.key3 = key3;
		this.key4 = key4;
	}	
	
	/**
	 * Stores the flag both in the public field and in BaseModel, so isShowBlockIcon and direct
	 * reads of the field agree.
	 */
	@Override
	public void setShowBlockIcon(boolean showBlockIcon){
		this.showBlockIcon = showBlockIcon;
		super.setShowBlockIcon(showBlockIcon);
	}
	
	@Override
	public String getKey(){
		return this.key == null?"":this.key;
	}
	
	@Override
	public String getValor(){
		return this.valor == null?"":this.valor;
	}
	
	@Override
	public String toString() {
		return this.valor == null?"":this.valor;
	}
	
}
