package evvoro.djso1vn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import evvoro.djso1vn.obj.Song;
import evvoro.app.support.AppIntents.ActionKeys;
import evvoro.app.support.AppIntents.ExtraKeys;

/**
 * Turns user command broadcasts into calls on the listener. An empty or unknown action is ignored.
 */
public class BroadcastFromUser extends BroadcastReceiver {
    public interface UserCommandListener {
        void playSong(Song songSelected);

        void play();

        void pause();

        void next();

        void setShuffle(boolean shuffle);

        void previous();

        void stop();

        void seek(int progress, boolean fromUser, int maxProgressSeconds);

        void repeat();
    }

    private UserCommandListener callback;

    public BroadcastFromUser(UserCommandListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (ActionKeys.PLAY_SONG.equals(action)) {
                // Unparcelled through Song.CREATOR, so playlistId and catId arrive as 0. The
                // result is null if the extra is absent.
                Song selectedSong = intent.getParcelableExtra(ExtraKeys.EXTRA_SONG);
                callback.playSong(selectedSong);

            } else if (ActionKeys.PLAY.equals(action)) {
                callback.play();

            } else if (ActionKeys.PAUSE.equals(action)) {
                callback.pause();

            } else if (ActionKeys.NEXT.equals(action)) {
                callback.next();

            } else if (ActionKeys.SET_SHUFFLE.equals(action)) {
                callback.setShuffle(intent.getBooleanExtra(ExtraKeys.EXTRA_SHUFFLE, false));

            } else if (ActionKeys.PREVIOUS.equals(action)) {
                callback.previous();

            } else if (ActionKeys.STOP.equals(action)) {
                callback.stop();

            } else if (ActionKeys.SEEK.equals(action)) {
                // Literal keys; the progress key is the same one SEEK_TO uses. Missing extras give
                // 0, false and 0.
                callback.seek(
                        intent.getIntExtra("SEEK_PROGRESS", 0),
                        intent.getBooleanExtra("SEEK_IS_FROM_USER", false),
                        intent.getIntExtra("MAX_DURATION_SECOND", 0)
                );

            } else if (ActionKeys.REPEAT.equals(action)) {
                callback.repeat();
            }
        }
    }
}
