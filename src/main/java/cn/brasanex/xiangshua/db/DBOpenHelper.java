/*
 * Owns the share.db SQLite database at version 1, whose table share has an autoincrement shareid
 * key and a shareappid text column. The content provider above reads and writes it through this
 * helper, while addRecord and clearRecord append or wipe rows directly.
 */
package cn.brasanex.xiangshua.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "share.db";
	private static final int DBVER = 1;
	private static final String tableName = "share";

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, DBVER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + tableName + " (shareid integer primary key autoincrement, shareappid varchar(500))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored rows: both tables are dropped and onCreate
		// rebuilds share empty.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

	/**
	 * 添加一条记录
	 * @param appId 分享应用id
	 */
	public void addRecord(String appId){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("shareappid",appId);
		// Unlike the provider's insert, this appends without clearing earlier rows, so records
		// accumulate until clearRecord runs.
		db.insert(tableName,"",values);
	}

	/**
	 * 清除所有记录
	 */
	public void clearRecord(){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(tableName, null, null);
	}
}
