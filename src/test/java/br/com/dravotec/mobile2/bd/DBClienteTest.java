/*
 * Builds a client the way the server download delivers it and stores it with DBCliente. The tests
 * then check how the stored row reads back: normalised document, padded city code, sync flag and
 * numbers. The same row drives the name search, the document-in-use check and the next free client
 * code.
 */
package br.com.dravotec.mobile2.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Cliente;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBClienteTest {

    @Before
    public void bancoNovo() throws Exception {
        BancoNovo.abrir();
    }

    /** A client as the download (JsonCliente) receives it from the server. */
    private static TJSONObject clienteDoServidor() {
        TJSONObject j = new TJSONObject();
        for (String[] par : new String[][]{
                {"COD_CLI", "00042"}, {"CGC_CPF_CL", "11.222.333/0001-81"}, {"INSC_RG_CL", "123456"},
                {"UF_INSC", "BA"}, {"COD_GRUP", "001"}, {"COD_NATJ", "002"}, {"COD_VEN", "007"},
                {"BLOQ_DPB", "N"}, {"BLOQ_CHQ", "N"}, {"NOME_CLI", "MERCADO BOM PRECO LTDA"},
                {"FANT_CLI", "BOM PRECO"}, {"DATA_INC", "10/01/2020"}, {"CEP", "40000-000"},
                {"ENDERECO", "RUA A"}, {"COMPLEMENTO", "LOJA 1"}, {"NUMERO", "10"}, {"BAIRRO", "CENTRO"},
                {"TELEFONE", "7133330000"}, {"FAX", ""}, {"CONTATO", "JOSE"}, {"EMAIL", "bp@example.com"},
                {"TEL_CONTATO", "71999990000"}, {"OBS", ""}, {"COD_CID", "27"}, {"TIPO_FAT", "BOL"},
                {"SITUACAO", "1"}, {"SIT_FISCAL", "A"}, {"EMAIL_CONTATO", ""}, {"COD_FORM", "001"}}) {
            j.addPairs(par[0], par[1]);
        }
        j.addPairs("LATITUDE", -12.97);
        j.addPairs("LONGITUDE", -38.5);
        j.addPairs("LIMI_COMP", 1500.0);
        j.addPairs("TABELA", 2);
        TJSONArray lista = new TJSONArray();
        lista.add(j);
        return lista.getAsJsonObject(0);
    }

    @Test
    public void clienteDoJsonGravadoELido() {
        // City "00027" is stored first so the client's COD_CID "27" resolves to SALVADOR through
        // getCIDADE.
        Cidade cidade = new Cidade();
        cidade.setCOD_CID("00027");
        cidade.setNOM_CID("SALVADOR");
        cidade.setESTADO("BA");
        new DBCidade().gravarCidade(cidade);

        // Null before saving shows the lookup returns null, not an empty client, for an unknown
        // code.
        assertNull(DBCliente.getCliente("00042"));
        assertTrue(DBCliente.gravarCliente(new Cliente(clienteDoServidor())) > 0);

        Cliente lido = DBCliente.getCliente("00042");
        assertEquals("MERCADO BOM PRECO LTDA", lido.getNOME_CLI());
        // The document is kept digits only: "11.222.333/0001-81" reads back as "11222333000181".
        assertEquals("11222333000181", lido.getCGC_CPF_CL());
        assertEquals("00027", lido.getCodCid());
        assertEquals("SALVADOR", lido.getCIDADE().getNOM_CID());
        // A row that came from the server reads back as already synchronised, "S".
        assertEquals("S", lido.getSINCRONIZADO());
        assertEquals(2, lido.getTABELA());
        assertEquals(1500.0, lido.getLIMI_COMP(), 0.001);
        assertEquals(-12.97, lido.getLATITUDE(), 0.0001);
        // Compared with a second parse of the same JSON, so the check holds whatever form the date
        // is stored in.
        assertEquals(lido.getDATA_INC(), new Cliente(clienteDoServidor()).getDATA_INC());
        assertTrue(lido.isCNPJ(false));

        // Found by the list search, and the document counts as taken for any other client.
        assertEquals(1, DBCliente.getClientes(new String[]{"bom", "preco"}, "", false, false).size());
        // The same document asked for another code, 90001, counts as taken; asked for its owner
        // 00042 it does not.
        assertTrue(DBCliente.consultarCpfCnpj("11.222.333/0001-81", "90001"));
        assertFalse(DBCliente.consultarCpfCnpj("11.222.333/0001-81", "00042"));
        // With only 00042 stored, the next code for a new client is "90001".
        assertEquals("90001", DBCliente.getCodigoCliente(false));
    }
}
