/*
 * Pushes data recorded on the device to a remote server through a TServerMethods1 proxy over a
 * DSRESTConnection taken from Global. Each public method opens its own connection, copies a bean's
 * getters into a TJSONObject, calls one server method, reads the reply, and closes the session in
 * a finally block. Where the server assigns identifiers (clients, contacts, sales, receivables,
 * agenda entries, errors, funnel records), the returned code is written back to the bean and the
 * local database. For clients, sales and receivables, local rows that point at the old code are
 * moved to the new one. enviarVenda runs its steps in a fixed order: image uploads, receivable
 * generation, the sale itself, then the receivables through enviarContaReceber. DBXException from
 * the server calls is printed and becomes a false or failed result rather than being thrown.
 */
package br.com.dravotec.mobile2.comunicacao.send;

import android.content.Context;
import android.util.Base64;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCalcularVerba;
import br.com.dravotec.mobile2.bd.DBCheckin;
import br.com.dravotec.mobile2.bd.DBCliContato;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBContasReceber;
import br.com.dravotec.mobile2.bd.DBErro;
import br.com.dravotec.mobile2.bd.DBFunilVendas;
import br.com.dravotec.mobile2.bd.DBFunilVendasFeedback;
import br.com.dravotec.mobile2.bd.DBFunilVendasReg;
import br.com.dravotec.mobile2.bd.DBMovCarga;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.beans.Agenda;
import br.com.dravotec.mobile2.beans.Anexo;
import br.com.dravotec.mobile2.beans.Checkin;
import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.CliContato;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.ContasReceber;
import br.com.dravotec.mobile2.beans.Erro;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.FornCid;
import br.com.dravotec.mobile2.beans.FornVend;
import br.com.dravotec.mobile2.beans.Fornecedor;
import br.com.dravotec.mobile2.beans.FunilVendas;
import br.com.dravotec.mobile2.beans.FunilVendasFeedback;
import br.com.dravotec.mobile2.beans.FunilVendasReg;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.GrupoCliente;
import br.com.dravotec.mobile2.beans.GrupoProduto;
import br.com.dravotec.mobile2.beans.Marca;
import br.com.dravotec.mobile2.beans.MovCarga;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.Usuario;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.beans.VendaDev;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosValidacao.ItemValidacaoProduto;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.DBXException;
import com.embarcadero.javaandroid.DSProxy.TServerMethods1;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no fields. Every call gets a connection from Global and releases it before returning, so
 * instances can be created freely and share nothing between calls.
 */
public class EnvioServidor {

    /**
     * Sends one client and adopts the code the server returns as the client's code. getCIDADE,
     * getLATITUDE, getLONGITUDE and getREENVIO are dereferenced without checks, so they must be
     * non-null. On success the client is saved as synchronized with REENVIO "N". If the code
     * changed, every local table that refers to the client is moved to the new code.
     */
    public boolean enviarCliente(Context context, Cliente cliente) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_CLI", cliente.getCOD_CLI());
            jsonObject.addPairs("NOME_CLI", cliente.getNOME_CLI());
            jsonObject.addPairs("FANT_CLI", cliente.getFANT_CLI());
            jsonObject.addPairs("CGC_CPF_CL", cliente.getCGC_CPF_CL());
            jsonObject.addPairs("INSC_RG_CL", cliente.getINSC_RG_CL());
            jsonObject.addPairs("UF_INSC", cliente.getUF_INSC());
            // LIMI_COMP is always sent as 0, whatever the bean holds.
            jsonObject.addPairs("LIMI_COMP", 0);
            jsonObject.addPairs("COD_CID", cliente.getCIDADE().getCOD_CID());
            jsonObject.addPairs("COD_GRUP", cliente.getCOD_GRUP());
            jsonObject.addPairs("COD_VEN", cliente.getCOD_VEN());
            jsonObject.addPairs("CEP", cliente.getCEP());
            jsonObject.addPairs("ENDERECO", cliente.getENDERECO());
            jsonObject.addPairs("COMPLEMENTO", cliente.getCOMPLEMENT() );
            jsonObject.addPairs("NUMERO", cliente.getNUMERO());
            jsonObject.addPairs("BAIRRO", cliente.getBAIRRO());
            jsonObject.addPairs("TELEFONE", cliente.getTELEFONE1());
            jsonObject.addPairs("FAX", cliente.getTELEFONE2());
            jsonObject.addPairs("EMAIL", cliente.getEMAIL());
            jsonObject.addPairs("NOME_CONTATO", cliente.getNOME_CONTATO());
            jsonObject.addPairs("TEL_CONTATO", cliente.getTELEFONE_CONTATO());
            jsonObject.addPairs("OBS", cliente.getOBS());
            jsonObject.addPairs("LATITUDE", cliente.getLATITUDE().doubleValue());
            jsonObject.addPairs("LONGITUDE", cliente.getLONGITUDE().doubleValue());
            jsonObject.addPairs("ATUALIZAR", cliente.getATUALIZAR());
            jsonObject.addPairs("BLOQ_DPB", cliente.getBLOQ_DPB());
            jsonObject.addPairs("BLOQ_CHQ", cliente.getBLOQ_CHQ());
            // Optional fields from here on are added only when they have content, so the server
            // sees them as absent rather than as empty strings.
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getCOD_REG())) jsonObject.addPairs("COD_REG", cliente.getCOD_REG());
            // The delivery-address block depends on ENTREGA_ENDERECO alone. If the street is
            // empty, the delivery city, CEP, number and the other delivery fields are left out
            // even when they are filled.
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getENTREGA_ENDERECO())) {
                jsonObject.addPairs("ENTREGA_CODCID", cliente.getENTREGA_COD_CID());
                jsonObject.addPairs("ENTREGA_CEP", cliente.getENTREGA_CEP());
                jsonObject.addPairs("ENTREGA_ENDERECO", cliente.getENTREGA_ENDERECO());
                jsonObject.addPairs("ENTREGA_COMPLEMENTO", cliente.getENTREGA_COMPLEMENT());
                jsonObject.addPairs("ENTREGA_NUMERO", cliente.getENTREGA_NUMERO());
                jsonObject.addPairs("ENTREGA_BAIRRO", cliente.getENTREGA_BAIRRO());
            }
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO1())) jsonObject.addPairs("FOTO1", cliente.getFOTO1());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO2())) jsonObject.addPairs("FOTO2", cliente.getFOTO2());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO3())) jsonObject.addPairs("FOTO3", cliente.getFOTO3());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO4())) jsonObject.addPairs("FOTO4", cliente.getFOTO4());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO5())) jsonObject.addPairs("FOTO5", cliente.getFOTO5());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getFOTO6())) jsonObject.addPairs("FOTO6", cliente.getFOTO6());
            // REENVIO is included only when it equals exactly "S". Because equals is called on the
            // getter's result, a null REENVIO throws here.
            if(cliente.getREENVIO().equals("S")) jsonObject.addPairs("REENVIO", cliente.getREENVIO());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA1())) jsonObject.addPairs("RESPOSTA1", cliente.getRESPOSTA1());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA2())) jsonObject.addPairs("RESPOSTA2", cliente.getRESPOSTA2());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA3())) jsonObject.addPairs("RESPOSTA3", cliente.getRESPOSTA3());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA4())) jsonObject.addPairs("RESPOSTA4", cliente.getRESPOSTA4());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getRESPOSTA5())) jsonObject.addPairs("RESPOSTA5", cliente.getRESPOSTA5());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getCOD_FUNC_QUESTIONARIO())) jsonObject.addPairs("COD_FUNC_QUESTIONARIO", cliente.getCOD_FUNC_QUESTIONARIO());
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getUUID())) jsonObject.addPairs("UUID", cliente.getUUID());
            // The local COD_ROTA_CADASTRO value goes out under the key COD_ROTA.
            if(!ValidacaoUtils.isNullOrEmpty(cliente.getCOD_ROTA_CADASTRO())) jsonObject.addPairs("COD_ROTA", cliente.getCOD_ROTA_CADASTRO());
            // The questionnaire date is sent, formatted with its time, only when
            // ValidacaoUtils.isValidDate accepts it.
            if(ValidacaoUtils.isValidDate(cliente.getDT_QUESTIONARIO())) jsonObject.addPairs("DT_QUESTIONARIO", ValidacaoUtils.converterDateEmStringComHora(cliente.getDT_QUESTIONARIO()));
            try {
                // The old code is captured before the call because setCOD_CLI overwrites it below,
                // and the later comparison and the re-pointing of dependent rows both need the
                // previous value.
                String codigoAntigo = cliente.getCOD_CLI();
                String codigo = servidor.SetJSONCliente(jsonObject);
                // parseIntDef falls back to 0, so a non-numeric or empty reply counts as failure,
                // just like "0" or a negative code. In that case the method returns false before
                // anything local is changed. A reply such as "1050" passes.
                if(ValidacaoUtils.parseIntDef(codigo,0)<=0) return false;


                cliente.setCOD_CLI(codigo);
                cliente.setSINCRONIZADO("S");
                cliente.setREENVIO("N");

                // The client is saved under its new code first. Only then are dependants moved and
                // the old row removed, so the client is never missing under both codes at once.
                DBCliente.gravarCliente(cliente);

                // Example: a client created on the device under a temporary code comes back as
                // "1050". Its sales, check-ins, agenda entries, receivables and contacts are
                // rewritten from the temporary code to "1050", and then the temporary client row
                // is deleted. If the server echoes the same code, nothing is moved.
                if(!codigoAntigo.equals(codigo)){
                    new DBVenda().updateVenda(cliente.getCOD_CLI(), codigoAntigo);
                    new DBCheckin().updateCheckin(cliente.getCOD_CLI(), codigoAntigo);
                    new DBAgenda().updateAgenda(cliente.getCOD_CLI(), codigoAntigo);
                    new DBContasReceber().updateContasAReceber(cliente.getCOD_CLI(), codigoAntigo);
                    DBCliContato.updateContato(cliente.getCOD_CLI(), codigoAntigo);
                    DBCliente.apagarCliente(codigoAntigo);
                }

                return true;


            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            // Runs on every exit path, including the early false return and the success return.
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends one client contact. The reply is a JSON object rather than a plain code, and the
     * contact is saved locally only when that reply reports success.
     */
    public boolean enviarCliContato(Context context, CliContato cliContato) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);

        TJSONObject jsonObject = new TJSONObject();

        jsonObject.addPairs("UUID", cliContato.getUUID());
        jsonObject.addPairs("COD_CON", cliContato.getCOD_CON());
        jsonObject.addPairs("COD_CLI", cliContato.getCOD_CLI());
        jsonObject.addPairs("NOME_CON", cliContato.getNOME_CON());
        jsonObject.addPairs("CARGO", cliContato.getCARGO());
        jsonObject.addPairs("EMAIL", cliContato.getEMAIL());

        // The birth date is optional. It is converted with toDate and sent with its time only when
        // present.
        if(cliContato.getDATA_NASC()!=null)
            jsonObject.addPairs("DATA_NASC", ValidacaoUtils.converterDateEmStringComHora(cliContato.getDATA_NASC().toDate()));

        jsonObject.addPairs("TELEFONE", cliContato.getTELEFONE());
        jsonObject.addPairs("INSTAGRAM", cliContato.getINSTAGRAM());
        jsonObject.addPairs("SITUACAO", cliContato.getSITUACAO());
        jsonObject.addPairs("VALIDADO", cliContato.getVALIDADO());
        jsonObject.addPairs("WHATSAPP", cliContato.getWHATSAPP());
        jsonObject.addPairs("COMPRADOR", cliContato.getCOMPRADOR());
        jsonObject.addPairs("FINANCEIRO", cliContato.getFINANCEIRO());
        jsonObject.addPairs("LOGISTICA", cliContato.getLOGISTICA());
        jsonObject.addPairs("GERENTE", cliContato.getGERENTE());
        jsonObject.addPairs("PROPRIETARIO", cliContato.getPROPRIETARIO());

        // Stays false unless the reply check below passes, so a missing or negative reply returns
        // false and leaves the local contact untouched.
        boolean sucesso = false;

        try {
            TJSONObject json = servidor.SetJSONContato(jsonObject);
            // Success requires a non-null reply that has SUCESSO equal to "S". Only then is the
            // server's COD_CON copied over the local one and the contact stored as synchronized.
            if(json != null && json.has("SUCESSO") && json.getString("SUCESSO") != null && json.getString("SUCESSO").equals("S")){
                cliContato.setCOD_CON(json.getString("COD_CON"));
                cliContato.setSINCRONIZADO("S");
                DBCliContato.gravar(cliContato);
                sucesso  = true;
            }
            return sucesso;


        } catch (DBXException e) {
            e.printStackTrace();
            return false;
        }finally {
            // The session is closed here whether the call succeeded, failed or threw.
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Outcome of enviarVenda: a success flag plus a list of messages shaped as product-validation
     * items for display. It is a non-static inner class, so it is created through an EnvioServidor
     * instance. result starts false, which means any early return that never calls setResult
     * reports failure.
     */
    public class ResultEnvioVenda {
        private boolean result = false;
        /**
         * Collects both server messages tied to a product and plain-text messages. It can hold
         * entries even when result is false.
         */
        private ArrayList<ItemValidacaoProduto> listMsg = new ArrayList<ItemValidacaoProduto>();

        public boolean isResult() {
            return result;
        }

        /**
         * Returns this so calls can be chained after construction.
         */
        public ResultEnvioVenda setResult(boolean result) {
            this.result = result;
            return this;
        }

        public ArrayList<ItemValidacaoProduto> getListMsg() {
            return listMsg;
        }

        /**
         * Adds an item that already carries its product context.
         */
        public ResultEnvioVenda addMsg(ItemValidacaoProduto item) {
            this.listMsg.add(item);
            return this;
        }

        /**
         * Wraps free text in an ItemValidacaoProduto whose first two arguments are empty strings,
         * for messages that are not tied to any product.
         */
        public ResultEnvioVenda addMsg(String msg) {
            ItemValidacaoProduto item = new ItemValidacaoProduto("","", msg);
            this.listMsg.add(item);
            return this;
        }
    }

    /**
     * Sends a sale whose JSON the caller has already built; this method does not change
     * jsonObject. It runs these steps in order: upload the return images, make sure receivables
     * exist, send the sale, move child sales to the new code, then send each receivable. Once the
     * server call has been attempted, the send counter ENVIADO is increased and the sale is saved
     * on every outcome.
     */
    public ResultEnvioVenda enviarVenda(Context context, Venda venda, TJSONObject jsonObject) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        boolean sucesso = false;
        String codigo = "";
        ResultEnvioVenda result = new ResultEnvioVenda();

        try {
            //Faz primeiro o envio das imagens...
            for(VendaDev venDevTmp : venda.getDevolucoes()){
                // Returns without an image name are skipped. A named image whose file is missing
                // on the device is skipped as well; only a failed upload stops the sale.
                if(venDevTmp.getIMAGEM()==null || venDevTmp.getIMAGEM().isEmpty()){

                    continue;
                }

                File arquivoImagem = new File(Global.getGlobal().getPastaImagens(),venDevTmp.getIMAGEM());
                if(arquivoImagem.exists()){
                    // An empty path makes enviarArquivoImagem use the company's PASTA_IMAGENS. A
                    // failed upload returns before the sale is sent and before ENVIADO is
                    // increased, so the sale stays untouched for a later retry.
                    boolean enviouImagem = enviarArquivoImagem(context, arquivoImagem, "");
                    if(!enviouImagem) {
                        result.addMsg("Falha ao enviar imagens de trocas!");
                        return result;
                    }
                }
            }

            DBContasReceber dbContasReceber = new DBContasReceber();

            // Se ainda não houver contas a receber gravadas para a venda, gera as contas a receber...
            ArrayList<ContasReceber> listContasReceber = dbContasReceber.getContasReceberPorVenda(venda.getCODIGO(), true);

            // Receivables are generated only when receiving is enabled, the sale qualifies, and
            // none exist yet, so repeated send attempts do not create duplicates. The list is
            // reloaded after generation so the later re-pointing and sending see the new rows.
            if(Global.getGlobal().recebimentoLiberado() && venda.qualificadaParaGerarContasReceber() && listContasReceber.size()==0) {

                double valorVista = 0;
                // COD_FORM "001" passes the whole sale total as valorVista; any other form passes
                // 0. getCOD_FORM must not be null here.
                if(venda.getCOD_FORM().equals("001")){
                    valorVista = venda.getTotalVenda();
                }

                dbContasReceber.gerarContasReceberMovCarga(venda, valorVista);
                listContasReceber = dbContasReceber.getContasReceberPorVenda(venda.getCODIGO(), true);
            }

            DBVenda dbVenda = new DBVenda();

            try {

                // Services at VERSAO_WEBSERVICE 793 or above get the call that returns a JSON
                // object with a success flag and messages. Older services get the call that
                // returns the code as a string.
                if(Global.getGlobal().getEmpresa().getVERSAO_WEBSERVICE() >= 793){
                    TJSONObject json = servidor.SetJSONVendaJSON(jsonObject);
                    // If SUCESSO is not "S", codigo stays "" and the sale is not marked as sent.
                    // MENSAGENS are read only inside this success branch.
                    if(json != null && json.has("SUCESSO") && json.getString("SUCESSO").equals("S")){
                        codigo = json.getString("COD_PED");

                        if(json.has("MENSAGENS")){
                            TJSONArray array = json.getJSONArray("MENSAGENS");
                            for(int i = 0; i < array.size();i++){
                                TJSONObject obj = array.getAsJsonObject(i);
                                // Messages that name a product are resolved against the local
                                // product table so the item can show that product. All other
                                // messages are kept as plain text.
                                if(obj.has("COD_PROD")){

                                    DBProduto db = new DBProduto();
                                    Produto prod = db.getProdutoPorCodigo(obj.getString("COD_PROD"));
                                    result.addMsg((new ItemValidacaoProduto(prod, obj.getString("MSG"))));

                                }else{
                                    result.addMsg(obj.getString("MSG"));
                                }

                            }
                        }
                    }
                }else{
                    codigo = servidor.SetJSONVenda(jsonObject);
                }

                // Só marca a venda como enviada se o servidor devolver um código válido...
                if (!codigo.equals("") && Integer.parseInt(codigo) > 0) {
                    venda.setSTATUS("ENVIADO");

                    // The local code is kept so child sales and receivables can be moved from it
                    // to the server's code.
                    String codigoAntigo = venda.getCODIGO();

                    venda.setCODIGO(codigo);

                    sucesso = true;

                    // Writes an Erro record as an audit trail of the send, holding both the new
                    // and the old code.
                    Erro error = new Erro("VENDA ENVIADA '" + codigo + "' ",
                            "Usuario enviou a venda '" + codigo + "' codigo antigo '" + codigoAntigo + "'"
                    );
                    error.salvar();

                    // Re-pointing happens only when the sale had a local code; without one there
                    // is nothing to move.
                    if (codigoAntigo != null && !codigoAntigo.isEmpty()) {
                        DBVenda.atualizaVendasFilhas(codigoAntigo,venda.getCODIGO());

                        // Envia as contas a receber...
                        if (Global.getGlobal().recebimentoLiberado() && venda.qualificadaParaGerarContasReceber()) {

                            Erro erro = new Erro("GRAVADADO CONTAS_RECEBER",
                                    "COD_PED='" + codigoAntigo + "'  => COD_PED=" + codigo
                            );
                            erro.salvar();

                            // The server has accepted the sale, but no receivables exist for it,
                            // so the overall result is false. The sale is still saved below with
                            // STATUS ENVIADO and its new code.
                            if(listContasReceber.size()==0){
                                sucesso = false;
                            }else{

                                // Each receivable gets the server's order code and is saved before
                                // any is sent, so enviarContaReceber transmits the new COD_PED.
                                for (ContasReceber conta : listContasReceber) {
                                    conta.setCOD_PED(codigo);;
                                    dbContasReceber.gravarContasReceber(conta);
                                }


                                double totalPagamentos = 0;
                                for (ContasReceber conta : listContasReceber) {
                                    totalPagamentos += conta.getVALOR();
                                }

                                // Receivables must cover the sale total. Example: a total of
                                // 150.00 against receivables of 100.00 and 40.00 (140.00) gives
                                // false, and none are sent. With 100.00 and 50.00 they are sent in
                                // list order. Sending stops at the first failure, and receivables
                                // already sent stay sent.
                                if(venda.getTotalVenda()>totalPagamentos){
                                    sucesso = false;
                                }else{
                                    for (ContasReceber conta : listContasReceber) {
                                        // Each call opens its own connection while this method's
                                        // connection is still open.
                                        if(!enviarContaReceber(context,conta)){
                                            sucesso = false;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }

                }
            } catch (DBXException e) {
                // The sale is saved in whatever state it had reached. If the failure comes after
                // the code was replaced, it is stored with the server code and STATUS ENVIADO.
                e.printStackTrace();
                venda.setENVIADO(venda.getENVIADO() + 1);
                dbVenda.gravarVenda(venda);


                // The parent verba is set to status "2" only when ID_VERBA_PAI is positive and the
                // object is loaded. The same update follows every outcome of the send attempt,
                // success or failure.
                if(venda.getID_VERBA_PAI()>0 && venda.getVerbaPai()!=null){
                    venda.getVerbaPai().setSTATUS("2");
                    DBCalcularVerba.gravarVerba(venda.getVerbaPai());
                }
                result.setResult(false);
                return result;
            }catch(NumberFormatException e2){
                e2.printStackTrace();
                venda.setENVIADO(venda.getENVIADO() + 1);
                dbVenda.gravarVenda(venda);
                if(venda.getID_VERBA_PAI()>0 && venda.getVerbaPai()!=null){
                    venda.getVerbaPai().setSTATUS("2");
                    DBCalcularVerba.gravarVerba(venda.getVerbaPai());
                }
                result.setResult(false);
                return result;
            }catch(Exception e3){
                e3.printStackTrace();
                venda.setENVIADO(venda.getENVIADO() + 1);
                dbVenda.gravarVenda(venda);
                if(venda.getID_VERBA_PAI()>0 && venda.getVerbaPai()!=null){
                    venda.getVerbaPai().setSTATUS("2");
                    DBCalcularVerba.gravarVerba(venda.getVerbaPai());
                }
                result.setResult(false);
                return result;
            }
            // Normal path, reached for both success and a rejected code: the attempt is counted
            // and the sale is saved with its final STATUS and code.
            venda.setENVIADO(venda.getENVIADO() + 1);
            dbVenda.gravarVenda(venda);
            if(venda.getID_VERBA_PAI()>0 && venda.getVerbaPai()!=null ){
                venda.getVerbaPai().setSTATUS("2");
                DBCalcularVerba.gravarVerba(venda.getVerbaPai());
            }
            // sucesso can be false here even after the server accepted the sale, for example when
            // the receivables are missing, fall short of the total, or fail to send.
            result.setResult(sucesso);
            return result;
        } finally {
            if (connection != null)
                connection.CloseSession();
        }
    }

    /**
     * Sends one receivable and adopts the CD_CONT_RC the server returns. COD_FAT is rebuilt from
     * that new number, matching MOV_CARGA rows are rewritten, and the row under the old COD_FAT is
     * removed. The finally block saves the receivable and calls Global's limparCarga on every
     * outcome.
     */
    public boolean enviarContaReceber(Context context, ContasReceber conta) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();

            jsonObject.addPairs("CD_CONT_RC", conta.getCD_CONT_RC());
            jsonObject.addPairs("COD_FAT", conta.getCOD_FAT());
            jsonObject.addPairs("COD_CLI", conta.getCOD_CLI());
            jsonObject.addPairs("COD_PED", conta.getCOD_PED());
            jsonObject.addPairs("COD_EMP", conta.getCOD_EMP());
            jsonObject.addPairs("TIPO_FAT", conta.getTIPO_FAT());
            // DATA_VENC and DATA_FAT are both sent as date-with-time strings from ValidacaoUtils.
            jsonObject.addPairs("DATA_VENC", ValidacaoUtils.converterDateEmStringComHora(conta.getDATA_VENC()));
            jsonObject.addPairs("VALOR", conta.getVALOR());
            jsonObject.addPairs("CODIGO", conta.getCODIGO());
            jsonObject.addPairs("TRANSACAO", conta.getTRANSACAO());
            jsonObject.addPairs("PARCELAS", conta.getPARCELAS());
            jsonObject.addPairs("COD_VEND", conta.getCOD_VEND());
            // COD_FUNC carries the same vendor value as COD_VEND.
            jsonObject.addPairs("COD_FUNC", conta.getCOD_VEND());
            jsonObject.addPairs("DATA_FAT", ValidacaoUtils.converterDateEmStringComHora(conta.getDATA_FAT()));

            DBContasReceber db = new DBContasReceber();
            DBMovCarga dbMov = new DBMovCarga();

            try {
                String cdCont = servidor.SetJSONContaReceber(jsonObject);
                // An empty reply returns false. A non-numeric reply throws NumberFormatException,
                // caught below, and also returns false. Zero or negative returns false. In all
                // these cases the receivable is saved unchanged by the finally block.
                if (!cdCont.equals("") && Integer.parseInt(cdCont) > 0) {
                    conta.setENVIADO("S");

                    String cdContOld = conta.getCD_CONT_RC();
                    conta.setCD_CONT_RC(cdCont);
                    String codigoOld = conta.getCOD_FAT();
                    // COD_FAT must contain a hyphen, otherwise the index throws
                    // ArrayIndexOutOfBoundsException. Only the segment after the first hyphen is
                    // kept.
                    String codigo = conta.getCOD_FAT().split("-")[1];
                    // Example: old COD_FAT "00000012-1" with a reply of "0345". Integer.valueOf
                    // turns the reply into "345", lPad brings it to width 8 with "0", and "-1" is
                    // appended, so the suffix of the old value is kept.
                    String novo = ValidacaoUtils.lPad(Integer.valueOf(cdCont).toString(), 8, "0") + "-" + codigo;
                    conta.setCOD_FAT(novo);

                    Erro error = new Erro("CONTA ENVIADO '" + cdCont + "' ",
                            "Usuario enviou o conta '" + cdCont + "' cdContRc antigo '" + cdContOld + "'"
                    );
                    error.salvar();

                    Erro erro = new Erro("GRAVADADO MOV_CARGA",
                            "CD_CONT_RC='" + cdContOld + "'  => CD_CONT_RC=" + cdCont
                    );
                    erro.salvar();
                    // MOV_CARGA rows that pointed at the old CD_CONT_RC are rewritten to the new
                    // one. The values are wrapped in single quotes because they are passed as text
                    // fragments to gravaDado. Each rewrite is logged as an Erro record first.
                    ValidacaoUtils.gravaDado("'" + cdCont + "'", "MOV_CARGA", "CD_CONT_RC", "CD_CONT_RC='" + cdContOld + "'");

                    erro = new Erro("GRAVADADO MOV_CARGA",
                            "COD_FAT='" + codigoOld + "'  => COD_FAT=" + novo
                    );
                    erro.salvar();
                    // The same rewrite is done for MOV_CARGA.COD_FAT, so movements follow the
                    // receivable's new COD_FAT.
                    ValidacaoUtils.gravaDado("'" + novo + "'", "MOV_CARGA", "COD_FAT", "COD_FAT='" + codigoOld + "'");

                    DBContasReceber dbContasReceber = new DBContasReceber();
                    // Deletes the row stored under the old COD_FAT. The finally block runs after
                    // this and writes the receivable with its new values.
                    dbContasReceber.apagarContasaReceber("","",codigoOld,"");

                    return true;
                } else {
                    return false;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on success and failure alike. After a failed send the receivable is written
                // back as it was, with ENVIADO untouched.
                db.gravarContasReceber(conta);
                Global.getGlobal().limparCarga();
            }
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends one cash/charge movement. On success it is flagged as sent and its CODIGO is replaced
     * by the server's code. The finally block saves the movement and calls limparCarga on every
     * outcome.
     */
    public boolean enviarMovCarga(Context context, MovCarga carga) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();

            jsonObject.addPairs("CD_CONT_RC", carga.getCD_CONT_RC());
            jsonObject.addPairs("COD_FAT", carga.getCOD_FAT());
            // Besides the movement's own fields, the order code, client and receivable data come
            // from related records that the bean carries.
            jsonObject.addPairs("COD_PED", carga.getVenda_cod_ped());
            jsonObject.addPairs("TIPO_FAT", carga.getTIPO_FAT());
            jsonObject.addPairs("DT_MOV", ValidacaoUtils.converterDateEmStringComHora(carga.getDT_MOV()));
            jsonObject.addPairs("HISTORICO", carga.getHISTORICO());
            jsonObject.addPairs("COD_FUNC", carga.getCOD_FUNC());
            jsonObject.addPairs("VL_MOV", carga.getVL_MOV());
            jsonObject.addPairs("ST_MOV", carga.getST_MOV());
            jsonObject.addPairs("DT_LANC", ValidacaoUtils.converterDateEmStringComHora(carga.getDT_LANC()));
            jsonObject.addPairs("NR_MOV", carga.getNR_MOV());
            jsonObject.addPairs("PORTADOR", carga.getPORTADOR());
            jsonObject.addPairs("NR_AGENCIA", carga.getNR_AGENCIA());
            jsonObject.addPairs("DS_TITULO", carga.getDS_TITULO());
            jsonObject.addPairs("VL_CHEQUE", carga.getVL_CHEQUE());
            jsonObject.addPairs("LG_CHEQUE", carga.getLG_CHEQUE());
            jsonObject.addPairs("PORT_CHEQUE", carga.getPORT_CHEQUE());
            jsonObject.addPairs("CPF_TITUL", carga.getCPF_TITUL());
            jsonObject.addPairs("NR_CARGA", carga.getNR_CARGA());
            jsonObject.addPairs("CODIGO", carga.getCODIGO());
            jsonObject.addPairs("TRANSACAO", carga.getTRANSACAO());
            jsonObject.addPairs("COD_BORD", carga.getCOD_BORD());

            jsonObject.addPairs("COD_CLI", carga.getCli_cod_cli());
            jsonObject.addPairs("CONTA_CODIGO", carga.getConta_codigo());
            jsonObject.addPairs("CONTA_PARCELAS", carga.getConta_parcelas());
            jsonObject.addPairs("CONTA_VALOR", carga.getConta_valor());
            jsonObject.addPairs("CONTA_COD_EMP", carga.getConta_cod_emp());
            // The receivable dates are sent only when the receivable's billing date is present.
            if(carga.getConta_data_fat()!=null) jsonObject.addPairs("CONTA_DATA_FAT", ValidacaoUtils.converterDateEmStringComHora(carga.getConta_data_fat()));
            if(carga.getConta_data_fat()!=null) jsonObject.addPairs("CONTA_DATA_VENC", ValidacaoUtils.converterDateEmStringComHora(carga.getConta_data_venc()));


            DBMovCarga db = new DBMovCarga();
            try {
                String cdMov = servidor.SetJSONMovCarga(jsonObject);
                // Reply rules match enviarContaReceber. An empty, non-numeric, zero or negative
                // code returns false, and the movement is saved unchanged.
                if (!cdMov.equals("") && Integer.parseInt(cdMov) > 0) {

                    carga.setENVIADO("S");
                    carga.setCODIGO(cdMov);

                    return true;
                } else {
                    return false;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            } finally {
                db.gravarMov(carga);
                Global.getGlobal().limparCarga();
            }

        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a sales-funnel feedback using the JSON the bean builds itself, then stores the
     * server's numeric ID on it. The feedback is saved and limparCarga is called even when the
     * send fails.
     */
    public boolean enviarFunilVendasFeedback(Context context, FunilVendasFeedback feedback) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        boolean sucesso = false;
        String codigo = "";
        try {

            try {
                codigo = servidor.SetJSONFunilVendasFeedback(feedback.toJSON());
                // Only DBXException is caught here. A non-numeric reply throws
                // NumberFormatException out of the method, after the finally block has saved the
                // feedback and closed the session.
                if (!codigo.equals("") && Integer.parseInt(codigo) > 0) {
                    feedback.setID_FUNIL_VENDAS_FEEDBACK(Integer.parseInt(codigo));
                    sucesso = true;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                sucesso = false;
            }
        } finally {
            DBFunilVendasFeedback.gravar(feedback);
            Global.getGlobal().limparCarga();
            if (connection != null) connection.CloseSession();

        }
        return sucesso;
    }

    /**
     * Sends a sales-funnel record using the bean's own JSON. On a positive code the record is
     * marked synchronized with that code, and an Erro audit entry is written. The record is saved
     * whatever the outcome.
     */
    public boolean enviarFunilVendasReg(Context context, FunilVendasReg funil) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        boolean sucesso = false;
        String codigo = "";
        try {

            try {
                codigo = servidor.SetJSONFunilVendasRegistro(funil.toJSON());
                // As in the feedback sender, a non-numeric reply propagates NumberFormatException
                // to the caller after the finally block runs.
                if (!codigo.equals("") && Integer.parseInt(codigo) > 0) {
                    Erro error = new Erro("TITULO ENVIADO '" + codigo + "' ",
                            "Usuario enviou O TITULO '" + codigo
                    );
                    error.salvar();
                    funil.setSINCRONIZADO("S");
                    funil.setCODIGO(codigo);
                    sucesso = true;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                sucesso = false;
            }
        } finally {
            DBFunilVendasReg.gravar(funil);
            Global.getGlobal().limparCarga();
            if (connection != null) connection.CloseSession();

        }
        return sucesso;
    }

    /**
     * Sends a sales-funnel entry built field by field here and stores the server's numeric ID on
     * it. The entry is saved whatever the outcome. Unlike the two funnel senders above, it does
     * not call limparCarga.
     */
    public boolean enviarFunilVendas(Context context, FunilVendas funil) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        TJSONObject jsonObject = new TJSONObject();

        jsonObject.addPairs("CODIGO", funil.getCODIGO());
        jsonObject.addPairs("COD_CLI", funil.getCOD_CLI());
        jsonObject.addPairs("COD_VEN", funil.getCOD_VEN());
        jsonObject.addPairs("VALOR", funil.getVALOR());
        jsonObject.addPairs("ID_FUNIL_VENDAS_ETAPA", funil.getID_FUNIL_VENDAS_ETAPA());
        jsonObject.addPairs("CENARIO", funil.getCENARIO());
        jsonObject.addPairs("ID_FUNIL_VENDAS_PRODUTO", funil.getID_FUNIL_VENDAS_PRODUTO());

        boolean sucesso = false;
        String codigo = "";
        try {
            try {
                codigo = servidor.SetJSONFunilVendas(jsonObject);
                // A positive reply becomes ID_FUNIL_VENDAS. A non-numeric reply throws
                // NumberFormatException to the caller after the finally block saves the entry.
                if (!codigo.equals("") && Integer.parseInt(codigo) > 0) {
                    funil.setID_FUNIL_VENDAS(Integer.parseInt(codigo));
                    sucesso = true;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                sucesso = false;
            }
        } finally {
            DBFunilVendas.gravar(funil);
            if (connection != null) connection.CloseSession();

        }
        return sucesso;
    }

    /**
     * Uploads the app's whole database file, found with context.getDatabasePath, to the server
     * under the fixed name "SGIMobile.db". It returns the server's boolean answer, or false when
     * the file is missing or the call fails. The whole file is held in memory twice, as raw bytes
     * and as Base64 text.
     */
    public boolean enviarBackup(Context context) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            File tmpFile = context.getDatabasePath(BancoDeDados.NOME_BANCO);
            if (!tmpFile.exists())
                return false;

            FileInputStream inputFile = null;
            try {
                inputFile = new FileInputStream(tmpFile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                inputFile = null;
            }

            // The buffer is sized from the file channel's size, cast to int, and filled by a
            // single read call.
            int BFileLenght = 0;
            byte buffer[] = new byte[BFileLenght];
            try {
                BFileLenght = (int) inputFile.getChannel().size();
                buffer = new byte[BFileLenght];
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                inputFile.read(buffer);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                fechar(inputFile);
            }
            // Base64.DEFAULT inserts line breaks in the output. The "size" pair carries the raw
            // byte count, not the encoded length.
            String base64EncodedBackup = Base64
                    .encodeToString(buffer, Base64.DEFAULT);
            try {
                TJSONObject jsonObject = new TJSONObject();
                jsonObject.addPairs("buffer", base64EncodedBackup);
                jsonObject.addPairs("size", buffer.length);
                return servidor.SetArquivo(jsonObject, "SGIMobile.db");
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }


        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends one check-in and returns the server's boolean directly. The local record is not
     * updated here. The latitude, longitude, accuracy and distance getters are dereferenced, so
     * they must be non-null.
     */
    public boolean enviarCheckin(Context context, Checkin checkin) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("ID_CHECKIN", checkin.getID_CHECKIN());
            jsonObject.addPairs("COD_FUNC", checkin.getCOD_FUNC());
            // A null client code goes out as an empty string, a null OBS as "", and a null TIPO as
            // "0", so those keys are always present.
            if (checkin.getCOD_CLI() == null)
                jsonObject.addPairs("COD_CLI", "");
            else
                jsonObject.addPairs("COD_CLI", checkin.getCOD_CLI());
            jsonObject.addPairs("DATA_INI", ValidacaoUtils.converterDateEmStringComHora(checkin.getDATA_INI()));
            jsonObject.addPairs("DATA_FIM", ValidacaoUtils.converterDateEmStringComHora(checkin.getDATA_FIM()));
            jsonObject.addPairs("OBS", (checkin.getOBS() == null ? "" : checkin.getOBS()));
            jsonObject.addPairs("GPS", checkin.getGPS());
            jsonObject.addPairs("REDE", checkin.getREDE());
            jsonObject.addPairs("TIPO", (checkin.getTIPO() == null ? "0" : checkin.getTIPO()));
            jsonObject.addPairs("LATITUDE", checkin.getLATITUDE().doubleValue());
            jsonObject.addPairs("LONGITUDE", checkin.getLONGITUDE().doubleValue());
            jsonObject.addPairs("LATITUDE_OUT", checkin.getLATITUDE_OUT().doubleValue());
            jsonObject.addPairs("LONGITUDE_OUT", checkin.getLONGITUDE_OUT().doubleValue());
            jsonObject.addPairs("PRECISAO", checkin.getPRECISAO().doubleValue());
            jsonObject.addPairs("DISTANCIA_IN", checkin.getDISTANCIA_IN().doubleValue());
            jsonObject.addPairs("DISTANCIA_OUT", checkin.getDISTANCIA_OUT().doubleValue());


            try {
                return servidor.SetJSONCheckin(jsonObject);
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }

        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends one agenda entry. On a positive code the entry takes that code, is marked
     * synchronized, and is saved locally.
     */
    public boolean enviarAgenda(Context context, Agenda agenda) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            // Entries without a code are sent with an empty CODIGO, and a null EXCLUIDO is sent as
            // "", so both keys are always present.
            if (agenda.getCodigo() != null)
                jsonObject.addPairs("CODIGO", agenda.getCodigo());
            else
                jsonObject.addPairs("CODIGO", "");
            jsonObject.addPairs("COD_VEN", agenda.getCod_ven());
            jsonObject.addPairs("COD_FUNC", agenda.getCod_func());
            jsonObject.addPairs("COD_CLI", agenda.getCod_cli());
            jsonObject.addPairs("DESCRICAO", agenda.getTitulo());
            jsonObject.addPairs("OBS", agenda.getMensagem());
            // DATA is sent date-only, and HORA is sent as its own field.
            jsonObject.addPairs("DATA", ValidacaoUtils.converterDateEmString(agenda.getData()));
            jsonObject.addPairs("HORA", agenda.getHora());
            jsonObject.addPairs("META", agenda.getMeta().doubleValue());
            if (agenda.getCod_func_cadastro() != null)
                jsonObject.addPairs("COD_FUNC_CADASTRO", agenda.getCod_func_cadastro());
            if (agenda.getExcluido() != null)
                jsonObject.addPairs("EXCLUIDO", agenda.getExcluido());
            else
                jsonObject.addPairs("EXCLUIDO", "");

            try {
                String codigo = servidor.SetJSONAgendaVendedor(jsonObject);
                // Only DBXException is caught. An empty or non-numeric reply throws
                // NumberFormatException to the caller after the session is closed.
                Integer codigoInt = Integer.parseInt(codigo);

                if (codigoInt <= 0)
                    return false;

                agenda.setCodigo(codigo);
                agenda.setSincronizado("S");

                new DBAgenda().gravarAgenda(agenda);

                return true;
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    //Envia o registro de erro ao servidor e o marca como sincronizado;
    public boolean enviarErro(Context context, Erro erro) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();
            // CODIGO is included only for errors that already have a server code, so a first send
            // leaves it out.
            if (erro.getCODIGO() != null && !erro.getCODIGO().isEmpty())
                jsonObject.addPairs("CODIGO", erro.getCODIGO());
            jsonObject.addPairs("ANDROID", erro.getANDROID());
            jsonObject.addPairs("ARQUIVOS", erro.getARQUIVOS());
            jsonObject.addPairs("MENSAGEM", erro.getMENSAGEM());
            jsonObject.addPairs("APP", erro.getAPP());
            jsonObject.addPairs("VERSAO_APP", erro.getVERSAO_APP());
            jsonObject.addPairs("BANCO", erro.getBANCO());
            jsonObject.addPairs("DATA_HORA", ValidacaoUtils.converterDateEmStringComHora(erro.getDATA_HORA()));
            jsonObject.addPairs("DISPOSITIVO", erro.getDISPOSITIVO());
            jsonObject.addPairs("COD_FUNC", erro.getCOD_FUNC());
            jsonObject.addPairs("COD_EMP", erro.getCOD_EMP());

            try {
                String codigo = servidor.SetJSONErro(jsonObject);
                Integer codigoInt = 0;

                // A null, empty or "00000" reply stays at 0 and returns false. A reply such as
                // "00012" parses to 12 and succeeds, and the string "00012" itself is stored as
                // CODIGO. A non-numeric reply throws NumberFormatException to the caller.
                if (codigo != null && !codigo.isEmpty() && !codigo.equals("00000")) {
                    codigoInt = Integer.parseInt(codigo);
                }

                if (codigoInt <= 0)
                    return false;

                erro.setCODIGO(codigo);
                erro.setSINCRONIZADO("S");
                new DBErro().gravarErro(erro);

                return true;
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a product's master data. Like the city, supplier, brand, group, payment, link and user
     * senders below, it treats any non-empty reply as success without reading its content. Nothing
     * local is changed.
     */
    public boolean enviarProduto(Context context, Produto prod) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_PROD", prod.getCOD());
            jsonObject.addPairs("COD_EMP", prod.getCOD_EMP());
            jsonObject.addPairs("DESCRICAO", prod.getDESCRICAO());
            jsonObject.addPairs("UNIDADE", prod.getUNIDADE());
            jsonObject.addPairs("QTD_ATU_B", prod.getQTD_ATU_B());
            jsonObject.addPairs("QTD_ATU_D", prod.getQTD_ATU_D());

            // All five sale price levels are sent, whichever of them the product uses.
            jsonObject.addPairs("PREC_V_01", prod.getPREC_V_01());
            jsonObject.addPairs("PREC_V_02", prod.getPREC_V_02());
            jsonObject.addPairs("PREC_V_03", prod.getPREC_V_03());
            jsonObject.addPairs("PREC_V_04", prod.getPREC_V_04());
            jsonObject.addPairs("PREC_V_05", prod.getPREC_V_05());

            jsonObject.addPairs("DESC_MAX", prod.getDESC_MAX());
            jsonObject.addPairs("COD_GRUP", prod.getCOD_GRUP());
            jsonObject.addPairs("COD_SGRUP", prod.getCOD_SGRUP());
            jsonObject.addPairs("COD_FORN", prod.getCOD_FORN());
            jsonObject.addPairs("COD_MARCA", prod.getCOD_MARCA());

            jsonObject.addPairs("IMAGEM", prod.getIMAGEM());
            jsonObject.addPairs("BONIFICA", prod.getBONIFICA());
            jsonObject.addPairs("EAN", prod.getEAN());
            jsonObject.addPairs("NCM", prod.getNCM());
            jsonObject.addPairs("CST", prod.getCST());
            jsonObject.addPairs("MULTIPLO_VENDA", prod.getMULTIPLO_VENDA());
            jsonObject.addPairs("VERBA", prod.getVERBA());
            jsonObject.addPairs("QTD_CAIXA", prod.getQTD_CAIXA());
            jsonObject.addPairs("SITUACAO", prod.getSITUACAO());

            try {
                String codigo = servidor.SetJSONProduto(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a city. Only a null or empty reply returns false. Any other reply except "00000" must
     * be numeric, otherwise parseInt throws NumberFormatException to the caller. "00000" itself
     * still counts as success.
     */
    public boolean enviarCidade(Context context, Cidade cid) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_CID", cid.getCOD_CID());
            jsonObject.addPairs("NOM_CID", cid.getNOM_CID());

            Integer codigoInt = 0;
            try {
                String codigo = servidor.SetJSONCidade(jsonObject);

                if (codigo == null || codigo.isEmpty() || codigo.equals("00000")) {
                    codigoInt = 0;
                } else {
                    codigoInt = Integer.parseInt(codigo);
                }

                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a supplier with its vendor and city block flags. Any non-empty reply counts as
     * success.
     */
    public boolean enviarFornecedor(Context context, Fornecedor forn) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_FORN", forn.getCOD_FORN());
            jsonObject.addPairs("NOME_FAN", forn.getNOME_FAN());
            jsonObject.addPairs("RAZAO_SOC", forn.getRAZAO_SOC());
            jsonObject.addPairs("BLOQ_VENDEDOR", forn.getBLOQ_VENDEDOR());
            jsonObject.addPairs("BLOQ_CIDADE", forn.getBLOQ_CIDADE());


            try {
                String codigo = servidor.SetJSONFornecedores(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a brand's code and description. Any non-empty reply counts as success.
     */
    public boolean enviarMarca(Context context, Marca marca) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_MARCA", marca.getCOD_MARCA());
            jsonObject.addPairs("DESCRICAO", marca.getDESCRICAO());

            try {
                String codigo = servidor.SetJSONMarca(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a product group's code and description. Any non-empty reply counts as success.
     */
    public boolean enviarGrupoProduto(Context context, GrupoProduto grupoProduto) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_GRUP", grupoProduto.getCOD_GRUP());
            jsonObject.addPairs("DESCRICAO", grupoProduto.getDESCRICAO());

            try {
                String codigo = servidor.SetJSONGrupoProduto(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a client group's code and description. Any non-empty reply counts as success.
     */
    public boolean enviarGrupoCliente(Context context, GrupoCliente grupoCliente) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_GRUP", grupoCliente.getCOD_GRUP());
            jsonObject.addPairs("DESCRICAO", grupoCliente.getDESCRICAO());

            try {
                String codigo = servidor.SetJSONGrupoCliente(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a payment form with all twenty installment term fields, whether or not PARCELAS uses
     * them. Any non-empty reply counts as success.
     */
    public boolean enviarFormaPagamento(Context context, FormaPagamento formPag) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_FORM", formPag.getCOD_FORM());
            jsonObject.addPairs("DESCRICAO", formPag.getDESCRICAO());
            jsonObject.addPairs("VERBA", formPag.getVERBA());
            jsonObject.addPairs("TX_ACRESCIMO", formPag.getTX_ACRESCIMO());
            jsonObject.addPairs("PARCELAS", formPag.getPARCELAS());
            jsonObject.addPairs("TIPO", formPag.getTIPO());
            jsonObject.addPairs("PRAZO_01", formPag.getPRAZO_01());
            jsonObject.addPairs("PRAZO_02", formPag.getPRAZO_02());
            jsonObject.addPairs("PRAZO_03", formPag.getPRAZO_03());
            jsonObject.addPairs("PRAZO_04", formPag.getPRAZO_04());
            jsonObject.addPairs("PRAZO_05", formPag.getPRAZO_05());
            jsonObject.addPairs("PRAZO_06", formPag.getPRAZO_06());
            jsonObject.addPairs("PRAZO_07", formPag.getPRAZO_07());
            jsonObject.addPairs("PRAZO_08", formPag.getPRAZO_08());
            jsonObject.addPairs("PRAZO_09", formPag.getPRAZO_09());
            jsonObject.addPairs("PRAZO_10", formPag.getPRAZO_10());
            jsonObject.addPairs("PRAZO_11", formPag.getPRAZO_11());
            jsonObject.addPairs("PRAZO_12", formPag.getPRAZO_12());
            jsonObject.addPairs("PRAZO_13", formPag.getPRAZO_13());
            jsonObject.addPairs("PRAZO_14", formPag.getPRAZO_14());
            jsonObject.addPairs("PRAZO_15", formPag.getPRAZO_15());
            jsonObject.addPairs("PRAZO_16", formPag.getPRAZO_16());
            jsonObject.addPairs("PRAZO_17", formPag.getPRAZO_17());
            jsonObject.addPairs("PRAZO_18", formPag.getPRAZO_18());
            jsonObject.addPairs("PRAZO_19", formPag.getPRAZO_19());
            jsonObject.addPairs("PRAZO_20", formPag.getPRAZO_20());
            jsonObject.addPairs("TIPO_USO", formPag.getTIPO_USO());
            jsonObject.addPairs("VLR_MINIMO", formPag.getVLR_MINIMO());
            jsonObject.addPairs("COF_CONDICAO", formPag.getCOF_CONDICAO());
            jsonObject.addPairs("VENDA", formPag.getVENDA());
            jsonObject.addPairs("TX_DESCONTO", formPag.getTX_DESCONTO());

            try {
                String codigo = servidor.SetJSONFormPagamento(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends one supplier-city link. Any non-empty reply counts as success.
     */
    public boolean enviarFornCid(Context context, FornCid fornCid) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_FORN", fornCid.getCOD_FORN());
            jsonObject.addPairs("COD_CID", fornCid.getCOD_CID());

            try {
                String codigo = servidor.SetJSONFornCid(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends one supplier-user link. Any non-empty reply counts as success.
     */
    public boolean enviarFornVend(Context context, FornVend fornVend) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_FORN", fornVend.getCOD_FORN());
            jsonObject.addPairs("COD_FUNC", fornVend.getCOD_FUNC());

            try {
                String codigo = servidor.SetJSONFornVend(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    public boolean enviarTipoPagamento(Context context, TipoPagamento tipoPag) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            // The key COD_TIP_PAG carries the bean's TIPO_FAT value.
            jsonObject.addPairs("COD_TIP_PAG", tipoPag.getTIPO_FAT());
            jsonObject.addPairs("DESCRICAO", tipoPag.getDESCRICAO());


            try {
                String codigo = servidor.SetJSONTipoPagamento(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }

            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Sends a user, password included. Any non-empty reply counts as success.
     */
    public boolean enviarUsuario(Context context, Usuario user) {
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();
            Date data = new Date();

            jsonObject.addPairs("COD_FUNC", user.getCOD_FUNC());
            // NOM_FUNC and APELIDO fall back to each other when one is null, so a user with only a
            // nickname sends it under both keys. If both are null, both keys are sent as null.
            if (user.getNOME_FUNC() != null) {
                jsonObject.addPairs("NOM_FUNC", user.getNOME_FUNC());
            } else {
                jsonObject.addPairs("NOM_FUNC", user.getAPELIDO());
            }
            if (user.getAPELIDO() != null) {
                jsonObject.addPairs("APELIDO", user.getAPELIDO());
            } else {
                jsonObject.addPairs("APELIDO", user.getNOME_FUNC());
            }
            jsonObject.addPairs("SENHA", user.getSENHA());
            jsonObject.addPairs("TIPO", user.getTIPO());

            try {
                String codigo = servidor.SetJSONUsuario(jsonObject);
                if (codigo == null || codigo.isEmpty()) {
                    return false;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Reports a status for a load. The vendor and company come from the current Global session
     * rather than from the arguments. Only a reply of exactly "OK" counts as success; any other
     * reply, or null, returns false.
     */
    public boolean enviarSituacaoCarga(Context context, String codCarga, String situacao){
        DSRESTConnection connection = Global.getGlobal().getConnection(context);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            TJSONObject jsonObject = new TJSONObject();

            jsonObject.addPairs("SITUACAO", situacao);
            jsonObject.addPairs("COD_BORD", codCarga);
            jsonObject.addPairs("COD_VEN", Global.getGlobal().getUsuario().getCOD_FUNC());
            jsonObject.addPairs("COD_EMP", Global.getGlobal().getEmpresa().getCOD_EMP());

            try {
                String result = servidor.SetJSONStatusCarga(jsonObject);
                if (result != null && result.equals("OK")) {
                    return true;
                }
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
            return false;
        } finally {
            if (connection != null) connection.CloseSession();
        }

    }

    /**
     * Uploads one image file unless the server already has it. The connection is opened with 30000
     * for both timeout arguments, not the defaults. A file that does not exist on the device
     * returns true, so callers such as enviarVenda treat it as nothing to send.
     */
    public boolean enviarArquivoImagem(Context context, File file, String path) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context,30000,30000);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            // An empty path is replaced by the company's PASTA_IMAGENS, and that same path is used
            // for the existence check and the upload.
            if(ValidacaoUtils.isNullOrEmpty(path))
                path = Global.getGlobal().getEmpresa().getPASTA_IMAGENS();

            if(!file.exists()){
                return true;
            }

            boolean imagemExiste = false;
            try {
                // A DBXException during the existence check is swallowed and leaves imagemExiste
                // false, so the upload is attempted anyway.
                imagemExiste = servidor.ArquivoExiste(file.getName(),path).equals("S");
            } catch (DBXException e) {
            }
            if(imagemExiste) {
                return true;
            }

            int BFileLenght = 0;
            FileInputStream inputFile = null;
            try {
                inputFile = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return false;
            }

            // The file is read fully into memory in one call. Any open or read failure returns
            // false, with the stream closed by fechar.
            byte buffer[] = new byte[BFileLenght];
            try {
                BFileLenght = (int) inputFile.getChannel().size();
                buffer = new byte[BFileLenght];
            } catch (IOException e1) {
                e1.printStackTrace();
                fechar(inputFile);
                return false;
            }
            try {
                inputFile.read(buffer);
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            } finally {
                fechar(inputFile);
            }
            String base64Arquivo = Base64
                    .encodeToString(buffer, Base64.DEFAULT);
            try {
                TJSONObject jsonObject = new TJSONObject();
                jsonObject.addPairs("buffer", base64Arquivo);
                jsonObject.addPairs("size", buffer.length);
                // The target folder travels inside the JSON, while the file name is passed as the
                // separate SetArquivo argument.
                jsonObject.addPairs("path", path);
                return servidor.SetArquivo(jsonObject, file.getName());
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Uploads an attachment with its metadata through SetArquivoBanco and returns the server's
     * boolean. The timeouts here are 120000 rather than the image sender's 30000. A missing local
     * file returns true without contacting the server.
     */
    public boolean enviarAnexo(Context context, Anexo anexo) {

        DSRESTConnection connection = Global.getGlobal().getConnection(context,120000,120000);
        TServerMethods1 servidor = new TServerMethods1(connection);
        try {
            if(!anexo.getFile().exists()){
                return true;
            }

            int BFileLenght = 0;
            FileInputStream inputFile = null;
            try {
                inputFile = new FileInputStream(anexo.getFile());
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return false;
            }

            byte buffer[] = new byte[BFileLenght];
            try {
                BFileLenght = (int) inputFile.getChannel().size();
                buffer = new byte[BFileLenght];
            } catch (IOException e1) {
                e1.printStackTrace();
                fechar(inputFile);
                return false;
            }
            try {
                inputFile.read(buffer);
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            } finally {
                fechar(inputFile);
            }
            String base64Arquivo = Base64
                    .encodeToString(buffer, Base64.DEFAULT);
            try {
                TJSONObject jsonObject = new TJSONObject();
                // The keys are upper-case here, unlike the lower-case "buffer" and "size" used for
                // SetArquivo.
                jsonObject.addPairs("BUFFER", base64Arquivo);
                jsonObject.addPairs("SIZE", buffer.length);
                jsonObject.addPairs("CODIGO", anexo.getCODIGO());
                jsonObject.addPairs("DESCRICAO", anexo.getDESCRICAO());
                jsonObject.addPairs("NOME_ARQ", anexo.getNOME_ARQ());
                jsonObject.addPairs("NOME_ARQ_ANDROID", anexo.getNOME_ARQ_ANDROID());
                jsonObject.addPairs("DT_CADASTRO", ValidacaoUtils.converterDateEmStringComHora(anexo.getDT_CADASTRO()));
                jsonObject.addPairs("COD_CLI", anexo.getCOD_CLI());
                // The attachment is credited to the user logged in to Global, not to a user field
                // of the Anexo.
                jsonObject.addPairs("COD_FUNC", Global.getGlobal().getUsuario().getCOD_FUNC());
                return servidor.SetArquivoBanco(jsonObject);
            } catch (DBXException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            if (connection != null) connection.CloseSession();
        }
    }

    /**
     * Closes a stream that may be null and only prints an IOException, so it can be called from
     * finally blocks without raising a new exception.
     */
    private static void fechar(FileInputStream inputFile) {
        if (inputFile == null) return;
        try {
            inputFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
