/*
 * Carries a product code or a combo item id together with a quantity, with public fields read and
 * written directly. Constructors that take a String code and a promotion item id set tipo to "P",
 * and those that take an Integer combo item id set tipo to "C". The two-argument constructor
 * leaves tipo null.
 */
package br.com.dravotec.mobile2.beans;

public class CodQtd {

	public String cod = "";

	/**
	 * Integer fields start at 0 rather than null, so unset counts and ids read as zero; in "C"
	 * objects cod stays "".
	 */
	public Integer qtd = 0;
	public Integer qtdTotalProduto = 0;
    public Integer idComboItn = 0;
    public Integer idPromocaoItn = 0;

	public String tipo;

	public CodQtd() {
	}

    public CodQtd(String cod, Integer qtd) {
        this.cod = cod;
        this.qtd = qtd;
	}

    public CodQtd(String cod, Integer qtd, Integer idPromocaoItn) {
        this.cod = cod;
        this.qtd = qtd;
        this.idPromocaoItn = idPromocaoItn;
        this.tipo = "P";
    }

    public CodQtd(String cod, Integer qtd, Integer idPromocaoItn, Integer qtdTotalProduto) {
        this.cod = cod;
        this.qtd = qtd;
        this.idPromocaoItn = idPromocaoItn;
        this.qtdTotalProduto = qtdTotalProduto;
        this.tipo = "P";
    }

    public CodQtd(Integer idComboItn, Integer qtd, Integer idPromocaoItn) {
        this.idComboItn = idComboItn;
        this.qtd = qtd;
        this.idPromocaoItn = idPromocaoItn;
        this.tipo = "C";
    }

    public CodQtd(Integer idComboItn, Integer qtd, Integer idPromocaoItn, Integer qtdTotalProduto) {
        this.idComboItn = idComboItn;
        this.qtd = qtd;
        this.idPromocaoItn = idPromocaoItn;
        this.qtdTotalProduto = qtdTotalProduto;
        this.tipo = "C";
    }

}
