package evvoro.djso1vn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import evvoro.app.support.AppIntents.ActionKeys;
import evvoro.app.support.AppIntents.ExtraKeys;

/**
 * Turns playback broadcasts from the service into calls on the callback. An empty or null action,
 * or an unknown one, is ignored.
 */
public class BroadcastFromService extends BroadcastReceiver {
    public interface ServiceCallback {
        void onPrepared();

        void playAt(int position);

        void updateProgress(int progress, int duration);

        void onPlay();

        void onNext();

        void setBufferPercent(int percent);

        void onPause();

        void onStop();

        void onShuffleChanged();

        void seekTo(int time);

        void onPrevious();
    }

    private ServiceCallback callback;

    /**
     * The callback is not null-checked, and every matched action calls it.
     */
    public BroadcastFromService(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (ActionKeys.PREPARED.equals(action)) {
                callback.onPrepared();

            } else if (ActionKeys.PLAY_AT.equals(action)) {
                int position = intent.getIntExtra(ExtraKeys.POSITION, 0);
                callback.playAt(position);

            } else if (ActionKeys.UPDATE_PROGRESS.equals(action)) {
                // A missing extra passes -1 to the callback, so updateProgress must accept -1.
                int progress = intent.getIntExtra(ExtraKeys.EXTRA_PROGRESS, -1);
                int duration = intent.getIntExtra(ExtraKeys.EXTRA_DURATION, -1);
                callback.updateProgress(progress, duration);

            } else if (ActionKeys.ON_PLAY.equals(action)) {
                callback.onPlay();

            } else if (ActionKeys.ON_NEXT.equals(action)) {
                callback.onNext();

            } else if (ActionKeys.BUFFER_PERCENT.equals(action)) {
                int percent = intent.getIntExtra(ExtraKeys.EXTRA_BUFFER_PERCENT, 0);
                callback.setBufferPercent(percent);

            } else if (ActionKeys.ON_PAUSE.equals(action)) {
                callback.onPause();

            } else if (ActionKeys.ON_STOP.equals(action)) {
                callback.onStop();

            } else if (ActionKeys.SHUFFLE_CHANGED.equals(action)) {
                callback.onShuffleChanged();

            } else if (ActionKeys.SEEK_TO.equals(action)) {
                // Uses the literal key "SEEK_PROGRESS", not ExtraKeys, so the sender must use
                // exactly this string.
                int pos = intent.getIntExtra("SEEK_PROGRESS", 0);
                callback.seekTo(pos);

            } else if (ActionKeys.ON_PREVIOUS.equals(action)) {
                callback.onPrevious();
            }
        }
    }

}
