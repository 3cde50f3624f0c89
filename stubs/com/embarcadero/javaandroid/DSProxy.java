// Stand-in for the DataSnap REST client (com.embarcadero.javaandroid), written for this project.
package com.embarcadero.javaandroid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

/**
 * Client proxy of the server class TServerMethods1: each method is one HTTP call through
 * {@link DSRESTConnection} (POST .../datasnap/rest/TServerMethods1/&lt;Method&gt;, body
 * {"_parameters":[...]}, reply {"result":[R]}) and returns R converted to its Java type.
 * Strings travel as JSON strings, ints as numbers, TJSONObject as a nested object.
 */
public class DSProxy {

    public static class TServerMethods1 {

        private final DSRESTConnection connection;

        public TServerMethods1(DSRESTConnection connection) {
            this.connection = connection;
        }

        public String EchoString(String value) throws DBXException { return texto(call("EchoString", value)); }
        public String ArquivoExiste(String nome, String caminho) throws DBXException { return texto(call("ArquivoExiste", nome, caminho)); }
        public String GetArquivoBase64(String arquivo) throws DBXException { return texto(call("GetArquivoBase64", arquivo)); }
        public String GetArquivoBase64Banco(int idAnexo) throws DBXException { return texto(call("GetArquivoBase64Banco", idAnexo)); }
        public String GetArquivoBase64Site(String arquivo) throws DBXException { return texto(call("GetArquivoBase64Site", arquivo)); }
        public String DeletarArquivoBanco(int idAnexo) throws DBXException { return texto(call("DeletarArquivoBanco", idAnexo)); }
        public TJSONArray GetJSONBLOQ_VEND() throws DBXException { return lista(call("GetJSONBLOQ_VEND")); }
        public TJSONArray GetJSONCarga(String codBord, String codFunc, int codEmp) throws DBXException { return lista(call("GetJSONCarga", codBord, codFunc, codEmp)); }
        public TJSONObject GetJSONChecaSincronizacaoAndroid(TJSONObject appInfo) throws DBXException { return objeto(call("GetJSONChecaSincronizacaoAndroid", appInfo)); }
        public TJSONArray GetJSONEmpresasLogos() throws DBXException { return lista(call("GetJSONEmpresasLogos")); }
        public TJSONArray GetJSONFUNIL_VENDAS_ETAPA(TJSONObject filtro) throws DBXException { return lista(call("GetJSONFUNIL_VENDAS_ETAPA", filtro)); }
        public TJSONArray GetJSONFUNIL_VENDAS_MT_PERDA(TJSONObject filtro) throws DBXException { return lista(call("GetJSONFUNIL_VENDAS_MT_PERDA", filtro)); }
        public TJSONArray GetJSONLOCAL_ESTOQUE() throws DBXException { return lista(call("GetJSONLOCAL_ESTOQUE")); }
        public TJSONArray GetJSONListaAgendaVendedor(String codFunc) throws DBXException { return lista(call("GetJSONListaAgendaVendedor", codFunc)); }
        public TJSONArray GetJSONListaAgrupProd() throws DBXException { return lista(call("GetJSONListaAgrupProd")); }
        public TJSONArray GetJSONListaAgrupadorProd() throws DBXException { return lista(call("GetJSONListaAgrupadorProd")); }
        public TJSONArray GetJSONListaAlertaVenda(String dataInicial, String dataFinal) throws DBXException { return lista(call("GetJSONListaAlertaVenda", dataInicial, dataFinal)); }
        public TJSONArray GetJSONListaArquivosBanco(TJSONObject filtro) throws DBXException { return lista(call("GetJSONListaArquivosBanco", filtro)); }
        public TJSONArray GetJSONListaAtualizacaoAndroid(TJSONObject appInfo) throws DBXException { return lista(call("GetJSONListaAtualizacaoAndroid", appInfo)); }
        public TJSONArray GetJSONListaCNPJ() throws DBXException { return lista(call("GetJSONListaCNPJ")); }
        public TJSONArray GetJSONListaCNPJPaginacao(int limit, int offset) throws DBXException { return lista(call("GetJSONListaCNPJPaginacao", limit, offset)); }
        public TJSONArray GetJSONListaCNPJPaginacao2(int limit, int offset, int codCliMinimo) throws DBXException { return lista(call("GetJSONListaCNPJPaginacao2", limit, offset, codCliMinimo)); }
        public TJSONArray GetJSONListaCidades() throws DBXException { return lista(call("GetJSONListaCidades")); }
        public TJSONArray GetJSONListaCidadesPaginacao(int limit, int offset) throws DBXException { return lista(call("GetJSONListaCidadesPaginacao", limit, offset)); }
        public TJSONArray GetJSONListaCliExpositores() throws DBXException { return lista(call("GetJSONListaCliExpositores")); }
        public TJSONArray GetJSONListaCliPreco() throws DBXException { return lista(call("GetJSONListaCliPreco")); }
        public TJSONArray GetJSONListaCliente(String codFunc) throws DBXException { return lista(call("GetJSONListaCliente", codFunc)); }
        public TJSONArray GetJSONListaCodigosBarra() throws DBXException { return lista(call("GetJSONListaCodigosBarra")); }
        public TJSONArray GetJSONListaContatos(TJSONObject filtro) throws DBXException { return lista(call("GetJSONListaContatos", filtro)); }
        public TJSONArray GetJSONListaDescontoVolume() throws DBXException { return lista(call("GetJSONListaDescontoVolume")); }
        public TJSONArray GetJSONListaEmpresas() throws DBXException { return lista(call("GetJSONListaEmpresas")); }
        public TJSONArray GetJSONListaExpositores() throws DBXException { return lista(call("GetJSONListaExpositores")); }
        public TJSONArray GetJSONListaFormPagClientes() throws DBXException { return lista(call("GetJSONListaFormPagClientes")); }
        public TJSONArray GetJSONListaFormaPagamatos() throws DBXException { return lista(call("GetJSONListaFormaPagamatos")); }
        public TJSONArray GetJSONListaFornCid() throws DBXException { return lista(call("GetJSONListaFornCid")); }
        public TJSONArray GetJSONListaFornVend() throws DBXException { return lista(call("GetJSONListaFornVend")); }
        public TJSONArray GetJSONListaFornecedores() throws DBXException { return lista(call("GetJSONListaFornecedores")); }
        public TJSONArray GetJSONListaFunilVendas(TJSONObject filtro) throws DBXException { return lista(call("GetJSONListaFunilVendas", filtro)); }
        public TJSONArray GetJSONListaGrupoClientes() throws DBXException { return lista(call("GetJSONListaGrupoClientes")); }
        public TJSONArray GetJSONListaGrupos() throws DBXException { return lista(call("GetJSONListaGrupos")); }
        public TJSONArray GetJSONListaMetas() throws DBXException { return lista(call("GetJSONListaMetas")); }
        public TJSONArray GetJSONListaMetasSite(String codVen) throws DBXException { return lista(call("GetJSONListaMetasSite", codVen)); }
        public TJSONArray GetJSONListaProdutos() throws DBXException { return lista(call("GetJSONListaProdutos")); }
        public TJSONArray GetJSONListaProdutosAlteradosPaginacao(int limit, int offset, String dataAlteracao) throws DBXException { return lista(call("GetJSONListaProdutosAlteradosPaginacao", limit, offset, dataAlteracao)); }
        public TJSONArray GetJSONListaProdutosPaginacao(int limit, int offset) throws DBXException { return lista(call("GetJSONListaProdutosPaginacao", limit, offset)); }
        public TJSONArray GetJSONListaPromocoes() throws DBXException { return lista(call("GetJSONListaPromocoes")); }
        public TJSONArray GetJSONListaRedePreco() throws DBXException { return lista(call("GetJSONListaRedePreco")); }
        public TJSONArray GetJSONListaRegiao() throws DBXException { return lista(call("GetJSONListaRegiao")); }
        public TJSONArray GetJSONListaSubgrupos() throws DBXException { return lista(call("GetJSONListaSubgrupos")); }
        public TJSONArray GetJSONListaTipoNotas() throws DBXException { return lista(call("GetJSONListaTipoNotas")); }
        public TJSONArray GetJSONListaTipoPagClientes() throws DBXException { return lista(call("GetJSONListaTipoPagClientes")); }
        public TJSONArray GetJSONListaTipoPagamentos() throws DBXException { return lista(call("GetJSONListaTipoPagamentos")); }
        public TJSONArray GetJSONListaUsuarios(String aplicacao) throws DBXException { return lista(call("GetJSONListaUsuarios", aplicacao)); }
        public TJSONArray GetJSONListaVendas(String dataInicial, String dataFinal, String codVen, int codEmp) throws DBXException { return lista(call("GetJSONListaVendas", dataInicial, dataFinal, codVen, codEmp)); }
        public TJSONArray GetJSONListaVendasPaginacao(String dataInicial, String dataFinal, String codVen, int codEmp, int limit, int offset) throws DBXException { return lista(call("GetJSONListaVendasPaginacao", dataInicial, dataFinal, codVen, codEmp, limit, offset)); }
        public TJSONArray GetJSONMeta2(TJSONObject filtro) throws DBXException { return lista(call("GetJSONMeta2", filtro)); }
        public TJSONArray GetJSONPesquisaContaPagar(TJSONObject filtro) throws DBXException { return lista(call("GetJSONPesquisaContaPagar", filtro)); }
        public TJSONArray GetJSONPesquisaContaReceber(TJSONObject filtro) throws DBXException { return lista(call("GetJSONPesquisaContaReceber", filtro)); }
        public TJSONArray GetJSONProduto(String codProd) throws DBXException { return lista(call("GetJSONProduto", codProd)); }
        public TJSONArray GetJSONROTAS(String codFunc) throws DBXException { return lista(call("GetJSONROTAS", codFunc)); }
        public TJSONArray GetJSONRelatorioMetasVendedor(String codFunc, String dataInicial, String dataFinal) throws DBXException { return lista(call("GetJSONRelatorioMetasVendedor", codFunc, dataInicial, dataFinal)); }
        public TJSONArray GetJSONRelatorioVendasUnidos(String codFunc, String dataInicial, String dataFinal, int tipo) throws DBXException { return lista(call("GetJSONRelatorioVendasUnidos", codFunc, dataInicial, dataFinal, tipo)); }
        public TJSONArray GetJSONSUGESTAOCLIENTE(String codCli) throws DBXException { return lista(call("GetJSONSUGESTAOCLIENTE", codCli)); }
        public TJSONArray GetJSONStatusEntrega(int codEmp, int codPed) throws DBXException { return lista(call("GetJSONStatusEntrega", codEmp, codPed)); }
        public TJSONArray GetJSONTIPO_PAGAMENTO_FORM_PAG() throws DBXException { return lista(call("GetJSONTIPO_PAGAMENTO_FORM_PAG")); }
        public TJSONArray GetJSONTIPO_PAGAMENTO_FUNC() throws DBXException { return lista(call("GetJSONTIPO_PAGAMENTO_FUNC")); }
        public TJSONArray GetJSONVENDA_CASADA(TJSONObject filtro) throws DBXException { return lista(call("GetJSONVENDA_CASADA", filtro)); }
        public TJSONArray GetJSONCOMBO(TJSONObject filtro) throws DBXException { return lista(call("GetJSONCOMBO", filtro)); }
        public TJSONArray GetJSONListaMarcas() throws DBXException { return lista(call("GetJSONListaMarcas")); }
        public TJSONArray GetJSONListaContasReceber(String codFunc) throws DBXException { return lista(call("GetJSONListaContasReceber", codFunc)); }
        public TJSONArray GetJSONListaArmazenadoProduto(String codProd) throws DBXException { return lista(call("GetJSONListaArmazenadoProduto", codProd)); }
        public TJSONArray GetJSONVEN_TAB() throws DBXException { return lista(call("GetJSONVEN_TAB")); }
        public TJSONArray GetJSONVERBA() throws DBXException { return lista(call("GetJSONVERBA")); }
        public boolean SetArquivo(TJSONObject arquivo, String nome) throws DBXException { return logico(call("SetArquivo", arquivo, nome)); }
        public boolean SetArquivoBanco(TJSONObject anexo) throws DBXException { return logico(call("SetArquivoBanco", anexo)); }
        public String SetJSONAgendaVendedor(TJSONObject agenda) throws DBXException { return texto(call("SetJSONAgendaVendedor", agenda)); }
        public boolean SetJSONCheckin(TJSONObject checkin) throws DBXException { return logico(call("SetJSONCheckin", checkin)); }
        public String SetJSONCidade(TJSONObject cidade) throws DBXException { return texto(call("SetJSONCidade", cidade)); }
        public String SetJSONCliente(TJSONObject cliente) throws DBXException { return texto(call("SetJSONCliente", cliente)); }
        public String SetJSONContaReceber(TJSONObject conta) throws DBXException { return texto(call("SetJSONContaReceber", conta)); }
        public TJSONObject SetJSONContato(TJSONObject contato) throws DBXException { return objeto(call("SetJSONContato", contato)); }
        public String SetJSONErro(TJSONObject erro) throws DBXException { return texto(call("SetJSONErro", erro)); }
        public String SetJSONFormPagamento(TJSONObject formaPagamento) throws DBXException { return texto(call("SetJSONFormPagamento", formaPagamento)); }
        public String SetJSONFornCid(TJSONObject fornCid) throws DBXException { return texto(call("SetJSONFornCid", fornCid)); }
        public String SetJSONFornVend(TJSONObject fornVend) throws DBXException { return texto(call("SetJSONFornVend", fornVend)); }
        public String SetJSONFornecedores(TJSONObject fornecedor) throws DBXException { return texto(call("SetJSONFornecedores", fornecedor)); }
        public String SetJSONFunilVendas(TJSONObject funil) throws DBXException { return texto(call("SetJSONFunilVendas", funil)); }
        public String SetJSONFunilVendasFeedback(TJSONObject feedback) throws DBXException { return texto(call("SetJSONFunilVendasFeedback", feedback)); }
        public String SetJSONFunilVendasRegistro(TJSONObject registro) throws DBXException { return texto(call("SetJSONFunilVendasRegistro", registro)); }
        public String SetJSONGrupoCliente(TJSONObject grupo) throws DBXException { return texto(call("SetJSONGrupoCliente", grupo)); }
        public String SetJSONGrupoProduto(TJSONObject grupo) throws DBXException { return texto(call("SetJSONGrupoProduto", grupo)); }
        public String SetJSONMarca(TJSONObject marca) throws DBXException { return texto(call("SetJSONMarca", marca)); }
        public String SetJSONMovCarga(TJSONObject movimento) throws DBXException { return texto(call("SetJSONMovCarga", movimento)); }
        public String SetJSONProduto(TJSONObject produto) throws DBXException { return texto(call("SetJSONProduto", produto)); }
        public String SetJSONStatusCarga(TJSONObject situacao) throws DBXException { return texto(call("SetJSONStatusCarga", situacao)); }
        public String SetJSONTipoPagamento(TJSONObject tipoPagamento) throws DBXException { return texto(call("SetJSONTipoPagamento", tipoPagamento)); }
        public String SetJSONUsuario(TJSONObject usuario) throws DBXException { return texto(call("SetJSONUsuario", usuario)); }
        public String SetJSONVenda(TJSONObject venda) throws DBXException { return texto(call("SetJSONVenda", venda)); }
        public TJSONObject SetJSONVendaJSON(TJSONObject venda) throws DBXException { return objeto(call("SetJSONVendaJSON", venda)); }
        public TJSONArray ValidaJSONVenda(TJSONObject venda) throws DBXException { return lista(call("ValidaJSONVenda", venda)); }

        private JsonElement call(String metodo, Object... parametros) throws DBXException {
            JsonArray lista = new JsonArray();
            for (Object p : parametros) {
                if (p == null) lista.add(JsonNull.INSTANCE);
                else if (p instanceof TJSONObject) lista.add(((TJSONObject) p).valor);
                else if (p instanceof Number) lista.add(new JsonPrimitive((Number) p));
                else lista.add(new JsonPrimitive(p.toString()));
            }
            return connection.execute("TServerMethods1", metodo, lista);
        }

        private static String texto(JsonElement r) {
            if (r.isJsonNull()) return null;
            return r.isJsonPrimitive() ? r.getAsString() : r.toString();
        }

        private static boolean logico(JsonElement r) throws DBXException {
            if (!r.isJsonPrimitive()) throw new DBXException("Resposta não é lógica: " + r);
            return r.getAsBoolean();
        }

        private static TJSONArray lista(JsonElement r) throws DBXException {
            if (r.isJsonNull()) return null;
            if (!r.isJsonArray()) throw new DBXException("Resposta não é uma lista: " + r);
            return new TJSONArray(r.getAsJsonArray());
        }

        private static TJSONObject objeto(JsonElement r) throws DBXException {
            if (r.isJsonNull()) return null;
            if (!r.isJsonObject()) throw new DBXException("Resposta não é um objeto: " + r);
            return new TJSONObject(r.getAsJsonObject());
        }
    }
}
