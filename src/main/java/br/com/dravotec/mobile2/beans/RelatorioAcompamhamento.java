/*
 * Mutable holder for one set of report figures: visit, order and receipt counts, a tempo string,
 * two Double values and the first and last check-in times. It is filled only through setters, with
 * no checks or derived values.
 */
package br.com.dravotec.mobile2.beans;

import java.util.Date;

public class RelatorioAcompamhamento {

	/**
	 * The int counters start at 0, so an unset count reads the same as a real zero.
	 */
	private int clientesVisitados;
	private int pedidos;
	private int pedidosOut;
	private int pedidosIn;
	private int recebimentos;
	private String tempo;
	/**
	 * total and aproveitamento are boxed Doubles and stay null until set, so unboxing one into a
	 * double before its setter runs throws NullPointerException.
	 */
	private Double total;
	private Double aproveitamento;
	private int checkoutFora;
	/**
	 * The Date setters store the reference they receive, so changing that Date later also changes
	 * what the getters return.
	 */
	private Date primeiroCheckin;
	private Date ultimoCheckin;

	public int getClientesVisitados() {
		return clientesVisitados;
	}

	public void setClientesVisitados(int clientesVisitados) {
		this.clientesVisitados = clientesVisitados;
	}

	public int getPedidosOut() {
		return pedidosOut;
	}

	public int getPedidos() {
		return pedidos;
	}

	public void setPedidos(int pedidos) {
		this.pedidos = pedidos;
	}

	public void setPedidosOut(int pedidosOut) {
		this.pedidosOut = pedidosOut;
	}

	public int getPedidosIn() {
		return pedidosIn;
	}

	public void setPedidosIn(int pedidosIn) {
		this.pedidosIn = pedidosIn;
	}

	public int getRecebimentos() {
		return recebimentos;
	}

	public void setRecebimentos(int recebimentos) {
		this.recebimentos = recebimentos;
	}

	public String getTempo() {
		return tempo;
	}

	public void setTempo(String tempo) {
		this.tempo = tempo;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Double getAproveitamento() {
		return aproveitamento;
	}

	public void setAproveitamento(Double aproveitamento) {
		this.aproveitamento = aproveitamento;
	}

	public int getCheckoutFora() {
		return checkoutFora;
	}

	public void setCheckoutFora(int checkoutFora) {
		this.checkoutFora = checkoutFora;
	}

	public Date getPrimeiroCheckin() {
		return primeiroCheckin;
	}

	public void setPrimeiroCheckin(Date primeiroCheckin) {
		this.primeiroCheckin = primeiroCheckin;
	}

	public Date getUltimoCheckin() {
		return ultimoCheckin;
	}

	public void setUltimoCheckin(Date ultimoCheckin) {
		this.ultimoCheckin = ultimoCheckin;
	}
}
