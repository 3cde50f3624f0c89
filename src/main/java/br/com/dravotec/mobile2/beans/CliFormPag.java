/*
 * Pairs a payment form code with a client code, filled from either a TJSONObject or a Gson
 * JsonObject using the keys COD_FORM and COD_CLI.
 */
package br.com.dravotec.mobile2.beans;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

public class CliFormPag {
		private String COD_FORM;
		private String COD_CLI;

		public CliFormPag() {
		}
		
		public CliFormPag(TJSONObject json) {
			setCOD_FORM(json.getString("COD_FORM"));
			setCOD_CLI(json.getString("COD_CLI"));
		}

        public CliFormPag(JsonObject json) {
            // Both keys must exist, because a missing key makes get return null and the following
            // getAsString call fails.
            setCOD_FORM(json.get("COD_FORM").getAsString());
            setCOD_CLI(json.get("COD_CLI").getAsString());
        }

		public String getCOD_FORM() {
			return COD_FORM;
		}

		public void setCOD_FORM(String cOD_FORM) {
			COD_FORM = cOD_FORM;
		}

		public String getCOD_CLI() {
			return COD_CLI;
		}

		public void setCOD_CLI(String cOD_CLI) {
			COD_CLI = cOD_CLI;
		}
}
