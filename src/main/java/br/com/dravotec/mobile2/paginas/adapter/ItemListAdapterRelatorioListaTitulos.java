/*
 * Binds ContasReceber beans to rows of the shared titles layout. Unlike the JSON-based receivable
 * adapter, the second amount line and the carga line depend on global state read at bind time:
 * Global.getGlobal().recebimentoLiberado() and the company's TX_JUROS. getView recycles views
 * through a ViewHolder kept in the tag. It then chooses one of three displays for each row.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemListAdapterRelatorioListaTitulos extends BaseAdapter {
    private Context context;
    private ArrayList<ContasReceber> contasRecebers;
    /**
     * Reassigned on every bind, so it points only at the holder of the row being filled or the
     * last one filled.
     */
    ViewHolder holder; 

    public ItemListAdapterRelatorioListaTitulos(Context mContext, ArrayList<ContasReceber> contasRecebers)
    {
        this.contasRecebers = contasRecebers;
        context = mContext; 
    }
    public int getCount()  {
        return contasRecebers.size();
    } 
    
    public ContasReceber getItem(int position)  {
        return contasRecebers.get(position);
    } 
    
    public long getItemId(int position)  {
        // The position is used as the id, so ids do not follow items across list changes.
        return position;
    } 
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation and widget lookups happen only for a fresh view; a recycled view returns its
        // holder through getTag.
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
        
        ContasReceber cr = contasRecebers.get(position);
        if (cr != null) { 
            
	        // The client name is read from the bean's nested client object, so getCliente() must
	        // return one for this row.
	        holder.nomeCli.setText(cr.getCliente().getNOME_CLI());
	        holder.cdContRc.setText(cr.getCD_CONT_RC());
            holder.data.setText("Venc.: " + ValidacaoUtils.converterDateEmString(cr.getDATA_VENC()));
            holder.total.setText(NumberFormat.getCurrencyInstance().format(cr.getVALOR()));

	        // The global flag is read again on every bind, so a change takes effect for rows drawn
	        // afterwards. In this branch the second line shows the amount still to receive, and
	        // the carga line shows the amount received on the load.
	        if (Global.getGlobal().recebimentoLiberado())    {
		        holder.total_juros.setText("Pendente: " + NumberFormat.getCurrencyInstance().format(cr.getaReceber()));
		        holder.total_carga.setVisibility(View.VISIBLE);
		        holder.total_carga.setText("R. Carga: " + NumberFormat.getCurrencyInstance().format(cr.getRecebidoCarga()));
	        } else if (Global.getGlobal().getEmpresa().getTX_JUROS() != null){
                // The value plus interest is computed from the company rate: VALOR 100.00 with
                // TX_JUROS 2 gives 100 × (2 / 100 + 1) = 102.00.
                holder.total_juros.setText("C/ juros: " + NumberFormat.getCurrencyInstance().format(cr.getVALOR().doubleValue() * (Global.getGlobal().getEmpresa().getTX_JUROS().doubleValue() / 100.0 + 1.0)));
		        // Every branch sets the carga line's visibility, because a recycled view may come
		        // from a row that was bound while a different branch applied.
		        holder.total_carga.setVisibility(View.GONE);
            }
	        else {
		        // With neither release nor a rate, the second line repeats the plain VALOR with no
		        // label.
		        holder.total_juros.setText(NumberFormat.getCurrencyInstance().format(cr.getVALOR()));
		        holder.total_carga.setVisibility(View.GONE);
	        }
            
            // The title code and billing type are set last and are the same in all three branches.
            holder.cod.setText(cr.getCOD_FAT()); 
            holder.tipoPagamento.setText(cr.getTIPO_FAT());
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
