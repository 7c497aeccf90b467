/*
 * Turns playback-service broadcasts into calls on the ServiceCallback given at construction, one
 * call for each recognized action. Extras are read with defaults. A missing duration, buffer
 * percent or seek position arrives as 0, and missing error codes arrive as -1. Intents with a null
 * or empty action, or an action not listed, are ignored without any call.
 */
package evvoro.djso1vn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import evvoro.app.support.AppIntents.ActionKeys;
import evvoro.app.support.AppIntents.ExtraKeys;

public class BroadcastFromService extends BroadcastReceiver {
    /**
     * Each of the eleven methods matches exactly one action tested in onReceive.
     */
    public interface ServiceCallback {
        void onSongLoading();

        void onPrepared(int durationMs);

        void onPlayError(int what, int extra);

        void onPlay();

        void onCompleted();

        void setBufferPercent(int percent);

        void onPaused();

        void onResumed();

        void onPlayerHidden();

        void onSeekCompleted(int position);

        void onRepeatStarted();
    }

    /**
     * Set once in the constructor. onReceive calls it with no null check, so it must be non-null
     * before the receiver is registered.
     */
    private ServiceCallback callback;

    public BroadcastFromService(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // TextUtils.isEmpty is true for both null and empty strings, so such intents fall through
        // with no callback.
        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (ActionKeys.ACTION_SERVICE_PREPARE.equals(action)) {
                callback.onSongLoading();

            } else if (ActionKeys.ACTION_SERVICE_PREPARED_SUCC.equals(action)) {
                int duration = intent.getIntExtra(ExtraKeys.DURATION, 0);
                callback.onPrepared(duration);

            } else if (ActionKeys.ACTION_SERVICE_PREPARE_ERROR.equals(action)) {
                // A missing extra passes -1 to the callback, so onPlayError must accept -1.
                int what = intent.getIntExtra(ExtraKeys.KEY_ERROR_WHAT, -1);
                int extra = intent.getIntExtra(ExtraKeys.KEY_ERROR_EXTRA, -1);
                callback.onPlayError(what, extra);

            } else if (ActionKeys.ACTION_SERVICE_START_PLAY.equals(action)) {
                callback.onPlay();

            } else if (ActionKeys.ACTION_SERVICE_PLAY_FINISH.equals(action)) {
                callback.onCompleted();

            } else if (ActionKeys.ACTION_SERVICE_BUFFED.equals(action)) {
                int percent = intent.getIntExtra(ExtraKeys.BUFFED, 0);
                callback.setBufferPercent(percent);

            } else if (ActionKeys.ACTION_SERVICE_PAUSE_PLAY.equals(action)) {
                callback.onPaused();

            } else if (ActionKeys.ACTION_SERVICE_RESUME_PLAY.equals(action)) {
                callback.onResumed();

            } else if (ActionKeys.ACTION_SERVICE_DESTROY.equals(action)) {
                // The service's destroy action is reported as onPlayerHidden, not as a separate
                // stop event.
                callback.onPlayerHidden();

            } else if (ActionKeys.ACTION_SERVICE_CANNOT_SEEK.equals(action)) {
                // ACTION_SERVICE_CANNOT_SEEK is delivered as onSeekCompleted with the
                // SEEK_PROGRESS position, or 0 if absent. The key is a literal string, the same
                // one BroadcastFromUser reads for ACTION_SEEK_TO.
                int pos = intent.getIntExtra("SEEK_PROGRESS", 0);
                callback.onSeekCompleted(pos);

            } else if (ActionKeys.ACTION_SERVICE_REPEAT.equals(action)) {
                callback.onRepeatStarted();
            }
        }
    }

}
