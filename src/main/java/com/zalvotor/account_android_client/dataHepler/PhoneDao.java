/*
 * Reads and writes the per-user phone record table through SQLCipher, opening the database with a
 * fixed passphrase on each call. A query returns recent distinct recorded numbers for a user, an
 * insert adds one record, and a delete removes every record for a user.
 */
package com.zalvotor.account_android_client.dataHepler;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class PhoneDao {
	EventDataSQLHelper dbHelper;
	private SQLiteDatabase db;
	public PhoneDao(Context context) {
		//第一次打开 dll需要
		SQLiteDatabase.loadLibs(context);
		dbHelper = new EventDataSQLHelper(context);
	}
	public List<String> queryData(String userphone,int limit) {
		// Every open uses the same passphrase as PwdCodeDao, since both work on one encrypted
		// file.
		db=dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
		List<String> recordPhones = new ArrayList<String>();
		Cursor cursor=null;
		try {
			// userphone is bound as a parameter while the int limit is concatenated. Example:
			// limit 3 yields up to three distinct numbers, ordered by row id descending.
			cursor = db.rawQuery("select  distinct "+EventDataSQLHelper.cellphone_Record+
					" from "+EventDataSQLHelper.TABLE_PHONE + " where "+EventDataSQLHelper.userPhone+" = ?" +" order by _id desc limit "+limit, new String[] {userphone});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String cellphone_Record = cursor.getString(cursor.getColumnIndex(EventDataSQLHelper.cellphone_Record));
					recordPhones.add(cellphone_Record);
				}
			}
		} catch (Exception e) {
			// On any query error the exception is only logged, and the list keeps whatever rows
			// were read before it, possibly none.
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closing here means the next call reopens the database.
			if (db!=null) {
				db.close();
			}
		}
		
		return recordPhones;
	}
	/**
	 * 保存常用充值记录
	 */
	public void InsertData(String userphone,String phonerecord) {
		db=dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
		ContentValues values = new ContentValues();
		values.put(EventDataSQLHelper.cellphone_Record, phonerecord);
		values.put(EventDataSQLHelper.userPhone,userphone);
		// insert returns the new row id, or -1 on failure; the value is only logged.
		long i  = db.insert(EventDataSQLHelper.TABLE_PHONE, null, values);
		Log.d("InsertData", i+"");
		if (i>0) {
			Log.d("InsertData", i+"");
		}
		
	}
	public int  DeleteUserPhone(String userphone){
			int ret=0;
			db=dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			String[] whereValue = { String.valueOf(userphone)};
			// Returns the number of rows removed, 0 when the user has none.
			ret = db.delete(EventDataSQLHelper.TABLE_PHONE, "userphone=?", whereValue);
			return ret;
	}
}
