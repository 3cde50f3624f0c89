// Stand-in for the DataSnap REST client (com.embarcadero.javaandroid), written for this project.
// Base64 of a text's UTF-8 bytes, on one line, standard alphabet with padding.
package com.embarcadero.javaandroid;

import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String encode(String texto) {
        return java.util.Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }
}
