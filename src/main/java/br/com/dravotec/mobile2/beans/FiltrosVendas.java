/*
 * Holds one shared set of product filters for sales: supplier, brand, group, subgroup, a type list
 * and two flags. Each setter returns the instance so calls can be chained, and the string getters
 * turn null into "". temFiltroAtivo reports whether any of these narrows the product list.
 */
package br.com.dravotec.mobile2.beans;

import java.util.ArrayList;

public class FiltrosVendas {

	private boolean apenasProdutosComPromocao;
	private boolean apenasProdutosDoCliente;
	private String forn;
	private String marca;
	private String grupo;
	private String subgrupo;
	private ArrayList<AutoCompleteItem> tipos;

	private static FiltrosVendas instancia;

	private FiltrosVendas() {

	}

	public static FiltrosVendas getInstance() {
		if (instancia == null) {
			instancia = new FiltrosVendas();
		}
		return instancia;
	}

	public String getForn() {
		if (forn == null) {
			forn = "";
		}
		return forn;
	}

	public FiltrosVendas setForn(final String forn) {
		this.forn = forn;
		return this;
	}

	public String getMarca() {
		if (marca == null) {
			marca = "";
		}
		return marca;
	}

	public FiltrosVendas setMarca(final String marca) {
		this.marca = marca;
		return this;
	}

	public String getGrupo() {
		if (grupo == null) {
			grupo = "";
		}
		return grupo;
	}

	public FiltrosVendas setGrupo(final String grupo) {
		this.grupo = grupo;
		return this;
	}

	public String getSubgrupo() {
		if (subgrupo == null) {
			subgrupo = "";
		}
		return subgrupo;
	}

	public FiltrosVendas setSubgrupo(final String subgrupo) {
		this.subgrupo = subgrupo;
		return this;
	}

	/**
	 * @return Tipos; sem filtro, uma lista só com o item "TODOS"
	 */
	public ArrayList<AutoCompleteItem> getTipos() {
		if (tipos == null) {
			tipos = new ArrayList<AutoCompleteItem>();
			tipos.add(new AutoCompleteItem("", "TODOS"));
		}
		return tipos;
	}

	public FiltrosVendas setTipos(final ArrayList<AutoCompleteItem> tipos) {
		this.tipos = tipos;

		if (tipos == null || tipos.size() == 0) {
			this.tipos = null;
		} else {
			for (final AutoCompleteItem item : tipos) {
				if (item.key.isEmpty()) {
					this.tipos = null;
				}
			}
		}
		return this;
	}

	public boolean isApenasProdutosDoCliente() {
		return apenasProdutosDoCliente;
	}

	public FiltrosVendas setApenasProdutosDoCliente(
			final boolean apenasProdutosDoCliente) {
		this.apenasProdutosDoCliente = apenasProdutosDoCliente;
		return this;
	}

	public boolean isApenasProdutosComPromocao() {
		return apenasProdutosComPromocao;
	}

	public FiltrosVendas setApenasProdutosComPromocao(
			final boolean apenasProdutosComPromocao) {
		this.apenasProdutosComPromocao = apenasProdutosComPromocao;
		return this;
	}

	public boolean temFiltroAtivo() {
		if (!getForn().isEmpty() || !getGrupo().isEmpty()
				|| !getSubgrupo().isEmpty() || !getMarca().isEmpty()
				|| isApenasProdutosDoCliente()
				|| isApenasProdutosComPromocao()) {
			return true;
		}

		for (final AutoCompleteItem item : getTipos()) {
			if (!item.key.isEmpty()) {
				return true;
			}
		}

		return false;
	}
}
