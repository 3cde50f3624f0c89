/*
 * Keeps one shared period filter for a goal report. The first getInstancia call loads the periods
 * from DBMeta2.datas(), copies their keys into periodos as labels, and tracks the selected entry.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBMeta2;

import java.util.ArrayList;

public class FiltrosRelatorioMeta2 {
    private KeyValue periodoSelecionado;
	private static FiltrosRelatorioMeta2 instancia;
	private ArrayList<KeyValue> datas;
	private ArrayList<String> periodos;


	private FiltrosRelatorioMeta2() {

	}

	public static FiltrosRelatorioMeta2 getInstancia() {
		if (instancia == null) {
			instancia = new FiltrosRelatorioMeta2();
			instancia.carregarDatas();
		}
		return instancia;
	}

	/**
	 * Periodos lists each KeyValue key in the order of datas, so one index picks matching entries
	 * in both.
	 */
	public void carregarDatas() {
		setDatas(DBMeta2.datas());
		setPeriodos(new ArrayList<>());
		for (KeyValue k: getDatas()) {
			getPeriodos().add(k.key);
		}
	}



	/**
	 * Afterwards carregarDatas must run again before getPeriodoSelecionado or
	 * setPeriodoSelecionado, which read datas.
	 */
	public void limpar() {
		periodoSelecionado = null;
		datas = null;
		periodos = null;
	}


	public boolean temFiltroAtivo() {
		return false;
	}

	/**
	 * With no selection it returns a new copy of the first entry, or ("Todas", "todas") when the
	 * list is empty.
	 */
	public KeyValue getPeriodoSelecionado() {
		if (periodoSelecionado == null) {
			if (!getDatas().isEmpty()) {
				return new KeyValue(getDatas().get(0).key, getDatas().get(0).value);
			} else {
				return new KeyValue("Todas", "todas");
			}
		} else {
			return periodoSelecionado;
		}
	}

	/**
	 * An index past the end clears the selection, e.g. size 3 with i = 3 gives null, so the getter
	 * falls back to the first entry.
	 */
	public void setPeriodoSelecionado(int i) {
		if (datas.size() > i) {
			periodoSelecionado = datas.get(i);
		} else {
			periodoSelecionado = null;
		}
	}

	public ArrayList<KeyValue> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<KeyValue> datas) {
		this.datas = datas;
	}

	public ArrayList<String> getPeriodos() {
		return periodos;
	}

	public void setPeriodos(ArrayList<String> periodos) {
		this.periodos = periodos;
	}
}
