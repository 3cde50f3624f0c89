// Stand-in for the DataSnap REST client (com.embarcadero.javaandroid), written for this project.
// Where and how to reach the DataSnap server, and the HTTP call itself: POST to
// http://<host>:<port>/datasnap/rest/<class>/<method> with {"_parameters":[...]}; the reply
// {"result":[R]} gives R, and an HTTP error, an {"error":"msg"} reply or an I/O failure throws
// DBXException. The user name and password travel as HTTP Basic authentication.
package com.embarcadero.javaandroid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DSRESTConnection {

    private String host;
    private int port;
    private String userName;
    private String password;
    private int connectionTimeout;
    private int communicationTimeout;
    private HttpURLConnection ultimaConexao;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Time allowed to open the connection, in ms; when 0 the communication timeout is used. */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Time allowed to wait for the reply, in ms (0: no limit). */
    public void setCommunicationTimeout(int communicationTimeout) {
        this.communicationTimeout = communicationTimeout;
    }

    /** Releases the HTTP connection of the last call. */
    public void CloseSession() {
        if (ultimaConexao != null) {
            ultimaConexao.disconnect();
            ultimaConexao = null;
        }
    }

    JsonElement execute(String classe, String metodo, JsonArray parametros) throws DBXException {
        JsonObject corpo = new JsonObject();
        corpo.add("_parameters", parametros);
        try {
            URL url = new URL("http://" + host + (port > 0 ? ":" + port : "") + "/datasnap/rest/" + classe + "/" + metodo);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            ultimaConexao = http;
            http.setConnectTimeout(connectionTimeout > 0 ? connectionTimeout : communicationTimeout);
            http.setReadTimeout(communicationTimeout);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            http.setRequestProperty("Accept", "application/json");
            if (userName != null) {
                String credenciais = userName + ":" + (password == null ? "" : password);
                http.setRequestProperty("Authorization", "Basic " + Base64.encode(credenciais));
            }
            try (OutputStream saida = http.getOutputStream()) {
                saida.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (http.getResponseCode() >= 400) {
                throw new DBXException(mensagemDeErro(ler(http.getErrorStream()), http.getResponseMessage()));
            }
            JsonObject resposta = JsonParser.parseString(ler(http.getInputStream())).getAsJsonObject();
            if (resposta.has("error")) {
                throw new DBXException(resposta.get("error").getAsString());
            }
            // {"result":[R]}: any other shape fails here and becomes a DBXException.
            return resposta.getAsJsonArray("result").get(0);
        } catch (IOException | RuntimeException e) {
            throw new DBXException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    /** The "error" of a JSON error body, else the HTTP reason phrase (e.g. "Forbidden"). */
    private static String mensagemDeErro(String corpo, String motivo) {
        try {
            JsonElement erro = JsonParser.parseString(corpo).getAsJsonObject().get("error");
            return erro != null ? erro.getAsString() : motivo;
        } catch (RuntimeException e) {
            return motivo;
        }
    }

    private static String ler(InputStream entrada) throws IOException {
        if (entrada == null) return "";
        try (InputStream in = entrada) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
