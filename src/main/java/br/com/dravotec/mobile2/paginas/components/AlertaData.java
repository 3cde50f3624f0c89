/*
 * Shows a modal date-entry dialog that is configured through chained setters and built in
 * exibeAlertaData when show() is called. A TextWatcher masks the field as dd/MM/yyyy, with
 * underscores standing for digits not yet typed. The confirm button parses and validates that
 * text. Every button dismisses the dialog before any callback runs: confirm passes the date to the
 * positive callback, the indeterminate button passes null to that same callback, and cancel passes
 * null to the negative one. Each dialog registers a code with Global when it is built and removes
 * it when dismissed.
 */
package br.com.dravotec.mobile2.paginas.components;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.SGIRunnable;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.Date;

import org.joda.time.LocalDate;

public class AlertaData {

    private Activity activity;

    public AlertaData(Activity activity, String pergunta) {
        this.activity = activity;
        this.pergunta = pergunta;
    }

    public Activity getActivity() {
        return activity;
    }

    private String pergunta;

    public String getPergunta() {
        if(pergunta==null) pergunta="";
        return pergunta;
    }

    /**
     * Receives the confirmed date, or null when the indeterminate button is pressed, so an
     * implementation must accept null.
     */
    private SGIRunnable<LocalDate> respostaPosivita;
    public SGIRunnable<LocalDate> getRespostaPosivita() {
        if(pergunta==null) pergunta="";
        return respostaPosivita;
    }
    public AlertaData setRespostaPosivita(SGIRunnable<LocalDate> respostaPosivita) {
        this.respostaPosivita = respostaPosivita;
        return this;
    }

    private SGIRunnable<LocalDate> respostaNegativa;
    public SGIRunnable<LocalDate> getRespostaNegativa() {
        return respostaNegativa;
    }
    public AlertaData setRespostaNegativa(SGIRunnable<LocalDate> respostaNegativa) {
        this.respostaNegativa = respostaNegativa;
        return this;
    }

    private String btnSim;
    public String getBtnSim() {
        if(btnSim==null) btnSim="Confirmar";
        return btnSim;
    }
    public AlertaData setBtnSim(String btnSim) {
        this.btnSim = btnSim;
        return this;
    }

    private String btnNao;
    public String getBtnNao() {
        if(btnNao==null) btnNao="Cancelar";
        return btnNao;
    }
    public AlertaData setBtnNao(String btnNao) {
        this.btnNao = btnNao;
        return this;
    }

    private LocalDate valorInput;
    public LocalDate getValorInput() {
        return valorInput;
    }
    public AlertaData setValorInput(LocalDate valorInput) {
        this.valorInput = valorInput;
        return this;
    }
    /**
     * A Date that ValidacaoUtils.isValidDate rejects clears any earlier value, so the field opens
     * empty instead of prefilled.
     */
    public AlertaData setValorInput(Date dataNascimento) {
        if(ValidacaoUtils.isValidDate(dataNascimento)) {
            this.valorInput = new LocalDate(dataNascimento);
        } else {
            this.valorInput = null;
        }
        return this;
    }

    private SGIRunnable<Dialog> onShowListener;

    public SGIRunnable<Dialog> getOnShowListener() {
        return onShowListener;
    }

    public AlertaData setOnShowListener(SGIRunnable<Dialog> onShowListener) {
        this.onShowListener = onShowListener;
        return this;
    }

    public void show() {
        // Defaults are applied here through the getters: a null question becomes empty text, and
        // null button labels become Confirmar and Cancelar.
        exibeAlertaData(getActivity(), getTextView(), getPergunta(), getRespostaPosivita(), getRespostaNegativa(), getBtnSim(), getBtnNao(), getValorInput(), getOnShowListener());
    }

    private static DatePickerDialog mDatePickerDialog;

    private static void dataPickerANDROID(final Activity activity, final TextView textView, Date data, final DialogInterface.OnDismissListener onDismissListener) {
    }

    private static Dialog exibeAlertaData(final Activity activity, final TextView textView, String pergunta, final SGIRunnable<LocalDate> respostaPosivita, final SGIRunnable<LocalDate> respostaNegativa, String btnSim, String btnNao, LocalDate valorInput, final SGIRunnable<Dialog> onShowListener){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alerta_data);

        // The back key and outside touches cannot close the dialog, so it closes through its
        // buttons. Each button calls dismiss and so reaches the listener that unregisters
        // codAlerta.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // This code stays registered with Global while the dialog is open; the dismiss listener
        // below removes the same value.
        final String codAlerta = ValidacaoUtils.codigoUnicoMD5();
        Global.getGlobal().addAlerta(codAlerta);

        final TextView alerta_texto = (TextView) dialog.findViewById(R.id.alerta_data_texto);
        final Button alerta_sim = (Button) dialog.findViewById(R.id.alerta_data_btn_sim);
        final Button alerta_nao = (Button) dialog.findViewById(R.id.alerta_data_btn_nao);
        final Button alerta_ind = (Button) dialog.findViewById(R.id.alerta_data_btn_ind);

        final EditText alerta_resposta = (EditText) dialog.findViewById(R.id.alerta_data_edit);
        alerta_resposta.setSelectAllOnFocus(true);

        alerta_texto.setText(pergunta);

        // On key-down, Enter runs the confirm handler and returns true, so the field does not also
        // handle the key.
        alerta_resposta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    alerta_sim.performClick();
                    return true;
                }
                return false;
            }
        });

        alerta_resposta.addTextChangedListener(new TextWatcher() {

            // current holds the last masked text. Comparing against it lets the setText call below
            // re-enter onTextChanged without formatting the text again.
            private String current = "";
            private String ddmmyyyy = "________";
            private java.util.Calendar cal = java.util.Calendar.getInstance();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // The pattern removes every non-digit and every dot, so the slashes and
                    // underscores of the mask disappear and only typed digits remain.
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    clean = Mascara.retiraLetras(clean);
                    String cleanC = Mascara.retiraLetras(current.replaceAll("[^\\d.]|\\.", ""));

                    int cl = clean.length();
                    // The cursor position in the masked text is one step per digit, plus one for
                    // each slash already passed after a full day or month pair. Five digits give
                    // 5+2=7, just after the fifth digit in 12/05/2___.
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }

                    // When the digits are the same as before, as after deleting a slash, the
                    // cursor moves back one place.
                    if (clean.equals(cleanC)) sel--;

                    if (clean.length() < 8){
                        // Short input is padded with underscores to eight characters: 123 becomes
                        // 123_____ and shows as 12/3_/____.
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }else{
                        int day  = Integer.parseInt(clean.substring(0,2));
                        int mon  = Integer.parseInt(clean.substring(2,4));
                        int year = Integer.parseInt(clean.substring(4,8));

                        // With eight or more digits the date is clamped: the month to 1..12, the
                        // year to 1900..2100, and the day to the last day of that month. For
                        // example, 31022023 becomes 28/02/2023.
                        if(mon < 1) mon = 1;
                        else if(mon > 12) mon = 12;
                        // The day is set to 1 before the month so that a current day such as the
                        // 31st cannot make Calendar roll into the following month.
                        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
                        cal.set(java.util.Calendar.MONTH, mon-1);

                        if(year < 1900) year = 1900;
                        else if(year > 2100) year = 2100;

                        cal.set(java.util.Calendar.YEAR, year);
                        day = (day > cal.getActualMaximum(java.util.Calendar.DATE))? cal.getActualMaximum(java.util.Calendar.DATE):day;
                        clean = String.format("%02d%02d%02d",day, mon, year);
                    }

                    // Only the first eight digits reach the masked text, so extra typed digits are
                    // dropped.
                    clean = String.format("%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    current = clean;
                    alerta_resposta.setText(current);
                    // The selection is kept between 0 and the text length, since sel can pass the
                    // end when more than eight digits were typed.
                    alerta_resposta.setSelection(sel < current.length() ? sel : current.length());
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        if(valorInput != null) {
            // The prefill happens after the watcher is attached, so the formatted date also passes
            // through the mask and its clamping.
            alerta_resposta.setText(ValidacaoUtils.converterDateEmString(valorInput.toDate(), "dd/MM/yyyy"));
        }

        alerta_sim.setText(btnSim);
        alerta_nao.setText(btnNao);

        final EditText campoResposta = alerta_resposta;

        alerta_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text here is in masked form, so a missing part arrives as underscores, as in
                // 12/05/24__. Those underscores are removed below, leaving year 24, which becomes
                // 2024.
                String dataA = campoResposta.getText().toString().trim();
                //validar data
                String[] arrData = dataA.split("/");
                if(arrData.length!=3) {
                    ValidacaoUtils.exibeAlerta(activity, "Data inválida!");
                    return;
                }

                int dia;
                int mes;
                int ano;
                try {
                    dia = Integer.parseInt(arrData[0].replace("_", ""));
                    mes = Integer.parseInt(arrData[1].replace("_", ""));
                    ano = Integer.parseInt(arrData[2].replace("_", ""));
                } catch (NumberFormatException e) {
                    // campo incompleto (só "_" em alguma parte)
                    ValidacaoUtils.exibeAlerta(activity, "Data inválida!");
                    return;
                }

                int anoConvertido = ano;

                // A year of fewer than four digits is taken as short and gets 2000 added, so 24
                // becomes 2024. A four-digit year, typed or prefilled, is kept as it is.
                if (ano < 1000) {
                    anoConvertido = 2000 + ano;
                }
                // Day and month are zero-padded before conversion, so 1/5/2024 becomes 01/05/2024.
                dataA = ValidacaoUtils.lPad(""+dia, 2, "0") + "/" + ValidacaoUtils.lPad(""+mes, 2, "0") + "/" + anoConvertido;
                LocalDate dataLocal = new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(dataA));

                // Validation runs on the converted date after the short-year rule; a failure shows
                // the alert and keeps the dialog open.
                if( !ValidacaoUtils.isValidDate(dataLocal) ) {
                    ValidacaoUtils.exibeAlerta(activity, "Data inválida!");
                    return;
                }

                // A short year still below 2010 after parsing gets another 2000 added, and the
                // date is rebuilt from the new text.
                if( ano < 1000 && dataLocal.getYear() < 2010 ) {
                    dataA = ValidacaoUtils.converterDateEmString(dataLocal.toDate(), "dd/MM/") + (dataLocal.getYear()+2000);
                    dataLocal = new LocalDate(ValidacaoUtils.converterStringEmDateSemHora(dataA));
                }

                // Dismiss runs first, which unregisters codAlerta. The optional textView then gets
                // the date in ValidacaoUtils' default format, and the positive callback receives
                // the same LocalDate.
                dialog.dismiss();
                if( textView != null) textView.setText( ValidacaoUtils.converterDateEmString(dataLocal.toDate()) );
                if( respostaPosivita != null ) respostaPosivita.run(dataLocal);
            }
        });
        alerta_nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if( respostaNegativa != null ) respostaNegativa.run(null);
            }
        });
        alerta_ind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The indeterminate button reuses the positive callback with a null date and
                // writes Indeterminado into the optional textView.
                if( textView != null) textView.setText( "Indeterminado" );
                if( respostaPosivita != null ) respostaPosivita.run(null);
            }
        });

        //ao exibir, foca o campo e abre o teclado
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus, the keyboard and the caller's onShowListener run in that order, 200 ms
                // after the dialog is shown, through a Handler on the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        campoResposta.requestFocus();
                        App.mostrarTeclado(dialog.getContext(), campoResposta);
                        if(onShowListener != null) {
                            onShowListener.run(dialog);
                        }
                    }
                }, 200); //200ms
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Global.getGlobal().removerAlerta(codAlerta);
            }
        });
        dialog.show();
        // The size is applied after show, once the dialog window exists.
        ValidacaoUtils.configuraTamanhoDialog(activity, dialog);
        return dialog;
    }

    /**
     * Optional view that receives the chosen date text or Indeterminado; it is left untouched when
     * the negative button is pressed.
     */
    private TextView textView;
    public TextView getTextView() {
        return textView;
    }
    public AlertaData setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }
}
