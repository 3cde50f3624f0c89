/*
 * Shows the expositores from DBExpositor in a grid, with a search box that narrows them by
 * description. apresentar reloads the full list from the database on each call. When searching, it
 * keeps only the matching entries and puts a new adapter on the grid. Each text change triggers a
 * search, while grid taps and activity results do nothing.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBExpositor;
import br.com.dravotec.mobile2.beans.Expositor;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterExpositores;

import java.util.ArrayList;
import java.util.Locale;

public class PaginaListaExpositores extends Activity {

	private final int REQUEST_CODE_LISTAR_CLIENTES = 10;

	private EditText etPesquisa;
	private GridView gvExpositores;

	private ItemListAdapterExpositores adapterExpositores;


	private ArrayList<Expositor> expositores = new ArrayList<Expositor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (!Global.getGlobal().isDebugging()) {
			new DefaultActivityExceptionHandler(this);
		}
		Global.verificaLogin();
		setContentView(R.layout.pagina_expositor_list);
		instanciarObjetos();
		apresentar();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Global.verificaLogin();
	}

	public void instanciarObjetos() {
		etPesquisa = (EditText) findViewById(R.id.et_pagina_expositor_list_pesquisa);
		gvExpositores = (GridView) findViewById(R.id.gv_pagina_expositor_list);

		TextView tvTitulo = (TextView) findViewById(R.id.tv_pagina_expositor_list_titulo);
		tvTitulo.setText("Lista de Expositores");

		// Every keystroke re-runs the database query and the filter; the other two callbacks are
		// empty.
		etPesquisa.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				apresentar(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Setting the text once the watcher is attached fires onTextChanged, so the grid is first
		// built here with an empty search, before onCreate calls apresentar().
		etPesquisa.setText("");
	}

	public void apresentar() {
		apresentar(false);
	}

	public void apresentar(boolean pesquisando) {
		expositores.clear();
		expositores = DBExpositor.lista(0);

		// A search keeps the expositores whose description holds the typed text, ignoring case.
		// An empty search keeps them all.
		String pesquisa = etPesquisa.getText().toString().toLowerCase(Locale.ROOT);
		if (pesquisando && !pesquisa.isEmpty()) {
			ArrayList<Expositor> encontrados = new ArrayList<Expositor>();
			for (Expositor expositor : expositores) {
				// Entries with no description never match a non-empty search.
				if (expositor.getDESCRICAO() != null && expositor.getDESCRICAO().toLowerCase(Locale.ROOT).contains(pesquisa))
					encontrados.add(expositor);
			}
			expositores = encontrados;
		}

		// A new adapter is built on every call, so the grid shows the filtered list.
		adapterExpositores = new ItemListAdapterExpositores(this, expositores);
		gvExpositores.setAdapter(adapterExpositores);
		gvExpositores.setOnItemClickListener((parent, view, position, id) -> {

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
