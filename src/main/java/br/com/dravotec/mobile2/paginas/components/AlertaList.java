/*
 * Shows a single-choice list of AutoCompleteItem entries and reports the result through OnConfirm,
 * for a tapped item, or OnCancel, for the Cancelar button. The title, items, callbacks and showKey
 * are set before show(), which wraps the items in an AutoCompleteListaAdapter inside an
 * AlertDialog. show() registers a random code with Global, and its dismiss listener removes that
 * code. The built dialog is kept for getDialog().
 */
package br.com.dravotec.mobile2.paginas.components;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.paginas.adapter.AutoCompleteListaAdapter;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class AlertaList {

    private Activity activity;

    public AlertaList(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    private String titulo;
    public String getTitulo() {
        return titulo;
    }
    public AlertaList setTitulo(String titulo) {
        this.titulo = titulo;
        return this;
    }

    private OnConfirm onConfirm;
    public OnConfirm getOnConfirm() {
        return onConfirm;
    }
    public AlertaList setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    private OnCancel onCancel;
    public OnCancel getOnCancel() {
        return onCancel;
    }
    public AlertaList setOnCancel(OnCancel onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    private ArrayList<AutoCompleteItem> itens;
    public ArrayList<AutoCompleteItem> getItens() {
        return itens;
    }
    public AlertaList setItens(ArrayList<AutoCompleteItem> itens) {
        this.itens = itens;
        return this;
    }

    private boolean showKey = false;

    private AlertDialog dialog;

    public AlertDialog getDialog() {
        return dialog;
    }

    public boolean isShowKey() {
        return showKey;
    }

    public void setShowKey(boolean showKey) {
        this.showKey = showKey;
    }

    public AlertDialog show() {
        final String codAlerta = ValidacaoUtils.random();
        Global.getGlobal().addAlerta(codAlerta);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitulo());

        AutoCompleteListaAdapter<AutoCompleteItem> arrayAdapter = new AutoCompleteListaAdapter<AutoCompleteItem>(getActivity(), new ArrayList<AutoCompleteItem>());
        arrayAdapter.setShowKey(isShowKey());

        // itens must be set before show. The adapter receives the items in list order, so a tapped
        // position indexes straight back into getItens().
        for(AutoCompleteItem itemx: getItens()) {
            arrayAdapter.add(itemx);
        }

        // OnCancel runs only for this button. Closing with the back key still dismisses the dialog
        // and unregisters the code, but calls no callback.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(getOnCancel() != null) {
                    getOnCancel().onCancel();
                }
            }
        });

        // Tapping a row passes getItens().get(which) to OnConfirm. AlertDialog closes itself after
        // an adapter item is clicked, which runs the dismiss listener.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(getOnConfirm()!=null) {
                    getOnConfirm().onConfirm( getItens().get(which) );
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Global.getGlobal().removerAlerta(codAlerta);
            }
        });

        dialog = builder.show();
        return dialog;
    }

    public interface OnConfirm {
        public void onConfirm(AutoCompleteItem item);
    }

    public interface OnCancel {
        public void onCancel();
    }
}
