/*
 * Stores three kinds of records in one SQLite database: download entries with a status and a
 * download id, favourite audio songs keyed by their address, and cached video stream rows grouped
 * under a text id. Each public method gets the database from SQLiteOpenHelper, runs one insert,
 * query, delete or update, and maps rows into model objects by column position. Those positions
 * depend on the column order set in onCreate. Most methods catch SQLiteException and then return
 * an empty list, null, or nothing, so a failed write gives the caller no signal.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.FmtStreamMap;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Resolution;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;

public class DBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sufimusic";
    private static final String TABLE = "songs";
    private static final String FAVOURITIES = "favourities";
    private static final String TABLE_VIDEO = "video";
    // Table columns
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_Download_Date = "date";
    private static final String KEY_ADDR = "song_address";
    private static final String KEY_TYPE = "type";
    private static final String STATUS = "status";
    private static final String DOWNLOADID = "downloadid";
    private static final String KEY_URL = "url";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_TITLE = "title";
    private static final String KEY_EXTENTION = "extention";
    // Database Version
    private static final int DATABASE_VERSION = 2;

    /**
     * Passes version 2 to the helper, which calls onUpgrade on first open when the file on the
     * device has a lower version.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions 0 to 7 are id, name, date, type, status, downloadid, url, song_address;
        // getSongsByUrl and getAllSongs read them by these indexes, so inserting or reordering a
        // column here breaks both readers. downloadid is TEXT and is parsed back into a long.
        String CREATE_TABLE = "CREATE TABLE " + TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT," + KEY_Download_Date + " TEXT," + KEY_TYPE + " TEXT,"
                + STATUS + " TEXT," + DOWNLOADID + " TEXT," + KEY_URL + " TEXT," + KEY_ADDR + " TEXT)";
        db.execSQL(CREATE_TABLE);
        // Favourite rows have only positions 0 to 2 (id, name, song_address), which is what
        // getAllFavouritSongs and getFavouritSongs read.
        String CREATE_FAVOURITIES_TABLE = "CREATE TABLE " + FAVOURITIES + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT," + KEY_ADDR + " TEXT)";
        db.execSQL(CREATE_FAVOURITIES_TABLE);
        // The video table has no primary key and id is plain text, so one id can own many rows,
        // one per stream format, and getVideoByID returns them all.
        String CREATE_VIDEO_TABLE = "CREATE TABLE " + TABLE_VIDEO + "(" + KEY_ID + " TEXT," + KEY_RESOLUTION + " TEXT," + KEY_TITLE + " TEXT,"
                + KEY_EXTENTION + " TEXT," + KEY_URL + " TEXT)";
        db.execSQL(CREATE_VIDEO_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables, losing every download record, favourite and
        // cached video, before onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FAVOURITIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO);
        onCreate(db);
    }

    /**
     * Nothing checks for an existing row, so adding the same address twice stores two favourites;
     * getFavouritSongs then returns only the first match.
     */
    public void addFavourit(AudioSongs audio) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, audio.getName());
            values.put(KEY_ADDR, audio.getSongUrl());
            db.insert(FAVOURITIES, null, values);
            db.close();
        } catch (SQLiteException e) {
        }
    }

    public ArrayList<AudioSongs> getAllFavouritSongs() {
        ArrayList<AudioSongs> songList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM " + FAVOURITIES;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // When the cursor is empty the branch is skipped and the empty list is returned after
            // the cursor is closed below.
            if (cursor.moveToFirst()) {
                do {
                    AudioSongs song = new AudioSongs();
                    song.setID(cursor.getString(0));
                    song.setName(cursor.getString(1));
                    song.setSongUrl(cursor.getString(2));
                    // Adding song to list
                    songList.add(song);
                } while (cursor.moveToNext());
                cursor.close();
                // Newest entries first
                if (songList.size() > 0) {
                    ArrayList<AudioSongs> sortedMySongList = new ArrayList<>();
                    // Walks the read list from its last index down to 0, so rows read as A, B, C
                    // come back as C, B, A.
                    for (int i = songList.size() - 1; i > -1; i--) {
                        sortedMySongList.add(songList.get(i));
                    }
                    return sortedMySongList;
                }
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return songList;
    }

    /**
     * Unlike the address overload, this delete has no try block, so a SQLiteException reaches the
     * caller.
     */
    public void removeFavouritSong(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FAVOURITIES, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void removeFavouritSong(String address) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Deletes every favourite row with this address, duplicates included. A null address
            // becomes the text "null" through String.valueOf and matches only rows holding that
            // text.
            db.delete(FAVOURITIES, KEY_ADDR + " = ?", new String[]{String.valueOf(address)});
            db.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Returns the first row whose address matches, or null when none does or SQLite throws.
     */
    public AudioSongs getFavouritSongs(String address) {
        try {
            String selectQuery = "SELECT * FROM " + FAVOURITIES + " where " + KEY_ADDR + "=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(address)});
            if (cursor.moveToFirst()) {
                AudioSongs song = new AudioSongs();
                song.setID(cursor.getString(0));
                song.setName(cursor.getString(1));
                song.setSongUrl(cursor.getString(2));
                cursor.close();
                return song;
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return null;
    }

    /**
     * The row id comes from AUTOINCREMENT. The download id is stored as decimal text so the
     * readers can turn it back into a long with Long.parseLong.
     */
    public void addSong(SufiMusic song) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, song.getName());
            values.put(KEY_ADDR, song.getAddress());
            values.put(KEY_Download_Date, song.getTime());
            values.put(KEY_TYPE, song.getType());
            values.put(STATUS, song.getStatus());
            values.put(KEY_URL, song.getUrl());
            values.put(DOWNLOADID, "" + song.getDownloadId());
            db.insert(TABLE, null, values);
            db.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Returns the first row with this url and status, or null when nothing matches or SQLite
     * throws.
     */
    public SufiMusic getSongsByUrl(String url, String downloadStatus) {
        try {
            // date() turns the stored text into a calendar day, so rows sort by day with the
            // latest first and the first row returned is from the newest day.
            String selectQuery = "SELECT * FROM " + TABLE + " where " + KEY_URL + "=? AND " + STATUS + "=? ORDER BY date(" + KEY_Download_Date + ") DESC";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(url), String.valueOf(downloadStatus)});
            if (cursor.moveToFirst()) {
                SufiMusic song = new SufiMusic();
                // Only SQLiteException is caught, so a NumberFormatException from these parses,
                // for example a null downloadid, reaches the caller.
                song.setId(Integer.parseInt(cursor.getString(0)));
                song.setName(cursor.getString(1));
                song.setTime(cursor.getString(2));
                song.setType(cursor.getString(3));
                song.setStatus(cursor.getString(4));
                song.setDownloadId(Long.parseLong(cursor.getString(5)));
                song.setUrl(cursor.getString(6));
                song.setAddress(cursor.getString(7));
                cursor.close();
                return song;
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return null;
    }

    public ArrayList<SufiMusic> getAllSongs(String status) {
        ArrayList<SufiMusic> songList = new ArrayList<>();
        try {
            String selectQuery;
            String[] selectionArgs;
            // An empty string lists every row. Any other value filters on the status column. A
            // null argument throws NullPointerException.
            if (!status.equals("")) {
                selectQuery = "SELECT * FROM " + TABLE + " where " + STATUS + "=? ORDER BY date(" + KEY_Download_Date + ") DESC";
                selectionArgs = new String[]{status};
            } else {
                selectQuery = "SELECT * FROM " + TABLE + " ORDER BY date(" + KEY_Download_Date + ") DESC";
                selectionArgs = null;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            // selectionArgs is null only for the query without a placeholder, which rawQuery
            // accepts.
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SufiMusic song = new SufiMusic();
                    song.setId(Integer.parseInt(cursor.getString(0)));
                    song.setName(cursor.getString(1));
                    song.setTime(cursor.getString(2));
                    song.setType(cursor.getString(3));
                    song.setStatus(cursor.getString(4));
                    song.setDownloadId(Long.parseLong(cursor.getString(5)));
                    song.setUrl(cursor.getString(6));
                    song.setAddress(cursor.getString(7));
                    // Adding song to list
                    songList.add(song);
                } while (cursor.moveToNext());
                cursor.close();
                if (songList.size() > 0) {
                    ArrayList<SufiMusic> sortedMySongList = new ArrayList<>();
                    // The query returns the newest day first and this loop reverses it, so the
                    // list ends up oldest first: rows dated day 3, 2, 1 are returned as day 1, 2,
                    // 3.
                    for (int i = songList.size() - 1; i > -1; i--) {
                        sortedMySongList.add(songList.get(i));
                    }
                    return sortedMySongList;
                }
            }
            // Reached only when the query matched no rows; the empty list is then returned.
            cursor.close();
        } catch (SQLiteException e) {
        }
        return songList;
    }

    public int getDownloadsCount() {
        // Counts by loading every row and reading the cursor size, with no exception handling.
        String countQuery = "SELECT * FROM " + TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteSong(int id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE, KEY_ID + " = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (SQLiteException e) {
        }
    }

    public void deleteSongByDownloadID(long id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The id is turned into decimal text to match the TEXT value addSong wrote, so 42
            // matches the stored "42".
            db.delete(TABLE, DOWNLOADID + " = ?", new String[]{String.valueOf(id + "")});
            db.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Returns how many rows executeUpdateDelete removed; an empty table gives 0. Exceptions are
     * not caught here.
     */
    public int DeleteAllSongs() {
        String countQuery = "Delete FROM " + TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        int count = db.compileStatement(countQuery).executeUpdateDelete();
        return count;
    }

    /**
     * Matches rows by putting the download id into the where clause and rewrites name, address,
     * date, type and status, leaving url and downloadid as they were. The return value is the
     * number of rows updated, 0 when no download id matches. There is no try block.
     */
    public long updateRecords(SufiMusic song) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, song.getName());
        values.put(KEY_ADDR, song.getAddress());
        values.put(KEY_Download_Date, song.getTime());
        values.put(KEY_TYPE, song.getType());
        values.put(STATUS, song.getStatus());
        return db.update(TABLE, values, "downloadid" + "=" + song.getDownloadId(), null);
    }

    /**
     * The id is supplied by the caller rather than generated, and several calls with one id add
     * several rows. video.resolution must be non-null; only SQLiteException is caught.
     */
    public void addVideo(FmtStreamMap video, String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_ID, id);
            values.put(KEY_RESOLUTION, video.resolution.resolution);
            values.put(KEY_TITLE, video.title);
            values.put(KEY_EXTENTION, video.extension);
            values.put(KEY_URL, video.url);
            db.insert(TABLE_VIDEO, null, values);
            db.close();
        } catch (SQLiteException e) {
        }
    }

    public List<FmtStreamMap> getVideoByID(String id) {
        List<FmtStreamMap> listVideo = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM " + TABLE_VIDEO + " where " + KEY_ID + "=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    FmtStreamMap video = new FmtStreamMap();
                    // A new Resolution is built because the row stores only its resolution string.
                    // Column 0, the id, is not copied into the returned objects.
                    video.resolution = new Resolution();
                    video.resolution.resolution = cursor.getString(1);
                    video.title = cursor.getString(2);
                    video.extension = cursor.getString(3);
                    video.url = cursor.getString(4);
                    // Adding video to list
                    listVideo.add(video);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
        }
        return listVideo;
    }
}
