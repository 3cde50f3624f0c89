// Stand-in for the DataSnap REST client (com.embarcadero.javaandroid), written for this project.
// A JSON object, kept as a Gson JsonObject. has() is true for a key present with a JSON null;
// getString, get and getJSONArray give null for a missing key or a JSON null; getInt, getDouble
// and getBoolean need a value and throw otherwise. Numbers given as text are read as numbers.
package com.embarcadero.javaandroid;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class TJSONObject {

    final JsonObject valor;

    public TJSONObject() {
        this(new JsonObject());
    }

    TJSONObject(JsonObject valor) {
        this.valor = valor;
    }

    static JsonElement elemento(TJSONObject objeto) {
        return objeto == null ? JsonNull.INSTANCE : objeto.valor;
    }

    public void addPairs(String nome, String texto) {
        valor.add(nome, texto == null ? JsonNull.INSTANCE : new JsonPrimitive(texto));
    }

    public void addPairs(String nome, int numero) {
        valor.addProperty(nome, numero);
    }

    public void addPairs(String nome, double numero) {
        valor.addProperty(nome, numero);
    }

    public void addPairs(String nome, boolean logico) {
        valor.addProperty(nome, logico);
    }

    public void addPairs(String nome, TJSONArray lista) {
        valor.add(nome, lista == null ? JsonNull.INSTANCE : lista.valor);
    }

    public boolean has(String nome) {
        return valor.has(nome);
    }

    /** The value as String, Number, Boolean, TJSONObject or TJSONArray; null when missing or JSON null. */
    public Object get(String nome) {
        JsonElement elemento = valor.get(nome);
        if (elemento == null || elemento.isJsonNull()) return null;
        if (elemento.isJsonObject()) return new TJSONObject(elemento.getAsJsonObject());
        if (elemento.isJsonArray()) return new TJSONArray(elemento.getAsJsonArray());
        JsonPrimitive primitivo = elemento.getAsJsonPrimitive();
        if (primitivo.isBoolean()) return primitivo.getAsBoolean();
        if (primitivo.isNumber()) return primitivo.getAsNumber();
        return primitivo.getAsString();
    }

    public String getString(String nome) {
        JsonElement elemento = valor.get(nome);
        if (elemento == null || elemento.isJsonNull()) return null;
        return elemento.isJsonPrimitive() ? elemento.getAsString() : elemento.toString();
    }

    public Integer getInt(String nome) {
        return primitivo(nome).getAsInt();
    }

    public Double getDouble(String nome) {
        return primitivo(nome).getAsDouble();
    }

    public boolean getBoolean(String nome) {
        return primitivo(nome).getAsBoolean();
    }

    public TJSONArray getJSONArray(String nome) {
        JsonElement elemento = valor.get(nome);
        return elemento != null && elemento.isJsonArray() ? new TJSONArray(elemento.getAsJsonArray()) : null;
    }

    private JsonPrimitive primitivo(String nome) {
        JsonElement elemento = valor.get(nome);
        if (elemento == null || !elemento.isJsonPrimitive()) {
            throw new IllegalStateException("JSON sem valor para " + nome);
        }
        return elemento.getAsJsonPrimitive();
    }

    @Override
    public String toString() {
        return valor.toString();
    }
}
