/*
 * Writes goal rows into the CRM_META table from MetaSite objects and can delete them all. Each
 * call to gravarMeta stores one goal, with its dates converted to the database text form.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.MetaSite;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

/**
 * Classe de Banco de Dados responsável pelas inserções da tabela de METAS.
 */
public class DBMetaSite
{
	
	/**
	 * Returns the result of BancoDeDados.update, or 0 when any exception is thrown while building
	 * or writing the row.
	 */
	public long gravarMeta(MetaSite meta)
	{
		try
		{	
			ContentValues objeto = new ContentValues();
			
			// ID_META is set only for a positive ID; otherwise the column is left out of the
			// values.
			if(meta.getID() > 0)
				objeto.put("ID_META", meta.getID());

			objeto.put("DESCRICAO", meta.getDESCRICAO());
			objeto.put("CODIGO", meta.getCODIGO());
			objeto.put("DATA_INICIAL", ValidacaoUtils.converterDateEmStringFormatoBanco(meta.getDATA_INICIAL()));
			objeto.put("DATA_FINAL", ValidacaoUtils.converterDateEmStringFormatoBanco(meta.getDATA_FINAL()));
			objeto.put("PREMIO", meta.getPREMIO());
			objeto.put("META_VALOR", meta.getMETA_VALOR());
			objeto.put("META_QTD", meta.getMETA_QTD());
			objeto.put("META_POSITIVACAO", meta.getMETA_POSITIVACAO());
			objeto.put("VENDEDOR", meta.getVENDEDOR());
			objeto.put("FORNECEDOR", meta.getFORNECEDOR());
			objeto.put("GRUPO_PRODUTO", meta.getGRUPO_PRODUTO());
			objeto.put("SUBGRUPO_PRODUTO", meta.getSUBGRUPO_PRODUTO());
			objeto.put("PRODUTO", meta.getPRODUTO());

            return BancoDeDados.update("CRM_META", null, objeto, SQLiteDatabase.CONFLICT_REPLACE);
		}
		catch (Exception e)
		{
			e.getMessage();		
		}
		return 0;
	}
	
	/**
	 * Método responsável por excluir todas as metas.
	 */
	public void limparMetas()
	{
		// The " 1=1 " condition matches every row.
		BancoDeDados.delete("CRM_META", " 1=1 ", null);
	}
	
}
