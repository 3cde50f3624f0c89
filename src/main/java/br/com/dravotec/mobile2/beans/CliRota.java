/*
 * Assigns a client to a route and adds two values loaded on demand from the local database: the
 * full Cliente record and whether the client counts as positivado on a given date. Each value is
 * fetched on first request and then cached in the instance.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBVenda;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.Date;

public class CliRota {

    private Cliente cliente;

    private Boolean positivado;

	private String COD_ROTA;

	private String COD_CLI;

	public CliRota() {

	}

	public CliRota(TJSONObject json) {
		// The TJSONObject source uses keys with a _TP_STR suffix, while the Gson constructor reads
		// COD_ROTA and COD_CLI directly.
		setCOD_ROTA(json.getString("COD_ROTA_TP_STR"));
		setCOD_CLI(json.getString("COD_CLI_TP_STR"));

	}

	public CliRota(JsonObject json) {
		setCOD_ROTA(json.get("COD_ROTA").getAsString());
		setCOD_CLI(json.get("COD_CLI").getAsString());

	}

	public String getCOD_ROTA() {
		return COD_ROTA;
	}

	public void setCOD_ROTA(String cOD_ROTA) {
		COD_ROTA = cOD_ROTA;
	}

	public String getCOD_CLI() {
		return COD_CLI;
	}

	public void setCOD_CLI(String cOD_CLI) {
		COD_CLI = cOD_CLI;
	}

    public Cliente getCliente() {
        // Cached only when the lookup returns non-null; a null result is looked up again on the
        // next call.
        if (this.cliente == null) {
            this.cliente = DBCliente.getCliente(this.getCOD_CLI());
        }

        return this.cliente;
    }

    public Boolean getPositivado(Date data) {
        // The cache ignores the date: after the first call, later calls return that first answer
        // even for another date. The value is true when getPositivacao returns more than 0.
        if (this.positivado == null) {
            positivado = DBVenda.getPositivacao(this.getCOD_CLI(), data) > 0;
            return positivado;
        }

        return this.positivado;

    }
}
