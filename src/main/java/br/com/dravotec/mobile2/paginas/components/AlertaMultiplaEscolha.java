/*
 * Shows a multi-choice dialog over AutoCompleteItem entries and returns the checked ones through
 * OnConfirm. setItens must run before show. It builds the label array and a parallel boolean array
 * of initial checks. That boolean array then holds the live selection: the checkbox listener
 * writes into it and the confirm button reads it. Confirming with nothing checked reopens the
 * dialog unless permiteNenhumaEscolha is set. Each show() registers a random code with Global,
 * which is removed when that dialog is dismissed.
 */
package br.com.dravotec.mobile2.paginas.components;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class AlertaMultiplaEscolha {

    private Activity activity;

    public AlertaMultiplaEscolha(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    private String titulo;
    public String getTitulo() {
        return titulo;
    }
    public AlertaMultiplaEscolha setTitulo(String titulo) {
        this.titulo = titulo;
        return this;
    }

    private OnConfirm onConfirm;
    public OnConfirm getOnConfirm() {
        return onConfirm;
    }
    public AlertaMultiplaEscolha setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    private ArrayList<AutoCompleteItem> itens;

    public ArrayList<AutoCompleteItem> getItens() {
        return itens;
    }

    /**
     * An item starts checked when any entry of selecionadosAtuais has an equal valor, and the
     * shown label is each item's valor. Neither list may be null.
     */
    public AlertaMultiplaEscolha setItens(ArrayList<AutoCompleteItem> itens, ArrayList<AutoCompleteItem> selecionadosAtuais) {
        this.itens = itens;

        arrItens = new CharSequence[itens.size()];
        arrSelecionados = new boolean[itens.size()];

        //faz a carga

        for(int i=0; i<itens.size(); i++) {
            AutoCompleteItem item = itens.get(i);
            arrItens[i] = item.valor;

            //está presente?
            boolean selecionado = false;
            // This is a linear search per item, so the cost grows with the item count times the
            // selected count. Items that share a valor are all checked.
            for(AutoCompleteItem itemSelecionado: selecionadosAtuais) {
                if(itemSelecionado.valor.equals(item.valor)) {
                    selecionado = true;
                    break;
                }
            }

            getArrSelecionados()[i] = selecionado;
        }

        return this;
    }

    //permite nenhuma escolha
    private boolean permiteNenhumaEscolha;
    public boolean getPermiteNenhumaEscolha() {
        return permiteNenhumaEscolha;
    }
    public AlertaMultiplaEscolha setPermiteNenhumaEscolha(boolean permiteNenhumaEscolha) {
        this.permiteNenhumaEscolha = permiteNenhumaEscolha;
        return this;
    }

    private CharSequence[] arrItens;
    public CharSequence[] getArrItens() {
        return arrItens;
    }

    private boolean[] arrSelecionados;
    public boolean[] getArrSelecionados() {
        return arrSelecionados;
    }

    private AlertDialog dialog;

    public AlertDialog getDialog() {
        return dialog;
    }

    public AlertDialog show() {
        final String codAlerta = ValidacaoUtils.random();
        Global.getGlobal().addAlerta(codAlerta);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitulo());

        builder.setMultiChoiceItems(getArrItens(), getArrSelecionados(), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Keeps the shared array in step with the checkboxes, so the confirm handler and
                // any reopened dialog see the current choices.
                getArrSelecionados()[which] = isChecked;
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nenhuma ação, basta o sistema remover o diálogo da tela
            }
        });

        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<AutoCompleteItem> list = new ArrayList<>();
                // Selected items are returned in itens order, found by index through the parallel
                // array.
                for(int indice=0; indice < getArrSelecionados().length; indice++) {
                    if(getArrSelecionados()[indice] == true) {
                        list.add(itens.get(indice));
                    }
                }

                // With nothing chosen and no empty choice allowed, a warning is shown and show()
                // builds a fresh dialog from the same arrays, now all unchecked, with its own
                // Global code. The dialog being confirmed still closes, as AlertDialog buttons do.
                if(list.size()==0 && !permiteNenhumaEscolha) {
                    ValidacaoUtils.exibeAlerta(getActivity(), "Selecione ao menos 1 item!");
                    show();
                    return;
                }

                if( getOnConfirm() != null ) {
                    getOnConfirm().onConfirm(list);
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
        public void onConfirm(ArrayList<AutoCompleteItem> selecionados);
    }
}
