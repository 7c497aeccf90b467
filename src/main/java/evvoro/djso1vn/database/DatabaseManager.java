/*
 * Wraps one shared DatabaseHelper behind a lazily created singleton. It offers typed lookups for
 * playlists, playlist entries and the current user, and generic insert, query, count, delete and
 * update calls that take a table name and a where clause. The current user id comes from
 * UserPrefs: loadCurrentUser pushes that user's row to SongListenerHub listeners, while
 * getCurrentUser returns it as a UserProfile.
 */
package evvoro.djso1vn.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import evvoro.djso1vn.AppApplication;
import evvoro.djso1vn.ui.SongListenerHub;
import evvoro.djso1vn.obj.Playlist;
import evvoro.djso1vn.obj.Song;
import evvoro.djso1vn.obj.UserProfile;
import evvoro.app.support.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseManager {
	private static final String TAG = DatabaseManager.class.getSimpleName();

	private static DatabaseManager instance = null;

	private DatabaseHelper dbHelper;

	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * AppApplication.instance must already be set when the first getInstance call happens.
	 */
	private DatabaseManager() {
		dbHelper = new DatabaseHelper(AppApplication.instance);
	}

	public Playlist getPlaylistByName(String name) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		String where = "name = ?";

		Cursor cursor = database.query("tbl_playlist", null, where, new String[]{name}, null, null, null);
		// Only the first matching row becomes a Playlist, and no match gives null; the cursor is
		// closed on both paths.
		if(cursor.getCount() > 0 && cursor.moveToFirst()){
			Playlist playlist = new Playlist(cursor);
			cursor.close();
			return playlist;
		} else {
			cursor.close();
			return null;
		}
	}

	public boolean isSongInPlaylist(long idPlaylist, String idSong) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String where = "playlistId=? AND songId=?";
		Cursor cursor = database.query("tbl_playlist_detail", null, where, new String[]{String.valueOf(idPlaylist), idSong}, null, null, null);
		// True when at least one entry links this playlist to this song.
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	public void loadCurrentUser(){
		String userId = UserPrefs.getMyId();
		// With no stored id, nothing is queried and no listener is notified.
		if(!TextUtils.isEmpty(userId)){
			String sql = "SELECT * FROM tbl_user WHERE _id = ?";
			Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{userId});
			// The open cursor goes to the hub's listeners and is not closed here.
			SongListenerHub.getInstance().notifyListeners(cursor);
		}
	}

	public UserProfile getCurrentUser(){
		String userId = UserPrefs.getMyId();
		String sql = "SELECT * FROM tbl_user WHERE _id = ?";
		Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{userId});
		// Maps the first row for the stored id to a UserProfile, or returns null when no row
		// matches.
		if(cursor.moveToFirst()){
			UserProfile user = new UserProfile(cursor);
			cursor.close();
			return user;
		}
		cursor.close();
		return null;
	}

	public long insertOrReplace(String table, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// CONFLICT_REPLACE deletes any row whose key clashes before inserting, so saving a song
		// again with the same _id updates it. The result is the new row id, or -1 on error.
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	public boolean saveSongs(JSONArray array){
		try {
			// Rows are written one at a time without a transaction. With three songs where the
			// second fails to parse, the first stays saved and the method returns false.
			for(int i = 0; i < array.length(); i++) {
				JSONObject objectSong = array.getJSONObject(i);
				insertOrReplace("tbl_songs", new Song(objectSong).toContentValues());
			}
			return true;
		} catch (Exception ex){
			// any parse or insert failure is reported as false
		}
		return false;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// The caller owns the returned cursor and must close it.
		Cursor cursor = database.rawQuery(sql, selectionArgs);

		return cursor;
	}

	public int countRows(String tblName, String where, String[] whereClause) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Only _id is fetched because just the row count matters; a null where counts every row.
		Cursor cursor = database.query(tblName, new String[] {"_id"}, where, whereClause, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int deleteRows(String tblName, String where, String[] whereArgs){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows removed; a null where removes every row of the table.
		int rowAffected = db.delete(tblName, where, whereArgs);

		return rowAffected;
	}

	public int updateRows(String tblName, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowAffected = db.update(tblName, values, where, whereArgs);

		return rowAffected;
	}

}
