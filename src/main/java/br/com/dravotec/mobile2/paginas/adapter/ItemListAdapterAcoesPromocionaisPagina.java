package br.com.dravotec.mobile2.paginas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.JuncaoAcaoPromocional;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.File;
import java.util.ArrayList;

public class ItemListAdapterAcoesPromocionaisPagina extends BaseAdapter {
	private Context mContext;
	private ArrayList<JuncaoAcaoPromocional> acoes;
	public ItemListAdapterAcoesPromocionaisPagina(Context context, ArrayList<JuncaoAcaoPromocional> acoes) {
		mContext = context;
		this.acoes = acoes;
	}

	public int getCount() {
		return acoes.size();
	}

	public JuncaoAcaoPromocional getItem(int position) {
		return acoes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views, found once per inflated row; the
	 * item_list_acoes_promocionais_pagina_produto layout must contain all these ids.
	 */
	public class ViewHolder {
		LinearLayout baseMargin;
		LinearLayout base;
		TextView cod;
		TextView descricao;
		TextView codAgr;
		TextView qtdItens;
		TextView qtdBonificado;
		ImageView imagem;

		public ViewHolder(View convertView) {
			baseMargin  = convertView.findViewById(R.id.ll_list_item_acoes_promocionais_pagina_base_margin);
			base  		= convertView.findViewById(R.id.ll_list_item_acoes_promocionais_pagina_base);
			cod  		= convertView.findViewById(R.id.tv_list_item_acoes_promocionais_pagina_cod);
			descricao  	= convertView.findViewById(R.id.tv_list_item_acoes_promocionais_pagina_descricao);
			codAgr  	= convertView.findViewById(R.id.tv_list_item_acoes_promocionais_pagina_cod_agr);
			qtdItens  	= convertView.findViewById(R.id.tv_list_item_acoes_promocionais_pagina_qtd_itens);
			qtdBonificado  	= convertView.findViewById(R.id.tv_list_item_acoes_promocionais_pagina_qtd_bonificada);
			imagem 	 	= convertView.findViewById(R.id.iv_list_item_acoes_promocionais_pagina_imagem);
		}
	}
	
	/**
	 * Shared field reassigned on every getView call, valid only for the row being bound.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_list_acoes_promocionais_pagina_produto, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		JuncaoAcaoPromocional acao = acoes.get(position);
		if(acoes != null){
			// GERADO_AUTO must be non-null for volume bonuses; only "S" takes this compact path,
			// which hides rule text, image and bonus quantity.
			if(acao.isBonificacaoVolume() && acao.getBonificacaoVolume().getGERADO_AUTO().equals("S")) {
				holder.descricao.setText(acao.getBonificacaoVolume().getDESCRICAO());
				holder.cod.setText("");
				holder.codAgr.setText("");

				// Totals are truncated to int before comparing: current 3.7 against group 3.2
				// gives 3 and 3, so the row is green. Unequal integer parts give mustard. Equal
				// parts with the current total not above zero, e.g. 0 against 0.5, give the gray
				// border drawable.
				if (acao.getBonificacaoVolume().getTotal_atual() > 0 && (int) acao.getBonificacaoVolume().getTotal_atual() == (int) acao.getBonificacaoVolume().getTotal_agrupador()) {
					holder.base.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_dark_3));
				} else if ((int) acao.getBonificacaoVolume().getTotal_atual() != (int) acao.getBonificacaoVolume().getTotal_agrupador()) {
					holder.base.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mustarda));
				} else {
					holder.base.setBackground(ContextCompat.getDrawable(mContext, R.drawable.borda_edittext_gray_light));
				}

				holder.baseMargin.setVisibility(acao.isPrimeiroGeradoAuto && position % 2 != 0 ? View.VISIBLE : View.GONE);
				holder.descricao.setVisibility(View.VISIBLE);
				holder.qtdItens.setVisibility(View.GONE);
				holder.imagem.setVisibility(View.GONE);
				holder.qtdBonificado.setVisibility(View.GONE);
			}else if(acao.isBonificacaoVolume()) {
				holder.descricao.setText(acao.getBonificacaoVolume().getDESCRICAO());
				holder.cod.setText(acao.getBonificacaoVolume().getID_DESCONTO_VOLUME()+"");
				holder.codAgr.setText(acao.getBonificacaoVolume().getCOD_AGR());

				// Whatever the TIPO, the rule text goes into qtdItens and the bonus quantity stays
				// hidden.
				if(acao.getBonificacaoVolume().getTIPO().equals("A")){
					holder.qtdItens.setText(acao.getBonificacaoVolume().getTextoRegra());
					holder.qtdBonificado.setVisibility(View.GONE);
				}else if(acao.getBonificacaoVolume().getTIPO().equals("D")){
					holder.qtdItens.setText(acao.getBonificacaoVolume().getTextoRegra());
					holder.qtdBonificado.setVisibility(View.GONE);
				}else if(acao.getBonificacaoVolume().getTIPO().equals("V")){
					holder.qtdItens.setText(acao.getBonificacaoVolume().getTextoRegra());
					holder.qtdBonificado.setVisibility(View.GONE);
				}else{
					holder.qtdItens.setText(acao.getBonificacaoVolume().getTextoRegra());
					holder.qtdBonificado.setVisibility(View.GONE);
				}

				// A non-empty IMAGEM is resolved against Global's image folder; otherwise the
				// unavailable-image drawable is set, so a recycled row does not keep an old
				// picture.
				if(acao.getBonificacaoVolume().getIMAGEM() != null && !acao.getBonificacaoVolume().getIMAGEM().isEmpty()){
					File img = new File(Global.getGlobal().getPastaImagens(), acao.getBonificacaoVolume().getIMAGEM());
					ValidacaoUtils.setBitmapAndTagInImagemView(mContext, holder.imagem,
							img.getPath());
				}else{
					holder.imagem.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.imagem_indisponivel));
				}

				if (acao.getBonificacaoVolume().getTotal_atual() > 0 && (int) acao.getBonificacaoVolume().getTotal_atual() == (int) acao.getBonificacaoVolume().getTotal_agrupador()) {
					holder.base.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_dark_3));
				} else if ((int) acao.getBonificacaoVolume().getTotal_atual() != (int) acao.getBonificacaoVolume().getTotal_agrupador()) {
					holder.base.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mustarda_escuro));
				} else {
					holder.base.setBackground(ContextCompat.getDrawable(mContext, R.drawable.borda_edittext_gray_light));
				}

				holder.baseMargin.setVisibility(View.GONE);
				holder.descricao.setVisibility(View.VISIBLE);
				holder.qtdItens.setVisibility(View.VISIBLE);
				holder.imagem.setVisibility(View.VISIBLE);
			}else{
				// Both code fields show the promotion header's ID_PROMOCAO_CAB.
				holder.descricao.setText(acao.getPromocao().getPromocaoCAB().getOBS());
				holder.cod.setText(acao.getPromocao().getPromocaoCAB().getID_PROMOCAO_CAB()+"");
				holder.codAgr.setText(acao.getPromocao().getPromocaoCAB().getID_PROMOCAO_CAB()+"");
				holder.qtdItens.setText(acao.getPromocao().getPromocaoCAB().getTextoRegra());


				holder.baseMargin.setVisibility(View.GONE);
				holder.descricao.setVisibility(View.VISIBLE);
				holder.qtdItens.setVisibility(View.VISIBLE);
				holder.imagem.setVisibility(View.VISIBLE);
				holder.imagem.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.imagem_indisponivel));
				holder.qtdBonificado.setVisibility(View.GONE);

				// Highlighted only when Global holds a sale that already contains this promotion's
				// ID_PROMOCAO_CAB; otherwise the row gets the gray border.
				if(Global.getGlobal().venda != null && Global.getGlobal().venda.contaisPromocaoCAB(acao.getPromocao().getID_PROMOCAO_CAB())) {
					holder.base.setBackgroundColor(ContextCompat.getColor(mContext, R.color.creme_escuro_2));
				}else {
					holder.base.setBackground(ContextCompat.getDrawable(mContext, R.drawable.borda_edittext_gray_light));
				}
			}
		}

		return convertView;
	}
}
