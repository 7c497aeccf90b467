/*
 * Wraps the app's private SharedPreferences file, holding key names and helpers for a pending
 * score total, accumulated listen time and the user's id. addScore and addListenTime read the
 * stored value, add to it and write it back with commit, which blocks until the write is saved and
 * returns whether it succeeded. Every helper reopens the file through AppApplication.instance, so
 * that instance must be set before any call.
 */
package evvoro.app.support;

import android.content.Context;
import android.content.SharedPreferences;

import evvoro.djso1vn.AppApplication;

public class UserPrefs {
    public static final String prefsFileName = AppApplication.PACKAGE_NAME + ".SHARE_PREFS";
    private static final String getSongListKey = AppApplication.PACKAGE_NAME + ".PREF_GET_SONG_LIST";

    private static final String totalGetSongWsKey = AppApplication.PACKAGE_NAME + ".PREF_TOTAL_GET_SONG_WS";
    private static final String totalGetSongWsSuccessKey = AppApplication.PACKAGE_NAME + ".PREF_TOTAL_GET_SONG_WS_SUCCESS";

    public static final String playInBgKey = AppApplication.PACKAGE_NAME + ".PREF_IS_PLAY_IN_BG";

    public static final String myIdKey = AppApplication.PACKAGE_NAME + ".PREF_MY_ID";
    public static final String scoreNeedUpdateKey = AppApplication.PACKAGE_NAME + ".PREF_SCORE_NEED_UPDATE";
    public static final String lastListenTimeKey = AppApplication.PACKAGE_NAME + ".PREF_LAST_LISTEN_TIME";

    public static final String pushStatusKey = AppApplication.PACKAGE_NAME + ".PREF_PUSH_STATUS";

    public static SharedPreferences getPrefs() {
        return AppApplication.instance.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * score may be negative. WebService passes minus the uploaded amount after a successful
     * upload, so a stored 30 and addScore(-20) leave 10.
     */
    public static boolean addScore(int score) {
        int currentScore = getPrefs().getInt(scoreNeedUpdateKey, 0);
        currentScore += score;
        return getPrefs().edit().putInt(scoreNeedUpdateKey, currentScore).commit();
    }

    public static int getScore() {
        return getPrefs().getInt(scoreNeedUpdateKey, 0);
    }

    /**
     * Adds ms to the stored total, and resetListenTime sets it back to 0. A missing value reads as
     * 0.
     */
    public static boolean addListenTime(long ms) {
        long currentTime = getListenTime();
        currentTime += ms;
        return getPrefs().edit().putLong(lastListenTimeKey, currentTime).commit();
    }

    public static boolean resetListenTime() {
        return getPrefs().edit().putLong(lastListenTimeKey, 0).commit();
    }

    public static long getListenTime() {
        return getPrefs().getLong(lastListenTimeKey, 0);
    }

    /**
     * Returns "" when no id is stored. WebService treats an empty id as no user and skips the
     * score upload.
     */
    public static String getMyId() {
        return getPrefs().getString(myIdKey, "");
    }
}
