/*
 * SQLCipher open helper for the app's encrypted database. On first open it creates a table of
 * phone numbers with salts and a table of recorded phones per user phone. The public constants
 * name these tables and columns for the DAOs, which supply the passphrase when opening.
 */
package com.zalvotor.account_android_client.dataHepler;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public  class EventDataSQLHelper extends SQLiteOpenHelper {
    
    private static final String DATABASE_NAME ="accout_android_client.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE = "accout_android";
    public static final String TABLE_PHONE="accout_phone";
    public static final String shoushi = "shoushi";
    public static final String salt="salt";
    public static final String phone="phone";
    public static final String userPhone="userPhone";
    public static final String cellphone_Record="RecordPhone";
    
    
    public EventDataSQLHelper(Context context) {
            // Passes the literal 1 rather than DATABASE_VERSION, so the schema version is fixed
            // here.
            super(context, DATABASE_NAME, null, 1);
        }
    @Override
    public void onCreate(SQLiteDatabase db) {

            // Column names in this SQL must match the constants above, which the DAOs use for
            // reads and writes.
            String sql ="create table accout_android( _id integer primary key autoincrement, phone text not null, salt text not null)";
            String sql_record ="create table accout_phone( _id integer primary key autoincrement, userPhone text not null, RecordPhone text not null)";
            db.execSQL(sql);
            db.execSQL(sql_record);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
