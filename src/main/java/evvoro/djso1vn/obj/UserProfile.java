/*
 * Holds a user's profile and score counters, built either from a JSON object or from a local
 * cursor. It is written back through toContentValues with a save status the caller chooses. The
 * JSON constructor never sets saveStatus; only the cursor constructor fills it. toContentValues
 * ignores the field and uses its parameter instead.
 */
package evvoro.djso1vn.obj;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    public String objectId;
    public String userId;
    public String avatar;
    public String displayName;

    public int level;
    public int nextLevelScore;
    public String saveStatus;
    public int totalDownloadable;
    /**
     * Starts at 0, the same value an unset int would have, so a JSON object without
     * totalDownloaded leaves it at 0.
     */
    public int totalDownloaded = 0;
    public int totalScore;

    /**
     * Each key is assigned only when present and not null, so missing keys leave fields null or 0.
     * A JSONException, such as a non-integer level, stops the reads at that key. Keys after it in
     * this order are never read, yet the object is still built.
     */
    public UserProfile(JSONObject object) {
        try {
            if (!object.isNull("avatar")) avatar = object.getString("avatar");
            if (!object.isNull("level")) level = object.getInt("level");
            if (!object.isNull("displayName")) displayName = object.getString("displayName");
            if (!object.isNull("nextLevelScore")) nextLevelScore = object.getInt("nextLevelScore");
            if (!object.isNull("objectId")) objectId = object.getString("objectId");
            if (!object.isNull("totalDownloadable")) totalDownloadable = object.getInt("totalDownloadable");
            if (!object.isNull("totalDownloaded")) totalDownloaded = object.getInt("totalDownloaded");
            if (!object.isNull("totalScore")) totalScore = object.getInt("totalScore");
            if (!object.isNull("userId")) userId = object.getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires every listed column, since getColumnIndex gives -1 for a missing one. saveStatus
     * comes only from here, not from JSON.
     */
    public UserProfile(Cursor cursor) {
        objectId = cursor.getString(cursor.getColumnIndex("_id"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        displayName = cursor.getString(cursor.getColumnIndex("displayName"));
        level = cursor.getInt(cursor.getColumnIndex("level"));
        nextLevelScore = cursor.getInt(cursor.getColumnIndex("nextLevelScore"));
        saveStatus = cursor.getString(cursor.getColumnIndex("saveStatus"));
        totalDownloadable = cursor.getInt(cursor.getColumnIndex("totalDownloadable"));
        totalDownloaded = cursor.getInt(cursor.getColumnIndex("totalDownloaded"));
        totalScore = cursor.getInt(cursor.getColumnIndex("totalScore"));
        userId = cursor.getString(cursor.getColumnIndex("userId"));
    }

    /**
     * The parameter shadows the field, so the stored status is always the argument. A profile read
     * with saveStatus "A" and written with "B" stores "B".
     */
    public ContentValues toContentValues(String saveStatus) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, objectId);
        values.put("avatar", avatar);
        values.put("displayName", displayName);
        values.put("level", level);
        values.put("nextLevelScore", nextLevelScore);
        values.put("saveStatus", saveStatus);
        values.put("totalDownloadable", totalDownloadable);
        values.put("totalDownloaded", totalDownloaded);
        values.put("totalScore", totalScore);
        values.put("userId", userId);
        return values;
    }
}
