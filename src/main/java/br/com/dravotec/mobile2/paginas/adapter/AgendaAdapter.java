/*
 * Binds a list of Agenda entries to list rows, reusing each inflated item layout through a
 * ViewHolder kept in the view tag. For each row, getView looks up the linked client to show its
 * fantasy name. It then fills date, hour, message, goal and sold total. Text and background colors
 * come from the entry's status, goal, sales and visit flag. The adapter keeps the caller's list by
 * reference, so changes to that list show after notifyDataSetChanged.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;

public class AgendaAdapter extends BaseAdapter {
	private Context contexto;

	/**
	 * Starts as an empty list, but the constructor replaces it with the caller's list, so getCount
	 * and getView index that same list object.
	 */
	private ArrayList<Agenda> agendamentos = new ArrayList<>();

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
	 * on the row with setTag.
	 */
	public class ViewHolder {
		RelativeLayout layout;
		TextView tvId;
		TextView tvIsAgenda;
		TextView tvTitulo;
		TextView tvData;
		TextView tvHora;
		TextView tvMensagem;
		TextView tvMeta;
		TextView tvVendido;

	}

	private Date data;

	/**
	 * Keeps the given list by reference, not a copy; a null list makes getCount throw.
	 */
	public AgendaAdapter(Context context, ArrayList<Agenda> list_agenda, Date data) {
		contexto = context;
		this.agendamentos = list_agenda;
		this.data = data;
	}

	@Override
	public int getCount() {
		return agendamentos.size();
	}

	@Override
	public Object getItem(int position) {
		return agendamentos.get(position);
	}

	/**
	 * The id is just the position, so it changes whenever entries are inserted or removed before
	 * it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared field reassigned on every getView call; it refers to the current row only during that
	 * call.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder built; otherwise the holder saved in the tag is reused.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.activity_item_agenda_adpater, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_item_agenda_raiz);
			holder.tvId  = (TextView) convertView.findViewById(R.id.tv_item_agenda_id);
			holder.tvIsAgenda  = (TextView) convertView.findViewById(R.id.tv_item_agenda_is_agenda);
			holder.tvTitulo  = (TextView) convertView.findViewById(R.id.tv_item_agenda_titulo);
			holder.tvData  = (TextView) convertView.findViewById(R.id.tv_item_agenda_data);
			holder.tvHora  = (TextView) convertView.findViewById(R.id.tv_item_agenda_hora);
			holder.tvMensagem  = (TextView) convertView.findViewById(R.id.tv_item_agenda_mensagem);
			holder.tvMeta = (TextView) convertView.findViewById(R.id.tv_item_agenda_meta);
			holder.tvVendido  = (TextView) convertView.findViewById(R.id.tv_item_agenda_vendido);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		Agenda agenda = agendamentos.get(position);

		// For a null entry nothing is rebound, so a recycled row keeps the previous entry's texts
		// and colors.
		if(agenda != null){

			holder.tvIsAgenda.setText("S");
			holder.tvId.setText(String.valueOf(agenda.getId()));
			// Without a client code the title is cleared, since a reused row would otherwise keep
			// another client's name; the DBCliente lookup runs on every bind of the row.
			if(agenda.getCod_cli() != null){
				Cliente cliente = DBCliente.getCliente(agenda.getCod_cli());
				holder.tvTitulo.setText(cliente.getFANT_CLI());
			} else {
				holder.tvTitulo.setText("");
			}

            // Status must be non-null here; only "CONCLUIDO" turns the title blue, and any other
            // value resets it to black so a recycled row loses an earlier blue.
            if(agenda.getStatus().equals("CONCLUIDO")){
                holder.tvTitulo.setTextColor(ContextCompat.getColor(contexto, R.color.blue_dark));
            } else {
                holder.tvTitulo.setTextColor(ContextCompat.getColor(contexto, R.color.black));
            }
            holder.tvData.setText("Data: " + ValidacaoUtils.converterDateEmStringSemHora(agenda.getData()));
            holder.tvHora.setText("Hora: " + agenda.getHora());
			holder.tvMensagem.setText(agenda.getTitulo());
			holder.tvMeta.setText("Meta: " + ValidacaoUtils.formatoMoeda(agenda.getMeta()));
			holder.tvVendido.setText("Total: " + ValidacaoUtils.formatoMoeda(agenda.getVendido()));

			// Red when vendido has not passed a positive meta, green once it does. With meta 500,
			// vendido 500 is red and 500.01 is green. A meta of 0 or less shows black.
			if(agenda.getMeta() > 0 && agenda.getMeta() >= agenda.getVendido()){
				holder.tvVendido.setTextColor(ContextCompat.getColor(contexto, R.color.vermelho_escuro));
			} else if(agenda.getMeta() > 0){
				holder.tvVendido.setTextColor(ContextCompat.getColor(contexto, R.color.green_dark));
			} else {
				holder.tvVendido.setTextColor(ContextCompat.getColor(contexto, R.color.black));
			}
			// Visited with a sale above zero gives light green, visited without a sale gives grey,
			// and not visited gives transparent; e.g. visited with vendido 0.0 is grey.
			if(agenda.getVisitou() && agenda.getVendido() > 0.0){
				holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.green_100));
			} else if(agenda.getVisitou()){
				holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.battleship_grey));
			} else {
				holder.layout.setBackgroundColor(ContextCompat.getColor(contexto, R.color.transparent));
			}
			// Forces the five detail fields visible on every bind, whatever state the reused row
			// had.
			holder.tvData.setVisibility(View.VISIBLE);
			holder.tvHora.setVisibility(View.VISIBLE);
			holder.tvMensagem.setVisibility(View.VISIBLE);
			holder.tvMeta.setVisibility(View.VISIBLE);
			holder.tvVendido.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

}
