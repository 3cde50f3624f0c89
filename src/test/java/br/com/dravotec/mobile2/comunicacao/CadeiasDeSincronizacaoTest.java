package br.com.dravotec.mobile2.comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import br.com.dravotec.mobile2.SessaoBase;
import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBErro;
import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.beans.FunilVendasReg;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaItens;
import br.com.dravotec.mobile2.comunicacao.send.EnviarCliente;
import br.com.dravotec.mobile2.comunicacao.send.EnviarVendas;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The download chain of both families and the upload chain against the stand-in (the sync
 * screen's buttons that start them: paginas/PaginaSincronizarTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CadeiasDeSincronizacaoTest extends SessaoComServidor {

    private static final String[] TABELAS = {"EMPRESA", "CPF_CNPJ", "CLIENTES", "CIDADES", "MARCAS", "PRODUTOS", "COMBO",
            "COMBO_ITN", "PROMOCAO_CAB", "TIPOS_PAGAMENTO", "USARIOS", "VENDA_CAB"};

    /** As the sync screen's full sync: the connection check, then the whole download chain. */
    private void baixarTudo(int codEmp, String codFunc) throws Exception {
        entrar(codEmp, codFunc);
        AtomicBoolean fim = new AtomicBoolean();
        ValidacaoUtils.verificaConexao(tela, true, false, () -> new JsonEmpresa(tela, false, true, s -> fim.set(true)));
        assertEquals(null, esperar(fim::get));
        assertEquals("N", Global.getGlobal().getConfiguracao().getERRO_SINCRONIZACAO());
    }

    private static void preenchidas(String... tabelas) {
        for (String t : tabelas) assertTrue(t, contar(t) > 0);
    }

    @Test
    public void cadeiaDataSnapPreencheAsTabelas() throws Exception {
        baixarTudo(1, "001");
        preenchidas(TABELAS);
        preenchidas("CONTAS_RECEBER", "AGENDA");
    }

    @Test
    public void cadeiaDoSitePreencheAsTabelas() throws Exception {
        baixarTudo(2, "002");
        preenchidas(TABELAS);
    }

    /**
     * What the screens save (a new client, a contact, a released sale with its receivable and the
     * money received, a check-in, an agenda entry, a funnel contact, an error record) goes up with
     * the send chain, and the download it then starts brings it back.
     */
    @Test
    public void envioLevaOsRegistrosEODownloadOsTrazDeVolta() throws Exception {
        // Company 3 takes payments (RECEBIMENTOS), so the sale's receivable goes up with it.
        baixarTudo(3, "001");

        Cliente cliente = new Cliente();
        cliente.setCOD_CLI(DBCliente.getCodigoCliente(false));
        cliente.setUUID(UUID.randomUUID().toString());
        cliente.setCGC_CPF_CL("27865757000102");
        cliente.setNOME_CLI("COMERCIAL NOVA ERA LTDA");
        cliente.setFANT_CLI("NOVA ERA");
        cliente.setCOD_VEN("001");
        cliente.setSITUACAO("1");
        cliente.setSINCRONIZADO("N");
        cliente.setATUALIZAR("N");
        cliente.setLATITUDE(0.0);
        cliente.setLONGITUDE(0.0);
        DBCliente.gravarCliente(cliente);

        CliContato contato = new CliContato();
        contato.setUUID(UUID.randomUUID().toString());
        contato.setCOD_CLI("00001");
        contato.setNOME_CON("MARIA COMPRADORA");
        contato.setSINCRONIZADO("N");
        DBCliContato.gravar(contato);

        Venda venda = vendaLiberadaEmDinheiro();
        new DBContasReceber().gerarContasReceberMovCarga(venda, 10.0);

        Checkin checkin = new Checkin();
        checkin.setCOD_CLI("00001");
        checkin.setDATA_INI(new Date(System.currentTimeMillis() - 600_000));
        checkin.setDATA_FIM(new Date());
        checkin.salvar();

        Agenda agenda = new Agenda();
        agenda.setCod_cli("00002");
        agenda.setCod_ven("001");
        agenda.setCod_func("001");
        agenda.setTitulo("VISITA");
        agenda.setData(new Date());
        agenda.setHora("10:00");
        agenda.setStatus("PENDENTE");
        agenda.setSincronizado("N");
        new DBAgenda().gravarAgenda(agenda);

        FunilVendasReg registro = new FunilVendasReg();
        registro.setCOD_FUNIL_VENDAS("FV0001");
        registro.setCODIGO(ValidacaoUtils.gerarCodigoUnico());
        registro.setID_FUNIL_VENDAS_ETAPA(3);
        registro.setPLANO_ACAO("LIGAR NA SEXTA");
        registro.setDATA_CONTATO(new LocalDate());
        registro.setSINCRONIZADO("N");
        DBFunilVendasReg.gravar(registro);

        new DBErro().gravarErro(new Erro("LIMPANDO DADOS", "teste de envio"));

        // The sync screen's "Enviar" with download afterwards (enviarEBaixarDados).
        new EnviarCliente(tela, 0, true, null, null);
        assertEquals("Download finalizado.", esperar(() -> false));

        assertTrue(noServidor("clientes", "FANT_CLI", "NOVA ERA"));
        assertTrue(noServidor("cli_contatos", "NOME_CON", "MARIA COMPRADORA"));
        assertTrue(noServidor("vendas", "UUID", venda.getUUID()));
        assertTrue(noServidor("checkins", "COD_CLI", "00001"));
        assertTrue(noServidor("agenda", "DESCRICAO", "VISITA"));
        assertTrue(noServidor("contas_receber", "VL_RECEBIDO", "10.0"));
        assertTrue(noServidor("mov_carga", "VL_MOV", "10.0"));
        assertTrue(noServidor("funil_vendas_reg", "PLANO_ACAO", "LIGAR NA SEXTA"));
        assertTrue(noServidor("erros", "MENSAGEM", "teste de envio"));
        // Back on the device, as the server keeps them.
        assertEquals(1, contar("CLIENTES WHERE NOME_CLI = 'COMERCIAL NOVA ERA LTDA' AND SINCRONIZADO = 'S'"));
        assertEquals(1, contar("CLI_CONTATOS WHERE NOME_CON = 'MARIA COMPRADORA' AND SINCRONIZADO = 'S'"));
        assertEquals(1, contar("VENDA_CAB WHERE COD_CLI = '00001' AND STATUS <> 'LIBERADO' AND CALC_TOTAL_PEDIDO = 17"));
        assertEquals(1, contar("AGENDA WHERE TITULO = 'VISITA' AND SINCRONIZADO = 'S'"));
        assertEquals(1, contar("CONTAS_RECEBER WHERE COD_CLI = '00001' AND VL_RECEBIDO = 10"));
        assertEquals(1, contar("FUNIL_VENDAS WHERE CODIGO = 'FV0001' AND PLANO_ACAO = 'LIGAR NA SEXTA'"));
    }

    /** Cancelar on the client download's progress bar keeps the clients the last sync left active. */
    @Test
    public void cancelarOsClientesMantemOsAnteriores() throws Exception {
        baixarTudo(1, "001");
        int ativos = contar("CLIENTES WHERE SITUACAO = '1' AND COD_VEN IS NOT NULL");
        assertTrue(ativos > 0);
        new JsonCliente(tela, false, null);
        ProgressDialog barra = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        barra.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(null, esperar(() -> !barra.isShowing()));
        assertEquals(ativos, contar("CLIENTES WHERE SITUACAO = '1' AND COD_VEN IS NOT NULL"));
    }

    /** A payment-method download that cannot reach the server keeps the methods already stored. */
    @Test
    public void formasDePagamentoFicamSemServidor() throws Exception {
        baixarTudo(1, "001");
        int formas = contar("FORM_PAG");
        assertTrue(formas > 0);
        servidor.stop();
        new JsonFormaPagamento(tela, false, null);
        assertEquals("Falha ao sincronizar Formas de Pagamento.", esperar(() -> false));
        assertEquals(formas, contar("FORM_PAG"));
    }

    /**
     * A released sale paid in cash whose receivable was not made yet: sending it makes the
     * receivable, which goes up with the sale under the code the server gave it.
     */
    @Test
    public void contaAReceberFeitaNoEnvioSobeComAVenda() throws Exception {
        baixarTudo(3, "001");

        Venda venda = vendaLiberadaEmDinheiro();

        AtomicBoolean fim = new AtomicBoolean();
        new EnviarVendas(tela, 0, false, s -> fim.set(true));
        assertEquals(null, esperar(fim::get));

        String codPed = null;
        for (JsonObject linha : servidor.linhas("vendas"))
            if (linha.get("UUID").getAsString().equals(venda.getUUID())) codPed = linha.get("COD_PED").getAsString();
        assertTrue(noServidor("contas_receber", "COD_PED", codPed));
    }

    /** The sales history asked from today still brings this month's sales from its first day. */
    @Test
    public void historicoDeVendasTrazOMesDesdeODiaPrimeiro() throws Exception {
        // order 1002 dated the first of this month
        int dias = new LocalDate().getDayOfMonth() - 1;
        servidor.stop();
        servidor = SessaoBase.iniciar(t -> {
            for (JsonElement v : t.get("vendas"))
                if (v.getAsJsonObject().get("COD_PED").getAsInt() == 1002) v.getAsJsonObject().addProperty("DT_PEDIDO", "@hoje-" + dias + " 10:00:00");
        });
        BancoDeDados.novaInstancia(tela.getApplicationContext(), null);
        SessaoBase.configurar(servidor);
        entrar(1, "001");
        Global.getGlobal().importacaoVendasDataIni = new Date();

        AtomicBoolean fim = new AtomicBoolean();
        ValidacaoUtils.verificaConexao(tela, true, false, () -> new JsonEmpresa(tela, false, true, s -> fim.set(true)));
        assertEquals(null, esperar(fim::get));
        assertEquals(1, contar("VENDA_CAB WHERE CODIGO = '1002'"));
    }

    /** An agenda download that failed without the server leaves the database to the next task. */
    @Test
    public void agendaQueFalhouLiberaOBanco() throws Exception {
        entrar(1, "001");
        // the login screen's pending company load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        servidor.stop();
        new JsonAgendaVendedor(tela, false, null);
        assertEquals("Falha ao sincronizar Agendamentos.", esperar(() -> false));
        FutureTask<Integer> leitura = new FutureTask<>(() -> contar("AGENDA"));
        new Thread(leitura).start();
        assertEquals(0, (int) leitura.get(10, TimeUnit.SECONDS));
    }

    /** A seller the server took off a promotion is off it on the device after the next sync, in both families. */
    @Test
    public void vendedorTiradoDaAcaoPromocionalSaiNaSincronizacaoSeguinte() throws Exception {
        for (int codEmp : new int[]{1, 2}) {
            servidorComAPromocao1Do("001");
            baixarTudo(codEmp, "00" + codEmp);
            assertEquals(1, contar("DESCONTO_VOLUME_VENDEDOR WHERE COD_VEN = '001'"));
            servidorComAPromocao1Do("002");
            baixarTudo(codEmp, "00" + codEmp);
            assertEquals(0, contar("DESCONTO_VOLUME_VENDEDOR WHERE COD_VEN = '001'"));
        }
    }

    /** The server started again on its rows, but with promotion 1 kept to one seller. */
    private void servidorComAPromocao1Do(String codVen) throws Exception {
        servidor.stop();
        servidor = SessaoBase.iniciar(t -> {
            JsonObject promocao = t.get("descontos_volume").get(0).getAsJsonObject();
            promocao.addProperty("BLOQ_VEN", "S");
            promocao.add("VENDEDORES", JsonParser.parseString("[{\"ID_DESCONTO_VOLUME\": 1, \"COD_VEN\": \"" + codVen + "\"}]"));
        });
        BancoDeDados.novaInstancia(tela.getApplicationContext(), null);
        SessaoBase.configurar(servidor);
    }

    @Test
    public void servidorQueParouNoMeioCaiNoAvisoDeFalha() throws Exception {
        entrar(1, "001");
        servidor.stop();
        new JsonEmpresa(tela, false, true, null);
        assertEquals("Falha ao sincronizar Empresas.", esperar(() -> false));
    }

    /** Seller 001's released cash sale of two colas at 8,50 to client 00001, company 3. */
    private static Venda vendaLiberadaEmDinheiro() {
        Venda venda = new Venda();
        venda.setUUID(UUID.randomUUID().toString());
        venda.setCOD_VEN("001");
        venda.setCOD_EMP(3);
        venda.setCOD_CLI("00001");
        venda.setTIPO_FAT("DIN");
        venda.setCOD_FORM("001");
        venda.setTABELA(1);
        venda.setDATA_PEDIDO(new Date());
        venda.gravar();
        VendaItens item = new VendaItens();
        item.setCOD_PROD("000101");
        item.setTIPO("V");
        item.setQTD(2);
        item.setPRECO(8.5);
        venda.adicionarItens(item);
        venda.setSTATUS("LIBERADO");
        venda.gravar();
        return venda;
    }
}
