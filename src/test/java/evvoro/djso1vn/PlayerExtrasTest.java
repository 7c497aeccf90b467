/*
 * Covers player features other than playback itself. These are downloading the current song to
 * external storage, the comments web page with its popups, and the listen time and score that
 * UserPrefs collects and posts to the backend. Tests share the PlayerTestCase setup. storeUser
 * writes user u1 into preferences and the local database, and the score tests need it before any
 * post is sent.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import evvoro.app.support.UserPrefs;
import evvoro.djso1vn.database.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

public class PlayerExtrasTest extends PlayerTestCase {

    @Test
    public void downloadTheCurrentSongToExternalStorage() throws Exception {
        // open taps no row, so nothing is selected yet and the download button only shows
        // msg_select_song.
        open();
        click(R.id.imgDownload);
        assertEquals(text(R.string.msg_select_song), lastToast());

        tap(0);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.prgDownloading);
        // Holding the server's monitor keeps the download request unanswered, so the progress bar
        // and the busy dialog can be checked mid-download.
        synchronized (server) { // the backend answers nothing until this block ends
            click(R.id.imgDownload);
            // The positive button of the confirmation dialog starts the download.
            confirm(AlertDialog.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, progress.getVisibility());
            click(R.id.imgDownload);
            // A second download press while one is running shows msg_wait instead of starting
            // another download.
            assertEquals(text(R.string.msg_wait), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }

        // Leaving the block lets the backend answer, and the bar hides once the download ends.
        await(() -> progress.getVisibility() == View.GONE);
        // The file is named after the song's title, inside a Djso1vn folder on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Djso1vn/Song 24.mp3");
        assertEquals(48 * 1024, file.length());
        assertEquals(String.format(text(R.string.msg_dialog_download_success), file.getPath()),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A media scanner broadcast must carry the saved file's path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())).findFirst().get();
        assertEquals(file.getPath(), scan.getData().getPath());
        // s24 starts with total_download 100 - 24 = 76, so 77 shows the download was counted once.
        await(() -> server.song("s24").optInt("total_download") == 77);

        // the song's file is gone from the server: the error dialog
        server.load(new JSONObject().put("headers", new JSONObject()).put("songs", songs(3)));
        // After the reload with songs(3), s24 no longer exists, so downloading it again fails and
        // the error dialog is shown.
        click(R.id.imgDownload);
        confirm(AlertDialog.BUTTON_POSITIVE);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(text(R.string.msg_dialog_download_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theCommentsPageLoadsReloadsAndStacksPopupsThatBackCloses() throws Exception {
        playFromHome(0);
        ViewGroup comments = (ViewGroup) activity.findViewById(R.id.parentCommentLayout);
        // The comments layout starts with three children; the web view is the first child of
        // layoutWebView.
        assertEquals(3, comments.getChildCount());
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.layoutWebView)).getChildAt(0);
        String expected = text(R.string.base_url) + text(R.string.fb_app_param) + "/homeIdDjSo1Vn";
        // The page is loaded as data with base_url as its base, and its HTML holds base_url +
        // fb_app_param + "/homeIdDjSo1Vn".
        assertEquals(text(R.string.base_url), shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(expected));

        // After other data is loaded, the home comment button must bring back the original page.
        page.loadDataWithBaseURL(null, "elsewhere", "text/html", null, null);
        activity.findViewById(R.id.btnHomeComment).performClick();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(expected));

        // Simulates a popup request: onCreateWindow receives a message whose obj is a
        // WebViewTransport, the way a WebView calls its chrome client.
        Message open = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        open.obj = page.new WebViewTransport();
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, open);
        // The popup adds two views, taking the count from 3 to 5, and hides the main page.
        assertEquals(5, comments.getChildCount());
        assertEquals(View.GONE, page.getVisibility());

        activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // With a popup open, back closes the popup first. The page shows again, the children drop
        // back to 3, and the panel stays expanded.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(3, comments.getChildCount());
        assertTrue(activity.findViewById(R.id.prgLoading) != null);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, activity.slidingLayout.getPanelState());
        // The second back press, with no popup left, collapses the panel.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.slidingLayout.getPanelState());

        // the page's view made anew (as a pager does) shows the page in a web view of its own
        android.app.Fragment fragment = activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof evvoro.djso1vn.player.CommentFacebookFragment).findFirst().get();
        // Detaching and re-attaching runs the fragment's view creation again, which gives a new
        // web view that must load the same page.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        page = (WebView) ((ViewGroup) activity.findViewById(R.id.layoutWebView)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(expected));
    }

    /**
     * Stores u1 as the app's current user id and writes its tbl_user row with 3 downloads and a
     * score of 10.
     */
    private static void storeUser() {
        UserPrefs.getPrefs().edit().putString(UserPrefs.myIdKey, "u1").commit();
        ContentValues row = new ContentValues();
        row.put("_id", "u1");
        row.put("userId", "u1");
        row.put("totalDownloaded", 3);
        row.put("totalScore", 10);
        DatabaseManager.getInstance().insertOrReplace("tbl_user", row);
    }

    @Test
    public void listeningAddsTimeAndScoreThatIsSentEveryFifteenMinutes() throws Exception {
        // A one-hour file keeps the song playing through the 900 s this test idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The backend gets user u1 with totalScore 10, matching the local row that storeUser
        // writes.
        server.load(new JSONObject().put("headers", new JSONObject()).put("songs", songs(30))
                .put("users", new org.json.JSONArray().put(new JSONObject().put("objectId", "u1").put("totalScore", 10))));
        storeUser();
        playFromHome(0);
        // Listen time starts just under 600000 ms. After 20 s of playback, the expected state is a
        // score of 2 with 5000 ms carried over.
        UserPrefs.addListenTime(595000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, UserPrefs.getScore());
        assertEquals(5000, UserPrefs.getListenTime());

        // 880 s more reach the 15-minute mark. The score is posted and reset to 0, the backend's
        // total becomes 14, and totalDownloaded stays 3. The local user row follows with 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(880));
        await(() -> UserPrefs.getScore() == 0);
        assertEquals(14, server.user("u1").getInt("totalScore"));
        assertEquals(3, server.user("u1").getInt("totalDownloaded"));
        assertEquals(14, DatabaseManager.getInstance().getCurrentUser().totalScore);
    }

    @Test
    public void aFailedScorePostKeepsTheScoreAndNoStoredIdSendsNothing() throws Exception {
        // storeUser has not run yet, so no user id is stored.
        playFromHome(0);
        UserPrefs.addScore(2);
        // 900 s pass with a score of 2 pending, yet no updateScore request reaches the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        // The sleep gives any background post time to arrive before the request log is read.
        Thread.sleep(200);
        idle();
        assertFalse(server.requests.toString().contains("updateScore"));

        storeUser();
        // The reloaded backend's headers name a different application id from the one
        // resetAppAndBackend set, so the next score post fails.
        server.load(new JSONObject().put("headers", new JSONObject().put("X-Parse-Application-Id", "other"))
                .put("songs", songs(30)));
        // Another 900 s trigger the post. It reaches the backend but fails, so the score of at
        // least 2 is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        await(() -> server.requests.toString().contains("updateScore"));
        Thread.sleep(200);
        idle();
        assertTrue(UserPrefs.getScore() >= 2);
    }
}
