package br.com.dravotec.mobile2.beans;

/**
 * A text pair: key is what is shown, value what is kept (also used for progress messages, where
 * value is the count).
 */
public class KeyValue {

    public String key;
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
