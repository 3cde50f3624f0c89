/*
 * Saves, looks up and deletes VENDA_DEV rows, each tied to a sale by ID_VENDA and holding a code,
 * description, value, type, image and permitted value. The methods are instance methods, so
 * callers need a DBVendaDev object. get delegates to getVendaDevs with only an id filter and
 * returns the first match or null, while apagarVendaDev builds the same optional AND filters for a
 * DELETE.
 */
package br.com.dravotec.mobile2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dravotec.mobile2.beans.VendaDev;

import java.util.ArrayList;

public class DBVendaDev {

	public long gravarVendaDev(VendaDev vendaDev) {


		ContentValues values = new ContentValues();

		// A non-positive id is left out so no id is supplied; a positive one is written so the
		// REPLACE conflict rule can act on the existing row with that id.
		if(vendaDev.getID_VENDA_DEV() > 0)
		{
			values.put("ID_VENDA_DEV",  vendaDev.getID_VENDA_DEV());
		}

		values.put("ID_VENDA",          vendaDev.getID_VENDA());
		values.put("CODIGO",		    vendaDev.getCODIGO());
		values.put("DESCRICAO",         vendaDev.getDESCRICAO());
		values.put("VALOR",		        vendaDev.getVALOR());
		values.put("TIPO",     	        vendaDev.getTIPO());
		values.put("IMAGEM",	        vendaDev.getIMAGEM());
		values.put("VALOR_PERMITIDO",   vendaDev.valorPermitido());

		return BancoDeDados.update("VENDA_DEV", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public VendaDev get(int idVendaDev)
	{
		VendaDev dev = null;

		// idVenda 0 and an empty tipo turn those filters off; with idVendaDev 0 no filter remains
		// and the first of all rows is returned.
		ArrayList<VendaDev> devs = getVendaDevs(0, idVendaDev, "");

		if(devs.size() > 0)
		{
			dev = devs.get(0);
		}

		return dev;
	}	

	public ArrayList<VendaDev> getVendaDevs(int idVenda, int idDev, String tipo) 
	{
		// Each filter is applied only for a positive id or non-empty tipo, appended with AND after
		// the always-true 1=1.
		String where = " 1=1 ";

		if(idDev > 0)
		{
			where += " AND ID_VENDA_DEV=" + idDev;
		}

		if(idVenda > 0)
		{
			where += " AND ID_VENDA=" + idVenda;
		}

		if(tipo != null && tipo.isEmpty() == false)
		{
			where += " AND TIPO='" + tipo.replace("'", "''") + "'";
		}

		ArrayList<VendaDev> dados = new ArrayList<VendaDev>();

		Cursor consulta = BancoDeDados.query("SELECT * "
				+ "   FROM VENDA_DEV "
				+ "   WHERE " + where);

		if (consulta != null)
		{
			for (boolean hasItem = consulta.moveToFirst(); hasItem; hasItem = consulta.moveToNext()) 
			{
				VendaDev vendaDev = new VendaDev();

				vendaDev.setID_VENDA_DEV    (consulta.getInt	        (consulta.getColumnIndex("ID_VENDA_DEV"     )));
				vendaDev.setID_VENDA        (consulta.getInt	        (consulta.getColumnIndex("ID_VENDA"         )));
				vendaDev.setCODIGO			(consulta.getString		    (consulta.getColumnIndex("CODIGO"	        )));
				vendaDev.setTIPO			(consulta.getString		    (consulta.getColumnIndex("TIPO"	            )));
				vendaDev.setDESCRICAO	    (consulta.getString		    (consulta.getColumnIndex("DESCRICAO"	    )));
				vendaDev.setIMAGEM		    (consulta.getString		    (consulta.getColumnIndex("IMAGEM"	        )));
				vendaDev.setVALOR	        (consulta.getDouble	        (consulta.getColumnIndex("VALOR"	        )));
				vendaDev.setVALOR_PERMITIDO (consulta.getDouble	        (consulta.getColumnIndex("VALOR_PERMITIDO"  )));

				dados.add(vendaDev);
			}

			consulta.close();		
		}

		return dados;
	}

	public void apagarVendaDev(int idVenda, int idDev)
	{
		// With both ids zero or less the condition stays 1=1 and the DELETE removes every
		// VENDA_DEV row.
		String where = " 1=1 ";

		if(idVenda > 0)
		{
			where += " AND ID_VENDA = " + idVenda;
		}

		if(idDev > 0)
		{
			where += " AND ID_VENDA_DEV = " + idDev;
		}

		BancoDeDados.execSQL("DELETE FROM VENDA_DEV " + 
				"WHERE " + where);
	}	
}
