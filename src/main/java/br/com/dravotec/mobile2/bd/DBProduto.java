/*
 * Reads and writes product rows in the local PRODUTOS table through BancoDeDados, turning the
 * current session held by Global.getGlobal() (empresa, venda, usuario, configuracao, local de
 * estoque) into SQL filters. Writes either store a whole Produto or only its stock quantities.
 * Every public finder works out its own set of booleans and codes and hands them, by position, to
 * getProdutosBase. That method appends WHERE, JOIN and HAVING fragments to one SQL string, runs
 * it, and maps each cursor row into a Produto. Static helpers cover counting, single-price and
 * image lookups, and marking all products inactive. Values embedded in the SQL text are quoted
 * through escapaAspas.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.AutoCompleteItem;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.validacoes.Mascara;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no fields of its own. Every finder that goes through getProdutosBase reads
 * Global.getGlobal() at call time, at least for existeCargaAtiva and the configured NR_REGISTROS.
 * Results therefore change with the session, and those globals must be set before any finder is
 * called.
 */
public class DBProduto {

    /**
     * Copies each Produto getter onto the PRODUTOS column of the same name. A new column has to be
     * added here and also to the SELECT list and cursor mapping in getProdutosBase; otherwise it
     * is written but never read back into a Produto.
     */
    public long gravarProdutos(Produto p) {
        ContentValues values;
        values = new ContentValues();
        values.put("COD_PROD", p.getCOD());
        values.put("COD_EMP", p.getCOD_EMP());
        values.put("DESCRICAO", p.getDESCRICAO());
        values.put("UNIDADE", p.getUNIDADE());
        values.put("QTD_ATU_B", p.getQTD_ATU_B());
        values.put("QTD_ATU_D", p.getQTD_ATU_D());
        values.put("QTD_ATU_B_LOCAL1", p.getQTD_ATU_B_LOCAL1());
        values.put("QTD_ATU_B_LOCAL2", p.getQTD_ATU_B_LOCAL2());
        values.put("QTD_ATU_B_EMP2", p.getQTD_ATU_B_EMP2());
        values.put("QTD_ATU_D_EMP2", p.getQTD_ATU_D_EMP2());
        values.put("QTD_ATU_B_EMP3", p.getQTD_ATU_B_EMP3());
        values.put("QTD_ATU_D_EMP3", p.getQTD_ATU_D_EMP3());
        values.put("PREC_V_01", p.getPREC_V_01());
        values.put("PREC_V_02", p.getPREC_V_02());
        values.put("PREC_V_03", p.getPREC_V_03());
        values.put("PREC_V_04", p.getPREC_V_04());
        values.put("PREC_V_05", p.getPREC_V_05());
        values.put("PREC_V_06", p.getPREC_V_06());
        values.put("PREC_V_07", p.getPREC_V_07());
        values.put("PREC_V_08", p.getPREC_V_08());
        values.put("DESC_MAX", p.getDESC_MAX());
        values.put("COD_GRUP", p.getCOD_GRUP());
        values.put("COD_SGRUP", p.getCOD_SGRUP());
        values.put("COD_FORN", p.getCOD_FORN());
        values.put("COD_MARCA", p.getCOD_MARCA());
        values.put("IMAGEM", p.getIMAGEM());
        values.put("EAN", p.getEAN());
        values.put("DUN14", p.getDUN14());
        values.put("NCM", p.getNCM());
        values.put("CST", p.getCST());
        values.put("SITUACAO", p.getSITUACAO());
        values.put("MULTIPLO_VENDA", p.getMULTIPLO_VENDA());
        values.put("QTD_CAIXA", p.getQTD_CAIXA());
        values.put("BONIFICA", p.getBONIFICA());
        values.put("UN_PDV", p.getUN_PDV());
        values.put("VERBA", p.getVERBA());
        values.put("EXTINTO", p.getEXTINTO());
        values.put("REFERENCIA", p.getREFERENCIA());
        values.put("QTD_MIN_B", p.getQTD_MIN_B());
        values.put("QTD_MIN_D", p.getQTD_MIN_D());
        values.put("APENAS_COM_NOTA", p.getAPENAS_COM_NOTA());
        values.put("BLOQ_ESTOQUE_NEGATIVO", p.getBLOQ_ESTOQUE_NEGATIVO());
        values.put("GERAR_VERBA", p.getGERAR_VERBA());
        values.put("VENDA", p.getVENDA());
        values.put("QTD_MAX_VENDA", p.getQTD_MAX_VENDA());
        values.put("COMI_ATA", p.getCOMI_ATA());
        values.put("COMI_VAR", p.getCOMI_VAR());
        values.put("COMODATO", p.getCOMODATO());
        values.put("ORGANICO", p.getORGANICO());
        values.put("SEM_LACTOSE", p.getSEM_LACTOSE());
        values.put("SEM_GLUTEM", p.getSEM_GLUTEM());
        values.put("LIGHT", p.getLIGHT());
        values.put("DIET", p.getDIET());
        values.put("INTEGRAL", p.getINTEGRAL());
        values.put("ZERO", p.getZERO());
        values.put("VEGANO", p.getVEGANO());
        values.put("PROTEICO", p.getPROTEICO());
        values.put("VEND_FRACAO", p.getVEND_FRACAO());
        values.put("PERMITE_TROCA", p.getPERMITE_TROCA());

        // Passes a null where-argument and SQLiteDatabase.CONFLICT_REPLACE. Under that conflict
        // rule SQLite deletes a row that clashes on a unique key before storing the new one, so a
        // product is replaced as a whole and its old fields are not merged. The returned long
        // comes straight from BancoDeDados.update.
        return BancoDeDados.update("PRODUTOS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites only the eight stock quantity columns of the row whose COD_PROD matches, leaving
     * prices, flags and SITUACAO as they were. The code is passed through escapaAspas because it
     * is spliced into the where text.
     */
    public long gravarEstoqueProduto(Produto p) {
        ContentValues values;
        values = new ContentValues();
        values.put("QTD_ATU_B", p.getQTD_ATU_B());
        values.put("QTD_ATU_D", p.getQTD_ATU_D());
        values.put("QTD_ATU_B_LOCAL1", p.getQTD_ATU_B_LOCAL1());
        values.put("QTD_ATU_B_LOCAL2", p.getQTD_ATU_B_LOCAL2());
        values.put("QTD_ATU_B_EMP2", p.getQTD_ATU_B_EMP2());
        values.put("QTD_ATU_D_EMP2", p.getQTD_ATU_D_EMP2());
        values.put("QTD_ATU_B_EMP3", p.getQTD_ATU_B_EMP3());
        values.put("QTD_ATU_D_EMP3", p.getQTD_ATU_D_EMP3());
        return BancoDeDados.update("PRODUTOS", values, "COD_PROD='" + escapaAspas(p.getCOD()) + "'");
    }

    /**
     * Search for the product screen. The free-text codi_prod is split into terms that must all
     * match, and the supplier, group, subgroup, brand, load and characteristic presets come from
     * the caller. Sale-dependent flags are derived from the current company and sale before
     * everything is delegated to getProdutosBase.
     */
    public ArrayList<Produto> getProdutosNovo(String codi_prod, String cod_forn, String cod_grup, String cod_sgrup, String cod_marca, boolean comsaldo, boolean controle_estoque, String cod_bord, boolean verifica_estoque_carga, boolean bonificacao, boolean permite_troca, ArrayList<String> list, String codigo_cliente_fitro, String codigo_cliente_venda_produto_cli, ArrayList<AutoCompleteItem> filtros_buscas_preset) {

        // Goes into getProdutosBase's controleEstoque slot, so FILTRAR_PRODUTO equal to "S" is
        // what limits the result to a single PRD.COD_EMP.
        boolean m_sGera_Verba_Produto = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;

        // VALIDA PARAMETROS
        boolean b_blqCidade;
        boolean b_blqVend;
        boolean filtraBonificacao;
        boolean bloqNaoBonificacao;
        boolean b_blqFornCid = false;
        boolean b_blqFornVend = false;
        boolean b_blqNaoBonificacao = false;
        boolean bloq_notas_fiscais;
        // Feeds the m_blq slot, which keeps only rows whose SITUACAO is NULL or '1' when the
        // company hides inactive products.
        boolean bloq_produtos_inativos = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean bloq_produtos_extintos = Global.getGlobal().getEmpresa().ocultaProdutosExtinto();

        // PARAMETROS DA VENDA
        if (controle_estoque) {
            // This branch reads Global.getGlobal().venda, its cliente and that cliente's CIDADE
            // without null checks, so a current sale with a client city must exist when
            // controle_estoque is true. The city filter is requested only when the city code is
            // set and the company's BLOQ_FORN_CID is "S".
            b_blqCidade = Global.getGlobal().venda.getCliente().getCIDADE().getCOD_CID() != null && Global.getGlobal().getEmpresa().getBLOQ_FORN_CID().equals("S");
            b_blqFornCid = (b_blqCidade); //Cidade (não) permitida

            // Here the vendor filter follows BLOQ_FORN_VEND. The else branch below turns it on
            // unconditionally.
            b_blqVend = Global.getGlobal().getEmpresa().getBLOQ_FORN_VEND().equals("S");
            b_blqFornVend = (b_blqVend);  //Vendedor (não) permitido

            // A sale whose TIPO_FAT is "BON" forces the BONIFICA='S' filter, even when the caller
            // passed bonificacao false.
            filtraBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
            bonificacao = filtraBonificacao || bonificacao;

            bloqNaoBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
            // The test is inverted, so the VENDA != 'N' restriction (getProdutosBase's
            // somenteVendaPermitida) applies to every sale type except "BON".
            b_blqNaoBonificacao = (!bloqNaoBonificacao); //Tipo Venda Bonificação

            // The APENAS_COM_NOTA exclusion in getProdutosBase can fire only when
            // Empresa.isARAGAO() holds. It also needs the sale's stock company to appear in the
            // company's list.
            bloq_notas_fiscais = Empresa.isARAGAO();
        } else {
            filtraBonificacao = false;
            bloqNaoBonificacao = false;
            b_blqFornCid = false;
            // Without sale control there is no city, bonus or sale-permission filter, but the
            // vendor filter stays on. getProdutosBase builds that filter even when there is no
            // sale, falling back to the condition without a city.
            b_blqFornVend = true;
            b_blqNaoBonificacao = false;
            bloq_notas_fiscais = false;
        }

        OrderBy order;

        // UNIDOS_SABAO lists products by code and every other company by description. The same
        // choice is made inline in getProdutos.
        if (Empresa.isUNIDOS_SABAO()) {
            order = OrderBy.CODPROD;
        } else {
            order = OrderBy.DESCRICAO;
        }

        String[] m_sLocal_Extra = new String[0];
        // A null or blank codi_prod gives an empty term array, and getProdutosBase then skips
        // searching. Otherwise split(" ") keeps the empty strings between repeated spaces. Each
        // empty term still adds a DESCRICAO LIKE '%%' condition, which any non-null description
        // satisfies. Example: "arroz 5kg" becomes the terms arroz and 5kg, each ANDed as its own
        // block.
        if (codi_prod == null || codi_prod.trim().isEmpty()) {
            m_sLocal_Extra = new String[0];
        } else {
            m_sLocal_Extra = codi_prod.split(" ");
        }
        // Order matters here. The positional booleans land in getProdutosBase as filtraDevedor,
        // filtraVendedor, filtraBonificacao, permite_troca, comImagem (false), controleEstoque,
        // m_blq and somenteVendaPermitida. The limit of 0 falls back to the configured
        // NR_REGISTROS.
        return getProdutosBase("", m_sLocal_Extra, cod_forn, cod_grup, cod_sgrup, cod_bord, "", cod_marca, list, comsaldo, verifica_estoque_carga, b_blqFornCid, b_blqFornVend, bonificacao, permite_troca, false, m_sGera_Verba_Produto, bloq_produtos_inativos, b_blqNaoBonificacao, codigo_cliente_fitro, codigo_cliente_venda_produto_cli, order, 0, bloq_produtos_extintos, Global.getGlobal().getEmpresa().ocultaProdutosSemEstoqueB(), bloq_notas_fiscais, filtros_buscas_preset, Global.getGlobal().getEmpresa().ocultaProdutosSemPreco());
    }

    /**
     * Uses the same sale-dependent flag derivation as getProdutosNovo, but takes search terms that
     * are already split. It applies no supplier, group, subgroup or brand filter and no
     * characteristic presets. When the terms reach the general search loop, getProdutosBase
     * uppercases the caller's lista_strings in place.
     */
    public ArrayList<Produto> getProdutos(String[] lista_strings, boolean comSaldo, boolean controle_estoque, String cod_bord, boolean verifica_estoque_carga, boolean bonificacao, boolean permite_troca, ArrayList<String> filtro_codprod_list, String codigo_cliente_fitro, String codigo_cliente_venda_produto_cli) {
        // Global Filtro de Produto
        boolean m_sGera_Verba_Produto = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;

        // VALIDA PARAMETROS
        boolean b_blqCidade;
        boolean b_blqVend;
        boolean filtraBonificacao;
        boolean bloqNaoBonificacao;
        boolean b_blqFornCid = false;
        boolean b_blqFornVend = false;
        boolean b_blqNaoBonificacao = false;
        boolean bloq_notas_fiscais;
        boolean bloq_produtos_inativos = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean bloq_produtos_extintos = Global.getGlobal().getEmpresa().ocultaProdutosExtinto();

        // PARAMETROS DA VENDA
        if (controle_estoque) {
            b_blqCidade = Global.getGlobal().venda.getCliente().getCIDADE().getCOD_CID() != null && Global.getGlobal().getEmpresa().getBLOQ_FORN_CID().equals("S");
            b_blqFornCid = (b_blqCidade); //Cidade (não) permitida

            b_blqVend = Global.getGlobal().getEmpresa().getBLOQ_FORN_VEND().equals("S");
            b_blqFornVend = (b_blqVend);  //Vendedor (não) permitido

            filtraBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
            bonificacao = filtraBonificacao || bonificacao;

            bloqNaoBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
            b_blqNaoBonificacao = (!bloqNaoBonificacao); //Tipo Venda Bonificação

            bloq_notas_fiscais = Empresa.isARAGAO();
        } else {
            filtraBonificacao = false;
            bloqNaoBonificacao = false;
            b_blqFornCid = false;
            b_blqFornVend = true;
            b_blqNaoBonificacao = false;
            bloq_notas_fiscais = false;
        }

        // The UNIDOS_SABAO exception is applied inline in the call below, overriding this
        // description order with code order.
        OrderBy order = OrderBy.DESCRICAO;

        return getProdutosBase("", lista_strings, "", "", "", cod_bord, "", "", filtro_codprod_list, comSaldo, verifica_estoque_carga, b_blqFornCid, b_blqFornVend, bonificacao, permite_troca, false, m_sGera_Verba_Produto, bloq_produtos_inativos, b_blqNaoBonificacao, codigo_cliente_fitro, codigo_cliente_venda_produto_cli, Empresa.isUNIDOS_SABAO() ? OrderBy.CODPROD : order, 0, bloq_produtos_extintos, Global.getGlobal().getEmpresa().ocultaProdutosSemEstoqueB(), bloq_notas_fiscais, null, Global.getGlobal().getEmpresa().ocultaProdutosSemPreco());
    }

    /**
     * Lists a supplier's products, optionally narrowed by group and subgroup, sorted by group,
     * subgroup and description. Unlike getProdutosNovo it reads the sale's TIPO_FAT
     * unconditionally, so Global.getGlobal().venda must be set.
     */
    public ArrayList<Produto> getProdutosFornec(String cod_forn, String cod_grup, String cod_sgrup, String cod_bord, boolean verifica_estoque_carga, boolean bonificacao, boolean permite_troca, ArrayList<String> list, String codigo_cliente_fitro) {

        // Global Filtro de Produto
        boolean filtraProdutos = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;

        // A single empty search term. getProdutosBase runs it through the general term loop, where
        // DESCRICAO LIKE '%%' holds for every product with a description, so it does not narrow
        // the supplier list in practice.
        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;


        // VALIDA PARAMETROS
        boolean filtraBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
        // This is the bonus test: the sale is "BON" or the caller asked for bonus items. It is
        // passed into the filtraBonificacao slot and adds BONIFICA='S'. The city and vendor slots
        // receive false.
        boolean controle_estoque = filtraBonificacao || bonificacao;

        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean m_blq_extintos = Global.getGlobal().getEmpresa().ocultaProdutosExtinto();


        boolean bloqNaoBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");

        boolean bloq_notas_fiscais;

        bloq_notas_fiscais = Empresa.isARAGAO();

        // FILTRAR_PRODUTO lands in the controleEstoque slot, and !bloqNaoBonificacao lands in
        // somenteVendaPermitida, so non-"BON" sales hide products whose VENDA is 'N'. No
        // sold-to-client restriction is applied because that argument is null.
        return getProdutosBase("", lista_strings, cod_forn, cod_grup, cod_sgrup, cod_bord, "", "", list, false, verifica_estoque_carga, false, false, controle_estoque, permite_troca, false, filtraProdutos, m_blq, !bloqNaoBonificacao, codigo_cliente_fitro, null, OrderBy.GRUPO_SUBGRUPO_DESCRICAO, 0, m_blq_extintos, Global.getGlobal().getEmpresa().ocultaProdutosSemEstoqueB(), bloq_notas_fiscais, null, Global.getGlobal().getEmpresa().ocultaProdutosSemPreco());
    }

    /**
     * Same flow as getProdutosFornec, except it filters on brand and group instead of supplier,
     * group and subgroup.
     */
    public ArrayList<Produto> getProdutosMarca(String cod_marca, String cod_grup, String cod_bord, boolean verifica_estoque_carga, boolean bonificacao, boolean permite_troca, ArrayList<String> list, String codigo_cliente_fitro) {
        // Global Filtro de Produto
        boolean filtraProdutos = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;

        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;


        // VALIDA PARAMETROS
        boolean filtraBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
        boolean controle_estoque = filtraBonificacao || bonificacao;

        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean m_blq_extintos = Global.getGlobal().getEmpresa().ocultaProdutosExtinto();


        boolean bloqNaoBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");

        boolean bloq_notas_fiscais;

        bloq_notas_fiscais = Empresa.isARAGAO();

        return getProdutosBase("", lista_strings, "", cod_grup, "", cod_bord, "", cod_marca, list, false, verifica_estoque_carga, false, false, controle_estoque, permite_troca, false, filtraProdutos, m_blq, !bloqNaoBonificacao, codigo_cliente_fitro, null, OrderBy.GRUPO_SUBGRUPO_DESCRICAO, 0, m_blq_extintos, Global.getGlobal().getEmpresa().ocultaProdutosSemEstoqueB(), bloq_notas_fiscais, null, Global.getGlobal().getEmpresa().ocultaProdutosSemPreco());
    }

    /**
     * Lists the products of one grouping code, matched through the AGRUP_PROD join. The list can
     * be further restricted to codes that appear in both acaoList and vendaList.
     */
    public ArrayList<Produto> getProdutosAcaoPromocional(String cod_agr_acao, String cod_bord, boolean verifica_estoque_carga, boolean bonificacao, boolean permite_troca, ArrayList<String> acaoList, ArrayList<String> vendaList, String codigo_cliente_fitro) {
        // Global Filtro de Produto
        boolean filtraProdutos = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;

        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;


        // VALIDA PARAMETROS
        boolean filtraBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");
        boolean controle_estoque = filtraBonificacao || bonificacao;

        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean m_blq_extintos = Global.getGlobal().getEmpresa().ocultaProdutosExtinto();


        boolean bloqNaoBonificacao = Global.getGlobal().venda.getTIPO_FAT().equals("BON");

        boolean bloq_notas_fiscais;

        bloq_notas_fiscais = Empresa.isARAGAO();

        //List de produtos promoção no filtro
        ArrayList<String> list2 = acaoList;

        // When both lists exist, the result is their intersection in acaoList order. Example:
        // acaoList [00001, 00002, 00003] and vendaList [00002, 00009] give [00002]. An empty
        // intersection becomes AND 1=2 in getProdutosBase and returns nothing. If only vendaList
        // is given, list2 is null and no code restriction applies.
        if (acaoList != null && vendaList != null) {
            list2 = new ArrayList<String>();

            for (String itn : acaoList) {
                // indexOf scans vendaList once per acaoList entry, so cost grows with the product
                // of the two sizes.
                if ((vendaList.indexOf(itn) != -1)) {
                    list2.add(itn);
                }
            }
        } else if (acaoList != null) {
            list2 = acaoList;
        } else {
            list2 = null;
        }

        return getProdutosBase("", lista_strings, "", "", "", cod_bord, cod_agr_acao, "", list2, false, verifica_estoque_carga, false, false, controle_estoque, permite_troca, false, filtraProdutos, m_blq, !bloqNaoBonificacao, codigo_cliente_fitro, null, OrderBy.GRUPO_SUBGRUPO_DESCRICAO, 0, m_blq_extintos, Global.getGlobal().getEmpresa().ocultaProdutosSemEstoqueB(), bloq_notas_fiscais, null, Global.getGlobal().getEmpresa().ocultaProdutosSemPreco());
    }


    /**
     * Finds products whose COD_PROD contains cod_prod as a substring, with no padding and no
     * sale-dependent filters. Inactive products follow the company setting, and FILTRAR_PRODUTO
     * still limits the result to the company.
     */
    public ArrayList<Produto> getProdutosPesquisaProdutosCodigo(String cod_prod) {
        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;

        String cod_grup = "";
        String cod_sgrup = "";
        String cod_bord = "";
        String cod_agr_acao = "";
        String cod_marca = "";
        String cod_forn = "";

        boolean comSaldo = false;
        boolean permite_troca = false;
        boolean controle_estoque = false;
        boolean bloqCidade = false;
        boolean bloqFornVend = false;
        boolean filtraBonificacao = false;
        boolean bloqNaoBonificacao = false;

        ArrayList<String> filtro_codprod_list = null;

        // Global Filtro de Produto
        boolean m_sGera_Verba_Produto = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;
        // Global de produto inativo
        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        Global.getGlobal().getEmpresa().ocultaProdutosExtinto();
        // The nota-fiscal exclusion also requires a current sale, so without one this flag changes
        // nothing.
        boolean bloq_notas_fiscais = Empresa.isARAGAO();
        // Extinct products are hidden for this lookup whatever the company's ocultaProdutosExtinto
        // setting is.
        boolean m_blq_extintos = true;
        boolean m_blq_sem_estoque = false;

        String codigo_cliente = null;
        String codigo_cliente_venda_produto_cli = null;

        //START LISTA PARAMETROS FILTAR PRODUTOS
        ArrayList<AutoCompleteItem> filtros_buscas_preset = null;
        boolean ocultaProdutosSemPreco = false;
        //END LISTA PARAMETROS FILTAR PRODUTOS

        return getProdutosBase(cod_prod, lista_strings, cod_forn, cod_grup, cod_sgrup, cod_bord, cod_agr_acao, cod_marca, filtro_codprod_list, comSaldo, controle_estoque, bloqCidade, bloqFornVend, filtraBonificacao, permite_troca, false, m_sGera_Verba_Produto, m_blq, bloqNaoBonificacao, codigo_cliente, codigo_cliente_venda_produto_cli, OrderBy.DESCRICAO, 0, m_blq_extintos, m_blq_sem_estoque, bloq_notas_fiscais, filtros_buscas_preset, ocultaProdutosSemPreco);
    }


    /**
     * Lists the products of one grouping code through the AGRUP_PROD join. It applies the
     * company's inactive and FILTRAR_PRODUTO settings, hides extinct products and applies no sale
     * filters.
     */
    public ArrayList<Produto> getProdutosAgrupador(String cod_agrupador) {
        // Global Filtro de Produto
        boolean m_sGera_Verba_Produto = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;
        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        Global.getGlobal().getEmpresa().ocultaProdutosExtinto();
        boolean m_blq_extintos = true;
        boolean m_blq_sem_estoque = false;
        boolean bloq_notas_fiscais = Empresa.isARAGAO();

        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;

        String cod_grup = "";
        String cod_sgrup = "";
        String cod_marca = "";
        String cod_forn = "";

        boolean comSaldo = false;
        boolean permite_troca = false;
        boolean controle_estoque = false;
        boolean bloqCidade = false;
        boolean bloqFornVend = false;
        boolean filtraBonificacao = false;
        boolean bloqNaoBonificacao = false;

        ArrayList<String> filtro_codprod_list = null;
        String cod_bord = "";

        String codigo_cliente_fitro = null;
        String codigo_cliente_venda_produto_cli = null;

        //START LISTA PARAMETROS FILTAR PRODUTOS
        ArrayList<AutoCompleteItem> filtros_buscas_preset = null;
        boolean ocultaProdutosSemPreco = false;
        //END LISTA PARAMETROS FILTAR PRODUTOS

        return getProdutosBase("", lista_strings, cod_forn, cod_grup, cod_sgrup, cod_bord, cod_agrupador, cod_marca, filtro_codprod_list, comSaldo, controle_estoque, bloqCidade, bloqFornVend, filtraBonificacao, permite_troca, false, m_sGera_Verba_Produto, m_blq, bloqNaoBonificacao, codigo_cliente_fitro, codigo_cliente_venda_produto_cli, OrderBy.DESCRICAO, 0, m_blq_extintos, m_blq_sem_estoque, bloq_notas_fiscais, filtros_buscas_preset, ocultaProdutosSemPreco);
    }

    /**
     * Never returns null. When nothing matches, the result is a Produto built by its no-argument
     * constructor.
     */
    public Produto getProdutoPorCodigo(String p_cod_prod) {
        p_cod_prod = (p_cod_prod == null) ? "" : p_cod_prod;

        String cod_prod = p_cod_prod;

        OrderBy order = OrderBy.DESCRICAO;

        // o código do produto precisa ter 5 caracteres
        while (cod_prod.length() < 5) {
            // Example: "42" becomes "00042". A code of five or more characters is left unchanged,
            // and a null, turned into "" above, becomes "00000".
            cod_prod = ("0" + cod_prod);
        }

        // All flag filters are off, and the padded code goes through codProd, which
        // getProdutosBase matches with LIKE '%00042%'. A longer code that contains it, such as
        // 100042, can match as well, and under DESCRICAO order the row first by description is
        // returned.
        ArrayList<Produto> listp = getProdutosBase(cod_prod, new String[]{""}, "", "", "", "", "", "", null, false, false, false, false, false, false, false, false, false, false, null, null, order, 0, false, false, false, null, false);

        // Only the first row is used. Any further matches are dropped.
        if (listp.size() > 0) {
            Produto p = listp.get(0);
            return p;
        } else {
            return new Produto();
        }
    }

    /**
     * Sets the comImagem slot, which keeps rows with non-null, non-empty IMAGEM. The limit of
     * 1000000 replaces the configured NR_REGISTROS. Inactive, extinct and unpriced products are
     * all included, and no search, company or sale filter applies.
     */
    public List<Produto> getProdutoComImagem() {
        boolean m_sGera_Verba_Produto = false;
        boolean m_blq = false;

        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;

        String cod_grup = "";
        String cod_sgrup = "";
        String cod_bord = "";
        String cod_agr_acao = "";
        String cod_marca = "";
        String cod_forn = "";

        boolean comSaldo = false;
        boolean permite_troca = false;
        boolean controle_estoque = false;
        boolean bloqCidade = false;
        boolean bloqFornVend = false;
        boolean filtraBonificacao = false;
        boolean bloqNaoBonificacao = false;

        ArrayList<String> filtro_codprod_list = null;

        String codigo_cliente = null;
        String codigo_cliente_venda_produto_cli = null;

        return getProdutosBase("", lista_strings, cod_forn, cod_grup, cod_sgrup, cod_bord, cod_agr_acao, cod_marca, filtro_codprod_list, comSaldo, controle_estoque, bloqCidade, bloqFornVend, filtraBonificacao, permite_troca, true, m_sGera_Verba_Produto, m_blq, bloqNaoBonificacao, codigo_cliente, codigo_cliente_venda_produto_cli, OrderBy.DESCRICAO, 1000000, false, false, false, null, false);
    }

    /**
     * Only BONIFICA='S' products are returned, with inactive ones hidden according to the company
     * setting. Extinct products are kept, and the limit of 1000000 replaces NR_REGISTROS.
     */
    public ArrayList<Produto> getTodosProdutosPodemBonificar() {
        String txt = "";
        String lista_strings[] = new String[1];
        lista_strings[0] = txt;

        String cod_grup = "";
        String cod_sgrup = "";
        String cod_bord = "";
        String cod_agr_acao = "";
        String cod_marca = "";
        String cod_forn = "";

        boolean comSaldo = false;
        boolean controle_estoque = false;
        boolean bloqCidade = false;
        boolean bloqFornVend = false;
        boolean filtraBonificacao = true;
        boolean permite_troca = false;
        boolean bloqNaoBonificacao = false;


        boolean m_sGera_Verba_Produto = false;
        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean m_blq_extintos = false;
        boolean m_blq_sem_estoque = false;
        boolean bloq_notas_fiscais = false;

        ArrayList<String> filtro_codprod_list = null;

        String codigo_cliente = null;
        String codigo_cliente_venda_produto_cli = null;

        OrderBy order = OrderBy.DESCRICAO;

        return getProdutosBase("", lista_strings, cod_forn, cod_grup, cod_sgrup, cod_bord, cod_agr_acao, cod_marca, filtro_codprod_list, comSaldo, controle_estoque, bloqCidade, bloqFornVend, filtraBonificacao, permite_troca, false, m_sGera_Verba_Produto, m_blq, bloqNaoBonificacao, codigo_cliente, codigo_cliente_venda_produto_cli, order, 1000000, m_blq_extintos, m_blq_sem_estoque, bloq_notas_fiscais, null, false);
    }

    public ArrayList<Produto> getTodosProdutos() {
        // Lists everything with a single empty term and a limit of 1000000, with the bonus and
        // vendor filters off.
        return getTodosProdutos(new String[]{""}, "", "", 1000000, false, false);

    }

    /**
     * Same as the full overload with the bonus filter off and the vendor filter on.
     */
    public ArrayList<Produto> getTodosProdutos(String[] pesquisa, String cod_fornecedor, String cod_grupo, int limite) {
        return getTodosProdutos(pesquisa, cod_fornecedor, cod_grupo, limite, false, true);
    }

    /**
     * filtrarFornecedor2 lands in the filtraVendedor slot. Empresa.isPORTEIRA() goes into
     * somenteVendaPermitida, so only that company hides products whose VENDA is 'N'. A limite of 0
     * or less falls back to NR_REGISTROS.
     */
    public ArrayList<Produto> getTodosProdutos(String[] pesquisa, String cod_fornecedor, String cod_grupo, int limite, boolean filtrarBonificacao, boolean filtrarFornecedor2) {
        String cod_sgrup = "";
        String cod_bord = "";
        String cod_agr_acao = "";
        String cod_marca = "";

        boolean comSaldo = false;
        boolean controle_estoque = false;
        boolean bloqCidade = false;
        boolean filtraBonificacao = filtrarBonificacao;
        boolean permite_troca = false;

        boolean m_sGera_Verba_Produto = Global.getGlobal().getEmpresa().getFILTRAR_PRODUTO().equals("S") ? true : false;
        boolean m_blq = Global.getGlobal().getEmpresa().ocultaProdutosInativos();
        boolean bloqNaoBonificacao = Empresa.isPORTEIRA();
        boolean m_blq_extintos = false;
        boolean m_blq_sem_estoque = false;
        boolean bloq_notas_fiscais = false;

        ArrayList<String> filtro_codprod_list = null;

        String codigo_cliente_filtro = null;
        String codigo_cliente_venda_produto_cli = null;

        OrderBy order = OrderBy.DESCRICAO;

        return getProdutosBase("", pesquisa, cod_fornecedor, cod_grupo, cod_sgrup, cod_bord, cod_agr_acao, cod_marca, filtro_codprod_list, comSaldo, controle_estoque, bloqCidade, filtrarFornecedor2, filtraBonificacao, permite_troca, false, m_sGera_Verba_Produto, m_blq, bloqNaoBonificacao, codigo_cliente_filtro, codigo_cliente_venda_produto_cli, order, limite, m_blq_extintos, m_blq_sem_estoque, bloq_notas_fiscais, null, false);
    }

    /**
     * Returns the grouping's products with every flag filter off. Inactive and extinct products
     * are included and FILTRAR_PRODUTO is ignored, leaving only the empty search term, the
     * grouping join and the configured NR_REGISTROS limit.
     */
    public ArrayList<Produto> getProdutosAgrupadorIgnorandoOutrosFiltros(String cod_agrupador) {
        boolean filtraPorCidade = false;
        boolean filtraPorVendedor = false;
        boolean controle_estoque = false;
        boolean excluirVenda = false;
        boolean permite_troca = false;
        boolean m_blq = false;
        boolean bloqNaoBonificacao = false;

        OrderBy order = OrderBy.DESCRICAO;

        return getProdutosBase("", new String[]{""}, "", "", "", "", cod_agrupador, "", null, false, excluirVenda, filtraPorCidade, filtraPorVendedor, controle_estoque, permite_troca, false, false, m_blq, bloqNaoBonificacao, null, null, order, 0, false, false, false, null, false);
    }

    /**
     * Monta a consulta de produtos com os filtros informados e retorna os registros encontrados.
     */
    private ArrayList<Produto> getProdutosBase(String codProd, String[] pesquisa, String codForn, String codGrup, String codSGrup, String codBord, String cod_agr_acao, String cod_marca, ArrayList<String> codigos, boolean comsaldo, boolean verifica_estoque_carga, boolean filtraDevedor, boolean filtraVendedor, boolean filtraBonificacao, boolean permite_troca, boolean comImagem, boolean controleEstoque, boolean m_blq, boolean somenteVendaPermitida, String codigos_cli_filtro, String codigo_cliente_venda_produto_cli, OrderBy order, int limite, boolean m_blq_extintos, boolean m_blq_sem_estoque, boolean isBloqueiaEmissaoNotaFiscal, ArrayList<AutoCompleteItem> filtros_buscas_preset, boolean ocultaProdutosSemPreco) {
        ArrayList<Produto> lista = new ArrayList<>();
        // The query starts from a condition every product satisfies, so each later filter can be
        // appended as " AND ...". The search branches below assign where instead of appending to
        // it, which works only because they run before any other filter is added.
        String where = " PRD.COD_PROD IS NOT NULL ";


        // Search modes are tried in order and only one applies. First comes a barcode of 8 to 14
        // characters. Next, for ARMAZEMDOSCOSMETICOS, a single positive numeric term of up to five
        // characters matches COD_PROD padded to five zeros or the last four characters of EAN, so
        // 1234 hits 01234 or an EAN ending in 1234. LAMAR and MIX match that padded code only. The
        // general term loop comes last. A null or empty array skips searching.
        if (pesquisa != null && pesquisa.length > 0) {
            // Pesquisa por ean dun (texto inteiro, sem espaços)
            if (pesquisa.length == 1 && ValidacaoUtils.in(Mascara.retiraLetras(pesquisa[0]).trim().length(), 8, 9, 10, 11, 12, 13, 14)) {
                // Both sides are compared as 14 characters. SQLite's SUBSTR with start -14 takes
                // the last 14 characters of fourteen zeros joined to the stored EAN or DUN14, and
                // the term goes through ValidacaoUtils.lPad(ean, 14, "0"). Example: the term
                // 12345678 and a stored EAN 12345678 both compare as 00000012345678, so short and
                // full codes line up.
                String ean = Mascara.retiraLetras(pesquisa[0]).trim();

                where = " PRD.COD_PROD IS NOT NULL "
                        + " AND ( 1=2 "
                        + " OR SUBSTR('00000000000000' || PRD.EAN, -14, 14) ='" + escapaAspas(ValidacaoUtils.lPad(ean, 14, "0")) + "' "
                        + " OR SUBSTR('00000000000000' || PRD.DUN14, -14, 14) ='" + escapaAspas(ValidacaoUtils.lPad(ean, 14, "0")) + "'"
                        + " )";

            }
            // Busca pelo código curto do produto ou pelo final do EAN
            else if (ValidacaoUtils.in(Empresa.isARMAZEMDOSCOSMETICOS()) && pesquisa.length == 1 && pesquisa[0].length() <= 5 && ValidacaoUtils.parseIntDef(pesquisa[0], 0) > 0) {
                where = " PRD.COD_PROD IS NOT NULL "
                        + " AND ( 1=2"
                        + "          OR PRD.COD_PROD =  '" + escapaAspas(ValidacaoUtils.lPad(pesquisa[0], 5, "0")) + "'"
                        + "          OR SUBSTR(EAN, LENGTH(EAN) - 3) =  '" + escapaAspas(pesquisa[0]) + "'     ) ";
            }
            // Busca pelo código curto do produto
            else if (ValidacaoUtils.in(Empresa.isLAMAR(), Empresa.isMIX()) && pesquisa.length == 1 && pesquisa[0].length() <= 5 && ValidacaoUtils.parseIntDef(pesquisa[0], 0) > 0) {
                where = " PRD.COD_PROD IS NOT NULL "
                        + " AND PRD.COD_PROD =  '" + escapaAspas(ValidacaoUtils.lPad(pesquisa[0], 5, "0")) + "' ";
            } else {
                where = " PRD.COD_PROD IS NOT NULL ";
                // Each term must match on its own AND block. For EDIMOTOS the first term is used
                // only as a DESCRICAO prefix. Every other term, and every term for other
                // companies, matches if DESCRICAO contains it, COD_PROD equals it padded to five,
                // or EAN starts with it, plus REFERENCIA, brand description or PRODIBEL's COD_FORN
                // where enabled.
                for (int i = 0; i < pesquisa.length; i++) {
                    // Writes the uppercase text back into the caller's array, so the caller sees
                    // the change after the call.
                    pesquisa[i] = pesquisa[i].toUpperCase();
                    String termo = escapaAspas(pesquisa[i]);
                    // The term padded to five characters with leading zeros, the same form
                    // getProdutoPorCodigo builds. Example: 42 compares as 00042 against COD_PROD.
                    String termoCodigo = escapaAspas(ValidacaoUtils.lPad(pesquisa[i], 5, "0"));
                    if (i == 0) {
                        if (Empresa.isEDIMOTOS()) {
                            where = where + " AND ( PRD.DESCRICAO LIKE '" + termo + "%' )";
                        } else {
                            where = where + " AND ( PRD.DESCRICAO LIKE '%" + termo + "%'";
                            where = where + "    OR PRD.COD_PROD = '" + termoCodigo + "' ";
                            where = where + "    OR PRD.EAN LIKE '" + termo + "%' ";
                            if (Global.getGlobal().getEmpresa().pesquisaProdutoTambemPelaReferencia()) {
                                where = where + "      OR PRD.REFERENCIA LIKE '" + termo + "%' ";
                            }

                            // MAR.DESCRICAO can be used here because MARCAS is always LEFT JOINed
                            // in the query below. A product without a brand has NULL there and
                            // simply fails this alternative.
                            if (Global.getGlobal().getEmpresa().pesquisaProdutoTambemPelaMarca()) {
                                where = where + "      OR MAR.DESCRICAO LIKE '" + termo + "%' ";
                            }

                            // For PRODIBEL the padded term is also compared with the supplier
                            // code, so a supplier number finds that supplier's products.
                            if (Empresa.isPRODIBEL())
                                where = where + "      OR PRD.COD_FORN = '" + termoCodigo + "' ";

                            where = where + " )";
                        }
                    } else {
                        where = where + " AND ( PRD.DESCRICAO LIKE '%" + termo + "%' ";
                        where = where + "    OR PRD.COD_PROD = '" + termoCodigo + "' ";
                        where = where + "    OR PRD.EAN LIKE '" + termo + "%' ";
                        if (Global.getGlobal().getEmpresa().pesquisaProdutoTambemPelaReferencia()) {
                            where = where + "      OR PRD.REFERENCIA LIKE '" + termo + "%' ";
                        }

                        if (Global.getGlobal().getEmpresa().pesquisaProdutoTambemPelaMarca()) {
                            where = where + "      OR MAR.DESCRICAO LIKE '" + termo + "%' ";
                        }

                        if (Empresa.isPRODIBEL())
                            where = where + "      OR PRD.COD_FORN = '" + termoCodigo + "' ";

                        where = where + " ) ";
                    }
                }
            }
        }

        // Substring match on COD_PROD, ANDed with any search block above. Example: "00042" also
        // matches "100042".
        if (codProd != null && !codProd.isEmpty()) {
            where = where + " AND PRD.COD_PROD LIKE('%" + escapaAspas(codProd) + "%')";
        }

        // Supplier, group, subgroup and brand filters use exact equality.
        // ValidacaoUtils.adicionarAspasSimples produces the quoted literal for the SQL text.
        if (codForn != null && !codForn.isEmpty()) {
            where = where + " AND PRD.COD_FORN=" + ValidacaoUtils.adicionarAspasSimples(codForn);
        }

        if (codGrup != null && !codGrup.isEmpty()) {
            where = where + " AND PRD.COD_GRUP=" + ValidacaoUtils.adicionarAspasSimples(codGrup);
        }
        if (codSGrup != null && !codSGrup.isEmpty()) {
            where = where + " AND PRD.COD_SGRUP=" + ValidacaoUtils.adicionarAspasSimples(codSGrup);
        }
        if (cod_marca != null && !cod_marca.isEmpty()) {
            where = where + " AND PRD.COD_MARCA=" + ValidacaoUtils.adicionarAspasSimples(cod_marca);
        }

        // existeCarga decides three things together: the load columns in the SELECT, the
        // CARGA_ITN, VENDA_CAB and VENDA_ITN joins, and whether the cursor mapping reads
        // QTD_ATUAL, QTD_CARREGADA and QTD_VENDIDA. All three places must stay in step.
        boolean existeCarga = Global.getGlobal().existeCargaAtiva();
        String having = " 1=1 ";
        // codBord must not be null here. A non-empty value keeps only products with a CARGA_ITN
        // row for that load, because the equality on CRG.COD_BORD rejects the NULLs that the LEFT
        // JOIN produces for products outside it.
        if (!codBord.isEmpty()) {
            where = where + " AND CRG.COD_BORD=" + ValidacaoUtils.adicionarAspasSimples(codBord);

            // Keeps products with load balance left, computed after grouping. Example: QTD_01 of
            // 10 with sold items summing to 7 leaves 3 and the product stays; sales summing to 10
            // leave 0 and it is dropped.
            if (verifica_estoque_carga && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
                having = " 1=1  AND (COALESCE(CRG.QTD_01,0) - COALESCE(SUM(ITN.QTD), 0)) > 0 ";
            }
        }

        // Uses QTD_ATU_D, not the QTD_ATU_B that the sem-estoque filter further down checks.
        if (comsaldo) {
            where = where + " AND PRD.QTD_ATU_D > 0 ";
        }

        // APENAS PRODUTOS DA EMPRESA (OU DA EMPRESA DE FATURAMENTO DA VENDA)
        if (controleEstoque) {
            // Example: the company is 1, the sale has COD_EMP_FAT 2 and bloqProdutosEmpresaFaturar
            // is true, so the filter becomes PRD.COD_EMP = 2. With no sale, a COD_EMP_FAT of 0, or
            // the setting off, it stays PRD.COD_EMP = 1.
            int cod_emp = Global.getGlobal().getEmpresa().getCOD_EMP();
            where = where + " AND PRD.COD_EMP = " + (Global.getGlobal().venda != null && Global.getGlobal().venda.getCOD_EMP_FAT() > 0 && Global.getGlobal().getEmpresa().bloqProdutosEmpresaFaturar() ? Global.getGlobal().venda.getCOD_EMP_FAT() : cod_emp);
        }

        // FILTRA FORNECEDORES PERMITIDOS NA CIDADE DO CLIENTE
        if (filtraDevedor) {
            // Applies only when there is a sale with a positive numeric COD_CLI. A product passes
            // when its supplier's BLOQ_CIDADE is NULL or 'N', or when FORN_CID lists its supplier
            // for the client's city. The F alias comes from the FORNECEDORES join added for this
            // flag.
            if (Global.getGlobal().venda != null && ValidacaoUtils.parseIntDef(Global.getGlobal().venda.getCOD_CLI(), 0) > 0) {
                where = where
                        + " AND ((coalesce(F.BLOQ_CIDADE,'N') = 'N')"
                        + " OR (PRD.COD_FORN IN (SELECT COD_FORN FROM FORN_CID WHERE COD_CID = '" + escapaAspas(Global.getGlobal().venda.getCliente().getCIDADE().getCOD_CID()) + "')))";
            }
        }

        // cod_cid stays empty when there is no sale, client or city, which selects the simpler
        // condition below.
        if (filtraVendedor) {
            String cod_cid = "";
            if (Global.getGlobal().venda != null && Global.getGlobal().venda.getCliente() != null && Global.getGlobal().venda.getCliente().getCIDADE() != null) {
                cod_cid = Global.getGlobal().venda.getCliente().getCIDADE().getCOD_CID();
            }

            if (ValidacaoUtils.isNullOrEmpty(cod_cid)) {
                where = where + " AND ( (F.BLOQ_VENDEDOR = 'N')        "
                        + "OR (V.COD_FUNC IS NOT NULL)       "
                        + "OR (PRD.COD_FORN IS NULL)       "
                        + "OR (PRD.COD_FORN = '') ) ";
            } else {
                where = where + " AND ( F.BLOQ_VENDEDOR = 'N'       "
                        + "OR V.COD_FUNC IS NOT NULL       "
                        + "OR F.COD_FORN IS NULL       "
                        + "OR F.COD_FORN  = ''       "
                        + "OR (SELECT FC.TODOS_VENDEDORES FROM FORN_CID FC WHERE FC.COD_FORN=F.COD_FORN and FC.COD_CID='" + escapaAspas(cod_cid) + "' ) = 'S'         ) ";
            }
        }

        if (filtraBonificacao) {
            where = where + " AND PRD.BONIFICA='S'";
        }
        if (permite_troca) {
            where = where + " AND PRD.PERMITE_TROCA='S' ";
        }
        if (comImagem) {
            where = where + " AND IMAGEM IS NOT NULL "
                    + " AND IMAGEM <> '' ";
        }

        // APENAS PRODUTOS ATIVOS
        if (m_blq) {
            where = where + " AND (PRD.SITUACAO IS NULL OR PRD.SITUACAO='1') ";
        }

        // ADICIONA FILTRO DA PERMISSÃO DE VENDA
        if (somenteVendaPermitida) {
            where = where + " AND (PRD.VENDA IS NULL OR PRD.VENDA !='N') ";
        }

        //CONDIÇÃO DE FILTRAR APENAS PRODUTOS DA AÇÃO
        boolean acao = false;
        // Sets acao so the AGRUP_PROD join is added below. The equality on AGP.COD_AGR rejects the
        // NULL rows of that LEFT JOIN, so products outside the grouping drop out.
        if (!ValidacaoUtils.isNullOrEmpty(cod_agr_acao)) {
            where = where + " AND AGP.COD_AGR='" + escapaAspas(cod_agr_acao) + "'";
            acao = true;
        }

        // A null list means no code restriction, while an empty list adds AND 1=2 and returns
        // nothing. Example: [00001, 00002] builds IN( '00001','00002' ), with substring dropping
        // the trailing comma of the last entry.
        if (codigos != null) {
            if (codigos.size() > 0) {
                String s = "";
                Iterator<String> it = codigos.iterator();
                while (it.hasNext()) {
                    s = s + "'" + escapaAspas(it.next()) + "',";
                }
                where = where + " AND PRD.COD_PROD IN( " + s.substring(0, s.length() - 1) + " ) ";
            } else {
                where = where + " AND 1=2 ";
            }
        }
        // APENAS PRODUTOS JÁ VENDIDOS AO CLIENTE
        boolean cliente_informado = codigo_cliente_venda_produto_cli != null && !codigo_cliente_venda_produto_cli.isEmpty();
        // The ITNCLI join is added only when cliente_informado is true. Requiring a non-null
        // ITNCLI.COD_PROD turns that LEFT JOIN on CLI_PRODUTO_VENDIDO into a filter for products
        // recorded for the client.
        if (cliente_informado) {
            where = where + " AND ITNCLI.COD_PROD IS NOT NULL";
        }

        // Applies only when the user's VALIDA_ESTOQUE is "S". The column follows the sale's
        // codEmpEstoque(): 3 uses QTD_ATU_B_EMP3 and 2 uses QTD_ATU_B_EMP2. Otherwise, a company
        // with exibeEstoquePorEmpresas and COD_EMP above 1 uses the column named after its number
        // (COD_EMP 2 gives QTD_ATU_B_EMP2), and any other case uses QTD_ATU_B.
        if (m_blq_sem_estoque && Global.getGlobal().getUsuario().getVALIDA_ESTOQUE().equals("S")) {
            if (Global.getGlobal().venda != null && Global.getGlobal().venda.codEmpEstoque() == 3) {
                where = where
                        + " AND PRD.QTD_ATU_B_EMP3 > 0 ";
            } else if (Global.getGlobal().venda != null && Global.getGlobal().venda.codEmpEstoque() == 2) {
                where = where
                        + " AND PRD.QTD_ATU_B_EMP2 > 0 ";
            } else if (Global.getGlobal().getEmpresa().exibeEstoquePorEmpresas() && Global.getGlobal().getEmpresa().getCOD_EMP() > 1) {
                where = where
                        + " AND PRD.QTD_ATU_B_EMP" + Global.getGlobal().getEmpresa().getCOD_EMP() + " > 0 ";

            } else {
                where = where
                        + " AND PRD.QTD_ATU_B > 0 ";
            }

            // This condition is added on top of the company stock check above. Local 1 needs
            // QTD_ATU_B_LOCAL1 > 0 and local 2 needs QTD_ATU_B_LOCAL2 > 0. Any other local id adds
            // nothing.
            if (Global.getGlobal().getEmpresa().exibeEstoquePorLocalEstoque()) {
                if (Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE() == 1) {
                    where = where
                            + " AND PRD.QTD_ATU_B_LOCAL1 > 0 ";
                } else if (Global.getGlobal().getLocalEstoque().getID_LOCAL_ESTOQUE() == 2) {
                    where = where
                            + " AND PRD.QTD_ATU_B_LOCAL2 > 0 ";
                }
            }
        }

        //START apenas com preço preenchido na tabela da venda
        if (ocultaProdutosSemPreco) {
            // The column name is "PREC_V_0" followed by the sale's table number. Table 3 gives
            // PREC_V_03, so only tables 1 to 8 correspond to the eight price columns. With no
            // sale, or table 1 or lower, PREC_V_01 is checked.
            if (Global.getGlobal().venda != null && Global.getGlobal().venda.getTABELA() > 1) {
                where = where + " AND PRD.PREC_V_0" + Global.getGlobal().venda.getTABELA() + " > 0.0 ";
            } else {
                where = where + " AND PRD.PREC_V_01 > 0.0 ";
            }
        }
        //END apenas com preço preenchido na tabela da venda

        String order_by = " PRD.DESCRICAO ASC ";

        // Any other OrderBy value keeps the description order set above.
        if (order.equals(OrderBy.GRUPO_SUBGRUPO_DESCRICAO)) {
            order_by = " PRD.COD_GRUP, PRD.COD_SGRUP, PRD.DESCRICAO ";
        } else if (order.equals(OrderBy.CODPROD)) {
            order_by = " PRD.COD_PROD ASC ";
        }

        // NR_REGISTROS is spliced into LIMIT as text. A positive limite replaces it, so the
        // 1000000 passed by some callers lifts the configured cap.
        String register_limit = Global.getGlobal().getConfiguracao().getNR_REGISTROS();
        if (limite > 0) {
            register_limit = Integer.toString(limite);
        }

        // Keeps products whose EXTINTO is NULL, empty or 'N'. Any other value hides the product.
        if (m_blq_extintos) {
            where = where + " AND (PRD.EXTINTO IS NULL OR PRD.EXTINTO='' OR PRD.EXTINTO='N') ";
        }

        // Fires only with a current sale whose codEmpEstoque() appears in
        // empresasQueNaoPermitemVendaProdutoComNota(). It then hides products flagged
        // APENAS_COM_NOTA 'S', and COALESCE treats NULL as 'N'.
        if (isBloqueiaEmissaoNotaFiscal && Global.getGlobal().venda != null && Global.getGlobal().getEmpresa().empresasQueNaoPermitemVendaProdutoComNota().contains(Global.getGlobal().venda.codEmpEstoque())) {
            where = where + " AND COALESCE(PRD.APENAS_COM_NOTA,'N') != 'S' ";
            where = where + " AND COALESCE(PRD.APENAS_COM_NOTA,'N') != 'S' ";
        }

        //COLUNAS DE PREÇO, AJUSTADAS SE O CLIENTE TIVER REDE_PRECO
        String colonas_que_devem_estar_no_SELECT_de_cada_preco = "";
        boolean isHasRedePreco = false;
        // Client network pricing needs all of these: the company setting, a sale with a client
        // code, a loaded client, and a non-empty COD_REDE. When it applies, the CLI_PRECO filter
        // further down is skipped.
        if (Global.getGlobal().getEmpresa().redePreco() && Global.getGlobal().venda != null && !ValidacaoUtils.isNullOrEmpty(Global.getGlobal().venda.getCOD_CLI()) && Global.getGlobal().venda.getCliente() != null && !ValidacaoUtils.isNullOrEmpty(Global.getGlobal().venda.getCliente().getCOD_REDE())) {

            // Each price is scaled by the network's percentage surcharge minus its discount.
            // Example: with VL_ACRE 5.0 and VL_DESC 2.0, a PREC_V_01 of 10.00 becomes 10.00 × 1.03
            // = 10.30. Without a matching REDE_PRECO row, or outside the DT_INI–DT_FIM range
            // checked in the join, both COALESCE to 0 and the price is unchanged. The AS aliases
            // keep the cursor column names the same as in the plain case.
            colonas_que_devem_estar_no_SELECT_de_cada_preco = " COALESCE( (PRD.PREC_V_01 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_01) AS PREC_V_01,"
                    + "        COALESCE( (PRD.PREC_V_02 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_02) AS PREC_V_02,"
                    + "        COALESCE( (PRD.PREC_V_03 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_03) AS PREC_V_03,"
                    + "        COALESCE( (PRD.PREC_V_04 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_04) AS PREC_V_04,"
                    + "        COALESCE( (PRD.PREC_V_05 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_05) AS PREC_V_05,"
                    + "        COALESCE( (PRD.PREC_V_06 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_06) AS PREC_V_06,"
                    + "        COALESCE( (PRD.PREC_V_07 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_07) AS PREC_V_07,"
                    + "        COALESCE( (PRD.PREC_V_08 * (1 + ( (COALESCE(CLIPRE2.VL_ACRE,0) - COALESCE(CLIPRE2.VL_DESC,0)) / 100) ) ), PRD.PREC_V_08) AS PREC_V_08,";
            isHasRedePreco = true;
        } else {
            // Both variants must end with a comma, because the SELECT continues directly with
            // PRD.IMAGEM after this fragment.
            colonas_que_devem_estar_no_SELECT_de_cada_preco = " PRD.PREC_V_01,PRD.PREC_V_02,PRD.PREC_V_03,PRD.PREC_V_04,PRD.PREC_V_05,PRD.PREC_V_06,PRD.PREC_V_07,PRD.PREC_V_08, ";
            isHasRedePreco = false;
        }

        //VERIFICA SE TEM TABELA E SE ESTA SETADA FILTRAR APENAS PRODUTOS DA TABELA (CLI_PRECO)
        boolean isCLIPreco = false;
        // The per-client product restriction applies only when a client code is given and network
        // pricing is not active.
        if (codigos_cli_filtro != null && !codigos_cli_filtro.isEmpty() && !isHasRedePreco) {
            isCLIPreco = true;
        }
        // A product passes if the client's FILTRAR_PRODUTOS is NULL, empty or 'N', or if CLI_PRECO
        // has a row for that client and product.
        if (isCLIPreco) {
            where = where
                    + " AND ( (CLI2.FILTRAR_PRODUTOS IS NULL OR CLI2.FILTRAR_PRODUTOS='' OR CLI2.FILTRAR_PRODUTOS='N') OR CLIPRE.COD_PROD=PRD.COD_PROD ) ";
        }

        //FILTROS DE CARACTERÍSTICAS; UMA CHAVE NÃO RECONHECIDA ANULA TODOS
        if (filtros_buscas_preset != null && filtros_buscas_preset.size() > 0) {
            // Example: keys vegano and diet add AND ( 1=1 AND PRD.VEGANO = 'S' AND PRD.DIET = 'S'
            // ). Keys vegano and any unlisted key add no characteristic condition at all.
            // Repeating a key only repeats the same condition.
            String where_all_os_que_nao_sao_especificos = " 1=1 ";
            boolean dont_been_the_first_specifc = false;
            for (AutoCompleteItem obj : filtros_buscas_preset) {
                switch (obj.key) {
                    case "sem_lactose":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.SEM_LACTOSE = 'S' ";
                        break;
                    case "vegano":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.VEGANO = 'S' ";
                        break;
                    case "organico":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.ORGANICO = 'S' ";
                        break;
                    case "sem_gluten":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.SEM_GLUTEM = 'S' ";
                        break;
                    case "integral":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.INTEGRAL = 'S' ";
                        break;
                    case "light":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.LIGHT = 'S' ";
                        break;
                    case "diet":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.DIET = 'S' ";
                        break;
                    case "zero_acucar":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.ZERO = 'S' ";
                        break;
                    case "proteico":
                        where_all_os_que_nao_sao_especificos = where_all_os_que_nao_sao_especificos + " AND PRD.PROTEICO = 'S' ";
                        break;
                    default:
                        // Any key not listed above sets this flag, and the block after the loop
                        // then adds nothing.
                        dont_been_the_first_specifc = true;
                        break;
                }
            }


            if (!dont_been_the_first_specifc) {
                where = where
                        + " AND ( " + where_all_os_que_nao_sao_especificos + " ) ";
            }
        }

        // INICIO DA QUERY
        String query = "SELECT PRD.COD_PROD,PRD.COD_EMP,PRD.DESCRICAO,PRD.UNIDADE,                 "
                + "PRD.QTD_ATU_B,PRD.QTD_ATU_D,PRD.QTD_ATU_B_LOCAL1,PRD.QTD_ATU_B_LOCAL2,PRD.QTD_ATU_B_EMP2,PRD.QTD_ATU_D_EMP2,PRD.QTD_ATU_B_EMP3,PRD.QTD_ATU_D_EMP3,PRD.QTD_MIN_B,PRD.QTD_MIN_D,                 "
                + colonas_que_devem_estar_no_SELECT_de_cada_preco
                + "                PRD.IMAGEM,PRD.EAN,PRD.DUN14,PRD.NCM,PRD.CST,PRD.MULTIPLO_VENDA,PRD.QTD_CAIXA,PRD.UN_PDV,PRD.VERBA,PRD.DESC_MAX,PRD.COD_GRUP,PRD.COD_SGRUP,                 "
                + "PRD.COD_FORN,PRD.COD_MARCA,PRD.SITUACAO,PRD.BONIFICA,PRD.EXTINTO,PRD.REFERENCIA,PRD.APENAS_COM_NOTA,PRD.BLOQ_ESTOQUE_NEGATIVO,PRD.GERAR_VERBA,PRD.VENDA, PRD.QTD_MAX_VENDA,                "
                + "PRD.COMI_ATA, PRD.COMI_VAR, PRD.COMODATO,PRD.ORGANICO,PRD.SEM_LACTOSE,PRD.SEM_GLUTEM,PRD.LIGHT,PRD.DIET,PRD.INTEGRAL,PRD.ZERO,PRD.VEGANO,PRD.PROTEICO, PRD.VEND_FRACAO, PRD.PERMITE_TROCA,                 "
                + "MAR.DESCRICAO AS DESCR_MARCA, "
                + (existeCarga ? " COALESCE(CRG.QTD_01,0) AS QTD_CARREGADA,COALESCE(SUM(ITN.QTD), 0) AS QTD_VENDIDA,(COALESCE(CRG.QTD_01,0) - COALESCE(SUM(ITN.QTD), 0)) as QTD_ATUAL, " : "")
                + "                FORN.NOME_FAN "
                + " FROM PRODUTOS PRD "
                + "   LEFT OUTER JOIN MARCAS MAR ON (PRD.COD_MARCA = MAR.COD_MARCA) "
                + "   LEFT OUTER JOIN FORNECEDORES FORN ON (PRD.COD_FORN = FORN.COD_FORN) "
                + (filtraVendedor ? " LEFT OUTER JOIN FORN_VEND V ON (V.COD_FORN = PRD.COD_FORN AND V.COD_FUNC = '" + escapaAspas(String.valueOf(Global.getGlobal().getUsuario().getCOD_FUNC())) + "') " : "")
                + ((filtraVendedor || filtraDevedor) ? " LEFT OUTER JOIN FORNECEDORES F ON (F.COD_FORN = PRD.COD_FORN )" : "")
                + ((acao) ? " LEFT OUTER JOIN AGRUP_PROD AGP ON (AGP.COD_PROD=PRD.COD_PROD AND AGP.COD_AGR='" + escapaAspas(cod_agr_acao) + "') " : "")
                + ((existeCarga || !codBord.isEmpty()) ? "   LEFT OUTER JOIN CARGA_ITN CRG ON (PRD.COD_PROD = CRG.COD_PROD) " : "")
                + ((existeCarga) ? "   LEFT OUTER JOIN VENDA_CAB VEN ON (VEN.COD_BORD=CRG.COD_BORD AND VEN.STATUS != 'PENDENTE') " : "")
                + ((existeCarga) ? "   LEFT OUTER JOIN VENDA_ITN ITN ON (ITN.ID_VENDA=VEN.ID_VENDA AND ITN.COD_PROD = PRD.COD_PROD) " : "")
                + ((isCLIPreco) ? " LEFT OUTER JOIN CLIENTES CLI2 ON (CLI2.COD_CLI='" + escapaAspas(codigos_cli_filtro) + "') " : "")
                + ((isCLIPreco) ? " LEFT OUTER JOIN CLI_PRECO CLIPRE ON (CLIPRE.COD_CLI=CLI2.COD_CLI AND CLIPRE.COD_PROD=PRD.COD_PROD) " : "")
                + ((isHasRedePreco) ? " LEFT OUTER JOIN REDE_PRECO CLIPRE2 ON (CLIPRE2.COD_REDE='" + escapaAspas(Global.getGlobal().venda.getCliente().getCOD_REDE()) + "'"
                + "                                                                   AND CLIPRE2.COD_PROD=PRD.COD_PROD"
                + "                                                                   AND (CLIPRE2.DT_INI IS NULL OR CURRENT_DATE BETWEEN DATE(CLIPRE2.DT_INI) AND DATE(CLIPRE2.DT_FIM)) ) " : "")
                + ((cliente_informado) ? " LEFT OUTER JOIN CLI_PRODUTO_VENDIDO ITNCLI ON (ITNCLI.COD_CLI = '" + escapaAspas(codigo_cliente_venda_produto_cli) + "'AND ITNCLI.COD_PROD=PRD.COD_PROD ) " : "")
                + " WHERE   " + where
                + " GROUP BY PRD.COD_PROD "
                + " HAVING " + having
                + "  ORDER BY " + order_by
                + "  LIMIT " + register_limit;

        // Each table join is added only with the flag its where alias relies on. F goes with
        // filtraVendedor or filtraDevedor, V with filtraVendedor, AGP with acao, and CRG with
        // existeCarga or a codBord. CLI2 and CLIPRE go with isCLIPreco, CLIPRE2 with
        // isHasRedePreco, and ITNCLI with cliente_informado. GROUP BY PRD.COD_PROD folds the
        // several VENDA_ITN rows, from non-PENDENTE sales of the load, back into one row per
        // product so SUM(ITN.QTD) is its sold quantity.
        Cursor cursor = BancoDeDados.query(query);

        // A null cursor or an empty result leaves the list empty, and the caller receives an empty
        // ArrayList rather than null.
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                boolean has_next = cursor.moveToFirst();
                // Column indexes are resolved once by name before the loop, so the SELECT aliases
                // and these names must match exactly.
                final int col_cod_prod = cursor.getColumnIndex("COD_PROD");
                final int col_cod_emp = cursor.getColumnIndex("COD_EMP");
                final int col_descricao = cursor.getColumnIndex("DESCRICAO");
                final int col_unidade = cursor.getColumnIndex("UNIDADE");
                final int col_qtd_atu_b = cursor.getColumnIndex("QTD_ATU_B");
                final int col_qtd_atu_d = cursor.getColumnIndex("QTD_ATU_D");
                final int col_qtd_atu_b_local1 = cursor.getColumnIndex("QTD_ATU_B_LOCAL1");
                final int col_qtd_atu_b_local2 = cursor.getColumnIndex("QTD_ATU_B_LOCAL2");
                final int col_qtd_atu_b_emp2 = cursor.getColumnIndex("QTD_ATU_B_EMP2");
                final int col_qtd_atu_d_emp2 = cursor.getColumnIndex("QTD_ATU_D_EMP2");
                final int col_qtd_atu_b_emp3 = cursor.getColumnIndex("QTD_ATU_B_EMP3");
                final int col_qtd_atu_d_emp3 = cursor.getColumnIndex("QTD_ATU_D_EMP3");
                final int col_qtd_min_b = cursor.getColumnIndex("QTD_MIN_B");
                final int col_qtd_min_d = cursor.getColumnIndex("QTD_MIN_D");
                final int col_prec_v01 = cursor.getColumnIndex("PREC_V_01");
                final int col_prec_v02 = cursor.getColumnIndex("PREC_V_02");
                final int col_prec_v03 = cursor.getColumnIndex("PREC_V_03");
                final int col_prec_v04 = cursor.getColumnIndex("PREC_V_04");
                final int col_prec_v05 = cursor.getColumnIndex("PREC_V_05");
                final int col_prec_v06 = cursor.getColumnIndex("PREC_V_06");
                final int col_prec_v07 = cursor.getColumnIndex("PREC_V_07");
                final int col_prec_v08 = cursor.getColumnIndex("PREC_V_08");
                final int col_imagem = cursor.getColumnIndex("IMAGEM");
                final int col_ean = cursor.getColumnIndex("EAN");
                final int col_dun14 = cursor.getColumnIndex("DUN14");
                final int col_ncm = cursor.getColumnIndex("NCM");
                final int col_cst = cursor.getColumnIndex("CST");
                final int col_multiplo_venda = cursor.getColumnIndex("MULTIPLO_VENDA");
                final int col_qtd_caixa = cursor.getColumnIndex("QTD_CAIXA");
                final int col_un_pdv = cursor.getColumnIndex("UN_PDV");
                final int col_verba = cursor.getColumnIndex("VERBA");
                final int col_desc_max = cursor.getColumnIndex("DESC_MAX");
                final int col_cod_grup = cursor.getColumnIndex("COD_GRUP");
                final int col_cod_sgrup = cursor.getColumnIndex("COD_SGRUP");
                final int col_cod_forn = cursor.getColumnIndex("COD_FORN");
                final int col_cod_marca = cursor.getColumnIndex("COD_MARCA");
                final int col_situacao = cursor.getColumnIndex("SITUACAO");
                final int col_bonifica = cursor.getColumnIndex("BONIFICA");
                final int col_extinto = cursor.getColumnIndex("EXTINTO");
                final int col_referencia = cursor.getColumnIndex("REFERENCIA");
                final int col_apenascom_nota = cursor.getColumnIndex("APENAS_COM_NOTA");

                final int col_bloq_estoque_negativo = cursor.getColumnIndex("BLOQ_ESTOQUE_NEGATIVO");
                final int col_gerar_verba = cursor.getColumnIndex("GERAR_VERBA");
                final int col_venda = cursor.getColumnIndex("VENDA");
                final int col_qtd_max_venda = cursor.getColumnIndex("QTD_MAX_VENDA");
                final int col_comi_ata = cursor.getColumnIndex("COMI_ATA");
                final int col_comi_var = cursor.getColumnIndex("COMI_VAR");
                final int col_comodato = cursor.getColumnIndex("COMODATO");
                final int col_organico = cursor.getColumnIndex("ORGANICO");
                final int col_semlactose = cursor.getColumnIndex("SEM_LACTOSE");
                final int col_semgluten = cursor.getColumnIndex("SEM_GLUTEM");
                final int col_light = cursor.getColumnIndex("LIGHT");
                final int col_diet = cursor.getColumnIndex("DIET");

                final int col_integral = cursor.getColumnIndex("INTEGRAL");
                final int col_zero = cursor.getColumnIndex("ZERO");
                final int col_vegano = cursor.getColumnIndex("VEGANO");
                final int col_proteico = cursor.getColumnIndex("PROTEICO");
                final int col_vend_fracao = cursor.getColumnIndex("VEND_FRACAO");
                final int col_permite_troca = cursor.getColumnIndex("PERMITE_TROCA");
                final int col_descr_marca = cursor.getColumnIndex("DESCR_MARCA");
                final int col_nome_fann = cursor.getColumnIndex("NOME_FAN");

                // The load columns exist only when existeCarga is true. The -1 placeholders are
                // never read because the mapping below checks existeCarga again.
                final int col_qtd_atual = (existeCarga) ? cursor.getColumnIndex("QTD_ATUAL") : -1;
                final int col_qtd_carregada = (existeCarga) ? cursor.getColumnIndex("QTD_CARREGADA") : -1;
                final int col_qtd_vendida = (existeCarga) ? cursor.getColumnIndex("QTD_VENDIDA") : -1;

                // Rows are added in the ORDER BY chosen above. Callers such as getProdutoPorCodigo
                // depend on that order when they take the first element.
                while (has_next) {
                    Produto produto = new Produto();
                    produto.setCOD(cursor.getString(col_cod_prod));
                    produto.setCOD_EMP(cursor.getInt(col_cod_emp));
                    produto.setDESCRICAO(cursor.getString(col_descricao));
                    produto.setUNIDADE(cursor.getString(col_unidade));
                    produto.setQTD_ATU_B(cursor.getDouble(col_qtd_atu_b));
                    produto.setQTD_ATU_D(cursor.getDouble(col_qtd_atu_d));
                    produto.setQTD_ATU_B_LOCAL1(cursor.getDouble(col_qtd_atu_b_local1));
                    produto.setQTD_ATU_B_LOCAL2(cursor.getDouble(col_qtd_atu_b_local2));
                    produto.setQTD_ATU_B_EMP2(cursor.getDouble(col_qtd_atu_b_emp2));
                    produto.setQTD_ATU_D_EMP2(cursor.getDouble(col_qtd_atu_d_emp2));
                    produto.setQTD_ATU_B_EMP3(cursor.getDouble(col_qtd_atu_b_emp3));
                    produto.setQTD_ATU_D_EMP3(cursor.getDouble(col_qtd_atu_d_emp3));
                    produto.setQTD_MIN_B(cursor.getDouble(col_qtd_min_b));
                    produto.setQTD_MIN_D(cursor.getDouble(col_qtd_min_d));
                    produto.setPREC_V_01(cursor.getDouble(col_prec_v01));
                    produto.setPREC_V_02(cursor.getDouble(col_prec_v02));
                    produto.setPREC_V_03(cursor.getDouble(col_prec_v03));
                    produto.setPREC_V_04(cursor.getDouble(col_prec_v04));
                    produto.setPREC_V_05(cursor.getDouble(col_prec_v05));
                    produto.setPREC_V_06(cursor.getDouble(col_prec_v06));
                    produto.setPREC_V_07(cursor.getDouble(col_prec_v07));
                    produto.setPREC_V_08(cursor.getDouble(col_prec_v08));
                    produto.setIMAGEM(cursor.getString(col_imagem));
                    produto.setEAN(cursor.getString(col_ean));
                    produto.setDUN14(cursor.getString(col_dun14));
                    produto.setNCM(cursor.getString(col_ncm));
                    produto.setCST(cursor.getString(col_cst));
                    produto.setMULTIPLO_VENDA(cursor.getDouble(col_multiplo_venda));
                    produto.setQTD_CAIXA(cursor.getInt(col_qtd_caixa));
                    produto.setUN_PDV(cursor.getInt(col_un_pdv));
                    produto.setVERBA(cursor.getDouble(col_verba));
                    produto.setDESC_MAX(cursor.getDouble(col_desc_max));
                    produto.setCOD_GRUP(cursor.getString(col_cod_grup));
                    produto.setCOD_SGRUP(cursor.getString(col_cod_sgrup));
                    produto.setCOD_FORN(cursor.getString(col_cod_forn));
                    produto.setCOD_MARCA(cursor.getString(col_cod_marca));
                    produto.setSITUACAO(cursor.getString(col_situacao));
                    produto.setBONIFICA(cursor.getString(col_bonifica));
                    produto.setEXTINTO(cursor.getString(col_extinto));
                    produto.setREFERENCIA(cursor.getString(col_referencia));
                    produto.setAPENAS_COM_NOTA(cursor.getString(col_apenascom_nota));
                    produto.setBLOQ_ESTOQUE_NEGATIVO(cursor.getString(col_bloq_estoque_negativo));
                    produto.setGERAR_VERBA(cursor.getString(col_gerar_verba));
                    produto.setVENDA(cursor.getString(col_venda));
                    produto.setQTD_MAX_VENDA(cursor.getDouble(col_qtd_max_venda));
                    produto.setCOMI_ATA(cursor.getDouble(col_comi_ata));
                    produto.setCOMI_VAR(cursor.getDouble(col_comi_var));
                    produto.setCOMODATO(cursor.getString(col_comodato));
                    produto.setORGANICO(cursor.getString(col_organico));
                    produto.setSEM_LACTOSE(cursor.getString(col_semlactose));
                    produto.setSEM_GLUTEM(cursor.getString(col_semgluten));
                    produto.setLIGHT(cursor.getString(col_light));
                    produto.setDIET(cursor.getString(col_diet));
                    produto.setINTEGRAL(cursor.getString(col_integral));
                    produto.setZERO(cursor.getString(col_zero));
                    produto.setVEGANO(cursor.getString(col_vegano));
                    produto.setPROTEICO(cursor.getString(col_proteico));
                    produto.setVEND_FRACAO(cursor.getString(col_vend_fracao));
                    produto.setPERMITE_TROCA(cursor.getString(col_permite_troca));
                    produto.setMarca_desc(cursor.getString(col_descr_marca));
                    produto.setNome_fornecedor(cursor.getString(col_nome_fann));

                    // Qtd_carga receives QTD_ATUAL, which is the loaded quantity minus the
                    // quantity sold from that load.
                    if (existeCarga) {
                        produto.setQtd_carga(cursor.getDouble(col_qtd_atual));
                        produto.setQtd_carregada(cursor.getDouble(col_qtd_carregada));
                        produto.setQtd_vendida(cursor.getDouble(col_qtd_vendida));
                    }

                    lista.add(produto);

                    has_next = cursor.moveToNext();
                }
            }
        }

        // The cursor is closed after mapping whether or not rows were found.
        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Returns the COD_PROD values recorded in CLI_PRODUTO_VENDIDO for one client, in the order the
     * cursor yields them. A null or empty client code returns an empty list without querying.
     */
    public ArrayList<String> produtosJaVendidosCliente(String codigos_cli_filtro) {
        ArrayList<String> codigos = new ArrayList<String>();

        if (codigos_cli_filtro != null && !codigos_cli_filtro.isEmpty()) {
            String query = " SELECT COD_PROD FROM CLI_PRODUTO_VENDIDO WHERE COD_CLI='" + escapaAspas(codigos_cli_filtro) + "' ";
            Cursor cursor = BancoDeDados.query(query);

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    boolean has_next = cursor.moveToFirst();
                    final int col_cod_prod = cursor.getColumnIndex("COD_PROD");

                    while (has_next) {
                        codigos.add(cursor.getString(col_cod_prod));

                        has_next = cursor.moveToNext();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return codigos;
    }

    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal. Example: D'AGUA
     * becomes D''AGUA. Null passes through as null, and concatenating that into the SQL produces
     * the text null.
     */
    private static String escapaAspas(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Sort orders getProdutosBase understands: group, subgroup and description; product code; or
     * description, which is also its default.
     */
    private enum OrderBy {
        GRUPO_SUBGRUPO_DESCRICAO,
        CODPROD,
        DESCRICAO
    }

    /**
     * Sets SITUACAO to '0' on every product row. Finders that pass m_blq keep only NULL or '1', so
     * those products stay hidden until gravarProdutos writes them again with their own SITUACAO.
     */
    public static void inativaTodosProdutos() {

        ContentValues values = new ContentValues();
        values.put("SITUACAO", "0");

        BancoDeDados.update("PRODUTOS", values, " 1=1");

    }

    /**
     * COUNT(COD_PROD) counts rows with a non-null code. An aggregate always yields one row, so
     * moveToFirst succeeds even on an empty table and the result is 0.
     */
    public static int totalProdutos() {

        Cursor c = BancoDeDados.query("SELECT COUNT(COD_PROD) FROM PRODUTOS");
        try {
            c.moveToFirst();

            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * The column is chosen by appending TABELA to "PREC_V_0", so TABELA 2 reads PREC_V_02. When no
     * row matches, reading column 0 throws and the catch returns 0.0. The query itself runs before
     * the try, so errors raised there are not converted.
     */
    public static double getPrecoSalvoDoProduto(String COD_PROD, int TABELA) {
        Cursor cursor = BancoDeDados.query(" SELECT PREC_V_0" + TABELA + " FROM PRODUTOS WHERE COD_PROD = '" + escapaAspas(COD_PROD) + "'");

        try {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        } catch (Exception e) {
            return 0.0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns "" when no row has the code with an IMAGEM different from ''. A NULL IMAGEM also
     * fails that test, so it yields "" too. Otherwise it returns the stored IMAGEM text of the
     * first matching row.
     */
    public static String getImagemSalvaProduto(String cod_prod) {
        String sql = "SELECT IMAGEM          FROM PRODUTOS          WHERE COD_PROD = '" + escapaAspas(cod_prod) + "' AND IMAGEM != ''";

        Cursor cursor = BancoDeDados.query(sql);

        try {
            if (cursor.getCount() == 0) {
                return "";
            }

            cursor.moveToFirst();

            return cursor.getString(cursor.getColumnIndex("IMAGEM"));
        } finally {
            cursor.close();
        }
    }
}
