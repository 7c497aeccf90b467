/*
 * Turns user command broadcasts into calls on the UserCommandListener given at construction, one
 * call for each recognized action. Intents with no action, or one not listed, are ignored.
 * ACTION_PLAY carries a parcelled Song. Repeat-one and seek read their arguments from extras, with
 * false or 0 when an extra is missing.
 */
package evvoro.djso1vn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import evvoro.djso1vn.obj.Song;
import evvoro.app.support.AppIntents.ActionKeys;
import evvoro.app.support.AppIntents.ExtraKeys;

public class BroadcastFromUser extends BroadcastReceiver {
    /**
     * Each of the nine methods matches one action in onReceive. seek is the only one built from
     * several extras.
     */
    public interface UserCommandListener {
        void playSong(Song songSelected);

        void hidePlayer();

        void pause();

        void resume();

        void setRepeatOne(boolean repeatOne);

        void togglePlayPause();

        void stop();

        void seek(int progress, boolean fromUser, int maxProgressSeconds);

        void repeat();
    }

    /**
     * Never reassigned after construction and called without a null check, so a null listener
     * would fail on the first matching broadcast.
     */
    private UserCommandListener callback;

    public BroadcastFromUser(UserCommandListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (ActionKeys.ACTION_PLAY.equals(action)) {
                // Unparcelled through Song.CREATOR, so playlistId and viewType arrive as 0. The
                // result is null if the extra is absent.
                Song selectedSong = intent.getParcelableExtra(ExtraKeys.SONG);
                callback.playSong(selectedSong);

            } else if (ActionKeys.ACTION_HIDE_PLAYER.equals(action)) {
                callback.hidePlayer();

            } else if (ActionKeys.ACTION_PAUSE.equals(action)) {
                callback.pause();

            } else if (ActionKeys.ACTION_USER_RESUME.equals(action)) {
                callback.resume();

            } else if (ActionKeys.ACTION_USER_REPEAT_ONE.equals(action)) {
                // A missing KEY_REPEAT_BOOLEAN gives false, so such a broadcast turns repeat-one
                // off rather than leaving it unchanged.
                callback.setRepeatOne(intent.getBooleanExtra(ExtraKeys.KEY_REPEAT_BOOLEAN, false));

            } else if (ActionKeys.ACTION_NOTIFICATION_PLAY_PAUSE.equals(action)) {
                callback.togglePlayPause();

            } else if (ActionKeys.ACTION_DESTROY_SERVICE.equals(action)) {
                callback.stop();

            } else if (ActionKeys.ACTION_SEEK_TO.equals(action)) {
                // All three keys are literal strings, not ExtraKeys constants. A bare
                // ACTION_SEEK_TO with no extras becomes seek(0, false, 0).
                callback.seek(
                        intent.getIntExtra("SEEK_PROGRESS", 0),
                        intent.getBooleanExtra("SEEK_IS_FROM_USER", false),
                        intent.getIntExtra("MAX_DURATION_SECOND", 0)
                );

            } else if (ActionKeys.ACTION_USER_PLAY_ALMOST_END.equals(action)) {
                callback.repeat();
            }
        }
    }
}
