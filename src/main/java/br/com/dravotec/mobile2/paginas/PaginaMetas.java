/*
 * Shows the stored sales targets in a full-screen list with the soft keyboard kept hidden.
 * onCreate binds the views, then loads the DBMeta rows into an ItemListAdapterMetas. The list is
 * built only once in onCreate; onResume only rechecks login, so the list is not reloaded when the
 * user returns.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBMeta;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Meta;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterMetas;

import java.util.ArrayList;
import java.util.List;

public class PaginaMetas extends Activity {

	private TextView tvTotal;
	private ListView lvMetas;
	private TextView tvDataInicial;
	private TextView tvDataFinal;
	private TextView tvNr;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The window flags are set before super.onCreate and setContentView so they apply from the
		// first frame.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagina_metas);
		if (!Global.getGlobal().isDebugging()) {
			// fazer tratamento de exceçao para que o programa possa ser finalizado corretamente
			new DefaultActivityExceptionHandler(this);
		}
		Global.verificaLogin();
		// apresentarPesquisa uses lvMetas, so the views must be bound first.
		instanciarObjetos();
		apresentarPesquisa();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Global.verificaLogin();
	}

	/**
	 * instanciando objetos
	 */
	private void instanciarObjetos() {
		tvTotal = (TextView) findViewById(R.id.tv_metas_total);
		lvMetas = (ListView) findViewById(R.id.lv_lista_metas);
	}

	/**
	 * monta a lista de metas
	 */
	public void apresentarPesquisa() {

		final DBMeta produto = new DBMeta();
		List<Meta> listMetas = new ArrayList<Meta>();

		// The list passed to the adapter is the one getMetas returns.
		listMetas = produto.getMetas();

		final ItemListAdapterMetas adapter = new ItemListAdapterMetas(this, listMetas);
		this.lvMetas.setAdapter(adapter);

	}

}
