// Stand-in for the DataSnap REST client (com.embarcadero.javaandroid), written for this project.
// Holds the failure of a server call: the server's error message, the HTTP reason phrase
// (e.g. "Forbidden") or the I/O error text.
package com.embarcadero.javaandroid;

public class DBXException extends Exception {

    private static final long serialVersionUID = 1L;

    public DBXException(String message) {
        super(message);
    }

    public DBXException(String message, Throwable cause) {
        super(message, cause);
    }
}
