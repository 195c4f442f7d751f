/*
 * Tests the share content provider and its database helper through the ContentResolver. Inserts
 * replace the single stored record, id URIs address one row, an upgrade empties the table, and
 * unknown or unsupported URIs throw. keys() joins the shareappid values found at a URI with ';',
 * so an empty string means no rows.
 */
package cn.brasanex.rednews;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.brasanex.xiangshua.db.ContentProviderShare;
import cn.brasanex.xiangshua.db.DBOpenHelper;

import org.junit.Test;

import static org.junit.Assert.*;

public class ShareProviderTest extends AppTest {
    /**
     * Parsed from the provider's own constant, so the tests use the same URI as the app.
     */
    private static final Uri SHARES = Uri.parse(ContentProviderShare.shareUri);

    private ContentValues key(String appKey) {
        ContentValues values = new ContentValues();
        values.put("shareappid", appKey);
        return values;
    }

    private String keys(Uri uri) {
        StringBuilder out = new StringBuilder();
        // try-with-resources closes the cursor even when an assertion fails later.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"shareappid"}, null, null, null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void insertReplacesTheRecordAndQueryReturnsTheChosenKey() {
        ContentResolver resolver = app.getContentResolver();
        // The second insert gets a new id and the first row is gone: the table URI lists only the
        // second key, and the first id's URI matches nothing.
        Uri first = resolver.insert(SHARES, key("wx-friends-key"));
        Uri second = resolver.insert(SHARES, key("wx-timeline-key"));
        assertEquals("wx-timeline-key;", keys(SHARES));
        assertEquals("", keys(first));
        assertEquals("wx-timeline-key;", keys(second));
    }

    @Test
    public void oneRecordIsUpdatedAndDeletedByItsId() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = resolver.insert(SHARES, key("wx-friends-key"));
        // An id one past the inserted one matches no row, so update returns 0.
        assertEquals(0, resolver.update(ContentUris.withAppendedId(SHARES, ContentUris.parseId(uri) + 1), key("x"), null, null));
        // The id and the selection both match the one row, so exactly 1 row changes.
        assertEquals(1, resolver.update(uri, key("wx-mini-key"), "shareappid = ?", new String[]{"wx-friends-key"}));
        assertEquals("wx-mini-key;", keys(SHARES));
        assertEquals(1, resolver.delete(uri, null, null));
        assertEquals("", keys(SHARES));
    }

    @Test
    public void upgradeOfAnInstalledDatabaseRecreatesTheShareTable() {
        DBOpenHelper helper = new DBOpenHelper(app);
        helper.addRecord("wx-friends-key");
        // Upgrading from 1 to 2 on the open database leaves the table empty but still usable.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals("", keys(SHARES));
        helper.addRecord("wx-timeline-key");
        assertEquals("wx-timeline-key;", keys(SHARES));
    }

    @Test
    public void typesAndUnknownUris() {
        ContentResolver resolver = app.getContentResolver();
        assertEquals("vnd.android.cursor.dir/share", resolver.getType(SHARES));
        // Any id URI gets the item type; id 7 was never inserted.
        assertEquals("vnd.android.cursor.item/share", resolver.getType(ContentUris.withAppendedId(SHARES, 7)));
        // Same authority as the provider, with the unknown path "user".
        Uri unknown = Uri.parse("content://cn.brasanex.xiangshua.db/user");
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query of " + unknown);
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Insert works only on the table URI; an id URI throws IllegalArgumentException.
            resolver.insert(ContentUris.withAppendedId(SHARES, 1), key("x"));
            fail("insert into one record");
        } catch (IllegalArgumentException expected) {
        }
    }
}
