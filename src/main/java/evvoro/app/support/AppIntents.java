/*
 * String constants used as intent extra names and intent actions. Each one appends a suffix to the
 * application's package name, which keeps it distinct from other apps' names. ExtraKeys names
 * values carried inside an intent, and ActionKeys names the intent actions themselves. Sender and
 * receiver must use the same constant, because matching is exact and case-sensitive.
 */
package evvoro.app.support;

import evvoro.djso1vn.AppApplication;

public class AppIntents {
    /**
     * HOME ends in ".Home" while the other keys repeat the field name in upper case, so each value
     * must come from the constant and not be retyped.
     */
    public static class ExtraKeys {
        public static final String HOME = AppApplication.PACKAGE_NAME + ".Home";
        public static final String SONG = AppApplication.PACKAGE_NAME + ".SONG";
        public static final String DURATION = AppApplication.PACKAGE_NAME + ".DURATION";
        /**
         * BUFFED differs from ActionKeys.ACTION_SERVICE_BUFFED, so an extra key can never be
         * mistaken for an action.
         */
        public static final String BUFFED = AppApplication.PACKAGE_NAME + ".BUFFED";
        public static final String KEY_ERROR_WHAT = AppApplication.PACKAGE_NAME + ".KEY_ERROR_WHAT";
        public static final String KEY_ERROR_EXTRA = AppApplication.PACKAGE_NAME + ".KEY_ERROR_EXTRA";
        public static final String KEY_REPEAT_BOOLEAN = AppApplication.PACKAGE_NAME + ".KEY_REPEAT_BOOLEAN";
        public static final String KEY_SHUFF_BOOLEAN = AppApplication.PACKAGE_NAME + ".KEY_SHUFF_BOOLEAN";
        /**
         * This differs from UserPrefs.playInBgKey, so an intent extra and the stored preference
         * never share a name.
         */
        public static final String KEY_PLAY_IN_BACKGROUND = AppApplication.PACKAGE_NAME + ".KEY_PLAY_IN_BACKGROUND";
    }

    /**
     * Laid out in blocks: ACTION_ plus a user command, the ACTION_SERVICE_ names, the
     * ACTION_NOTIFICATION_ names, and three more.
     */
    public static class ActionKeys {
        public static final String ACTION_PLAY = AppApplication.PACKAGE_NAME + ".ACTION_PLAY";
        public static final String ACTION_PAUSE = AppApplication.PACKAGE_NAME + ".ACTION_PAUSE";
        public static final String ACTION_USER_RESUME = AppApplication.PACKAGE_NAME + ".ACTION_USER_RESUME";
        public static final String ACTION_NEXT = AppApplication.PACKAGE_NAME + ".ACTION_NEXT";
        public static final String ACTION_PREV = AppApplication.PACKAGE_NAME + ".ACTION_PREV";
        public static final String ACTION_USER_REPEAT_ONE = AppApplication.PACKAGE_NAME + ".ACTION_USER_REPEAT_ONE";
        public static final String ACTION_SEEK_TO = AppApplication.PACKAGE_NAME + ".ACTION_SEEK_TO";
        public static final String ACTION_USER_PLAY_ALMOST_END = AppApplication.PACKAGE_NAME + ".ACTION_USER_PLAY_ALMOST_END";

        /**
         * There are eleven ACTION_SERVICE_ constants in this block, each with its own suffix.
         */
        public static final String ACTION_SERVICE_PREPARE = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_PREPARE";
        public static final String ACTION_SERVICE_PREPARED_SUCC = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_PREPARED_SUCC";
        public static final String ACTION_SERVICE_START_PLAY = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_START_PLAY";
        public static final String ACTION_SERVICE_PAUSE_PLAY = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_PAUSE_PLAY";
        public static final String ACTION_SERVICE_RESUME_PLAY = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_RESUME_PLAY";
        public static final String ACTION_SERVICE_PREPARE_ERROR = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_PREPARE_ERROR";
        public static final String ACTION_SERVICE_PLAY_FINISH = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_PLAY_FINISH";
        public static final String ACTION_SERVICE_BUFFED = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_BUFFED";
        /**
         * ACTION_SERVICE_DESTROY and ACTION_DESTROY_SERVICE below are different strings. A
         * receiver filtering on one never matches the other.
         */
        public static final String ACTION_SERVICE_DESTROY = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_DESTROY";
        public static final String ACTION_SERVICE_CANNOT_SEEK = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_CANNOT_SEEK";
        public static final String ACTION_SERVICE_REPEAT = AppApplication.PACKAGE_NAME + ".ACTION_SERVICE_REPEAT";

        public static final String ACTION_NOTIFICATION_PLAY_PAUSE = AppApplication.PACKAGE_NAME + ".ACTION_NOTIFICATION_PLAY_PAUSE";
        public static final String ACTION_NOTIFICATION_DESTROY = AppApplication.PACKAGE_NAME + ".ACTION_NOTIFICATION_DESTROY";

        public static final String ACTION_DESTROY_SERVICE = AppApplication.PACKAGE_NAME + ".ACTION_DESTROY_SERVICE";
        public static final String ACTION_HIDE_PLAYER = AppApplication.PACKAGE_NAME + ".ACTION_HIDE_PLAYER";
        public static final String ACTION_VOLUME = AppApplication.PACKAGE_NAME + ".ACTION_VOLUME";
    }
}
