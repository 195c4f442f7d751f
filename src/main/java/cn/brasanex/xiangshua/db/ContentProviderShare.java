/*
 * Exposes the share table of DBOpenHelper's database through a content provider. A UriMatcher
 * sorts each incoming URI into the whole-table form or the form ending in a numeric row id. Query,
 * update and delete turn the id form into a shareid condition joined with "and" to any caller
 * selection. Insert accepts only the whole-table form and first deletes every row through delete,
 * so after an insert the table holds at most the new row. Only insert notifies observers, and an
 * unmatched URI makes each operation throw IllegalArgumentException.
 */
package cn.brasanex.xiangshua.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * URI部分内容：scheme://authority/path/id；
 * 比如：content://cn.brasanex.xiangshua.db/share；
 * scheme：ContentProvider的scheme已经由Android所规定为：content://；
 * authority：授权者（用以确定具体是哪一个ContentProvider）；
 */
public class ContentProviderShare extends ContentProvider {

	/**
	 * Text form of the whole-table URI that MATCHER maps to SHARES; callers parse it to query or
	 * insert without an id.
	 */
	public static String shareUri="content://cn.brasanex.xiangshua.db/share";
	//匹配内容URI
	private static final int SHARES = 1;
	private static final int SHARE= 2;

	/**
	 * With NO_MATCH as the default, match() returns -1 for any unregistered URI, which lands in
	 * each switch's default branch.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		//匹配content://cn.brasanex.xiangshua.db/share路径，返回匹配码SHARES
		MATCHER.addURI("cn.brasanex.xiangshua.db","share",SHARES);
		//匹配content://cn.brasanex.xiangshua.db/share/#路径，返回匹配码SHARE
		MATCHER.addURI("cn.brasanex.xiangshua.db","share/#",SHARE);
	}

	/**
	 * Set in onCreate; each operation asks it for a database on every call instead of keeping one
	 * open here.
	 */
	private DBOpenHelper dbOpenHelper;

	@Override
	public boolean onCreate() {
		dbOpenHelper = new DBOpenHelper(this.getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		switch (MATCHER.match(uri)) {
			case SHARES:
				return db.query("share", projection, selection, selectionArgs, null, null, sortOrder);

			case SHARE:
				// parseId reads the last path segment as a long, so .../share/7 yields 7 and the
				// condition becomes shareid = 7.
				long id = ContentUris.parseId(uri);
				String where = "shareid = " + id;
				// A caller selection such as shareappid = ? becomes shareappid = ? and shareid =
				// 7; the id is written inline, so selectionArgs still bind only the caller's
				// placeholders.
				if (selection != null && !"".equals(selection)) {
					where = selection + " and " + where;
				}
				return db.query("share", projection, where, selectionArgs, null, null, sortOrder);

			default:
				throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
	}

	/**
	 * 用以返回和URI匹配的MIME。
	 * 可以匹配两种：
	 * (1)URI是匹配多个记录，则以vnd.android.cursor.dir/开头
	 * (2)URI是匹配单个记录，则以vnd.android.cursor.item/开头
	 */
	@Override
	public String getType(Uri uri) {
		// Uses the same two match codes as query, so a URI that query accepts never reaches the
		// default branch here.
		switch (MATCHER.match(uri)) {
			case SHARES:
				return "vnd.android.cursor.dir/share";
			case SHARE:
				return "vnd.android.cursor.item/share";
			default:
				throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// With the whole-table URI and a null where, this removes every existing row before the
		// new one is added.
		delete(uri,null,null);
		SQLiteDatabase db =dbOpenHelper.getWritableDatabase();
		if(MATCHER.match(uri)!=SHARES){
			throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
		// The nullColumnHack lets empty values still insert a row, with shareappid NULL; db.insert
		// returns the new shareid as rowid.
		long rowid =db.insert("share","shareappid",values);
		Uri insertUri =ContentUris.withAppendedId(uri, rowid);
		// Registered observers of the whole-table URI are told that its contents changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db =dbOpenHelper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
			case SHARES:
				// A null where removes all rows; the return value is the number of rows deleted.
				return db.delete("share", where, selectionArgs);
			case SHARE:
				long id = ContentUris.parseId(uri);
				String _where = "shareid = "+id;
				if (where != null && !"".equals(where)) {
					_where = where +" and "+_where;
				}
				return db.delete("share", _where, selectionArgs);
			default:
				throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
			case SHARES:
				// Applies values to every row matching where, or to all rows when where is null,
				// and returns the count changed.
				return db.update("share", values, where, selectionArgs);
			case SHARE:
				long id = ContentUris.parseId(uri);
				String _where = "shareid = "+id;
				if (where != null && !"".equals(where)) {
					_where = where +" and "+_where;
				}
				return db.update("share", values, _where, selectionArgs);
			default:
				throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
	}
}
