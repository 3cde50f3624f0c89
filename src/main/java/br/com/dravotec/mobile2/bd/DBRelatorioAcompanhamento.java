/*
 * Builds a visit report for a date range by combining one aggregate query over CHECKIN with the
 * sales that DBVenda.getVendasPorDataFaturado returns for the same range. Check-in counts, first
 * and last times and total visit seconds come from the query; the order total, order count and
 * conversion rate come from the sales list. The conversion rate divides the sales-based order
 * count by the check-in count, so it joins both sources.
 */
package br.com.dravotec.mobile2.bd;

import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.dravotec.mobile2.beans.DifHoras;
import br.com.dravotec.mobile2.beans.RelatorioAcompamhamento;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;

public class DBRelatorioAcompanhamento {

	public RelatorioAcompamhamento gerarRelatorio(String dataIni, String dataFim) {
		String sql = "";
		RelatorioAcompamhamento relatorio = new RelatorioAcompamhamento();
		Cursor cursor;

		// Each CASE adds 1 per matching row, so the SUMs count TIPO '4' rows, check-outs with
		// DISTANCIA_OUT above 100, and check-ins above or within 100. TEMPO adds each visit's end
		// minus start in seconds through strftime('%s'), and BETWEEN includes both dates.
		sql = " SELECT COUNT(*) AS QTD_VISITAS, "
				+ "    MIN(DATA_INI) AS PRIMEIRO, "
				+ "     MAX(DATA_FIM) AS ULTIMO, "
				+ "     SUM(strftime('%s',DATA_FIM) - strftime('%s',DATA_INI)) AS TEMPO, "
				+ "    SUM(CASE TIPO WHEN '4' THEN 1 ELSE 0 END) AS RECEBIMENTOS, "
				+ "    SUM(CASE WHEN DISTANCIA_OUT > 100 THEN 1 ELSE 0 END) AS CHECKOUT_FORA, "
				+ "    SUM(CASE WHEN DISTANCIA_IN > 100 THEN 1 ELSE 0 END) AS PEDIDOS_OUT, "
				+ "    SUM(CASE WHEN DISTANCIA_IN <= 100 THEN 1 ELSE 0 END) AS PEDIDOS_IN "
				+ "  FROM CHECKIN " + "  WHERE DATE(DATA_INI) BETWEEN "
				+ DatabaseUtils.sqlEscapeString(dataIni) + " AND "
				+ DatabaseUtils.sqlEscapeString(dataFim);
		cursor = BancoDeDados.query(sql);
		if (cursor != null) {
			// An aggregate without GROUP BY yields one row even when no check-in matches, so this
			// move lands on a row.
			cursor.moveToFirst();
			relatorio.setClientesVisitados(cursor.getInt(cursor
					.getColumnIndex("QTD_VISITAS")));
			relatorio.setRecebimentos(cursor.getInt(cursor
					.getColumnIndex("RECEBIMENTOS")));
			relatorio.setCheckoutFora(cursor.getInt(cursor
					.getColumnIndex("CHECKOUT_FORA")));
			relatorio.setPedidosIn(cursor.getInt(cursor
					.getColumnIndex("PEDIDOS_IN")));
			relatorio.setPedidosOut(cursor.getInt(cursor
					.getColumnIndex("PEDIDOS_OUT")));
			relatorio.setPrimeiroCheckin(ValidacaoUtils
					.converterStringEmDateComHoraFormatoBanco(cursor
							.getString(cursor.getColumnIndex("PRIMEIRO"))));
			relatorio.setUltimoCheckin(ValidacaoUtils
					.converterStringEmDateComHoraFormatoBanco(cursor
							.getString(cursor.getColumnIndex("ULTIMO"))));

			DBVenda dbVenda = new DBVenda();
			
			ArrayList<Venda> vendas2 = dbVenda.getVendasPorDataFaturado(dataIni, dataFim);
			
			Double total = 0.0;
			Integer pedidos = 0;
		
			// Sales with TIPO_FAT BON, TRO or COM are left out of both the total and the order
			// count.
			for (Venda venda : vendas2) {
				if (!venda.getTIPO_FAT().equals("BON")
						&& !venda.getTIPO_FAT().equals("TRO")
						&& !venda.getTIPO_FAT().equals("COM")) {
					total += venda.getTotalVenda();
					pedidos++;
				}
			}

			relatorio.setTotal(total);
			relatorio.setPedidos(pedidos);

			// calculando aproveitamento
			int clientesVisitados = relatorio.getClientesVisitados();

			// The cast comes before the division, so the fraction survives: 6 orders over 8 visits
			// gives 75.0, and zero visits gives 0.0 instead of dividing by zero.
			Double aproveitamento = clientesVisitados == 0 ? 0.0
					: (double) pedidos / clientesVisitados * 100;
			
			relatorio.setAproveitamento(aproveitamento);

			// DifHoras splits the summed seconds into hours, minutes and seconds, which are joined
			// in the form hours h minutes m seconds s.
			DifHoras diff = new DifHoras(cursor.getLong(cursor
					.getColumnIndex("TEMPO")));
			String tempo = diff.getHoras() + "h" + diff.getMinutos() + "m"
					+ diff.getSegundos() + "s";
			relatorio.setTempo(tempo);

			// The cursor is closed inside this branch; when the query yields no cursor, the report
			// comes back with none of its fields set.
			cursor.close();
		}
		return relatorio;
	}
}
