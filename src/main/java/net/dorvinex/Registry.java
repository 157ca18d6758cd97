/*
 * Stores one byte blob per (fqdn, name, rsa) key in a local SQLite table named exauth, version 1.
 * Each call opens its own helper and database and closes the database before returning normally.
 * write removes any rows that match the key before it inserts, read returns the single matching
 * blob or null, and delete removes matching rows. More than one row for a key is treated as
 * corruption: it is logged and thrown as an Error.
 */
package net.dorvinex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Registry {
	
	/**
	 * Creates the exauth table on first open. Any schema version change is rejected, so the
	 * version passed to super must stay 1.
	 */
	final class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context) {
			super(context, "ExAuth", null, 1);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// The ID column is the autoincrement row id that write returns from insert; the three
			// text columns form the lookup key and value holds the blob.
			db.execSQL("create table exauth (ID integer primary key autoincrement,fqdn text,name text,rsa text,value blob)");
		}
		
		/**
		 * Throws for every old and new version pair, so raising the version number in the
		 * constructor would make every open of the database fail.
		 */
		@Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			throw new Error("unsupported upgrade");
		}
	}
	
	private Context context;
	
	public Registry(Context c) {
		context = c;
	}
	
	public int delete(String fqdn, String name, String rsa) {
		SQLiteDatabase db = (new DatabaseHelper(context)).getWritableDatabase();
		// Returns the number of rows removed; 0 means no row had that key.
		int count = db.delete("exauth", "fqdn=? AND name=? AND rsa=?", new String[] {fqdn, name, rsa});
		if (count > 1) {
			Logger.Write(2, "invalid db @ delete");
			throw new Error("invalid db @ delete");
		}
		db.close();
		return count;
	}
	
	/**
	 * Returns null when no row matches. A second matching row throws an Error instead of picking
	 * one.
	 */
	public byte[] read(String fqdn, String name, String rsa) {
		SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
		Cursor c = db.query("exauth", new String[] {"value"}, "fqdn = ? AND name = ? AND rsa = ?", new String[] {fqdn, name, rsa}, null, null, null);
		// The cursor must be moved to the first row before getBlob(0) can read it; when the count
		// is 0 it is not read.
		c.moveToFirst();
		int count = c.getCount();
		if (count > 1) {
			Logger.Write(2, "invalid db");
			throw new Error("invalid db");
		}
		byte[] ret = null;
		if (count > 0) {
			ret = c.getBlob(0);
		}
		c.close();
		db.close();
		return ret;
	}
	
	/**
	 * Replaces the key's existing rows with a single new row. Returns the new row ID, or -1 if
	 * SQLite's insert fails.
	 */
	public long write(String fqdn, String name, String rsa, byte[] value) {
		SQLiteDatabase db = (new DatabaseHelper(context)).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("fqdn", fqdn);
		values.put("name", name);
		values.put("rsa", rsa);
		values.put("value", value);
		// This count only decides whether the delete step runs; the value column that is fetched
		// is not used.
		Cursor c = db.query("exauth", new String[] {"value"}, "fqdn = ? AND name = ? AND rsa = ?", new String[] {fqdn, name, rsa}, null, null, null);
		Logger.Write(5, "Cursor = " + c);
		c.moveToFirst();
		int count = c.getCount();
		Logger.Write(5, "sqlite count = " + count);
		c.close();
		//レコードがなくなるまで削除
		if (count > 0) {
			for (int i = 0; i < count; i++){
				db.delete("exauth", "fqdn=? AND name=? AND rsa=?", new String[] {fqdn, name, rsa});
			}
		}
		// Inserting only after the delete keeps at most one row per key, which read and delete
		// rely on when they throw on duplicates.
		long ret = db.insert("exauth", null, values);
		db.close();
		return ret;
	}
}
