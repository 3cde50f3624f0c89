/*
 * Saves and reloads the app settings as one CONFIGURACAO row whose key is always "1".
 * gravarConfiguracao copies each bean field into a column and writes it with the replace conflict
 * strategy. getConfiguracao selects that same key and copies the columns back into a new
 * Configuracao. Both methods are static and share nothing but the table. The optional columns
 * IP_SECUNDARIO, IP_SGI, EXIBIR_INFO_CARGA_LIST_PRODUTO and DATA_SINCRO2 are written only when
 * non-null and read only when not NULL.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.Configuracao;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

public class DBConfiguracao {
	
	
	public static long gravarConfiguracao(Configuracao c) {

		ContentValues values = new ContentValues();
		
		// The key is fixed, so every save targets the row that getConfiguracao reads with WHERE
		// ID_CONFIGURACAO = '1'.
		values.put("ID_CONFIGURACAO", "1");
		values.put("IP_SERVIDOR", c.getIP());
		values.put("TIPO_MAPA", c.getTIPO_MAPA());
		values.put("TIPO_LISTA", c.getTIPO_LISTA());
		values.put("NR_REGISTROS", c.getNR_REGISTROS());
		values.put("TIPO_DESCONTO", c.getTIPO_DESCONTO());
		values.put("TIPO_TECLADO", c.getTECLADO());
		values.put("TIPO_IMPRESSAO", c.getTIPO_IMPRESSAO());
		values.put("CHAVE_PES_ADD_PROD", c.getCHAVE_PES_ADC_PROD());
		values.put("EMAIL",c.getEMAIL());
		values.put("SENHA",c.getSENHA());
		values.put("HOST",c.getHOST());
		values.put("FOTO",c.getFOTO());
		values.put("TABELA",c.getTABELA());
		values.put("PORTA",c.getPORTA());
		values.put("IMAGEM_CUPOM",c.getIMAGEM_CUPOM());
		values.put("TECLADO_NUMERICO",c.getTECLADO_NUMERICO());
		values.put("ENVIAR_RELATORIO",c.getENVIAR_RELATORIO());
		values.put("PASTA_IMAGENS_LOCAL",c.getPASTA_IMAGENS_LOCAL());
		values.put("ERRO_SINCRONIZACAO",c.getERRO_SINCRONIZACAO());
		values.put("TELA_VENDA_PRODUTOS",c.getTELA_VENDA_PRODUTOS());
		values.put("TELA_VENDA_EXPANDE_PRODUTOS",c.getTELA_VENDA_EXPANDE_PRODUTOS());
		values.put("NGROK_ATIVO",c.getNGROK_ATIVO());
		values.put("NGROK_URL_WS",c.getNGROK_URL_WS());
		values.put("NGROK_URL_BI",c.getNGROK_URL_BI());

		// The date is stored as text in the bank format with time, and getConfiguracao parses it
		// with the matching with-time converter, so changing one format means changing the other.
		if (c.getDATA_SINCRO2() != null) {
			values.put("DATA_SINCRO2", ValidacaoUtils.converterDateEmStringComHoraFormatoBanco(c.getDATA_SINCRO2()));
		}

		// Null optional fields are left out of the values instead of being stored, which mirrors
		// the isNull checks on read.
		if(c.getIP_SECUNDARIO()!=null){
			values.put("IP_SECUNDARIO", c.getIP_SECUNDARIO());
		}
		if(c.getIP_SGI()!=null){
			values.put("IP_SGI", c.getIP_SGI());
		}
		if(c.getEXIBIR_INFO_CARGA_LIST_PRODUTO()!=null){
			values.put("EXIBIR_INFO_CARGA_LIST_PRODUTO", c.getEXIBIR_INFO_CARGA_LIST_PRODUTO());
		}

		// SQLiteDatabase.CONFLICT_REPLACE tells SQLite to delete any row that clashes on a unique
		// constraint before writing the new one; the return value is whatever BancoDeDados.update
		// reports.
		return BancoDeDados.update("CONFIGURACAO", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Returns null when no settings row exists yet, so callers must check for null before using
	 * the bean; with exactly one row it copies every column into the bean.
	 */
	public static Configuracao getConfiguracao() {
		
		Configuracao c = new Configuracao();
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * ");
		sb.append("FROM CONFIGURACAO ");
		sb.append("WHERE ID_CONFIGURACAO = '1'");
		
		Cursor lista = BancoDeDados.query(sb.toString());
		lista.moveToFirst();
		
		if(lista.getCount() == 0) {
			lista.close();
			return null;
		}

		if(lista.getCount() == 1) {
			
			lista.moveToFirst();
			c.setIP(lista.getString(lista.getColumnIndex("IP_SERVIDOR")));
			c.setID_CONFIGURACAO(lista.getString(lista.getColumnIndex("ID_CONFIGURACAO")));
			c.setTIPO_MAPA(lista.getString(lista.getColumnIndex("TIPO_MAPA")));
			c.setTIPO_LISTA(lista.getString(lista.getColumnIndex("TIPO_LISTA")));
			c.setNR_REGISTROS(lista.getString(lista.getColumnIndex("NR_REGISTROS")));
			c.setTIPO_DESCONTO(lista.getString(lista.getColumnIndex("TIPO_DESCONTO")));
			c.setTECLADO(lista.getString(lista.getColumnIndex("TIPO_TECLADO")));
			c.setTIPO_IMPRESSAO(lista.getString(lista.getColumnIndex("TIPO_IMPRESSAO")));
			c.setCHAVE_PES_ADC_PROD(lista.getString(lista.getColumnIndex("CHAVE_PES_ADD_PROD")));
			c.setEMAIL(lista.getString(lista.getColumnIndex("EMAIL")));
			c.setSENHA(lista.getString(lista.getColumnIndex("SENHA")));
			c.setHOST(lista.getString(lista.getColumnIndex("HOST")));
			c.setFOTO(lista.getString(lista.getColumnIndex("FOTO")));
			c.setTABELA(lista.getString(lista.getColumnIndex("TABELA")));
			c.setPORTA(lista.getString(lista.getColumnIndex("PORTA")));
			c.setIMAGEM_CUPOM(lista.getString(lista.getColumnIndex("IMAGEM_CUPOM")));
			c.setTECLADO_NUMERICO(lista.getString(lista.getColumnIndex("TECLADO_NUMERICO")));
			c.setENVIAR_RELATORIO(lista.getString(lista.getColumnIndex("ENVIAR_RELATORIO")));
			c.setPASTA_IMAGENS_LOCAL(lista.getString(lista.getColumnIndex("PASTA_IMAGENS_LOCAL")));
			c.setERRO_SINCRONIZACAO(lista.getString(lista.getColumnIndex("ERRO_SINCRONIZACAO")));
			c.setTELA_VENDA_PRODUTOS(lista.getString(lista.getColumnIndex("TELA_VENDA_PRODUTOS")));
			c.setTELA_VENDA_EXPANDE_PRODUTOS(lista.getString(lista.getColumnIndex("TELA_VENDA_EXPANDE_PRODUTOS")));
			c.setNGROK_ATIVO(lista.getString(lista.getColumnIndex("NGROK_ATIVO")));
			c.setNGROK_URL_WS(lista.getString(lista.getColumnIndex("NGROK_URL_WS")));
			c.setNGROK_URL_BI(lista.getString(lista.getColumnIndex("NGROK_URL_BI")));

			// The optional columns are read only when not NULL, so their setters are never called
			// with a database NULL.
			if(!lista.isNull(lista.getColumnIndex("IP_SECUNDARIO"))){
				c.setIP_SECUNDARIO(lista.getString(lista.getColumnIndex("IP_SECUNDARIO")));
			}
			if(!lista.isNull(lista.getColumnIndex("IP_SGI"))){
				c.setIP_SGI(lista.getString(lista.getColumnIndex("IP_SGI")));
			}
			if(!lista.isNull(lista.getColumnIndex("EXIBIR_INFO_CARGA_LIST_PRODUTO"))){
				c.setEXIBIR_INFO_CARGA_LIST_PRODUTO(lista.getString(lista.getColumnIndex("EXIBIR_INFO_CARGA_LIST_PRODUTO")));
			}

			if (!lista.isNull(lista.getColumnIndex("DATA_SINCRO2"))) {
				String stringData = lista.getString(lista.getColumnIndex("DATA_SINCRO2"));
				c.setDATA_SINCRO2(ValidacaoUtils.converterStringEmDateComHoraFormatoBanco(stringData));
			}
			lista.close();
			return c;
		}
		
		// Reached only when the query returns more than one row; the result then carries just the
		// key and an empty IP, and every other field is left unset.
		c.setID_CONFIGURACAO("1");
		c.setIP("");

		lista.close();
		return c;
	}
}
