// Stand-in written for this project for the br.gov.sintegra.ie library (not served here): only what
// the app calls. Maps a UF (two letters) to caelum-stella-core's IE validator for that state.
package br.gov.sintegra.ie;

import br.com.caelum.stella.SimpleMessageProducer;
import br.com.caelum.stella.type.Estado;

public final class InscricaoEstadualFactory {

    private InscricaoEstadualFactory() {
    }

    /** The IE checker of the given UF, or null when the text names no state. */
    public static InscricaoEstadual getInstance(String uf) {
        if (uf == null) {
            return null;
        }
        Estado estado;
        try {
            estado = Estado.valueOf(uf.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new InscricaoEstadual(estado.getIEValidator(new SimpleMessageProducer(), false));
    }
}
