/*
 * Reads and writes client rows in the CLIENTES table through BancoDeDados. Every read goes through
 * listar, which appends a WHERE and an ORDER BY to SQL_CLIENTE and binds an argument list that
 * argumentos starts with today's date. lerCliente then maps each row, its joined city and the
 * computed receivable and sale columns onto a Cliente. gravarCliente writes a whole client back,
 * with dates turned into text by dataBanco using the same with-time or date-only choice that
 * lerCliente reads them with. Codes above CODIGO_CLIENTE_NOVO come from getCodigoCliente, and
 * getClientes with bloqRota always keeps clients in that range.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Cidade;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.Rota;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CLIENTES table access. A client is read with its city and with what the other tables say of
 * it: its open and overdue receivables, the first due date and the date of its last sale.
 * Clients registered on the device get codes above 90000 until the server gives them one.
 */
public class DBCliente {

	/**
	 * First code of the range of clients registered on the device.
	 */
	private static final int CODIGO_CLIENTE_NOVO = 90000;

	/**
	 * The only placeholder here is the date in VALOR_VENCIDO, so every argument list must put that
	 * date before any argument of the appended WHERE. The subqueries give NULL when the client has
	 * no receivables or no counted sale. Sales with TIPO_FAT BON, TRO or COM, or with status
	 * PENDENTE or REJEITADO, never count as the last purchase. The LEFT JOIN keeps clients without
	 * a matching city, whose CID_ columns are then NULL. The city columns get CID_ aliases because
	 * CLI.* already has TABELA and COD_CID columns of its own.
	 */
	private static final String SQL_CLIENTE = "SELECT CLI.*, "
			+ " CID.NOM_CID AS CID_NOM_CID, CID.IBGE AS CID_IBGE, CID.ESTADO AS CID_ESTADO, "
			+ " CID.TABELA AS CID_TABELA, CID.TABELA_CPF AS CID_TABELA_CPF, CID.TABELA_ABSOLUTA AS CID_TABELA_ABSOLUTA, "
			+ " (SELECT SUM(CR.VALOR - COALESCE(CR.VL_RECEBIDO, 0)) FROM CONTAS_RECEBER CR WHERE CR.COD_CLI = CLI.COD_CLI) AS VALOR_ABERTO, "
			+ " (SELECT SUM(CR.VALOR - COALESCE(CR.VL_RECEBIDO, 0)) FROM CONTAS_RECEBER CR WHERE CR.COD_CLI = CLI.COD_CLI AND CR.DATA_VENC < ?) AS VALOR_VENCIDO, "
			+ " (SELECT MIN(CR.DATA_VENC) FROM CONTAS_RECEBER CR WHERE CR.COD_CLI = CLI.COD_CLI) AS PRIMEIRO_VENCIMENTO, "
			+ " (SELECT MAX(V.DATA_PEDIDO) FROM VENDA_CAB V WHERE V.COD_CLI = CLI.COD_CLI "
			+ "     AND V.TIPO_FAT NOT IN ('BON','TRO','COM') AND V.STATUS NOT IN ('PENDENTE','REJEITADO')) AS ULTIMA_COMPRA "
			+ " FROM CLIENTES CLI "
			+ " LEFT OUTER JOIN CIDADES CID ON (CID.COD_CID = CLI.COD_CID) ";

	/**
	 * Inserts or replaces the client under its COD_CLI. Returns the row id, or -1.
	 */
	public static long gravarCliente(Cliente cliente) {
		ContentValues values = new ContentValues();
		values.put("COD_CLI", cliente.getCOD_CLI());
		values.put("CGC_CPF_CL", cliente.getCGC_CPF_CL());
		values.put("INSC_RG_CL", cliente.getINSC_RG_CL());
		values.put("UF_INSC", cliente.getUF_INSC());
		values.put("COD_GRUP", cliente.getCOD_GRUP());
		values.put("COD_NATJ", cliente.getCOD_NATJ());
		values.put("COD_VEN", cliente.getCOD_VEN());
		values.put("BLOQ_DPB", cliente.getBLOQ_DPB());
		values.put("BLOQ_CHQ", cliente.getBLOQ_CHQ());
		values.put("NOME_CLI", cliente.getNOME_CLI());
		values.put("FANT_CLI", cliente.getFANT_CLI());
		// DATA_INC is stored without time, and DT_QUESTIONARIO and DT_ULT_VEND with time.
		// lerCliente passes the same flags to data, so a change on one side needs the same change
		// on the other.
		values.put("DATA_INC", dataBanco(cliente.getDATA_INC(), false));
		values.put("LIMI_COMP", cliente.getLIMI_COMP());
		values.put("COD_CID", cliente.getCodCid());
		values.put("CEP", cliente.getCEP());
		values.put("ENDERECO", cliente.getENDERECO());
		values.put("COMPLEMENT", cliente.getCOMPLEMENT());
		values.put("NUMERO", cliente.getNUMERO());
		values.put("BAIRRO", cliente.getBAIRRO());
		values.put("TELEFONE1", cliente.getTELEFONE1());
		values.put("TELEFONE2", cliente.getTELEFONE2());
		values.put("NOME_CONTATO", cliente.getNOME_CONTATO());
		values.put("EMAIL", cliente.getEMAIL());
		// The property TELEFONE_CONTATO lives in the column TEL_CONTATO, and lerCliente maps it
		// back the same way.
		values.put("TEL_CONTATO", cliente.getTELEFONE_CONTATO());
		values.put("OBS", cliente.getOBS());
		values.put("SINCRONIZADO", cliente.getSINCRONIZADO());
		values.put("COD_FORM", cliente.getCOD_FORM());
		values.put("TIPO_FAT", cliente.getTIPO_FAT());
		values.put("FOTO1", cliente.getFOTO1());
		values.put("FOTO2", cliente.getFOTO2());
		values.put("FOTO3", cliente.getFOTO3());
		values.put("FOTO4", cliente.getFOTO4());
		values.put("FOTO5", cliente.getFOTO5());
		values.put("FOTO6", cliente.getFOTO6());
		values.put("SITUACAO", cliente.getSITUACAO());
		values.put("EMAIL_CONTATO", cliente.getEMAIL_CONTATO());
		values.put("SIT_FISCAL", cliente.getSIT_FISCAL());
		values.put("LATITUDE", cliente.getLATITUDE());
		values.put("LONGITUDE", cliente.getLONGITUDE());
		values.put("NOM_REG", cliente.getNOM_REG());
		values.put("REG_FUNC1", cliente.getREG_FUNC1());
		values.put("REG_FUNC2", cliente.getREG_FUNC2());
		values.put("COD_REG", cliente.getCOD_REG());
		values.put("FILTRAR_PRODUTOS", cliente.getFILTRAR_PRODUTOS());
		values.put("ATUALIZAR", cliente.getATUALIZAR());
		values.put("ENTREGA_COD_CID", cliente.getENTREGA_COD_CID());
		values.put("ENTREGA_CEP", cliente.getENTREGA_CEP());
		values.put("ENTREGA_ENDERECO", cliente.getENTREGA_ENDERECO());
		values.put("ENTREGA_COMPLEMENT", cliente.getENTREGA_COMPLEMENT());
		values.put("ENTREGA_NUMERO", cliente.getENTREGA_NUMERO());
		values.put("ENTREGA_BAIRRO", cliente.getENTREGA_BAIRRO());
		values.put("REENVIO", cliente.getREENVIO());
		values.put("ALERTA", cliente.getALERTA());
		values.put("TIP_1_CLI", cliente.getTIP_1_CLI());
		values.put("RESPOSTA1", cliente.getRESPOSTA1());
		values.put("RESPOSTA2", cliente.getRESPOSTA2());
		values.put("RESPOSTA3", cliente.getRESPOSTA3());
		values.put("RESPOSTA4", cliente.getRESPOSTA4());
		values.put("RESPOSTA5", cliente.getRESPOSTA5());
		values.put("COD_FUNC_QUESTIONARIO", cliente.getCOD_FUNC_QUESTIONARIO());
		values.put("DT_QUESTIONARIO", dataBanco(cliente.getDT_QUESTIONARIO(), true));
		values.put("DT_ULT_VEND", dataBanco(cliente.getDT_ULT_VEND(), true));
		values.put("TABELA", cliente.getTABELA());
		values.put("COD_REDE", cliente.getCOD_REDE());
		values.put("UUID", cliente.getUUID());
		values.put("BON_TRO_VENDA", cliente.getBON_TRO_VENDA());
		values.put("COMODATO", cliente.getCOMODATO());
		values.put("COD_ROTA_CADASTRO", cliente.getCOD_ROTA_CADASTRO());

		// With CONFLICT_REPLACE, a row that clashes on a unique constraint is replaced whole by
		// this one.
		return BancoDeDados.update("CLIENTES", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * An empty client for an empty code (a new sale has none yet); null when no client has this code.
	 */
	public static Cliente getCliente(String codCliente) {
		// Returns without touching the database, so a caller that passes an empty code always gets
		// a non-null Cliente.
		if (codCliente == null || codCliente.isEmpty())
			return new Cliente();
		// The date goes first and the code second, in the order of the placeholders:
		// VALOR_VENCIDO, then COD_CLI = ?.
		List<String> args = argumentos();
		args.add(codCliente);
		ArrayList<Cliente> clientes = listar(" WHERE CLI.COD_CLI = ? ", args, "");
		// Only the first matching row is used.
		return clientes.isEmpty() ? null : clientes.get(0);
	}

	/**
	 * Clients whose name, trade name, code or document contain every non-empty term, ordered by
	 * name. codRota keeps the clients of that route. bloqRota keeps the clients of a route
	 * scheduled for today and those registered on the device. clienteAtivo keeps the active ones
	 * (SITUACAO "1").
	 */
	public static ArrayList<Cliente> getClientes(String[] terms, String codRota, boolean bloqRota, boolean clienteAtivo) {
		// Arguments are added in the same order as the placeholders they fill: the date, then four
		// per term, then the route, then today's routes.
		List<String> args = argumentos();
		String where = " WHERE 1=1 ";

		// Example: terms {"ana", " ", "12"} skips the blank term and adds two AND groups, giving 9
		// arguments: the date, "%ana%" four times and "%12%" four times. Each term is trimmed
		// before it is wrapped in %.
		for (String termo : terms) {
			if (termo.trim().isEmpty())
				continue;
			where += " AND (CLI.NOME_CLI LIKE ? OR CLI.FANT_CLI LIKE ? OR CLI.COD_CLI LIKE ? OR CLI.CGC_CPF_CL LIKE ?) ";
			for (int i = 0; i < 4; i++)
				args.add("%" + termo.trim() + "%");
		}

		// A null or empty route adds no filter.
		if (codRota != null && !codRota.isEmpty()) {
			where += " AND CLI.COD_CLI IN (SELECT CR.COD_CLI FROM CLI_ROTA CR WHERE CR.COD_ROTA = ?) ";
			args.add(codRota);
		}

		// Clients whose code casts to an integer above 90000 pass this filter even when they are
		// on no route scheduled for today.
		if (bloqRota) {
			String rotasDoDia = "";
			for (Rota rota : DBRota.getRotas("", new Date(), "")) {
				// Adds one placeholder per route. For example, three routes give "?,?,?" and three
				// route codes appended to args. With no route today the list stays empty, which
				// SQLite accepts as matching nothing, so only the device-registered clients
				// remain.
				rotasDoDia += rotasDoDia.isEmpty() ? "?" : ",?";
				args.add(rota.getCOD_ROTA());
			}
			where += " AND (CAST(CLI.COD_CLI AS INTEGER) > " + CODIGO_CLIENTE_NOVO
					+ " OR CLI.COD_CLI IN (SELECT CR.COD_CLI FROM CLI_ROTA CR WHERE CR.COD_ROTA IN (" + rotasDoDia + "))) ";
		}

		// COALESCE makes a client with NULL SITUACAO count as active.
		if (clienteAtivo) {
			where += " AND COALESCE(CLI.SITUACAO, '1') = '1' ";
		}

		return listar(where, args, " ORDER BY CLI.NOME_CLI ");
	}

	/**
	 * Clients not yet sent (SINCRONIZADO "N"), without those in ignorados; with idVenda above
	 * zero, only the client of that sale.
	 */
	public static ArrayList<Cliente> getClientesNovos(ArrayList<String> ignorados, int idVenda) {
		List<String> args = argumentos();
		String where = " WHERE CLI.SINCRONIZADO = 'N' ";

		if (ignorados != null) {
			// Adds one "<> ?" per ignored code. A null or empty list adds nothing.
			for (String codigo : ignorados) {
				where += " AND CLI.COD_CLI <> ? ";
				args.add(codigo);
			}
		}

		// The sale id is bound as text, like every other argument.
		if (idVenda > 0) {
			where += " AND CLI.COD_CLI IN (SELECT V.COD_CLI FROM VENDA_CAB V WHERE V.ID_VENDA = ?) ";
			args.add(String.valueOf(idVenda));
		}

		return listar(where, args, " ORDER BY CLI.COD_CLI ");
	}

	/**
	 * With menor, the lowest client code stored ("0" with none). Otherwise the code for a new
	 * client: the next one after the highest code above 90000, starting at 90001.
	 */
	public static String getCodigoCliente(boolean menor) {
		String sql = menor
				? "SELECT MIN(CAST(COD_CLI AS INTEGER)) FROM CLIENTES"
				: "SELECT MAX(CAST(COD_CLI AS INTEGER)) FROM CLIENTES WHERE CAST(COD_CLI AS INTEGER) > ?";
		// The MIN query has no placeholder, so no arguments are passed.
		Cursor c = BancoDeDados.query(sql, menor ? null : new String[]{String.valueOf(CODIGO_CLIENTE_NOVO)});
		long codigo = 0;
		// MIN or MAX over no rows still returns one row holding NULL, and this check keeps codigo
		// at 0 in that case.
		if (c.moveToFirst() && !c.isNull(0))
			codigo = c.getLong(0);
		c.close();

		if (menor)
			return String.valueOf(codigo);
		// The MAX query only sees codes above 90000, so codigo is either 0 or above 90000.
		// Example: a highest code of 90007 gives "90008", and no code above 90000 gives max(0,
		// 90000) + 1 = "90001".
		return String.valueOf(Math.max(codigo, CODIGO_CLIENTE_NOVO) + 1);
	}

	/**
	 * True when the document already belongs to a client other than codigo, among the stored
	 * clients or in the company's CPF/CNPJ list. Mask characters are ignored.
	 */
	public static boolean consultarCpfCnpj(String cpfCnpj, String codigo) {
		// Removes everything but digits, so "123.456.789-09" becomes "12345678909". The stored
		// CGC_CPF_CL and CNPJ values are compared against this exact text.
		String documento = cpfCnpj == null ? "" : cpfCnpj.replaceAll("[^0-9]", "");
		// A null code becomes "", so every holder of the document counts as another client.
		String outro = codigo == null ? "" : codigo;
		// In the second query, COALESCE turns a NULL CLIENTES into "". Such a row therefore counts
		// as a clash unless codigo is empty.
		Cursor c = BancoDeDados.query(
				"SELECT COD_CLI FROM CLIENTES WHERE CGC_CPF_CL = ? AND COD_CLI <> ? "
						+ " UNION ALL "
						+ "SELECT CLIENTES FROM CPF_CNPJ WHERE CNPJ = ? AND COALESCE(CLIENTES, '') <> ?",
				new String[]{documento, outro, documento, outro});
		// Any row from either half of the UNION ALL is enough.
		boolean existe = c.getCount() > 0;
		c.close();
		return existe;
	}

	/**
	 * Names of every client photo (FOTO1 to FOTO6), each once.
	 */
	public static ArrayList<String> getImagens() {
		ArrayList<String> imagens = new ArrayList<>();
		String sql = "";
		for (int i = 1; i <= 6; i++) {
			// Example for i = 2: " UNION SELECT FOTO2 AS FOTO FROM CLIENTES WHERE COALESCE(FOTO2,
			// '') <> ''". UNION, rather than UNION ALL, drops repeated names across all six
			// columns, and NULL or empty names are skipped.
			sql += (i > 1 ? " UNION " : "") + "SELECT FOTO" + i + " AS FOTO FROM CLIENTES WHERE COALESCE(FOTO" + i + ", '') <> ''";
		}
		Cursor c = BancoDeDados.query(sql);
		for (boolean linha = c.moveToFirst(); linha; linha = c.moveToNext()) {
			imagens.add(c.getString(0));
		}
		c.close();
		return imagens;
	}

	public static void apagarCliente(String codCliente) {
		BancoDeDados.delete("CLIENTES", "COD_CLI = ?", new String[]{codCliente});
	}

	/**
	 * Before a full client download: every client already sent becomes inactive (SITUACAO "2")
	 * and loses its seller. The clients still to be sent are kept as they are.
	 */
	public static void inativaRetiraVendedoresTodosClientes() {
		// COALESCE makes a row with NULL SINCRONIZADO count as already sent, so it is inactivated
		// too. Only rows marked 'N' are kept.
		BancoDeDados.execSQL("UPDATE CLIENTES SET SITUACAO = '2', COD_VEN = NULL WHERE COALESCE(SINCRONIZADO, '') <> 'N'");
	}

	/**
	 * Argument list starting with the date the overdue sum of SQL_CLIENTE compares with.
	 */
	private static List<String> argumentos() {
		List<String> args = new ArrayList<>();
		// The date is formatted without time and compared as text in DATA_VENC < ?. With DATA_VENC
		// in the same format, a receivable due today is not yet overdue.
		args.add(ValidacaoUtils.converterDateEmStringFormatoBanco(new Date()));
		return args;
	}

	private static ArrayList<Cliente> listar(String where, List<String> args, String ordem) {
		ArrayList<Cliente> clientes = new ArrayList<>();
		// The cursor is read in full and closed here, so callers get a detached list, which is
		// empty when nothing matches.
		Cursor c = BancoDeDados.query(SQL_CLIENTE + where + ordem, args.toArray(new String[0]));
		for (boolean linha = c.moveToFirst(); linha; linha = c.moveToNext()) {
			clientes.add(lerCliente(c));
		}
		c.close();
		return clientes;
	}

	/**
	 * Columns are looked up by name, so the aliases in SQL_CLIENTE and the names used here must
	 * match.
	 */
	private static Cliente lerCliente(Cursor c) {
		Cliente cliente = new Cliente();
		cliente.setCOD_CLI(texto(c, "COD_CLI"));
		cliente.setCGC_CPF_CL(texto(c, "CGC_CPF_CL"));
		cliente.setINSC_RG_CL(texto(c, "INSC_RG_CL"));
		cliente.setUF_INSC(texto(c, "UF_INSC"));
		cliente.setCOD_GRUP(texto(c, "COD_GRUP"));
		cliente.setCOD_NATJ(texto(c, "COD_NATJ"));
		cliente.setCOD_VEN(texto(c, "COD_VEN"));
		cliente.setBLOQ_DPB(texto(c, "BLOQ_DPB"));
		cliente.setBLOQ_CHQ(texto(c, "BLOQ_CHQ"));
		cliente.setNOME_CLI(texto(c, "NOME_CLI"));
		cliente.setFANT_CLI(texto(c, "FANT_CLI"));
		cliente.setDATA_INC(data(c, "DATA_INC", false));
		cliente.setLIMI_COMP(numero(c, "LIMI_COMP"));
		cliente.setCEP(texto(c, "CEP"));
		cliente.setENDERECO(texto(c, "ENDERECO"));
		cliente.setCOMPLEMENT(texto(c, "COMPLEMENT"));
		cliente.setNUMERO(texto(c, "NUMERO"));
		cliente.setBAIRRO(texto(c, "BAIRRO"));
		cliente.setTELEFONE1(texto(c, "TELEFONE1"));
		cliente.setTELEFONE2(texto(c, "TELEFONE2"));
		cliente.setNOME_CONTATO(texto(c, "NOME_CONTATO"));
		cliente.setEMAIL(texto(c, "EMAIL"));
		cliente.setTELEFONE_CONTATO(texto(c, "TEL_CONTATO"));
		cliente.setOBS(texto(c, "OBS"));
		cliente.setSINCRONIZADO(texto(c, "SINCRONIZADO"));
		cliente.setCOD_FORM(texto(c, "COD_FORM"));
		cliente.setTIPO_FAT(texto(c, "TIPO_FAT"));
		cliente.setFOTO1(texto(c, "FOTO1"));
		cliente.setFOTO2(texto(c, "FOTO2"));
		cliente.setFOTO3(texto(c, "FOTO3"));
		cliente.setFOTO4(texto(c, "FOTO4"));
		cliente.setFOTO5(texto(c, "FOTO5"));
		cliente.setFOTO6(texto(c, "FOTO6"));
		cliente.setSITUACAO(texto(c, "SITUACAO"));
		cliente.setEMAIL_CONTATO(texto(c, "EMAIL_CONTATO"));
		cliente.setSIT_FISCAL(texto(c, "SIT_FISCAL"));
		cliente.setLATITUDE(numero(c, "LATITUDE"));
		cliente.setLONGITUDE(numero(c, "LONGITUDE"));
		cliente.setNOM_REG(texto(c, "NOM_REG"));
		cliente.setREG_FUNC1(texto(c, "REG_FUNC1"));
		cliente.setREG_FUNC2(texto(c, "REG_FUNC2"));
		cliente.setCOD_REG(texto(c, "COD_REG"));
		cliente.setFILTRAR_PRODUTOS(texto(c, "FILTRAR_PRODUTOS"));
		cliente.setATUALIZAR(texto(c, "ATUALIZAR"));
		cliente.setENTREGA_COD_CID(texto(c, "ENTREGA_COD_CID"));
		cliente.setENTREGA_CEP(texto(c, "ENTREGA_CEP"));
		cliente.setENTREGA_ENDERECO(texto(c, "ENTREGA_ENDERECO"));
		cliente.setENTREGA_COMPLEMENT(texto(c, "ENTREGA_COMPLEMENT"));
		cliente.setENTREGA_NUMERO(texto(c, "ENTREGA_NUMERO"));
		cliente.setENTREGA_BAIRRO(texto(c, "ENTREGA_BAIRRO"));
		cliente.setREENVIO(texto(c, "REENVIO"));
		cliente.setALERTA(texto(c, "ALERTA"));
		cliente.setTIP_1_CLI(texto(c, "TIP_1_CLI"));
		cliente.setRESPOSTA1(texto(c, "RESPOSTA1"));
		cliente.setRESPOSTA2(texto(c, "RESPOSTA2"));
		cliente.setRESPOSTA3(texto(c, "RESPOSTA3"));
		cliente.setRESPOSTA4(texto(c, "RESPOSTA4"));
		cliente.setRESPOSTA5(texto(c, "RESPOSTA5"));
		cliente.setCOD_FUNC_QUESTIONARIO(texto(c, "COD_FUNC_QUESTIONARIO"));
		cliente.setDT_QUESTIONARIO(data(c, "DT_QUESTIONARIO", true));
		cliente.setDT_ULT_VEND(data(c, "DT_ULT_VEND", true));
		// TABELA is read with getInt directly, without the NULL check that numero makes.
		cliente.setTABELA(c.getInt(c.getColumnIndex("TABELA")));
		cliente.setCOD_REDE(texto(c, "COD_REDE"));
		cliente.setUUID(texto(c, "UUID"));
		cliente.setBON_TRO_VENDA(texto(c, "BON_TRO_VENDA"));
		cliente.setCOMODATO(texto(c, "COMODATO"));
		cliente.setCOD_ROTA_CADASTRO(texto(c, "COD_ROTA_CADASTRO"));

		// The city is built even when the join found no row. Its code then still comes from the
		// client's own COD_CID column, while its other fields are null.
		Cidade cidade = new Cidade();
		cidade.setCOD_CID(texto(c, "COD_CID"));
		cidade.setNOM_CID(texto(c, "CID_NOM_CID"));
		cidade.setIBGE(texto(c, "CID_IBGE"));
		cidade.setESTADO(texto(c, "CID_ESTADO"));
		cidade.setTABELA(c.getInt(c.getColumnIndex("CID_TABELA")));
		cidade.setTABELA_CPF(c.getInt(c.getColumnIndex("CID_TABELA_CPF")));
		cidade.setTABELA_ABSOLUTA(c.getInt(c.getColumnIndex("CID_TABELA_ABSOLUTA")));
		cliente.setCIDADE(cidade);

		// A client with no receivables gets null here, not zero.
		cliente.setValorAberto(numero(c, "VALOR_ABERTO"));
		cliente.setValorVencido(numero(c, "VALOR_VENCIDO"));
		cliente.setDataPrimeiroVencimento(data(c, "PRIMEIRO_VENCIMENTO", false));
		cliente.setDataUltimaCompra(data(c, "ULTIMA_COMPRA", false));
		return cliente;
	}

	private static String texto(Cursor c, String coluna) {
		return c.getString(c.getColumnIndex(coluna));
	}

	/**
	 * Keeps SQL NULL as null instead of returning 0.0.
	 */
	private static Double numero(Cursor c, String coluna) {
		int i = c.getColumnIndex(coluna);
		return c.isNull(i) ? null : c.getDouble(i);
	}

	/**
	 * A NULL column gives null. Otherwise comHora chooses the parser that matches how dataBanco
	 * wrote the value.
	 */
	private static Date data(Cursor c, String coluna, boolean comHora) {
		int i = c.getColumnIndex(coluna);
		if (c.isNull(i))
			return null;
		return comHora ? ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(c.getString(i))
				: ValidacaoUtils.converterStringEmDateSemHoraFormatoBanco(c.getString(i));
	}

	/**
	 * A null date is stored as NULL. comHora must match the flag lerCliente uses for the same
	 * column.
	 */
	private static String dataBanco(Date data, boolean comHora) {
		if (data == null)
			return null;
		return comHora ? ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(data)
				: ValidacaoUtils.converterDateEmStringFormatoBanco(data);
	}
}
