package br.com.dravotec.mobile2.paginas.promocoes;

import static org.junit.Assert.assertEquals;

import br.com.dravotec.mobile2.beans.AgrupProd;
import br.com.dravotec.mobile2.beans.DescontoVolume;
import br.com.dravotec.mobile2.paginas.adapter.Sessao;
import br.com.dravotec.mobile2.validacoes.AcaoPromoUtil;
import br.com.dravotec.mobile2.validacoes.AcaoPromoUtilAntigo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The distribution of the bonus already in a sale among volume-bonus promotions (DINAMO's rule
 * and the other companies' one, called by DBDescontoVolume.getBonificacaoVolumes).
 */
@RunWith(RobolectricTestRunner.class)
public class AcaoPromoUtilTest {

    @Before
    public void sessao() throws Exception {
        Sessao.abrir();
    }

    private static AgrupProd requisitado(String cod, double qtd) {
        AgrupProd a = new AgrupProd("001", cod);
        a.setQtd_na_venda(qtd);
        return a;
    }

    private static DescontoVolume bonificacao(double qtdMinima, double bonifica, String bonificados, AgrupProd... requisitados) {
        DescontoVolume d = new DescontoVolume();
        d.setTIPO("B");
        d.setQTD_MINIMA(qtdMinima);
        d.setDESC_PERC(bonifica);
        d.setLista_produtos_bonificacao(bonificados);
        d.setProdutosRequisitados(new ArrayList<>(Arrays.asList(requisitados)), "B");
        for (AgrupProd a : requisitados) d.setQtd_agrupador(d.getQtd_agrupador() + a.getQtd_na_venda());
        d.recalculaTotalAgrupador();
        return d;
    }

    /**
     * "Every 10 of A+B gives 2 X" (6 A and 4 B sold) used its 2 X, so it took the 10 units of A and
     * B it needs: 6 of A. "Every 5 of A+C gives 1 Y" keeps 16 - 6 = 10 units and still allows 2 Y.
     */
    @Test
    public void bonificacaoUsadaTiraDasSeguintesSoAParteDeCadaProduto() {
        DescontoVolume primeira = bonificacao(10, 2, "X", requisitado("A", 6), requisitado("B", 4));
        DescontoVolume segunda = bonificacao(5, 1, "Y", requisitado("A", 6), requisitado("C", 10));
        primeira.setTotal_atual(2);
        assertEquals(3, segunda.getTotal_agrupador(), 0.001);

        HashMap<String, Double> bonificadosNaVenda = new HashMap<>();
        bonificadosNaVenda.put("X", 2.0);
        AcaoPromoUtil.processaQuantidadesUsadas(new ArrayList<>(Arrays.asList(primeira, segunda)), bonificadosNaVenda);

        assertEquals(0, primeira.getTotal_atual(), 0.001);
        assertEquals(2, primeira.getQtd_abatida_validacao(), 0.001);
        assertEquals(10, segunda.getQtd_agrupador(), 0.001);
        assertEquals(2, segunda.getTotal_agrupador(), 0.001);
    }

    /**
     * "Every 10 A gives 2 X or Y" with 3 X and 2 Y bonused: the 3 X cover the 2 allowed, so the
     * promotion counts 2 used and leaves the 2 Y as they are.
     */
    @Test
    public void primeiroBonificadoQueCobreOTotalNaoAumentaOSeguinte() {
        DescontoVolume promocao = bonificacao(10, 2, "X,Y", requisitado("A", 10));
        promocao.setTotal_atual(2);
        HashMap<String, Double> bonificadosNaVenda = new HashMap<>();
        bonificadosNaVenda.put("X", 3.0);
        bonificadosNaVenda.put("Y", 2.0);
        AcaoPromoUtilAntigo.processaQuantidadesUsadas(new ArrayList<>(Arrays.asList(promocao)), bonificadosNaVenda);

        assertEquals(2, promocao.getQtd_abatida_validacao(), 0.001);
        assertEquals(1, bonificadosNaVenda.get("X"), 0.001);
        assertEquals(2, bonificadosNaVenda.get("Y"), 0.001);
        assertEquals(0, promocao.getTotal_atual(), 0.001);
    }
}
