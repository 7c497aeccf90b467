/*
 * Plays songs from the home list through PlayerTestCase and checks the player panel, the service's
 * MediaPlayer, the notification and the backend's counters. With songs(30), home row 0 plays s24
 * and row 1 plays s12, so those ids recur. Playback time advances by idling the main looper for
 * fixed spans. await covers results that come from background HTTP threads.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import evvoro.djso1vn.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

public class PlaybackTest extends PlayerTestCase {
    @Test
    public void aTapPlaysTheSongAndCountsTheListen() throws Exception {
        // This test uses a 240000 ms file; resetAppAndBackend sets 200000 ms again before the next
        // test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(240000, 0));
        playFromHome(0);
        assertEquals("Song 24", shown(R.id.tvTitle));
        assertEquals("Artist: Artist 24", shown(R.id.tvInfo));
        // playing compares the player's data source with the backend's URL for s24, the song the
        // first home row holds.
        assertTrue(playing("s24"));
        assertEquals(View.GONE, activity.findViewById(R.id.prgLoadingSong).getVisibility());
        // For the 240000 ms file, the duration label is expected to read 03:58.
        assertEquals("03:58", shown(R.id.tvDuration));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.skbDuration);
        int start = bar.getProgress();
        // The bar counts seconds: three seconds of looper time move it by three. tvDurationLeft
        // shows that same elapsed value as mm:ss, so a start of 1 gives 00:04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(start + 3, bar.getProgress());
        assertEquals(String.format("00:%02d", start + 3), shown(R.id.tvDurationLeft));
        // The listen is posted in the background. s24 starts with total_play 24 in songs(30), so
        // 25 means exactly one listen was added.
        await(() -> server.song("s24").optInt("total_play") == 25);
    }

    @Test
    public void pauseResumeNextPreviousAndShuffle() throws Exception {
        playFromHome(0);
        // The first click pauses, so the player stops and the button shows the play drawable. The
        // second click resumes, and isPlaying also checks for the pause drawable.
        click(R.id.imgPlay);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.bg_btn_play, drawn(R.id.imgPlay));
        click(R.id.imgPlay);
        assertTrue(isPlaying());

        // Next after s24 plays s12, the second home row; previous then goes back to s24.
        click(R.id.imgNext);
        await(() -> playing("s12") && isPlaying());
        assertEquals("Song 12", shown(R.id.tvTitle));
        click(R.id.imgPrev);
        await(() -> playing("s24") && isPlaying());

        // With shuffle on, eight next presses must land on more than two different titles, so next
        // no longer just alternates between neighbouring rows.
        click(R.id.imgShuff);
        assertTrue(activity.findViewById(R.id.imgShuff).isSelected());
        java.util.Set<String> picked = new java.util.HashSet<String>();
        for (int i = 0; i < 8; i++) {
            click(R.id.imgNext);
            await(() -> isPlaying());
            picked.add(shown(R.id.tvTitle));
        }
        assertTrue(picked.size() > 2);

        // stopped while the app is active: the play button leaves the stopped player alone
        click(R.id.imgPlay);
        // EMULATE makes the shadow player react to calls made in a wrong state as the device's
        // player does, so a bad call would reach the app's error handling.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The broadcast goes out from the activity and is handled when the looper idles.
        activity.sendBroadcast(new Intent(evvoro.app.support.AppIntents.ActionKeys.ACTION_DESTROY_SERVICE));
        idle();
        click(R.id.imgPlay);
        idle();
        // A null latest toast shows that the later play click raised no playback error.
        assertEquals(null, lastToast());
    }

    @Test
    public void theEndPlaysTheNextSongOrRepeatsWithRepeatOne() throws Exception {
        // With a 10000 ms file, nine seconds of repeat-one run past the song's end, so the same
        // file must start over.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        playFromHome(0);
        click(R.id.imgRepeatOne);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(playing("s24"));
        // A position under 5000 ms after nine seconds shows the song restarted rather than running
        // on.
        assertTrue(player().getCurrentPosition() < 5000);

        // The second click turns repeat-one off. After a pause and resume, eleven more seconds
        // pass the end, and the next song, s12, must start.
        click(R.id.imgRepeatOne);
        controller.pause().resume(); // screen off and on: the end is still handled once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> playing("s12") && isPlaying());
    }

    @Test
    public void seekWithinTheBufferOnlyAndBufferingShowsAsSecondaryProgress() throws Exception {
        // resetAppAndBackend gives a 200000 ms file, so the bar runs from 0 to 200 seconds here.
        playFromHome(0);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.skbDuration);
        // No buffering has been reported yet, so the seek is refused and the position stays near
        // the start.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        assertTrue(player().getCurrentPosition() < 5000);

        // The app's buffering listener is read out of MediaPlayer's private field so the test can
        // call it with a chosen percentage.
        Field buffering = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        buffering.setAccessible(true);
        ((MediaPlayer.OnBufferingUpdateListener) buffering.get(player())).onBufferingUpdate(player(), 50);
        idle();
        // 50 percent of 200 seconds shows as secondary progress 100.
        assertEquals(100, bar.getSecondaryProgress());
        // This key step must land inside the buffered first half: at least 10 s but under 100 s,
        // both on the bar and in the player.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        int position = player().getCurrentPosition();
        assertTrue(position >= 10000 && position < 100000);
        assertTrue(bar.getProgress() >= 10 && bar.getProgress() < 100);
    }

    @Test
    public void offlineSongsSeekAnywhere() throws Exception {
        playFromHome(0);
        // With offlineMode set and no buffering reported, ten key steps must still reach 100000 ms
        // or more, so the buffer limit does not apply to offline songs.
        MainActivity.offlineMode = true;
        SeekBar bar = (SeekBar) activity.findViewById(R.id.skbDuration);
        for (int i = 0; i < 10; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        idle();
        assertTrue(player().getCurrentPosition() >= 100000);
    }

    @Test
    public void aPlaybackErrorShowsTheToast() throws Exception {
        playFromHome(0);
        // A player error must show the error_play_song toast and put the play drawable back on the
        // button.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals(text(R.string.error_play_song), lastToast());
        assertEquals(R.drawable.bg_btn_play, drawn(R.id.imgPlay));

        // a song whose file can't be opened: the toast, and the loading bar goes
        ShadowToast.reset();
        // addException makes the shadow player throw an IOException when it is given s12's URL, so
        // opening the file fails before playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8089/files/s12.mp3"), new IOException());
        // getChildAt(1) is the second row only while the list is scrolled to the top.
        home.performItemClick(home.getChildAt(1), 1, 1);
        idle();
        assertEquals(text(R.string.error_play_song), lastToast());
        assertEquals(View.GONE, activity.findViewById(R.id.prgLoadingSong).getVisibility());
    }

    @Test
    public void aSongTappedAfterAnErrorWhilePreparingPlays() throws Exception {
        // open does not tap a row; the test taps by hand below, with its own media info.
        open();
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A preparation delay of -1 keeps the shadow player from finishing preparation, so s24
        // never starts playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, -1));
        home.performItemClick(home.getChildAt(0), 0, 0);
        // The wait checks the data source only, because playback never begins.
        await(() -> playing("s24"));
        // The error arrives while s24 is still preparing.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // With normal media info restored, a tap on row 1 must still play s12, which shows the
        // error left the player usable.
        tap(1);
        assertTrue(playing("s12"));
    }

    @Test
    public void backOnHomeWhilePlayingGoesToTheBackgroundWithTheNotification() throws Exception {
        playFromHome(0);
        // Back on the home tab while a song plays keeps the activity alive and moves its task to
        // the back.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The service must now run in the foreground with a notification of this id.
        assertEquals(15091991, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());

        // the notification's play/pause toggles playback
        View notification = shadowOf(service).getLastForegroundNotification().contentView
                .apply(activity, new FrameLayout(activity));
        // The notification's RemoteViews are inflated into a real view, so the test can read its
        // title and click its buttons; the title must be the current song's.
        assertEquals("Song 24", ((TextView) notification.findViewById(R.id.tvTitle)).getText().toString());
        // Each click goes through to the app and takes effect after idle, and the in-app button
        // follows the player's state.
        notification.findViewById(R.id.imgPlayPause).performClick();
        idle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.bg_btn_play, drawn(R.id.imgPlay));
        notification.findViewById(R.id.imgPlayPause).performClick();
        idle();
        assertTrue(isPlaying());

        // its close button stops the service and finishes the activity
        notification.findViewById(R.id.imgDeleteNotification).performClick();
        idle();
        // The close button stops the service from inside, finishes the activity and leaves no
        // notification posted.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void backOnHomeWhenNotPlayingStopsTheServiceAndFinishes() throws Exception {
        playFromHome(0);
        // The click pauses first, so back finds nothing playing.
        click(R.id.imgPlay);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // With nothing playing, back stops the service and finishes the activity instead of moving
        // it to the background.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIncomingCallPauses() throws Exception {
        playFromHome(0);
        // The ringing broadcast carries only the state extra, with no number.
        Intent ringing = new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        activity.sendBroadcast(ringing);
        idle();
        // The ring must pause playback, and the button shows the play drawable again.
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.bg_btn_play, drawn(R.id.imgPlay));
    }
}
