// Stand-in written for this project for the br.gov.sintegra.ie library (not served here): only what
// the app calls. It hands the check on to caelum-stella-core's state-registration (IE) validators.
package br.gov.sintegra.ie;

import br.com.caelum.stella.validation.Validator;

public class InscricaoEstadual {

    private final Validator<String> validador;

    InscricaoEstadual(Validator<String> validador) {
        this.validador = validador;
    }

    /** True when the IE, with or without its mask (dots, dashes, slashes), passes the state's rule. */
    public boolean validar(String ie) {
        if (ie == null) {
            return false;
        }
        String semMascara = ie.toUpperCase().replaceAll("[^0-9A-Z]", "");
        return !semMascara.isEmpty() && validador.invalidMessagesFor(semMascara).isEmpty();
    }
}
