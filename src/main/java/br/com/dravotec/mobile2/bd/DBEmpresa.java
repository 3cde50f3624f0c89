/*
 * Stores company records in the EMPRESA table and rebuilds Empresa beans from them, with every
 * database call going through the static BancoDeDados helper. gravarEmpresas copies each bean
 * getter into a ContentValues keyed by column name and writes it in one call. getEmpresas and
 * getEmpresa run a SELECT * and copy each column back through the matching setter, so the writer
 * and both readers share one column list that has to be kept in step by hand. apagarEmpresas and
 * the three static methods act on every row at once; bloqueiaEmpresas and liberaEmpresas also
 * change PREC_LT on the company held by Global when one is set. The class keeps no fields of its
 * own.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so instances are interchangeable and the static methods need no instance; the
 * column names used here must match the EMPRESA table, because the readers look columns up by
 * name.
 */
public class DBEmpresa
{
	/**
	 * Builds one row from the bean and hands it to BancoDeDados with the replace conflict
	 * strategy, so saving a company whose key already exists is meant to overwrite that row rather
	 * than fail. The returned long is passed straight through from BancoDeDados.update unchanged.
	 * Every column written here must also be read back in getEmpresas and getEmpresa, or the value
	 * is saved but never reaches the bean again.
	 */
	public long gravarEmpresas(Empresa empresa){
		// ContentValues.put is overloaded by value type, so the type stored for each column
		// follows the Java type of its getter; a null returned by an object-typed getter is stored
		// as SQL NULL, which the readers' isNull checks later skip.
		ContentValues valor = new ContentValues();
		// COD_EMP is the value the single-company lookup filters on, and the one getEmpresas(true)
		// pins to 1 for some installations, so it should be set before saving.
		valor.put("COD_EMP", empresa.getCOD_EMP());
		// SITUACAO drives the active filter in getEmpresas(true): only NULL or the string '1'
		// count as active, so any other value, such as the '0' written by inativaTodasEmpresas,
		// hides the row from that query.
		valor.put("SITUACAO",empresa.getSITUACAO());
		valor.put("RAZAO_SOC", empresa.getRAZAO_SOC());
		valor.put("FANTASIA", empresa.getFANTASIA());
		valor.put("CNPJ",empresa.getCNPJ());
		valor.put("ENDERECO",empresa.getENDERECO());
		valor.put("NUMERO",empresa.getNUMERO());
		valor.put("BAIRRO",empresa.getBAIRRO());
		valor.put("CIDADE",empresa.getCIDADE());
		valor.put("UF",empresa.getUF());
		valor.put("EMAIL",empresa.getEMAIL());
		valor.put("SITE",empresa.getSITE());
		valor.put("TELEFONE",empresa.getTELEFONE());
		valor.put("CADASTRA_CLIENTE",empresa.getCADASTRA_CLIENTE());
		valor.put("ALTERA_CLIENTE",empresa.getALTERA_CLIENTE());
		valor.put("DESC_ITN",empresa.getDESC_ITN());
		valor.put("FILTRAR_PRODUTO",empresa.getFILTRAR_PRODUTO());
		valor.put("TIPO_DESCONTO",empresa.getTIPO_DESCONTO());
		// DESC_MAX is read back with getDouble, so the getter's numeric value round-trips as a
		// double.
		valor.put("DESC_MAX",empresa.getDESC_MAX());
		valor.put("LIMITE_ATRASO",empresa.getLIMITE_ATRASO());
		valor.put("ALTERA_FP",empresa.getALTERA_FP());
		valor.put("CLIENTE",empresa.getCLIENTE());
		valor.put("BLOQ_FORN_CID",empresa.getBLOQ_FORN_CID());
		valor.put("BLOQ_FORN_VEND",empresa.getBLOQ_FORN_VEND());
		valor.put("PROMOCAO",empresa.getPROMOCAO());
		valor.put("BLOQ_LIMITE",empresa.getBLOQ_LIMITE());
		// NUMERO_TABELAS_PRECO is read back only when it is not NULL, so saving NULL here leaves
		// the bean's default in place on the next load instead of overwriting it.
		valor.put("NUMERO_TABELAS_PRECO",empresa.getNUMERO_TABELAS_PRECO());
		valor.put("MINUTOS_NOTIFICACAO", empresa.getMINUTOS_NOTIFICACAO());
		valor.put("VALIDA_CAMPOS_CLIENTE", empresa.getVALIDA_CAMPOS_CLIENTE());
		valor.put("META_SITE", empresa.getMETA_SITE());
		valor.put("CARGA_ATIVA", empresa.getCARGA_ATIVA());
		valor.put("VENDA_VOLANTE", empresa.getVENDA_VOLANTE());
		valor.put("RECEBIMENTOS", empresa.getRECEBIMENTOS());
		valor.put("BLOQ_FORM_PAG", empresa.getBLOQ_FORM_PAG());
		valor.put("BLOQ_TIPO_PAG", empresa.getBLOQ_TIPO_PAG());
		valor.put("BLOQ_VENDA_SEM_AGENDA", empresa.getBLOQ_VENDA_SEM_AGENDA());
		valor.put("BLOQ_VENDA_SEM_AGENDA2", empresa.getBLOQ_VENDA_SEM_AGENDA2());
		valor.put("LIMITE_AGENDA", empresa.getLIMITE_AGENDA());
		valor.put("BONIFICACAO", empresa.getBONIFICACAO());
		valor.put("TROCA", empresa.getTROCA());
		valor.put("FILTRA_BONIFICACAO", empresa.getFILTRA_BONIFICACAO());
		valor.put("VALIDA_BONIFICACAO", empresa.getVALIDA_BONIFICACAO());
		valor.put("VALIDA_TROCA", empresa.getVALIDA_TROCA());
		valor.put("ZERA_BONIFICACAO", empresa.getZERA_BONIFICACAO() );
		// The two minimum amounts are read back with getDouble and only when not NULL, matching
		// how they are stored here.
		valor.put("VALOR_MINIMO", empresa.getVALOR_MINIMO());
		valor.put("VALOR_MINIMO_PARCELA", empresa.getVALOR_MINIMO_PARCELA());
		// HR_BLOQ_SINC is read back with getInt, so only whole numbers survive the round trip.
		valor.put("HR_BLOQ_SINC", empresa.getHR_BLOQ_SINC());
		valor.put("PASTA_IMAGENS",empresa.getPASTA_IMAGENS());
		valor.put("ESTOQUE_NEGATIVO",empresa.getESTOQUE_NEGATIVO());
		valor.put("BLOQ_BONIFICACAO_VOLUME",empresa.getBLOQ_BONIFICACAO_VOLUME());
		valor.put("BLOQ_DESCONTO_VOLUME",empresa.getBLOQ_DESCONTO_VOLUME());
		valor.put("CHECKIN_OBRIGATORIO",empresa.getCHECKIN_OBRIGATORIO());
		valor.put("CHECKIN_DEFINITIVAMENTE_OBRIGATORIO",empresa.getCHECKIN_DEFINITIVAMENTE_OBRIGATORIO());
		valor.put("COMBO",empresa.getCOMBO());
		valor.put("DISTANCIA_CHECKIN",empresa.getDISTANCIA_CHECKIN());
		valor.put("BLOQ_EMP",empresa.getBLOQ_EMP());
		valor.put("CONTROLA_ESTOQUE_DEPOSITO", empresa.getCONTROLA_ESTOQUE_DEPOSITO());
		valor.put("BLOQ_CLI_INATIVO", empresa.getBLOQ_CLI_INATIVO());
		valor.put("BLOQ_CLI_NEGATIVADO", empresa.getBLOQ_CLI_NEGATIVADO());
		// The column is BLOQ_CLI_ROTA but the bean property is BLOQ_ROTA; both readers use
		// setBLOQ_ROTA for this column, so renaming either side means changing all three places
		// together.
		valor.put("BLOQ_CLI_ROTA", empresa.getBLOQ_ROTA());
		valor.put("EDITA_PRECO", empresa.getEDITA_PRECO());
		valor.put("BLOQUEAR_VENDAS_ANDROID", empresa.getBLOQUEAR_VENDAS_ANDROID());
		valor.put("VERBA_NEGATIVA", empresa.getVERBA_NEGATIVA());
		valor.put("VERBA_NEGATIVA_COMBO", empresa.getVERBA_NEGATIVA_COMBO());
		valor.put("LOCAL_ESTOQUE", empresa.getLOCAL_ESTOQUE());
		valor.put("PASTA_SITE", empresa.getPASTA_SITE());
		valor.put("PORCENTAGEM_VALIDA_VERBA", empresa.getPORCENTAGEM_VALIDA_VERBA());
		valor.put("BLOQ_VEN_TAB", empresa.getBLOQ_VEN_TAB());
		// PREC_LT is also rewritten in bulk by bloqueiaEmpresas and liberaEmpresas, so a value
		// saved here can be overwritten later without this method running again.
		valor.put("PREC_LT", empresa.getPREC_LT());
		// VERSAO_WEBSERVICE is read back with getInt and without a NULL check, so whatever the
		// cursor returns for an empty cell reaches the setter.
		valor.put("VERSAO_WEBSERVICE",empresa.getVERSAO_WEBSERVICE());
		valor.put("ALT_PREC_APENAS_ACIMA",empresa.getALT_PREC_APENAS_ACIMA());
		valor.put("ALT_PREC_ACIMA_LIMITE",empresa.getALT_PREC_ACIMA_LIMITE());
		valor.put("DESC_LIQ",empresa.getDESC_LIQ());
		valor.put("BLOQ_VEND_PROD_INATIVO",empresa.getBLOQ_VEND_PROD_INATIVO());
		valor.put("BLOQ_VEND_PROD_EXTINTO",empresa.getBLOQ_VEND_PROD_EXTINTO());
		valor.put("OCULTA_SEM_ESTOQUE_B", empresa.getOCULTA_SEM_ESTOQUE_B());
		valor.put("OCULTA_SEM_ESTOQUE_D", empresa.getOCULTA_SEM_ESTOQUE_D());
		valor.put("VERBA_TIPO", empresa.getVERBA_TIPO());
		valor.put("VERBA_PERIODO", empresa.getVERBA_PERIODO());
		valor.put("VERBA_LIBERACAO", empresa.getVERBA_LIBERACAO());
		valor.put("CLI_NOVO_BLOQ_LIMITE", empresa.getCLI_NOVO_BLOQ_LIMITE());
		valor.put("EDITA_TABELA", empresa.getEDITA_TABELA());
		valor.put("BON_DESCONSIDERA_MULTIPLO", empresa.getBON_DESCONSIDERA_MULTIPLO());
		valor.put("EDITA_PRECO_PROMOCAO", empresa.getEDITA_PRECO_PROMOCAO());
		valor.put("CLI_VALIDA_CPF_OBRIGATORIO", empresa.getCLI_VALIDA_CPF_OBRIGATORIO());
		valor.put("CLI_VALIDA_RG_OBRIGATORIO", empresa.getCLI_VALIDA_RG_OBRIGATORIO());
		valor.put("CLI_TIP1_BLOQ", empresa.getCLI_TIP1_BLOQ());
		valor.put("FUNIL_VENDAS", empresa.getFUNIL_VENDAS());
		valor.put("VERBA_VALOR_MIN", empresa.getVERBA_VALOR_MIN());
		valor.put("TIPO_TABELA_VENDA", empresa.getTIPO_TABELA_VENDA());
		valor.put("CLI_NOVO_BLOQ_FORM_PAG", empresa.getCLI_NOVO_BLOQ_FORM_PAG());
		valor.put("CLI_NOVO_BLOQ_TIPO_PAG", empresa.getCLI_NOVO_BLOQ_TIPO_PAG());
		valor.put("CLI_NOVO_BLOQ_DPB", empresa.getCLI_NOVO_BLOQ_DPB());
		valor.put("CLI_NOVO_BLOQ_CHQ", empresa.getCLI_NOVO_BLOQ_CHQ());
		valor.put("BLOQ_VENDA_ESTOQUE_NEGATIVO", empresa.getBLOQ_VENDA_ESTOQUE_NEGATIVO());
		valor.put("EDITA_EMPRESA_FATURAR", empresa.getEDITA_EMPRESA_FATURAR());
		valor.put("TIPO_EXIBICAO_ESTOQUE", empresa.getTIPO_EXIBICAO_ESTOQUE());
		valor.put("TROCA_JUNTO_COM_VENDA", empresa.getTROCA_JUNTO_COM_VENDA());
		valor.put("REDE_PRECO", empresa.getREDE_PRECO());
		valor.put("SINC_SITE", empresa.getSINC_SITE());
		valor.put("COMPARTILHA_VENDA_PENDENTE", empresa.getCOMPARTILHA_VENDA_PENDENTE());
		valor.put("EDITA_TIPO_NOTA", empresa.getEDITA_TIPO_NOTA());
		valor.put("MODO_TRANSFERENCIA", empresa.getMODO_TRANSFERENCIA());
		valor.put("BLOQ_CLI_ATRASO", empresa.getBLOQ_CLI_ATRASO());
		valor.put("TABELA_PRECO_PADRAO", empresa.getTABELA_PRECO_PADRAO());
		valor.put("BLOQ_IGNORAR_VENDA_ERRO_ENVIO", empresa.getBLOQ_IGNORAR_VENDA_ERRO_ENVIO());
		valor.put("OCULTA_SEM_PRECO", empresa.getOCULTA_SEM_PRECO());
		valor.put("TIPOS_PAGAMENTO_PADROES", empresa.getTIPOS_PAGAMENTO_PADROES());
		valor.put("PLUGIN_SINTEGRA_WS", empresa.getPLUGIN_SINTEGRA_WS());
		valor.put("BLOQ_REG", empresa.getBLOQ_REG());
		valor.put("VENDA_FRACAO", empresa.getVENDA_FRACAO());
		valor.put("CIDADE_TABELA_ABSOLUTA", empresa.getCIDADE_TABELA_ABSOLUTA());
		valor.put("TIP_PAG_PADRAO", empresa.getTIP_PAG_PADRAO());
		valor.put("FORM_PAG_PADRAO", empresa.getFORM_PAG_PADRAO());
		valor.put("DESCONTO_VOLUME2", empresa.getDESCONTO_VOLUME2());
		valor.put("PERMITE_VALOR_ZERADO_COMBO", empresa.getPERMITE_VALOR_ZERADO_COMBO());
		valor.put("VALOR_ZERADO_COMBO_VIRA_BON", empresa.getVALOR_ZERADO_COMBO_VIRA_BON());
		valor.put("TIPO_NOTA_PADRAO", empresa.getTIPO_NOTA_PADRAO());
		valor.put("OCULTA_CLI_INATIVO", empresa.getOCULTA_CLI_INATIVO());
		valor.put("DISTANCIA_MINIMA_ENTRE_CLIENTES", empresa.getDISTANCIA_MINIMA_ENTRE_CLIENTES());
		valor.put("EDITA_CLIENTE_VENDA", empresa.getEDITA_CLIENTE_VENDA());
		valor.put("EDITA_PRECO_COMBO", empresa.getEDITA_PRECO_COMBO());
		// Last column of the row; a column added to the bean needs a put here and a matching read
		// in both getEmpresas and getEmpresa.
		valor.put("EDITA_TURNO_ENTREGA", empresa.getEDITA_TURNO_ENTREGA());
		// 5 = conflict strategy "replace"
		return BancoDeDados.update("EMPRESA", null, valor, SQLiteDatabase.CONFLICT_REPLACE);
			
	}
	
	/**
	 * Convenience overload that returns every row, active or not, by passing false to the
	 * filtering version.
	 */
	public List<Empresa>  getEmpresas(){
		return getEmpresas(false);
	}
	
	
	/**
	 * Returns one freshly built Empresa per matching row, in the order the database returns them,
	 * since the query has no ORDER BY. With filtrarEmpresas false the WHERE clause is just 1=1, so
	 * all rows come back; with true only rows whose SITUACAO is NULL or '1' are kept, and when
	 * ValidacaoUtils.in returns true for the isLAMAR, isARAGAO and isMEGA flags the result is
	 * further limited to COD_EMP=1. An empty table or a null cursor gives an empty list, never
	 * null.
	 */
	public List<Empresa> getEmpresas(boolean filtrarEmpresas){
		List<Empresa> empresas = new ArrayList<Empresa>();
		
		// The leading 1=1 lets every branch append its conditions with AND, and keeps the WHERE
		// valid when no filter applies. Trace with filtrarEmpresas true and ValidacaoUtils.in
		// false: the text becomes WHERE 1=1 AND (SITUACAO IS NULL OR SITUACAO='1'), so a row with
		// SITUACAO '0' is dropped and one with NULL is kept.
		String sql="SELECT * FROM EMPRESA " +
			   "           WHERE "+(filtrarEmpresas?(ValidacaoUtils.in(Empresa.isLAMAR(), Empresa.isARAGAO(), Empresa.isMEGA())?"1=1 AND (SITUACAO IS NULL OR SITUACAO='1')  AND COD_EMP=1 ":"1=1 AND (SITUACAO IS NULL OR SITUACAO='1') "):"1=1");

		// The SQL is passed as one string with no bind arguments, which works here because every
		// value in it is a literal fixed in this method.
		Cursor cursor =  BancoDeDados.query(sql);
			// A null cursor skips mapping entirely and the method still returns the empty list
			// built above.
			if(cursor!=null){
				// moveToFirst returns false on an empty result, so the body never runs and no bean
				// is added; each later pass advances one row until moveToNext reports the end.
				for(boolean isLinha = cursor.moveToFirst(); isLinha; isLinha = cursor.moveToNext()){
					// A new bean per row keeps the returned objects independent; reusing one
					// instance would make every list entry show the last row.
					Empresa empresa = new Empresa();
					// Columns are found by name with getColumnIndex, so the table's column order
					// does not matter, but each name must exist in EMPRESA: a missing column gives
					// index -1 and the following get call fails.
					empresa.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));
					empresa.setSITUACAO(cursor.getString(cursor.getColumnIndex("SITUACAO")) );
					empresa.setRAZAO_SOC(cursor.getString(cursor.getColumnIndex("RAZAO_SOC")));
					empresa.setFANTASIA(cursor.getString(cursor.getColumnIndex("FANTASIA")));
					empresa.setCNPJ(cursor.getString(cursor.getColumnIndex("CNPJ")));
					empresa.setENDERECO(cursor.getString(cursor.getColumnIndex("ENDERECO")));
					empresa.setNUMERO(cursor.getString(cursor.getColumnIndex("NUMERO")));
					empresa.setBAIRRO(cursor.getString(cursor.getColumnIndex("BAIRRO")));
					empresa.setCIDADE(cursor.getString(cursor.getColumnIndex("CIDADE")));
					empresa.setUF(cursor.getString(cursor.getColumnIndex("UF")));
					empresa.setEMAIL(cursor.getString(cursor.getColumnIndex("EMAIL")));
					empresa.setSITE(cursor.getString(cursor.getColumnIndex("SITE")));
					empresa.setTELEFONE(cursor.getString(cursor.getColumnIndex("TELEFONE")));
					empresa.setCADASTRA_CLIENTE(cursor.getString(cursor.getColumnIndex("CADASTRA_CLIENTE")));
					empresa.setALTERA_CLIENTE(cursor.getString(cursor.getColumnIndex("ALTERA_CLIENTE")));
					empresa.setDESC_ITN(cursor.getString(cursor.getColumnIndex("DESC_ITN")));
					empresa.setFILTRAR_PRODUTO(cursor.getString(cursor.getColumnIndex("FILTRAR_PRODUTO")));
					empresa.setTIPO_DESCONTO(cursor.getString(cursor.getColumnIndex("TIPO_DESCONTO")));
					// DESC_MAX is one of the few columns read as a double; the others in this
					// unguarded block are read as strings or ints according to the setter's type.
					empresa.setDESC_MAX(cursor.getDouble(cursor.getColumnIndex("DESC_MAX")));
					empresa.setLIMITE_ATRASO(cursor.getInt(cursor.getColumnIndex("LIMITE_ATRASO")));
					empresa.setALTERA_FP(cursor.getString(cursor.getColumnIndex("ALTERA_FP")));
					empresa.setCLIENTE(cursor.getString(cursor.getColumnIndex("CLIENTE")));
					empresa.setBLOQ_FORN_CID(cursor.getString(cursor.getColumnIndex("BLOQ_FORN_CID")));
					empresa.setBLOQ_FORN_VEND(cursor.getString(cursor.getColumnIndex("BLOQ_FORN_VEND")));
					empresa.setPROMOCAO(cursor.getString(cursor.getColumnIndex("PROMOCAO")));
					empresa.setBLOQ_LIMITE(cursor.getString(cursor.getColumnIndex("BLOQ_LIMITE")));
					// The unguarded reads in this block run even when the cell is NULL, so the
					// setter receives whatever the cursor returns for an empty value rather than
					// being skipped.
					empresa.setMINUTOS_NOTIFICACAO(cursor.getInt(cursor.getColumnIndex("MINUTOS_NOTIFICACAO")));
					empresa.setBLOQ_FORM_PAG(cursor.getString(cursor.getColumnIndex("BLOQ_FORM_PAG")));
					empresa.setBLOQ_TIPO_PAG(cursor.getString(cursor.getColumnIndex("BLOQ_TIPO_PAG")));
					empresa.setHR_BLOQ_SINC(cursor.getInt(cursor.getColumnIndex("HR_BLOQ_SINC")));
					empresa.setPASTA_IMAGENS(cursor.getString(cursor.getColumnIndex("PASTA_IMAGENS")));	
					empresa.setESTOQUE_NEGATIVO(cursor.getString(cursor.getColumnIndex("ESTOQUE_NEGATIVO")));	
					empresa.setBLOQ_BONIFICACAO_VOLUME(cursor.getString(cursor.getColumnIndex("BLOQ_BONIFICACAO_VOLUME"))); 
					empresa.setBLOQ_DESCONTO_VOLUME(cursor.getString(cursor.getColumnIndex("BLOQ_DESCONTO_VOLUME"))); 
					empresa.setCHECKIN_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CHECKIN_OBRIGATORIO")));
					empresa.setCHECKIN_DEFINITIVAMENTE_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CHECKIN_DEFINITIVAMENTE_OBRIGATORIO")));
					empresa.setCOMBO(cursor.getString(cursor.getColumnIndex("COMBO")));
					empresa.setDISTANCIA_CHECKIN(cursor.getInt(cursor.getColumnIndex("DISTANCIA_CHECKIN")));
					empresa.setBLOQ_EMP(cursor.getString(cursor.getColumnIndex("BLOQ_EMP")));
					empresa.setCONTROLA_ESTOQUE_DEPOSITO(cursor.getString(cursor.getColumnIndex("CONTROLA_ESTOQUE_DEPOSITO")));
					empresa.setBLOQ_CLI_INATIVO(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_INATIVO")));
					empresa.setBLOQ_CLI_NEGATIVADO(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_NEGATIVADO")));
					// Reads the BLOQ_CLI_ROTA column into the BLOQ_ROTA property, the same pairing
					// gravarEmpresas uses when writing.
					empresa.setBLOQ_ROTA(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_ROTA")));
					empresa.setEDITA_PRECO(cursor.getString(cursor.getColumnIndex("EDITA_PRECO")));
					empresa.setBLOQUEAR_VENDAS_ANDROID(cursor.getString(cursor.getColumnIndex("BLOQUEAR_VENDAS_ANDROID")));
					empresa.setVERBA_NEGATIVA(cursor.getString(cursor.getColumnIndex("VERBA_NEGATIVA")));
					empresa.setVERBA_NEGATIVA_COMBO(cursor.getString(cursor.getColumnIndex("VERBA_NEGATIVA_COMBO")));
					empresa.setLOCAL_ESTOQUE(cursor.getString(cursor.getColumnIndex("LOCAL_ESTOQUE")));
					empresa.setPASTA_SITE(cursor.getString(cursor.getColumnIndex("PASTA_SITE")));
					empresa.setPORCENTAGEM_VALIDA_VERBA(cursor.getInt(cursor.getColumnIndex("PORCENTAGEM_VALIDA_VERBA")));
					empresa.setBLOQ_VEN_TAB(cursor.getString(cursor.getColumnIndex("BLOQ_VEN_TAB")));
					empresa.setPREC_LT(cursor.getString(cursor.getColumnIndex("PREC_LT")));
					empresa.setVERSAO_WEBSERVICE(cursor.getInt(cursor.getColumnIndex("VERSAO_WEBSERVICE")));
					empresa.setBLOQ_CLI_ATRASO(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_ATRASO")));
					empresa.setTABELA_PRECO_PADRAO(cursor.getString(cursor.getColumnIndex("TABELA_PRECO_PADRAO")));
					empresa.setBLOQ_IGNORAR_VENDA_ERRO_ENVIO(cursor.getString(cursor.getColumnIndex("BLOQ_IGNORAR_VENDA_ERRO_ENVIO")));
					empresa.setOCULTA_SEM_PRECO(cursor.getString(cursor.getColumnIndex("OCULTA_SEM_PRECO")));
					empresa.setTIPOS_PAGAMENTO_PADROES(cursor.getString(cursor.getColumnIndex("TIPOS_PAGAMENTO_PADROES")));
					empresa.setPLUGIN_SINTEGRA_WS(cursor.getString(cursor.getColumnIndex("PLUGIN_SINTEGRA_WS")));
					empresa.setBLOQ_REG(cursor.getString(cursor.getColumnIndex("BLOQ_REG")));
					empresa.setVENDA_FRACAO(cursor.getString(cursor.getColumnIndex("VENDA_FRACAO")));
					empresa.setCIDADE_TABELA_ABSOLUTA(cursor.getString(cursor.getColumnIndex("CIDADE_TABELA_ABSOLUTA")));
					empresa.setTIP_PAG_PADRAO(cursor.getString(cursor.getColumnIndex("TIP_PAG_PADRAO")));
					empresa.setFORM_PAG_PADRAO(cursor.getString(cursor.getColumnIndex("FORM_PAG_PADRAO")));
					empresa.setDESCONTO_VOLUME2(cursor.getString(cursor.getColumnIndex("DESCONTO_VOLUME2")));
					empresa.setPERMITE_VALOR_ZERADO_COMBO(cursor.getString(cursor.getColumnIndex("PERMITE_VALOR_ZERADO_COMBO")));
					empresa.setVALOR_ZERADO_COMBO_VIRA_BON(cursor.getString(cursor.getColumnIndex("VALOR_ZERADO_COMBO_VIRA_BON")));
					empresa.setTIPO_NOTA_PADRAO(cursor.getString(cursor.getColumnIndex("TIPO_NOTA_PADRAO")));
					empresa.setOCULTA_CLI_INATIVO(cursor.getString(cursor.getColumnIndex("OCULTA_CLI_INATIVO")));
					empresa.setDISTANCIA_MINIMA_ENTRE_CLIENTES(cursor.getInt(cursor.getColumnIndex("DISTANCIA_MINIMA_ENTRE_CLIENTES")));
					empresa.setEDITA_CLIENTE_VENDA(cursor.getString(cursor.getColumnIndex("EDITA_CLIENTE_VENDA")));
					empresa.setEDITA_PRECO_COMBO(cursor.getString(cursor.getColumnIndex("EDITA_PRECO_COMBO")));
					// Last unguarded column; from here on each column is copied only when the cell
					// is not NULL.
					empresa.setEDITA_TURNO_ENTREGA(cursor.getString(cursor.getColumnIndex("EDITA_TURNO_ENTREGA")));

					// When the cell is NULL the setter is not called, so the bean keeps whatever
					// value the Empresa constructor gave it, which lets rows saved before a column
					// existed still load with a usable default.
					if(!cursor.isNull(cursor.getColumnIndex("VALIDA_CAMPOS_CLIENTE")))
						empresa.setVALIDA_CAMPOS_CLIENTE(cursor.getString(cursor.getColumnIndex("VALIDA_CAMPOS_CLIENTE")));
					if(!cursor.isNull(cursor.getColumnIndex("META_SITE")))
						empresa.setMETA_SITE(cursor.getString(cursor.getColumnIndex("META_SITE")));
					if(!cursor.isNull(cursor.getColumnIndex("CARGA_ATIVA")))
						empresa.setCARGA_ATIVA(cursor.getString(cursor.getColumnIndex("CARGA_ATIVA")));
					if(!cursor.isNull(cursor.getColumnIndex("VENDA_VOLANTE")))
						empresa.setVENDA_VOLANTE(cursor.getString(cursor.getColumnIndex("VENDA_VOLANTE")));
					if(!cursor.isNull(cursor.getColumnIndex("RECEBIMENTOS")))
						empresa.setRECEBIMENTOS(cursor.getString(cursor.getColumnIndex("RECEBIMENTOS")));
					// NUMERO_TABELAS_PRECO and LIMITE_AGENDA are the integer columns of this
					// guarded group; they take getInt only after the NULL check passes.
					if(!cursor.isNull(cursor.getColumnIndex("NUMERO_TABELAS_PRECO")))
						empresa.setNUMERO_TABELAS_PRECO(cursor.getInt(cursor.getColumnIndex("NUMERO_TABELAS_PRECO")));
					if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA")))
						empresa.setBLOQ_VENDA_SEM_AGENDA(cursor.getString(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA")));
					if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA2")))
						empresa.setBLOQ_VENDA_SEM_AGENDA2(cursor.getString(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA2")));
					if(!cursor.isNull(cursor.getColumnIndex("LIMITE_AGENDA")))
						empresa.setLIMITE_AGENDA(cursor.getInt(cursor.getColumnIndex("LIMITE_AGENDA")));
					if(!cursor.isNull(cursor.getColumnIndex("BONIFICACAO")))
						empresa.setBONIFICACAO(cursor.getString(cursor.getColumnIndex("BONIFICACAO")));
					if(!cursor.isNull(cursor.getColumnIndex("TROCA")))
						empresa.setTROCA(cursor.getString(cursor.getColumnIndex("TROCA")));
					if(!cursor.isNull(cursor.getColumnIndex("FILTRA_BONIFICACAO")))
						empresa.setFILTRA_BONIFICACAO(cursor.getString(cursor.getColumnIndex("FILTRA_BONIFICACAO")));
					if(!cursor.isNull(cursor.getColumnIndex("VALIDA_BONIFICACAO")))	
						empresa.setVALIDA_BONIFICACAO(cursor.getString(cursor.getColumnIndex("VALIDA_BONIFICACAO")));
					if(!cursor.isNull(cursor.getColumnIndex("VALIDA_TROCA")))
						empresa.setVALIDA_TROCA(cursor.getString(cursor.getColumnIndex("VALIDA_TROCA")));
					if(!cursor.isNull(cursor.getColumnIndex("ZERA_BONIFICACAO")))
						empresa.setZERA_BONIFICACAO(cursor.getString(cursor.getColumnIndex("ZERA_BONIFICACAO")));
					// The minimum amounts are read as doubles and only when present, so a NULL
					// stored by gravarEmpresas leaves the bean's default amount untouched.
					if(!cursor.isNull(cursor.getColumnIndex("VALOR_MINIMO")))
						empresa.setVALOR_MINIMO(cursor.getDouble(cursor.getColumnIndex("VALOR_MINIMO")));
					if(!cursor.isNull(cursor.getColumnIndex("VALOR_MINIMO_PARCELA")))
						empresa.setVALOR_MINIMO_PARCELA(cursor.getDouble(cursor.getColumnIndex("VALOR_MINIMO_PARCELA")));
					
						// Both price-change columns are guarded separately, so a row can carry the
						// flag without the limit or the other way round.
						if(!cursor.isNull(cursor.getColumnIndex("ALT_PREC_APENAS_ACIMA")))
							empresa.setALT_PREC_APENAS_ACIMA(cursor.getString(cursor.getColumnIndex("ALT_PREC_APENAS_ACIMA")));
						if(!cursor.isNull(cursor.getColumnIndex("ALT_PREC_ACIMA_LIMITE")))
							empresa.setALT_PREC_ACIMA_LIMITE(cursor.getDouble(cursor.getColumnIndex("ALT_PREC_ACIMA_LIMITE")));
					
				    // DESC_LIQ is read as a double, guarded like the other later columns.
				    if(!cursor.isNull(cursor.getColumnIndex("DESC_LIQ")))
				    	empresa.setDESC_LIQ(cursor.getDouble(cursor.getColumnIndex("DESC_LIQ")));
					
				    if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VEND_PROD_INATIVO")))
				    	empresa.setBLOQ_VEND_PROD_INATIVO(cursor.getString(cursor.getColumnIndex("BLOQ_VEND_PROD_INATIVO")));
					//BLOQ_VEND_PROD_EXTINTO
				    if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VEND_PROD_EXTINTO")))
				    	empresa.setBLOQ_VEND_PROD_EXTINTO(cursor.getString(cursor.getColumnIndex("BLOQ_VEND_PROD_EXTINTO")));

				    if(!cursor.isNull(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_B")))
				    	empresa.setOCULTA_SEM_ESTOQUE_B(cursor.getString(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_B")));

				    if(!cursor.isNull(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_D")))
				    	empresa.setOCULTA_SEM_ESTOQUE_D(cursor.getString(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_D")));


				    // The three VERBA columns are guarded one by one, so any subset of them may be
				    // NULL in a row without affecting the others.
				    if(!cursor.isNull(cursor.getColumnIndex("VERBA_TIPO")))
				    	empresa.setVERBA_TIPO(cursor.getString(cursor.getColumnIndex("VERBA_TIPO")));

				     if(!cursor.isNull(cursor.getColumnIndex("VERBA_PERIODO")))
				    	empresa.setVERBA_PERIODO(cursor.getString(cursor.getColumnIndex("VERBA_PERIODO")));

				      if(!cursor.isNull(cursor.getColumnIndex("VERBA_LIBERACAO")))
				    	empresa.setVERBA_LIBERACAO(cursor.getString(cursor.getColumnIndex("VERBA_LIBERACAO")));

				     if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_LIMITE")))
				    	empresa.setCLI_NOVO_BLOQ_LIMITE(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_LIMITE")));


				     if(!cursor.isNull(cursor.getColumnIndex("EDITA_TABELA")))
				    	empresa.setEDITA_TABELA(cursor.getString(cursor.getColumnIndex("EDITA_TABELA")));

				   if(!cursor.isNull(cursor.getColumnIndex("BON_DESCONSIDERA_MULTIPLO")))
				    	empresa.setBON_DESCONSIDERA_MULTIPLO(cursor.getString(cursor.getColumnIndex("BON_DESCONSIDERA_MULTIPLO")));

				    if(!cursor.isNull(cursor.getColumnIndex("EDITA_PRECO_PROMOCAO")))
				    	empresa.setEDITA_PRECO_PROMOCAO(cursor.getString(cursor.getColumnIndex("EDITA_PRECO_PROMOCAO")));

				    if(!cursor.isNull(cursor.getColumnIndex("CLI_VALIDA_CPF_OBRIGATORIO")))
				    	empresa.setCLI_VALIDA_CPF_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CLI_VALIDA_CPF_OBRIGATORIO")));

				    if(!cursor.isNull(cursor.getColumnIndex("CLI_VALIDA_RG_OBRIGATORIO")))
				    	empresa.setCLI_VALIDA_RG_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CLI_VALIDA_RG_OBRIGATORIO")));

				    if(!cursor.isNull(cursor.getColumnIndex("CLI_TIP1_BLOQ")))
				    	empresa.setCLI_TIP1_BLOQ(cursor.getString(cursor.getColumnIndex("CLI_TIP1_BLOQ")));

				    if(!cursor.isNull(cursor.getColumnIndex("FUNIL_VENDAS")))
				    	empresa.setFUNIL_VENDAS(cursor.getString(cursor.getColumnIndex("FUNIL_VENDAS")));

				    // VERBA_VALOR_MIN is the last double in the guarded group; the columns after
				    // it are all strings.
				    if(!cursor.isNull(cursor.getColumnIndex("VERBA_VALOR_MIN")))
				    	empresa.setVERBA_VALOR_MIN(cursor.getDouble(cursor.getColumnIndex("VERBA_VALOR_MIN")));

				     if(!cursor.isNull(cursor.getColumnIndex("TIPO_TABELA_VENDA")))
			    		empresa.setTIPO_TABELA_VENDA(cursor.getString(cursor.getColumnIndex("TIPO_TABELA_VENDA")));

				     if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_FORM_PAG")))
				    	empresa.setCLI_NOVO_BLOQ_FORM_PAG(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_FORM_PAG")));

				    if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_TIPO_PAG")))
				    	empresa.setCLI_NOVO_BLOQ_TIPO_PAG(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_TIPO_PAG")));

				    if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_DPB")))
				    	empresa.setCLI_NOVO_BLOQ_DPB(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_DPB")));


				    if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_CHQ")))
				    	empresa.setCLI_NOVO_BLOQ_CHQ(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_CHQ")));


				    if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VENDA_ESTOQUE_NEGATIVO")))
				    	empresa.setBLOQ_VENDA_ESTOQUE_NEGATIVO(cursor.getString(cursor.getColumnIndex("BLOQ_VENDA_ESTOQUE_NEGATIVO")));

				    if(!cursor.isNull(cursor.getColumnIndex("EDITA_EMPRESA_FATURAR")))
				    	empresa.setEDITA_EMPRESA_FATURAR(cursor.getString(cursor.getColumnIndex("EDITA_EMPRESA_FATURAR")));
				    
				    if(!cursor.isNull(cursor.getColumnIndex("TIPO_EXIBICAO_ESTOQUE")))
				    	empresa.setTIPO_EXIBICAO_ESTOQUE(cursor.getString(cursor.getColumnIndex("TIPO_EXIBICAO_ESTOQUE")));
				    
				    if(!cursor.isNull(cursor.getColumnIndex("TROCA_JUNTO_COM_VENDA")))
				    	empresa.setTROCA_JUNTO_COM_VENDA(cursor.getString(cursor.getColumnIndex("TROCA_JUNTO_COM_VENDA")));
				    
				    if(!cursor.isNull(cursor.getColumnIndex("REDE_PRECO")))
				    	empresa.setREDE_PRECO(cursor.getString(cursor.getColumnIndex("REDE_PRECO")));

				    if(!cursor.isNull(cursor.getColumnIndex("SINC_SITE")))
				    	empresa.setSINC_SITE(cursor.getString(cursor.getColumnIndex("SINC_SITE")));

				    if(!cursor.isNull(cursor.getColumnIndex("COMPARTILHA_VENDA_PENDENTE")))
				    	empresa.setCOMPARTILHA_VENDA_PENDENTE(cursor.getString(cursor.getColumnIndex("COMPARTILHA_VENDA_PENDENTE")));

				    if(!cursor.isNull(cursor.getColumnIndex("EDITA_TIPO_NOTA")))
				    	empresa.setEDITA_TIPO_NOTA(cursor.getString(cursor.getColumnIndex("EDITA_TIPO_NOTA")));

				    // Last guarded column; a new guarded column added to the table needs the same
				    // check here and in getEmpresa.
				    if(!cursor.isNull(cursor.getColumnIndex("MODO_TRANSFERENCIA")))
				    	empresa.setMODO_TRANSFERENCIA(cursor.getString(cursor.getColumnIndex("MODO_TRANSFERENCIA")));

					// The bean is added only after all of its columns are set, so callers never
					// see a partly filled entry.
					empresas.add(empresa);
				}
				// Closing sits inside the null check, so it runs only for a cursor that was
				// actually returned and after the loop has read every row.
				cursor.close();
		}
		
	 // The cursor is closed above once every row has been read.
	 return empresas;
	}
	
	/**
	 * Looks a company up by code alone; passing an empty CNPJ makes the two-argument version skip
	 * the CNPJ condition.
	 */
	public Empresa getEmpresa(int cod_emp){
		return getEmpresa(cod_emp, "");
	}
	
	/**
	 * Returns the first row matching the given code and CNPJ, or null when nothing matches. A
	 * cod_emp of zero or less drops the code condition and an empty or null cnpj drops the CNPJ
	 * condition, so getEmpresa(0, "") matches every row and returns the one whose RAZAO_SOC sorts
	 * first.
	 */
	public Empresa getEmpresa(int cod_emp, String cnpj){
		// The query is built by string concatenation; each optional part below appends to a WHERE
		// that already ends in 1=1, so the clause stays valid whichever parts are present.
		String sql="SELECT * FROM EMPRESA WHERE ";
		
		// Only a positive code adds a filter; cod_emp is an int, so it is appended as a number
		// with no quoting. Trace with cod_emp 3 and an empty cnpj: WHERE  1=1  AND COD_EMP=3 ORDER
		// BY RAZAO_SOC.
		if(cod_emp>0)
			sql+=" 1=1  AND COD_EMP="+cod_emp;
		else
			sql+=" 1=1 ";
		
		// Each single quote in cnpj is doubled before it is placed inside the quoted literal, as
		// SQL string literals require; for example a value A'B is written as CNPJ='A''B'.
		if(cnpj!=null && !cnpj.isEmpty())
			sql+=" AND CNPJ='" + cnpj.replace("'", "''") + "'";
		
		// Sorting by RAZAO_SOC decides which row wins when several match, because only the first
		// row of the result is mapped.
		sql+=" ORDER BY RAZAO_SOC";	
		
		Cursor cursor = BancoDeDados.query(sql);
		// getCount is checked first so an empty result falls through to the null return instead of
		// reading from a cursor with no rows.
		if(cursor!= null &&  cursor.getCount()>0) {
			// Positions the cursor on the first row, the one the ORDER BY put first; any further
			// rows are ignored.
			cursor.moveToFirst();
			// Column mapping mirrors the loop body of getEmpresas one for one; a column added or
			// renamed in one reader must be changed in the other too.
			Empresa empresa = new Empresa();
			
			// Columns are again found by name, so a column missing from EMPRESA gives index -1 and
			// the following get call fails.
			empresa.setCOD_EMP(cursor.getInt(cursor.getColumnIndex("COD_EMP")));
			empresa.setSITUACAO(cursor.getString(cursor.getColumnIndex("SITUACAO")));
			empresa.setRAZAO_SOC(cursor.getString(cursor.getColumnIndex("RAZAO_SOC")));
			empresa.setFANTASIA(cursor.getString(cursor.getColumnIndex("FANTASIA")));
			empresa.setCNPJ(cursor.getString(cursor.getColumnIndex("CNPJ")));
			empresa.setENDERECO(cursor.getString(cursor.getColumnIndex("ENDERECO")));
			empresa.setNUMERO(cursor.getString(cursor.getColumnIndex("NUMERO")));
			empresa.setBAIRRO(cursor.getString(cursor.getColumnIndex("BAIRRO")));
			empresa.setCIDADE(cursor.getString(cursor.getColumnIndex("CIDADE")));
			empresa.setUF(cursor.getString(cursor.getColumnIndex("UF")));
			empresa.setEMAIL(cursor.getString(cursor.getColumnIndex("EMAIL")));
			empresa.setSITE(cursor.getString(cursor.getColumnIndex("SITE")));
			empresa.setTELEFONE(cursor.getString(cursor.getColumnIndex("TELEFONE")));
			empresa.setCADASTRA_CLIENTE(cursor.getString(cursor.getColumnIndex("CADASTRA_CLIENTE")));
			empresa.setALTERA_CLIENTE(cursor.getString(cursor.getColumnIndex("ALTERA_CLIENTE")));
			empresa.setDESC_ITN(cursor.getString(cursor.getColumnIndex("DESC_ITN")));
			empresa.setFILTRAR_PRODUTO(cursor.getString(cursor.getColumnIndex("FILTRAR_PRODUTO")));
			empresa.setTIPO_DESCONTO(cursor.getString(cursor.getColumnIndex("TIPO_DESCONTO")));
			empresa.setDESC_MAX(cursor.getDouble(cursor.getColumnIndex("DESC_MAX")));
			empresa.setLIMITE_ATRASO(cursor.getInt(cursor.getColumnIndex("LIMITE_ATRASO")));
			empresa.setALTERA_FP(cursor.getString(cursor.getColumnIndex("ALTERA_FP")));
			empresa.setCLIENTE(cursor.getString(cursor.getColumnIndex("CLIENTE")));
			empresa.setBLOQ_FORN_CID(cursor.getString(cursor.getColumnIndex("BLOQ_FORN_CID")));
			empresa.setBLOQ_FORN_VEND(cursor.getString(cursor.getColumnIndex("BLOQ_FORN_VEND")));
			empresa.setPROMOCAO(cursor.getString(cursor.getColumnIndex("PROMOCAO")));
			empresa.setBLOQ_LIMITE(cursor.getString(cursor.getColumnIndex("BLOQ_LIMITE")));
			empresa.setMINUTOS_NOTIFICACAO(cursor.getInt(cursor.getColumnIndex("MINUTOS_NOTIFICACAO")));
			empresa.setBLOQ_FORM_PAG(cursor.getString(cursor.getColumnIndex("BLOQ_FORM_PAG")));
			empresa.setBLOQ_TIPO_PAG(cursor.getString(cursor.getColumnIndex("BLOQ_TIPO_PAG")));
			empresa.setHR_BLOQ_SINC(cursor.getInt(cursor.getColumnIndex("HR_BLOQ_SINC")));
			empresa.setPASTA_IMAGENS(cursor.getString(cursor.getColumnIndex("PASTA_IMAGENS")));
			empresa.setESTOQUE_NEGATIVO(cursor.getString(cursor.getColumnIndex("ESTOQUE_NEGATIVO")));	
			empresa.setBLOQ_BONIFICACAO_VOLUME(cursor.getString(cursor.getColumnIndex("BLOQ_BONIFICACAO_VOLUME"))); 
			empresa.setBLOQ_DESCONTO_VOLUME(cursor.getString(cursor.getColumnIndex("BLOQ_DESCONTO_VOLUME"))); 
			empresa.setCHECKIN_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CHECKIN_OBRIGATORIO")));
			empresa.setCHECKIN_DEFINITIVAMENTE_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CHECKIN_DEFINITIVAMENTE_OBRIGATORIO")));
			empresa.setCOMBO(cursor.getString(cursor.getColumnIndex("COMBO")));
			empresa.setDISTANCIA_CHECKIN(cursor.getInt(cursor.getColumnIndex("DISTANCIA_CHECKIN")));
			empresa.setBLOQ_EMP(cursor.getString(cursor.getColumnIndex("BLOQ_EMP")));
			empresa.setCONTROLA_ESTOQUE_DEPOSITO(cursor.getString(cursor.getColumnIndex("CONTROLA_ESTOQUE_DEPOSITO")));
			empresa.setBLOQ_CLI_INATIVO(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_INATIVO")));
			empresa.setBLOQ_CLI_NEGATIVADO(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_NEGATIVADO")));
			// Same pairing as in getEmpresas: the BLOQ_CLI_ROTA column fills the BLOQ_ROTA
			// property.
			empresa.setBLOQ_ROTA(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_ROTA")));
			empresa.setEDITA_PRECO(cursor.getString(cursor.getColumnIndex("EDITA_PRECO")));
			empresa.setBLOQUEAR_VENDAS_ANDROID(cursor.getString(cursor.getColumnIndex("BLOQUEAR_VENDAS_ANDROID")));
			empresa.setVERBA_NEGATIVA(cursor.getString(cursor.getColumnIndex("VERBA_NEGATIVA")));
			empresa.setVERBA_NEGATIVA_COMBO(cursor.getString(cursor.getColumnIndex("VERBA_NEGATIVA_COMBO")));
			empresa.setLOCAL_ESTOQUE(cursor.getString(cursor.getColumnIndex("LOCAL_ESTOQUE")));
			empresa.setPASTA_SITE(cursor.getString(cursor.getColumnIndex("PASTA_SITE")));
			empresa.setPORCENTAGEM_VALIDA_VERBA(cursor.getInt(cursor.getColumnIndex("PORCENTAGEM_VALIDA_VERBA")));
			empresa.setBLOQ_VEN_TAB(cursor.getString(cursor.getColumnIndex("BLOQ_VEN_TAB")));
			empresa.setPREC_LT(cursor.getString(cursor.getColumnIndex("PREC_LT")));
			empresa.setVERSAO_WEBSERVICE(cursor.getInt(cursor.getColumnIndex("VERSAO_WEBSERVICE")));
			empresa.setBLOQ_CLI_ATRASO(cursor.getString(cursor.getColumnIndex("BLOQ_CLI_ATRASO")));
			empresa.setTABELA_PRECO_PADRAO(cursor.getString(cursor.getColumnIndex("TABELA_PRECO_PADRAO")));
			empresa.setBLOQ_IGNORAR_VENDA_ERRO_ENVIO(cursor.getString(cursor.getColumnIndex("BLOQ_IGNORAR_VENDA_ERRO_ENVIO")));
			empresa.setOCULTA_SEM_PRECO(cursor.getString(cursor.getColumnIndex("OCULTA_SEM_PRECO")));
			empresa.setTIPOS_PAGAMENTO_PADROES(cursor.getString(cursor.getColumnIndex("TIPOS_PAGAMENTO_PADROES")));
			empresa.setPLUGIN_SINTEGRA_WS(cursor.getString(cursor.getColumnIndex("PLUGIN_SINTEGRA_WS")));
			empresa.setBLOQ_REG(cursor.getString(cursor.getColumnIndex("BLOQ_REG")));
			empresa.setVENDA_FRACAO(cursor.getString(cursor.getColumnIndex("VENDA_FRACAO")));
			empresa.setCIDADE_TABELA_ABSOLUTA(cursor.getString(cursor.getColumnIndex("CIDADE_TABELA_ABSOLUTA")));
			empresa.setTIP_PAG_PADRAO(cursor.getString(cursor.getColumnIndex("TIP_PAG_PADRAO")));
			empresa.setFORM_PAG_PADRAO(cursor.getString(cursor.getColumnIndex("FORM_PAG_PADRAO")));
			empresa.setDESCONTO_VOLUME2(cursor.getString(cursor.getColumnIndex("DESCONTO_VOLUME2")));
			empresa.setPERMITE_VALOR_ZERADO_COMBO(cursor.getString(cursor.getColumnIndex("PERMITE_VALOR_ZERADO_COMBO")));
			empresa.setVALOR_ZERADO_COMBO_VIRA_BON(cursor.getString(cursor.getColumnIndex("VALOR_ZERADO_COMBO_VIRA_BON")));
			empresa.setTIPO_NOTA_PADRAO(cursor.getString(cursor.getColumnIndex("TIPO_NOTA_PADRAO")));
			empresa.setOCULTA_CLI_INATIVO(cursor.getString(cursor.getColumnIndex("OCULTA_CLI_INATIVO")));
			empresa.setDISTANCIA_MINIMA_ENTRE_CLIENTES(cursor.getInt(cursor.getColumnIndex("DISTANCIA_MINIMA_ENTRE_CLIENTES")));
			empresa.setEDITA_CLIENTE_VENDA(cursor.getString(cursor.getColumnIndex("EDITA_CLIENTE_VENDA")));
			empresa.setEDITA_PRECO_COMBO(cursor.getString(cursor.getColumnIndex("EDITA_PRECO_COMBO")));
			// Last unguarded column; these reads run even when the cell is NULL.
			empresa.setEDITA_TURNO_ENTREGA(cursor.getString(cursor.getColumnIndex("EDITA_TURNO_ENTREGA")));

			// From here on a NULL cell leaves the setter uncalled, so the bean keeps its
			// constructor default for that property.
			if(!cursor.isNull(cursor.getColumnIndex("VALIDA_CAMPOS_CLIENTE")))
				empresa.setVALIDA_CAMPOS_CLIENTE(cursor.getString(cursor.getColumnIndex("VALIDA_CAMPOS_CLIENTE")));
			if(!cursor.isNull(cursor.getColumnIndex("META_SITE")))
				empresa.setMETA_SITE(cursor.getString(cursor.getColumnIndex("META_SITE")));
			if(!cursor.isNull(cursor.getColumnIndex("CARGA_ATIVA")))
				empresa.setCARGA_ATIVA(cursor.getString(cursor.getColumnIndex("CARGA_ATIVA")));
			if(!cursor.isNull(cursor.getColumnIndex("VENDA_VOLANTE")))
				empresa.setVENDA_VOLANTE(cursor.getString(cursor.getColumnIndex("VENDA_VOLANTE")));
			if(!cursor.isNull(cursor.getColumnIndex("RECEBIMENTOS")))
				empresa.setRECEBIMENTOS(cursor.getString(cursor.getColumnIndex("RECEBIMENTOS")));
			// NUMERO_TABELAS_PRECO and LIMITE_AGENDA are read as ints, the two minimum amounts
			// below as doubles, and the rest of this group as strings.
			if(!cursor.isNull(cursor.getColumnIndex("NUMERO_TABELAS_PRECO")))
				empresa.setNUMERO_TABELAS_PRECO(cursor.getInt(cursor.getColumnIndex("NUMERO_TABELAS_PRECO")));
			if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA")))
				empresa.setBLOQ_VENDA_SEM_AGENDA(cursor.getString(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA")));
			if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA2")))
				empresa.setBLOQ_VENDA_SEM_AGENDA2(cursor.getString(cursor.getColumnIndex("BLOQ_VENDA_SEM_AGENDA2")));
			if(!cursor.isNull(cursor.getColumnIndex("LIMITE_AGENDA")))
				empresa.setLIMITE_AGENDA(cursor.getInt(cursor.getColumnIndex("LIMITE_AGENDA")));
			if(!cursor.isNull(cursor.getColumnIndex("BONIFICACAO")))
				empresa.setBONIFICACAO(cursor.getString(cursor.getColumnIndex("BONIFICACAO")));
			if(!cursor.isNull(cursor.getColumnIndex("TROCA")))
				empresa.setTROCA(cursor.getString(cursor.getColumnIndex("TROCA")));
			if(!cursor.isNull(cursor.getColumnIndex("FILTRA_BONIFICACAO")))
				empresa.setFILTRA_BONIFICACAO(cursor.getString(cursor.getColumnIndex("FILTRA_BONIFICACAO")));
			if(!cursor.isNull(cursor.getColumnIndex("VALIDA_BONIFICACAO")))	
				empresa.setVALIDA_BONIFICACAO(cursor.getString(cursor.getColumnIndex("VALIDA_BONIFICACAO")));
			if(!cursor.isNull(cursor.getColumnIndex("VALIDA_TROCA")))
				empresa.setVALIDA_TROCA(cursor.getString(cursor.getColumnIndex("VALIDA_TROCA")));
			if(!cursor.isNull(cursor.getColumnIndex("ZERA_BONIFICACAO")))
				empresa.setZERA_BONIFICACAO(cursor.getString(cursor.getColumnIndex("ZERA_BONIFICACAO")));
			if(!cursor.isNull(cursor.getColumnIndex("VALOR_MINIMO")))
				empresa.setVALOR_MINIMO(cursor.getDouble(cursor.getColumnIndex("VALOR_MINIMO")));
			if(!cursor.isNull(cursor.getColumnIndex("VALOR_MINIMO_PARCELA")))
				empresa.setVALOR_MINIMO_PARCELA(cursor.getDouble(cursor.getColumnIndex("VALOR_MINIMO_PARCELA")));
			
				// The price-change flag and its limit are guarded separately, as in getEmpresas.
				if(!cursor.isNull(cursor.getColumnIndex("ALT_PREC_APENAS_ACIMA")))
					empresa.setALT_PREC_APENAS_ACIMA(cursor.getString(cursor.getColumnIndex("ALT_PREC_APENAS_ACIMA")));
				if(!cursor.isNull(cursor.getColumnIndex("ALT_PREC_ACIMA_LIMITE")))
					empresa.setALT_PREC_ACIMA_LIMITE(cursor.getDouble(cursor.getColumnIndex("ALT_PREC_ACIMA_LIMITE")));
				
		    if(!cursor.isNull(cursor.getColumnIndex("DESC_LIQ")))
		    	empresa.setDESC_LIQ(cursor.getDouble(cursor.getColumnIndex("DESC_LIQ")));
			
		    if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VEND_PROD_INATIVO")))
		    	empresa.setBLOQ_VEND_PROD_INATIVO(cursor.getString(cursor.getColumnIndex("BLOQ_VEND_PROD_INATIVO")));
		    if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VEND_PROD_EXTINTO")))
		    	empresa.setBLOQ_VEND_PROD_EXTINTO(cursor.getString(cursor.getColumnIndex("BLOQ_VEND_PROD_EXTINTO")));

		    if(!cursor.isNull(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_B")))
		    	empresa.setOCULTA_SEM_ESTOQUE_B(cursor.getString(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_B")));

		    if(!cursor.isNull(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_D")))
		    	empresa.setOCULTA_SEM_ESTOQUE_D(cursor.getString(cursor.getColumnIndex("OCULTA_SEM_ESTOQUE_D")));


		    if(!cursor.isNull(cursor.getColumnIndex("VERBA_TIPO")))
		    	empresa.setVERBA_TIPO(cursor.getString(cursor.getColumnIndex("VERBA_TIPO")));

		     if(!cursor.isNull(cursor.getColumnIndex("VERBA_PERIODO")))
		    	empresa.setVERBA_PERIODO(cursor.getString(cursor.getColumnIndex("VERBA_PERIODO")));

		      if(!cursor.isNull(cursor.getColumnIndex("VERBA_LIBERACAO")))
		    	empresa.setVERBA_LIBERACAO(cursor.getString(cursor.getColumnIndex("VERBA_LIBERACAO")));

		     if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_LIMITE")))
		    	empresa.setCLI_NOVO_BLOQ_LIMITE(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_LIMITE")));


		     if(!cursor.isNull(cursor.getColumnIndex("EDITA_TABELA")))
		    	empresa.setEDITA_TABELA(cursor.getString(cursor.getColumnIndex("EDITA_TABELA")));

		   if(!cursor.isNull(cursor.getColumnIndex("BON_DESCONSIDERA_MULTIPLO")))
		    	empresa.setBON_DESCONSIDERA_MULTIPLO(cursor.getString(cursor.getColumnIndex("BON_DESCONSIDERA_MULTIPLO")));

		    if(!cursor.isNull(cursor.getColumnIndex("EDITA_PRECO_PROMOCAO")))
		    	empresa.setEDITA_PRECO_PROMOCAO(cursor.getString(cursor.getColumnIndex("EDITA_PRECO_PROMOCAO")));

		    if(!cursor.isNull(cursor.getColumnIndex("CLI_VALIDA_CPF_OBRIGATORIO")))
		    	empresa.setCLI_VALIDA_CPF_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CLI_VALIDA_CPF_OBRIGATORIO")));

		    if(!cursor.isNull(cursor.getColumnIndex("CLI_VALIDA_RG_OBRIGATORIO")))
		    	empresa.setCLI_VALIDA_RG_OBRIGATORIO(cursor.getString(cursor.getColumnIndex("CLI_VALIDA_RG_OBRIGATORIO")));

		    if(!cursor.isNull(cursor.getColumnIndex("CLI_TIP1_BLOQ")))
		    	empresa.setCLI_TIP1_BLOQ(cursor.getString(cursor.getColumnIndex("CLI_TIP1_BLOQ")));

		    if(!cursor.isNull(cursor.getColumnIndex("FUNIL_VENDAS")))
		    	empresa.setFUNIL_VENDAS(cursor.getString(cursor.getColumnIndex("FUNIL_VENDAS")));

		    if(!cursor.isNull(cursor.getColumnIndex("VERBA_VALOR_MIN")))
		    	empresa.setVERBA_VALOR_MIN(cursor.getDouble(cursor.getColumnIndex("VERBA_VALOR_MIN")));

		     // TIPO_TABELA_VENDA and the CLI_NOVO columns after it are all guarded strings.
		     if(!cursor.isNull(cursor.getColumnIndex("TIPO_TABELA_VENDA")))
	    		empresa.setTIPO_TABELA_VENDA(cursor.getString(cursor.getColumnIndex("TIPO_TABELA_VENDA")));

		     if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_FORM_PAG")))
		    	empresa.setCLI_NOVO_BLOQ_FORM_PAG(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_FORM_PAG")));

		    if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_TIPO_PAG")))
		    	empresa.setCLI_NOVO_BLOQ_TIPO_PAG(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_TIPO_PAG")));

		    if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_DPB")))
		    	empresa.setCLI_NOVO_BLOQ_DPB(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_DPB")));


		    if(!cursor.isNull(cursor.getColumnIndex("CLI_NOVO_BLOQ_CHQ")))
		    	empresa.setCLI_NOVO_BLOQ_CHQ(cursor.getString(cursor.getColumnIndex("CLI_NOVO_BLOQ_CHQ")));


		    if(!cursor.isNull(cursor.getColumnIndex("BLOQ_VENDA_ESTOQUE_NEGATIVO")))
		    	empresa.setBLOQ_VENDA_ESTOQUE_NEGATIVO(cursor.getString(cursor.getColumnIndex("BLOQ_VENDA_ESTOQUE_NEGATIVO")));

		    if(!cursor.isNull(cursor.getColumnIndex("EDITA_EMPRESA_FATURAR")))
		    	empresa.setEDITA_EMPRESA_FATURAR(cursor.getString(cursor.getColumnIndex("EDITA_EMPRESA_FATURAR")));
		    
		    if(!cursor.isNull(cursor.getColumnIndex("TIPO_EXIBICAO_ESTOQUE")))
		    	empresa.setTIPO_EXIBICAO_ESTOQUE(cursor.getString(cursor.getColumnIndex("TIPO_EXIBICAO_ESTOQUE")));
		    
		    if(!cursor.isNull(cursor.getColumnIndex("TROCA_JUNTO_COM_VENDA")))
		    	empresa.setTROCA_JUNTO_COM_VENDA(cursor.getString(cursor.getColumnIndex("TROCA_JUNTO_COM_VENDA")));
		    
		    if(!cursor.isNull(cursor.getColumnIndex("REDE_PRECO")))
		    	empresa.setREDE_PRECO(cursor.getString(cursor.getColumnIndex("REDE_PRECO")));

		    if(!cursor.isNull(cursor.getColumnIndex("SINC_SITE")))
		    	empresa.setSINC_SITE(cursor.getString(cursor.getColumnIndex("SINC_SITE")));

		    if(!cursor.isNull(cursor.getColumnIndex("COMPARTILHA_VENDA_PENDENTE")))
		    	empresa.setCOMPARTILHA_VENDA_PENDENTE(cursor.getString(cursor.getColumnIndex("COMPARTILHA_VENDA_PENDENTE")));

		    if(!cursor.isNull(cursor.getColumnIndex("EDITA_TIPO_NOTA")))
		    	empresa.setEDITA_TIPO_NOTA(cursor.getString(cursor.getColumnIndex("EDITA_TIPO_NOTA")));

		    // Last guarded column, matching the end of the list in getEmpresas.
		    if(!cursor.isNull(cursor.getColumnIndex("MODO_TRANSFERENCIA")))
		    	empresa.setMODO_TRANSFERENCIA(cursor.getString(cursor.getColumnIndex("MODO_TRANSFERENCIA")));

			// The cursor is closed before returning the bean, since nothing in the bean refers
			// back to it.
			cursor.close();
			return empresa;
		}	
		// Reached when the cursor is null or has no rows; the null check avoids calling close on a
		// missing cursor while still closing an empty one.
		if(cursor!=null)
			cursor.close();
		// Callers must handle null, which means no row matched the code and CNPJ given.
		return null;
	}
	
	/**
	 * Removes every row of EMPRESA with no WHERE clause; afterwards both readers return an empty
	 * list or null until gravarEmpresas writes rows again.
	 */
	public void apagarEmpresas(){
		BancoDeDados.execSQL("DELETE FROM EMPRESA");
	}

	/**
	 * Marks every company inactive by setting SITUACAO to '0', the value the filter in
	 * getEmpresas(true) rejects; right after this call getEmpresas(true) returns an empty list,
	 * while getEmpresas() still returns every row.
	 */
	public static void inativaTodasEmpresas(){
		ContentValues cv = new ContentValues();
		cv.put("SITUACAO","0");
		// The where clause 1=1 matches every row, so no company is left out.
		BancoDeDados.update("EMPRESA", cv, " 1=1");
	}
	
	/**
	 * Writes PREC_LT 'S' to every row, then sets the in-memory company held by Global to "S" only
	 * when Empresa.isCENTAURO_VC() is true and to "N" otherwise, so the stored and in-memory
	 * values can differ after this call.
	 */
	public static void bloqueiaEmpresas(){
		ContentValues cv = new ContentValues();
		cv.put("PREC_LT","S");
		// Same all-rows update as inativaTodasEmpresas, changing only PREC_LT.
		BancoDeDados.update("EMPRESA", cv, " 1=1");

		// The Global company is touched only when one is loaded; with none loaded only the table
		// changes.
		if(Global.getGlobal().getEmpresa()!=null)
		Global.getGlobal().getEmpresa().setPREC_LT(Empresa.isCENTAURO_VC() ? "S" : "N");
}

	/**
	 * Writes PREC_LT 'N' to every row and, when Global holds a company, sets the same value on it,
	 * so here the table and the in-memory bean end up matching.
	 */
	public static void liberaEmpresas(){
		ContentValues cv = new ContentValues();
		cv.put("PREC_LT","N");
		// The where clause 1=1 matches every row.
		BancoDeDados.update("EMPRESA", cv, " 1=1");
		// Without this step the loaded company would keep its old PREC_LT until it is read from
		// the table again.
		if(Global.getGlobal().getEmpresa()!=null)
			Global.getGlobal().getEmpresa().setPREC_LT("N");
	}
}
