/*
 * Runs the player screen: button taps and seek bar moves become broadcasts to the playback
 * service, and the service's callbacks (onSongLoading, onPrepared, onPlay, onPaused, onResumed,
 * onCompleted and the rest) update the buttons, the time labels and the seek bar. The play
 * position is counted here in whole seconds by a one-second ticker on progressHandler, and
 * onSeekCompleted brings it back in line after a seek. onPrepared supplies durationMs, and
 * formatTime derives maxDurationSeconds from it, which sizes the seek bar. The same handler also
 * runs a 15-minute score upload and a 10-second listen-time counter until onDestroy. A download of
 * the current song goes through Ion, and downloadRequest marks it as in flight.
 */
package evvoro.djso1vn.player;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import evvoro.djso1vn.R;
import evvoro.djso1vn.activity.MainActivity;
import evvoro.app.support.AdManager;
import evvoro.app.support.AppIntents;
import evvoro.app.support.UserPrefs;
import evvoro.app.support.WebService;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.ui.DialogHelper;
import evvoro.djso1vn.obj.Song;
import evvoro.djso1vn.receiver.BroadcastFromService;

import java.io.File;

public class PlayerFragment extends PlayerControlsFragment implements View.OnClickListener,
        BroadcastFromService.ServiceCallback {
    private static final String TAG = PlayerFragment.class.getSimpleName();

    protected ProgressBar downloadProgress;
    /**
     * Non-null only while a download is in flight; showDownloadDialog uses it as the busy flag,
     * and the completion callback clears it through cancelDownload.
     */
    Future<File> downloadRequest;

    private Handler progressHandler;

    private int playedSeconds = -2;

    private Runnable progressTicker;
    private Runnable scoreUpdateTicker;
    private Runnable listenTimeTicker;

    /**
     * Track length in whole seconds, used as the seek bar maximum. It is set only as a side effect
     * of formatTime(durationMs) and is zeroed on loading and completion.
     */
    private int maxDurationSeconds;
    /**
     * Track length in milliseconds as reported to onPrepared. It is 0 until then, which disables
     * setBufferPercent and onSeekCompleted.
     */
    private int durationMs;

    /**
     * Last path built by buildDownloadPath; the completion callback reads it for the success
     * message and the media scan.
     */
    String downloadPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout adMobPlayerLayout = (RelativeLayout) view
                .findViewById(R.id.layoutAdMobPlayer);

        AdManager.getInstance(getMainActivity()).loadBanner2(adMobPlayerLayout);

        initViews(view);

        downloadProgress = (ProgressBar) view.findViewById(R.id.prgDownloading);

        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Letting go of the bar while paused sends a resume, so the seek restarts playback.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPaused) {
                    Intent intent = new Intent();
                    intent.setAction(AppIntents.ActionKeys.ACTION_USER_RESUME);
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // setProgress calls from updateProgress also reach this listener with fromTouch false,
            // so while playing every tick sends a seek broadcast flagged as not from the user.
            // Progress and max are both in seconds.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                if (isPlaying || fromTouch) {
                    Intent intent = new Intent();
                    intent.setAction(AppIntents.ActionKeys.ACTION_SEEK_TO);
                    intent.putExtra("SEEK_IS_FROM_USER", fromTouch);
                    intent.putExtra("SEEK_PROGRESS", progress);
                    intent.putExtra("MAX_DURATION_SECOND", maxDurationSeconds);
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        });

        initTimers();
    }

    /**
     * Hands this fragment to the base class as the listener for its buttons, so their taps end up
     * in onClick.
     */
    @Override
    protected View.OnClickListener getButtonClickListener() {
        return this;
    }

    /**
     * The broadcast carries whatever getCurrentSong returns after showSong, not the argument
     * itself.
     */
    private void playSong(Song currentSong) {
        getMainActivity().showSong(currentSong);
        Intent intent = new Intent(AppIntents.ActionKeys.ACTION_PLAY);
        intent.putExtra(AppIntents.ExtraKeys.SONG, getMainActivity().getCurrentSong());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Shuffle is only a local toggle; its state is read when the previous or next song is
            // picked and in onCompleted.
            case R.id.imgShuff:
                shuffleButton.setSelected(!shuffleButton.isSelected());
                break;

            case R.id.imgPrev:
                Song prevSong = ((MainActivity) getActivity())
                        .getPreviousSong(shuffleButton.isSelected());
                if (prevSong != null) {
                    playPreviousSong(prevSong);
                }
                break;

            case R.id.imgPlay:
                sendPlayPauseBroadcast(false);
                break;

            case R.id.imgNext:
                Song nextSong = ((MainActivity) getActivity()).getNextSong(shuffleButton
                        .isSelected());
                if (nextSong != null) {
                    playSong(nextSong);
                }

                break;

            // No break: this case falls into default, which sends the repeat intent built here.
            case R.id.imgRepeatOne:
                repeatOneButton.setSelected(!repeatOneButton.isSelected());
                intent.setAction(AppIntents.ActionKeys.ACTION_USER_REPEAT_ONE);
                intent.putExtra(AppIntents.ExtraKeys.KEY_REPEAT_BOOLEAN, repeatOneButton.isSelected());
            // For ids not listed, an intent with no action is broadcast.
            default:
                getActivity().sendBroadcast(intent);
                break;

            case R.id.imgDownload:
                if (getMainActivity().getCurrentSong() == null) {
                    getMainActivity().showToast(R.string.msg_select_song);
                    break;
                }
                showDownloadDialog();
                break;

            // A paused song counts as no selection here, so the same toast as for a missing song
            // is shown.
            case R.id.imgAddToPlaylist:
                if (!isPlaying) {
                    getMainActivity().showToast(R.string.msg_select_song);
                } else {
                    new DialogHelper().createAddToPlaylistDialog(getActivity(),
                            getMainActivity().getCurrentSong()).show();
                }
                break;

            case R.id.imgFavorite:
                if (favoriteButton.isSelected()) {
                    getMainActivity().showToast(R.string.msg_already_favorite);
                } else if (!isPlaying) {
                    getMainActivity().showToast(R.string.msg_select_song);
                } else {
                    addToFavorites();
                }
                break;
            case R.id.imgAd:
                AdManager.getInstance(getMainActivity()).triggerInterstitial(false);
                break;
        }
    }

    /**
     * With a download running, both buttons only dismiss the dialog; otherwise a confirmation logs
     * "total_download" and then starts the download.
     */
    private void showDownloadDialog() {
        if (downloadRequest != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
            builder.setTitle(R.string.title_dialog_download_error).setMessage(
                    R.string.msg_wait);
            builder.setPositiveButton(R.string.btn_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
            builder.setTitle(R.string.title_dialog_are_you_sure).setMessage(
                    R.string.msg_ask_download_song);
            builder.setPositiveButton(R.string.btn_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logEvent("total_download");
                            startDownload();
                        }
                    }).setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }

    }

    /**
     * The target file comes from buildDownloadPath, which also stores the path in downloadPath for
     * the completion callback. The result of mkdir is not checked.
     */
    private void startDownload() {
        File downloadDir = new File(Environment.getExternalStorageDirectory() + "/Djso1vn");
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }

        downloadProgress.setVisibility(View.VISIBLE);

        downloadRequest = Ion
                .with(getMainActivity())
                .load(getMainActivity().getCurrentSong().linkPlay)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // Shows the percentage; for example 2,500,000 of 5,000,000 bytes gives 50.
                        downloadProgress.setMax(100);
                        downloadProgress.setProgress((int) ((float) downloaded / total * 100));
                    }
                }).write(new File(buildDownloadPath(getMainActivity().getCurrentSong().title)))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // Runs first on both outcomes so that downloadRequest is null again and a
                        // new download can be started.
                        cancelDownload();
                        downloadProgress.setVisibility(View.GONE);
                        if (e != null) {
                            AlertDialog.Builder builderr = new AlertDialog.Builder(getMainActivity())
                                    .setTitle(R.string.title_dialog_download_error)
                                    .setMessage(R.string.msg_dialog_download_error);
                            builderr.setPositiveButton(R.string.btn_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builderr.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity())
                                    .setTitle(R.string.title_dialog_download_success);
                            builder.setPositiveButton(R.string.btn_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // The success message shows the stored downloadPath; the scan
                            // broadcast asks the media scanner to index the new file so it shows
                            // up in the media library.
                            String msg = String
                                    .format(getMainActivity().getResources().getString(
                                            R.string.msg_dialog_download_success), downloadPath);
                            builder.setMessage(msg);
                            builder.show();
                            getMainActivity().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .fromFile(new File(downloadPath))));
                        }
                    }
                });

    }

    /**
     * Slashes and backslashes become underscores so a title cannot add folders; "AC/DC" gives
     * ".../Djso1vn/AC_DC.mp3". A null title becomes "null" through String.valueOf.
     */
    String buildDownloadPath(String filename) {
        String name = String.valueOf(filename).replace('/', '_').replace('\\', '_');
        downloadPath = Environment.getExternalStorageDirectory() + "/Djso1vn/" + name + ".mp3";
        return downloadPath;
    }

    /**
     * Requires a non-null downloadRequest. It resets the progress bar but leaves its visibility to
     * the caller.
     */
    void cancelDownload() {
        downloadRequest.cancel();
        downloadRequest = null;
        downloadProgress.setProgress(0);
    }

    /**
     * From the notification the only action is pause, and nothing is sent when not playing. From
     * the button, playing leads to pause and paused leads to resume; when neither flag is set, an
     * intent with no action is still broadcast.
     */
    public void sendPlayPauseBroadcast(boolean fromNotification) {
        Intent intent = new Intent();

        if (fromNotification) {
            if (!isPlaying) {
                return;
            }

            intent.setAction(AppIntents.ActionKeys.ACTION_PAUSE);

        } else {
            if (isPlaying) {
                intent.setAction(AppIntents.ActionKeys.ACTION_PAUSE);
            } else if (isPaused) {
                intent.setAction(AppIntents.ActionKeys.ACTION_USER_RESUME);
            }
        }

        getActivity().sendBroadcast(intent);

    }

    public void addToFavorites() {
        ContentValues values = getMainActivity().getCurrentSong()
                .toIdContentValues();
        long result = DatabaseManager.getInstance().insertOrReplace(
                "tbl_favorite", values);
        // Any positive insertOrReplace result counts as success; on success the "FAVORITE_SONG"
        // broadcast tells other listeners that the favorites changed.
        if (result > 0) {
            favoriteButton.setSelected(true);
            getMainActivity().showToast(R.string.msg_save_favorite_success);
            Intent intentAdapter = new Intent("FAVORITE_SONG");
            getActivity().sendBroadcast(intentAdapter);
        } else {
            getMainActivity().showToast(R.string.msg_save_favorite_error);
        }
    }

    /**
     * Order matters: showPauseIcon sets isPlaying before updatePlayerUi starts the ticker, so the
     * listen-time counter and the seek listener see playback as active.
     */
    @Override
    public void onPlay() {
        logEvent("total_play");
        showPauseIcon();
        updatePlayerUi();
    }

    /**
     * Skipped when there is no activity or song. The server result is ignored.
     */
    private void logEvent(String event) {
        if (getMainActivity() == null || getMainActivity().getCurrentSong() == null) {
            return;
        }
        WebService.updateListenDownload(getActivity(), event, getMainActivity().getCurrentSong().objectId, new WebService.ResultListener() {

            @Override
            public void onResult(boolean success, String errorMsg) {

            }
        });
    }

    @Override
    public void onPaused() {
        showPlayIcon();
    }

    /**
     * Stops only the position ticker; the score and listen-time tickers keep running while paused.
     */
    private void showPlayIcon() {
        isPlaying = false;
        isPaused = true;
        if (playButton != null) {
            playButton.setBackgroundResource(R.drawable.bg_btn_play);
        }
        stopProgressUpdates();
    }

    /**
     * updateProgress advances playedSeconds by one at once and restarts the one-second ticker.
     */
    @Override
    public void onResumed() {
        showPauseIcon();
        updateProgress();
    }

    /**
     * Unlike showPlayIcon, there is no null check on playButton.
     */
    private void showPauseIcon() {
        playButton.setBackgroundResource(R.drawable.bg_btn_pause);
        isPlaying = true;
        isPaused = false;
    }

    @Override
    public void onSongLoading() {
        // Resets all per-track state. The loading indicator stays visible until onPrepared hides it.
        resetProgressBars();
        durationView.setText(R.string.tv_duration_default);
        durationLeftView.setText(R.string.tv_duration_default);
        favoriteButton.setSelected(false);
        showLoading();
        maxDurationSeconds = 0;
        playedSeconds = 0;
        durationMs = 0;
        playButton.setBackgroundResource(R.drawable.bg_btn_play);
        stopProgressUpdates();

        // The favorite state is set from a row count in tbl_favorite for this id; an empty id
        // leaves the button unselected.
        String objectId = getMainActivity().getCurrentSong().objectId;
        if (!TextUtils.isEmpty(objectId)) {
            int count = DatabaseManager.getInstance().countRows("tbl_favorite",
                    "_id = ?", new String[] {
                        objectId
                    });
            favoriteButton.setSelected(count <= 0 ? false : true);
        }
    }

    /**
     * Only the duration is stored here; maxDurationSeconds and the seek bar maximum are derived
     * later, in onPlay through updatePlayerUi.
     */
    @Override
    public void onPrepared(int durationMs) {
        hideLoading();
        this.durationMs = durationMs;
    }

    /**
     * Clears both state flags and the counters, so sendPlayPauseBroadcast sends no action until
     * the next play.
     */
    @Override
    public void onCompleted() {
        isPlaying = false;
        isPaused = false;
        maxDurationSeconds = 0;
        playedSeconds = 0;
        durationMs = 0;
        stopProgressUpdates();
        playButton.setBackgroundResource(R.drawable.bg_btn_play);

        // With repeat-one selected, no next song is requested here.
        if (!repeatOneButton.isSelected()) {
            Song nextSong = ((MainActivity) getActivity()).getNextSong(shuffleButton
                    .isSelected());
            if (nextSong != null) {
                playSong(nextSong);
            }

        }
    }

    /**
     * Resets the position display and counter without starting the ticker.
     */
    @Override
    public void onRepeatStarted() {
        durationSeekBar.setProgress(0);
        playedSeconds = 0;
        durationLeftView.setText(R.string.tv_duration_default);
    }

    private void showLoading() {
        getMainActivity().progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        getMainActivity().progressBar.setVisibility(View.GONE);
    }

    /**
     * Same steps as playSong.
     */
    private void playPreviousSong(Song currentSong) {
        getMainActivity().showSong(currentSong);
        Intent intent = new Intent(AppIntents.ActionKeys.ACTION_PLAY);
        intent.putExtra(AppIntents.ExtraKeys.SONG, getMainActivity().getCurrentSong());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onPlayError(int what, int extra) {
        hideLoading();
        getMainActivity().showToast(R.string.error_play_song);
    }

    /**
     * The play-in-background preference defaults to true; when it is on and music is playing, the
     * task goes to the back, otherwise the activity finishes.
     */
    @Override
    public void onPlayerHidden() {
        boolean playInBg = UserPrefs.getPrefs().getBoolean(UserPrefs.playInBgKey, true);
        if (isPlaying && playInBg) {
            if (getActivity() != null) {
                getActivity().moveTaskToBack(true);
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Takes milliseconds and builds "mm:ss", or "hh:mm:ss" once there are hours; 3,725,000 ms
     * gives minutes 62, seconds 5 and hours 1, which prints as "01:02:05".
     */
    private String formatTime(int progress) {
        int minutes = progress / 60000;
        int seconds = (progress - minutes * 60000) / 1000;
        int hours = minutes / 60;
        // formatTime has side effects. When progress equals durationMs it records the track length
        // in whole seconds in maxDurationSeconds and shows two seconds less, borrowing a minute
        // when needed. For example, 185000 ms gives maxDurationSeconds 185 and the text "03:03",
        // and 240000 ms gives "03:58".
        if (progress == durationMs) {
            maxDurationSeconds = minutes * 60 + seconds;
            seconds -= 2;
            if (seconds < 0) {
                seconds += 60;
                minutes -= 1;
                hours = minutes / 60;
            }
        }

        // Tell the service that the song is about to end
        if (durationMs - progress > 0 && durationMs - progress <= 3100) {
            Intent intent = new Intent(AppIntents.ActionKeys.ACTION_USER_PLAY_ALMOST_END);
            getActivity().sendBroadcast(intent);
        }

        // Hours are removed from minutes only after the end-of-track adjustment, so a borrowed
        // minute is counted once.
        minutes = minutes - hours * 60;

        String result = "";
        if (hours < 10 && hours > 0) {
            result += "0" + hours + ":";
        } else if (hours > 10) {
            result += "" + hours + ":";
        }

        if (minutes >= 10) {
            result += minutes + ":";
        } else {
            result += "0" + minutes + ":";
        }
        if (seconds >= 10) {
            result += seconds;
        } else {
            result += "0" + seconds;
        }

        // When the shown minutes and seconds are both zero, the seek bar is cleared as well.
        if (minutes == 0 && seconds == 0) {
            resetProgressBars();
        }

        return result;
    }

    /**
     * Each call counts one more second, for example from 0 after onSongLoading to 1 and "00:01".
     * It removes any pending tick before posting the next one, so repeated calls keep a single
     * tick chain.
     */
    private void updateProgress() {
        playedSeconds ++;
        progressHandler.removeCallbacks(progressTicker);
        durationSeekBar.setProgress(playedSeconds);
        durationLeftView.setText(formatTime(playedSeconds * 1000));
        progressHandler.postDelayed(progressTicker, 1000);
    }

    private void resetProgressBars() {
        if (durationSeekBar != null) {
            durationSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    durationSeekBar.setProgress(0);
                }
            });

            durationSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    durationSeekBar.setSecondaryProgress(0);
                }
            });
        }

    }

    /**
     * A single Handler created here serves all three tickers. The score and listen-time tickers
     * start here and run until onDestroy, whatever the play state.
     */
    private void initTimers() {
        progressHandler = new Handler();
        progressTicker = new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        };
        // Runs every 15 minutes
        scoreUpdateTicker = new Runnable() {
            @Override
            public void run() {
                WebService.updateUserScore(getActivity());
                progressHandler.postDelayed(scoreUpdateTicker, 900 * 1000);
            }
        };
        progressHandler.postDelayed(scoreUpdateTicker, 900 * 1000);

        // Every 10 seconds of playback adds to the listen time; each full 10 minutes adds score
        listenTimeTicker = new Runnable() {
            @Override
            public void run() {
                long listenTime = UserPrefs.getListenTime();
                // For example, at 610,000 ms the score goes up by 2 and the counter restarts at
                // 10,000. On that tick no playing time is added.
                if (listenTime >= 600000) {
                    UserPrefs.addScore(2);
                    UserPrefs.resetListenTime();
                    UserPrefs.addListenTime(listenTime - 600000);
                } else if (isPlaying) {
                    UserPrefs.addListenTime(10000);
                }
                progressHandler.postDelayed(listenTimeTicker, 10000);
            }
        };
        progressHandler.postDelayed(listenTimeTicker, 10000);
    }

    /**
     * Order matters: formatTime(durationMs) sets maxDurationSeconds as a side effect, and setMax
     * needs that value. The call also fills the total-time label, and updateProgress then starts
     * the ticker.
     */
    private void updatePlayerUi() {
        resetProgressBars();
        durationView.setText(formatTime(durationMs));
        durationSeekBar.setMax(maxDurationSeconds);
        updateProgress();
    }

    /**
     * All three runnables are removed here; otherwise they would keep posting on the handler after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        stopProgressUpdates();
        progressHandler.removeCallbacks(scoreUpdateTicker);
        progressHandler.removeCallbacks(listenTimeTicker);
        super.onDestroy();
    }

    private void stopProgressUpdates() {
        progressHandler.removeCallbacks(progressTicker);
    }

    /**
     * Converts buffer percent to seek bar seconds. For 185,000 ms, 185 s and 40 %, value is 74,000
     * and the secondary progress is 74. The long cast keeps value times maxDurationSeconds from
     * overflowing int on long tracks.
     */
    @Override
    public void setBufferPercent(int percent) {
        if (percent != 0 && durationMs != 0 && maxDurationSeconds != 0) {
            int value = durationMs * percent / 100;
            int valueSecond = (int) (((long) value) * maxDurationSeconds / durationMs);
            durationSeekBar.setSecondaryProgress(valueSecond);
        }

    }

    public BroadcastFromService.ServiceCallback getListener() {
        return this;
    }

    /**
     * Converts the service's position in milliseconds to seek bar seconds, so 92,500 ms of 185,000
     * ms with 185 s gives 92. Zero or negative input, or an unknown duration, is ignored.
     */
    @Override
    public void onSeekCompleted(int progress) {
        if (progress > 0 && durationMs > 0) {
            playedSeconds = (int) (((long)progress)  * maxDurationSeconds / durationMs);
            durationSeekBar.setProgress(playedSeconds);
        }
    }
}
