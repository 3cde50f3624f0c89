/*
 * Drives the connection check and the CNPJ lookup against the server that SessaoComServidor starts
 * before each test, with the configuration row already pointing at it. Each test hands
 * ValidacaoUtils.verificaConexao a callback and then waits in esperar, which pumps the main looper
 * until a flag set by a callback holds or a non-progress alert appears.
 */
package br.com.dravotec.mobile2.comunicacao;

import static org.junit.Assert.assertEquals;

import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest extends SessaoComServidor {

    @Test
    public void verificaConexaoGuardaUltimoIp() throws Exception {
        AtomicBoolean conectou = new AtomicBoolean();
        ValidacaoUtils.verificaConexao(tela, true, false, () -> conectou.set(true));
        // A null from esperar means the condition held before any alert showed, so the callback
        // ran. ULTIMO_IP must then hold the loopback host address.
        assertEquals(null, esperar(conectou::get));
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), Global.getGlobal().getConfiguracao().getULTIMO_IP());
    }

    @Test
    public void servidorQueNaoRespondeCaiNoAvisoDeConexao() throws Exception {
        servidor.stop();
        ValidacaoUtils.verificaConexao(tela, true, false, () -> { });
        // The condition here never holds, so esperar can only return the alert's message, or fail
        // once its 60 seconds run out.
        assertEquals("Não foi possivel conectar ao servidor. Por favor, verifique a sua conexão com a internet e as suas configurações.",
                esperar(() -> false));
        // After the failed check ULTIMO_IP is expected to be empty.
        assertEquals("", Global.getGlobal().getConfiguracao().getULTIMO_IP());
    }

    /** The new-client screen's CNPJ lookup (the stock lots: paginas/produtos/VencimentosProdutoTest). */
    @Test
    public void consultaCnpj() throws Exception {
        entrar(1, "001");
        AtomicReference<Object> cnpj = new AtomicReference<>(), desconhecido = new AtomicReference<>();
        ValidacaoUtils.verificaConexao(tela, true, true, () -> {
            new JsonConsultaCNPJ(tela, "27.865.757/0001-02", cnpj::set, null);
            new JsonConsultaCNPJ(tela, "11.111.111/0001-91", r -> desconhecido.set(r == null ? "sem resposta" : r), null);
        });
        // Both lookups must answer. The second CNPJ's callback gets null, which the lambda turns
        // into "sem resposta" so the wait can end.
        assertEquals(null, esperar(() -> cnpj.get() != null && desconhecido.get() != null));
        JsonConsultaCNPJ.RespostaConsulta resposta = (JsonConsultaCNPJ.RespostaConsulta) cnpj.get();
        assertEquals("COMERCIAL NOVA ERA LTDA", resposta.nome);
        assertEquals("2927408", resposta.ibge);
        assertEquals("sem resposta", desconhecido.get());
    }
}
