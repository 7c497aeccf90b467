/*
 * Opens the app's local SQLite file and creates five tables the first time the file is made:
 * songs, playlists, playlist entries, favorites and user profiles. DatabaseManager holds the
 * single instance of this helper and runs all queries through it.
 */
package evvoro.djso1vn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    public DatabaseHelper(Context context) {
        // Schema version 1 for the file djso1vn.db; the null cursor factory means the platform's
        // default cursors are used.
        super(context, "djso1vn.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Song rows are keyed by a text _id, so an insert that replaces on conflict overwrites the
        // song that has the same id.
        String tbl_songs = "CREATE TABLE tbl_songs ( _id TEXT PRIMARY KEY, author TEXT, cate_id INTEGER, createdAt TEXT, "
                + "link_download TEXT, link_play TEXT, title TEXT, total_download INTEGER, total_play INTEGER, updatedAt TEXT )";
        String tbl_playlist = "CREATE TABLE tbl_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + "createdAt TEXT )";
        // Links a playlist row to a song id with no unique constraint, so the same pair can be
        // stored twice.
        String tbl_playlist_detail = "CREATE TABLE tbl_playlist_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, playlistId INTEGER,"
                + "songId TEXT )";
        String tbl_favorite = "CREATE TABLE tbl_favorite ( _id TEXT PRIMARY KEY )";
        String tbl_user = "CREATE TABLE tbl_user ( _id TEXT PRIMARY KEY, avatar TEXT, displayName TEXT, saveStatus TEXT, "
                + "level INTEGER, nextLevelScore INTEGER, totalDownloadable INTEGER, totalDownloaded INTEGER, "
                + "totalScore INTEGER, userId TEXT )";

        sqLiteDatabase.execSQL(tbl_songs);
        sqLiteDatabase.execSQL(tbl_playlist);
        sqLiteDatabase.execSQL(tbl_playlist_detail);
        sqLiteDatabase.execSQL(tbl_favorite);
        sqLiteDatabase.execSQL(tbl_user);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
