/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library cannot
 * load on the JVM, so this stand-in hands on to android.database.sqlite.SQLiteDatabase: the database
 * is NOT encrypted (the password given to SQLiteOpenHelper.getWritableDatabase is accepted and not
 * used). Not the vendor's code: only the members the app calls.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** SQLCipher loads its native library here; android.database.sqlite needs nothing loaded. */
	public static void loadLibs(Context context) {
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
		return new CipherCursor(db.rawQuery(sql, selectionArgs));
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void close() {
		db.close();
	}

	private static class CipherCursor extends CursorWrapper implements net.sqlcipher.Cursor {
		CipherCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
