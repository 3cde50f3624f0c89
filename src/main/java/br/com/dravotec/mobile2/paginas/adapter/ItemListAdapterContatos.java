/*
 * Supplies one row per contact to a list, copying name, UUID, role, phone, e-mail, status and
 * Instagram into a reused row layout. getView inflates a row only when the list gives no view to
 * recycle, and otherwise takes the holder from the view's tag.
 */
package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.CliContato;

import java.util.ArrayList;

public class ItemListAdapterContatos extends BaseAdapter {

    private Context mContext;
    private ArrayList<CliContato> contatos;
    /**
     * Overwritten at the start of each getView call with the holder of the row being filled.
     */
    ViewHolder holder;

    public ItemListAdapterContatos(Context mContext, ArrayList<CliContato> contatos){
        this.mContext=mContext;
        this.contatos=contatos;
    }

    @Override
    public int getCount() {
        return contatos.size();
    }

    @Override
    public CliContato getItem(int i) {
        return contatos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // First use of a row: find its views once and keep them in the tag so recycled rows skip
        // the lookups.
        if(view == null) {
            view = inflater.inflate(R.layout.item_list_contato, null);

            holder = new ViewHolder();
            holder.nome=(TextView)view.findViewById(R.id.tv_item_list_contato_nome);
            holder.uuid=(TextView)view.findViewById(R.id.tv_item_list_contato_uuid);
            holder.cargo=(TextView)view.findViewById(R.id.tv_item_list_contato_cargo);
            holder.telefone=(TextView)view.findViewById(R.id.tv_item_list_contato_telefone);
            holder.email=(TextView)view.findViewById(R.id.tv_item_list_contato_email);
            holder.status=(TextView)view.findViewById(R.id.tv_item_list_contato_status);
            holder.instagram=(TextView)view.findViewById(R.id.tv_item_list_contato_instagram);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CliContato contato = contatos.get(position);
        if (contato != null) {
            // The UUID is concatenated with an empty string to turn it into text for setText.
            holder.uuid.setText(contato.getUUID()+"");
            holder.nome.setText(contato.getNOME_CON());
            holder.cargo.setText(contato.getCARGO());
            holder.telefone.setText(contato.getTELEFONE());
            holder.email.setText(contato.getEMAIL());
            // Only SITUACAO "1" shows "Ativo"; any other value shows "Inativo".
            holder.status.setText(contato.getSITUACAO().equals("1") ? "Ativo" : "Inativo");
            // A missing Instagram is written as empty text, so a recycled row does not keep the
            // previous contact's handle.
            if(contato.getINSTAGRAM() != null) {
                holder.instagram.setText(contato.getINSTAGRAM());
            } else {
                holder.instagram.setText("");
            }
        }

        return view;
    }

    public class ViewHolder{
        TextView nome, uuid, cargo, telefone, email, status, instagram;
    }
}
