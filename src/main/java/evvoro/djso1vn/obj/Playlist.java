/*
 * Maps one playlist row between a database cursor and ContentValues. It is Serializable, so it can
 * be passed whole between components.
 */
package evvoro.djso1vn.obj;

import android.content.ContentValues;
import android.database.Cursor;

public class Playlist implements java.io.Serializable {

    public long localId;

    public String name;

    public String createdAt;

    public Playlist(String name, String createdAt) {
        this.name = name;
        this.createdAt = createdAt;
    }

    public Playlist(Cursor cursor) {
        localId = cursor.getLong(cursor.getColumnIndex("_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        createdAt = cursor.getString(cursor.getColumnIndex("createdAt"));
    }

    /**
     * localId is left out, so it is set only when the playlist is built from a cursor. The other
     * constructor leaves it at 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("createdAt", createdAt);
        return values;
    }
}
