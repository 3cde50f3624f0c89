/*
 * Writes one link between a sales alert and a client into ALERTA_VENDA_CLI, the table the alert
 * list query joins on ID_ALERTA_VENDA to filter by client.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.AlertaVendaCli;

public class DBAlertaVendaCli {

	public long gravarAlertaVendaCli(AlertaVendaCli alertaVendaCli) {
		ContentValues values = new ContentValues();
		if (alertaVendaCli.getID() > 0)
			values.put("ID_ALERTA_VENDA_CLI", alertaVendaCli.getID());
		values.put("ID_ALERTA_VENDA", alertaVendaCli.getID_ALERTA_VENDA());
		values.put("CODIGO", alertaVendaCli.getCODIGO());
		values.put("COD_CLI", alertaVendaCli.getCOD_CLI());
		return BancoDeDados.update("ALERTA_VENDA_CLI", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

}
