/*
 * Turns a Cliente into a JSON object, posts it to a fixed URL and returns the response body as one
 * string. enviarCliente builds and sends the request through the single HttpClient held by the
 * instance, and convertInputStreamToString reads the reply.
 */
package br.com.dravotec.mobile2.comunicacao;

import br.com.dravotec.mobile2.beans.Cliente;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SendCliente {


	/**
	 * Target of every post made by this instance; it is set once in the constructor.
	 */
	private final String url;
	private HttpPost httpPost;
	private HttpResponse httpResponse;
	private InputStream inputStream = null;
	private HttpClient httpclient = new DefaultHttpClient();

	public SendCliente(String url) {
		this.url = url;
	}

	/**
	 * Returns the response body, "ERRO" when the response entity yields no content stream, or the
	 * empty string when any step throws, for example for a Cliente whose CIDADE is null.
	 */
	public String enviarCliente(Cliente cliente) {
		String mensagem = new String();
		String json = new String();

		try {
			httpPost = new HttpPost(url);

			// Convertendo um objeto Cliente para JSON
			JSONObject jsonObject = new JSONObject();

			// On a fresh JSONObject each accumulate adds a new key, so here it behaves like put;
			// the keys mirror the Cliente field names.
			jsonObject.accumulate("COD_CLI", cliente.getCOD_CLI());
			jsonObject.accumulate("CGC_CPF_CL", cliente.getCGC_CPF_CL());
			jsonObject.accumulate("NOME_CLI", cliente.getNOME_CLI());
			jsonObject.accumulate("FANT_CLI", cliente.getFANT_CLI());
			jsonObject.accumulate("DATA_INC", cliente.getDATA_INC());
			jsonObject.accumulate("LIMI_COMP", cliente.getLIMI_COMP());
			jsonObject.accumulate("COD_CID", cliente.getCIDADE().getCOD_CID());
			jsonObject.accumulate("CEP", cliente.getCEP());
			jsonObject.accumulate("ENDERECO", cliente.getENDERECO());
			jsonObject.accumulate("COMPLEMENT", cliente.getCOMPLEMENT());
			jsonObject.accumulate("NUMERO", cliente.getNUMERO());
			jsonObject.accumulate("BAIRRO", cliente.getBAIRRO());
			jsonObject.accumulate("TELEFONE1", cliente.getTELEFONE1());
			jsonObject.accumulate("TELEFONE2", cliente.getTELEFONE2());
			jsonObject.accumulate("NOME_CONTATO", cliente.getNOME_CONTATO());
			jsonObject.accumulate("EMAIL", cliente.getEMAIL());
			jsonObject.accumulate("TELEFONE_CONTATO", cliente.getTELEFONE_CONTATO());
			jsonObject.accumulate("OBS", cliente.getOBS());
			jsonObject.accumulate("SINCRONIZADO", cliente.getSINCRONIZADO());

			// Convertendo o objeto 'jsonObject' para string
			json = jsonObject.toString();

			// StringEntity encodes the body as UTF-8.
			StringEntity se = new StringEntity(json, "UTF-8");

			// colocando o json no httppost
			httpPost.setEntity(se);

			// configurando as opções do cabeçalho
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// Efetuando a requisição
			httpResponse = httpclient.execute(httpPost);

			// recebendo a resposta
			inputStream = httpResponse.getEntity().getContent();

			// converter inputstream para string
			if (inputStream != null)
				return convertInputStreamToString(inputStream);
			else
				return "ERRO";

		} catch (Exception e) {
		}

		// Reached only when an exception was caught, since both branches above return.
		return mensagem;
	}

	/**
	 * readLine strips line terminators and the lines are concatenated, so "a\nb" comes back as
	 * "ab". The stream is always closed when reading ends.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		// InputStreamReader without a charset decodes with the platform default charset.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} finally {
			inputStream.close();
		}
		return result;

	}
}
