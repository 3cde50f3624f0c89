/*
 * Stand-in for the company's server, written for this project: which DataSnap method and which
 * site API path reads or writes which table of StandinServer.
 *
 * A listing is declared by its table and its parameters. "tp:" before the table answers DataSnap's
 * typed rows (fields suffixed _TP_STR, _TP_INT...), "1:" answers the first row alone. Each
 * DataSnap parameter, in order, is a name, optionally "=" and the filter it applies:
 *   FIELD (equal), FIELD>=, FIELD<=, FIELD> (numbers or dates), FIELD>=MM/dd/yyyy (a date in that
 *   pattern), "-" (ignored); limit and offset page; "{}" is a JSON object whose keys are parameters.
 * "+name=FILTER" gives the filter of a parameter that arrives inside an object or an API body.
 * A parameter with no filter given filters the field of its own name in upper case.
 */
package br.com.dravotec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import static br.com.dravotec.standin.StandinServer.texto;
import static br.com.dravotec.standin.StandinServer.numero;

final class Metodos {

    interface Metodo {
        JsonElement executar(StandinServer s, JsonArray params);
    }

    interface Caminho {
        JsonElement executar(StandinServer s, JsonObject corpo);
    }

    static final Map<String, Metodo> DS = new HashMap<>();
    static final Map<String, Caminho> API = new HashMap<>();

    /** Tables the server derives from others: the CNPJ list is the clients' documents. */
    static final Map<String, Function<StandinServer, List<JsonObject>>> VISOES = new HashMap<>();

    /** A listing: its table, its positional parameter names and the filters of its parameters. */
    static final class Rota implements Caminho {
        final String tabela;
        final boolean tipada, primeiro;
        final List<String> nomes = new ArrayList<>();
        final Map<String, String> filtros = new HashMap<>();

        Rota(String tabela, String parametros) {
            this.tipada = tabela.startsWith("tp:");
            this.primeiro = tabela.startsWith("1:");
            this.tabela = tabela.replaceFirst("^(tp|1):", "");
            for (String p : parametros.trim().split("\\s+")) {
                if (p.isEmpty()) continue;
                boolean extra = p.startsWith("+");
                String[] nf = (extra ? p.substring(1) : p).split("=", 2);
                if (!extra) nomes.add(nf[0]);
                if (nf.length > 1) filtros.put(nf[0], nf[1]);
            }
        }

        public JsonElement executar(StandinServer s, JsonObject params) {
            JsonArray a = new JsonArray();
            for (JsonObject o : s.listar(tabela, params, filtros)) a.add(tipada ? StandinServer.tipar(o) : o);
            if (primeiro) return a.size() > 0 ? a.get(0) : new JsonObject();
            return a;
        }

        /** DataSnap's positional parameters named, objects merged. */
        JsonObject nomear(JsonArray params) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < params.size() && i < nomes.size(); i++) {
                if (nomes.get(i).equals("{}") && params.get(i).isJsonObject())
                    for (Map.Entry<String, JsonElement> e : params.get(i).getAsJsonObject().entrySet()) o.add(e.getKey(), e.getValue());
                else o.add(nomes.get(i), params.get(i));
            }
            return o;
        }
    }

    private static void ds(String metodo, String tabela, String parametros) {
        Rota r = new Rota(tabela, parametros);
        DS.put(metodo, (s, p) -> r.executar(s, r.nomear(p)));
    }

    private static void api(String caminho, String tabela, String filtros) {
        API.put(caminho, new Rota(tabela, filtros));
    }

    /**
     * An upload: the row received (parameter 0) goes to the table under its key field, matched to a
     * stored row by the field busca; antes adjusts it to the table's shape, depois records what the
     * server does with it, resposta is what the caller reads.
     */
    private static void recebe(String metodo, String tabela, String chave, String busca,
                               BiConsumer<StandinServer, JsonObject> antes, BiConsumer<StandinServer, JsonObject> depois,
                               Function<JsonObject, JsonElement> resposta) {
        DS.put(metodo, (s, p) -> {
            JsonObject linha = p.get(0).getAsJsonObject().deepCopy();
            if (antes != null) antes.accept(s, linha);
            JsonObject gravada;
            synchronized (s) {
                gravada = s.gravar(tabela, chave, busca, linha);
                if (depois != null) depois.accept(s, gravada);
            }
            return resposta.apply(gravada);
        });
    }

    private static Function<JsonObject, JsonElement> codigo(String chave) {
        return l -> new JsonPrimitive(texto(l.get(chave)));
    }

    private static final Function<JsonObject, JsonElement> VERDADEIRO = l -> new JsonPrimitive(true);

    /** "A>B" moves field A to B. */
    private static BiConsumer<StandinServer, JsonObject> renomear(String... pares) {
        return (s, o) -> {
            for (String par : pares) {
                String[] ab = par.split(">");
                if (o.has(ab[0])) o.add(ab[1], o.remove(ab[0]));
            }
        };
    }

    private static void padrao(JsonObject o, String campo, JsonElement valor) {
        if (!o.has(campo) || texto(o.get(campo)).isEmpty()) o.add(campo, valor);
    }

    private static void padrao(JsonObject o, String campo, String valor) {
        padrao(o, campo, new JsonPrimitive(valor));
    }

    /** A field of the row of another table that the row points to, or "". */
    private static String buscar(StandinServer s, String tabela, String campo, String valor, String retorno) {
        JsonObject o = s.procurar(tabela, campo, valor);
        return o == null ? "" : texto(o.get(retorno));
    }

    static {
        // ---------------------------------------------------------------- DataSnap listings
        ds("GetJSONListaUsuarios", "usuarios", "-");
        ds("GetJSONListaEmpresas", "empresas", "");
        ds("GetJSONLOCAL_ESTOQUE", "tp:locais_estoque", "");
        ds("GetJSONListaAtualizacaoAndroid", "atualizacoes", "{} +EMPRESA=COD_EMP +VERSAO_APP=VERSAO_APP>");
        ds("GetJSONChecaSincronizacaoAndroid", "1:liberacoes", "{} +EMPRESA=COD_EMP +VERSAO_APP=-");
        ds("GetJSONListaCNPJPaginacao2", "cnpjs", "limit offset cod_cli_inicial=-");
        ds("GetJSONListaCNPJPaginacao", "cnpjs", "limit offset");
        ds("GetJSONListaCNPJ", "cnpjs", "");
        ds("GetJSONListaCliente", "clientes", "cod_func=COD_VEN");
        ds("GetJSONListaCidadesPaginacao", "cidades", "limit offset");
        ds("GetJSONListaCidades", "cidades", "");
        ds("GetJSONBLOQ_VEND", "tp:bloq_vend", "");
        ds("GetJSONListaFormaPagamatos", "formas_pagamento", "");
        ds("GetJSONListaFornecedores", "fornecedores", "");
        ds("GetJSONListaFornCid", "forn_cid", "");
        ds("GetJSONListaFornVend", "forn_vend", "");
        ds("GetJSONListaGrupos", "grupos", "");
        ds("GetJSONListaSubgrupos", "subgrupos", "");
        ds("GetJSONListaGrupoClientes", "grupos_clientes", "");
        ds("GetJSONListaRegiao", "regioes", "");
        ds("GetJSONListaMarcas", "marcas", "");
        ds("GetJSONListaTipoNotas", "tipos_nota", "");
        ds("GetJSONVENDA_CASADA", "tp:vendas_casadas", "{}");
        ds("GetJSONFUNIL_VENDAS_ETAPA", "tp:funil_vendas_etapa", "{}");
        ds("GetJSONFUNIL_VENDAS_MT_PERDA", "funil_vendas_mt_perda", "{}");
        ds("GetJSONListaFunilVendas", "funil_vendas", "{}");
        ds("GetJSONListaMetas", "metas", "");
        ds("GetJSONMeta2", "metas2", "{}");
        ds("GetJSONListaMetasSite", "metas_site", "cod_ven=VENDEDOR");
        ds("GetJSONListaAgrupadorProd", "agrupador_prod", "");
        ds("GetJSONListaAgrupProd", "agrup_prod", "");
        ds("GetJSONListaProdutos", "produtos", "");
        ds("GetJSONListaProdutosPaginacao", "produtos", "limit offset");
        ds("GetJSONListaProdutosAlteradosPaginacao", "produtos", "limit offset alterados_desde=-");
        ds("GetJSONCOMBO", "tp:combos", "{}");
        ds("GetJSONListaPromocoes", "promocoes", "");
        ds("GetJSONListaTipoPagamentos", "tipos_pagamento", "");
        ds("GetJSONTIPO_PAGAMENTO_FORM_PAG", "tp:tipo_pag_form_pag", "");
        ds("GetJSONTIPO_PAGAMENTO_FUNC", "tp:tipo_pag_func", "");
        ds("GetJSONListaContasReceber", "contas_receber", "cod_ven=COD_VEND");
        ds("GetJSONListaAgendaVendedor", "agenda", "cod_func=COD_FUNC");
        ds("GetJSONListaFormPagClientes", "cli_form_pag", "");
        ds("GetJSONListaTipoPagClientes", "cli_tipo_pag", "");
        ds("GetJSONListaAlertaVenda", "alertas_venda", "di=DATA_FINAL>=MM-dd-yyyy df=DATA_INICIAL<=MM-dd-yyyy");
        ds("GetJSONListaDescontoVolume", "descontos_volume", "");
        ds("GetJSONListaCliPreco", "cli_preco", "");
        ds("GetJSONListaContatos", "cli_contatos", "{}");
        ds("GetJSONListaRedePreco", "rede_preco", "");
        ds("GetJSONVEN_TAB", "ven_tab", "");
        ds("GetJSONEmpresasLogos", "emp_logos", "");
        ds("GetJSONListaCodigosBarra", "codigos_barra", "");
        ds("GetJSONROTAS", "tp:rotas", "cod_func=COD_FUNC");
        ds("GetJSONListaExpositores", "expositores", "");
        ds("GetJSONListaCliExpositores", "cli_expositores", "");
        ds("GetJSONVERBA", "tp:verbas", "");
        ds("GetJSONListaVendas", "vendas", "di=DT_PEDIDO>=MM/dd/yyyy df=DT_PEDIDO<=MM/dd/yyyy cod_ven=COD_VEN cod_emp=COD_EMP");
        ds("GetJSONListaVendasPaginacao", "vendas", "di=DT_PEDIDO>=MM/dd/yyyy df=DT_PEDIDO<=MM/dd/yyyy cod_ven=COD_VEN cod_emp=COD_EMP limit offset");
        ds("GetJSONCarga", "cargas", "cod_bord=COD_BORD cod_func=COD_VEND cod_emp=COD_EMP");
        ds("GetJSONProduto", "produtos", "cod_prod=PROD");
        ds("GetJSONListaArmazenadoProduto", "estoque_aereo", "cod_prod=COD_PROD");
        ds("GetJSONStatusEntrega", "status_entrega", "cod_emp=COD_EMP cod_ped=COD_PED");
        ds("GetJSONSUGESTAOCLIENTE", "tp:sugestoes", "cod_cli=COD_CLI");
        ds("GetJSONRelatorioMetasVendedor", "relatorio_metas", "cod_func=COD_FUNC di=DATA_FINAL>=MM-dd-yyyy df=DATA_INICIAL<=MM-dd-yyyy");
        ds("GetJSONRelatorioVendasUnidos", "relatorio_vendas_unidos", "cod_func=COD_FUNC di=DT_PEDIDO>=MM-dd-yyyy df=DT_PEDIDO<=MM-dd-yyyy -");
        ds("GetJSONPesquisaContaPagar", "contas_pagar", "{} +DATA_INICIAL=DATA_VENC>= +DATA_FINAL=DATA_VENC<= +SITUACAO=ST_TITULO");
        ds("GetJSONPesquisaContaReceber", "contas_receber", "{} +DATA_INICIAL=DATA_VENC>= +DATA_FINAL=DATA_VENC<= +SITUACAO=ST_TITULO");
        ds("GetJSONListaArquivosBanco", "anexos", "{}");

        DS.put("EchoString", (s, p) -> p.get(0));

        // ---------------------------------------------------------------- files
        DS.put("GetArquivoBase64", (s, p) -> new JsonPrimitive(s.arquivoBase64("", texto(p.get(0)))));
        DS.put("GetArquivoBase64Site", (s, p) -> new JsonPrimitive(s.arquivoBase64Caminho(texto(p.get(0)))));
        DS.put("ArquivoExiste", (s, p) -> new JsonPrimitive(s.arquivo(texto(p.get(1)), texto(p.get(0))) != null ? "S" : "N"));
        DS.put("SetArquivo", (s, p) -> {
            JsonObject o = p.get(0).getAsJsonObject();
            JsonObject a = s.arquivo(texto(o.get("path")), texto(p.get(1)));
            synchronized (s) {
                if (a == null) s.tabela("arquivos").add(a = new JsonObject());
                a.addProperty("NOME", texto(p.get(1)));
                if (!a.has("PATH") || !texto(o.get("path")).isEmpty()) a.addProperty("PATH", texto(o.get("path")));
                a.addProperty("SIZE", numero(o.get("size")));
                a.addProperty("BUFFER", texto(o.get("buffer")).replaceAll("\\s", ""));
            }
            return new JsonPrimitive(true);
        });
        recebe("SetArquivoBanco", "anexos", "ID_ANEXO", "CODIGO", (s, o) -> {
            o.addProperty("BUFFER", texto(o.get("BUFFER")).replaceAll("\\s", ""));
            if (o.has("COD_FUNC")) o.add("COD_FUNC_CADASTRO", o.remove("COD_FUNC"));
            o.addProperty("NOME_FUNC_CADASTRO", buscar(s, "usuarios", "COD_FUNC", texto(o.get("COD_FUNC_CADASTRO")), "NOM_FUNC"));
        }, null, VERDADEIRO);
        DS.put("GetArquivoBase64Banco", (s, p) -> new JsonPrimitive(buscar(s, "anexos", "ID_ANEXO", texto(p.get(0)), "BUFFER")));
        DS.put("DeletarArquivoBanco", (s, p) -> {
            synchronized (s) {
                return new JsonPrimitive(s.tabela("anexos").removeIf(l -> StandinServer.iguais(texto(l.get("ID_ANEXO")), texto(p.get(0)))) ? "OK" : "INEXISTENTE");
            }
        });

        // ---------------------------------------------------------------- uploads
        recebe("SetJSONCliente", "clientes", "COD_CLI", "COD_CLI", (s, o) -> {
            renomear("NOME_CONTATO>CONTATO").accept(s, o);
            o.add("VENDEDOR", o.get("COD_VEN"));
            // A client the server has keeps what the app doesn't send, and the credit limit it gave
            // (the app sends 0 for every client).
            if (s.procurar("clientes", "COD_CLI", texto(o.get("COD_CLI"))) != null) {
                o.remove("LIMI_COMP");
                return;
            }
            padrao(o, "COD_NATJ", texto(o.get("CGC_CPF_CL")).replaceAll("\\D", "").length() == 14 ? "002" : "001");
            padrao(o, "SITUACAO", "1");
            padrao(o, "SIT_FISCAL", "A");
            padrao(o, "TIPO_FAT", "");
            padrao(o, "COD_FORM", "");
            padrao(o, "EMAIL_CONTATO", "");
            padrao(o, "DATA_INC", StandinServer.hoje());
        }, null, codigo("COD_CLI"));
        recebe("SetJSONContato", "cli_contatos", "COD_CON", "UUID", (s, o) -> padrao(o, "DATA_NASC", ""), null, l -> {
            JsonObject r = new JsonObject();
            r.addProperty("SUCESSO", "S");
            r.addProperty("COD_CON", texto(l.get("COD_CON")));
            return r;
        });
        BiConsumer<StandinServer, JsonObject> venda = (s, o) -> {
            renomear("DATA_PEDIDO>DT_PEDIDO", "DATA_CADASTRO>DT_CADASTRO", "DATA_FATURA>DT_FATURA").accept(s, o);
            o.addProperty("STATUS", "1"); // received, not yet billed
            if (texto(o.get("DT_FATURA")).isEmpty()) o.remove("DT_FATURA");
        };
        BiConsumer<StandinServer, JsonObject> statusRecebido = (s, o) -> {
            for (JsonObject l : s.tabela("status_entrega"))
                if (StandinServer.iguais(texto(l.get("COD_PED")), texto(o.get("COD_PED"))) && StandinServer.iguais(texto(l.get("COD_EMP")), texto(o.get("COD_EMP")))) return;
            JsonObject st = new JsonObject();
            st.add("COD_EMP", o.get("COD_EMP"));
            st.add("COD_PED", o.get("COD_PED"));
            st.addProperty("DESC", "PEDIDO RECEBIDO");
            st.add("POR", o.get("COD_VEN"));
            st.add("DATA", StandinServer.agora());
            s.tabela("status_entrega").add(st);
        };
        recebe("SetJSONVendaJSON", "vendas", "COD_PED", "UUID", venda, statusRecebido, l -> {
            JsonObject r = new JsonObject();
            r.addProperty("SUCESSO", "S");
            r.addProperty("COD_PED", texto(l.get("COD_PED")));
            r.add("MENSAGENS", new JsonArray());
            return r;
        });
        recebe("SetJSONVenda", "vendas", "COD_PED", "UUID", venda, statusRecebido, codigo("COD_PED"));
        DS.put("ValidaJSONVenda", Metodos::validarVenda);
        recebe("SetJSONContaReceber", "contas_receber", "CD_CONT_RC", "CD_CONT_RC", (s, o) -> {
            o.addProperty("NOME_CLI", buscar(s, "clientes", "COD_CLI", texto(o.get("COD_CLI")), "NOME_CLI"));
            padrao(o, "ST_TITULO", "0");
            padrao(o, "VL_RECEBIDO", new JsonPrimitive(0.0));
            o.addProperty("VL_ARECEBER", numero(o.get("VALOR")) - numero(o.get("VL_RECEBIDO")));
        }, (s, l) -> {
            // The title number is the receivable's code; the part after "-" (the instalment) stays.
            String fat = texto(l.get("COD_FAT"));
            long cd = (long) numero(l.get("CD_CONT_RC"));
            l.addProperty("COD_FAT", String.format("%08d", cd) + (fat.contains("-") ? fat.substring(fat.indexOf('-')) : "-1"));
        }, codigo("CD_CONT_RC"));
        recebe("SetJSONMovCarga", "mov_carga", "CODIGO", "CODIGO", null, (s, l) -> {
            // Money received against a title lowers what is still open on it.
            JsonObject conta = s.procurar("contas_receber", "CD_CONT_RC", texto(l.get("CD_CONT_RC")));
            if (conta == null || texto(l.get("CD_CONT_RC")).isEmpty()) return;
            double recebido = numero(conta.get("VL_RECEBIDO")) + numero(l.get("VL_MOV"));
            conta.addProperty("VL_RECEBIDO", recebido);
            conta.addProperty("VL_ARECEBER", Math.max(0, numero(conta.get("VALOR")) - recebido));
            if (recebido >= numero(conta.get("VALOR"))) conta.addProperty("ST_TITULO", "1");
        }, codigo("CODIGO"));
        recebe("SetJSONFunilVendas", "funil_vendas", "ID_FUNIL_VENDAS", "CODIGO", (s, o) -> {
            String cli = texto(o.get("COD_CLI"));
            padrao(o, "NOME_CLI", buscar(s, "clientes", "COD_CLI", cli, "NOME_CLI"));
            padrao(o, "FANT_CLI", buscar(s, "clientes", "COD_CLI", cli, "FANT_CLI"));
            padrao(o, "PRIMEIRO_CONTATO", StandinServer.agora());
            for (String c : new String[]{"ULTIMO_CONTATO", "PROXIMO_CONTATO", "PLANO_ACAO", "MOTIVO_PERDA", "PRODUTO_DESC", "PRODUTO_CLASSE"})
                padrao(o, c, "");
            padrao(o, "SITUACAO", "0"); // agendado
            padrao(o, "PERDA", "N");
            padrao(o, "EXCLUIDO", "N");
            padrao(o, "EFETIVADO", new JsonPrimitive(0.0));
            padrao(o, "ID_FUNIL_VENDAS_MT_PERDA", new JsonPrimitive(0));
            padrao(o, "ID_FUNIL_VENDAS_PRODUTO", new JsonPrimitive(0));
        }, null, codigo("ID_FUNIL_VENDAS"));
        recebe("SetJSONFunilVendasRegistro", "funil_vendas_reg", "CODIGO", "CODIGO", null, (s, l) -> {
            // A contact recorded moves its funnel entry on, as the device does with its own copy.
            JsonObject funil = s.procurar("funil_vendas", "ID_FUNIL_VENDAS", texto(l.get("ID_FUNIL_VENDAS")));
            if (funil == null) funil = s.procurar("funil_vendas", "CODIGO", texto(l.get("COD_FUNIL_VENDAS")));
            if (funil == null) return;
            for (String par : new String[]{"ID_FUNIL_VENDAS_ETAPA>ID_FUNIL_VENDAS_ETAPA", "DESCRICAO_PERDA_FUNIL>MOTIVO_PERDA",
                    "DATA_CONTATO>ULTIMO_CONTATO", "PROXIMO_CONTATO>PROXIMO_CONTATO", "CENARIO>CENARIO", "SITUACAO_FUNIL>SITUACAO",
                    "PLANO_ACAO>PLANO_ACAO", "FECHAMENTO_FUNIL>PERDA", "ID_MOTIVO_PERDA_FUNIL>ID_FUNIL_VENDAS_MT_PERDA"}) {
                String[] ab = par.split(">");
                if (l.has(ab[0])) funil.add(ab[1], l.get(ab[0]));
            }
        }, codigo("CODIGO"));
        recebe("SetJSONFunilVendasFeedback", "funil_vendas_feedback", "ID_FUNIL_VENDAS_FEEDBACK", "CODIGO", null, null, codigo("ID_FUNIL_VENDAS_FEEDBACK"));
        recebe("SetJSONCheckin", "checkins", null, null, null, null, VERDADEIRO);
        recebe("SetJSONAgendaVendedor", "agenda", "CODIGO", "CODIGO", null, null, codigo("CODIGO"));
        recebe("SetJSONErro", "erros", "CODIGO", "CODIGO", null, null, codigo("CODIGO"));
        DS.put("SetJSONStatusCarga", (s, p) -> {
            JsonObject o = p.get(0).getAsJsonObject();
            synchronized (s) {
                JsonObject carga = s.procurar("cargas", "COD_BORD", texto(o.get("COD_BORD")));
                if (carga == null) return new JsonPrimitive("INEXISTENTE");
                carga.add("STATUS", o.get("SITUACAO"));
                return new JsonPrimitive("OK");
            }
        });
        // Master data sent from the device (the app has no screen that starts these).
        recebe("SetJSONProduto", "produtos", "PROD", "PROD", renomear("COD_PROD>PROD", "COD_EMP>EMP", "DESCRICAO>D",
                "UNIDADE>UND", "QTD_ATU_B>QTDB", "QTD_ATU_D>QTDD", "PREC_V_01>01", "PREC_V_02>02", "PREC_V_03>03", "PREC_V_04>04",
                "PREC_V_05>05", "DESC_MAX>MAX", "COD_GRUP>GRUP", "COD_SGRUP>SGRUP", "COD_FORN>FORN", "COD_MARCA>MARCA", "IMAGEM>IMG",
                "BONIFICA>B", "SITUACAO>S", "MULTIPLO_VENDA>MV", "QTD_CAIXA>CX", "VERBA>V"), null, codigo("PROD"));
        recebe("SetJSONCidade", "cidades", "COD_CID", "COD_CID", null, null, codigo("COD_CID"));
        recebe("SetJSONFornecedores", "fornecedores", "COD_FORN", "COD_FORN", null, null, codigo("COD_FORN"));
        recebe("SetJSONMarca", "marcas", "COD_MARCA", "COD_MARCA", null, null, codigo("COD_MARCA"));
        recebe("SetJSONGrupoProduto", "grupos", "COD_GRUP", "COD_GRUP", null, null, codigo("COD_GRUP"));
        recebe("SetJSONGrupoCliente", "grupos_clientes", "COD_GRUP", "COD_GRUP", null, null, codigo("COD_GRUP"));
        recebe("SetJSONFormPagamento", "formas_pagamento", "COD_FORM", "COD_FORM", renomear("TX_ACRESCIMO>TX_ACESCIMO"), null, codigo("COD_FORM"));
        recebe("SetJSONTipoPagamento", "tipos_pagamento", "TIPO_FAT", "TIPO_FAT", renomear("COD_TIP_PAG>TIPO_FAT"), null, codigo("TIPO_FAT"));
        recebe("SetJSONUsuario", "usuarios", "COD_FUNC", "COD_FUNC", null, null, codigo("COD_FUNC"));
        recebe("SetJSONFornCid", "forn_cid", null, null, null, null, l -> new JsonPrimitive(texto(l.get("COD_FORN"))));
        recebe("SetJSONFornVend", "forn_vend", null, null, null, null, l -> new JsonPrimitive(texto(l.get("COD_FORN"))));

        // ---------------------------------------------------------------- site API (POST, JSON body)
        api("cnpjs", "cnpjs", "+cod_cli_inicial=-");
        api("clientes", "clientes", "+cod_func=-");
        api("cidades", "cidades", "");
        api("bloq-vends", "bloq_vend", "+cod_func=COD_VEN");
        api("formas-pagamento", "formas_pagamento", "");
        api("fornecedores", "fornecedores", "");
        api("forn-cids", "forn_cid", "");
        api("forn-vends", "forn_vend", "");
        api("grupos", "grupos", "");
        api("subgrupos", "subgrupos", "");
        api("grupos-clientes", "grupos_clientes", "");
        api("regioes", "regioes", "");
        api("marcas", "marcas", "");
        api("tipos-nota", "tipos_nota", "");
        api("vendas-casadas", "vendas_casadas", "");
        api("funil-vendas-etapa", "funil_vendas_etapa", "");
        api("funil-vendas-mt-perda", "funil_vendas_mt_perda", "");
        api("funil-vendas", "funil_vendas", "+cod_func=COD_VEN");
        api("metas-sgi", "metas", "+cod_func=COD_VEN");
        api("metas2", "metas2", "+cod_func=COD_VEN");
        api("metas-site", "metas_site", "+cod_func=VENDEDOR");
        api("agrupador-prods", "agrupador_prod", "");
        api("agrup-prods", "agrup_prod", "");
        api("produtos", "produtos", "");
        api("combos", "tp:combos", "");
        api("promocoes", "promocoes", "");
        api("tipos-pagamento", "tipos_pagamento", "");
        api("tipo-pag-form-pag", "tipo_pag_form_pag", "");
        api("tipo-pag-cod-func", "tipo_pag_func", "");
        api("contas-receber", "contas_receber", "+cod_ven=COD_VEND");
        api("agenda-vendedor", "agenda", "");
        api("cli-form-pags", "cli_form_pag", "");
        api("cli-tipo-pags", "cli_tipo_pag", "");
        api("alertas-venda", "alertas_venda", "+data_inicial=DATA_FINAL>=dd/MM/yyyy +data_final=DATA_INICIAL<=dd/MM/yyyy");
        api("acoes-promocionais", "descontos_volume", "");
        api("acoes-promocionaisa", "descontos_volume", "");
        api("cli-preco", "cli_preco", "");
        api("cli-contato", "cli_contatos", "");
        api("rede-preco", "rede_preco", "");
        api("ven-tab", "ven_tab", "+cod_func=COD_VEN");
        api("codigos-barra", "codigos_barra", "");
        api("rotas", "rotas", "");
        api("expositor", "expositores", "");
        api("cli-expositor", "cli_expositores", "");
        api("verbas", "verbas", "+cod_func=COD_VEND");
        api("vendas", "vendas", "+data_inicial=DT_PEDIDO>=dd/MM/yyyy +data_final=DT_PEDIDO<=dd/MM/yyyy +padrao_br=-");
        api("carga", "cargas", "+cod_func=COD_VEND");
        api("armazenado-produto", "estoque_aereo", "");
        API.put("relatorio/comissao-prod", Metodos::comissao);

        VISOES.put("cnpjs", s -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.tabela("clientes")) {
                JsonObject o = new JsonObject();
                o.add("CGC_CPF_CL", c.get("CGC_CPF_CL"));
                o.add("CLIENTES", c.get("COD_CLI"));
                l.add(o);
            }
            return l;
        });
    }

    /**
     * Commission report of the sellers asked for, over the sales of the period (table comissoes):
     * the rows of each seller and the totals.
     */
    private static JsonElement comissao(StandinServer s, JsonObject corpo) {
        JsonObject filtro = new JsonObject();
        for (String c : new String[]{"vendedores", "data_inicial", "data_final"}) if (corpo.has(c)) filtro.add(c, corpo.get(c));
        Map<String, String> campos = new HashMap<>();
        campos.put("vendedores", "COD_FUNC");
        campos.put("data_inicial", "DT_PEDIDO>=");
        campos.put("data_final", "DT_PEDIDO<=");
        JsonObject porVendedor = new JsonObject(), totais = new JsonObject();
        double liquido = 0, bonificacao = 0, comissao = 0;
        for (JsonObject l : s.listar("comissoes", filtro, campos)) {
            String vendedor = texto(l.get("COD_FUNC"));
            if (!porVendedor.has(vendedor)) porVendedor.add(vendedor, new JsonArray());
            porVendedor.getAsJsonArray(vendedor).add(l);
            liquido += numero(l.get("LIQUIDO"));
            bonificacao += numero(l.get("BONIFICACAO"));
            comissao += numero(l.get("COMISSAO"));
        }
        totais.addProperty("LIQUIDO", liquido);
        totais.addProperty("BONIFICACAO", bonificacao);
        totais.addProperty("RESULTADO_COMISSAO", comissao);
        JsonObject r = new JsonObject();
        r.add("totais", totais);
        r.add("result", porVendedor);
        return r;
    }

    /**
     * Checks each item's quantity (QTD_ESTOQUE, what the sale takes of the product in all) against
     * the product's stock, unless the company sells into negative stock.
     */
    private static JsonElement validarVenda(StandinServer s, JsonArray p) {
        JsonObject venda = p.get(0).getAsJsonObject();
        JsonArray r = new JsonArray();
        String empresa = texto(venda.get("COD_EMP"));
        boolean negativo = buscar(s, "empresas", "COD_EMP", empresa, "ESTOQUE_NEGATIVO").equals("S");
        if (!negativo && venda.has("ITENS")) for (JsonElement e : venda.getAsJsonArray("ITENS")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject prod = s.procurar("produtos", "PROD", texto(item.get("COD_PROD")));
            if (prod == null) continue;
            double pedido = numero(item.has("QTD_ESTOQUE") ? item.get("QTD_ESTOQUE") : item.get("QTD"));
            if (pedido > numero(prod.get("QTDB"))) {
                JsonObject m = new JsonObject();
                m.addProperty("SUCESSO", "N");
                m.addProperty("TIPO", "ESTOQUE_INDISPONIVEL");
                m.add("COD_PROD", item.get("COD_PROD"));
                m.addProperty("QTD_DISPONIVEL", numero(prod.get("QTDB")));
                m.addProperty("MSG", "Estoque indisponível do produto " + texto(item.get("COD_PROD")));
                r.add(m);
            }
        }
        if (r.size() == 0) {
            JsonObject ok = new JsonObject();
            ok.addProperty("SUCESSO", "S");
            r.add(ok);
        }
        return r;
    }
}
