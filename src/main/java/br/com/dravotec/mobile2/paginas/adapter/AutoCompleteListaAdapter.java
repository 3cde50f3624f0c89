/*
 * Adapter for an auto-complete field over BaseModel items; each row shows an item's key and value,
 * and the list is filtered by the typed text. The full set is copied into tempItems once at
 * construction, and the filter searches only that copy. publishResults then clears and refills the
 * adapter's backing list, which is the caller's list that getView reads through itens. In spinner
 * mode every query returns the whole set; otherwise items matching on key or value are kept, up to
 * limite. Picking a suggestion writes its value, upper-cased, into the text field.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.BaseModel;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class AutoCompleteListaAdapter<T extends BaseModel> extends ArrayAdapter<T> {

    private Context contexto;
    /**
     * The caller's list, also handed to ArrayAdapter as its backing list, so clear() and add() in
     * publishResults change it and getView sees the filtered rows.
     */
    private ArrayList<T> itens;
    /**
     * Snapshot of all items taken at construction; filtering reads only this copy, so items later
     * added to the caller's list are not searched.
     */
    private ArrayList<T> tempItems;
    private ArrayList<T> suggestions;
    private boolean asSpinner;
    /**
     * Row layout inflated by getView; the ArrayAdapter superclass always receives
     * R.layout.item_auto_complete, whatever this field holds.
     */
    private int layout;
    /**
     * Maximum number of matches collected per query; the shorter constructors pass 99999999.
     */
    private int limite;
    private boolean showKey = true;

    public class ViewHolder{
        TextView tvKey;
        TextView tvValor;

        TextView tvTraco;

        ImageView ivChecked;
        ImageView ivBlocked;

        /**
         * Looks up the five child views once per inflated row; the chosen layout needs all these
         * ids, because getView sets text or visibility on each of them.
         */
        public ViewHolder(View linha){
            tvKey   = linha.findViewById(R.id.tv_item_auto_complete_id);
            tvValor = linha.findViewById(R.id.tv_item_auto_complete_valor);
            tvTraco = linha.findViewById(R.id.tv_item_auto_complete_traco);
            ivChecked  = linha.findViewById(R.id.iv_item_auto_complete_checked);
            ivBlocked  = linha.findViewById(R.id.iv_item_auto_complete_block);
        }
    }

    public AutoCompleteListaAdapter(Context context, ArrayList<T> itens) {
        super(context, R.layout.item_auto_complete, itens);
        inicializaValores(context, itens, false, 99999999, R.layout.item_auto_complete, true);
    }

    public AutoCompleteListaAdapter(Context context, ArrayList<T> itens, boolean asSpinner) {
        super(context, R.layout.item_auto_complete, itens);
        inicializaValores(context, itens, asSpinner, 99999999, R.layout.item_auto_complete, true);
    }

    public AutoCompleteListaAdapter(Context context, ArrayList<T> itens, boolean asSpinner, int limite) {
        super(context, R.layout.item_auto_complete, itens);
        inicializaValores(context, itens, asSpinner, limite, R.layout.item_auto_complete, true);
    }

    public AutoCompleteListaAdapter(Context context, ArrayList<T> itens, boolean asSpinner, int limite, int layout) {
        super(context, R.layout.item_auto_complete, itens);
        inicializaValores(context, itens, asSpinner, limite, layout, true);
    }

    public AutoCompleteListaAdapter(Context context, ArrayList<T> itens, boolean asSpinner, int limite, int layout, boolean showKey) {
        super(context, R.layout.item_auto_complete, itens);
        inicializaValores(context, itens, asSpinner, limite, layout, showKey);
    }

    /**
     * Shared by all constructors; tempItems and suggestions stay null until this runs, and the
     * filter depends on both.
     */
    private void inicializaValores(Context context, ArrayList<T> itens, boolean asSpinner, int limite, int layout, boolean showKey){
        this.contexto = context;
        this.itens = itens;
        this.limite = limite;
        this.tempItems = new ArrayList<>(this.itens);
        this.suggestions = new ArrayList<>();
        this.layout = layout;
        this.asSpinner = asSpinner;
        this.showKey = showKey;
    }

    public boolean isShowKey() {
        return showKey;
    }

    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = mInflater.inflate(layout, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Reads from itens, the list publishResults refills, so each position follows the current
        // filtered content.
        BaseModel item = itens.get(position);
        if ( item != null ) {
            holder.tvKey.setText( item.getKey() );
            holder.tvValor.setText( item.getValor() );

            // getCor is used as a color resource id; when it is null, both key and value fall back
            // to gray, so a recycled row does not keep a previous item's color.
            if (item.getCor() != null) {
                holder.tvKey.setTextColor(ContextCompat.getColor(contexto, item.getCor()));
                holder.tvValor.setTextColor(ContextCompat.getColor(contexto, item.getCor()));
            } else {
                holder.tvKey.setTextColor(ContextCompat.getColor(contexto, R.color.gray));
                holder.tvValor.setTextColor(ContextCompat.getColor(contexto, R.color.gray));
            }

            if(item.isShowBlockIcon()){
                holder.ivBlocked.setVisibility(View.VISIBLE);
            }else{
                holder.ivBlocked.setVisibility(View.GONE);
            }
            
            // The dash between key and value follows the key's visibility, so with showKey false
            // only the value remains.
            if(isShowKey()){
            	holder.tvKey.setVisibility(View.VISIBLE);
            	holder.tvTraco.setVisibility(View.VISIBLE);
            }else{
            	holder.tvKey.setVisibility(View.GONE);
            	holder.tvTraco.setVisibility(View.GONE);
            }

            // The check icon is hidden on every bind.
            holder.ivChecked.setVisibility(View.GONE);
        }

        return  convertView;
    }

    Filter nameFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            T temItem = ((T)resultValue);
            String str = temItem.getValor().toUpperCase();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A null constraint yields an empty FilterResults with count 0, which publishResults
            // ignores, leaving the shown list as it was.
            if(constraint != null) {
                suggestions = new ArrayList<>();

                // The query is upper-cased and passed through retiraAcentos; checkSearch treats
                // key and value the same way, so letter case does not affect matching.
                String constraintSemacento = ValidacaoUtils.retiraAcentos(constraint.toString().toUpperCase());

                if(asSpinner)
                    // copia para que a proxima busca nao altere a lista original
                    suggestions = new ArrayList<>(tempItems);
                else {
                    // Stops at the first limite matches in tempItems order; with limite 3 and ten
                    // matching items, only the first three are offered.
                    for (int i = 0; i < tempItems.size() && suggestions.size() < limite; i++) {
                        if (checkSearch(constraintSemacento, tempItems.get(i)))
                            suggestions.add(tempItems.get(i));
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<T> filterList  = (ArrayList<T>) results.values;
            // With no matches the count is 0 and the list is left unchanged, so the previous
            // suggestions stay on screen.
            if(results != null && results.count > 0) {
                clear();
                for(T temItem : filterList) {
                    add( temItem );
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * True when the prepared query is a substring of the normalized key or the normalized value;
     * both key and value must be non-null.
     */
    public boolean checkSearch(String temp, T item){
		String  textKey = ValidacaoUtils.retiraAcentos(item.getKey().toUpperCase());
		String textValor = ValidacaoUtils.retiraAcentos(item.getValor().toUpperCase());
		
		return  (textKey.contains(temp) || textValor.contains(temp));
	}

    /**
     * Returns the live list that each filtering pass replaces.
     */
    public ArrayList<T> getSuggestions() {
        return suggestions;
    }

    /**
     * Affects only rows bound after the change; rows already on screen keep their state until the
     * adapter redraws them.
     */
    public void setShowKey(boolean showKey) {
        this.showKey = showKey;
    }
}
