package br.com.dravotec.mobile2.paginas;

import android.content.Intent;

/**
 * Telas que abrem o teclado numérico do aplicativo (ValidacaoUtils.tecladoNumerico) e recebem o valor digitado.
 */
public interface IUseTecladoNumerico {

    void onTecladoResult(int requestCode, int resultCode, Intent data);
}
