/*
 * Pairs a table number with a list position and a display label; the label comes from the number
 * and the company checks in Empresa unless setDescricao supplies one.
 */
package br.com.dravotec.mobile2.beans;

public class TabelaItem
{
	private int tabela;
	private int posicao;
	private String descricao;

	public TabelaItem(int tabela)
	{
		this.setTabela(tabela);
	}

	public int getPosicao()
	{
		return posicao;
	}

	public void setPosicao(int posicao)
	{
		this.posicao = posicao;
	}

	/**
	 * Computes the label once and caches it, so a later setTabela leaves it unchanged.
	 * Empresa.isSOL is checked first (1 to 10), then isCORSAN for numbers up to 3, then isARAGAO
	 * up to 6; otherwise 0 gives "SELECIONE" and others "Tabela n", e.g. 7 under CORSAN gives
	 * "Tabela 7". A number no case matches inside a chosen branch leaves the label null, so null
	 * is returned and the lookup repeats on the next call.
	 */
	public String getDescricao()
	{
		if (this.descricao == null)
		{
			if (Empresa.isSOL())
			{
				switch (tabela)
				{
					case 1:
						this.descricao = "Tabela CNPJ 1";
						break;
					case 2:
						this.descricao = "Tabela CPF 1";
						break;
					case 3:
						this.descricao = "Tabela CNPJ 2";
						break;
					case 4:
						this.descricao = "Tabela CPF 2";
						break;
					case 5:
						this.descricao = "Tabela CNPJ 3";
						break;
					case 6:
						this.descricao = "Tabela CPF 3";
						break;
					case 7:
						this.descricao = "Tabela CNPJ 4";
						break;
					case 8:
						this.descricao = "Tabela CPF 4";
						break;
					case 9:
						this.descricao = "Tabela CNPJ 5";
						break;
					case 10:
						this.descricao = "Tabela CPF 5";
						break;
				}
			}
			else if ((Empresa.isCORSAN()) && (tabela <= 3))
			{
				switch (tabela)
				{
					case 1:
						this.descricao = "À VISTA";
						break;
					case 2:
						this.descricao = "À PRAZO";
						break;
					case 3:
						this.descricao = "BALCÃO";
						break;
				}
			}
			else if ((Empresa.isARAGAO()) && (tabela <= 6))
			{
				switch (tabela)
				{
					case 1:
						this.descricao = "CNPJ À PRAZO";
						break;
					case 2:
						this.descricao = "CNPJ À VISTA";
						break;
					case 3:
						this.descricao = "CPF À PRAZO";
						break;
					case 4:
						this.descricao = "CPF À VISTA";
						break;
					case 5:
						this.descricao = "VAREJO";
						break;
					case 6:
						this.descricao = "ATACADO";
						break;
				}
			}
			else if (tabela == 0)
				this.descricao = "SELECIONE";
			else
				this.descricao = "Tabela " + this.tabela;
		}
		return this.descricao;
	}

	public void setDescricao(String descricao)
	{
		this.descricao = descricao;
	}

	public int getTabela()
	{
		return tabela;
	}

	public void setTabela(int tabela)
	{
		this.tabela = tabela;
	}

}
