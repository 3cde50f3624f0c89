// Stand-in for the DataSnap REST client (com.embarcadero.javaandroid), written for this project.
// A JSON array, kept as a Gson JsonArray.
package com.embarcadero.javaandroid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class TJSONArray {

    final JsonArray valor;

    public TJSONArray() {
        this(new JsonArray());
    }

    TJSONArray(JsonArray valor) {
        this.valor = valor;
    }

    public int size() {
        return valor.size();
    }

    public void add(TJSONObject objeto) {
        valor.add(TJSONObject.elemento(objeto));
    }

    public void add(String texto) {
        valor.add(texto);
    }

    /** The object at index; null when that element is not an object (JSON null included). */
    public TJSONObject getAsJsonObject(int index) {
        JsonElement elemento = valor.get(index);
        return elemento.isJsonObject() ? new TJSONObject(elemento.getAsJsonObject()) : null;
    }

    @Override
    public String toString() {
        return valor.toString();
    }
}
