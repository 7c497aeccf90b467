/*
 * Runs music playback in a background service that takes its commands as broadcasts. A
 * BroadcastFromUser receiver passes user commands to an anonymous listener, which works on one
 * shared MediaPlayer and reports each state change back with broadcasts of its own. playSong
 * resets the player and prepares the new stream off the main thread; onPrepared then marks it
 * prepared and starts it, and resume and togglePlayPause depend on that prepared flag. hidePlayer
 * moves the service to the foreground with a notification when play in background is on, and later
 * commands redraw that notification. An incoming call pauses playback through PhoneCallHandler.
 */
package evvoro.djso1vn.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import evvoro.djso1vn.AppApplication;
import evvoro.djso1vn.activity.MainActivity;
import evvoro.app.support.AppIntents;
import evvoro.app.support.UserPrefs;
import evvoro.djso1vn.ui.NotificationHelper;
import evvoro.djso1vn.obj.Song;
import evvoro.djso1vn.receiver.BroadcastFromUser;
import evvoro.djso1vn.receiver.PhonecallReceiver;

import java.io.IOException;
import java.util.Date;

public class PlayMusicService extends Service {

    /**
     * Preference key read by stop(): when it is false the whole service stops, otherwise only the
     * player stops.
     */
    public final static String appActiveKey = AppApplication.PACKAGE_NAME + ".IS_APP_ACTIVE";
    private MediaPlayer mediaPlayer;
    private BroadcastFromUser userReceiver;
    private BroadcastFromUser.UserCommandListener userActionListener;
    private PhoneCallHandler phoneCallReceiver;
    private Song currentSong;
    private boolean repeatEnabled;
    /**
     * Buffered end of the stream in milliseconds, derived from the buffering percentage and
     * compared with seek targets in seek().
     */
    private int bufferedPosition;
    /**
     * Set in onPrepared and cleared by stop() and playSong; resume, togglePlayPause and
     * onBufferingUpdate act only while it is true.
     */
    private boolean prepared;
    /**
     * Tracks whether startForeground was called, so pause and resume know whether a notification
     * must be redrawn.
     */
    private boolean isForeground = false;
    /**
     * Limits error reporting to one broadcast per song; playSong clears it.
     */
    private boolean errorNotified = false;
    /**
     * Kept as a field so playSong can send exceptions from setDataSource or prepareAsync down the
     * same reporting path as player errors.
     */
    private MediaPlayer.OnErrorListener errorListener;

    @Override
    public void onCreate() {
        super.onCreate();

        phoneCallReceiver = new PhoneCallHandler();
        userActionListener = new BroadcastFromUser.UserCommandListener() {

            @Override
            public void playSong(final Song song) {
                currentSong = song;
                // Leaving the foreground removes the previous song's notification until hidePlayer
                // shows one again.
                stopForeground(true);
                isForeground = false;
                errorNotified = false;
                // Preparation runs on an AsyncTask thread; prepareAsync returns at once, and the
                // result arrives through onPrepared or onError.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Lets the UI show a loading state before the new data source is set.
                            sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PREPARE));
                            // setDataSource is only legal on an idle player, so a prepared player
                            // is stopped first, and any player (one in its error state too) reset.
                            if (prepared) {
                                mediaPlayer.stop();
                                prepared = false;
                            }
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(song.linkPlay);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // Each exception type is reported the same way, as MEDIA_ERROR_UNKNOWN
                            // with extra 0, so listeners receive a single kind of error broadcast.
                            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        }
                        return null;
                    }
                }.execute();

            }

            @Override
            public void hidePlayer() {
                // The play-in-background preference defaults to true; if it is off or nothing is
                // playing, the service stops itself instead of showing a notification.
                if (UserPrefs.getPrefs().getBoolean(UserPrefs.playInBgKey, true) && mediaPlayer.isPlaying()) {
                    // With no song there is nothing to show, and this return also skips the
                    // ACTION_SERVICE_DESTROY broadcast below.
                    if (currentSong == null) return;
                   Notification notification =  NotificationHelper.showPlayerNotification(AppApplication.instance, true,
                            currentSong.title, currentSong.totalPlay, currentSong.totalDownload);
                    // togglePlayPause passes the same notification id, so its calls replace this
                    // notification rather than adding another.
                    startForeground(15091991, notification);
                    isForeground = true;
                } else {
                    stopSelf();
                }
                // Sent on both branches, so the UI learns that the player screen is gone.
                sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_DESTROY));
            }

            @Override
            public void pause() {
                mediaPlayer.pause();
                sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PAUSE_PLAY));
                // The notification is redrawn only while the service is foreground; the false flag
                // shows the paused state, as the true flag in resume shows playing.
                if (isForeground) {
                    NotificationHelper.showPlayerNotification(AppApplication.instance, false,
                            currentSong.title, currentSong.totalPlay, currentSong.totalDownload);
                }
            }

            @Override
            public void resume() {
                // Resumes the current track. It does not change songs, and a stopped or failed
                // player is not started.
                if (!prepared) return;
                mediaPlayer.start();
                sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_RESUME_PLAY));
                if (isForeground) {
                    NotificationHelper.showPlayerNotification(AppApplication.instance, true,
                            currentSong.title, currentSong.totalPlay, currentSong.totalDownload);
                }
            }

            @Override
            public void setRepeatOne(boolean isChecked) {
                repeatEnabled = isChecked;
            }

            @Override
            public void repeat() {
                // With repeat-one on, the player jumps back to the start so the track plays again;
                // otherwise nothing happens.
                if (repeatEnabled) {
                    mediaPlayer.seekTo(0);
                    sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_REPEAT));
                }
            }

            @Override
            public void togglePlayPause() {
                // Acts as a play/pause toggle and only works while a song is prepared and the
                // service is foreground.
                if (currentSong == null || !isForeground || !prepared) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PAUSE_PLAY));
                   Notification notification =  NotificationHelper.showPlayerNotification(AppApplication.instance, false,
                            currentSong.title, currentSong.totalPlay, currentSong.totalDownload);
                    // startForeground is called again with the same id to swap in the notification
                    // that shows the new state.
                    startForeground(15091991, notification);
                } else {
                    mediaPlayer.start();
                    sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_RESUME_PLAY));
                   Notification notification =  NotificationHelper.showPlayerNotification(AppApplication.instance, true,
                            currentSong.title, currentSong.totalPlay, currentSong.totalDownload);
                    startForeground(15091991, notification);
                }
            }

            @Override
            public void stop() {
                NotificationHelper.cancelNotification(getApplicationContext());
                // If the preference says the activity is not active, the service stops and
                // onDestroy releases the player; otherwise only playback stops, and clearing
                // prepared keeps resume from starting the stopped player.
                if (!UserPrefs.getPrefs().getBoolean(appActiveKey, false)) stopSelf();
                else {
                    mediaPlayer.stop();
                    prepared = false;
                }
            }

            @Override
            public void seek(int progress, boolean isFromUser, int maxValue) {
                // A zero maxValue would make the division below fail, so the call is ignored.
                if (maxValue == 0) return;
                int duration = mediaPlayer.getDuration();
                // Maps a progress-bar value to milliseconds using integer division: duration
                // 200000, maxValue 100 and progress 30 give 2000 * 30 = 60000.
                int seekTo = duration / maxValue * progress;
                // Seeking past the buffered part is only done when the activity allows it
                if (isFromUser && maxValue > 0 && (bufferedPosition >= seekTo || MainActivity.offlineMode)) {
                    mediaPlayer.seekTo(duration / maxValue * progress);
                }
            }
        };
        userReceiver = new BroadcastFromUser(userActionListener);
        initMediaPlayer();
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // ignored because commands arrive as broadcasts.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and unregisters both receivers that registerReceivers set up in
        // onCreate.
        if (mediaPlayer != null) mediaPlayer.release();
        if (userReceiver != null) unregisterReceiver(userReceiver);
        if (phoneCallReceiver != null) unregisterReceiver(phoneCallReceiver);
    }

    private void registerReceivers() {
        // Collects every user command action that the service reacts to.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_HIDE_PLAYER);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_PLAY);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_PAUSE);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_USER_RESUME);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_NOTIFICATION_PLAY_PAUSE);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_DESTROY_SERVICE);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_USER_PLAY_ALMOST_END);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_VOLUME);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_USER_REPEAT_ONE);
        intentFilter.addAction(AppIntents.ActionKeys.ACTION_SEEK_TO);
        // Not exported, so other apps' broadcasts don't reach the player: by flag from API 33, and
        // below it by a signature permission that only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(userReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(userReceiver, intentFilter, AppApplication.PACKAGE_NAME + ".PLAYER_COMMAND", null);

        //Phone call receiver
        intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Phone state broadcasts come from the system, so this receiver is registered without the
        // flag or permission used above.
        registerReceiver(phoneCallReceiver, intentFilter);
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The duration is only meaningful once the player is prepared, so updates that
                // arrive before onPrepared are dropped.
                if (prepared) {
                    // Converts a percentage to milliseconds: a 200000 ms track buffered to 45
                    // percent gives 2000 * 45 = 90000.
                    bufferedPosition = (mediaPlayer.getDuration() / 100) * percent;
                    Intent intent = new Intent(AppIntents.ActionKeys.ACTION_SERVICE_BUFFED);
                    intent.putExtra(AppIntents.ExtraKeys.BUFFED, percent);
                    sendBroadcast(intent);
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Reports the position reached after each seek, under the extra key SEEK_PROGRESS.
                Intent intent = new Intent(AppIntents.ActionKeys.ACTION_SERVICE_CANNOT_SEEK);
                intent.putExtra("SEEK_PROGRESS", mediaPlayer.getCurrentPosition());
                sendBroadcast(intent);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start so resume and togglePlayPause work from here on; the previous
                // song's buffered position is cleared.
                prepared = true;
                bufferedPosition = 0;
                Intent intent = new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PREPARED_SUCC);
                // The duration in milliseconds lets the UI scale its progress bar before playback
                // begins.
                intent.putExtra(AppIntents.ExtraKeys.DURATION, mediaPlayer.getDuration());
                sendBroadcast(intent);
                mediaPlayer.start();
                sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_START_PLAY));
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PLAY_FINISH));
            }
        });
        // Assigned to errorListener in the same expression, so playSong can call it directly.
        mediaPlayer.setOnErrorListener(errorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only the first error after playSong is broadcast, together with a pause
                // broadcast so the UI shows the stopped state.
                if(!errorNotified) {
                    Intent intent = new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PREPARE_ERROR);
                    intent.putExtra(AppIntents.ExtraKeys.KEY_ERROR_WHAT, what);
                    intent.putExtra(AppIntents.ExtraKeys.KEY_ERROR_EXTRA, extra);
                    sendBroadcast(intent);
                    sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PAUSE_PLAY));
                    errorNotified = true;
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * When a call starts ringing and a song is set, pauses playback and shows the notification in
     * its paused state.
     */
    private class PhoneCallHandler extends PhonecallReceiver {

        @Override
        protected void onIncomingCallStarted(Context ctx, String number, Date start) {
            if (currentSong != null) {
                mediaPlayer.pause();
              NotificationHelper.showPlayerNotification(AppApplication.instance, false,
                        currentSong.title, currentSong.totalPlay, currentSong.totalDownload);
                sendBroadcast(new Intent(AppIntents.ActionKeys.ACTION_SERVICE_PAUSE_PLAY));
            }
        }

    }
}
