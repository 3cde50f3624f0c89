/*
 * Holds the string keys for extras that activities pass to each other; sender and receiver must
 * use the same constant, since lookups compare the exact, case-sensitive text.
 */
package br.com.dravotec.mobile2.validacoes;

/**
 * Utilitario que facilita a transferencia de objetos via activities
 */
public class ActivityKeys {
    public static final String CRASH = "crash";
    public static final String VISITA = "visita";
    public static final String COD_CLI = "codCLi";
    public static final String EDITAR = "editar";
    public static final String NOVA_VISITA = "novaVisita";
    public static final String IMAGEM = "imagem";
    public static final String ID_VISITA = "idVisita";

    public static final String AGENDA = "agenda";
    public static final String ID_AGENDA = "idAgenda";

    public static final String DATA = "data";
}
