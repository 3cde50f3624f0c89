/*
 * Defines the local database schema as string constants: a name for each table, column names
 * grouped under each table, and CREATE TABLE IF NOT EXISTS statements assembled by concatenating
 * those names, plus statements that empty some tables, seed rows, one view and text masks. Nothing
 * here runs SQL; callers execute the strings, so a table's create statement must run before
 * anything reads or writes that table. Because IF NOT EXISTS skips a table that already exists, a
 * column added to a statement reaches only databases created afterwards. No FOREIGN KEY clause
 * appears, so links through shared column names such as COD_CLI are not enforced by the database.
 */
package br.com.dravotec.mobile2.bd;

/**
 * Only static String fields, with no methods or instance state, and final so it cannot be
 * subclassed. Declaration order matters: a field used by simple name inside another static
 * initializer must be declared above it, which is why each table's column constants precede its
 * create statement. Final fields initialized only from literals and other such constants are
 * compile-time constants, which Java copies into every class that uses them, so changing a value
 * means recompiling those classes as well.
 */
public final class Constantes {
	//Nomes das tabelas
	public static final String TBL_AGENDA = "AGENDA";
	/**
	 * The table names come first so that every statement below can concatenate them. An identifier
	 * does not always match the table name it holds, as the entries noted below show, so
	 * hand-written SQL has to use the stored value rather than read it off the identifier.
	 */
	public static final String TBL_AGRUPADOR_PROD = "AGRUPADOR_PROD";
	public static final String TBL_AGRUP_PROD = "AGRUP_PROD";
	public static final String TBL_ALERTA_VENDA = "ALERTA_VENDA";
	public static final String TBL_ALERTA_VENDA_CLI = "ALERTA_VENDA_CLI";
	public static final String TBL_ANEXO = "ANEXO";
	public static final String TBL_BLOQ_VEND = "BLOQ_VEND";
	public static final String TBL_CARGA = "CARGA";
	public static final String TBL_CARGA_ITN = "CARGA_ITN";
	public static final String TBL_CHECKIN = "CHECKIN";
	/**
	 * Holds the plural CIDADES although the identifier is singular; the city create statement
	 * further down concatenates this value, so the table is created under the plural name.
	 */
	public static final String TBL_CIDADE = "CIDADES";
	public static final String TBL_CLIENTES = "CLIENTES";
	public static final String TBL_CLI_CONTATOS = "CLI_CONTATOS";
	public static final String TBL_CLI_EXPOSITOR = "CLI_EXPOSITOR";
	public static final String TBL_CLI_FORM_PAG = "CLI_FORM_PAG";
	public static final String TBL_CLI_PRECO = "CLI_PRECO";
	public static final String TBL_CLI_PRODUTO_VENDIDO = "CLI_PRODUTO_VENDIDO";
	public static final String TBL_CLI_ROTA = "CLI_ROTA";
	public static final String TBL_CLI_TIPO_PAG = "CLI_TIPO_PAG";
	/**
	 * The stored table name is CPF_CNPJ, not CNPJ; only the identifier is shortened.
	 */
	public static final String TBL_CNPJ = "CPF_CNPJ";
	public static final String TBL_CODIGOS_BARRA = "CODIGOS_BARRA";
	public static final String TBL_COMBO = "COMBO";
	public static final String TBL_COMBO_ITN = "COMBO_ITN";
	public static final String TBL_COMBO_VEN = "COMBO_VEN";
	/**
	 * The identifier is plural but the table is CONFIGURACAO; the seed insert and the delete
	 * statement for it both go through this constant.
	 */
	public static final String TBL_CONFIGURACOES = "CONFIGURACAO";
	public static final String TBL_CONTAS_RECEBER = "CONTAS_RECEBER";
	public static final String TBL_DESCONTO_VOLUME = "DESCONTO_VOLUME";
	public static final String TBL_DESCONTO_VOLUME_AGRUP_INTERNO = "DESCONTO_VOLUME_AGRUP_INTERNO";
	public static final String TBL_DESCONTO_VOLUME_AGRUP_INTERNO2 = "DESCONTO_VOLUME_AGRUP_INTERNO2";
	public static final String TBL_DESCONTO_VOLUME_FORM_PAG = "DESCONTO_VOLUME_FORM_PAG";
	public static final String TBL_DESCONTO_VOLUME_PROD = "DESCONTO_VOLUME_PROD";
	public static final String TBL_DESCONTO_VOLUME_TIPO_PAG = "DESCONTO_VOLUME_TIPO_PAG";
	public static final String TBL_DESCONTO_VOLUME_VENDEDOR = "DESCONTO_VOLUME_VENDEDOR";
	public static final String TBL_EMPRESA = "EMPRESA";
	public static final String TBL_EMP_LOGO = "EMP_LOGO";
	public static final String TBL_ERRO = "ERRO";
	public static final String TBL_EXPOSITOR = "EXPOSITOR";
	/**
	 * Maps to the table FORM_PAG. CLIENTES, VENDA_CAB, CLI_FORM_PAG, PROMOCAO_FP and other tables
	 * carry a COD_FORM column with the same text as this table's key column, and that shared text
	 * is the only thing linking them.
	 */
	public static final String TBL_FORMA_PAGAMENTO = "FORM_PAG";
	public static final String TBL_FORNECEDORES = "FORNECEDORES";
	public static final String TBL_FORN_CID = "FORN_CID";
	public static final String TBL_FORN_VEND = "FORN_VEND";
	public static final String TBL_FUNIL_VENDAS = "FUNIL_VENDAS";
	public static final String TBL_FUNIL_VENDAS_ETAPA = "FUNIL_VENDAS_ETAPA";
	public static final String TBL_FUNIL_VENDAS_FEEDBACK = "FUNIL_VENDAS_FEEDBACK";
	public static final String TBL_FUNIL_VENDAS_MT_PERDA = "FUNIL_VENDAS_MT_PERDA";
	public static final String TBL_FUNIL_VENDAS_REG = "FUNIL_VENDAS_REG";
	public static final String TBL_GRUPOS_CLIENTES = "GRUPOS_CLIENTES";
	/**
	 * Product groups live in the table GRUPOS, separate from GRUPOS_CLIENTES just above, yet both
	 * tables name their key column COD_GRUP, so a query joining the two must qualify that column
	 * with the table.
	 */
	public static final String TBL_GRUPOS_PRODUTOS = "GRUPOS";
	public static final String TBL_LOCAL_ESTOQUE = "LOCAL_ESTOQUE";
	public static final String TBL_LOCAL_ESTOQUE_FUNC = "LOCAL_ESTOQUE_FUNC";
	public static final String TBL_MARCAS = "MARCAS";
	public static final String TBL_META2 = "META2";
	public static final String TBL_METAS = "METAS";
	/**
	 * The site goals table is stored as CRM_META, a name that does not appear in the identifier.
	 */
	public static final String TBL_META_SITE = "CRM_META";
	public static final String TBL_MOV_CARGA = "MOV_CARGA";
	public static final String TBL_PRODUTOS = "PRODUTOS";
	public static final String TBL_PROMOCAO_CAB = "PROMOCAO_CAB";
	public static final String TBL_PROMOCAO_CID = "PROMOCAO_CID";
	public static final String TBL_PROMOCAO_FP = "PROMOCAO_FP";
	public static final String TBL_PROMOCAO_GRP = "PROMOCAO_GRP";
	public static final String TBL_PROMOCAO_ITN = "PROMOCAO_ITN";
	public static final String TBL_PROMOCAO_TP = "PROMOCAO_TP";
	public static final String TBL_PROMOCAO_VEN = "PROMOCAO_VEN";
	public static final String TBL_RASTREAMENTO = "RASTREAMENTO";
	public static final String TBL_REDE_PRECO = "REDE_PRECO";
	public static final String TBL_REGIAO = "REGIAO";
	public static final String TBL_ROTA = "ROTA";
	public static final String TBL_SUBGRUPOS_PRODUTOS = "SUBGRUPOS";
	public static final String TBL_TIPO_NOTA = "TIPO_NOTA";
	public static final String TBL_TIPO_PAGAMENTO = "TIPOS_PAGAMENTO";
	public static final String TBL_TIPO_PAGAMENTO_FORM_PAG = "TIPO_PAGAMENTO_FORM_PAG";
	public static final String TBL_TIPO_PAGAMENTO_FUNC = "TIPO_PAGAMENTO_FUNC";
	/**
	 * Holds USARIOS; the stored spelling has to stay exactly as it is, because a database already
	 * created under this name only answers to it.
	 */
	public static final String TBL_USARIO = "USARIOS";
	/**
	 * Sale headers are stored in VENDA_CAB; items in VENDA_ITN point at their header through a
	 * column whose text is ID_VENDA in both tables.
	 */
	public static final String TBL_VENDA = "VENDA_CAB";
	public static final String TBL_VENDA_CASADA = "VENDA_CASADA";
	public static final String TBL_VENDA_DEV = "VENDA_DEV";
	public static final String TBL_VENDA_ITENS = "VENDA_ITN";
	public static final String TBL_VEN_TAB = "VEN_TAB";
	public static final String TBL_VERBA = "VERBA";
	
	/**
	 * Column names for ALERTA_VENDA. The key text ID_ALERTA_VENDA is repeated by
	 * ALERTA_VENDA_CLI_ID_ALERTA_VENDA below, which is how each client row names the alert it
	 * belongs to.
	 */
	public static final String ALERTA_VENDA_ID = "ID_ALERTA_VENDA";
	public static final String ALERTA_VENDA_DATA_INICIAL = "DATA_INICIAL";
	public static final String ALERTA_VENDA_DATA_FINAL = "DATA_FINAL";
	public static final String ALERTA_VENDA_TEXTO = "TEXTO";
	public static final String ALERTA_VENDA_TIPO = "TIPO";
	/**
	 * CODIGO is the column text of many tables in this class, ALERTA_VENDA_CLI right below among
	 * them, so any query joining two of them has to qualify it with a table alias.
	 */
	public static final String ALERTA_VENDA_CODIGO = "CODIGO";	
	
	/**
	 * The assembled text begins CREATE TABLE IF NOT EXISTS ALERTA_VENDA(ID_ALERTA_VENDA INTEGER
	 * PRIMARY KEY AUTOINCREMENT,DATA_INICIAL DATE ,... and ends with CODIGO TEXT). AUTOINCREMENT
	 * makes SQLite assign ids larger than any id this table has ever held, even after rows are
	 * deleted. A declared type such as DATE gives the column numeric affinity: text that looks
	 * like a number is stored as a number, and any other text is kept unchanged.
	 */
	public static final String CRIAR_TABELA_ALERTA_VENDA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_ALERTA_VENDA 
				+ "(" + ALERTA_VENDA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ALERTA_VENDA_DATA_INICIAL + " DATE ,"
				+ ALERTA_VENDA_DATA_FINAL + " DATE ,"
				+ ALERTA_VENDA_TEXTO + " TEXT ,"
				+ ALERTA_VENDA_TIPO + " TEXT ,"
				+ ALERTA_VENDA_CODIGO + " TEXT)";
	
	/**
	 * ALERTA_VENDA_CLI has its own CODIGO column, separate from the alert's CODIGO even though the
	 * stored text is identical.
	 */
	public static final String ALERTA_VENDA_CLI_CODIGO = "CODIGO";
	public static final String ALERTA_VENDA_CLI_ID_ALERTA_VENDA = "ID_ALERTA_VENDA";
	public static final String ALERTA_VENDA_CLI_ID = "ID_ALERTA_VENDA_CLI";
	public static final String ALERTA_VENDA_CLI_COD_CLI = "COD_CLI";
	
	/**
	 * Each row ties an alert id to a client code. Only ID_ALERTA_VENDA_CLI is unique, so the same
	 * alert and client pair can be stored more than once, and ID_ALERTA_VENDA is a plain INTEGER
	 * with nothing checking that the alert exists.
	 */
	public static final String CRIAR_TABELA_ALERTA_VENDA_CLI = 
			"CREATE TABLE IF NOT EXISTS " + TBL_ALERTA_VENDA_CLI
			+ "(" + ALERTA_VENDA_CLI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ALERTA_VENDA_CLI_ID_ALERTA_VENDA + " INTEGER ,"
			+ ALERTA_VENDA_CLI_COD_CLI + " TEXT ,"
			+ ALERTA_VENDA_CLI_CODIGO + " TEXT)";		
	
	/**
	 * Column names for EXPOSITOR; the text ID_EXPOSITOR is reused as the link column of
	 * CLI_EXPOSITOR below.
	 */
	public static final String EXPOSITOR_ID_EXPOSITOR = "ID_EXPOSITOR";
	public static final String EXPOSITOR_DESCRICAO = "DESCRICAO";
	public static final String EXPOSITOR_SITUACAO = "SITUACAO";
	public static final String EXPOSITOR_IMAGEM = "IMAGEM";
	/*
	 * string de criação de tabelas
	 */	
	public static final String CRIAR_TABELA_EXPOSITOR = 			
			"CREATE TABLE IF NOT EXISTS " + TBL_EXPOSITOR + "("
					+ EXPOSITOR_ID_EXPOSITOR + " INTEGER NOT NULL PRIMARY KEY, "
					+ EXPOSITOR_DESCRICAO + " TEXT, "
					+ EXPOSITOR_SITUACAO + " TEXT, "
					+ EXPOSITOR_IMAGEM + " TEXT) ";

	/**
	 * Both columns share their text with other tables, ID_EXPOSITOR with EXPOSITOR and COD_CLI
	 * with CLIENTES; that shared text is the only link to them.
	 */
	public static final String CLI_EXPOSITOR_ID_EXPOSITOR = "ID_EXPOSITOR";
	public static final String CLI_EXPOSITOR_COD_CLI = "COD_CLI";
	/*
	 * string de criação de tabelas
	 */	
	public static final String CRIAR_TABELA_CLI_EXPOSITOR = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CLI_EXPOSITOR + "(" 
			+ CLI_EXPOSITOR_ID_EXPOSITOR + " INTEGER NOT NULL, " 
			+ CLI_EXPOSITOR_COD_CLI + " TEXT NOT NULL,  "
			+ "PRIMARY KEY(" + CLI_EXPOSITOR_ID_EXPOSITOR + ", " + CLI_EXPOSITOR_COD_CLI + ")) ";
	
	
	/**
	 * Column names for client contacts. UUID is the table key, while COD_CON is a separate code
	 * that nothing in the table makes unique, so two contacts may share it.
	 */
	public static final String CLI_CONTATOS_UUID = "UUID";
	public static final String CLI_CONTATOS_COD_CON = "COD_CON";
	public static final String CLI_CONTATOS_COD_CLI = "COD_CLI";
	public static final String CLI_CONTATOS_NOME_CON = "NOME_CON";
	public static final String CLI_CONTATOS_CARGO = "CARGO";
	public static final String CLI_CONTATOS_EMAIL = "EMAIL";
	public static final String CLI_CONTATOS_DATA_NASC = "DATA_NASC";
	public static final String CLI_CONTATOS_TELEFONE = "TELEFONE";
	public static final String CLI_CONTATOS_INSTAGRAM = "INSTAGRAM";
	public static final String CLI_CONTATOS_SITUACAO = "SITUACAO";
	public static final String CLI_CONTATOS_VALIDADO = "VALIDADO";
	public static final String CLI_CONTATOS_WHATSAPP = "WHATSAPP";
	public static final String CLI_CONTATOS_COMPRADOR = "COMPRADOR";
	public static final String CLI_CONTATOS_FINANCEIRO = "FINANCEIRO";
	public static final String CLI_CONTATOS_LOGISTICA = "LOGISTICA";
	public static final String CLI_CONTATOS_GERENTE = "GERENTE";
	public static final String CLI_CONTATOS_SINCRONIZADO = "SINCRONIZADO";
	public static final String CLI_CONTATOS_PROPRIETARIO = "PROPRIETARIO";
	
	
	/**
	 * Every contact column, the birth date included, is TEXT, so comparisons and sorting on these
	 * columns work character by character; a birth date sorts in calendar order only if it is
	 * written year first with fixed-width fields.
	 */
	public static String CRIAR_TABELA_CLI_CONTATOS = 
			"CREATE TABLE IF NOT EXISTS " + TBL_CLI_CONTATOS + " ( "
					+ CLI_CONTATOS_UUID + " TEXT PRIMARY KEY, "
					+ CLI_CONTATOS_COD_CON + " TEXT, "
					+ CLI_CONTATOS_COD_CLI + " TEXT, "
					+ CLI_CONTATOS_NOME_CON + " TEXT, "
					+ CLI_CONTATOS_CARGO + " TEXT, "
					+ CLI_CONTATOS_EMAIL + " TEXT, "
					+ CLI_CONTATOS_DATA_NASC + " TEXT, "
					+ CLI_CONTATOS_TELEFONE + " TEXT, "
					+ CLI_CONTATOS_INSTAGRAM + " TEXT, "
					+ CLI_CONTATOS_SITUACAO + " TEXT, "
					+ CLI_CONTATOS_VALIDADO + " TEXT, "
					+ CLI_CONTATOS_WHATSAPP + " TEXT, "
					+ CLI_CONTATOS_COMPRADOR + " TEXT, "
					+ CLI_CONTATOS_FINANCEIRO + " TEXT, "
					+ CLI_CONTATOS_LOGISTICA + " TEXT, "
					+ CLI_CONTATOS_GERENTE + " TEXT, "
					+ CLI_CONTATOS_SINCRONIZADO + " TEXT, "
					+ CLI_CONTATOS_PROPRIETARIO + " TEXT ) ";

	
	/**
	 * Column names for VEN_TAB, which pairs a COD_VEN value with a TABELA value and has no other
	 * columns.
	 */
	public static final String VEN_TAB_COD_VEN = "COD_VEN";
	public static final String VEN_TAB_TABELA = "TABELA";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_VEN_TAB = 
		"CREATE TABLE IF NOT EXISTS " + TBL_VEN_TAB + "(" 
			+ VEN_TAB_COD_VEN + " TEXT NOT NULL, " 
			+ VEN_TAB_TABELA + " TEXT NOT NULL,  "
			+ "PRIMARY KEY (" + VEN_TAB_TABELA + "," + VEN_TAB_COD_VEN + ") ) ";
	
	/**
	 * Column names for RASTREAMENTO. Position is kept as separate LONGITUDE and LATITUDE values in
	 * REAL columns, next to the COD_FUNC and DATA_HORA of each reading.
	 */
	public static final String RASTREAMENTO_ID = "ID";
	public static final String RASTREAMENTO_COD_FUNC = "COD_FUNC";
	public static final String RASTREAMENTO_DATA_HORA = "DATA_HORA";
	public static final String RASTREAMENTO_NR_SERIE_APARELHO = "NR_SERIE_APARELHO ";
	public static final String RASTREAMENTO_LONGITUDE = "LONGITUDE";
	public static final String RASTREAMENTO_LATITUDE = "LATITUDE";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_RASTREAMENTO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_RASTREAMENTO + "(" 
			+ RASTREAMENTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ RASTREAMENTO_COD_FUNC + " TEXT ," 
			+ RASTREAMENTO_DATA_HORA + " DATE ," 
			+ RASTREAMENTO_NR_SERIE_APARELHO + " TEXT ," 
			+ RASTREAMENTO_LONGITUDE + " REAL ,"			
			+ RASTREAMENTO_LATITUDE + " REAL )";
	/*
	 * strings utilizadas para limpar os registros das tabelas
	 */
	public static final String APAGAR_TABELA_RASTREAMENTO = 
			"DELETE FROM " + TBL_RASTREAMENTO;	
	/**
	 * Each of these statements empties one whole table; only RASTREAMENTO and the tables listed
	 * here have such a statement, so other tables are cleared by other SQL. For a table whose key
	 * is INTEGER PRIMARY KEY without AUTOINCREMENT, such as METAS, a row inserted without an id
	 * after clearing gets 1 again, while AGENDA and CHECKIN keep counting from their previous
	 * highest id.
	 */
	public static final String APAGAR_TABELA_AGENDA = "DELETE FROM " + TBL_AGENDA;
	public static final String APAGAR_TABELA_CHECKIN = "DELETE FROM " + TBL_CHECKIN;
	public static final String APAGAR_TABELA_CLIENTES = "DELETE FROM " + TBL_CLIENTES;
	public static final String APAGAR_TABELA_CONFIGURACAOS = "DELETE FROM " + TBL_CONFIGURACOES;
	public static final String APAGAR_TABELA_FORMA_PAGAMENTO = "DELETE FROM " + TBL_FORMA_PAGAMENTO;
	public static final String APAGAR_TABELA_FORNECEDORES = "DELETE FROM " + TBL_FORNECEDORES;
	public static final String APAGAR_TABELA_FORN_CID = "DELETE FROM " + TBL_FORN_CID;
	public static final String APAGAR_TABELA_FORN_VEND = "DELETE FROM " + TBL_FORN_VEND;
	public static final String APAGAR_TABELA_GRUPOS_CLIENTES = "DELETE FROM " + TBL_GRUPOS_CLIENTES;
	public static final String APAGAR_TABELA_MARCAS = "DELETE FROM " + TBL_MARCAS;
	public static final String APAGAR_TABELA_METAS = "DELETE FROM " + TBL_METAS;
	public static final String APAGAR_TABELA_PRODUTOS = "DELETE FROM " + TBL_PRODUTOS;
	public static final String APAGAR_TABELA_PROMOCAO_CAB = "DELETE FROM " + TBL_PROMOCAO_CAB;
	public static final String APAGAR_TABELA_PROMOCAO_FP = "DELETE FROM " + TBL_PROMOCAO_FP;
	public static final String APAGAR_TABELA_PROMOCAO_GRP = "DELETE FROM " + TBL_PROMOCAO_GRP;
	public static final String APAGAR_TABELA_PROMOCAO_ITN = "DELETE FROM " + TBL_PROMOCAO_ITN;
	public static final String APAGAR_TABELA_PROMOCAO_TP = "DELETE FROM " + TBL_PROMOCAO_TP;
	public static final String APAGAR_TABELA_REGIAO = "DELETE FROM " + TBL_REGIAO;
	public static final String APAGAR_TABELA_TIPO_PAGAMENTO = "DELETE FROM " + TBL_TIPO_PAGAMENTO;
	
	//Metas
	public static final String META_ID = "ID";
	/**
	 * ID and ID_META are two separate integer columns, and only ID is the key. COD_FORN, COD_PROD
	 * and COD_GRUP share their text with the key columns of FORNECEDORES, PRODUTOS and GRUPOS.
	 */
	public static final String META_DESCRICAO = "DESCRICAO";
	public static final String META_DATA_INI = "DATA_INI";
	public static final String META_DATA_FIM = "DATA_FIM";	
	public static final String META_TIPO_META = "TIPO_META";
	public static final String META_TIPO_REM = "TIPO_REM";
	public static final String META_ATINGIDA = "ATINGIDA";
	public static final String META_VALOR = "VALOR";
	public static final String META_OBS = "OBS";	
	public static final String META_COD_VEN = "COD_VEN";
	public static final String META_COD_FORN = "COD_FORN";
	public static final String META_COD_PROD = "COD_PROD";
	public static final String META_COD_GRUP = "COD_GRUP";
	public static final String META_SUBMETA = "SUBMETA";
	public static final String META_OCULTAR = "OCULTAR";
	public static final String META_ID_META = "ID_META";
	public static final String META_VALOR_META = "VALOR_META";
	/*
	 * string de criação de tabelas
	 */		
	public static final String CRIAR_TABELA_METAS = 			
			"CREATE TABLE IF NOT EXISTS " + TBL_METAS + "(" 
					+ META_ID + " INTEGER PRIMARY KEY, " 
					+ META_DESCRICAO + " TEXT ,"
					+ META_DATA_INI + " DATE ," 
					+ META_DATA_FIM + " DATE ," 
					+ META_TIPO_META + " TEXT ," 
					+ META_TIPO_REM + " TEXT ,"
					+ META_ATINGIDA + " TEXT ,"
					+ META_VALOR + " REAL ,"
					+ META_OBS + " TEXT ,"
					+ META_COD_VEN + " TEXT ,"
					+ META_COD_FORN + " TEXT ,"
					+ META_COD_PROD + " TEXT ,"
					+ META_COD_GRUP + " TEXT ,"
					+ META_SUBMETA + " TEXT ,"
					+ META_OCULTAR + " TEXT ,"
					+ META_ID_META + " INTEGER, "
					+ META_VALOR_META + " REAL )";	
	
	//META 2
	public static final String META2_ID = "ID";
	/**
	 * META2 keeps several blocks of columns side by side in one row: this first block with the
	 * supervisor fields, then COD_VEN, COD_FORN, COD_AGR and COD_GRUP blocks, each with its own
	 * ID_META2_ column and its own POSIT, TICKETM and DESCRICAO columns.
	 */
	public static final String META2_ID_META2_SUP = "ID_META2_SUP";
	public static final String META2_ID_SUPERVISOR = "ID_SUPERVISOR";
	public static final String META2_DATA_INICIAL = "DATA_INICIAL";
	public static final String META2_DATA_FINAL = "DATA_FINAL";
	public static final String META2_META_SUP_POSIT = "META_SUP_POSIT";
	public static final String META2_META_SUP_TICKETM = "META_SUP_TICKETM";
	public static final String META2_META_SUP_DESCRICAO = "META_SUP_DESCRICAO";
	public static final String META2_SUP_NOME = "SUP_NOME";
	
	/**
	 * The COD_VEN block. COD_FORN is declared at the end of this block but is written as the first
	 * column of the next block in the create statement.
	 */
	public static final String META2_ID_META2_VEN = "ID_META2_VEN";
	public static final String META2_COD_VEN = "COD_VEN";
	public static final String META2_META_VEN_POSIT = "META_VEN_POSIT";
	public static final String META2_META_VEN_TICKETM = "META_VEN_TICKETM";
	public static final String META2_META_VEN_DESCRICAO = "META_VEN_DESCRICAO";
	public static final String META2_VEN_NOME = "VEN_NOME";
	public static final String META2_COD_FORN = "COD_FORN";
	
	public static final String META2_ID_META2_FORN = "ID_META2_FORN";
	public static final String META2_META_FORN_POSIT = "META_FORN_POSIT";
	public static final String META2_META_FORN_TICKETM = "META_FORN_TICKETM";		
	public static final String META2_META_FORN_DESCRICAO = "META_FORN_DESCRICAO";
	public static final String META2_FORN_NOME = "FORN_NOME";		
	/**
	 * COD_AGR, like COD_FORN before it and COD_GRUP after it, is declared at the end of the
	 * preceding block yet appears as the opening column of its own block in the create statement.
	 */
	public static final String META2_COD_AGR = "COD_AGR";
	
	public static final String META2_ID_META2_AGRUPADOR_PROD = "ID_META2_AGRUPADOR_PROD";
	public static final String META2_META_AGRUPADOR_PROD_POSIT = "META_AGRUPADOR_PROD_POSIT";
	public static final String META2_META_AGRUPADOR_PROD_TICKETM = "META_AGRUPADOR_PROD_TICKETM";
	public static final String META2_META_AGRUPADOR_PROD_DESCRICAO = "META_AGRUPADOR_PROD_DESCRICAO";
	public static final String META2_COD_GRUP = "COD_GRUP";

	public static final String META2_ID_META2_GRUPO_PROD = "ID_META2_GRUPO_PROD";
	public static final String META2_META_GRUPO_PROD_POSIT = "META_GRUPO_PROD_POSIT";
	public static final String META2_META_GRUPO_PROD_TICKETM = "META_GRUPO_PROD_TICKETM";		
	public static final String META2_META_GRUPO_PROD_DESCRICAO = "META_GRUPO_PROD_DESCRICAO";
	public static final String META2_GRUPO_NOME = "GRUPO_NOME";
	/**
	 * TIPO and AG_NOME close the row; TIPO is plain TEXT, and the values it may take are not
	 * defined anywhere in this class.
	 */
	public static final String META2_TIPO = "TIPO";
	public static final String META2_AG_NOME = "AG_NOME";
	
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_META2 = 
		"CREATE TABLE IF NOT EXISTS " + TBL_META2 
			+ "(" + META2_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " 
			+ META2_ID_META2_SUP + " INTEGER, " 
			+ META2_ID_SUPERVISOR + " INTEGER, " 
			+ META2_DATA_INICIAL + " DATE, " 
			+ META2_DATA_FINAL + " DATE, " 
			+ META2_META_SUP_POSIT + " REAL, " 
			+ META2_META_SUP_TICKETM + " REAL, " 
			+ META2_META_SUP_DESCRICAO + " TEXT, " 
			+ META2_SUP_NOME + " TEXT, " 
			
			+ META2_ID_META2_VEN + " INTEGER, " 
			+ META2_COD_VEN + " TEXT, " 
			+ META2_META_VEN_POSIT + " REAL, " 
			+ META2_META_VEN_TICKETM + " REAL, " 
			+ META2_META_VEN_DESCRICAO + " TEXT, " 
			+ META2_VEN_NOME + " TEXT, " 
			
			+ META2_COD_FORN + " TEXT, " 
			+ META2_ID_META2_FORN + " INTEGER, " 
			+ META2_META_FORN_POSIT + " REAL, " 
			+ META2_META_FORN_TICKETM + " REAL, " 
			+ META2_META_FORN_DESCRICAO + " TEXT, " 
			+ META2_FORN_NOME + " TEXT, " 
			
			+ META2_COD_AGR + " TEXT, " 
			+ META2_ID_META2_AGRUPADOR_PROD + " INTEGER, " 
			+ META2_META_AGRUPADOR_PROD_POSIT + " REAL, " 
			+ META2_META_AGRUPADOR_PROD_TICKETM + " REAL, " 
			+ META2_META_AGRUPADOR_PROD_DESCRICAO + " TEXT, " 
			
			+ META2_COD_GRUP + " TEXT, " 
			+ META2_ID_META2_GRUPO_PROD + " INTEGER, " 
			+ META2_META_GRUPO_PROD_POSIT + " REAL, " 
			+ META2_META_GRUPO_PROD_TICKETM + " REAL, " 
			+ META2_META_GRUPO_PROD_DESCRICAO + " TEXT, " 
			+ META2_GRUPO_NOME + " TEXT, " 
			+ META2_TIPO + " TEXT, " 
			+ META2_AG_NOME + " TEXT ) ";
	
	//META SITE
	public static final String META_SITE_ID = "ID_META";
	/**
	 * Column names for CRM_META. Its key column text ID_META is the same text METAS uses for an
	 * ordinary column, so a join of the two must qualify it.
	 */
	public static final String META_SITE_DESCRICAO = "DESCRICAO";
	public static final String META_SITE_DATA_INICIAL = "DATA_INICIAL";
	public static final String META_SITE_DATA_FINAL = "DATA_FINAL";
	public static final String META_SITE_PREMIO = "PREMIO";
	public static final String META_SITE_VALOR = "META_VALOR";
	public static final String META_SITE_QTD = "META_QTD";
	public static final String META_SITE_POSITIVACAO = "META_POSITIVACAO";
	
	public static final String META_SITE_VENDEDOR = "VENDEDOR";
	public static final String META_SITE_FORNECEDOR = "FORNECEDOR";
	public static final String META_SITE_GRUPO_PRODUTO = "GRUPO_PRODUTO";
	public static final String META_SITE_SUBGRUPO_PRODUTO = "SUBGRUPO_PRODUTO";
	public static final String META_SITE_PRODUTO = "PRODUTO";
	public static final String META_SITE_CODIGO = "CODIGO";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_META_SITE = 
		"CREATE TABLE IF NOT EXISTS " + TBL_META_SITE
			+ "(" + META_SITE_ID + " INTEGER PRIMARY KEY, " 
			+ META_SITE_DESCRICAO + " TEXT ,"
			+ META_SITE_DATA_INICIAL + " DATE ," 
			+ META_SITE_DATA_FINAL + " DATE ," 
			+ META_SITE_PREMIO + " TEXT ," 
			+ META_SITE_VALOR + " REAL ,"			
			+ META_SITE_QTD + " REAL ," 
			+ META_SITE_POSITIVACAO + " REAL ," 
			
			+ META_SITE_VENDEDOR + " TEXT ," 
			+ META_SITE_FORNECEDOR + " TEXT ," 
			+ META_SITE_GRUPO_PRODUTO + " TEXT ," 
						
			+ META_SITE_SUBGRUPO_PRODUTO + " TEXT ," 
			+ META_SITE_PRODUTO + " TEXT ," 
			+ META_SITE_CODIGO + " TEXT )" ;
		
	// REDE PRECO
	public static final String REDE_PRECO_COD_REDE = "COD_REDE";
	/**
	 * COD_REDE shares its text with the CLIENTES column of the same name, which is the column a
	 * client row can be matched against when reading these prices.
	 */
	public static final String REDE_PRECO_COD_PROD = "COD_PROD";
	public static final String REDE_PRECO_PRECO = "PRECO";
	public static final String REDE_PRECO_VL_ACRE = "VL_ACRE";
	public static final String REDE_PRECO_VL_DESC = "VL_DESC";
	public static final String REDE_PRECO_DT_INI = "DT_INI";	
	public static final String REDE_PRECO_DT_FIM = "DT_FIM";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_REDE_PRECO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_REDE_PRECO + "(" 
			// REDE_PRECO - INICIO		
			+ REDE_PRECO_COD_REDE + " TEXT NOT NULL, " 
			+ REDE_PRECO_COD_PROD + " TEXT NOT NULL, " 
			+ REDE_PRECO_PRECO + " REAL, "
			+ REDE_PRECO_VL_ACRE + " REAL, " 
			+ REDE_PRECO_VL_DESC + " REAL, " 
			+ REDE_PRECO_DT_INI + " TIMESTAMP, " 
			+ REDE_PRECO_DT_FIM + " TIMESTAMP, " 
			+ "PRIMARY KEY (" + REDE_PRECO_COD_REDE + "," + REDE_PRECO_COD_PROD + ") )";
		// REDE_PRECO - FIM
	
	//Tabela Cliente Preço
	public static final String CLI_PRECO_COD_CLI = "COD_CLI";
	/**
	 * Same column layout as REDE_PRECO, with COD_CLI in the place of COD_REDE, so each row holds
	 * PRECO, VL_ACRE, VL_DESC and a date range for one client and product.
	 */
	public static final String CLI_PRECO_COD_PROD = "COD_PROD";
	public static final String CLI_PRECO_PRECO = "PRECO";
	public static final String CLI_PRECO_VL_ACRE = "VL_ACRE";
	public static final String CLI_PRECO_VL_DESC = "VL_DESC";
	public static final String CLI_PRECO_DT_INI = "DT_INI";	
	public static final String CLI_PRECO_DT_FIM = "DT_FIM";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_CLI_PRECO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CLI_PRECO + "(" 
			// CLI_PRECO - INICIO		
			+ CLI_PRECO_COD_CLI + " TEXT NOT NULL, " 
			+ CLI_PRECO_COD_PROD + " TEXT NOT NULL, " 
			+ CLI_PRECO_PRECO + " REAL, "
			+ CLI_PRECO_VL_ACRE + " REAL, " 
			+ CLI_PRECO_VL_DESC + " REAL, " 
			+ CLI_PRECO_DT_INI + " TIMESTAMP, " 
			+ CLI_PRECO_DT_FIM + " TIMESTAMP, " 
			+ "PRIMARY KEY (" + CLI_PRECO_COD_CLI + "," + CLI_PRECO_COD_PROD + ") )";
		// CLI_PRECO - FIM
			
	//Tabela Cliente Produto Vendido
	public static final String CLI_PRODUTO_VENDIDO_COD_CLI = "COD_CLI";
	/**
	 * Only two columns: the pair itself is the data, recording that a client code and a product
	 * code go together.
	 */
	public static final String CLI_PRODUTO_VENDIDO_COD_PROD = "COD_PROD";		
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_CLI_PRODUTO_VENDIDO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CLI_PRODUTO_VENDIDO + "(" 
			// CLI_PRODUTO_VENDIDO - INICIO		
			+ CLI_PRODUTO_VENDIDO_COD_CLI + " TEXT NOT NULL, " 
			+ CLI_PRODUTO_VENDIDO_COD_PROD + " TEXT NOT NULL,  "
			+ "PRIMARY KEY (" + CLI_PRODUTO_VENDIDO_COD_PROD + "," + CLI_PRODUTO_VENDIDO_COD_CLI + ") ) ";
		// CLI_PRODUTO_VENDIDO - FIM	
	
	//Tabela Cliente Forma de Pagamento
	public static final String CLI_FORM_PAG_COD_FORM = "COD_FORM";
	/**
	 * Links client codes to COD_FORM values, the key text of FORM_PAG.
	 */
	public static final String CLI_FORM_PAG_COD_CLI = "COD_CLI";
	/*
	 * string de criação de tabelas
	 */		
	public static final String CRIAR_TABELA_CLI_FORM_PAG = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CLI_FORM_PAG + "(" 
			+ CLI_FORM_PAG_COD_FORM + " TEXT, " 
			+ CLI_FORM_PAG_COD_CLI + " TEXT, "
			+ "PRIMARY KEY (" + CLI_FORM_PAG_COD_FORM + "," + CLI_FORM_PAG_COD_CLI + ") )";
	
	//Tabela Cliente Tipo Pagamento
	public static final String CLI_TIPO_PAG_TIPO_FAT = "TIPO_FAT";
	/**
	 * Links client codes to TIPO_FAT values, the key text of TIPOS_PAGAMENTO.
	 */
	public static final String CLI_TIPO_PAG_COD_CLI = "COD_CLI";
	/*
	 * string de criação de tabelas
	 */		
	public static final String CRIAR_TABELA_CLI_TIPO_PAG = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CLI_TIPO_PAG + "(" 
			+ CLI_TIPO_PAG_TIPO_FAT + " TEXT, " 
			+ CLI_TIPO_PAG_COD_CLI + " TEXT, "
			+ "PRIMARY KEY (" + CLI_TIPO_PAG_TIPO_FAT + "," + CLI_TIPO_PAG_COD_CLI + ") )";
	
	//Tabela Cliente Rota
	public static final String CLI_ROTA_COD_ROTA = "COD_ROTA";
	/**
	 * Links client codes to COD_ROTA values, the key text of ROTA.
	 */
	public static final String CLI_ROTA_COD_CLI = "COD_CLI";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_CLI_ROTA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CLI_ROTA + "(" 
			// CLI_ROTA - INICIO		
			+ CLI_ROTA_COD_ROTA + " TEXT NOT NULL, " 
			+ CLI_ROTA_COD_CLI + " TEXT NOT NULL,  "
			+ "PRIMARY KEY (" + CLI_ROTA_COD_ROTA + "," + CLI_ROTA_COD_CLI + ") ) ";
		// CLI_ROTA - FIM
	
	//Tabela Empresa Logo
	public static final String EMP_LOGO_COD_EMP = "COD_EMP";
	public static final String EMP_LOGO_EXTENSAO = "EXTENSAO";
	public static final String EMP_LOGO_LOGO = "LOGO";
	/*
	 * string de criação de tabelas
	 */				
	public static final String CRIAR_TABELA_EMP_LOGO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_EMP_LOGO + "(" 
			// EMP_LOGO - INICIO	
			+ EMP_LOGO_COD_EMP + " INTEGER NOT NULL PRIMARY KEY, " 
			+ EMP_LOGO_EXTENSAO + " TEXT, " 
			+ EMP_LOGO_LOGO + " TEXT ) ";
		// EMP_LOGO - FIM

	//Tabela Empresa
	public static final String EMPRESA_COD_EMP = "COD_EMP";
	/**
	 * Column names for EMPRESA, a wide row of settings for each company code. Most settings are
	 * stored as TEXT; the numeric ones can be told by their declared types in the create
	 * statement, such as DESC_MAX REAL and LIMITE_ATRASO INTEGER.
	 */
	public static final String EMPRESA_SITUACAO = "SITUACAO";
	public static final String EMPRESA_RAZAO_SOCIAL = "RAZAO_SOC";
	public static final String EMPRESA_FANTASIA = "FANTASIA";
	public static final String EMPRESA_CNPJ = "CNPJ";
	public static final String EMPRESA_ENDERECO = "ENDERECO";
	public static final String EMPRESA_NUMERO = "NUMERO";
	public static final String EMPRESA_BAIRRO = "BAIRRO";
	public static final String EMPRESA_CIDADE = "CIDADE";
	public static final String EMPRESA_UF = "UF";
	public static final String EMPRESA_EMAIL = "EMAIL";
	public static final String EMPRESA_SITE = "SITE";
	public static final String EMPRESA_CADASTRA_CLIENTE = "CADASTRA_CLIENTE";
	public static final String EMPRESA_ALTERA_CLIENTE = "ALTERA_CLIENTE";
	public static final String EMPRESA_DESC_ITN = "DESC_ITN";
	public static final String EMPRESA_FILTRAR_PRODUTO = "FILTRAR_PRODUTO";
	public static final String EMPRESA_TIPO_DESCONTO = "TIPO_DESCONTO";
	public static final String EMPRESA_ALTERA_FP = "ALTERA_FP";
	public static final String EMPRESA_CLIENTE = "CLIENTE";
	public static final String EMPRESA_BLOQ_FORN_CID = "BLOQ_FORN_CID";
	public static final String EMPRESA_BLOQ_FORN_VEND = "BLOQ_FORN_VEND";
	public static final String EMPRESA_PROMOCAO = "PROMOCAO";
	public static final String EMPRESA_BLOQ_LIMITE = "BLOQ_LIMITE";
	public static final String EMPRESA_TELEFONE = "TELEFONE";
	public static final String EMPRESA_DESC_MAX = "DESC_MAX";
	public static final String EMPRESA_LIMITE_ATRASO = "LIMITE_ATRASO";
	public static final String EMPRESA_VALIDA_CAMPOS_CLIENTE = "VALIDA_CAMPOS_CLIENTE";
	public static final String EMPRESA_META_SITE = "META_SITE";
	public static final String EMPRESA_CARGA_ATIVA = "CARGA_ATIVA";	
	public static final String EMPRESA_VENDA_VOLANTE = "VENDA_VOLANTE";
	public static final String EMPRESA_RECEBIMENTOS = "RECEBIMENTOS";	
	public static final String EMPRESA_BLOQ_TIPO_PAG = "BLOQ_TIPO_PAG";
	public static final String EMPRESA_BLOQ_FORM_PAG = "BLOQ_FORM_PAG";
	public static final String EMPRESA_BLOQ_VENDA_SEM_AGENDA = "BLOQ_VENDA_SEM_AGENDA";
	public static final String EMPRESA_BLOQ_VENDA_SEM_AGENDA2 = "BLOQ_VENDA_SEM_AGENDA2";
	public static final String EMPRESA_BONIFICACAO = "BONIFICACAO";
	public static final String EMPRESA_TROCA = "TROCA";
	public static final String EMPRESA_FILTRA_BONIFICACAO = "FILTRA_BONIFICACAO";
	public static final String EMPRESA_VALIDA_BONIFICACAO = "VALIDA_BONIFICACAO";
	public static final String EMPRESA_VALIDA_TROCA = "VALIDA_TROCA";
	public static final String EMPRESA_ZERA_BONIFICACAO = "ZERA_BONIFICACAO";
	/**
	 * LIMITE_AGENDA is the first EMPRESA column with a DEFAULT, 0, and the default applies only
	 * when an insert leaves the column out; an insert that passes NULL stores NULL.
	 */
	public static final String EMPRESA_LIMITE_AGENDA = "LIMITE_AGENDA";
	/**
	 * NUMERO_TABELAS_PRECO and HR_BLOQ_SINC are INTEGER and the two minimum values REAL, so text
	 * written to them that looks numeric is converted on storage; for example the text '2' is
	 * stored as the number 2.
	 */
	public static final String EMPRESA_NUMERO_TABELAS_PRECO = "NUMERO_TABELAS_PRECO";
	public static final String EMPRESA_VALOR_MINIMO = "VALOR_MINIMO";
	public static final String EMPRESA_VALOR_MINIMO_PARCELA = "VALOR_MINIMO_PARCELA";
	public static final String EMPRESA_HR_BLOQ_SINC = "HR_BLOQ_SINC";
	public static final String EMPRESA_PASTA_IMAGENS = "PASTA_IMAGENS";
	public static final String EMPRESA_ESTOQUE_NEGATIVO = "ESTOQUE_NEGATIVO";
	public static final String EMPRESA_BLOQ_BONIFICACAO_VOLUME = "BLOQ_BONIFICACAO_VOLUME";
	public static final String EMPRESA_BLOQ_DESCONTO_VOLUME = "BLOQ_DESCONTO_VOLUME";
	public static final String EMPRESA_CHECKIN_OBRIGATORIO = "CHECKIN_OBRIGATORIO";
	public static final String EMPRESA_CHECKIN_DEFINITIVAMENTE_OBRIGATORIO = "CHECKIN_DEFINITIVAMENTE_OBRIGATORIO";
	public static final String EMPRESA_COMBO = "COMBO";
	public static final String EMPRESA_DISTANCIA_CHECKIN = "DISTANCIA_CHECKIN";
	public static final String EMPRESA_BLOQ_EMP = "BLOQ_EMP";
	public static final String EMPRESA_CONTROLA_ESTOQUE_DEPOSITO = "CONTROLA_ESTOQUE_DEPOSITO";
	public static final String EMPRESA_BLOQ_CLI_INATIVO = "BLOQ_CLI_INATIVO";
	public static final String EMPRESA_BLOQ_CLI_NEGATIVADO = "BLOQ_CLI_NEGATIVADO";
	public static final String EMPRESA_BLOQ_ROTA = "BLOQ_CLI_ROTA";
	public static final String EMPRESA_BLOQUEAR_VENDAS_ANDROID = "BLOQUEAR_VENDAS_ANDROID";
	public static final String EMPRESA_VERBA_NEGATIVA = "VERBA_NEGATIVA";
	public static final String EMPRESA_VERBA_NEGATIVA_COMBO = "VERBA_NEGATIVA_COMBO";
	public static final String EMPRESA_LOCAL_ESTOQUE = "LOCAL_ESTOQUE";
	public static final String EMPRESA_PASTA_SITE = "PASTA_SITE";
	public static final String EMPRESA_PREC_LT = "PREC_LT";
	/**
	 * PORCENTAGEM_VALIDA_VERBA is INTEGER. INTEGER affinity does not truncate: 12.5 written here
	 * is kept as the real number 12.5, while 12.0 is stored as the integer 12.
	 */
	public static final String EMPRESA_PORCENTAGEM_VALIDA_VERBA = "PORCENTAGEM_VALIDA_VERBA";
	public static final String EMPRESA_BLOQ_VEN_TAB= "BLOQ_VEN_TAB";	
	/**
	 * VERSAO_WEBSERVICE is stored as INTEGER, so comparisons against it are numeric; the text '10'
	 * would be converted and compare greater than 9.
	 */
	public static final String EMPRESA_VERSAO_WEBSERVICE = "VERSAO_WEBSERVICE";
	public static final String EMPRESA_EDITA_PRECO= "EDITA_PRECO";
	public static final String EMPRESA_ALT_PREC_APENAS_ACIMA = "ALT_PREC_APENAS_ACIMA";
	public static final String EMPRESA_ALT_PREC_ACIMA_LIMITE = "ALT_PREC_ACIMA_LIMITE";
	public static final String EMPRESA_DESC_LIQ = "DESC_LIQ";
	public static final String EMPRESA_BLOQ_VEND_PROD_INATIVO = "BLOQ_VEND_PROD_INATIVO";
	public static final String EMPRESA_BLOQ_VEND_PROD_EXTINTO = "BLOQ_VEND_PROD_EXTINTO";
	public static final String EMPRESA_OCULTA_SEM_ESTOQUE_B = "OCULTA_SEM_ESTOQUE_B";
	public static final String EMPRESA_OCULTA_SEM_ESTOQUE_D = "OCULTA_SEM_ESTOQUE_D";
	public static final String EMPRESA_VERBA_TIPO = "VERBA_TIPO";
	public static final String EMPRESA_VERBA_PERIODO = "VERBA_PERIODO";
	public static final String EMPRESA_VERBA_LIBERACAO = "VERBA_LIBERACAO";
	public static final String EMPRESA_CLI_NOVO_BLOQ_LIMITE = "CLI_NOVO_BLOQ_LIMITE";
	public static final String EMPRESA_EDITA_TABELA = "EDITA_TABELA";
	public static final String EMPRESA_BON_DESCONSIDERA_MULTIPLO = "BON_DESCONSIDERA_MULTIPLO";
	public static final String EMPRESA_EDITA_PRECO_PROMOCAO = "EDITA_PRECO_PROMOCAO";		
	public static final String EMPRESA_CLI_VALIDA_CPF_OBRIGATORIO = "CLI_VALIDA_CPF_OBRIGATORIO";
	public static final String EMPRESA_CLI_VALIDA_RG_OBRIGATORIO = "CLI_VALIDA_RG_OBRIGATORIO";
	public static final String EMPRESA_CLI_TIP1_BLOQ = "CLI_TIP1_BLOQ";
	public static final String EMPRESA_FUNIL_VENDAS = "FUNIL_VENDAS";
	public static final String EMPRESA_VERBA_VALOR_MIN = "VERBA_VALOR_MIN";
	public static final String EMPRESA_TIPO_TABELA_VENDA = "TIPO_TABELA_VENDA";	
	public static final String EMPRESA_CLI_NOVO_BLOQ_FORM_PAG = "CLI_NOVO_BLOQ_FORM_PAG";
	public static final String EMPRESA_CLI_NOVO_BLOQ_TIPO_PAG = "CLI_NOVO_BLOQ_TIPO_PAG";
	public static final String EMPRESA_CLI_NOVO_BLOQ_DPB = "CLI_NOVO_BLOQ_DPB";
	public static final String EMPRESA_CLI_NOVO_BLOQ_CHQ = "CLI_NOVO_BLOQ_CHQ";	
	public static final String EMPRESA_BLOQ_VENDA_ESTOQUE_NEGATIVO = "BLOQ_VENDA_ESTOQUE_NEGATIVO";
	public static final String EMPRESA_EDITA_EMPRESA_FATURAR = "EDITA_EMPRESA_FATURAR";
	public static final String EMPRESA_TIPO_EXIBICAO_ESTOQUE = "TIPO_EXIBICAO_ESTOQUE";
	public static final String EMPRESA_TROCA_JUNTO_COM_VENDA = "TROCA_JUNTO_COM_VENDA";
	public static final String EMPRESA_REDE_PRECO = "REDE_PRECO";
	public static final String EMPRESA_SINC_SITE = "SINC_SITE";
	public static final String EMPRESA_COMPARTILHA_VENDA_PENDENTE = "COMPARTILHA_VENDA_PENDENTE";
	public static final String EMPRESA_EDITA_TIPO_NOTA = "EDITA_TIPO_NOTA";
	public static final String EMPRESA_MODO_TRANSFERENCIA = "MODO_TRANSFERENCIA";
	public static final String EMPRESA_BLOQ_CLI_ATRASO = "BLOQ_CLI_ATRASO";
	public static final String EMPRESA_TABELA_PRECO_PADRAO = "TABELA_PRECO_PADRAO";
	public static final String EMPRESA_BLOQ_IGNORAR_VENDA_ERRO_ENVIO = "BLOQ_IGNORAR_VENDA_ERRO_ENVIO";
	public static final String EMPRESA_OCULTA_SEM_PRECO = "OCULTA_SEM_PRECO";
	public static final String EMPRESA_TIPOS_PAGAMENTO_PADROES = "TIPOS_PAGAMENTO_PADROES";
	public static final String EMPRESA_PLUGIN_SINTEGRA_WS = "PLUGIN_SINTEGRA_WS";
	public static final String EMPRESA_BLOQ_REG = "BLOQ_REG";
	public static final String EMPRESA_VENDA_FRACAO = "VENDA_FRACAO";
	public static final String EMPRESA_CIDADE_TABELA_ABSOLUTA = "CIDADE_TABELA_ABSOLUTA";
	public static final String EMPRESA_TIP_PAG_PADRAO = "TIP_PAG_PADRAO";
	public static final String EMPRESA_FORM_PAG_PADRAO = "FORM_PAG_PADRAO";
	public static final String EMPRESA_DESCONTO_VOLUME2 = "DESCONTO_VOLUME2";
	public static final String EMPRESA_PERMITE_VALOR_ZERADO_COMBO = "PERMITE_VALOR_ZERADO_COMBO";
	public static final String EMPRESA_VALOR_ZERADO_COMBO_VIRA_BON = "VALOR_ZERADO_COMBO_VIRA_BON";
	public static final String EMPRESA_TIPO_NOTA_PADRAO = "TIPO_NOTA_PADRAO";
	public static final String EMPRESA_OCULTA_CLI_INATIVO = "OCULTA_CLI_INATIVO";
	public static final String EMPRESA_EDITA_CLIENTE_VENDA = "EDITA_CLIENTE_VENDA";
	public static final String EMPRESA_EDITA_PRECO_COMBO = "EDITA_PRECO_COMBO";
	public static final String EMPRESA_EDITA_TURNO_ENTREGA = "EDITA_TURNO_ENTREGA";
	public static final String EMPRESA_DISTANCIA_MINIMA_ENTRE_CLIENTES = "DISTANCIA_MINIMA_ENTRE_CLIENTES";
	/**
	 * MINUTOS_NOTIFICACAO is the last EMPRESA column and takes 30 when an insert omits it. Because
	 * the create statement is skipped for an existing table, this column and its default reach
	 * only databases whose EMPRESA table is created after it was added.
	 */
	public static final String EMPRESA_MINUTOS_NOTIFICACAO = "MINUTOS_NOTIFICACAO";
	
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_EMPRESA = 
			"CREATE TABLE IF NOT EXISTS " + TBL_EMPRESA
					+ "(" + EMPRESA_COD_EMP + " INTEGER PRIMARY KEY ,"
					+ EMPRESA_SITUACAO + " TEXT ,"
					+ EMPRESA_RAZAO_SOCIAL + " TEXT ,"
					+ EMPRESA_FANTASIA + " TEXT ,"
					+ EMPRESA_CNPJ + " TEXT ,"
					+ EMPRESA_ENDERECO + " TEXT ,"
					+ EMPRESA_NUMERO + " TEXT ,"
					+ EMPRESA_BAIRRO + " TEXT ,"
					+ EMPRESA_CIDADE + " TEXT ,"
					+ EMPRESA_UF + " TEXT ,"
					+ EMPRESA_EMAIL + " TEXT ,"
					+ EMPRESA_SITE + " TEXT ,"
					+ EMPRESA_CADASTRA_CLIENTE + " TEXT ,"
					+ EMPRESA_ALTERA_CLIENTE + " TEXT ,"
					+ EMPRESA_DESC_ITN + " TEXT ,"
					+ EMPRESA_FILTRAR_PRODUTO + " TEXT ,"
					+ EMPRESA_TIPO_DESCONTO + " TEXT ,"
					+ EMPRESA_ALTERA_FP + " TEXT ,"
					+ EMPRESA_CLIENTE + " TEXT ,"
					+ EMPRESA_BLOQ_FORN_CID + " TEXT ,"
					+ EMPRESA_BLOQ_FORN_VEND + " TEXT ,"
					+ EMPRESA_PROMOCAO + " TEXT ,"
					+ EMPRESA_BLOQ_LIMITE + " TEXT ,"
					+ EMPRESA_TELEFONE + " TEXT ,"
					+ EMPRESA_DESC_MAX + " REAL ,"
					+ EMPRESA_LIMITE_ATRASO + " INTEGER ,"
					+ EMPRESA_VALIDA_CAMPOS_CLIENTE + " TEXT ,"
					+ EMPRESA_META_SITE + " TEXT ,"
					+ EMPRESA_CARGA_ATIVA + " TEXT ,"
					+ EMPRESA_VENDA_VOLANTE + " TEXT ,"
					+ EMPRESA_RECEBIMENTOS + " TEXT ,"
					+ EMPRESA_BLOQ_TIPO_PAG + " TEXT ,"
					+ EMPRESA_BLOQ_FORM_PAG + " TEXT ,"
					+ EMPRESA_BLOQ_VENDA_SEM_AGENDA + " TEXT ,"
					+ EMPRESA_BLOQ_VENDA_SEM_AGENDA2 + " TEXT ,"
					+ EMPRESA_BONIFICACAO + " TEXT ,"
					+ EMPRESA_TROCA + " TEXT ,"
					+ EMPRESA_FILTRA_BONIFICACAO + " TEXT ,"
					+ EMPRESA_VALIDA_BONIFICACAO + " TEXT ,"
					+ EMPRESA_VALIDA_TROCA + " TEXT ,"
					+ EMPRESA_ZERA_BONIFICACAO + " TEXT ,"					
					+ EMPRESA_LIMITE_AGENDA + " INTEGER DEFAULT 0 ,"			
					+ EMPRESA_NUMERO_TABELAS_PRECO + " INTEGER ,"
					+ EMPRESA_VALOR_MINIMO + " REAL ,"
					+ EMPRESA_VALOR_MINIMO_PARCELA + " REAL ,"
					+ EMPRESA_HR_BLOQ_SINC + " INTEGER ,"
					+ EMPRESA_PASTA_IMAGENS + " TEXT ,"
					+ EMPRESA_ESTOQUE_NEGATIVO + " TEXT ,"
					+ EMPRESA_BLOQ_BONIFICACAO_VOLUME + " TEXT ,"
					+ EMPRESA_BLOQ_DESCONTO_VOLUME + " TEXT ,"
					+ EMPRESA_CHECKIN_OBRIGATORIO + " TEXT ,"
					+ EMPRESA_CHECKIN_DEFINITIVAMENTE_OBRIGATORIO + " TEXT ,"
					+ EMPRESA_COMBO + " TEXT ,"
					+ EMPRESA_DISTANCIA_CHECKIN + " INTEGER ,"
					+ EMPRESA_BLOQ_EMP + " TEXT ,"
					+ EMPRESA_CONTROLA_ESTOQUE_DEPOSITO + " TEXT ,"
					+ EMPRESA_BLOQ_CLI_INATIVO + " TEXT ,"
					+ EMPRESA_BLOQ_CLI_NEGATIVADO + " TEXT ,"
					+ EMPRESA_BLOQ_ROTA + " TEXT ,"
					+ EMPRESA_BLOQUEAR_VENDAS_ANDROID + " TEXT ,"
					+ EMPRESA_VERBA_NEGATIVA + " TEXT ,"
					+ EMPRESA_VERBA_NEGATIVA_COMBO + " TEXT ,"
					+ EMPRESA_LOCAL_ESTOQUE + " TEXT ,"
					+ EMPRESA_PASTA_SITE + " TEXT ,"
					+ EMPRESA_PREC_LT + " TEXT ,"
					+ EMPRESA_PORCENTAGEM_VALIDA_VERBA + " INTEGER ,"
					+ EMPRESA_BLOQ_VEN_TAB+ " TEXT ,"
					+ EMPRESA_VERSAO_WEBSERVICE + " INTEGER,"
					+ EMPRESA_EDITA_PRECO+ " TEXT ,"
					+ EMPRESA_ALT_PREC_APENAS_ACIMA+ " TEXT, "
					+ EMPRESA_ALT_PREC_ACIMA_LIMITE+ " REAL, "
					+ EMPRESA_DESC_LIQ+ " REAL, "
					+ EMPRESA_BLOQ_VEND_PROD_INATIVO+ " TEXT, "
					+ EMPRESA_BLOQ_VEND_PROD_EXTINTO+ " TEXT, "
					+ EMPRESA_OCULTA_SEM_ESTOQUE_B+ " TEXT, "
					+ EMPRESA_OCULTA_SEM_ESTOQUE_D+ " TEXT, "
					+ EMPRESA_VERBA_TIPO+ " TEXT, "
					+ EMPRESA_VERBA_PERIODO+ " TEXT, "
					+ EMPRESA_VERBA_LIBERACAO+ " TEXT, "
					+ EMPRESA_CLI_NOVO_BLOQ_LIMITE+ " TEXT, "
					+ EMPRESA_EDITA_TABELA+ " TEXT, "
					+ EMPRESA_BON_DESCONSIDERA_MULTIPLO+ " TEXT, "
					+ EMPRESA_EDITA_PRECO_PROMOCAO+ " TEXT ,"					
					+ EMPRESA_CLI_VALIDA_CPF_OBRIGATORIO + " TEXT ,"
					+ EMPRESA_CLI_VALIDA_RG_OBRIGATORIO + " TEXT ,"
					+ EMPRESA_CLI_TIP1_BLOQ + " TEXT, "
					+ EMPRESA_FUNIL_VENDAS + " TEXT, "
					+ EMPRESA_VERBA_VALOR_MIN + " REAL, "
					+ EMPRESA_TIPO_TABELA_VENDA + " TEXT, "
					+ EMPRESA_CLI_NOVO_BLOQ_FORM_PAG + " TEXT, "
					+ EMPRESA_CLI_NOVO_BLOQ_TIPO_PAG + " TEXT, "
					+ EMPRESA_CLI_NOVO_BLOQ_DPB + " TEXT, "
					+ EMPRESA_CLI_NOVO_BLOQ_CHQ + " TEXT, "
					+ EMPRESA_BLOQ_VENDA_ESTOQUE_NEGATIVO + " TEXT, "
					+ EMPRESA_EDITA_EMPRESA_FATURAR + " TEXT, "
					+ EMPRESA_TIPO_EXIBICAO_ESTOQUE + " TEXT, "
					+ EMPRESA_TROCA_JUNTO_COM_VENDA + " TEXT, "
					+ EMPRESA_REDE_PRECO + " TEXT, "
					+ EMPRESA_SINC_SITE + " TEXT, "
					+ EMPRESA_COMPARTILHA_VENDA_PENDENTE + " TEXT, "
					+ EMPRESA_EDITA_TIPO_NOTA + " TEXT, "
					+ EMPRESA_MODO_TRANSFERENCIA + " TEXT, "
					+ EMPRESA_BLOQ_CLI_ATRASO + " TEXT, "
					+ EMPRESA_TABELA_PRECO_PADRAO + " TEXT, "
					+ EMPRESA_BLOQ_IGNORAR_VENDA_ERRO_ENVIO + " TEXT, "
					+ EMPRESA_OCULTA_SEM_PRECO + " TEXT, "
					+ EMPRESA_TIPOS_PAGAMENTO_PADROES + " TEXT, "
					+ EMPRESA_PLUGIN_SINTEGRA_WS + " TEXT, "
					+ EMPRESA_BLOQ_REG + " TEXT, "
					+ EMPRESA_VENDA_FRACAO + " TEXT, "
					+ EMPRESA_CIDADE_TABELA_ABSOLUTA + " TEXT, "
					+ EMPRESA_TIP_PAG_PADRAO + " TEXT, "
					+ EMPRESA_FORM_PAG_PADRAO + " TEXT, "
					+ EMPRESA_DESCONTO_VOLUME2 + " TEXT, "
					+ EMPRESA_PERMITE_VALOR_ZERADO_COMBO + " TEXT, "
					+ EMPRESA_VALOR_ZERADO_COMBO_VIRA_BON + " TEXT, "
					+ EMPRESA_TIPO_NOTA_PADRAO + " TEXT, "
					+ EMPRESA_OCULTA_CLI_INATIVO + " TEXT, "
					+ EMPRESA_EDITA_CLIENTE_VENDA + " TEXT, "
					+ EMPRESA_EDITA_PRECO_COMBO + " TEXT, "
					+ EMPRESA_EDITA_TURNO_ENTREGA + " TEXT, "
					+ EMPRESA_DISTANCIA_MINIMA_ENTRE_CLIENTES + " INTEGER, "
					+ EMPRESA_MINUTOS_NOTIFICACAO + " INTEGER DEFAULT 30" + ")";
					

	
	//Tabela Forma Pagamento
	public static final String FORMA_PAGAMENTO_CODIGO = "COD_FORM";
	/**
	 * Column names for FORM_PAG. COD_FORM is both this table's key and the link text used by
	 * CLIENTES, VENDA_CAB and the link tables whose names end in FORM_PAG or FP.
	 */
	public static final String FORMA_PAGAMENTO_VERBA = "VERBA";
	public static final String FORMA_PAGAMENTO_TX_ACRESCIMO = "TX_ACRESCIMO";	
	public static final String FORMA_PAGAMENTO_PARCELAS = "PARCELAS";
	public static final String FORMA_PAGAMENTO_TIPO = "TIPO";
	/**
	 * Twenty PRAZO columns numbered with two digits, so a name built from a number must be zero
	 * padded: 7 gives PRAZO_07 and 12 gives PRAZO_12.
	 */
	public static final String FORMA_PAGAMENTO_PRAZO_01 = "PRAZO_01";
	public static final String FORMA_PAGAMENTO_PRAZO_02 = "PRAZO_02";
	public static final String FORMA_PAGAMENTO_PRAZO_03 = "PRAZO_03";
	public static final String FORMA_PAGAMENTO_PRAZO_04 = "PRAZO_04";
	public static final String FORMA_PAGAMENTO_PRAZO_05 = "PRAZO_05";
	public static final String FORMA_PAGAMENTO_PRAZO_06 = "PRAZO_06";
	public static final String FORMA_PAGAMENTO_PRAZO_07 = "PRAZO_07";
	public static final String FORMA_PAGAMENTO_PRAZO_08 = "PRAZO_08";
	public static final String FORMA_PAGAMENTO_PRAZO_09 = "PRAZO_09";
	public static final String FORMA_PAGAMENTO_PRAZO_10 = "PRAZO_10";
	public static final String FORMA_PAGAMENTO_PRAZO_11 = "PRAZO_11";
	public static final String FORMA_PAGAMENTO_PRAZO_12 = "PRAZO_12";
	public static final String FORMA_PAGAMENTO_PRAZO_13 = "PRAZO_13";
	public static final String FORMA_PAGAMENTO_PRAZO_14 = "PRAZO_14";
	public static final String FORMA_PAGAMENTO_PRAZO_15 = "PRAZO_15";
	public static final String FORMA_PAGAMENTO_PRAZO_16 = "PRAZO_16";
	public static final String FORMA_PAGAMENTO_PRAZO_17 = "PRAZO_17";
	public static final String FORMA_PAGAMENTO_PRAZO_18 = "PRAZO_18";
	public static final String FORMA_PAGAMENTO_PRAZO_19 = "PRAZO_19";
	public static final String FORMA_PAGAMENTO_PRAZO_20 = "PRAZO_20";
	/**
	 * DESCRICAO is declared among the other columns but written as the last column of the create
	 * statement, after DATA_VENCIMENTO2.
	 */
	public static final String FORMA_PAGAMENTO_DESCRICAO = "DESCRICAO";
	public static final String FORMA_PAGAMENTO_TABELA = "TABELA";
	/**
	 * TABELA and TABELA2 are INTEGER columns, as are COD_EMP and PARCELAS, while the rate and
	 * minimum columns around them are REAL.
	 */
	public static final String FORMA_PAGAMENTO_TABELA2 = "TABELA2";
	public static final String FORMA_PAGAMENTO_COD_EMP = "COD_EMP";
	public static final String FORMA_PAGAMENTO_TIPO_USO = "TIPO_USO";
	public static final String FORMA_PAGAMENTO_VLR_MINIMO = "VLR_MINIMO";
	public static final String FORMA_PAGAMENTO_COF_CONDICAO = "COF_CONDICAO";
	public static final String FORMA_PAGAMENTO_VENDA = "VENDA";
	public static final String FORMA_PAGAMENTO_TX_DESCONTO = "TX_DESCONTO";
	public static final String FORMA_PAGAMENTO_DATA_VENCIMENTO = "DATA_VENCIMENTO";
	public static final String FORMA_PAGAMENTO_CD_CONTA_BOLETO = "CD_CONTA_BOLETO";
	public static final String FORMA_PAGAMENTO_DATA_VENCIMENTO2 = "DATA_VENCIMENTO2";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_FORMA_PAGAMENTO = 
			"CREATE TABLE IF NOT EXISTS " + TBL_FORMA_PAGAMENTO
					+ "(" + FORMA_PAGAMENTO_CODIGO + " TEXT PRIMARY KEY ,"
					+ FORMA_PAGAMENTO_VERBA + " REAL, "
					+ FORMA_PAGAMENTO_TX_ACRESCIMO + " REAL, "					
					+ FORMA_PAGAMENTO_PARCELAS + " INTEGER, "
					+ FORMA_PAGAMENTO_TIPO + " TEXT, "
					+ FORMA_PAGAMENTO_PRAZO_01 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_02 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_03 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_04 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_05 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_06 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_07 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_08 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_09 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_10 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_11 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_12 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_13 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_14 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_15 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_16 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_17 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_18 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_19 + " INTEGER, "
					+ FORMA_PAGAMENTO_PRAZO_20 + " INTEGER, "										
					+ FORMA_PAGAMENTO_TABELA + " INTEGER, "
					+ FORMA_PAGAMENTO_TABELA2 + " INTEGER, "
					+ FORMA_PAGAMENTO_COD_EMP + " INTEGER, "
					+ FORMA_PAGAMENTO_TIPO_USO + " TEXT, "
					+ FORMA_PAGAMENTO_VLR_MINIMO + " REAL, "
					+ FORMA_PAGAMENTO_COF_CONDICAO + " REAL, "
					+ FORMA_PAGAMENTO_VENDA + " TEXT, "
					+ FORMA_PAGAMENTO_TX_DESCONTO + " REAL, "
					+ FORMA_PAGAMENTO_DATA_VENCIMENTO + " TIMESTAMP, "
					+ FORMA_PAGAMENTO_CD_CONTA_BOLETO + " TEXT, "
					+ FORMA_PAGAMENTO_DATA_VENCIMENTO2 + " TIMESTAMP, "
					+ FORMA_PAGAMENTO_DESCRICAO + " TEXT )";

	//Tabela Tipo Pagamento
	public static final String TIPO_PAGAMENTO_BLOQ_COD_FUNC = "BLOQ_COD_FUNC";
	/**
	 * Column names for TIPOS_PAGAMENTO, keyed by TIPO_FAT, a column text also carried by CLIENTES,
	 * CLI_TIPO_PAG, PROMOCAO_TP, VENDA_CAB, CONTAS_RECEBER and MOV_CARGA.
	 */
	public static final String TIPO_PAGAMENTO_BLOQ_COD_FORM = "BLOQ_COD_FORM";
	public static final String TIPO_PAGAMENTO_TIPO_PAG = "TIPO_PAG";	
	public static final String TIPO_PAGAMENTO_VALIDA_LIMITE = "VALIDA_LIMITE";
	public static final String TIPO_PAGAMENTO_TIPO_FAT = "TIPO_FAT";
	public static final String TIPO_PAGAMENTO_VALOR_MINIMO = "VALOR_MINIMO";
	public static final String TIPO_PAGAMENTO_TX_ACRESCIMO = "TX_ACRESCIMO";
	public static final String TIPO_PAGAMENTO_DESCRICAO = "DESCRICAO";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_TIPO_PAGAMENTO = 
			"CREATE TABLE IF NOT EXISTS " + TBL_TIPO_PAGAMENTO
					+ "(" + TIPO_PAGAMENTO_TIPO_FAT + " TEXT PRIMARY KEY ,"
					+ TIPO_PAGAMENTO_BLOQ_COD_FORM + " TEXT  ,"
					+ TIPO_PAGAMENTO_BLOQ_COD_FUNC + " TEXT  ,"
					+ TIPO_PAGAMENTO_TIPO_PAG + " TEXT  ,"
					+ TIPO_PAGAMENTO_VALIDA_LIMITE + " TEXT  ,"
					+ TIPO_PAGAMENTO_VALOR_MINIMO + " REAL ,"
					+ TIPO_PAGAMENTO_TX_ACRESCIMO + " REAL ,"
					+ TIPO_PAGAMENTO_DESCRICAO + " TEXT )";
					
	//Tipo Pagamento Forma Pagamento
	public static final String TIPO_PAGAMENTO_FORM_PAG_COD_FORM = "COD_FORM";
	/**
	 * Link table pairing a TIPO_FAT with a COD_FORM, nothing more.
	 */
	public static final String TIPO_PAGAMENTO_FORM_PAG_TIPO_FAT = "TIPO_FAT";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_TIPO_PAGAMENTO_FORM_PAG = 
		"CREATE TABLE IF NOT EXISTS " + TBL_TIPO_PAGAMENTO_FORM_PAG + "(" 
			+ TIPO_PAGAMENTO_FORM_PAG_TIPO_FAT + " TEXT NOT NULL, " 
			+ TIPO_PAGAMENTO_FORM_PAG_COD_FORM + " TEXT NOT NULL, "
			+ "PRIMARY KEY (" + TIPO_PAGAMENTO_FORM_PAG_TIPO_FAT + "," + TIPO_PAGAMENTO_FORM_PAG_COD_FORM + ") )";
	
	//Tipo Pagamento Usuário
	public static final String TIPO_PAGAMENTO_FUNC_COD_FUNC = "COD_FUNC";
	/**
	 * Link table pairing a TIPO_FAT with a COD_FUNC, the key text of USARIOS.
	 */
	public static final String TIPO_PAGAMENTO_FUNC_TIPO_FAT = "TIPO_FAT";
	/*
	 * string de criação de tabelas
	 */			
	public static final String CRIAR_TABELA_TIPO_PAGAMENTO_FUNC = 
		"CREATE TABLE IF NOT EXISTS " + TBL_TIPO_PAGAMENTO_FUNC + "(" 
			+ TIPO_PAGAMENTO_FUNC_TIPO_FAT + " TEXT NOT NULL, " 
			+ TIPO_PAGAMENTO_FUNC_COD_FUNC + " TEXT NOT NULL, "
			+ "PRIMARY KEY (" + TIPO_PAGAMENTO_FUNC_TIPO_FAT + "," + TIPO_PAGAMENTO_FUNC_COD_FUNC + ") )";	
	
	//Tipo Nota
	public static final String TIPO_NOTA_ID_TIPO_NOTA = "ID_TIPO_NOTA";
	/**
	 * ID_TIPO_NOTA is TEXT here, while VENDA_CAB stores a column with the same text as INTEGER.
	 */
	public static final String TIPO_NOTA_DESCRICAO = "DESCRICAO";
	public static final String TIPO_NOTA_BLOQ_APENAS_COM_NOTA = "BLOQ_APENAS_COM_NOTA";
	
	/**
	 * BLOQ_APENAS_COM_NOTA is NOT NULL with no default, so every insert must supply it or the row
	 * is rejected. When this TEXT key is compared with the INTEGER column of VENDA_CAB, SQLite
	 * applies numeric affinity to the text side, so a key '5' matches the integer 5.
	 */
	public static final String CRIAR_TABELA_TIPO_NOTA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_TIPO_NOTA + "(" 
			+ TIPO_NOTA_ID_TIPO_NOTA + " TEXT NOT NULL PRIMARY KEY, " 
			+ TIPO_NOTA_DESCRICAO + " TEXT , "
			+ TIPO_NOTA_BLOQ_APENAS_COM_NOTA + " TEXT NOT NULL) ";
	
	//Cliente
	public static final String CLIENTE_COD = "COD_CLI";
	/**
	 * Column names for CLIENTES. COD_CLI is the key and the link text for CLI_CONTATOS, CLI_PRECO,
	 * CLI_ROTA, VENDA_CAB, CONTAS_RECEBER, AGENDA, CHECKIN and many other tables.
	 */
	public static final String CLIENTE_CGC_CPF_CL = "CGC_CPF_CL";
	public static final String CLIENTE_INSC_RG_CL = "INSC_RG_CL";	
	public static final String CLIENTE_UF_INSC = "UF_INSC";
	public static final String CLIENTE_COD_GRUP = "COD_GRUP";
	public static final String CLIENTE_COD_NATJ = "COD_NATJ";
	/**
	 * COD_VEN, COD_GRUP and COD_REG are stored as TEXT on each client row; COD_GRUP and COD_REG
	 * match the TEXT key columns of GRUPOS_CLIENTES and REGIAO.
	 */
	public static final String CLIENTE_COD_VEN = "COD_VEN";
	public static final String CLIENTE_BLOQ_DPB = "BLOQ_DPB";
	public static final String CLIENTE_BLOQ_CHQ = "BLOQ_CHQ";	
	public static final String CLIENTE_NOME = "NOME_CLI";
	public static final String CLIENTE_FANTCLI = "FANT_CLI";	
	public static final String CLIENTE_DATAINC = "DATA_INC";
	/**
	 * LIMI_COMP is declared TEXT. A comparison such as LIMI_COMP > 500 makes SQLite convert 500 to
	 * text and compare characters, so a stored '1000' counts as smaller than 500; a numeric
	 * comparison needs an explicit CAST.
	 */
	public static final String CLIENTE_LIMICOMP = "LIMI_COMP";
	public static final String CLIENTE_CODCID = "COD_CID";
	public static final String CLIENTE_CEP = "CEP";
	public static final String CLIENTE_END = "ENDERECO";
	public static final String CLIENTE_COMPLEMENT = "COMPLEMENT";
	public static final String CLIENTE_NUM = "NUMERO";
	public static final String CLIENTE_BAIRRO = "BAIRRO";
	public static final String CLIENTE_TEL1 = "TELEFONE1";
	public static final String CLIENTE_TEL2 = "TELEFONE2";
	public static final String CLIENTE_NOME_CONTATO = "NOME_CONTATO";
	public static final String CLIENTE_EMAIL = "EMAIL";
	public static final String CLIENTE_TELCONTATO = "TEL_CONTATO";
	public static final String CLIENTE_OBS = "OBS";
	public static final String CLIENTE_SINC = "SINCRONIZADO";	
	public static final String CLIENTE_COD_FORM = "COD_FORM";
	public static final String CLIENTE_TIPO_FAT = "TIPO_FAT";
	/**
	 * Six photo columns, all TEXT, numbered without padding from FOTO1 to FOTO6.
	 */
	public static final String CLIENTE_FOTO1 = "FOTO1";
	public static final String CLIENTE_FOTO2 = "FOTO2";
	public static final String CLIENTE_FOTO3 = "FOTO3";
	public static final String CLIENTE_FOTO4 = "FOTO4";			
	public static final String CLIENTE_FOTO5 = "FOTO5";		
	public static final String CLIENTE_FOTO6 = "FOTO6";		
	public static final String CLIENTE_SITUACAO = "SITUACAO";		
	public static final String CLIENTE_EMAIL_CONTATO = "EMAIL_CONTATO";
	public static final String CLIENTE_SIT_FISCAL = "SIT_FISCAL";
	/**
	 * LONGITUDE is declared here while LATITUDE is declared at the very end of the list; both are
	 * REAL, and LATITUDE is also the last column of the table.
	 */
	public static final String CLIENTE_LONGITUDE = "LONGITUDE";
	public static final String CLIENTE_NOM_REG = "NOM_REG";
	public static final String CLIENTE_REG_FUNC1 = "REG_FUNC1";
	public static final String CLIENTE_REG_FUNC2 = "REG_FUNC2";
	public static final String CLIENTE_COD_REG = "COD_REG";
	public static final String CLIENTE_FILTRAR_PRODUTOS = "FILTRAR_PRODUTOS";
	public static final String CLIENTE_ATUALIZAR = "ATUALIZAR";
	/**
	 * The ENTREGA_ columns repeat the main address columns under a prefix, from ENTREGA_COD_CID to
	 * ENTREGA_BAIRRO, so one row can hold two addresses.
	 */
	public static final String CLIENTE_ENTREGA_CODCID = "ENTREGA_COD_CID";
	public static final String CLIENTE_ENTREGA_CEP = "ENTREGA_CEP";
	public static final String CLIENTE_ENTREGA_END = "ENTREGA_ENDERECO";
	public static final String CLIENTE_ENTREGA_COMPLEMENT = "ENTREGA_COMPLEMENT";
	public static final String CLIENTE_ENTREGA_NUM = "ENTREGA_NUMERO";
	public static final String CLIENTE_ENTREGA_BAIRRO = "ENTREGA_BAIRRO";
	public static final String CLIENTE_REENVIO = "REENVIO";
	public static final String CLIENTE_ALERTA = "ALERTA";
	public static final String CLIENTE_TIP_1_CLI = "TIP_1_CLI";
	/**
	 * Five numbered RESPOSTA columns sit next to a single COD_FUNC_QUESTIONARIO and a single
	 * DT_QUESTIONARIO, so a client row holds only one such set at a time and writing another set
	 * overwrites the previous one.
	 */
	public static final String CLIENTE_RESPOSTA1 = "RESPOSTA1";
	public static final String CLIENTE_RESPOSTA2 = "RESPOSTA2";
	public static final String CLIENTE_RESPOSTA3 = "RESPOSTA3";
	public static final String CLIENTE_RESPOSTA4 = "RESPOSTA4";
	public static final String CLIENTE_RESPOSTA5 = "RESPOSTA5";
	public static final String CLIENTE_COD_FUNC_QUESTIONARIO = "COD_FUNC_QUESTIONARIO";
	public static final String CLIENTE_DT_QUESTIONARIO = "DT_QUESTIONARIO";
	public static final String CLIENTE_DT_ULT_VEND = "DT_ULT_VEND";
	/**
	 * TABELA is INTEGER here, like the TABELA columns of CIDADES and GRUPOS_CLIENTES.
	 */
	public static final String CLIENTE_TABELA = "TABELA";
	public static final String CLIENTE_COD_REDE = "COD_REDE";
	/**
	 * UUID is a plain TEXT column here, not unique, unlike CLI_CONTATOS where a column of the same
	 * text is the table key.
	 */
	public static final String CLIENTE_UUID = "UUID";
	public static final String CLIENTE_BON_TRO_VENDA = "BON_TRO_VENDA";
	public static final String CLIENTE_COMODATO = "COMODATO";
	public static final String CLIENTE_COD_ROTA_CADASTRO = "COD_ROTA_CADASTRO";
	public static final String CLIENTE_LATITUDE = "LATITUDE";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_CLIENTES = 
			"CREATE TABLE IF NOT EXISTS " + TBL_CLIENTES + 
					"("
					+ CLIENTE_COD + " TEXT PRIMARY KEY ,"
					+ CLIENTE_CGC_CPF_CL + " TEXT, "
					+ CLIENTE_INSC_RG_CL + " TEXT, "
					+ CLIENTE_UF_INSC + " TEXT, "
					+ CLIENTE_COD_GRUP + " TEXT, "
					+ CLIENTE_COD_NATJ + " TEXT, "
					+ CLIENTE_COD_VEN + " TEXT, "
					+ CLIENTE_BLOQ_DPB + " TEXT, "
					+ CLIENTE_BLOQ_CHQ + " TEXT, "
					+ CLIENTE_NOME + " TEXT,"
					+ CLIENTE_FANTCLI + " TEXT," 
					+ CLIENTE_DATAINC + " DATE,"
					+ CLIENTE_LIMICOMP + " TEXT, "
					+ CLIENTE_CODCID + " TEXT, "
					+ CLIENTE_CEP + " TEXT, "
					+ CLIENTE_END + " TEXT, "
					+ CLIENTE_COMPLEMENT + " TEXT, "
					+ CLIENTE_NUM + " TEXT, "
					+ CLIENTE_BAIRRO + " TEXT, "
					+ CLIENTE_TEL1 + " TEXT, "
					+ CLIENTE_TEL2 + " TEXT, "
					+ CLIENTE_NOME_CONTATO + " TEXT, "
					+ CLIENTE_EMAIL + " TEXT, "
					+ CLIENTE_TELCONTATO + " TEXT, "
					+ CLIENTE_OBS + " TEXT, " 
					+ CLIENTE_SINC + " TEXT," 
					+ CLIENTE_COD_FORM + " TEXT,"
					+ CLIENTE_TIPO_FAT + " TEXT,"
					+ CLIENTE_FOTO1 + " TEXT,"
					+ CLIENTE_FOTO2 + " TEXT,"
					+ CLIENTE_FOTO3 + " TEXT,"
					+ CLIENTE_FOTO4 + " TEXT,"
					+ CLIENTE_FOTO5 + " TEXT,"
					+ CLIENTE_FOTO6 + " TEXT,"
					+ CLIENTE_SITUACAO + " TEXT,"
					+ CLIENTE_EMAIL_CONTATO + " TEXT,"
					+ CLIENTE_SIT_FISCAL + " TEXT,"
					+ CLIENTE_LONGITUDE + " REAL,"
					+ CLIENTE_NOM_REG + " TEXT,"
					+ CLIENTE_REG_FUNC1 + " TEXT,"
					+ CLIENTE_REG_FUNC2 + " TEXT,"
					+ CLIENTE_COD_REG + " TEXT,"
					+ CLIENTE_FILTRAR_PRODUTOS + " TEXT,"
					+ CLIENTE_ATUALIZAR + " TEXT,"
					+ CLIENTE_ENTREGA_CODCID + " TEXT, "
					+ CLIENTE_ENTREGA_CEP + " TEXT, "
					+ CLIENTE_ENTREGA_END + " TEXT, "
					+ CLIENTE_ENTREGA_COMPLEMENT + " TEXT, "
					+ CLIENTE_ENTREGA_NUM + " TEXT, "
					+ CLIENTE_ENTREGA_BAIRRO + " TEXT, "
					+ CLIENTE_REENVIO + " TEXT, "
					+ CLIENTE_ALERTA + " TEXT, "
					+ CLIENTE_TIP_1_CLI + " TEXT, "
					+ CLIENTE_RESPOSTA1 + " TEXT, "
					+ CLIENTE_RESPOSTA2 + " TEXT, "
					+ CLIENTE_RESPOSTA3 + " TEXT, "
					+ CLIENTE_RESPOSTA4 + " TEXT, "
					+ CLIENTE_RESPOSTA5 + " TEXT, "
					+ CLIENTE_COD_FUNC_QUESTIONARIO + " TEXT, "
					+ CLIENTE_DT_QUESTIONARIO + " TIMESTAMP, "
					+ CLIENTE_DT_ULT_VEND + " TIMESTAMP, "
					+ CLIENTE_TABELA + " INTEGER, "
					+ CLIENTE_COD_REDE + " TEXT, "
					+ CLIENTE_UUID + " TEXT, " + 
					CLIENTE_BON_TRO_VENDA + " TEXT, " + 
					CLIENTE_COMODATO + " TEXT, " +					
					CLIENTE_COD_ROTA_CADASTRO + " TEXT, " +
					CLIENTE_LATITUDE + " REAL " + 
					")";
	
	
	//Produtos
	public static final String PRODUTO_COD = "COD_PROD";	
	/**
	 * Column names for PRODUTOS. COD_EMP is an ordinary INTEGER column, not part of the key.
	 */
	public static final String PRODUTO_COD_EMP = "COD_EMP";
	public static final String PRODUTO_DESCRICAO = "DESCRICAO";
	public static final String PRODUTO_UNIDADE = "UNIDADE";	
	/**
	 * The QTD_ATU columns come as B and D pairs, plus B-only LOCAL1 and LOCAL2 columns and pairs
	 * suffixed EMP2 and EMP3; all are REAL, so fractional quantities are stored as they are.
	 */
	public static final String PRODUTO_QTD_ATU_B = "QTD_ATU_B";
	public static final String PRODUTO_QTD_ATU_D = "QTD_ATU_D";
	public static final String PRODUTO_QTD_ATU_B_LOCAL1 = "QTD_ATU_B_LOCAL1";
	public static final String PRODUTO_QTD_ATU_B_LOCAL2 = "QTD_ATU_B_LOCAL2";
	public static final String PRODUTO_QTD_ATU_B_EMP2 = "QTD_ATU_B_EMP2";
	public static final String PRODUTO_QTD_ATU_D_EMP2 = "QTD_ATU_D_EMP2";
	public static final String PRODUTO_QTD_ATU_B_EMP3 = "QTD_ATU_B_EMP3";
	public static final String PRODUTO_QTD_ATU_D_EMP3 = "QTD_ATU_D_EMP3";
	public static final String PRODUTO_QTD_MIN_B = "QTD_MIN_B";
	public static final String PRODUTO_QTD_MIN_D = "QTD_MIN_D";
	/**
	 * Eight price columns numbered 01 to 08. Other tables number their eight columns differently:
	 * for 3 the names are PREC_V_03 here, PRECO_03 in COMBO_ITN, PRECO3 in PROMOCAO_ITN and P3 in
	 * VENDA_ITN, so any number-to-name mapping has to be written per table.
	 */
	public static final String PRODUTO_PREC_V_01 = "PREC_V_01";
	public static final String PRODUTO_PREC_V_02 = "PREC_V_02";
	public static final String PRODUTO_PREC_V_03 = "PREC_V_03";
	public static final String PRODUTO_PREC_V_04 = "PREC_V_04";
	public static final String PRODUTO_PREC_V_05 = "PREC_V_05";
	public static final String PRODUTO_PREC_V_06 = "PREC_V_06";
	public static final String PRODUTO_PREC_V_07 = "PREC_V_07";
	public static final String PRODUTO_PREC_V_08 = "PREC_V_08";
	public static final String PRODUTO_DESC_MAX = "DESC_MAX";
	public static final String PRODUTO_COD_GRUP = "COD_GRUP";
	public static final String PRODUTO_COD_SGRUP = "COD_SGRUP";
	public static final String PRODUTO_COD_FORN = "COD_FORN";
	public static final String PRODUTO_COD_MARCA = "COD_MARCA";
	public static final String PRODUTO_IMAGEM = "IMAGEM";	
	public static final String PRODUTO_CAMINHO_IMAGEM = "CAMINHO_IMAGEM";	
	/**
	 * BONIFICA and the flag-like columns after it through VENDA are TEXT, so their values are
	 * whatever strings the writer uses; the table enforces no set of allowed values.
	 */
	public static final String PRODUTO_BONIFICA = "BONIFICA";	
	public static final String PRODUTO_EAN = "EAN";	
	public static final String PRODUTO_DUN14 = "DUN14";	
	public static final String PRODUTO_NCM = "NCM";	
	public static final String PRODUTO_CST = "CST";
	public static final String PRODUTO_EXTINTO = "EXTINTO";
	public static final String PRODUTO_REFERENCIA = "REFERENCIA";
	public static final String PRODUTO_APENAS_COM_NOTA = "APENAS_COM_NOTA";
	public static final String PRODUTO_BLOQ_ESTOQUE_NEGATIVO = "BLOQ_ESTOQUE_NEGATIVO";
	public static final String PRODUTO_COMODATO = "COMODATO";
	public static final String PRODUTO_GERAR_VERBA = "GERAR_VERBA";
	public static final String PRODUTO_VENDA = "VENDA";
	/**
	 * MULTIPLO_VENDA, QTD_CARGA and QTD_MAX_VENDA are REAL while QTD_CAIXA and UN_PDV are INTEGER.
	 * INTEGER affinity does not round: 2.5 written to QTD_CAIXA is kept as 2.5, and only a whole
	 * value such as 2.0 becomes the integer 2.
	 */
	public static final String PRODUTO_MULTIPLO_VENDA = "MULTIPLO_VENDA";
	public static final String PRODUTO_VERBA = "VERBA";
	public static final String PRODUTO_QTD_CAIXA = "QTD_CAIXA";	
	public static final String PRODUTO_QTD_CARGA = "QTD_CARGA";
	public static final String PRODUTO_UN_PDV = "UN_PDV";
	public static final String PRODUTO_QTD_MAX_VENDA = "QTD_MAX_VENDA";
	public static final String PRODUTO_COMI_ATA = "COMI_ATA";
	public static final String PRODUTO_COMI_VAR = "COMI_VAR";
	/**
	 * ORGANICO through PROTEICO, PERMITE_TROCA and VEND_FRACAO are TEXT flags placed before
	 * SITUACAO, the last column.
	 */
	public static final String PRODUTO_ORGANICO = "ORGANICO";
	public static final String PRODUTO_SEM_LACTOSE = "SEM_LACTOSE";
	public static final String PRODUTO_SEM_GLUTEM = "SEM_GLUTEM";
	public static final String PRODUTO_LIGHT = "LIGHT";
	public static final String PRODUTO_DIET = "DIET";
	public static final String PRODUTO_INTEGRAL = "INTEGRAL";
	public static final String PRODUTO_ZERO = "ZERO";
	public static final String PRODUTO_VEGANO = "VEGANO";
	public static final String PRODUTO_PROTEICO = "PROTEICO";	
	public static final String PRODUTO_PERMITE_TROCA = "PERMITE_TROCA";
	public static final String PRODUTO_VEND_FRACAO = "VEND_FRACAO";
	public static final String PRODUTO_SITUACAO = "SITUACAO";	
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_PRODUTOS = 
			"CREATE TABLE IF NOT EXISTS " + TBL_PRODUTOS
					+ "(" + PRODUTO_COD + " TEXT PRIMARY KEY ,"
					+ PRODUTO_COD_EMP + " INTEGER, "
					+ PRODUTO_DESCRICAO + " TEXT, "
					+ PRODUTO_UNIDADE + " TEXT,"
					+ PRODUTO_QTD_ATU_B + " REAL, " 
					+ PRODUTO_QTD_ATU_D + " REAL,"
					+ PRODUTO_QTD_ATU_B_LOCAL1 + " REAL, " 
					+ PRODUTO_QTD_ATU_B_LOCAL2 + " REAL, " 
					+ PRODUTO_QTD_ATU_B_EMP2 + " REAL, " 
					+ PRODUTO_QTD_ATU_D_EMP2 + " REAL," 
					+ PRODUTO_QTD_ATU_B_EMP3 + " REAL, "
					+ PRODUTO_QTD_ATU_D_EMP3 + " REAL," 
					+ PRODUTO_QTD_MIN_B + " REAL, "
					+ PRODUTO_QTD_MIN_D + " REAL," 					
					+ PRODUTO_PREC_V_01 + " REAL, "
					+ PRODUTO_PREC_V_02 + " REAL, "
					+ PRODUTO_PREC_V_03 + " REAL, "
					+ PRODUTO_PREC_V_04 + " REAL, "
					+ PRODUTO_PREC_V_05 + " REAL, "
					+ PRODUTO_PREC_V_06 + " REAL, "
					+ PRODUTO_PREC_V_07 + " REAL, "
					+ PRODUTO_PREC_V_08 + " REAL, "				
					+ PRODUTO_DESC_MAX + " REAL, "
					+ PRODUTO_COD_GRUP + " TEXT, " 
					+ PRODUTO_COD_SGRUP + " TEXT, "
					+ PRODUTO_COD_FORN + " TEXT, " 
					+ PRODUTO_COD_MARCA + " TEXT, "
					+ PRODUTO_IMAGEM + " TEXT, "
					+ PRODUTO_CAMINHO_IMAGEM + " TEXT, "
					+ PRODUTO_BONIFICA + " TEXT, "
					+ PRODUTO_EAN + " TEXT, "
					+ PRODUTO_DUN14 + " TEXT, "
					+ PRODUTO_NCM + " TEXT, "
					+ PRODUTO_CST + " TEXT, "
					+ PRODUTO_EXTINTO + " TEXT, "
					+ PRODUTO_REFERENCIA + " TEXT, "
					+ PRODUTO_APENAS_COM_NOTA + " TEXT, "
					+ PRODUTO_BLOQ_ESTOQUE_NEGATIVO + " TEXT, "
					+ PRODUTO_COMODATO + " TEXT, "
					+ PRODUTO_GERAR_VERBA + " TEXT, " 
					+ PRODUTO_VENDA + " TEXT, " 
					+ PRODUTO_MULTIPLO_VENDA + " REAL, "
					+ PRODUTO_VERBA + " REAL, "
					+ PRODUTO_QTD_CAIXA + " INTEGER, "					
					+ PRODUTO_QTD_CARGA + " REAL, "
					+ PRODUTO_UN_PDV + " INTEGER, "
					+ PRODUTO_QTD_MAX_VENDA + " REAL, "
					+ PRODUTO_COMI_ATA + " REAL, "
					+ PRODUTO_COMI_VAR + " REAL, "	
					+ PRODUTO_ORGANICO + " TEXT, "
					+ PRODUTO_SEM_LACTOSE + " TEXT, "
					+ PRODUTO_SEM_GLUTEM + " TEXT, "
					+ PRODUTO_LIGHT + " TEXT, "
					+ PRODUTO_DIET + " TEXT, "
					+ PRODUTO_INTEGRAL + " TEXT, "
					+ PRODUTO_ZERO + " TEXT, "
					+ PRODUTO_VEGANO + " TEXT, "
					+ PRODUTO_PROTEICO + " TEXT, "					
					+ PRODUTO_PERMITE_TROCA + " TEXT, "
					+ PRODUTO_VEND_FRACAO + " TEXT, "	
					+ PRODUTO_SITUACAO + " TEXT )";					
					
	
	//Combos
	public static final String COMBO_ID_COMBO = "ID_COMBO";
	/**
	 * Column names for COMBO. ID_COMBO is also the link text in COMBO_ITN, COMBO_VEN, PROMOCAO_ITN
	 * and VENDA_ITN.
	 */
	public static final String COMBO_DESCRICAO = "DESCRICAO";
	public static final String COMBO_COD_EMP = "COD_EMP";
	public static final String COMBO_STATUS = "STATUS";
	public static final String COMBO_COD_FUNC = "COD_FUNC";
	public static final String COMBO_TIPO = "TIPO";
	public static final String COMBO_IMAGEM = "IMAGEM";	
	public static final String COMBO_USAR_VERBA = "USAR_VERBA";
	public static final String COMBO_DATA_CADASTRO = "DATA_CADASTRO";
	public static final String COMBO_DATA_INICIAL = "DATA_INICIAL";
	public static final String COMBO_DATA_FINAL = "DATA_FINAL";
	public static final String COMBO_BLOQ_VEN = "BLOQ_VEN";
	public static final String COMBO_DATA_SINCRONIZACAO = "DATA_SINCRONIZACAO";
	
	/**
	 * Fields are referenced through the class name, as in Constantes.COMBO_ID_COMBO; this gives
	 * the same text as the unqualified form and is also exempt from the declaration-order rule for
	 * simple names. ID_COMBO is INTEGER PRIMARY KEY, and the three dates and DATA_SINCRONIZACAO
	 * are TIMESTAMP.
	 */
	public static final String CRIAR_TABELA_COMBO = 
			"CREATE TABLE IF NOT EXISTS " + Constantes.TBL_COMBO
					+ "("
					+ Constantes.COMBO_ID_COMBO + " INTEGER PRIMARY KEY, "
					+ Constantes.COMBO_DESCRICAO + " TEXT, "
					+ Constantes.COMBO_COD_EMP + " INTEGER, "
					+ Constantes.COMBO_STATUS + " TEXT, "					
					+ Constantes.COMBO_COD_FUNC + " TEXT, "
					+ Constantes.COMBO_TIPO + " TEXT, "
					+ Constantes.COMBO_IMAGEM + " TEXT, "
					+ Constantes.COMBO_USAR_VERBA + " TEXT, "
					+ Constantes.COMBO_DATA_CADASTRO + " TIMESTAMP, " 
					+ Constantes.COMBO_DATA_INICIAL + " TIMESTAMP, " 
					+ Constantes.COMBO_DATA_FINAL + " TIMESTAMP, " 
					+ Constantes.COMBO_BLOQ_VEN + " TEXT, "
					+ Constantes.COMBO_DATA_SINCRONIZACAO + " TIMESTAMP  " + ") ";
	
	//Combo Itens
	public static final String COMBO_ITN_ID_COMBO_ITN = "ID_COMBO_ITN";
	/**
	 * Each combo item row has both a COD_PROD and a COD_AGR column; the table does not force
	 * either one to be filled.
	 */
	public static final String COMBO_ITN_ID_COMBO = "ID_COMBO";
	public static final String COMBO_ITN_COD_PROD = "COD_PROD";
	public static final String COMBO_ITN_COD_AGR = "COD_AGR";
	public static final String COMBO_ITN_TIPO = "TIPO";
	/**
	 * The combo view after the sale item table divides the summed sale quantity of an item by this
	 * QTD, so 6 units against a QTD of 2 yield 3; a QTD of 0 makes SQLite return NULL for that
	 * division instead of raising an error.
	 */
	public static final String COMBO_ITN_QTD = "QTD";
	public static final String COMBO_ITN_PRECO_01 = "PRECO_01";
	public static final String COMBO_ITN_PRECO_02 = "PRECO_02";
	public static final String COMBO_ITN_PRECO_03 = "PRECO_03";
	public static final String COMBO_ITN_PRECO_04 = "PRECO_04";
	public static final String COMBO_ITN_PRECO_05 = "PRECO_05";
	public static final String COMBO_ITN_PRECO_06 = "PRECO_06";
	public static final String COMBO_ITN_PRECO_07 = "PRECO_07";
	public static final String COMBO_ITN_PRECO_08 = "PRECO_08";
	public static final String COMBO_ITN_DESC_MAX = "DESC_MAX";
	public static final String COMBO_ITN_VERBA = "VERBA";	
	
	/**
	 * ID_COMBO_ITN is INTEGER PRIMARY KEY, while ID_COMBO is a plain INTEGER, so removing a combo
	 * from COMBO leaves its item rows in place.
	 */
	public static final String CRIAR_TABELA_COMBO_ITN = 
			"CREATE TABLE IF NOT EXISTS " + Constantes.TBL_COMBO_ITN
					+ "("
					+ Constantes.COMBO_ITN_ID_COMBO_ITN + " INTEGER PRIMARY KEY, "
					+ Constantes.COMBO_ITN_ID_COMBO + " INTEGER, "
					+ Constantes.COMBO_ITN_COD_PROD + " TEXT, "
					+ Constantes.COMBO_ITN_COD_AGR + " TEXT, "					
					+ Constantes.COMBO_ITN_TIPO + " TEXT, "
					+ Constantes.COMBO_ITN_QTD + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_01 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_02 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_03 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_04 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_05 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_06 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_07 + " REAL, "
					+ Constantes.COMBO_ITN_PRECO_08 + " REAL, "	
					+ Constantes.COMBO_ITN_DESC_MAX + " REAL, "
					+ Constantes.COMBO_ITN_VERBA + " REAL " +") ";

	//Combo Vendedores
	public static final String COMBO_VEN_ID_COMBO = "ID_COMBO";
	/**
	 * Link columns pairing a combo id with a COD_VEN.
	 */
	public static final String COMBO_VEN_COD_VEN = "COD_VEN";			
	
	/**
	 * The composite key makes each combo and COD_VEN pair unique, and both columns are NOT NULL.
	 */
	public static final String CRIAR_TABELA_COMBO_VEN = 
			"CREATE TABLE IF NOT EXISTS " + Constantes.TBL_COMBO_VEN
					+ "("
					+ Constantes.COMBO_VEN_ID_COMBO + " INTEGER NOT NULL, "
					+ Constantes.COMBO_VEN_COD_VEN + " TEXT NOT NULL," +
					"PRIMARY KEY(" + Constantes.COMBO_VEN_ID_COMBO + ", " 
					+ Constantes.COMBO_VEN_COD_VEN + ") ) ";
		
							
	//Promoção Cab
	public static final String PROMOCAO_CAB_ID = "ID_PROMOCAO_CAB";
	/**
	 * Column names for PROMOCAO_CAB. Its id text ID_PROMOCAO_CAB is reused as the header link in
	 * PROMOCAO_ITN, _TP, _FP, _GRP, _CID and _VEN.
	 */
	public static final String PROMOCAO_CAB_COD_EMP = "COD_EMP";
	public static final String PROMOCAO_CAB_DATA_INICIO = "DATA_INICIO";
	public static final String PROMOCAO_CAB_DATA_FIM = "DATA_FIM";
	public static final String PROMOCAO_CAB_BLOQUEAR_DESCONTO = "BLOQUEAR_DESCONTO";
	public static final String PROMOCAO_CAB_BLOQUEAR_TIPO_FAT = "BLOQUEAR_TIPO_FAT";
	public static final String PROMOCAO_CAB_BLOQUEAR_COD_FORM = "BLOQUEAR_COD_FORM";
	public static final String PROMOCAO_CAB_BLOQUEAR_COD_GRUP = "BLOQUEAR_COD_GRUP";
	public static final String PROMOCAO_CAB_BLOQUEAR_COD_CID = "BLOQUEAR_COD_CID";
	public static final String PROMOCAO_CAB_BLOQUEAR_COD_VEN = "BLOQUEAR_COD_VEN";
	public static final String PROMOCAO_CAB_VENDA_CASADA = "VENDA_CASADA";
	public static final String PROMOCAO_CAB_TIPO = "TIPO";
	public static final String PROMOCAO_CAB_OBS = "OBS";
	/**
	 * ID_PROMOCAO_CAB uses AUTOINCREMENT. The five BLOQUEAR_ columns after BLOQUEAR_DESCONTO, and
	 * VENDA_CASADA, take 'N' when an insert omits them, whereas BLOQUEAR_DESCONTO has no default
	 * and stays NULL. The dates are DATETIME, another numeric-affinity type.
	 */
	public static final String CRIAR_TABELA_PROMOCAO_CAB = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_CAB + "(" 
			+ PROMOCAO_CAB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PROMOCAO_CAB_COD_EMP + " INTEGER, " 
			+ PROMOCAO_CAB_DATA_INICIO + " DATETIME ," 
			+ PROMOCAO_CAB_DATA_FIM + " DATETIME ,"
			+ PROMOCAO_CAB_BLOQUEAR_DESCONTO + " TEXT, " 
			+ PROMOCAO_CAB_BLOQUEAR_TIPO_FAT + " TEXT DEFAULT 'N', " 
			+ PROMOCAO_CAB_BLOQUEAR_COD_FORM + " TEXT DEFAULT 'N', " 
			+ PROMOCAO_CAB_BLOQUEAR_COD_GRUP + " TEXT DEFAULT 'N', " 
			+ PROMOCAO_CAB_BLOQUEAR_COD_CID + " TEXT DEFAULT 'N', " 
			+ PROMOCAO_CAB_BLOQUEAR_COD_VEN + " TEXT DEFAULT 'N', "
			+ PROMOCAO_CAB_VENDA_CASADA + " TEXT DEFAULT 'N', "
			+ PROMOCAO_CAB_TIPO + " TEXT, "
			+ PROMOCAO_CAB_OBS + " TEXT )";			

	//Promoção Itn
	public static final String PROMOCAO_ITN_ID = "ID_PROMOCAO_ITN";
	/**
	 * COD_PROD and the header link come first; ID_LINK and ID_COMBO are plain integers that
	 * nothing here checks against other tables.
	 */
	public static final String PROMOCAO_ITN_COD_PROD = "COD_PROD";
	public static final String PROMOCAO_ITN_CAB = "ID_PROMOCAO_CAB";
	public static final String PROMOCAO_ITN_QTD_MINIMA = "QTD_MINIMA";
	public static final String PROMOCAO_ITN_ID_LINK = "ID_LINK";
	public static final String PROMOCAO_ITN_PRECO1 = "PRECO1";
	public static final String PROMOCAO_ITN_PRECO2 = "PRECO2";
	public static final String PROMOCAO_ITN_PRECO3 = "PRECO3";
	public static final String PROMOCAO_ITN_PRECO4 = "PRECO4";
	public static final String PROMOCAO_ITN_PRECO5 = "PRECO5";
	public static final String PROMOCAO_ITN_PRECO6 = "PRECO6";
	public static final String PROMOCAO_ITN_PRECO7 = "PRECO7";
	public static final String PROMOCAO_ITN_PRECO8 = "PRECO8";
	public static final String PROMOCAO_ITN_LIMITE_QTD = "LIMITE_QTD";
	public static final String PROMOCAO_ITN_QTD_VENDIDA = "QTD_VENDIDA";
	public static final String PROMOCAO_ITN_SITUACAO = "SITUACAO";
	public static final String PROMOCAO_ITN_TIPO = "TIPO";
	public static final String PROMOCAO_ITN_ID_COMBO = "ID_COMBO";
	/**
	 * ID_PROMOCAO_ITN uses AUTOINCREMENT. QTD_MINIMA, LIMITE_QTD and QTD_VENDIDA are INTEGER, and
	 * the eight PRECO columns are REAL and numbered without padding or underscore.
	 */
	public static final String CRIAR_TABELA_PROMOCAO_ITN = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_ITN + "(" 
			+ PROMOCAO_ITN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PROMOCAO_ITN_COD_PROD + " TEXT, " 
			+ PROMOCAO_ITN_CAB + " INTEGER, " 
			+ PROMOCAO_ITN_QTD_MINIMA + " INTEGER, "
			+ PROMOCAO_ITN_ID_LINK + " INTEGER, "			
			+ PROMOCAO_ITN_PRECO1 + " REAL, "
			+ PROMOCAO_ITN_PRECO2 + " REAL, "
			+ PROMOCAO_ITN_PRECO3 + " REAL, "
			+ PROMOCAO_ITN_PRECO4 + " REAL, "
			+ PROMOCAO_ITN_PRECO5 + " REAL, "
			+ PROMOCAO_ITN_PRECO6 + " REAL, "
			+ PROMOCAO_ITN_PRECO7 + " REAL, "
			+ PROMOCAO_ITN_PRECO8 + " REAL, "
			+ PROMOCAO_ITN_LIMITE_QTD + " INTEGER, "
			+ PROMOCAO_ITN_QTD_VENDIDA + " INTEGER, "
			+ PROMOCAO_ITN_SITUACAO + " TEXT, "
			+ PROMOCAO_ITN_TIPO + " TEXT, "
			+ PROMOCAO_ITN_ID_COMBO + " INTEGER) " ;
	//Promoção Tip Pag
	public static final String PROMOCAO_TP_ID = "ID_PROMOCAO_TP";
	/**
	 * PROMOCAO_TP, PROMOCAO_FP and PROMOCAO_GRP share one shape: an AUTOINCREMENT id, the header
	 * id and one code column, TIPO_FAT here.
	 */
	public static final String PROMOCAO_TP_CAB = "ID_PROMOCAO_CAB";
	public static final String PROMOCAO_TP_TIPO_FAT = "TIPO_FAT";
	/**
	 * Only the row id is unique, so the same header and TIPO_FAT pair can be loaded twice; code
	 * reading these rows cannot rely on one row per pair.
	 */
	public static final String CRIAR_TABELA_PROMOCAO_TP = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_TP + "(" 
			+ PROMOCAO_TP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PROMOCAO_TP_CAB + " INTEGER, " 
			+ PROMOCAO_TP_TIPO_FAT + " TEXT) " ;
	//Promoção Form Pag
	public static final String PROMOCAO_FP_ID = "ID_PROMOCAO_FP";
	/**
	 * Same shape as PROMOCAO_TP, with COD_FORM as the code column.
	 */
	public static final String PROMOCAO_FP_CAB = "ID_PROMOCAO_CAB";
	public static final String PROMOCAO_FP_COD_FORM = "COD_FORM";
	public static final String CRIAR_TABELA_PROMOCAO_FP = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_FP + "(" 
			+ PROMOCAO_FP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PROMOCAO_FP_CAB + " INTEGER, " 
			+ PROMOCAO_FP_COD_FORM + " TEXT) " ;
	//Promoção Grupo
	public static final String PROMOCAO_GRP_ID = "ID_PROMOCAO_GRP";
	public static final String PROMOCAO_GRP_CAB = "ID_PROMOCAO_CAB";
	public static final String PROMOCAO_GRP_COD_GRUP = "COD_GRUP";
	/**
	 * Same shape again, with COD_GRUP, and again nothing prevents a repeated header and group
	 * pair.
	 */
	public static final String CRIAR_TABELA_PROMOCAO_GRP = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_GRP + "(" 
			+ PROMOCAO_GRP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PROMOCAO_GRP_CAB + " INTEGER, " 
			+ PROMOCAO_GRP_COD_GRUP + " TEXT) " ;			
	//Promoção Cidade
	public static final String PROMOCAO_CID_ID = "ID_PROMOCAO_CID";
	/**
	 * Unlike the three previous link tables, PROMOCAO_CID and PROMOCAO_VEN use INTEGER PRIMARY KEY
	 * without AUTOINCREMENT, so an id freed by deleting the highest row can be assigned again.
	 */
	public static final String PROMOCAO_CID_CAB = "ID_PROMOCAO_CAB";
	public static final String PROMOCAO_CID_COD_CID = "COD_CID";
	public static final String CRIAR_TABELA_PROMOCAO_CID = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_CID + "(" 
			+ PROMOCAO_CID_ID + " INTEGER PRIMARY KEY, " 
			+ PROMOCAO_CID_CAB + " INTEGER, " 
			+ PROMOCAO_CID_COD_CID + " TEXT) " ;
	//Promoção Vendedor
	public static final String PROMOCAO_VEN_ID = "ID_PROMOCAO_VEN";
	/**
	 * The seller link table for promotions: same columns as PROMOCAO_CID with COD_VEN in place of
	 * COD_CID.
	 */
	public static final String PROMOCAO_VEN_CAB = "ID_PROMOCAO_CAB";
	public static final String PROMOCAO_VEN_COD_VEN = "COD_VEN";
	public static final String CRIAR_TABELA_PROMOCAO_VEN = 
		"CREATE TABLE IF NOT EXISTS " + TBL_PROMOCAO_VEN + "(" 
			+ PROMOCAO_VEN_ID + " INTEGER PRIMARY KEY," 
			+ PROMOCAO_VEN_CAB + " INTEGER, " 
			+ PROMOCAO_VEN_COD_VEN + " TEXT) " ;			
	
	//Desconto Volume
	public static final String DESCONTO_VOLUME_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	/**
	 * Column names for DESCONTO_VOLUME. DESC_PERC and QTD_MINIMA are REAL, so a minimum quantity
	 * may be fractional.
	 */
	public static final String DESCONTO_VOLUME_DESCRICAO = "DESCRICAO";
	public static final String DESCONTO_VOLUME_DESC_PERC = "DESC_PERC";
	public static final String DESCONTO_VOLUME_QTD_MINIMA = "QTD_MINIMA";
	public static final String DESCONTO_VOLUME_DATA_INICIAL = "DATA_INICIAL";
	public static final String DESCONTO_VOLUME_DATA_FINAL = "DATA_FINAL";	
	public static final String DESCONTO_VOLUME_COD_AGR = "COD_AGR";
	public static final String DESCONTO_VOLUME_COD_PROD = "COD_PROD";
	public static final String DESCONTO_VOLUME_SITUACAO = "SITUACAO";
	public static final String DESCONTO_VOLUME_IMAGEM = "IMAGEM";
	public static final String DESCONTO_VOLUME_PRODUTO_MANUAL = "PRODUTO_MANUAL";
	/**
	 * These three are TEXT columns; the link tables DESCONTO_VOLUME_TIPO_PAG, _FORM_PAG and
	 * _VENDEDOR below hold lists of TIPO_FAT, COD_FORM and COD_VEN values keyed by
	 * ID_DESCONTO_VOLUME.
	 */
	public static final String DESCONTO_VOLUME_BLOQ_TIPO_PAG = "BLOQ_TIPO_PAG";
	public static final String DESCONTO_VOLUME_BLOQ_FORM_PAG = "BLOQ_FORM_PAG";
	public static final String DESCONTO_VOLUME_BLOQ_VEN = "BLOQ_VEN";
	public static final String DESCONTO_VOLUME_GERADO_AUTO = "GERADO_AUTO";
	public static final String DESCONTO_VOLUME_TIPO_SELECAO = "TIPO_SELECAO";
	public static final String DESCONTO_VOLUME_COD_EMP = "COD_EMP";
	public static final String DESCONTO_VOLUME_BON_AUTO = "BON_AUTO";
	public static final String DESCONTO_VOLUME_TIPO = "TIPO";	
	/**
	 * ID_DESCONTO_VOLUME is INTEGER PRIMARY KEY. DATA_INICIAL and DATA_FINAL are DATE, and COD_AGR
	 * and COD_PROD are both present, with nothing forcing one of them to be filled.
	 */
	public static final String CRIAR_TABELA_DESCONTO_VOLUME = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME
		+ "(" + DESCONTO_VOLUME_ID_DESCONTO_VOLUME + " INTEGER PRIMARY KEY, "
		+ DESCONTO_VOLUME_DESCRICAO + " TEXT, "
		+ DESCONTO_VOLUME_DESC_PERC + " REAL, "			
		+ DESCONTO_VOLUME_QTD_MINIMA + " REAL, "
		+ DESCONTO_VOLUME_DATA_INICIAL + " DATE, "
		+ DESCONTO_VOLUME_DATA_FINAL + " DATE, " 
		+ DESCONTO_VOLUME_COD_AGR + " TEXT,"
		+ DESCONTO_VOLUME_COD_PROD + " TEXT,"
		+ DESCONTO_VOLUME_SITUACAO + " TEXT,"
		+ DESCONTO_VOLUME_IMAGEM + " TEXT,"
		+ DESCONTO_VOLUME_PRODUTO_MANUAL + " TEXT,"
		+ DESCONTO_VOLUME_BLOQ_TIPO_PAG + " TEXT,"
		+ DESCONTO_VOLUME_BLOQ_FORM_PAG + " TEXT,"
		+ DESCONTO_VOLUME_BLOQ_VEN + " TEXT,"
		+ DESCONTO_VOLUME_GERADO_AUTO + " TEXT,"		
		+ DESCONTO_VOLUME_TIPO_SELECAO + " TEXT,"
		+ DESCONTO_VOLUME_COD_EMP + " INTEGER,"
		+ DESCONTO_VOLUME_BON_AUTO + " TEXT,"
		+ DESCONTO_VOLUME_TIPO + " TEXT)"; 
		
	//Desconto Volume Form Pag
	public static final String DESCONTO_VOLUME_FORM_PAG_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	public static final String DESCONTO_VOLUME_FORM_PAG_COD_FORM = "COD_FORM";
	/**
	 * Both columns are NOT NULL and form the key, with the discount id leading, so listing the
	 * payment forms of one discount uses the index directly.
	 */
	public static final String CRIAR_TABELA_DESCONTO_VOLUME_FORM_PAG = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME_FORM_PAG
		+ "(" + DESCONTO_VOLUME_FORM_PAG_ID_DESCONTO_VOLUME + " INTEGER NOT NULL, " 
		+ DESCONTO_VOLUME_FORM_PAG_COD_FORM + " TEXT NOT NULL, "
		+ "PRIMARY KEY (" + DESCONTO_VOLUME_FORM_PAG_ID_DESCONTO_VOLUME + ","
		+ DESCONTO_VOLUME_FORM_PAG_COD_FORM + ") )";
	//Desconto Volume Tipo Pag
	public static final String DESCONTO_VOLUME_TIPO_PAG_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	public static final String DESCONTO_VOLUME_TIPO_PAG_TIPO_FAT = "TIPO_FAT";
	/**
	 * Same pattern with TIPO_FAT: one row per discount and payment type, a repeat being rejected.
	 */
	public static final String CRIAR_TABELA_DESCONTO_VOLUME_TIPO_PAG = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME_TIPO_PAG
		+ "(" + DESCONTO_VOLUME_TIPO_PAG_ID_DESCONTO_VOLUME + " INTEGER NOT NULL, " 
		+ DESCONTO_VOLUME_TIPO_PAG_TIPO_FAT + " TEXT NOT NULL, "
		+ "PRIMARY KEY (" + DESCONTO_VOLUME_TIPO_PAG_ID_DESCONTO_VOLUME + ","
		+ DESCONTO_VOLUME_TIPO_PAG_TIPO_FAT + ") )";
	//Desconto Volume Prod
	public static final String DESCONTO_VOLUME_PROD_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	public static final String DESCONTO_VOLUME_PROD_COD_PROD = "COD_PROD";
	/**
	 * Same pattern with COD_PROD, keyed by discount id first.
	 */
	public static final String CRIAR_TABELA_DESCONTO_VOLUME_PROD = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME_PROD
		+ "(" + DESCONTO_VOLUME_PROD_ID_DESCONTO_VOLUME + " INTEGER NOT NULL, " 
		+ DESCONTO_VOLUME_PROD_COD_PROD + " TEXT NOT NULL, "
		+ "PRIMARY KEY (" + DESCONTO_VOLUME_PROD_ID_DESCONTO_VOLUME + ","
		+ DESCONTO_VOLUME_PROD_COD_PROD + ") )";
	//Desconto Volume Vendedor
	public static final String DESCONTO_VOLUME_VENDEDOR_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	public static final String DESCONTO_VOLUME_VENDEDOR_COD_VEN = "COD_VEN";
	/**
	 * Same pattern with COD_VEN, one row per discount and COD_VEN.
	 */
	public static final String CRIAR_TABELA_DESCONTO_VOLUME_VENDEDOR = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME_VENDEDOR
		+ "(" + DESCONTO_VOLUME_VENDEDOR_ID_DESCONTO_VOLUME + " INTEGER NOT NULL, " 
		+ DESCONTO_VOLUME_VENDEDOR_COD_VEN + " TEXT NOT NULL, "
		+ "PRIMARY KEY (" + DESCONTO_VOLUME_VENDEDOR_ID_DESCONTO_VOLUME + ","
		+ DESCONTO_VOLUME_VENDEDOR_COD_VEN + ") )";
	//Desconto Volume Agrupadores Internos
	public static final String DESCONTO_VOLUME_AGRUP_INTERNO_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	/**
	 * Despite the similar table names, AGRUP_INTERNO stores COD_PROD values and AGRUP_INTERNO2
	 * stores COD_AGR values; only the column constants show which is which.
	 */
	public static final String DESCONTO_VOLUME_AGRUP_INTERNO_COD_PROD = "COD_PROD";
	public static final String CRIAR_TABELA_DESCONTO_VOLUME_AGRUP_INTERNO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME_AGRUP_INTERNO
		+ "(" + DESCONTO_VOLUME_AGRUP_INTERNO_ID_DESCONTO_VOLUME + " INTEGER NOT NULL, " 
		+ DESCONTO_VOLUME_AGRUP_INTERNO_COD_PROD + " TEXT NOT NULL, "
		+ "PRIMARY KEY (" + DESCONTO_VOLUME_AGRUP_INTERNO_ID_DESCONTO_VOLUME + ","
		+ DESCONTO_VOLUME_AGRUP_INTERNO_COD_PROD + ") )";
	//Desconto Volume Agrupadores
	public static final String DESCONTO_VOLUME_AGRUP_INTERNO2_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";
	public static final String DESCONTO_VOLUME_AGRUP_INTERNO2_COD_AGR = "COD_AGR";
	/**
	 * Same pattern with COD_AGR, which matches the key text of AGRUPADOR_PROD.
	 */
	public static final String CRIAR_TABELA_DESCONTO_VOLUME_AGRUP_INTERNO2 = 
		"CREATE TABLE IF NOT EXISTS " + TBL_DESCONTO_VOLUME_AGRUP_INTERNO2
		+ "(" + DESCONTO_VOLUME_AGRUP_INTERNO2_ID_DESCONTO_VOLUME + " INTEGER NOT NULL, " 
		+ DESCONTO_VOLUME_AGRUP_INTERNO2_COD_AGR + " TEXT NOT NULL, "
		+ "PRIMARY KEY (" + DESCONTO_VOLUME_AGRUP_INTERNO2_ID_DESCONTO_VOLUME + ","
		+ DESCONTO_VOLUME_AGRUP_INTERNO2_COD_AGR + ") )";
	
	//Local Estoque
	public static final String LOCAL_ESTOQUE_ID_LOCAL_ESTOQUE = "ID_LOCAL_ESTOQUE";
	/**
	 * Column names for LOCAL_ESTOQUE. BLOQ_FUNC is a TEXT column, and the location-to-COD_FUNC
	 * pairs are kept separately in LOCAL_ESTOQUE_FUNC.
	 */
	public static final String LOCAL_ESTOQUE_DESCRICAO = "DESCRICAO";
	public static final String LOCAL_ESTOQUE_BLOQ_FUNC = "BLOQ_FUNC";	
	public static final String CRIAR_TABELA_LOCAL_ESTOQUE = 
		"CREATE TABLE IF NOT EXISTS " + TBL_LOCAL_ESTOQUE
		+ "(" + LOCAL_ESTOQUE_ID_LOCAL_ESTOQUE + " INTEGER PRIMARY KEY,"
		+ LOCAL_ESTOQUE_DESCRICAO + " TEXT, "
		+ LOCAL_ESTOQUE_BLOQ_FUNC + " TEXT ) ";
	
	//Local Estoque Func
	public static final String LOCAL_ESTOQUE_FUNC_ID_LOCAL_ESTOQUE = "ID_LOCAL_ESTOQUE";
	public static final String LOCAL_ESTOQUE_FUNC_COD_FUNC = "COD_FUNC";
	/**
	 * The key puts ID_LOCAL_ESTOQUE first, so the index serves a lookup of the COD_FUNC values for
	 * one location but not a lookup by COD_FUNC alone.
	 */
	public static final String CRIAR_TABELA_LOCAL_ESTOQUE_FUNC = 
		"CREATE TABLE IF NOT EXISTS " + TBL_LOCAL_ESTOQUE_FUNC + " ( "
			+ LOCAL_ESTOQUE_FUNC_ID_LOCAL_ESTOQUE + " INTEGER,"
			+ LOCAL_ESTOQUE_FUNC_COD_FUNC + " TEXT, "
			+ " PRIMARY KEY(" + LOCAL_ESTOQUE_FUNC_ID_LOCAL_ESTOQUE + ", " 
			+ LOCAL_ESTOQUE_FUNC_COD_FUNC + ")" +
			"  )";
	
	//Grupos
	public static final String GRUPO_PRODUTOS_COD = "COD_GRUP";
	/**
	 * Product groups: a TEXT code and a description, nothing more.
	 */
	public static final String GRUPO_PRODUTOS_DESCRICAO = "DESCRICAO";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_GRUPOS_PRODUTOS = 
			"CREATE TABLE IF NOT EXISTS " + TBL_GRUPOS_PRODUTOS
					+ "(" + GRUPO_PRODUTOS_COD + " TEXT PRIMARY KEY ,"
					+ GRUPO_PRODUTOS_DESCRICAO + " TEXT )";	
	

	//SubGrupos
	public static final String SUBGRUPO_PRODUTOS_COD = "COD_SGRUP";
	/**
	 * SUBGRUPOS keys COD_SGRUP, a column text also used by PRODUTOS and BLOQ_VEND; nothing in this
	 * table ties a subgroup to a group.
	 */
	public static final String SUBGRUPO_PRODUTOS_DESCRICAO = "DESCRICAO";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_SUBGRUPOS_PRODUTOS = 
			"CREATE TABLE IF NOT EXISTS " + TBL_SUBGRUPOS_PRODUTOS
					+ "(" + SUBGRUPO_PRODUTOS_COD + " TEXT PRIMARY KEY ,"
					+ SUBGRUPO_PRODUTOS_DESCRICAO + " TEXT )";
	
	//Marcas
	public static final String MARCA_COD = "COD_MARCA";
	/**
	 * MARCAS holds a TEXT COD_MARCA key, the same text PRODUTOS uses, and a description.
	 */
	public static final String MARCA_DESCRICAO = "DESCRICAO";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_MARCAS = 
			"CREATE TABLE IF NOT EXISTS " + TBL_MARCAS
					+ "(" + MARCA_COD + " TEXT PRIMARY KEY ,"
					+ MARCA_DESCRICAO  + " TEXT )";

	//Fornecedores
	public static final String FORNECEDOR_COD = "COD_FORN";
	/**
	 * Column names for FORNECEDORES; NOME_FAN holds the fantasy name, and BLOQ_VENDEDOR and
	 * BLOQ_CIDADE are TEXT columns beside the FORN_VEND and FORN_CID link tables.
	 */
	public static final String FORNECEDOR_FANTASIA = "NOME_FAN";
	public static final String FORNECEDOR_BLOQ_VENDEDOR = "BLOQ_VENDEDOR";
	public static final String FORNECEDOR_BLOQ_CIDADE = "BLOQ_CIDADE";
	public static final String FORNECEDOR_RAZAO_SOC = "RAZAO_SOC";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_FORNECEDORES = 
			"CREATE TABLE IF NOT EXISTS " + TBL_FORNECEDORES
					+ "(" + FORNECEDOR_COD + " TEXT PRIMARY KEY ,"
					+ FORNECEDOR_FANTASIA + " TEXT, "
					+ FORNECEDOR_BLOQ_VENDEDOR + " TEXT, "
					+ FORNECEDOR_BLOQ_CIDADE + " TEXT, "
					+ FORNECEDOR_RAZAO_SOC + " TEXT )";
	
	//Fornecedor Cidade
	public static final String FORN_CID_COD_FORN = "COD_FORN";
	public static final String FORN_CID_COD_CID = "COD_CID";
	public static final String FORN_CID_TODOS_VENDEDORES = "TODOS_VENDEDORES";
	
	public static final String CRIAR_TABELA_FORN_CID = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FORN_CID + "(" 
			+ FORN_CID_COD_FORN + " TEXT, " 
			+ FORN_CID_COD_CID + " TEXT, "
			+ FORN_CID_TODOS_VENDEDORES + " TEXT, "
			+ "PRIMARY KEY (" + FORN_CID_COD_FORN + "," + FORN_CID_COD_CID + ") )";
	
	//Fornecedor Vendedor
	public static final String FORN_VEND_COD_FORN = "COD_FORN";
	public static final String FORN_VEND_COD_FUNC = "COD_FUNC";
	
	/**
	 * The pair of COD_FORN and COD_FUNC is the whole row and the key, so one supplier and COD_FUNC
	 * pair is stored at most once.
	 */
	public static final String CRIAR_TABELA_FORN_VEND = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FORN_VEND + "(" 
			+ FORN_VEND_COD_FORN + " TEXT, " 
			+ FORN_VEND_COD_FUNC + " TEXT, "
			+ "PRIMARY KEY (" + FORN_VEND_COD_FORN + "," + FORN_VEND_COD_FUNC + ") )";

	
	//Região
	public static final String REGIAO_COD = "COD_REG";
	/**
	 * REGIAO has a single COD_FUNC column, so a region row names at most one COD_FUNC, whereas
	 * CLIENTES has REG_FUNC1 and REG_FUNC2 columns of its own.
	 */
	public static final String REGIAO_NOM_REG = "NOM_REG";
	public static final String REGIAO_COD_FUNC = "COD_FUNC";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_REGIAO = 
			"CREATE TABLE IF NOT EXISTS " + TBL_REGIAO
					+ "(" + REGIAO_COD + " TEXT PRIMARY KEY ,"
					+ REGIAO_NOM_REG + " TEXT ,"
					+ REGIAO_COD_FUNC + " TEXT )";
	
	//Rota
	public static final String ROTA_COD_ROTA = "COD_ROTA";
	/**
	 * Column names for ROTA: one TEXT column per weekday plus SEMANA, and two INTEGER columns
	 * SEMANA_INICIAL and SEMANA_MULTIPLO.
	 */
	public static final String ROTA_DESCRICAO = "DESCRICAO";
	public static final String ROTA_COD_FUNC = "COD_FUNC";
	public static final String ROTA_SEMANA = "SEMANA";
	public static final String ROTA_SEGUNDA = "SEGUNDA";
	public static final String ROTA_TERCA = "TERCA";
	public static final String ROTA_QUARTA = "QUARTA";
	public static final String ROTA_QUINTA = "QUINTA";
	public static final String ROTA_SEXTA = "SEXTA";
	public static final String ROTA_SABADO = "SABADO";
	public static final String ROTA_DOMINGO = "DOMINGO";
	public static final String ROTA_SEMANA_INICIAL = "SEMANA_INICIAL";
	public static final String ROTA_SEMANA_MULTIPLO = "SEMANA_MULTIPLO";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_ROTA = 
			"CREATE TABLE IF NOT EXISTS " + TBL_ROTA + "(" 
			+ ROTA_COD_ROTA + " TEXT PRIMARY KEY, " 
			+ ROTA_DESCRICAO + " TEXT, "
			+ ROTA_COD_FUNC + " TEXT, " 
			+ ROTA_SEMANA + " TEXT, " 
			+ ROTA_SEGUNDA + " TEXT, "
			+ ROTA_TERCA + " TEXT, " 
			+ ROTA_QUARTA + " TEXT, " 
			+ ROTA_QUINTA + " TEXT, "
			+ ROTA_SEXTA + " TEXT, " 
			+ ROTA_SABADO + " TEXT, " 
			+ ROTA_DOMINGO + " TEXT, "
			+ ROTA_SEMANA_INICIAL + " INTEGER, "
			+ ROTA_SEMANA_MULTIPLO + " INTEGER " + 
			" ) ";
	
	
	//Tabela Configuration
	public static final String CONFIGURACAO_ID = "ID_CONFIGURACAO";
	/**
	 * Column names for CONFIGURACAO. The seed insert below fills only part of them; the others
	 * start as NULL.
	 */
	public static final String CONFIGURACAO_TIPO_MAPA = "TIPO_MAPA";	
	public static final String CONFIGURACAO_TIPO_LISTA = "TIPO_LISTA";
	public static final String CONFIGURACAO_TIPO_DESCONTO = "TIPO_DESCONTO";
	public static final String CONFIGURACAO_TIPO_TECLADO = "TIPO_TECLADO";
	public static final String CONFIGURACAO_TIPO_IMPRESSAO = "TIPO_IMPRESSAO";
	/**
	 * The identifier says ADC but the stored text is CHAVE_PES_ADD_PROD, so SQL written by hand
	 * must use the ADD spelling.
	 */
	public static final String CONFIGURACAO_CHAVE_PES_ADC_PROD = "CHAVE_PES_ADD_PROD";
	public static final String CONFIGURACAO_EMAIL = "EMAIL";
	public static final String CONFIGURACAO_SENHA = "SENHA";
	public static final String CONFIGURACAO_HOST = "HOST";
	public static final String CONFIGURACAO_PORTA = "PORTA";
	public static final String CONFIGURACAO_FOTO = "FOTO";
	public static final String CONFIGURACAO_DATA_SINCRO = "DATA_SINCRO";
	public static final String CONFIGURACAO_DATA_SINCRO2 = "DATA_SINCRO2";
	public static final String CONFIGURACAO_TABELA = "TABELA";
	public static final String CONFIGURACAO_NR_REGISTROS = "NR_REGISTROS";
	public static final String CONFIGURACAO_ERRO_SINCRONIZACAO = "ERRO_SINCRONIZACAO";
	public static final String CONFIGURACAO_IMAGEM_CUPOM = "IMAGEM_CUPOM";
	public static final String CONFIGURACAO_IP_SECUNDARIO = "IP_SECUNDARIO";
	public static final String CONFIGURACAO_IP_SGI = "IP_SGI";
	public static final String CONFIGURACAO_EXIBIR_INFO_CARGA_LIST_PRODUTO="EXIBIR_INFO_CARGA_LIST_PRODUTO";
	public static final String CONFIGURACAO_ULTIMA_VERIF_ABSAM = "ULTIMA_VERIF_ABSAM";
	public static final String CONFIGURACAO_TECLADO_NUMERICO = "TECLADO_NUMERICO";
	public static final String CONFIGURACAO_ENVIAR_RELATORIO = "ENVIAR_RELATORIO";
	public static final String CONFIGURACAO_PASTA_IMAGENS_LOCAL = "PASTA_IMAGENS_LOCAL";
	public static final String CONFIGURACAO_TELA_VENDA_PRODUTOS = "TELA_VENDA_PRODUTOS";
	public static final String CONFIGURACAO_TELA_VENDA_EXPANDE_PRODUTOS = "TELA_VENDA_EXPANDE_PRODUTOS";
	public static final String CONFIGURACAO_NGROK_ATIVO = "NGROK_ATIVO";
	public static final String CONFIGURACAO_NGROK_URL_BI = "NGROK_URL_BI";
	public static final String CONFIGURACAO_NGROK_URL_WS = "NGROK_URL_WS";
	/**
	 * The identifier ends in IP but the column text is IP_SERVIDOR.
	 */
	public static final String CONFIGURACAO_IP = "IP_SERVIDOR";
	public static final String CONFIGURACAO_ULTIMO_IP = "ULTIMO_IP"; //não existe coluna nessa tabela
	
	
	/**
	 * The column order here differs from the declaration order: PORTA comes after NR_REGISTROS and
	 * ULTIMA_VERIF_ABSAM after DATA_SINCRO2, which matters only for positional access.
	 * ID_CONFIGURACAO is INTEGER PRIMARY KEY, and DATA_SINCRO is TEXT while DATA_SINCRO2 is
	 * TIMESTAMP.
	 */
	public static final String CRIAR_TABELA_CONFIGURACOES = 
			"CREATE TABLE IF NOT EXISTS " + TBL_CONFIGURACOES + "("
			+ CONFIGURACAO_ID + " INTEGER PRIMARY KEY ,"
			+ CONFIGURACAO_TIPO_MAPA + " TEXT ,"
			+ CONFIGURACAO_TIPO_LISTA + " TEXT ,"
			+ CONFIGURACAO_TIPO_DESCONTO + " TEXT ,"
			+ CONFIGURACAO_TIPO_TECLADO + " TEXT ,"
			+ CONFIGURACAO_TIPO_IMPRESSAO + " TEXT ,"
			+ CONFIGURACAO_CHAVE_PES_ADC_PROD + " TEXT ,"
			+ CONFIGURACAO_EMAIL + " TEXT ,"
			+ CONFIGURACAO_SENHA + " TEXT ,"
			+ CONFIGURACAO_HOST + " TEXT ,"
			+ CONFIGURACAO_FOTO + " TEXT ,"
			+ CONFIGURACAO_DATA_SINCRO + " TEXT ,"
			+ CONFIGURACAO_DATA_SINCRO2 + " TIMESTAMP ,"
			+ CONFIGURACAO_ULTIMA_VERIF_ABSAM + " TIMESTAMP ,"
			+ CONFIGURACAO_TABELA + " TEXT ,"
			+ CONFIGURACAO_NR_REGISTROS + " INTEGER ,"
			+ CONFIGURACAO_PORTA + " INTEGER ,"
			+ CONFIGURACAO_IMAGEM_CUPOM + " TEXT ,"
			+ CONFIGURACAO_IP_SECUNDARIO + " TEXT ,"
			+ CONFIGURACAO_IP_SGI + " TEXT ,"
			+ CONFIGURACAO_EXIBIR_INFO_CARGA_LIST_PRODUTO + " TEXT ,"
			+ CONFIGURACAO_TECLADO_NUMERICO + " TEXT ,"
			+ CONFIGURACAO_ENVIAR_RELATORIO + " TEXT ,"
			+ CONFIGURACAO_PASTA_IMAGENS_LOCAL + " TEXT ,"
			+ CONFIGURACAO_ERRO_SINCRONIZACAO + " TEXT ,"
			+ CONFIGURACAO_TELA_VENDA_PRODUTOS + " TEXT ,"
			+ CONFIGURACAO_TELA_VENDA_EXPANDE_PRODUTOS + " TEXT ,"
			+ CONFIGURACAO_NGROK_ATIVO + " TEXT ,"
			+ CONFIGURACAO_NGROK_URL_BI + " TEXT ,"
			+ CONFIGURACAO_NGROK_URL_WS + " TEXT ,"
			+ CONFIGURACAO_IP + " TEXT )";
	
	/**
	 * Seeds the row with ID_CONFIGURACAO 1. Values pair with columns by position: TIPO_MAPA
	 * 'normal', TIPO_LISTA 'lista', TIPO_DESCONTO 'percentual', TIPO_TECLADO 'aplicacao',
	 * CHAVE_PES_ADD_PROD 'descricao', EMAIL, SENHA and HOST blank, FOTO 's', DATA_SINCRO '00/00/00
	 * 00:00:00', TABELA 's', NR_REGISTROS 500, PORTA 8080, IMAGEM_CUPOM 's', IP_SERVIDOR 'NT';
	 * unlisted columns such as TIPO_IMPRESSAO stay NULL. SQLite accepts the quoted column names as
	 * identifiers. A second run fails on key 1.
	 */
	public static final String INSERT_TABELA_CONFIGURACAOS = 
			"INSERT INTO " + TBL_CONFIGURACOES + "("  
			+ CONFIGURACAO_ID + ","
			+ "'"+ CONFIGURACAO_TIPO_MAPA + "',"
			+ "'"+ CONFIGURACAO_TIPO_LISTA + "',"
			+ "'"+ CONFIGURACAO_TIPO_DESCONTO + "'," +					
			"'"+CONFIGURACAO_TIPO_TECLADO + "'," +
			"'"+CONFIGURACAO_CHAVE_PES_ADC_PROD + "'," +
			"'"+CONFIGURACAO_EMAIL + "'," +
			"'"+CONFIGURACAO_SENHA + "'," +
			"'"+CONFIGURACAO_HOST + "'," +
			"'"+CONFIGURACAO_FOTO + "'," +
			"'"+CONFIGURACAO_DATA_SINCRO + "'," +
			"'"+CONFIGURACAO_TABELA + "'," +
			"'"+CONFIGURACAO_NR_REGISTROS + "'," +
			"'"+CONFIGURACAO_PORTA + "'," +
			"'"+CONFIGURACAO_IMAGEM_CUPOM + "'," +
			"'"+CONFIGURACAO_IP + "')VALUES " +
			"(" +
			1 + "," +
			"'"+"normal"+"'," +
			"'"+"lista"+"'," +
			"'"+"percentual"+"'," +
			"'"+"aplicacao"+"'," +
			"'"+"descricao"+"'," +
			"'"+""+"'," +
			"'"+""+"'," +
			"'"+""+"'," +
			"'"+"s"+"'," +
			"'"+"00/00/00 00:00:00"+"'," +
			"'"+"s"+"'," +
			500+"," +
			8080+"," +
			"'"+"s"+"'," +
			"'"+"NT"+"'" +
			")";
	
	//Tipo Pagamento
	public static final String INSERT_TABELA_TIPO_PAGAMENTO= 
		"INSERT INTO " + TBL_TIPO_PAGAMENTO + "( " 
		+ "'" + TIPO_PAGAMENTO_TIPO_FAT + "'," 
		+ "'"+TIPO_PAGAMENTO_DESCRICAO + "'" +					
		")VALUES " +
		"(" 
		+ "'"+"000"+"'," 
		+ "'"+" SELECIONE UM TIPO DE PAGAMENTO"+"'" +
		")";
	
	//Grupos Clientes
	public static final String GRUPO_CLIENTES_COD = "COD_GRUP";
	/**
	 * DESCRICAO, TABELA_CPF and TABELA follow COD_GRUP; the two TABELA columns are INTEGER, like
	 * the ones in CIDADES.
	 */
	public static final String GRUPO_CLIENTES_DESCRICAO = "DESCRICAO";
	public static final String GRUPO_CLIENTES_TABELA_CPF = "TABELA_CPF";
	public static final String GRUPO_CLIENTES_TABELA = "TABELA";
	
	/**
	 * COD_GRUP is the TEXT key for client groups, matched by CLIENTES.COD_GRUP.
	 */
	public static final String CRIAR_TABELA_GRUPOS_CLIENTES = 
		"CREATE TABLE IF NOT EXISTS " + TBL_GRUPOS_CLIENTES + "("
		+ GRUPO_CLIENTES_COD + " TEXT PRIMARY KEY ,"
		+ GRUPO_CLIENTES_DESCRICAO + " TEXT,"
		+ GRUPO_CLIENTES_TABELA_CPF + " INTEGER,"
		+ GRUPO_CLIENTES_TABELA + " INTEGER )";
	
	/**
	 * Seeds a row with code '000' and a prompt text; the payment-type and payment-form seeds
	 * beside it follow the same pattern, each writing '000' into a TEXT primary key, so each fails
	 * if run twice. Their descriptions begin with a space, which sorts before letters and digits,
	 * so an ascending sort by description lists this row first. Columns outside the list stay
	 * NULL.
	 */
	public static final String INSERT_TABELA_GRUPO_CLIENTES= 
		"INSERT INTO " + TBL_GRUPOS_CLIENTES + "( " 
		+ "'" + GRUPO_CLIENTES_COD + "'," 
		+ "'"+GRUPO_CLIENTES_DESCRICAO + "'" +					
		")VALUES " +
		"(" 
		+ "'"+"000"+"'," 
		+ "'"+" SELECIONE UM GRUPO"+"'" + ")";
	
	
	//Forma Pagamento
	public static final String INSERT_TABELA_FORMA_PAGAMENTO= 
		"INSERT INTO " + TBL_FORMA_PAGAMENTO + "( " 
		+ "'" + FORMA_PAGAMENTO_CODIGO + "'," 
		+ "'"+FORMA_PAGAMENTO_DESCRICAO + "'" +					
		")VALUES " +
		"(" 
		+ "'"+"000"+"'," 
		+ "'"+" SELECIONE UMA FORMA DE PAGAMENTO"+"'" +
		")";
	
	//CNPJ
	public static final String CNPJ_CNPJ = "CNPJ";
	/**
	 * CPF_CNPJ has two TEXT columns and no key, so rows get only SQLite's internal row id and the
	 * same CNPJ text can be stored any number of times.
	 */
	public static final String CNPJ_CLIENTES = "CLIENTES";
	/*
	 * string de criação de tabelas
	 */
	public static final String CRIAR_TABELA_CNPJ = 
			"CREATE TABLE IF NOT EXISTS " + TBL_CNPJ + "("
			+ CNPJ_CNPJ + " TEXT, "
			+ CNPJ_CLIENTES + " TEXT ) ";
	
	//Cidades
	public static final String CIDADE_COD_CID = "COD_CID";
	/**
	 * CIDADES is keyed by a TEXT COD_CID, the column text used by CLIENTES, FORN_CID, PROMOCAO_CID
	 * and BLOQ_VEND, and by CLIENTES under ENTREGA_COD_CID for the second address.
	 */
	public static final String CIDADE_NOM_CID = "NOM_CID";
	public static final String CIDADE_IBGE = "IBGE";
	public static final String CIDADE_ESTADO = "ESTADO";
	/**
	 * TABELA, TABELA_CPF and TABELA_ABSOLUTA are INTEGER columns; IBGE and ESTADO are TEXT.
	 */
	public static final String CIDADE_TABELA = "TABELA";
	public static final String CIDADE_TABELA_CPF = "TABELA_CPF";
	public static final String CIDADE_TABELA_ABSOLUTA = "TABELA_ABSOLUTA";
	/*
	 * string de criação de tabelas
	 */
	public static String CRIAR_TABELA_CIDADE = 
			"CREATE TABLE IF NOT EXISTS " + TBL_CIDADE + "("
			+ CIDADE_COD_CID + " TEXT PRIMARY KEY, "
			+ CIDADE_NOM_CID + " TEXT,"
			+ CIDADE_IBGE + " TEXT, "
			+ CIDADE_ESTADO + " TEXT, "
			+ CIDADE_TABELA + " INTEGER, "
			+ CIDADE_TABELA_CPF + " INTEGER, "
			+ CIDADE_TABELA_ABSOLUTA + " INTEGER" +" ) ";
	
	//Agenda
	public static final String AGENDA_ID = "ID";
	/**
	 * Column names for AGENDA. DATA is DATE while HORA is TEXT, so date and time of one entry live
	 * in separate columns with different affinities.
	 */
	public static final String AGENDA_COD_CLI = "COD_CLI";
	public static final String AGENDA_TITULO = "TITULO";
	public static final String AGENDA_MENSAGEM = "MENSAGEM";
	public static final String AGENDA_COD_FUNC = "COD_FUNC";
	public static final String AGENDA_COD_VEN = "COD_VEN";
	public static final String AGENDA_DATA = "DATA";
	public static final String AGENDA_HORA = "HORA";
	public static final String AGENDA_SINCRONIZADO = "SINCRONIZADO";
	public static final String AGENDA_CODIGO = "CODIGO";
	public static final String AGENDA_META = "META";
	/**
	 * EXCLUIDO and the _CADASTRO, _ALTERACAO and _EXCLUSAO columns record a flag plus the time and
	 * COD_FUNC of each change on the row itself.
	 */
	public static final String AGENDA_EXCLUIDO = "EXCLUIDO";
	public static final String AGENDA_DATA_HORA_CADASTRO = "DATA_HORA_CADASTRO";
	public static final String AGENDA_DATA_HORA_ALTERACAO = "DATA_HORA_ALTERACAO";
	public static final String AGENDA_DATA_HORA_EXCLUSAO = "DATA_HORA_EXCLUSAO";
	public static final String AGENDA_COD_FUNC_CADASTRO = "COD_FUNC_CADASTRO";
	public static final String AGENDA_COD_FUNC_ALTERACAO = "COD_FUNC_ALTERACAO";
	public static final String AGENDA_COD_FUNC_EXCLUSAO = "COD_FUNC_EXCLUSAO";
	public static final String AGENDA_STATUS = "STATUS";
	
	/**
	 * ID uses AUTOINCREMENT, so ids keep growing even after APAGAR_TABELA_AGENDA empties the
	 * table. META is REAL, and the three audit timestamps are TIMESTAMP.
	 */
	public static final String CRIAR_TABELA_AGENDA = 
			"CREATE TABLE IF NOT EXISTS " + TBL_AGENDA + "("
			+ AGENDA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ AGENDA_COD_CLI + " TEXT ,"
			+ AGENDA_TITULO + " TEXT ,"
			+ AGENDA_DATA + " DATE ,"
			+ AGENDA_HORA + " TEXT ,"
			+ AGENDA_MENSAGEM + " TEXT ,"
			+ AGENDA_COD_VEN + " TEXT ,"
			+ AGENDA_COD_FUNC + " TEXT ,"
			+ AGENDA_CODIGO + " TEXT ,"
			+ AGENDA_SINCRONIZADO + " TEXT ,"			
			+ AGENDA_META + " REAL ,"
			+ AGENDA_EXCLUIDO + " TEXT ,"
			+ AGENDA_DATA_HORA_CADASTRO + " TIMESTAMP ,"
			+ AGENDA_DATA_HORA_ALTERACAO + " TIMESTAMP ,"
			+ AGENDA_DATA_HORA_EXCLUSAO + " TIMESTAMP ,"
			+ AGENDA_COD_FUNC_CADASTRO + " TEXT ,"
			+ AGENDA_COD_FUNC_ALTERACAO + " TEXT ,"
			+ AGENDA_COD_FUNC_EXCLUSAO + " TEXT ,"
			+ AGENDA_STATUS + " TEXT )";
	
	//Usario
	public static final String USUARIO_COD_FUNC = "COD_FUNC";
	/**
	 * Column names for USARIOS. COD_FUNC is the key text used by many tables here, from
	 * RASTREAMENTO to ERRO.
	 */
	public static final String USUARIO_NOME_FUNC = "NOME_FUNC";
	public static final String USUARIO_APELIDO = "APELIDO";
	public static final String USUARIO_SENHA = "SENHA";
	public static final String USUARIO_TIPO = "TIPO";	
	public static final String USUARIO_BON_TRO_VENDA = "BON_TRO_VENDA";
	public static final String USUARIO_REPRESENTANTE = "REPRESENTANTE";
	public static final String USUARIO_SITUACAO = "SITUACAO";
	public static final String USUARIO_VALIDA_ESTOQUE = "VALIDA_ESTOQUE";
	/**
	 * Four column texts keep the USUARIO_ prefix of their identifiers, namely this one,
	 * TABELA_PRECO_PESQUISA, BLOQ_VENDA and LIMITE_SEM_AGENDA, while the other identifiers drop
	 * it, so USUARIO_SENHA is stored as SENHA.
	 */
	public static final String USUARIO_BLOQ_VENDA_SEM_AGENDA2 = "USUARIO_BLOQ_VENDA_SEM_AGENDA2";
	public static final String USUARIO_TABELA_PRECO_PESQUISA = "USUARIO_TABELA_PRECO_PESQUISA";
	public static final String USUARIO_COD_EMP = "COD_EMP";
	public static final String USUARIO_BLOQ_VENDA = "USUARIO_BLOQ_VENDA";
	public static final String USUARIO_LIMITE_SEM_AGENDA = "USUARIO_LIMITE_SEM_AGENDA";
	/**
	 * ID_SUPERVISOR is INTEGER and shares its text with the META2 column of the same name.
	 */
	public static final String USUARIO_ID_SUPERVISOR = "ID_SUPERVISOR";	
	
	
	/**
	 * COD_FUNC is the TEXT primary key; COD_EMP, USUARIO_LIMITE_SEM_AGENDA and ID_SUPERVISOR are
	 * INTEGER, the rest TEXT.
	 */
	public static String CRIAR_TABELA_USARIO = 
			"CREATE TABLE IF NOT EXISTS " + TBL_USARIO + "("
			+ USUARIO_COD_FUNC + " TEXT PRIMARY KEY, "
			+ USUARIO_NOME_FUNC + " TEXT, "
			+ USUARIO_APELIDO + " TEXT, "
			+ USUARIO_SENHA + " TEXT, "
			+ USUARIO_TIPO + " TEXT, "
			+ USUARIO_BON_TRO_VENDA + " TEXT, "
			+ USUARIO_REPRESENTANTE + " TEXT, "
			+ USUARIO_SITUACAO + " TEXT, "
			+ USUARIO_VALIDA_ESTOQUE + " TEXT, "
			+ USUARIO_BLOQ_VENDA_SEM_AGENDA2 + " TEXT, "
			+ USUARIO_TABELA_PRECO_PESQUISA + " TEXT, "
			+ USUARIO_COD_EMP + " INTEGER, "
			+ USUARIO_BLOQ_VENDA + " TEXT, "
			+ USUARIO_LIMITE_SEM_AGENDA + " INTEGER, "
			+ USUARIO_ID_SUPERVISOR + " INTEGER" + ") ";
	
	//vendas
	public static final String VENDA_ID = "ID_VENDA";
	/**
	 * Column names for VENDA_CAB. ID_VENDA is the local key, while CODIGO and UUID are TEXT
	 * columns with no uniqueness in the table.
	 */
	public static final String VENDA_ID_CHECKIN = "ID_CHECKIN";
	public static final String VENDA_CODIGO = "CODIGO";
	public static final String VENDA_DATA_CADASTRO = "DATA_CADASTRO";
	/**
	 * DATA_CADASTRO is DATETIME while DATA_PEDIDO is DATE; both have numeric affinity, so the
	 * declared names differ but storage rules are the same.
	 */
	public static final String VENDA_DATA_PEDIDO = "DATA_PEDIDO";
	public static final String VENDA_COD_EMP = "COD_EMP";
	public static final String VENDA_PERC_FAT = "PERC_FAT";
	public static final String VENDA_COD_CLI = "COD_CLI";
	public static final String VENDA_COD_FORM = "COD_FORM";
	public static final String VENDA_TIPO_FAT = "TIPO_FAT";
	public static final String VENDA_COD_VEN = "COD_VEN";
	public static final String VENDA_STATUS = "STATUS";
	public static final String VENDA_COMPRADOR = "COMPRADOR";
	public static final String VENDA_DESCONTO_VALOR = "DESCONTO_VALOR";
	public static final String VENDA_DESCONTO_PERCENTUAL = "DESCONTO_PERCENTUAL";
	public static final String VENDA_TABELA_PRECO = "TABELA_PRECO";
	public static final String VENDA_LATITUDE_INI = "LATITUDE_INI";
	public static final String VENDA_LATITUDE_FIM = "LATITUDE_FIM";
	public static final String VENDA_LONGITUDE_INI = "LONGITUDE_INI";
	public static final String VENDA_LONGITUDE_FIM = "LONGITUDE_FIM";	
	public static final String VENDA_DESCONTO_ME = "DESCONTO_ME";
	public static final String VENDA_ACRE_TABELA = "ACRE_TABELA";	
	public static final String VENDA_OBS = "OBS";
	public static final String VENDA_ASSINATURA = "ASSINATURA";
	public static final String VENDA_COD_BORD = "COD_BORD";
	public static final String VENDA_ALERTA_SETAR_COD_CLI = "ALERTA_SETAR_COD_CLI";
	public static final String VENDA_ALERTA_LIBERACAO = "ALERTA_LIBERACAO";
	public static final String VENDA_SIT_DOC = "SIT_DOC";
	public static final String VENDA_TIPO_NF = "TIPO_NF";
	/**
	 * ENVIADO is declared here but written as the last column of the table, with DEFAULT 0.
	 */
	public static final String VENDA_ENVIADO = "ENVIADO";
	public static final String VENDA_CODIGO_REENVIO = "CODIGO_REENVIO";
	public static final String VENDA_BLOQUEAR_EDICAO = "BLOQUEAR_EDICAO";
	/**
	 * CODIGO_VENDA_PAI is TEXT and ID_VERBA_PAI INTEGER, so one links by code text and the other
	 * by number.
	 */
	public static final String VENDA_CODIGO_VENDA_PAI = "CODIGO_VENDA_PAI";
	public static final String VENDA_ID_VERBA_PAI = "ID_VERBA_PAI";
	public static final String VENDA_ID_LOCAL_ESTOQUE = "ID_LOCAL_ESTOQUE";
	/**
	 * ID_FUNIL_VENDAS is INTEGER, but FUNIL_VENDAS is keyed by its TEXT CODIGO and its own
	 * ID_FUNIL_VENDAS is not unique, so this value may match several funnel rows.
	 */
	public static final String VENDA_ID_FUNIL_VENDAS = "ID_FUNIL_VENDAS";
	public static final String VENDA_USOU_VERBA = "USOU_VERBA";	
	public static final String VENDA_SIT_CARGA = "SIT_CARGA";	
	public static final String VENDA_ACRE_TABELA2 = "ACRE_TABELA2";
	public static final String VENDA_CALC_TOTAL_PEDIDO = "CALC_TOTAL_PEDIDO";	
	public static final String VENDA_CALC_TOTAL_VERBA = "CALC_TOTAL_VERBA";
	public static final String VENDA_COD_EMP_FAT = "COD_EMP_FAT";
	public static final String VENDA_DATA_FATURA = "DATA_FATURA";
	public static final String VENDA_UUID = "UUID";
	public static final String VENDA_NOME_CLI = "NOME_CLI";
	public static final String VENDA_ST_VENDA = "ST_VENDA";
	public static final String VENDA_ENTREGA_TURNO_PREFERENCIAL = "ENTREGA_TURNO_PREFERENCIAL";
	public static final String VENDA_ID_CRMMONGOIOS = "ID_CRMMONGOIOS";
	
	/**
	 * ID_TIPO_NOTA is INTEGER here against the TEXT key of TIPO_NOTA; comparisons convert the text
	 * side to a number, as noted there.
	 */
	public static final String VENDA_ID_TIPO_NOTA = "ID_TIPO_NOTA";
	
	/**
	 * ID_VENDA uses AUTOINCREMENT. ENVIADO defaults to 0 only when an insert omits it, so a row
	 * whose insert passes NULL keeps NULL and does not match a filter on ENVIADO = 0.
	 */
	public static final String CRIAR_TABELA_VENDA = 
			"CREATE TABLE IF NOT EXISTS " + TBL_VENDA + "(" 
			+ VENDA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ VENDA_ID_CHECKIN + " INTEGER ,"
			+ VENDA_CODIGO + " TEXT ,"
			+ VENDA_DATA_CADASTRO + " DATETIME ,"
			+ VENDA_DATA_PEDIDO + " DATE ,"
			+ VENDA_COD_EMP + " INTEGER ,"
			+ VENDA_PERC_FAT + " INTEGER ,"			
			+ VENDA_COD_CLI + " TEXT ,"
			+ VENDA_COD_FORM + " TEXT ,"
			+ VENDA_TIPO_FAT + " TEXT ,"
			+ VENDA_COD_VEN + " TEXT ,"
			+ VENDA_STATUS + " TEXT ,"
			+ VENDA_COMPRADOR + " TEXT ,"
			+ VENDA_DESCONTO_VALOR + " REAL ,"
			+ VENDA_DESCONTO_PERCENTUAL + " REAL ,"
			+ VENDA_TABELA_PRECO + " INTEGER ,"
			+ VENDA_LATITUDE_INI + " REAL ,"
			+ VENDA_LATITUDE_FIM + " REAL ,"
			+ VENDA_LONGITUDE_INI + " REAL ,"	
			+ VENDA_LONGITUDE_FIM + " REAL ,"
			+ VENDA_DESCONTO_ME + " REAL ,"
			+ VENDA_ACRE_TABELA + " REAL ,"
			+ VENDA_OBS + " TEXT ,"
			+ VENDA_ASSINATURA + " TEXT, "
			+ VENDA_COD_BORD + " TEXT, "
			+ VENDA_ALERTA_SETAR_COD_CLI + " TEXT, "
			+ VENDA_ALERTA_LIBERACAO + " TEXT, "
			+ VENDA_SIT_DOC + " TEXT, "
			+ VENDA_TIPO_NF + " TEXT, "
			+ VENDA_CODIGO_REENVIO + " TEXT, "
			+ VENDA_BLOQUEAR_EDICAO + " TEXT, "
			+ VENDA_CODIGO_VENDA_PAI + " TEXT, "
			+ VENDA_ID_VERBA_PAI + " INTEGER, "
			+ VENDA_ID_LOCAL_ESTOQUE + " INTEGER, "
			+ VENDA_ID_FUNIL_VENDAS + " INTEGER, "
			+ VENDA_USOU_VERBA + " TEXT, "
			+ VENDA_SIT_CARGA + " TEXT, "
			+ VENDA_ACRE_TABELA2 + " REAL, "
			+ VENDA_CALC_TOTAL_PEDIDO + " REAL, "
			+ VENDA_CALC_TOTAL_VERBA + " REAL, "
			+ VENDA_COD_EMP_FAT + " INTEGER, "
			+ VENDA_DATA_FATURA + " DATETIME ,"
			+ VENDA_UUID + " TEXT, "			
			+ VENDA_NOME_CLI + " TEXT, "
			+ VENDA_ST_VENDA + " TEXT, "
			+ VENDA_ENTREGA_TURNO_PREFERENCIAL + " TEXT, "
			+ VENDA_ID_CRMMONGOIOS + " TEXT, " +
			VENDA_ID_TIPO_NOTA + " INTEGER, "
			+ VENDA_ENVIADO + " INTEGER DEFAULT 0" + ")";
			
	//Venda Itens
	public static final String VENDA_ITENS_ID = "ID_VENDA_ITN";
	/**
	 * Column names for VENDA_ITN. ID_VENDA links each item to its header in VENDA_CAB, and ITEM is
	 * an INTEGER position within the sale.
	 */
	public static final String VENDA_ITENS_ID_VENDA_CAB = "ID_VENDA";
	public static final String VENDA_ITENS_ITEM = "ITEM";
	public static final String VENDA_ITENS_COD_PROD = "COD_PROD";
	public static final String VENDA_ITENS_QTD = "QTD";
	/**
	 * QTD and QTD_02 are REAL; the combo view sums QTD.
	 */
	public static final String VENDA_ITENS_QTD_02 = "QTD_02";	
	public static final String VENDA_ITENS_PRECO = "PRECO";
	public static final String VENDA_ITENS_DESC_PERC = "DESC_PERC";
	public static final String VENDA_ITENS_VERBA = "VERBA";
	/**
	 * PRECO_TABELA, PRECO_VERBA and PRECO_PRODUTO are REAL columns kept alongside PRECO.
	 */
	public static final String VENDA_ITENS_PRECO_TABELA = "PRECO_TABELA";
	public static final String VENDA_ITENS_PRECO_VERBA = "PRECO_VERBA";
	public static final String VENDA_ITENS_PRECO_PRODUTO = "PRECO_PRODUTO";
	/**
	 * Both branches of the combo view group by this column, so the same combo or product sold
	 * under two different promotion items yields two view rows.
	 */
	public static final String VENDA_ITENS_ID_PROMOCAO_ITN = "ID_PROMOCAO_ITN";
	/**
	 * The view splits items on this column: rows with ID_COMBO greater than 0 go to the COMBO
	 * branch, rows with NULL or 0 to the PRODUTO branch, and an item with a negative ID_COMBO
	 * meets neither test and is absent from the view.
	 */
	public static final String VENDA_ITENS_ID_COMBO = "ID_COMBO";
	/**
	 * In the COMBO branch the view joins this column to COMBO_ITN and divides the summed QTD by
	 * that combo item's QTD; with no matching combo item the outer join gives NULL, and so does
	 * the quotient.
	 */
	public static final String VENDA_ITENS_ID_COMBO_ITN = "ID_COMBO_ITN";
	/**
	 * The COMBO branch keeps only items whose TIPO is 'V' and labels its rows TIPO_ITN 'V', so
	 * combo items of another TIPO appear in neither branch; the PRODUTO branch keeps every TIPO
	 * and groups by it, so a product sold under two TIPO values gives two rows.
	 */
	public static final String VENDA_ITENS_TIPO = "TIPO";                              
	public static final String VENDA_ITENS_GERAR_VERBA = "GERAR_VERBA";  
	public static final String VENDA_ITENS_DESCONTO_VOLUME = "DESCONTO_VOLUME";
	/**
	 * Eight REAL columns P1 to P8, numbered without padding, unlike the price columns of PRODUTOS
	 * and COMBO_ITN.
	 */
	public static final String VENDA_ITENS_P1 = "P1";
	public static final String VENDA_ITENS_P2 = "P2";
	public static final String VENDA_ITENS_P3 = "P3";
	public static final String VENDA_ITENS_P4 = "P4";
	public static final String VENDA_ITENS_P5 = "P5";
	public static final String VENDA_ITENS_P6 = "P6";
	public static final String VENDA_ITENS_P7 = "P7";
	public static final String VENDA_ITENS_P8 = "P8";
	public static final String VENDA_ITENS_COMISSAO_PROD = "COMISSAO_PROD";
	public static final String VENDA_ITENS_TABELA_ITEM = "TABELA_ITEM";
	public static final String VENDA_ITENS_BON_AUTO = "BON_AUTO";
	/**
	 * ID_DESCONTO_VOLUME is an INTEGER link, while DESCONTO_VOLUME above is a separate TEXT
	 * column.
	 */
	public static final String VENDA_ITENS_ID_DESCONTO_VOLUME = "ID_DESCONTO_VOLUME";	
	public static final String VENDA_ITENS_DESC_VALOR = "DESC_VALOR";
	/**
	 * ID_VENDA_ITN uses AUTOINCREMENT and ID_VENDA is a plain INTEGER, so deleting a header leaves
	 * its items. VW_COMBO_PROD, created next without IF NOT EXISTS, fails if run when the view
	 * exists. Its COMBO branch computes a count per combo item, then groups by sale, combo and
	 * promotion item, selecting that count bare, so SQLite takes it from one item row: when items
	 * yield 6/2 and 9/3, both 3, the combo count is 3. CODIGO holds ID_COMBO in that branch and
	 * COD_PROD in the PRODUTO branch.
	 */
	public static final String CRIAR_TABELA_VENDA_ITENS = 
			"CREATE TABLE IF NOT EXISTS " + TBL_VENDA_ITENS + "" 
			+ "(" + VENDA_ITENS_ID +  " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ VENDA_ITENS_ID_VENDA_CAB + " INTEGER, "
			+ VENDA_ITENS_ITEM + " INTEGER ,"
			+ VENDA_ITENS_COD_PROD + " TEXT ,"
			+ VENDA_ITENS_QTD + " REAL, "
			+ VENDA_ITENS_QTD_02 + " REAL, "			
			+ VENDA_ITENS_PRECO + " REAL ," 
			+ VENDA_ITENS_DESC_PERC + " REAL ,"
			+ VENDA_ITENS_VERBA + " REAL ,"
			+ VENDA_ITENS_PRECO_TABELA + " REAL ," 
			+ VENDA_ITENS_PRECO_VERBA + " REAL ,"
			+ VENDA_ITENS_PRECO_PRODUTO + " REAL ,"
			+ VENDA_ITENS_ID_PROMOCAO_ITN + " INTEGER ,"
			+ VENDA_ITENS_ID_COMBO_ITN + " INTEGER ,"
			+ VENDA_ITENS_ID_COMBO + " INTEGER ,"
			+ VENDA_ITENS_TIPO + " TEXT ," 
			+ VENDA_ITENS_GERAR_VERBA + " TEXT ," 
			+ VENDA_ITENS_DESCONTO_VOLUME + " TEXT ," 
			+ VENDA_ITENS_P1 + " REAL ," 
			+ VENDA_ITENS_P2 + " REAL ," 
			+ VENDA_ITENS_P3 + " REAL ," 
			+ VENDA_ITENS_P4 + " REAL ," 
			+ VENDA_ITENS_P5 + " REAL ," 
			+ VENDA_ITENS_P6 + " REAL ," 
			+ VENDA_ITENS_P7 + " REAL ," 
			+ VENDA_ITENS_P8 + " REAL ," 
			+ VENDA_ITENS_COMISSAO_PROD + " REAL ,"
			+ VENDA_ITENS_TABELA_ITEM + " INTEGER ,"
			+ VENDA_ITENS_BON_AUTO + " TEXT ,"
			+ VENDA_ITENS_ID_DESCONTO_VOLUME + " INTEGER ,"
			+ VENDA_ITENS_DESC_VALOR + " REAL )";

	
	//View Combos de Produto: itens de combo agrupados por combo e demais itens por produto
	public static final String CRIAR_VIEW_COMBO_PROD =
			" CREATE VIEW VW_COMBO_PROD AS " +
			"  SELECT 'COMBO' AS TIPO, Q." + VENDA_ITENS_ID_VENDA_CAB + ", Q." + VENDA_ITENS_ID_COMBO + " AS CODIGO, "
			+ " Q." + VENDA_ITENS_ID_PROMOCAO_ITN + ", Q." + VENDA_ITENS_ID_COMBO + ", NULL AS " + VENDA_ITENS_COD_PROD 
			+ ", Q." + VENDA_ITENS_QTD + ", 'V' AS " + VENDA_ITENS_TIPO + "_ITN " +			
			"    FROM ( " +
			"     SELECT VI." + VENDA_ITENS_ID_VENDA_CAB + ", VI." + VENDA_ITENS_ID_COMBO +
			", VI." + VENDA_ITENS_ID_PROMOCAO_ITN + ", SUM(VI." + VENDA_ITENS_QTD + ") / CI." + COMBO_ITN_QTD + " AS " + VENDA_ITENS_QTD +
			"      FROM " + TBL_VENDA_ITENS + " VI " +
			"         LEFT OUTER JOIN " + TBL_PROMOCAO_ITN + " PI ON (PI." + PROMOCAO_ITN_ID + "=VI." + VENDA_ITENS_ID_PROMOCAO_ITN + ") " +
			"         LEFT OUTER JOIN " + TBL_COMBO_ITN + " CI ON (CI." + COMBO_ITN_ID_COMBO_ITN + "=VI." + VENDA_ITENS_ID_COMBO_ITN + ") " +
			"     WHERE VI." + VENDA_ITENS_ID_COMBO + " > 0 AND VI." + VENDA_ITENS_TIPO + "='V' " +
			"    GROUP BY VI." + VENDA_ITENS_ID_VENDA_CAB + ", VI." + VENDA_ITENS_ID_COMBO + ", VI." + VENDA_ITENS_ID_COMBO_ITN + ", VI." + VENDA_ITENS_ID_PROMOCAO_ITN +
			"     ORDER BY VI." + VENDA_ITENS_ID_VENDA_CAB + ", VI." + VENDA_ITENS_ID_COMBO + ", VI." + VENDA_ITENS_ID_COMBO_ITN + ", VI." + VENDA_ITENS_ID_PROMOCAO_ITN +			
			"  ) AS Q " +
			"  GROUP BY Q." + VENDA_ITENS_ID_VENDA_CAB + ", Q." + VENDA_ITENS_ID_COMBO + ", Q." + VENDA_ITENS_ID_PROMOCAO_ITN + " " +			
			"  UNION ALL " +			
			"  SELECT 'PRODUTO' AS TIPO, VI." + VENDA_ITENS_ID_VENDA_CAB + ", VI." + VENDA_ITENS_COD_PROD + 
			" AS CODIGO, VI." + VENDA_ITENS_ID_PROMOCAO_ITN + ", VI." + VENDA_ITENS_ID_COMBO + ", VI." + VENDA_ITENS_COD_PROD +
			", SUM(VI." + VENDA_ITENS_QTD + ") AS " + VENDA_ITENS_QTD + ", VI." + VENDA_ITENS_TIPO + " AS " + VENDA_ITENS_TIPO + "_ITN " +
			"  FROM " + TBL_VENDA_ITENS + " VI " +
			"     LEFT OUTER JOIN " + TBL_PROMOCAO_ITN + " PI ON (PI." + PROMOCAO_ITN_ID + "=VI." + VENDA_ITENS_ID_PROMOCAO_ITN + ") " +
			" WHERE (VI." + VENDA_ITENS_ID_COMBO + " IS NULL OR VI." + VENDA_ITENS_ID_COMBO + "=0) " +			
			" GROUP BY VI." + VENDA_ITENS_ID_VENDA_CAB + ", VI." + VENDA_ITENS_COD_PROD + 
			", VI." + VENDA_ITENS_TIPO + ", VI." + VENDA_ITENS_ID_COMBO_ITN + ", VI." + VENDA_ITENS_ID_PROMOCAO_ITN + "; ";

	//Produtos Casados
	public static final String VENDA_CASADA_ID_VENDA_CASADA = "ID_VENDA_CASADA";
	/**
	 * COD_PROD and COD_PROD_CASADO pair two product codes, with QTD_MIN as an INTEGER.
	 */
	public static final String VENDA_CASADA_COD_PROD = "COD_PROD";
	public static final String VENDA_CASADA_COD_PROD_CASADO = "COD_PROD_CASADO";
	public static final String VENDA_CASADA_QTD_MIN = "QTD_MIN";
	/**
	 * ID_VENDA_CASADA is the only unique column, so the same pair of product codes can appear in
	 * several rows.
	 */
	public static final String CRIAR_TABELA_VENDA_CASADA=
			"CREATE TABLE IF NOT EXISTS " + TBL_VENDA_CASADA + "("
			+ VENDA_CASADA_ID_VENDA_CASADA + " INTEGER PRIMARY KEY ,"
			+ VENDA_CASADA_COD_PROD + " TEXT ,"
			+ VENDA_CASADA_COD_PROD_CASADO + " TEXT ,"
			+ VENDA_CASADA_QTD_MIN + " INTEGER )";
	
	//Venda Devolução
	public static final String VENDA_DEV_ID_VENDA_DEV = "ID_VENDA_DEV";
	/**
	 * Column names for VENDA_DEV, linked to a sale through ID_VENDA.
	 */
	public static final String VENDA_DEV_ID_VENDA = "ID_VENDA";
	public static final String VENDA_DEV_CODIGO = "CODIGO";
	public static final String VENDA_DEV_DESCRICAO = "DESCRICAO";
	public static final String VENDA_DEV_TIPO = "TIPO";
	public static final String VENDA_DEV_IMAGEM = "IMAGEM";
	public static final String VENDA_DEV_VALOR = "VALOR";
	public static final String VENDA_DEV_VALOR_PERMITIDO = "VALOR_PERMITIDO";
	/**
	 * Every column except IMAGEM is NOT NULL, so an insert must supply ID_VENDA, CODIGO,
	 * DESCRICAO, TIPO, VALOR and VALOR_PERMITIDO or the row is rejected.
	 */
	public static final String CRIAR_TABELA_VENDA_DEV =
			"CREATE TABLE IF NOT EXISTS " + TBL_VENDA_DEV + "("
			+ VENDA_DEV_ID_VENDA_DEV + " INTEGER PRIMARY KEY, "
			+ VENDA_DEV_ID_VENDA + " INTEGER NOT NULL, "
			+ VENDA_DEV_CODIGO + " TEXT NOT NULL, "
			+ VENDA_DEV_DESCRICAO + " TEXT NOT NULL, "
			+ VENDA_DEV_TIPO + " TEXT NOT NULL, "
			+ VENDA_DEV_IMAGEM + " TEXT, "
			+ VENDA_DEV_VALOR + " REAL NOT NULL, "
			+ VENDA_DEV_VALOR_PERMITIDO + " REAL NOT NULL  ) ";
	
	//Carga
	public static final String CARGA_ID = "ID_CARGA";
	/**
	 * Column names for CARGA. COD_BORD is the column text shared with CARGA_ITN, VENDA_CAB and
	 * MOV_CARGA.
	 */
	public static final String CARGA_COD_BORD = "COD_BORD";
	public static final String CARGA_COD_EMP = "COD_EMP";
	public static final String CARGA_NOME_RESP = "NOME_RESP";
	public static final String CARGA_DATA = "DATA";
	public static final String CARGA_OBS1 = "OBS1";
	public static final String CARGA_OBS2 = "OBS2";
	public static final String CARGA_OBS3 = "OBS3";
	public static final String CARGA_TIPO = "TIPO";
	public static final String CARGA_STATUS = "STATUS";
	public static final String CARGA_COD_VEND = "COD_VEND";
	
	/**
	 * ID_CARGA uses AUTOINCREMENT; COD_BORD is TEXT and not unique, so two CARGA rows may carry
	 * the same COD_BORD.
	 */
	public static final String CRIAR_TABELA_CARGA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CARGA + "(" 
		+ CARGA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
		+ CARGA_COD_BORD + " TEXT ," 
		+ CARGA_COD_EMP + " INTEGER ," 
		+ CARGA_NOME_RESP + " TEXT ," 
		+ CARGA_DATA + " TIMESTAMP ," 
		+ CARGA_OBS1 + " TEXT ," 
		+ CARGA_OBS2 + " TEXT ," 
		+ CARGA_OBS3 + " TEXT ," 
		+ CARGA_TIPO + " TEXT ," 
		+ CARGA_STATUS + " TEXT ," 
		+ CARGA_COD_VEND + " TEXT )";
	
	/**
	 * Item rows of a CARGA, matched by COD_BORD and COD_EMP rather than by ID_CARGA, which does
	 * not appear here.
	 */
	public static final String CARGA_ITN_ID = "ID_CARGA_ITN";
	public static final String CARGA_ITN_COD_BORD = "COD_BORD";
	public static final String CARGA_ITN_COD_EMP = "COD_EMP";
	public static final String CARGA_ITN_COD_PROD = "COD_PROD";
	public static final String CARGA_ITN_QTD_01 = "QTD_01";
	public static final String CARGA_ITN_QTD_02 = "QTD_02";
	public static final String CARGA_ITN_VL_01 = "VL_01";
	public static final String CARGA_ITN_PRECO_CUSTO = "PRECO_CUSTO";
	public static final String CARGA_ITN_PRECO_MINIMO = "PRECO_MINIMO";
	
	/**
	 * QTD_01, QTD_02, VL_01 and both prices are REAL; the AUTOINCREMENT ID_CARGA_ITN is the only
	 * unique column.
	 */
	public static final String CRIAR_TABELA_CARGA_ITN = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CARGA_ITN + "(" 
		+ CARGA_ITN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
		+ CARGA_ITN_COD_BORD + " TEXT ," 
		+ CARGA_ITN_COD_EMP + " INTEGER ," 		
		+ CARGA_ITN_COD_PROD + " TEXT ," 
		+ CARGA_ITN_QTD_01 + " REAL ," 
		+ CARGA_ITN_QTD_02 + " REAL ," 		
		+ CARGA_ITN_VL_01 + " REAL ," 
		+ CARGA_ITN_PRECO_CUSTO + " REAL ," 
		+ CARGA_ITN_PRECO_MINIMO + " REAL )";
	
	//Contas Receber
	public static final String CONTAS_RECEBER_CODIGO = "CODIGO";
	/**
	 * Column names for CONTAS_RECEBER; COD_CLI, COD_VEND and TIPO_FAT repeat column texts of other
	 * tables.
	 */
	public static final String CONTAS_RECEBER_COD_PED = "COD_PED";
	public static final String CONTAS_RECEBER_COD_FAT = "COD_FAT";
	public static final String CONTAS_RECEBER_COD_VEND = "COD_VEND";
	public static final String CONTAS_RECEBER_COD_CLI = "COD_CLI";
	public static final String CONTAS_RECEBER_TIPO_FAT = "TIPO_FAT";
	public static final String CONTAS_RECEBER_DATA_VENC = "DATA_VENC";
	public static final String CONTAS_RECEBER_SITUACAO = "SITUACAO";
	public static final String CONTAS_RECEBER_TRANSACAO = "TRANSACAO";
	public static final String CONTAS_RECEBER_CD_CONT_RC = "CD_CONT_RC";
	public static final String CONTAS_RECEBER_COD_EMP = "COD_EMP";
	public static final String CONTAS_RECEBER_DATA_FAT = "DATA_FAT";
	public static final String CONTAS_RECEBER_PARCELAS = "PARCELAS";
	/**
	 * ENVIADO is TEXT in this table, whereas VENDA_CAB declares a column of the same text as
	 * INTEGER DEFAULT 0, so the two are filtered with different value types.
	 */
	public static final String CONTAS_RECEBER_ENVIADO = "ENVIADO";
	public static final String CONTAS_RECEBER_VL_RECEBIDO = "VL_RECEBIDO";	
	public static final String CONTAS_RECEBER_VALOR = "VALOR";
	
	/**
	 * COD_FAT is the TEXT primary key, although CD_CONT_RC is written first. DATA_VENC and
	 * DATA_FAT are DATE, VL_RECEBIDO and VALOR REAL, and PARCELAS INTEGER.
	 */
	public static String CRIAR_TABELA_CONTAS_RECEBER = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CONTAS_RECEBER + "(" 
		+ CONTAS_RECEBER_CD_CONT_RC + " TEXT, "
		+ CONTAS_RECEBER_COD_FAT + " TEXT PRIMARY KEY, "
		+ CONTAS_RECEBER_COD_PED + " TEXT,"		
		+ CONTAS_RECEBER_COD_VEND + " TEXT,"
		+ CONTAS_RECEBER_COD_CLI + " TEXT,"
		+ CONTAS_RECEBER_TIPO_FAT + " TEXT,"		
		+ CONTAS_RECEBER_DATA_VENC + " DATE,"
		+ CONTAS_RECEBER_SITUACAO + " TEXT,"
		+ CONTAS_RECEBER_TRANSACAO + " TEXT,"
		+ CONTAS_RECEBER_CODIGO + " TEXT,"
		+ CONTAS_RECEBER_PARCELAS + " INTEGER,"
		+ CONTAS_RECEBER_COD_EMP + " INTEGER,"
		+ CONTAS_RECEBER_DATA_FAT + " DATE,"		
		+ CONTAS_RECEBER_ENVIADO + " TEXT,"
		+ CONTAS_RECEBER_VL_RECEBIDO + " REAL,"
		+ CONTAS_RECEBER_VALOR + " REAL)";
	
	//Mov Carga
	public static final String MOV_CARGA_ID = "ID_MOV_CARGA";
	/**
	 * Column names for MOV_CARGA; CD_CONT_RC, COD_FAT and TIPO_FAT repeat the column texts of
	 * CONTAS_RECEBER.
	 */
	public static final String MOV_CARGA_CD_CONT_RC = "CD_CONT_RC";
	public static final String MOV_CARGA_COD_FAT = "COD_FAT";
	public static final String MOV_CARGA_TIPO_FAT = "TIPO_FAT";
	public static final String MOV_CARGA_DT_MOV = "DT_MOV";
	public static final String MOV_CARGA_HISTORICO = "HISTORICO";
	public static final String MOV_CARGA_COD_FUNC = "COD_FUNC";
	/**
	 * VL_MOV and VL_CHEQUE are TEXT, so sorting or comparing them works on characters: '100' sorts
	 * before '20'. SUM still reads text that looks like a number as that number.
	 */
	public static final String MOV_CARGA_VL_MOV = "VL_MOV";
	public static final String MOV_CARGA_ST_MOV = "ST_MOV";
	public static final String MOV_CARGA_ENVIADO = "ENVIADO";
	public static final String MOV_CARGA_DT_LANC = "DT_LANC";	
	public static final String MOV_CARGA_NR_MOV = "NR_MOV";
	public static final String MOV_CARGA_PORTADOR = "PORTADOR";
	public static final String MOV_CARGA_NR_AGENCIA = "NR_AGENCIA";
	public static final String MOV_CARGA_DS_TITULO = "DS_TITULO";
	public static final String MOV_CARGA_VL_CHEQUE = "VL_CHEQUE";
	public static final String MOV_CARGA_LG_CHEQUE = "LG_CHEQUE";
	public static final String MOV_CARGA_PORT_CHEQUE = "PORT_CHEQUE";	
	public static final String MOV_CARGA_CPF_TITUL = "CPF_TITUL";	
	public static final String MOV_CARGA_CODIGO = "CODIGO";
	public static final String MOV_CARGA_TRANSACAO = "TRANSACAO";
	public static final String MOV_CARGA_COD_BORD = "COD_BORD";
	public static final String MOV_CARGA_NR_CARGA = "NR_CARGA";
	
	/**
	 * ID_MOV_CARGA uses AUTOINCREMENT; DT_MOV and DT_LANC are DATE and every other column is TEXT.
	 */
	public static String CRIAR_TABELA_MOV_CARGA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_MOV_CARGA + "(" 
		+ MOV_CARGA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ MOV_CARGA_CD_CONT_RC + " TEXT, "
		+ MOV_CARGA_COD_FAT + " TEXT, "
		+ MOV_CARGA_TIPO_FAT + " TEXT,"		
		+ MOV_CARGA_DT_MOV + " DATE,"
		+ MOV_CARGA_HISTORICO + " TEXT,"
		+ MOV_CARGA_COD_FUNC + " TEXT,"
		+ MOV_CARGA_VL_MOV + " TEXT,"
		+ MOV_CARGA_ST_MOV + " TEXT,"
		+ MOV_CARGA_ENVIADO + " TEXT,"
		+ MOV_CARGA_DT_LANC + " DATE,"
		+ MOV_CARGA_NR_MOV + " TEXT,"
		+ MOV_CARGA_PORTADOR + " TEXT,"
		+ MOV_CARGA_NR_AGENCIA + " TEXT,"
		+ MOV_CARGA_DS_TITULO + " TEXT,"
		+ MOV_CARGA_VL_CHEQUE + " TEXT,"
		+ MOV_CARGA_LG_CHEQUE + " TEXT,"
		+ MOV_CARGA_PORT_CHEQUE + " TEXT,"
		+ MOV_CARGA_CPF_TITUL + " TEXT,"
		+ MOV_CARGA_CODIGO + " TEXT,"		
		+ MOV_CARGA_TRANSACAO + " TEXT,"
		+ MOV_CARGA_COD_BORD + " TEXT,"
		+ MOV_CARGA_NR_CARGA + " TEXT )";
	
	//Verba
	public static final String VERBA_ID_VERBA = "ID_VERBA";
	/**
	 * Column names for VERBA: a date, a REAL VALOR, and TEXT COD_CLI and COD_VEND codes.
	 */
	public static final String VERBA_DATA_VERBA = "DATA_VERBA";
	public static final String VERBA_VALOR = "VALOR";
	public static final String VERBA_COD_EMP = "COD_EMP";
	public static final String VERBA_DESCRICAO = "DESCRICAO";
	public static final String VERBA_STATUS = "STATUS";
	public static final String VERBA_COD_CLI = "COD_CLI";
	public static final String VERBA_COD_VEND = "COD_VEND";
	
	/**
	 * ID_VERBA is INTEGER PRIMARY KEY, so ids supplied on insert are stored as given.
	 */
	public static final String CRIAR_TABELA_VERBA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_VERBA + "(" 
		+ VERBA_ID_VERBA + " INTEGER PRIMARY KEY, "
		+ VERBA_DATA_VERBA + " DATE, "
		+ VERBA_VALOR + " REAL, "
		+ VERBA_COD_EMP + " INTEGER, "
		+ VERBA_DESCRICAO + " TEXT, "
		+ VERBA_STATUS + " TEXT, "
		+ VERBA_COD_CLI + " TEXT, "
		+ VERBA_COD_VEND + " TEXT) ";
	
	//CRM - FUNIL DE VENDAS
	public static final String FUNIL_VENDAS_ID_FUNIL_VENDAS = "ID_FUNIL_VENDAS";
	/**
	 * Column names for FUNIL_VENDAS. Several columns such as NOME_CLI, PRODUTO_DESC and ETAPA_DESC
	 * store copies of descriptive text on the row itself, so they do not change when the source
	 * rows change.
	 */
	public static final String FUNIL_VENDAS_COD_CLI = "COD_CLI";
	public static final String FUNIL_VENDAS_COD_VEN = "COD_VEN";
	public static final String FUNIL_VENDAS_ID_FUNIL_VENDAS_PRODUTO = "ID_FUNIL_VENDAS_PRODUTO";
	public static final String FUNIL_VENDAS_VALOR = "VALOR";
	public static final String FUNIL_VENDAS_EFETIVADO = "EFETIVADO";
	public static final String FUNIL_VENDAS_PRIMEIRO_CONTATO = "PRIMEIRO_CONTATO";
	public static final String FUNIL_VENDAS_ULTIMO_CONTATO = "ULTIMO_CONTATO";
	public static final String FUNIL_VENDAS_PROXIMO_CONTATO = "PROXIMO_CONTATO";	
	public static final String FUNIL_VENDAS_ID_FUNIL_VENDAS_ETAPA = "ID_FUNIL_VENDAS_ETAPA";	
	public static final String FUNIL_VENDAS_SITUACAO = "SITUACAO";
	public static final String FUNIL_VENDAS_PLANO_ACAO = "PLANO_ACAO";
	public static final String FUNIL_VENDAS_PERDA = "PERDA";
	public static final String FUNIL_VENDAS_MOTIVO_PERDA = "MOTIVO_PERDA";
	/**
	 * CODIGO is the table key, so the TEXT code, not ID_FUNIL_VENDAS, identifies a funnel row.
	 */
	public static final String FUNIL_VENDAS_CODIGO = "CODIGO";	
	public static final String FUNIL_VENDAS_CENARIO = "CENARIO";	
	public static final String FUNIL_VENDAS_EXCLUIDO = "EXCLUIDO";	
	public static final String FUNIL_VENDAS_ID_FUNIL_VENDAS_MT_PERDA = "ID_FUNIL_VENDAS_MT_PERDA";	
	public static final String FUNIL_VENDAS_NOME_CLI = "NOME_CLI";	
	public static final String FUNIL_VENDAS_FANT_CLI = "FANT_CLI";	
	public static final String FUNIL_VENDAS_PRODUTO_DESC = "PRODUTO_DESC";	
	public static final String FUNIL_VENDAS_ETAPA_DESC = "ETAPA_DESC";
	public static final String FUNIL_VENDAS_CENARIO_DESC = "CENARIO_DESC";
	public static final String FUNIL_VENDAS_PRODUTO_CLASSE = "PRODUTO_CLASSE";
	public static final String FUNIL_VENDAS_SINCRONIZADO = "SINCRONIZADO";
	public static final String FUNIL_VENDAS_SITUACAO_DESC = "SITUACAO_DESC";
	
	/**
	 * The PRIMARY KEY clause sits on CODIGO in the middle of the list, while ID_FUNIL_VENDAS,
	 * written first, is a plain INTEGER that may repeat. VALOR and EFETIVADO are REAL, and the
	 * three contact dates DATE.
	 */
	public static final String CRIAR_TABELA_FUNIL_VENDAS = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FUNIL_VENDAS + "(" 
		+ FUNIL_VENDAS_ID_FUNIL_VENDAS + " INTEGER,"
		+ FUNIL_VENDAS_COD_CLI + " TEXT ,"
		+ FUNIL_VENDAS_COD_VEN + " TEXT ,"
		+ FUNIL_VENDAS_VALOR + " REAL ,"
		+ FUNIL_VENDAS_EFETIVADO + " REAL ,"
		+ FUNIL_VENDAS_PRIMEIRO_CONTATO + " DATE ,"
		+ FUNIL_VENDAS_ULTIMO_CONTATO + " DATE ,"
		+ FUNIL_VENDAS_PROXIMO_CONTATO + " DATE ,"
		+ FUNIL_VENDAS_ID_FUNIL_VENDAS_ETAPA + " INTEGER ,"		 
		+ FUNIL_VENDAS_SITUACAO + " TEXT ,"
		+ FUNIL_VENDAS_PLANO_ACAO + " TEXT ,"
		+ FUNIL_VENDAS_PERDA + " TEXT ,"
		+ FUNIL_VENDAS_MOTIVO_PERDA + " TEXT ,"		
		+ FUNIL_VENDAS_CODIGO + " TEXT PRIMARY KEY ,"
		+ FUNIL_VENDAS_CENARIO + " TEXT ,"
		+ FUNIL_VENDAS_EXCLUIDO + " TEXT ,"
		+ FUNIL_VENDAS_ID_FUNIL_VENDAS_MT_PERDA + " INTEGER ,"
		+ FUNIL_VENDAS_ID_FUNIL_VENDAS_PRODUTO + " INTEGER ,"
		+ FUNIL_VENDAS_NOME_CLI + " TEXT ,"
		+ FUNIL_VENDAS_FANT_CLI + " TEXT ,"
		+ FUNIL_VENDAS_PRODUTO_DESC + " TEXT ,"		
		+ FUNIL_VENDAS_ETAPA_DESC + " TEXT ,"
		+ FUNIL_VENDAS_CENARIO_DESC + " TEXT ,"
		+ FUNIL_VENDAS_PRODUTO_CLASSE + " TEXT ,"
		+ FUNIL_VENDAS_SINCRONIZADO + " TEXT ,"
		+ FUNIL_VENDAS_SITUACAO_DESC + " TEXT )";
	
	//Feedback
	public static final String FUNIL_VENDAS_FEEDBACK_ID_FUNIL_VENDAS_FEEDBACK = "ID_FUNIL_VENDAS_FEEDBACK";
	/**
	 * COD_FUNIL_VENDAS holds a funnel's TEXT CODIGO, which is how a feedback row is matched to its
	 * funnel.
	 */
	public static final String FUNIL_VENDAS_FEEDBACK_COD_FUNIL_VENDAS = "COD_FUNIL_VENDAS";
	public static final String FUNIL_VENDAS_FEEDBACK_DATA_CADASTRO = "DATA_CADASTRO";
	public static final String FUNIL_VENDAS_FEEDBACK_TINHA_ESTOQUE = "TINHA_ESTOQUE";
	public static final String FUNIL_VENDAS_FEEDBACK_ACHOU_CARO = "ACHOU_CARO";
	public static final String FUNIL_VENDAS_FEEDBACK_POSITIVADO = "POSITIVADO";
	public static final String FUNIL_VENDAS_FEEDBACK_NAO_VISITOU = "NAO_VISITOU";
	public static final String FUNIL_VENDAS_FEEDBACK_OBS = "OBS";
	public static final String FUNIL_VENDAS_FEEDBACK_COD_FUNC_CADASTRO= "COD_FUNC_CADASTRO";
	public static final String FUNIL_VENDAS_FEEDBACK_CODIGO = "CODIGO";
	
	/**
	 * CODIGO is the TEXT key and ID_FUNIL_VENDAS_FEEDBACK a plain INTEGER; the four answer columns
	 * are TEXT and DATA_CADASTRO TIMESTAMP.
	 */
	public static final String CRIAR_TABELA_FUNIL_VENDAS_FEEDBACK = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FUNIL_VENDAS_FEEDBACK + "(" 
		+ FUNIL_VENDAS_FEEDBACK_CODIGO + " TEXT PRIMARY KEY,"
		+ FUNIL_VENDAS_FEEDBACK_ID_FUNIL_VENDAS_FEEDBACK + " INTEGER ,"
		+ FUNIL_VENDAS_FEEDBACK_COD_FUNIL_VENDAS + " TEXT ,"
		+ FUNIL_VENDAS_FEEDBACK_DATA_CADASTRO + " TIMESTAMP ,"
		+ FUNIL_VENDAS_FEEDBACK_TINHA_ESTOQUE + " TEXT ,"
		+ FUNIL_VENDAS_FEEDBACK_ACHOU_CARO + " TEXT ,"
		+ FUNIL_VENDAS_FEEDBACK_POSITIVADO + " TEXT ,"
		+ FUNIL_VENDAS_FEEDBACK_NAO_VISITOU + " TEXT ,"
		+ FUNIL_VENDAS_FEEDBACK_OBS + " TEXT ,"
		+ FUNIL_VENDAS_FEEDBACK_COD_FUNC_CADASTRO + " TEXT )";
		
	//Funil Vendas Etapa
	public static final String FUNIL_VENDAS_ETAPA_ID_FUNIL_VENDAS_ETAPA = "ID_FUNIL_VENDAS_ETAPA";
	/**
	 * Funnel stages: an INTEGER id and a description.
	 */
	public static final String FUNIL_VENDAS_ETAPA_DESCRICAO = "DESCRICAO";
	
	/**
	 * ID_FUNIL_VENDAS_ETAPA is INTEGER PRIMARY KEY, matching the INTEGER column of that text in
	 * FUNIL_VENDAS and FUNIL_VENDAS_REG.
	 */
	public static final String CRIAR_TABELA_FUNIL_VENDAS_ETAPA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FUNIL_VENDAS_ETAPA + "(" 
		+ FUNIL_VENDAS_ETAPA_ID_FUNIL_VENDAS_ETAPA + " INTEGER PRIMARY KEY ,"
		+ FUNIL_VENDAS_ETAPA_DESCRICAO + " TEXT ) ";
	
	//Funil Vendas Motivo Perda
	public static final String FUNIL_VENDAS_MT_PERDA_ID_FUNIL_VENDAS_MT_PERDA = "ID_FUNIL_VENDAS_MT_PERDA";
	/**
	 * Loss reasons: an INTEGER id and a description.
	 */
	public static final String FUNIL_VENDAS_MT_PERDA_DESCRICAO = "DESCRICAO";
	
	/**
	 * ID_FUNIL_VENDAS_MT_PERDA is INTEGER PRIMARY KEY, matching the FUNIL_VENDAS column of the
	 * same text.
	 */
	public static final String CRIAR_TABELA_FUNIL_VENDAS_MT_PERDA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FUNIL_VENDAS_MT_PERDA + "(" 
		+ FUNIL_VENDAS_MT_PERDA_ID_FUNIL_VENDAS_MT_PERDA + " INTEGER PRIMARY KEY ,"
		+ FUNIL_VENDAS_MT_PERDA_DESCRICAO + " TEXT ) ";
	
	//Funil Vendas Registro
	public static final String FUNIL_VENDAS_REG_ID_FUNIL_VENDAS_REG = "ID_FUNIL_VENDAS_REG";
	/**
	 * A REG row carries both ID_FUNIL_VENDAS and COD_FUNIL_VENDAS, the numeric and the text
	 * reference to its funnel.
	 */
	public static final String FUNIL_VENDAS_REG_ID_FUNIL_VENDAS = "ID_FUNIL_VENDAS";
	public static final String FUNIL_VENDAS_REG_COD_FUNIL_VENDAS = "COD_FUNIL_VENDAS";
	public static final String FUNIL_VENDAS_REG_DATA_CADASTRO = "DATA_CADASTRO";
	public static final String FUNIL_VENDAS_REG_DATA_CONTATO = "DATA_CONTATO";
	public static final String FUNIL_VENDAS_REG_PROXIMO_CONTATO= "PROXIMO_CONTATO";
	public static final String FUNIL_VENDAS_REG_ID_FUNIL_VENDAS_ETAPA = "ID_FUNIL_VENDAS_ETAPA";
	public static final String FUNIL_VENDAS_REG_PLANO_ACAO = "PLANO_ACAO";
	public static final String FUNIL_VENDAS_REG_CENARIO = "CENARIO";
	public static final String FUNIL_VENDAS_REG_FOTO = "FOTO";
	public static final String FUNIL_VENDAS_REG_SINCRONIZADO = "SINCRONIZADO";	
	public static final String FUNIL_VENDAS_REG_SITUACAO_FUNIL = "SITUACAO_FUNIL";
	public static final String FUNIL_VENDAS_REG_FECHAMENTO_FUNIL = "FECHAMENTO_FUNIL";
	public static final String FUNIL_VENDAS_REG_ID_MOTIVO_PERDA_FUNIL = "ID_MOTIVO_PERDA_FUNIL";	
	public static final String FUNIL_VENDAS_REG_DESCRICAO_PERDA_FUNIL= "DESCRICAO_PERDA_FUNIL";
	public static final String FUNIL_VENDAS_REG_CODIGO = "CODIGO";
	
	/**
	 * ID_FUNIL_VENDAS_REG uses AUTOINCREMENT and CODIGO is plain TEXT, so nothing stops two REG
	 * rows from sharing a CODIGO.
	 */
	public static final String CRIAR_TABELA_FUNIL_VENDAS_REG = 
		"CREATE TABLE IF NOT EXISTS " + TBL_FUNIL_VENDAS_REG + "(" 
		+ FUNIL_VENDAS_REG_ID_FUNIL_VENDAS_REG + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
		+ FUNIL_VENDAS_REG_ID_FUNIL_VENDAS + " INTEGER ,"
		+ FUNIL_VENDAS_REG_COD_FUNIL_VENDAS + " TEXT ,"
		+ FUNIL_VENDAS_REG_DATA_CADASTRO + " TIMESTAMP ,"
		+ FUNIL_VENDAS_REG_DATA_CONTATO + " DATE ,"
		+ FUNIL_VENDAS_REG_PROXIMO_CONTATO + " DATE ,"
		+ FUNIL_VENDAS_REG_ID_FUNIL_VENDAS_ETAPA + " INTEGER ,"
		+ FUNIL_VENDAS_REG_PLANO_ACAO + " TEXT ,"
		+ FUNIL_VENDAS_REG_CENARIO + " TEXT ,"
		+ FUNIL_VENDAS_REG_FOTO + " TEXT ,"
		+ FUNIL_VENDAS_REG_SINCRONIZADO + " TEXT ,"
		+ FUNIL_VENDAS_REG_SITUACAO_FUNIL + " TEXT ,"
		+ FUNIL_VENDAS_REG_FECHAMENTO_FUNIL + " TEXT ,"
		+ FUNIL_VENDAS_REG_ID_MOTIVO_PERDA_FUNIL + " INTEGER ,"
		+ FUNIL_VENDAS_REG_DESCRICAO_PERDA_FUNIL + " TEXT ,"
		+ FUNIL_VENDAS_REG_CODIGO + " TEXT )";
	
	//Código de Barras
	public static final String CODIGOS_BARRA_CODIGO_BARRA = "CODIGO_BARRA";
	/**
	 * Column names for CODIGOS_BARRA; each barcode names one COD_PROD and a REAL QTD_ITENS.
	 */
	public static final String CODIGOS_BARRA_COD_PROD = "COD_PROD";
	public static final String CODIGOS_BARRA_QTD_ITENS = "QTD_ITENS";
	public static final String CODIGOS_BARRA_UNIDADE = "UNIDADE";
	public static final String CODIGOS_BARRA_EXCLUIDO = "EXCLUIDO";	
	
	/**
	 * CODIGO_BARRA is the TEXT key, so a barcode maps to one product row; codes with leading zeros
	 * keep them because the column is TEXT.
	 */
	public static final String CRIAR_TABELA_CODIGOS_BARRA = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CODIGOS_BARRA + "(" 
		+ CODIGOS_BARRA_CODIGO_BARRA + " TEXT NOT NULL PRIMARY KEY, "
		+ CODIGOS_BARRA_COD_PROD + " TEXT, "
		+ CODIGOS_BARRA_QTD_ITENS + " REAL, "
		+ CODIGOS_BARRA_UNIDADE + " TEXT, " 		
		+ CODIGOS_BARRA_EXCLUIDO + " TEXT) " ;
	
	//Anexo
	public static final String ANEXO_CODIGO = "CODIGO";
	/**
	 * Column names for ANEXO; ID_ANEXO is an INTEGER stored apart from the TEXT key CODIGO.
	 */
	public static final String ANEXO_DESCRICAO = "DESCRICAO";
	public static final String ANEXO_NOME_ARQ = "NOME_ARQ";
	public static final String ANEXO_NOME_ARQ_ANDROID = "NOME_ARQ_ANDROID";
	public static final String ANEXO_ARQUIVO = "ARQUIVO";
	public static final String ANEXO_COD_CLI = "COD_CLI";
	public static final String ANEXO_COD_FORN = "COD_FORN";
	public static final String ANEXO_COD_FUNC = "COD_FUNC";
	public static final String ANEXO_NOME_FUNC = "NOME_FUNC";
	public static final String ANEXO_SINCRONIZADO = "SINCRONIZADO";
	public static final String ANEXO_ID_ANEXO = "ID_ANEXO";
	public static final String ANEXO_DT_CADASTRO = "DT_CADASTRO";
	
	/**
	 * CODIGO is the TEXT primary key; DT_CADASTRO is TEXT here, so its date sorts by characters,
	 * unlike the numeric-affinity date columns elsewhere.
	 */
	public static String CRIAR_TABELA_ANEXO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_ANEXO + "(" 
		+ ANEXO_CODIGO + " TEXT PRIMARY KEY, "
		+ ANEXO_DESCRICAO + " TEXT,"
		+ ANEXO_NOME_ARQ + " TEXT, "
		+ ANEXO_NOME_ARQ_ANDROID + " TEXT, "
		+ ANEXO_ARQUIVO + " TEXT, "
		+ ANEXO_COD_CLI + " TEXT, "
		+ ANEXO_COD_FORN + " TEXT, "
		+ ANEXO_COD_FUNC + " TEXT, "
		+ ANEXO_NOME_FUNC + " TEXT, "
		+ ANEXO_SINCRONIZADO + " TEXT, "
		+ ANEXO_ID_ANEXO + " INTEGER, "
		+ ANEXO_DT_CADASTRO + " TEXT ) ";
	
	//Bloqueios de venda
	public static final String BLOQ_VEND_ID_BLOQ_VEND= "ID_BLOQ_VEND";
	/**
	 * Column names for BLOQ_VEND. Each row has a COD_VEN, COD_CLI, COD_FORN, COD_GRUP, COD_SGRUP,
	 * COD_CID and COD_PROD column plus an INTEGER LIMITE_QTD; the table does not require any of
	 * them to be filled.
	 */
	public static final String BLOQ_VEND_COD_VEN = "COD_VEN";
	public static final String BLOQ_VEND_COD_CLI = "COD_CLI";
	public static final String BLOQ_VEND_COD_FORN = "COD_FORN";
	public static final String BLOQ_VEND_COD_GRUP = "COD_GRUP";
	public static final String BLOQ_VEND_COD_SGRUP = "COD_SGRUP";
	public static final String BLOQ_VEND_COD_CID = "COD_CID";
	public static final String BLOQ_VEND_LIMITE_QTD = "LIMITE_QTD";
	public static final String BLOQ_VEND_COD_PROD = "COD_PROD";
	
	/**
	 * ID_BLOQ_VEND is INTEGER PRIMARY KEY; all code columns are TEXT, and LIMITE_QTD INTEGER.
	 */
	public static final String CRIAR_TABELA_BLOQ_VEND = 
		"CREATE TABLE IF NOT EXISTS " + TBL_BLOQ_VEND + "(" 
		+ BLOQ_VEND_ID_BLOQ_VEND + " INTEGER PRIMARY KEY,"
		+ BLOQ_VEND_COD_VEN + " TEXT,"
		+ BLOQ_VEND_COD_CLI + " TEXT,"
		+ BLOQ_VEND_COD_FORN + " TEXT,"
		+ BLOQ_VEND_COD_GRUP + " TEXT,"		
		+ BLOQ_VEND_COD_SGRUP+ " TEXT,"		
		+ BLOQ_VEND_COD_CID+ " TEXT,"		
		+ BLOQ_VEND_LIMITE_QTD+ " INTEGER,"		
		+ BLOQ_VEND_COD_PROD+ " TEXT)";
	
	//Agrupador Prod
	public static final String AGRUPADOR_PROD_COD_AGR = "COD_AGR";
	/**
	 * Product groupings: a TEXT COD_AGR key and a description.
	 */
	public static final String AGRUPADOR_PROD_DESCRICAO = "DESCRICAO";
	
	/**
	 * COD_AGR matches the column of that text in AGRUP_PROD, COMBO_ITN, DESCONTO_VOLUME and META2.
	 */
	public static final String CRIAR_TABELA_AGRUPADOR_PROD = 
		"CREATE TABLE IF NOT EXISTS " + TBL_AGRUPADOR_PROD + "(" 
		+ AGRUPADOR_PROD_COD_AGR + " TEXT PRIMARY KEY, "
		+ AGRUPADOR_PROD_DESCRICAO + " TEXT )" ;
	
	//Agrup Prod
	public static final String AGRUP_PROD_COD_AGR = "COD_AGR";
	/**
	 * AGRUP_PROD pairs a COD_AGR with a COD_PROD.
	 */
	public static final String AGRUP_PROD_COD_PROD = "COD_PROD";			
	
	/**
	 * Both columns are NOT NULL and together the key, with COD_AGR leading, so a product can
	 * belong to several groupings but only once to each.
	 */
	public static final String CRIAR_TABELA_AGRUP_PROD = 
		"CREATE TABLE IF NOT EXISTS " + TBL_AGRUP_PROD + "(" 
		+ AGRUP_PROD_COD_AGR + " TEXT NOT NULL, "
		+ AGRUP_PROD_COD_PROD + " TEXT NOT NULL, "		
		+ "PRIMARY KEY (" + AGRUP_PROD_COD_AGR + "," + AGRUP_PROD_COD_PROD + ") )";
	
	//Checkin
	public static final String CHECKIN_ID = "ID_CHECKIN";
	/**
	 * Column names for CHECKIN. The position is stored at check-in (LATITUDE, LONGITUDE) and at
	 * check-out (LATITUDE_OUT, LONGITUDE_OUT).
	 */
	public static final String CHECKIN_DATA_INI = "DATA_INI";
	public static final String CHECKIN_DATA_FIM = "DATA_FIM";
	public static final String CHECKIN_COD_FUNC = "COD_FUNC";
	public static final String CHECKIN_COD_CLI = "COD_CLI";	
	public static final String CHECKIN_OBS = "OBS";
	public static final String CHECKIN_LATITUDE = "LATITUDE";
	public static final String CHECKIN_LONGITUDE = "LONGITUDE";
	public static final String CHECKIN_LATITUDE_OUT = "LATITUDE_OUT";
	public static final String CHECKIN_LONGITUDE_OUT = "LONGITUDE_OUT";
	public static final String CHECKIN_PRECISAO = "PRECISAO";
	/**
	 * DISTANCIA_IN and DISTANCIA_OUT are REAL, whereas EMPRESA's DISTANCIA_CHECKIN is INTEGER.
	 */
	public static final String CHECKIN_DISTANCIA_IN = "DISTANCIA_IN";
	public static final String CHECKIN_DISTANCIA_OUT = "DISTANCIA_OUT";
	public static final String CHECKIN_TIPO = "TIPO";
	public static final String CHECKIN_GPS = "GPS";
	public static final String CHECKIN_SINCRONIZADO = "SINCRONIZADO";
	public static final String CHECKIN_VERSAO = "VERSAO";
	public static final String CHECKIN_REDE = "REDE";	
	
	/**
	 * ID_CHECKIN uses AUTOINCREMENT, and VENDA_CAB refers to it through its INTEGER ID_CHECKIN
	 * column. DATA_INI and DATA_FIM are DATETIME; the last column, REDE, is followed directly by
	 * the closing parenthesis.
	 */
	public static final String CRIAR_TABELA_CHECKIN = 
		"CREATE TABLE IF NOT EXISTS " + TBL_CHECKIN + "(" 
		+ CHECKIN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ CHECKIN_DATA_INI + " DATETIME ,"	
		+ CHECKIN_DATA_FIM + " DATETIME ,"	
		+ CHECKIN_COD_FUNC + " TEXT ," 
		+ CHECKIN_COD_CLI + " TEXT ," 
		+ CHECKIN_OBS + " TEXT ," 
		+ CHECKIN_LATITUDE + " REAL ," 
		+ CHECKIN_LONGITUDE + " REAL ," 
		+ CHECKIN_LATITUDE_OUT + " REAL ," 
		+ CHECKIN_LONGITUDE_OUT + " REAL ," 
		+ CHECKIN_PRECISAO + " REAL ," 
		+ CHECKIN_DISTANCIA_IN + " REAL ," 
		+ CHECKIN_DISTANCIA_OUT + " REAL ," 
		+ CHECKIN_TIPO + " TEXT ," 
		+ CHECKIN_GPS + " TEXT ," 
		+ CHECKIN_SINCRONIZADO + " TEXT ," 
		+ CHECKIN_VERSAO + " TEXT ," 
		+ CHECKIN_REDE + " TEXT " +  ")" ;
	
	//Erro
	public static final String ERRO_ID = "ID_ERRO";
	/**
	 * Column names for ERRO; ANDROID and BANCO are INTEGER, the rest mostly TEXT.
	 */
	public static final String ERRO_CODIGO = "CODIGO";
	public static final String ERRO_ANDROID = "ANDROID";
	public static final String ERRO_ARQUIVOS = "ARQUIVOS";
	public static final String ERRO_MENSAGEM = "MENSAGEM";
	public static final String ERRO_APP = "APP";
	public static final String ERRO_VERSAO_APP = "VERSAO_APP";
	public static final String ERRO_BANCO = "BANCO";
	public static final String ERRO_DATA_HORA = "DATA_HORA";
	public static final String ERRO_SINCRONIZADO = "SINCRONIZADO";
	public static final String ERRO_DISPOSITIVO = "DISPOSITIVO";
	public static final String ERRO_COD_FUNC = "COD_FUNC";
	public static final String ERRO_COD_EMP = "COD_EMP";
	
	/**
	 * ID_ERRO uses AUTOINCREMENT and DATA_HORA is TIMESTAMP; COD_EMP is INTEGER while COD_FUNC is
	 * TEXT.
	 */
	public static final String CRIAR_TABELA_ERRO = 
		"CREATE TABLE IF NOT EXISTS " + TBL_ERRO + "(" 
		+ ERRO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ ERRO_CODIGO + " TEXT ,"
		+ ERRO_ANDROID + " INTEGER ,"
		+ ERRO_ARQUIVOS + " TEXT ,"
		+ ERRO_MENSAGEM + " TEXT ,"
		+ ERRO_APP + " TEXT ,"
		+ ERRO_VERSAO_APP + " TEXT ,"
		+ ERRO_BANCO + " INTEGER ,"
		+ ERRO_DATA_HORA + " TIMESTAMP ,"
		+ ERRO_SINCRONIZADO + " TEXT ,"
		+ ERRO_DISPOSITIVO + " TEXT ,"
		+ ERRO_COD_FUNC + " TEXT ,"
		+ ERRO_COD_EMP + " INTEGER )";
	
	//Máscaras
	public static final String MSK_CELULAR = "(##)#####-####";
	/**
	 * Each # in these masks marks one character position; the CEP mask has 8 of them, grouped 2, 3
	 * and 3.
	 */
	public static final String MSK_CEP = "##.###-###";
	/**
	 * The CNPJ mask holds 14 positions, grouped 2, 3, 3, 4 and 2.
	 */
	public static final String MSK_CNPJ = "##.###.###/####-##";
	/**
	 * The CPF mask holds 11 positions, grouped 3, 3, 3 and 2.
	 */
	public static final String MSK_CPF = "###.###.###-##";
	/**
	 * The landline mask holds 10 positions, two inside the parentheses and 4 on each side of the
	 * dash, one fewer than MSK_CELULAR, whose middle group has 5.
	 */
	public static final String MSK_TELEFONE = "(##)####-####";
	
}
