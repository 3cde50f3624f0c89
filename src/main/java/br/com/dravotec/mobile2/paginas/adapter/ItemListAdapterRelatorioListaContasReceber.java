/*
 * Binds a TJSONArray of receivable titles to rows of the shared titles layout for a ListView.
 * getItem and getView both read the element at the same index with getAsJsonObject. Views are
 * recycled through a ViewHolder kept in the tag and filled by key. Each row shows client, title
 * code, due date, value, the amount still pending and a paid/open status line.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.text.NumberFormat;

public class ItemListAdapterRelatorioListaContasReceber extends BaseAdapter {
    private Context context;
    private TJSONArray contasRecebers;
    /**
     * Reassigned on every getView call and refers only to the holder of the row currently being
     * bound.
     */
    ViewHolder holder; 

    public ItemListAdapterRelatorioListaContasReceber(Context mContext, TJSONArray contasRecebers)
    {
        this.contasRecebers = contasRecebers;
        context = mContext; 
    }
    public int getCount()  {
        // The size is cast because BaseAdapter's count must be an int.
        return (int)contasRecebers.size();
    } 
    
    public TJSONObject getItem(int position)  {
        return contasRecebers.getAsJsonObject(position);
    } 
    
    /**
     * Ids are positions, so they are not stable if the array changes.
     */
    public long getItemId(int position)  {
        return position;
    } 

	public View getView(int position, View convertView, ViewGroup parent)
    {
        final LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated and its widgets looked up only for a fresh view. setTag lets a
        // later reuse of this view skip those lookups.
        if (convertView == null)  {
            convertView = mInflater.inflate(R.layout.item_listview_lista_relatorio_titulos, null);  
            
            holder = new ViewHolder();
            holder.cod = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_cod);
            holder.nomeCli = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_nome);
            holder.data = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_data);
            holder.total = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_total);
            holder.total_juros = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_total_juros);
            holder.total_carga = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_recebido_carga);
            holder.tipoPagamento = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_tipo_pagamento);
            holder.cdContRc = (TextView) convertView.findViewById(R.id.tv_relatorio_titulos_item_cd_cont_rc);
            
            convertView.setTag(holder); 
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        TJSONObject cr = contasRecebers.getAsJsonObject(position);
        if (cr != null) { 
            
	        // NOME_CLI and CD_CONT_RC here take the places that NM_FAVOREC and CD_CONT_PG fill in
	        // the payables adapter.
	        holder.nomeCli.setText(cr.getString("NOME_CLI"));
	        holder.cdContRc.setText(cr.getString("CD_CONT_RC"));
            // The due date goes from text to Date and back through ValidacaoUtils, so it shows in
            // that helper's format.
            holder.data.setText("Venc.: " + ValidacaoUtils.converterDateEmString(ValidacaoUtils.converterStringEmDate(cr.getString("DATA_VENC"))));
            holder.total.setText(NumberFormat.getCurrencyInstance().format(cr.getDouble("VALOR")));
            // The second amount line shows VL_ARECEBER with a "Pendente: " prefix, formatted as
            // currency in the device's default locale.
            holder.total_juros.setText("Pendente: " + NumberFormat.getCurrencyInstance().format(cr.getDouble("VL_ARECEBER")));
            // Only the status string "1" is treated as paid and shown in green. Any other value is
            // shown as open in red.
            if (cr.getString("ST_TITULO").equals("1"))  {
                holder.total_carga.setText("Pago");
				holder.total_carga.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            } else  {
                holder.total_carga.setText("Em aberto");
				holder.total_carga.setTextColor(ContextCompat.getColor(context, R.color.vermelho_logo));
            }
            // Forced visible on each bind, so the status line always shows whatever visibility the
            // view had.
            holder.total_carga.setVisibility(View.VISIBLE);
            holder.cod.setText(cr.getString("COD_FAT")); 
            holder.tipoPagamento.setText(cr.getString("TIPO_FAT"));
        }
        return convertView;
    }
    
    public class ViewHolder { 
        TextView nomeCli;
        TextView data;
        TextView cod;
        TextView total; 
        TextView total_juros; 
        TextView total_carga;
        TextView tipoPagamento;
        TextView cdContRc;
    }

}
