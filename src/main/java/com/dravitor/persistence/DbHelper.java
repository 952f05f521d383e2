/*
 * Stores favourite plans in a local SQLite table and reads them back as PlanDetallado objects.
 * Each public data method opens the database, runs one insert, query or delete, and closes it
 * before returning, so no connection stays open between calls. Rows are matched on the plan's own
 * id column, not the autoincrement key, and nothing stops the same plan from being added twice.
 */
package com.dravitor.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravitor.pojos.PlanDetallado;

import java.util.ArrayList;

public class DbHelper {
	private static final String DATABASE_NAME = "PlanBDatabase.db";
	private static final int DATABASE_VERSION = 1;

	private static final String FAVORITOS_TABLE = "favoritos";
	/**
	 * Cursor indices follow the column order in DATABASE_CREATE: _id, idplanb, titulo, contenido,
	 * url_imagen, url. The queries below request all columns, so reordering the create statement
	 * would shift these.
	 */
	public static final int FAVORITO_ID_COLUMN = 0;
	public static final int FAVORITO_PLANB_ID_COLUMN = 1;
	public static final int FAVORITO_TITULO_COLUMN = 2;
	public static final int FAVORITO_CONTENIDO_COLUMN = 3;
	public static final int FAVORITO_URL_IMAGEN_COLUMN = 4;
	public static final int FAVORITO_URL_COLUMN = 5;

	public static final String FAVORITO_PRIMARY_KEY = "_id";
	public static final String FAVORITO_PLANB_ID = "idplanb";
	public static final String FAVORITO_TITULO = "titulo";
	public static final String FAVORITO_CONTENIDO = "contenido";
	public static final String FAVORITO_URL = "url";
	public static final String FAVORITO_URL_IMAGEN = "url_imagen";

	private static class DbOpenHelper extends SQLiteOpenHelper {

		/**
		 * Every data column is not null, so inserting a plan with any null field fails.
		 */
		private static final String DATABASE_CREATE = "create table "
				+ FAVORITOS_TABLE + " (" + FAVORITO_PRIMARY_KEY
				+ " integer primary key autoincrement, "
				+ FAVORITO_PLANB_ID + " text not null,"
				+ FAVORITO_TITULO + " text not null,"
				+ FAVORITO_CONTENIDO + " text not null,"
				+ FAVORITO_URL_IMAGEN + " text not null,"
				+ FAVORITO_URL + " text not null);";

		public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Raising DATABASE_VERSION would call this, and it leaves the existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	private SQLiteDatabase db;
	private final Context context;
	private DbOpenHelper dbOpenHelper;

	public DbHelper(Context _context) {
		this.context = _context;
		dbOpenHelper = new DbOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * Falls back to getReadableDatabase when getWritableDatabase throws, so db may be read-only
	 * afterwards.
	 */
	public void open() throws SQLiteException {
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * Requires a prior open(); until then db is null.
	 */
	public void close() {
		db.close();
	}

	public long addFavorito(PlanDetallado favorito) {
		
		ContentValues valores = new ContentValues();
		valores.put(FAVORITO_PLANB_ID, favorito.getId());
		valores.put(FAVORITO_TITULO, favorito.getTitulo());
		valores.put(FAVORITO_CONTENIDO, favorito.getContenido());
		valores.put(FAVORITO_URL_IMAGEN, favorito.getUrlImagen());
		valores.put(FAVORITO_URL, favorito.getUrl());
		
		this.open();
		// insert returns the new row id, or -1 on failure. A PlanDetallado built with the no-arg
		// constructor and never given setUrl has a null url, hits the not-null column and returns
		// -1.
		long resultado = db.insert(FAVORITOS_TABLE, null, valores);
		this.close();

		return resultado;
	}
	
	public PlanDetallado getFavorito(String idPlanB){
		
		PlanDetallado favorito = null;
		this.open();
		
		// String.valueOf on a null id yields the text null, which matches no stored plan id unless
		// one was saved as that text. With duplicates, only the first matching row is read; the
		// distinct flag does not merge them because _id differs.
		String where = FAVORITO_PLANB_ID+"=?";
		String[] whereArgs = new String[]{String.valueOf(idPlanB)};
		Cursor cursor = db.query(true, FAVORITOS_TABLE, null, where, whereArgs, null, null, null, null);
		if (cursor.moveToFirst()){
			favorito = new PlanDetallado();
			favorito.setId(cursor.getString(FAVORITO_PLANB_ID_COLUMN));
			favorito.setTitulo(cursor.getString(FAVORITO_TITULO_COLUMN));
			favorito.setContenido(cursor.getString(FAVORITO_CONTENIDO_COLUMN));
			favorito.setUrlImagen(cursor.getString(FAVORITO_URL_IMAGEN_COLUMN));
			favorito.setUrl(cursor.getString(FAVORITO_URL_COLUMN));
			cursor.close();
			this.close();
		}
		else{
			cursor.close();
			this.close();
		}
		return favorito;
	}

	public boolean deleteFavorito(String idPlanB){
		this.open();
		String where = FAVORITO_PLANB_ID+"=?";
		String[] whereArgs = new String[]{String.valueOf(idPlanB)};
		// Removes every row with that plan id, so duplicates go together; true means at least one
		// row was deleted.
		int favoritosEliminados = db.delete(FAVORITOS_TABLE, where, whereArgs);
		this.close();
		return favoritosEliminados>0;
	}

	public ArrayList<PlanDetallado> getFavoritos(){
		ArrayList<PlanDetallado> favoritos = null;
		this.open();
		// Callers get null, not an empty list, when the table has no rows.
		Cursor cursor = db.query(FAVORITOS_TABLE, null, null, null, null, null, null);
		if (cursor.moveToFirst()){
			favoritos = new ArrayList<PlanDetallado>();
			favoritos.clear();
			do{
				PlanDetallado planDetallado = new PlanDetallado();
				planDetallado.setId(cursor.getString(FAVORITO_PLANB_ID_COLUMN));
				// The contenido column is not read here, so each listed plan keeps the empty
				// contenido from the no-arg constructor; only getFavorito loads it.
				planDetallado.setTitulo(cursor.getString(FAVORITO_TITULO_COLUMN));
				planDetallado.setUrlImagen(cursor.getString(FAVORITO_URL_IMAGEN_COLUMN));
				planDetallado.setUrl(cursor.getString(FAVORITO_URL_COLUMN));
				favoritos.add(planDetallado);
				
			}while (cursor.moveToNext());
			cursor.close();
			this.close();
		}
		else{
			cursor.close();
			this.close();
		}
		return favoritos;
	}
}
