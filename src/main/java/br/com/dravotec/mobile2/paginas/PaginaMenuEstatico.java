/*
 * Demo copy of the menu: it uses the same layout as the plain menu but reads no data and shows no
 * counters. Each of the ten menu buttons opens PaginaFuncaoEstatica with a random number as its
 * "titulo" extra.
 */
package br.com.dravotec.mobile2.paginas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class PaginaMenuEstatico extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagina_menu_novo);

		if (!Global.getGlobal().isDebugging()) {
			// fazer tratamento de exceçao para que o programa possa ser finalizado corretamente
			new DefaultActivityExceptionHandler(this);
		}
		ArrayList<ImageButton> bts = new ArrayList<>();
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_cliente)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_produtos)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_sincronizar)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_vendas)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_configurar)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_montar_carga)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_agenda)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_checkin)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_relatorios)));
		bts.add(ImageButton.class.cast(findViewById(R.id.btn_funil)));


		// One shared handler for all buttons. The title comes from ValidacaoUtils.random()
		// converted to text, so it can differ on each click.
		for (ImageButton t : bts) {
				t.setOnClickListener(v -> {
					Intent intent = new Intent(PaginaMenuEstatico.this, PaginaFuncaoEstatica.class);
					intent.putExtra("titulo", ValidacaoUtils.random() + "");
					startActivity(intent);
				});
		}
	}
}
