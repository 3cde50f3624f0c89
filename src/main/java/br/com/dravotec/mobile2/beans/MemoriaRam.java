/*
 * Snapshot of memory figures in bytes: the constructor derives DISPONIVEL once, and the
 * percentage, readable strings and low-memory test all work from the stored values.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class MemoriaRam {

	private long TOTAL;
	private long USADA;
	private long DISPONIVEL;
	
	public MemoriaRam(long total, long usada){
		this.setTOTAL(total);
		this.setUSADA(usada);		
		// DISPONIVEL is computed only here; later setTOTAL or setUSADA calls leave it unchanged.
		this.setDISPONIVEL(total - usada);
	}
	
	public long getTOTAL() {
		return TOTAL;
	}
	
	public void setTOTAL(long total) {
		this.TOTAL = total;
	}
	
	public long getUSADA() {
		return USADA;
	}
	
	public void setUSADA(long usada) {
		this.USADA = usada;
	}
	
	public long getDISPONIVEL() {
		return DISPONIVEL;
	}
	public void setDISPONIVEL(long disponivel) {
		this.DISPONIVEL = disponivel;
	}
	
	public int getPercentualUsado(){
		// Uses float division: 3 GiB used of 4 GiB gives 75. The cast truncates, so 74.9 becomes
		// 74.
		return (int) ((float)this.getUSADA()/(float)this.getTOTAL() * 100f);
	}
	
	public String getStringTotal(){
		return bytesToString(this.getTOTAL());
	}
	
	public String getStringUsada(){
		return bytesToString(this.getUSADA());
	}
	
	public String getStringDisponivel(){
		return bytesToString(this.getDISPONIVEL());
	}
	
	public String getStringMinimoParaExecucao(){
		return bytesToString(this.getMinimoParaExecucao());
	}
	
	public boolean isLowMemory(){
		return this.getDISPONIVEL() < this.getMinimoParaExecucao();
	}
	
	
	/**
	 * Divides by 1024 at each unit step: 1536 gives kb 1.5, formatted by formataDouble and
	 * suffixed KB. Values below 1024, negatives included, stay in bytes.
	 */
	private String bytesToString(long bytes){
		if (bytes < 1024) return bytes + "B";
		double kb = bytes/1024.0;
		if (kb < 1024) return ValidacaoUtils.formataDouble(kb) + "KB";
		double mb = kb/1024;
		if (mb < 1024) return ValidacaoUtils.formataDouble(mb) + "MB";
		double gb = mb/1024;
		return ValidacaoUtils.formataDouble(gb) + "GB";
	}
	
	public long getMinimoParaExecucao(){
		// Two divisions by 1024 give 256, so bytesToString shows this value in MB.
		return 268435456;
	}
	
}
