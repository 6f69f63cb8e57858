/*
 * Stores and looks up the salt recorded for a phone number in the encrypted database. A lookup
 * always returns a PwdCode object, whose fields stay null when no row matches.
 */
package com.zalvotor.account_android_client.dataHepler;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalvotor.account_android_client.bean.PwdCode;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class PwdCodeDao {
	EventDataSQLHelper dbHelper;
	private SQLiteDatabase db;
	public PwdCodeDao(Context context) {
		//第一次打开 dll需要
		try {
			// Loading errors are only logged, so construction succeeds even if loading failed.
			SQLiteDatabase.loadLibs(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper = new EventDataSQLHelper(context);
	}
	public PwdCode queryData(String phone) {
		db=dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
		PwdCode code = new PwdCode();
		Cursor cursor=null;
		try {
			String salt=null,phone_colum=null;
			 cursor = db.rawQuery("select * from "+EventDataSQLHelper.TABLE + " where phone = ?", new String[] {phone});
			if (cursor != null) {
				// If several rows share the phone, the loop keeps the last one read; with no
				// match, salt and phone stay null.
				while (cursor.moveToNext()) {
					salt = cursor.getString(cursor.getColumnIndex(EventDataSQLHelper.salt));
					phone_colum = cursor.getString(cursor.getColumnIndex(EventDataSQLHelper.phone));
				}
				// The setters run even with no match, so callers must check for a null salt rather
				// than a null result.
				code.setSalt(salt);
				code.setPhone(phone_colum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db!=null) {
				db.close();
			}
		}
		return code;
	}
	
	
	/**
	 * Returns the new row id, or -1 on failure. The table has no unique constraint on phone, so
	 * repeated calls add further rows.
	 */
	public long InsertData(String salt,String phone) {
		db=dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
		ContentValues values = new ContentValues();
		values.put(dbHelper.salt, salt);
		values.put(dbHelper.phone,phone);
		long i  = db.insert(dbHelper.TABLE, null, values);
		Log.d("InsertData", i+"");
		if (i>0) {
			Log.d("InsertData", i+"");
		}
		return i;
	}
}
