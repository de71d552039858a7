/*
 * Creates and versions the SQLite file jj_content.db through Android's SQLiteOpenHelper. The
 * helper calls onCreate on first open, and onUpgrade or onDowngrade when the stored version
 * differs from DATABASE_VERSION. The tables localdatas, logindatas and alldatas each have an
 * integer _id primary key and two TEXT columns.
 */
package cn.jj.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jj.base.log.JJLog;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG				= "DatabaseHelper";
	private static final String DATABASE_NAME	= "jj_content.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
	 * the next open; lowering it calls onDowngrade.
	 */
	private static final int DATABASE_VERSION	= 1;


	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		JJLog.i(TAG, "onCreate");
		db.execSQL("CREATE TABLE localdatas (_id INTEGER PRIMARY KEY," + "key TEXT,"
				+ "value TEXT" + ");");

		db.execSQL("CREATE TABLE logindatas (_id INTEGER PRIMARY KEY," + "name TEXT,"
				+ "password TEXT" + ");");

		db.execSQL("CREATE TABLE alldatas (_id INTEGER PRIMARY KEY," + "key TEXT,"
				+ "value TEXT" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		JJLog.i(TAG, "onUpgrade newVersion = " + newVersion);
		// A target of 2 only adds alldatas if it is absent, so existing rows are kept. Any other
		// higher version drops all three tables and rebuilds them empty.
		if( newVersion > oldVersion ){
			//做一些更新数据库啥的 升级数据库
			if( newVersion == 2){
				db.execSQL("CREATE TABLE  IF NOT EXISTS alldatas (_id INTEGER PRIMARY KEY," + "key TEXT,"
					+ "value TEXT" + ");");
			}else{
				db.execSQL("DROP TABLE IF EXISTS localdatas");
				db.execSQL("DROP TABLE IF EXISTS logindatas");
				db.execSQL("DROP TABLE IF EXISTS alldatas");
				onCreate(db);
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS localdatas");
		db.execSQL("DROP TABLE IF EXISTS logindatas");
		db.execSQL("DROP TABLE IF EXISTS alldatas");
		onCreate(db);
	}
}
