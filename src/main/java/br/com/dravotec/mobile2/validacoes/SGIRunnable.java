package br.com.dravotec.mobile2.validacoes;

/**
 * Callback que recebe um valor: a resposta de um alerta, o retorno de uma tarefa ou de uma consulta.
 */
public interface SGIRunnable<T> {

    void run(T parametro);

    /**
     * Continuação sem valor.
     */
    default void run() {
        run(null);
    }
}
