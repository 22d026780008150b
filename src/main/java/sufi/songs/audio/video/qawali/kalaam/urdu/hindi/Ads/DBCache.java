/*
 * Wraps a SQLite table of cached web responses keyed by URL. Each row has an optional page column
 * and an integer time column whose meaning the caller decides. Callers must call open before any
 * query and close afterwards, and must close each Cursor returned. Both insert methods cap the
 * table at Max rows by first deleting the row with the lowest id. DatabaseHelper creates the
 * table, and on upgrade drops and recreates it, losing every row.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache {

    public static final String TAG = "CacheDB";
    public static final String KEY_URL = "url";
    public static final String KEY_RESULT = "result";
    public static final String PAGE = "page";
    public static final String KEY_TIME = "time";
    /**
     * Row cap. Once the count reaches 300, each insert first deletes one row, so the count stays
     * at 300.
     */
    public static final int Max = 300;
    Context cont;
    private DatabaseHelper dbhelper;
    /**
     * Null until open is called; every method below except the constructor needs it.
     */
    private SQLiteDatabase db;

    private static final String DATABASE_TABLE = "Services";
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "WebServices";
    private static final String DATABASE_CREATE = "create table "
            + DATABASE_TABLE
            + " (id integer primary key autoincrement, url text, result text, page text, time integer)";

    public DBCache(Context ctx) {
        this.cont = ctx;
        dbhelper = new DatabaseHelper(cont);
    }

    /**
     * getWritableDatabase creates or upgrades the database on first use, so the first open may run
     * DatabaseHelper.
     */
    public DBCache open() throws SQLException {
        db = dbhelper.getWritableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    /**
     * Same as the three-argument insert, but also stores a page value for the page-keyed queries.
     */
    public long insertRecords(String url, String result, String page, Integer time) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_URL, url);
        initialValues.put(KEY_RESULT, result);
        initialValues.put(PAGE, page);
        initialValues.put(KEY_TIME, time);
        // For example, with 300 rows whose lowest id is 5, row 5 is deleted before the insert,
        // which leaves 300 rows afterwards.
        if (isMax(Max)) {
            deleteRecords(getMinId());
        }
        return db.insert(DATABASE_TABLE, null, initialValues);

    }

    public long insertRecords(String url, String result, Integer time) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_URL, url);
        initialValues.put(KEY_RESULT, result);
        initialValues.put(KEY_TIME, time);
        if (isMax(Max)) {
            deleteRecords(getMinId());

        }
        return db.insert(DATABASE_TABLE, null, initialValues);

    }

    /**
     * Leaves the page column untouched and returns the number of rows changed.
     */
    public long updateRecords(String url, String result, Integer time, int id) {

        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_URL, url);
        updateValues.put(KEY_RESULT, result);
        updateValues.put(KEY_TIME, time);
        return db.update(DATABASE_TABLE, updateValues, "id =" + id, null);

    }

    public void deleteRecords(int id) {
        String update = "delete from " + DATABASE_TABLE + " where id=" + id;
        db.execSQL(update);
    }

    public void deleteRecordsByUrl(String url) {
        String update = "delete from " + DATABASE_TABLE + " where url=?";
        db.execSQL(update, new Object[]{String.valueOf(url)});
    }

    public void deleteRecordsByUrl(String url, String page) {
        String update = "delete from " + DATABASE_TABLE + " where url=? and page=?";
        db.execSQL(update, new Object[]{String.valueOf(url), String.valueOf(page)});
    }

    public Cursor getRecords() {
        return db.rawQuery("select * from " + DATABASE_TABLE, null);
    }

    /**
     * Called only when the table is full, so min(id) always exists there.
     */
    public int getMinId() {
        Cursor result = db.rawQuery("select min(id) from " + DATABASE_TABLE, null);
        result.moveToFirst();
        int min = result.getInt(0);
        result.close();
        return min;
    }

    /**
     * True once the row count is at or above the limit passed in.
     */
    public boolean isMax(int Max) {
        Cursor result = db.rawQuery("select count(*) from " + DATABASE_TABLE, null);
        result.moveToFirst();
        int max = result.getInt(0);
        result.close();
        if (max >= Max) {
            return true;
        }
        return false;
    }

    /**
     * Newest first, so moveToFirst gives the latest copy stored for the URL.
     */
    public Cursor getRecordsByUrl(String url) {
        return db.rawQuery("select * from " + DATABASE_TABLE + " where "
                + KEY_URL + "=?" + " order by id desc", new String[]{String.valueOf(url)});
    }

    public Cursor getRecordsByUrl(String url, String page) {
        return db.rawQuery("select * from " + DATABASE_TABLE + " where "
                + KEY_URL + "=?" + " and " + PAGE + "=?" + " order by id desc",
                new String[]{String.valueOf(url), String.valueOf(page)});
    }

    /**
     * Uses a strict greater-than, so a row whose time equals the bound is excluded. There is no
     * order by, so which of several matches comes first is not fixed.
     */
    public Cursor getRecordsByTime(String url, Integer time) {
        return db.rawQuery("select * from " + DATABASE_TABLE + " where "
                + KEY_URL + "=?" + " and time > " + time, new String[]{String.valueOf(url)});
    }

    public Cursor getRecordsByTime(String url, String page, Integer time) {
        return db.rawQuery("select * from " + DATABASE_TABLE + " where "
                + KEY_URL + "=?" + " and " + PAGE + "=? and time > " + time,
                new String[]{String.valueOf(url), String.valueOf(page)});
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
            }
        }

        /**
         * Drops and recreates the table, so raising DATABASE_VERSION discards every cached row.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + "oldVersion to "
                    + " newVersion" + " , which will destroy all old data");

            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }

}
