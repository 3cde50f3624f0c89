package br.com.dravotec.mobile2.bd;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.com.dravotec.mobile2.beans.Global;

public class BancoDeDados extends SQLiteOpenHelper
{

	/**
	 * Empties every listed table while keeping the schema, then resets the in-memory check-in held
	 * by Global. All writes go through the database returned by getWritableDatabase().
	 */
	public void limparBancoDeDados(SQLiteDatabase banco)
	{

		banco=getWritableDatabase();

		// Each DELETE runs on its own, outside any transaction. If one throws an SQLException (for
		// example, a missing table), the remaining deletes, the close and the check-in reset are
		// skipped, while tables already emptied stay empty.
		banco.execSQL("DELETE FROM RASTREAMENTO");
		banco.execSQL("DELETE FROM CIDADES");
		banco.execSQL("DELETE FROM CLIENTES");
		banco.execSQL("DELETE FROM CONTAS_RECEBER");
		banco.execSQL("DELETE FROM FORM_PAG");
		banco.execSQL("DELETE FROM FORNECEDORES");
		banco.execSQL("DELETE FROM GRUPOS_CLIENTES");
		banco.execSQL("DELETE FROM GRUPOS");
		banco.execSQL("DELETE FROM MARCAS");
		banco.execSQL("DELETE FROM PRODUTOS");
		banco.execSQL("DELETE FROM FORM_PAG");
		banco.execSQL("DELETE FROM VENDA_CAB");
		banco.execSQL("DELETE FROM VENDA_ITN");
		banco.execSQL("DELETE FROM TIPOS_PAGAMENTO");
		banco.execSQL("DELETE FROM METAS");
		banco.execSQL("DELETE FROM AGENDA");
		banco.execSQL("DELETE FROM CHECKIN");
		banco.execSQL("DELETE FROM PROMOCAO_CAB");
		banco.execSQL("DELETE FROM PROMOCAO_ITN");
		banco.execSQL("DELETE FROM PROMOCAO_TP");
		banco.execSQL("DELETE FROM PROMOCAO_FP");
		banco.execSQL("DELETE FROM PROMOCAO_GRP");
		banco.execSQL("DELETE FROM PROMOCAO_CID");
		banco.execSQL("DELETE FROM PROMOCAO_VEN");
		banco.execSQL("DELETE FROM CRM_META");
		banco.execSQL("DELETE FROM CARGA_ITN");
		banco.execSQL("DELETE FROM CARGA");
		banco.execSQL("DELETE FROM MOV_CARGA");
		banco.execSQL("DELETE FROM ALERTA_VENDA");
		banco.execSQL("DELETE FROM ALERTA_VENDA_CLI");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME");
		banco.execSQL("DELETE FROM AGRUPADOR_PROD");
		banco.execSQL("DELETE FROM AGRUP_PROD");
		banco.execSQL("DELETE FROM REGIAO");
		banco.execSQL("DELETE FROM CLI_PRECO");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_PROD");
		banco.execSQL("DELETE FROM VENDA_DEV");
		banco.execSQL("DELETE FROM COMBO");
		banco.execSQL("DELETE FROM COMBO_ITN");
		banco.execSQL("DELETE FROM BLOQ_VEND");
		banco.execSQL("DELETE FROM TIPO_PAGAMENTO_FORM_PAG");
		banco.execSQL("DELETE FROM TIPO_PAGAMENTO_FUNC");
		banco.execSQL("DELETE FROM CLI_ROTA");
		banco.execSQL("DELETE FROM ROTA");
		banco.execSQL("DELETE FROM ERRO");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_TIPO_PAG");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_FORM_PAG");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_AGRUP_INTERNO");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_AGRUP_INTERNO2");
		banco.execSQL("DELETE FROM ANEXO");
		banco.execSQL("DELETE FROM VERBA");
		banco.execSQL("DELETE FROM CPF_CNPJ");
		banco.execSQL("DELETE FROM VENDA_CASADA");
		banco.execSQL("DELETE FROM FUNIL_VENDAS");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_REG");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_ETAPA");
		banco.execSQL("DELETE FROM SUBGRUPOS");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_FEEDBACK");
		banco.execSQL("DELETE FROM FUNIL_VENDAS_MT_PERDA");
		banco.execSQL("DELETE FROM VEN_TAB");
		banco.execSQL("DELETE FROM REDE_PRECO");
		banco.execSQL("DELETE FROM TIPO_NOTA");
		banco.execSQL("DELETE FROM CLI_PRODUTO_VENDIDO");
		banco.execSQL("DELETE FROM CODIGOS_BARRA");
		banco.execSQL("DELETE FROM CLI_CONTATOS");
		banco.execSQL("DELETE FROM DESCONTO_VOLUME_VENDEDOR");
		banco.execSQL("DELETE FROM EMP_LOGO");
		banco.execSQL("DELETE FROM COMBO_VEN");
		// This closes the helper's shared database, so callers holding the old reference must get
		// a new one from the helper.
		banco.close();

		// This runs only after every delete succeeds, so the in-memory check-in is cleared only
		// once the CHECKIN table is empty.
		Global.getGlobal().limparCheckin();

	}
	
	

}
