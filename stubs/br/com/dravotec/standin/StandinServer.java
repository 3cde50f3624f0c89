/*
 * Stand-in for the company's server, written for this project (it is not the company's code).
 * One process on 127.0.0.1 serves both protocols the app speaks:
 *  - DataSnap REST: POST /datasnap/rest/TServerMethods1/<Metodo> with {"_parameters":[...]},
 *    answered {"result":[valor]} (failure: HTTP 500 {"error":"..."});
 *  - the site API: POST /api/sincronizacao-ws/<caminho> with a JSON body, plus the image paths
 *    (/api/imagem-64/<arquivo>, /storage/<pasta>/<arquivo>) and the CNPJ lookup (/cnpj/<digitos>).
 * Rows are kept per table in memory, loaded from the JSON files of stubs/data (one file per table,
 * each an array of rows). Listings return stored rows, paged and filtered by what the request gives;
 * uploads store what they receive. Which method or path reads or writes which table is declared in
 * Metodos.java.
 * Start: java -cp <classes>:<gson.jar> br.com.dravotec.standin.StandinServer [porta] [pasta de dados]
 */
package br.com.dravotec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandinServer {

    private static final String PREFIXO_DS = "/datasnap/rest/TServerMethods1/";
    private static final String PREFIXO_API = "/api/sincronizacao-ws/";
    static final DateTimeFormatter DATA_BR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DATA_HORA_BR = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private final HttpServer http;
    private final Map<String, List<JsonObject>> tabelas = new LinkedHashMap<>();

    private StandinServer(int porta, File pastaDados) throws IOException {
        carregar(pastaDados);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        http.createContext("/", this::atender);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        StandinServer s = new StandinServer(porta, args.length > 1 ? new File(args[1]) : pastaPadrao());
        System.out.println("Servidor stand-in em http://127.0.0.1:" + s.port() + " (tabelas: " + s.tabelas.keySet() + ")");
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Data comes from stubs/data (or -Dstandin.dados). */
    public static StandinServer start(int porta) {
        try {
            return new StandinServer(porta, pastaPadrao());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Copy of the rows a table holds now (tests look here for what reached the server). */
    public synchronized List<JsonObject> linhas(String tabela) {
        List<JsonObject> copia = new ArrayList<>();
        for (JsonObject o : tabela(tabela)) copia.add(o.deepCopy());
        return copia;
    }

    private static File pastaPadrao() {
        return new File(System.getProperty("standin.dados", "stubs/data"));
    }

    private void carregar(File pasta) throws IOException {
        File[] arquivos = pasta.listFiles((d, n) -> n.endsWith(".json"));
        if (arquivos == null) throw new IOException("Pasta de dados não encontrada: " + pasta.getAbsolutePath());
        for (File f : arquivos) {
            List<JsonObject> linhas = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray())
                linhas.add(datasRelativas(e).getAsJsonObject());
            tabelas.put(f.getName().substring(0, f.getName().length() - 5), linhas);
        }
    }

    private static final Pattern HOJE = Pattern.compile("@hoje([+-]\\d+)?(.*)");

    /** Dates in the data files are written relative to the day the server starts: "@hoje-3", "@hoje+30 08:00:00". */
    private static JsonElement datasRelativas(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(datasRelativas(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) o.add(c.getKey(), datasRelativas(c.getValue()));
            return o;
        }
        Matcher m = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? HOJE.matcher(e.getAsString()) : null;
        if (m == null || !m.matches()) return e;
        LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", "")));
        return new JsonPrimitive(d.format(DATA_BR) + m.group(2));
    }

    synchronized List<JsonObject> tabela(String nome) {
        return tabelas.computeIfAbsent(nome, k -> new ArrayList<>());
    }

    // ------------------------------------------------------------------ HTTP

    private void atender(HttpExchange ex) throws IOException {
        String caminho = ex.getRequestURI().getRawPath();
        String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (caminho.startsWith(PREFIXO_DS)) {
                dataSnap(ex, caminho.substring(PREFIXO_DS.length()), corpo);
            } else if (caminho.startsWith(PREFIXO_API)) {
                String rota = decodificar(caminho.substring(PREFIXO_API.length()));
                Metodos.Caminho r = Metodos.API.get(rota);
                if (r == null) {
                    responder(ex, 404, erro("Caminho desconhecido: " + caminho));
                    return;
                }
                JsonObject params = corpo.isBlank() ? new JsonObject() : JsonParser.parseString(corpo).getAsJsonObject();
                responder(ex, 200, r.executar(this, params).toString());
            } else if (caminho.startsWith("/api/imagem-64/")) {
                responder(ex, 200, arquivoBase64("", decodificar(caminho.substring("/api/imagem-64/".length()))));
            } else if (caminho.startsWith("/storage/")) {
                responder(ex, 200, arquivoBase64Caminho(decodificar(caminho.substring("/storage/".length()))));
            } else if (caminho.startsWith("/cnpj/")) {
                JsonObject empresa = consultaCnpj(caminho.substring("/cnpj/".length()));
                if (empresa == null) responder(ex, 404, erro("CNPJ não encontrado"));
                else responder(ex, 200, empresa.toString());
            } else {
                responder(ex, 404, erro("Caminho desconhecido: " + caminho));
            }
        } catch (Exception e) {
            responder(ex, 500, erro(e.getClass().getSimpleName() + ": " + e.getMessage()));
        }
    }

    private void dataSnap(HttpExchange ex, String resto, String corpo) throws IOException {
        String[] partes = resto.split("/");
        String nome = decodificar(partes[0]);
        JsonArray params = new JsonArray();
        if (!corpo.isBlank()) {
            JsonElement e = JsonParser.parseString(corpo);
            if (e.isJsonObject() && e.getAsJsonObject().has("_parameters")) params = e.getAsJsonObject().getAsJsonArray("_parameters");
            else if (e.isJsonArray()) params = e.getAsJsonArray();
        }
        // GET-style calls carry their parameters in the path, as DataSnap REST allows.
        for (int i = 1; i < partes.length; i++) params.add(decodificar(partes[i]));
        Metodos.Metodo m = Metodos.DS.get(nome);
        if (m == null) {
            responder(ex, 500, erro("Método desconhecido: " + nome));
            return;
        }
        JsonElement valor = m.executar(this, params);
        JsonObject resposta = new JsonObject();
        JsonArray result = new JsonArray();
        result.add(valor);
        resposta.add("result", result);
        responder(ex, 200, resposta.toString());
    }

    private static void responder(HttpExchange ex, int status, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", texto.startsWith("{") || texto.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
        ex.close();
    }

    private static String erro(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o.toString();
    }

    private static String decodificar(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ listings

    /**
     * Rows of a table that pass the request's parameters, paged by limit/offset. Each parameter
     * names a field (its name in upper case, or what the route's aliases say) and an operator;
     * a row without that field is not filtered by it, and an empty value filters nothing.
     */
    synchronized List<JsonObject> listar(String tabela, JsonObject params, Map<String, String> aliases) {
        List<JsonObject> linhas = Metodos.VISOES.containsKey(tabela) ? Metodos.VISOES.get(tabela).apply(this) : new ArrayList<>(tabela(tabela));
        int limit = -1, offset = 0;
        for (Map.Entry<String, JsonElement> p : params.entrySet()) {
            String chave = p.getKey(), minuscula = chave.toLowerCase();
            if (minuscula.equals("limit")) { limit = (int) numero(p.getValue()); continue; }
            if (minuscula.equals("offset")) { offset = (int) numero(p.getValue()); continue; }
            String expr = aliases.getOrDefault(chave, aliases.getOrDefault(minuscula, chave.toUpperCase()));
            if (expr.equals("-") || p.getValue().isJsonNull() || p.getValue().isJsonObject()) continue;
            Matcher m = Pattern.compile("([A-Z0-9_]+)(>=|<=|>|<|=)?(.*)").matcher(expr);
            if (!m.matches()) continue;
            String campo = m.group(1), op = m.group(2) == null ? "=" : m.group(2), formato = m.group(3);
            List<String> valores = new ArrayList<>();
            if (p.getValue().isJsonArray()) for (JsonElement e : p.getValue().getAsJsonArray()) valores.add(texto(e));
            else valores.add(texto(p.getValue()));
            valores.removeIf(String::isEmpty);
            if (valores.isEmpty()) continue;
            linhas.removeIf(l -> !passa(l, campo, op, formato, valores));
        }
        int de = Math.min(Math.max(offset, 0), linhas.size());
        int ate = limit > 0 ? Math.min(de + limit, linhas.size()) : linhas.size();
        List<JsonObject> pagina = new ArrayList<>();
        for (JsonObject l : linhas.subList(de, ate)) {
            JsonObject c = l.deepCopy();
            c.remove("BUFFER"); // file contents are fetched by their own calls
            pagina.add(c);
        }
        return pagina;
    }

    private static boolean passa(JsonObject linha, String campo, String op, String formato, List<String> valores) {
        JsonElement v = linha.get(campo);
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return true;
        String atual = v.getAsString().trim();
        if (atual.isEmpty()) return true;
        if (op.equals("=")) {
            for (String valor : valores) if (iguais(atual, valor.trim())) return true;
            return false;
        }
        int cmp;
        if (!formato.isEmpty() || data(atual) != null) {
            LocalDate a = data(atual), b = formato.isEmpty() ? data(valores.get(0)) : dataFormato(valores.get(0), formato);
            if (a == null || b == null) return true;
            cmp = a.compareTo(b);
        } else {
            try {
                cmp = Double.compare(Double.parseDouble(atual), Double.parseDouble(valores.get(0)));
            } catch (NumberFormatException e) {
                cmp = atual.compareTo(valores.get(0));
            }
        }
        switch (op) {
            case ">=": return cmp >= 0;
            case "<=": return cmp <= 0;
            case ">": return cmp > 0;
            default: return cmp < 0;
        }
    }

    static boolean iguais(String a, String b) {
        if (a.equalsIgnoreCase(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static final Pattern DMY = Pattern.compile("(\\d{2})/(\\d{2})/(\\d{4}).*");
    private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2}).*");

    /** Reads the date part of dd/MM/yyyy[ hh:mm[:ss]] or yyyy-MM-dd[ hh:mm[:ss]] text. */
    static LocalDate data(String s) {
        try {
            Matcher m = DMY.matcher(s);
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            m = YMD.matcher(s);
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static LocalDate dataFormato(String s, String formato) {
        try {
            return LocalDate.parse(s.trim().substring(0, Math.min(s.trim().length(), formato.length())), DateTimeFormatter.ofPattern(formato));
        } catch (RuntimeException e) {
            return data(s);
        }
    }

    /**
     * DataSnap's typed rows: every field gets the suffix of its type (_TP_STR, _TP_INT, _TP_DOU,
     * _TP_DAT, _TP_DTM, _TP_TBL), nested tables included.
     */
    static JsonElement tipar(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(tipar(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            JsonElement v = c.getValue();
            String tipo;
            if (v.isJsonNull()) continue;
            if (v.isJsonArray()) tipo = "TBL";
            else if (v.isJsonObject()) tipo = "OBJ";
            else if (v.getAsJsonPrimitive().isBoolean()) tipo = "BOO";
            else if (v.getAsJsonPrimitive().isNumber()) tipo = v.getAsString().matches("-?\\d+") ? "INT" : "DOU";
            else if (data(v.getAsString()) != null && v.getAsString().length() <= 10) tipo = "DAT";
            else if (data(v.getAsString()) != null && v.getAsString().length() <= 19) tipo = "DTM";
            else tipo = "STR";
            o.add(c.getKey() + "_TP_" + tipo, tipar(v));
        }
        return o;
    }

    // ------------------------------------------------------------------ uploads

    /**
     * Stores a received row. A row whose match field equals a stored row's replaces that row's
     * fields; any other row is added under the next free code of the key field (numbers stay
     * numbers, text codes keep the width of the stored ones). Returns the stored row.
     */
    synchronized JsonObject gravar(String tabela, String chave, String busca, JsonObject linha) {
        for (Map.Entry<String, JsonElement> c : new ArrayList<>(linha.entrySet()))
            if (c.getValue().isJsonNull()) linha.addProperty(c.getKey(), "");
        List<JsonObject> linhas = tabela(tabela);
        if (chave == null) {
            linhas.add(linha);
            return linha;
        }
        String valorBusca = linha.has(busca) ? texto(linha.get(busca)) : "";
        if (!valorBusca.isEmpty()) for (JsonObject l : linhas) {
            if (l.has(busca) && iguais(texto(l.get(busca)), valorBusca)) {
                for (Map.Entry<String, JsonElement> c : linha.entrySet()) if (!c.getKey().equals(chave)) l.add(c.getKey(), c.getValue());
                return l;
            }
        }
        long maior = 0;
        int largura = 0;
        boolean numero = false;
        for (JsonObject l : linhas) {
            JsonElement k = l.get(chave);
            if (k == null || !k.isJsonPrimitive()) continue;
            try {
                maior = Math.max(maior, Long.parseLong(k.getAsString().trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            numero |= k.getAsJsonPrimitive().isNumber();
            largura = Math.max(largura, k.getAsString().trim().length());
        }
        if (numero) linha.addProperty(chave, maior + 1);
        else linha.addProperty(chave, String.format("%0" + Math.max(largura, 1) + "d", maior + 1));
        linhas.add(linha);
        return linha;
    }

    /** First stored row whose field equals the value, or null. */
    synchronized JsonObject procurar(String tabela, String campo, String valor) {
        for (JsonObject l : tabela(tabela)) if (l.has(campo) && iguais(texto(l.get(campo)), valor)) return l;
        return null;
    }

    // ------------------------------------------------------------------ files

    /** Files sent with SetArquivo are rows of the table arquivos: NOME, PATH, SIZE, BUFFER (base64). */
    synchronized String arquivoBase64(String pasta, String nome) {
        JsonObject a = arquivo(pasta, nome);
        return a == null ? "" : texto(a.get("BUFFER"));
    }

    /** The file of that name in that folder; an empty folder stands for any. */
    synchronized JsonObject arquivo(String pasta, String nome) {
        String p = limparPasta(pasta);
        for (JsonObject l : tabela("arquivos"))
            if (texto(l.get("NOME")).equals(nome) && (p.isEmpty() || limparPasta(texto(l.get("PATH"))).equals(p))) return l;
        return null;
    }

    /** "pasta/sub/arquivo" into the folder and the name. */
    String arquivoBase64Caminho(String caminho) {
        int i = caminho.lastIndexOf('/');
        return i < 0 ? arquivoBase64("", caminho) : arquivoBase64(caminho.substring(0, i), caminho.substring(i + 1));
    }

    private static String limparPasta(String p) {
        return p.replaceAll("^/+|/+$", "");
    }

    private JsonObject consultaCnpj(String digitos) {
        JsonObject o = procurar("consulta_cnpj", "cnpj", digitos.replaceAll("\\D", ""));
        return o == null ? null : o.deepCopy();
    }

    // ------------------------------------------------------------------ helpers

    static String texto(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double numero(JsonElement e) {
        try {
            return Double.parseDouble(texto(e).trim());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static JsonPrimitive hoje() {
        return new JsonPrimitive(LocalDate.now().format(DATA_BR));
    }

    static JsonPrimitive agora() {
        return new JsonPrimitive(LocalDateTime.now().format(DATA_HORA_BR));
    }
}
