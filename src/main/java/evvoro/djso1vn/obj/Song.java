/*
 * Holds one song built from one of three sources: a device media-store cursor, a local table
 * cursor or a JSON object. It converts the song to ContentValues for storage or to a Parcel for
 * passing between components. Each source fills different fields. The media-store branch sets only
 * objectId, title, linkPlay and author. The JSON constructor never sets playlistId. Only the title
 * constructor sets viewType. Writing with toContentValues and reading back through the default
 * cursor branch uses the same nine column names, so those values survive a round trip.
 */
package evvoro.djso1vn.obj;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

public class Song implements Parcelable {
    /**
     * ĐỐI TƯỢNG TỪ INTERNET
     */
    public int cateId;
    public String linkPlay;
    public String linkDownload;
    public int totalPlay;
    public int totalDownload;

    /**
     * DUNG CHUNG
     */
    public String objectId;
    public String title;
    public String author;
    public String createdAt;

    /**
     * ĐỐI TƯỢNG TỪ MÁY
     */
    public int playlistId;

    public int viewType;

    public Song() {
    }

    public Song(String title, int viewType) {
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Any code other than 105 takes the default branch. That branch needs every column it reads,
     * except playlistId, to be present in the cursor.
     */
    public Song(Cursor cursor, int code) {
        switch (code) {
            // cursor over the device's media store
            case 105:
                objectId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                // In this branch linkPlay takes the media store's DATA column, and linkDownload,
                // counts, cateId and createdAt stay unset.
                linkPlay = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                break;
            default:
                objectId = cursor.getString(cursor.getColumnIndex("_id"));
                title = cursor.getString(cursor.getColumnIndex("title"));
                linkPlay = cursor.getString(cursor.getColumnIndex("link_play"));
                linkDownload = cursor.getString(cursor.getColumnIndex("link_download"));
                totalPlay = cursor.getInt(cursor.getColumnIndex("total_play"));
                totalDownload = cursor.getInt(cursor.getColumnIndex("total_download"));
                author = cursor.getString(cursor.getColumnIndex("author"));
                cateId = cursor.getInt(cursor.getColumnIndex("cate_id"));
                createdAt = cursor.getString(cursor.getColumnIndex("createdAt"));

                // getColumnIndex returns -1 when the cursor does not select playlistId. The field
                // then stays 0 instead of failing, so the same constructor can read cursors with
                // or without that column.
                int idxPlaylistId = cursor.getColumnIndex("playlistId");
                if (idxPlaylistId > -1)
                    playlistId = cursor.getInt(idxPlaylistId);
                break;
        }
    }

    /**
     * isNull is true for both a missing key and an explicit JSON null, so either case gives an
     * empty string for text fields and 0 for ints.
     */
    public Song(JSONObject object) {
        try {
            objectId = object.isNull("objectId") ? "" : object.getString("objectId");

            author = object.isNull("author") ? "" : object.getString("author");
            cateId = object.isNull("cate_id") ? 0 : object.getInt("cate_id");

            createdAt = object.isNull("createdAt") ? "" : object.getString("createdAt");

            linkDownload = object.isNull("link_download") ? "" : object.getString("link_download");
            linkPlay = object.isNull("link_play") ? "" : object.getString("link_play");

            title = object.isNull("title") ? "" : object.getString("title");

            totalDownload = object.isNull("total_download") ? 0 : object.getInt("total_download");
            totalPlay = object.isNull("total_play") ? 0 : object.getInt("total_play");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only strings and ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel. playlistId and viewType
        // are not written, so they are 0 after a round trip.
        dest.writeString(objectId);
        dest.writeInt(totalPlay);
        dest.writeInt(totalDownload);
        dest.writeInt(cateId);
        dest.writeString(linkPlay);
        dest.writeString(linkDownload);
        dest.writeString(title);
        dest.writeString(createdAt);
        dest.writeString(author);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            Song object = new Song();
            object.objectId = source.readString();
            object.totalPlay = source.readInt();
            object.totalDownload = source.readInt();
            object.cateId = source.readInt();
            object.linkPlay = source.readString();
            object.linkDownload = source.readString();
            object.title = source.readString();
            object.createdAt = source.readString();
            object.author = source.readString();

            return object;
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * The keys match the columns read by the default cursor branch. A stored song reads back with
     * the same nine values, while playlistId and viewType are lost.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The _id column takes objectId, which is a string. playlistId and viewType are not stored.
        values.put(BaseColumns._ID, objectId);
        values.put("author", author);
        values.put("cate_id", cateId);
        values.put("createdAt", createdAt);
        values.put("link_download", linkDownload);
        values.put("link_play", linkPlay);
        values.put("title", title);
        values.put("total_download", totalDownload);
        values.put("total_play", totalPlay);
        return values;
    }

    /**
     * Carries only objectId under _id, for a write that needs the song's key and no other column.
     */
    public ContentValues toIdContentValues() {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, objectId);
        return values;
    }
}
