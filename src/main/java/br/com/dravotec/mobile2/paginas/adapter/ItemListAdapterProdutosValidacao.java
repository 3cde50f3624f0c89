/*
 * Shows a list of products, each with a code, description and message whose text colour is chosen
 * from a colour word. Items are parsed from a TJSONArray, one ItemValidacaoProduto per element, or
 * supplied as a ready-made list built from a Produto or from plain strings. getView binds each
 * item's fields to a recycled row and applies its colour.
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
import br.com.dravotec.mobile2.beans.Produto;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.util.ArrayList;

public class ItemListAdapterProdutosValidacao extends BaseAdapter {

    private Context contexto;
    private ArrayList<ItemValidacaoProduto> produtos = new ArrayList<>();
    ViewHolder holder;

    /**
     * Its fields are public and read directly by getView.
     */
    static public class ItemValidacaoProduto {
        public String cod;
        public String descricao;
        public String mensagem;
        public int cor;

        /**
         * Each missing key becomes an empty string, so an item without COR gets the fallback
         * colour.
         */
        public ItemValidacaoProduto(TJSONObject jo) {
            this.cod = jo.has("COD_PROD") ? jo.getString("COD_PROD") : "";
            this.descricao = jo.has("DESCRICAO") ? jo.getString("DESCRICAO") : "";
            this.mensagem = jo.has("MSG") ? jo.getString("MSG") : "";
            this.cor = stringToCor(jo.has("COR") ? jo.getString("COR") : "");
        }

        public ItemValidacaoProduto(Produto produto, String msg) {
            this.cod = produto.getCOD();
            this.descricao = produto.getDESCRICAO();
            this.mensagem = msg;
            // Null selects the fallback colour in stringToCor.
            this.cor = stringToCor(null);
        }

        public ItemValidacaoProduto(String cod, String descricao, String msg) {
            this.cod = cod;
            this.descricao = descricao;
            this.mensagem = msg;
            this.cor = stringToCor(null);
        }

        /**
         * Matches three words ignoring case and returns a colour resource ID, not a colour value;
         * null, empty or any other text reaches the last branch.
         */
        public int stringToCor(String corEsp) {
            if (corEsp!=null && corEsp.equalsIgnoreCase("azul")) {
                return R.color.blue_light2;
            } else if (corEsp!=null && corEsp.equalsIgnoreCase("verde")) {
                return R.color.green_dark;
            } else if (corEsp!=null && corEsp.equalsIgnoreCase("preto")) {
                return R.color.black;
            } else {
                return R.color.vermelho_claro;
            }
        }

    }

    /**
     * Elements are added in array order, so list positions match the array indices.
     */
    public ItemListAdapterProdutosValidacao(Context context, TJSONArray jsonArray) {
        contexto = context;
        for (int i = 0; i < jsonArray.size(); i++) {
            produtos.add(new ItemValidacaoProduto(jsonArray.getAsJsonObject(i)));
        }
    }

    public ItemListAdapterProdutosValidacao(Context context, ArrayList<ItemValidacaoProduto> produtos) {
        this.contexto = context;
        // The given list replaces the empty one created at declaration and is read for every later
        // count and row.
        this.produtos = produtos;
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public ItemValidacaoProduto getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views found once per inflated row and kept in that row's tag.
     */
    public class ViewHolder {
        TextView cod;
        TextView descricao;
        TextView mensagem;

        public ViewHolder(View view) {
            cod = view.findViewById(R.id.tv_list_produtos_validacao_servidor_cod);
            descricao = view.findViewById(R.id.tv_list_produtos_validacao_servidor_desc_produto);
            mensagem = view.findViewById(R.id.tv_list_produtos_validacao_servidor_mensagem);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) contexto
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_list_produtos_validacao_servidor, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemValidacaoProduto ponteiro = produtos.get(position);
        if (ponteiro != null) {
            holder.cod.setText(ponteiro.cod);
            holder.descricao.setText(ponteiro.descricao);
            holder.mensagem.setText(ponteiro.mensagem);
            // cor holds a resource ID that ContextCompat turns into a colour; 0 skips the call and
            // leaves the view's current colour, and since the constructors always call
            // stringToCor, 0 can only come from a direct write to the public field.
            if (ponteiro.cor != 0) holder.mensagem.setTextColor(ContextCompat.getColor(contexto, ponteiro.cor));
        }
        return convertView;
    }

}
