package evvoro.djso1vn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import evvoro.app.support.AdManager;
import evvoro.djso1vn.activity.BaseActivity;
import evvoro.djso1vn.activity.MainActivity;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.service.PlayMusicService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in its host, Robolectric, against the backend stand-in on this machine. Each test
 * gets fresh app singletons and the backend's data from songs(count).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;
    protected static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void resetAppAndBackend() throws Exception {
        for (Class<?> type : new Class<?>[]{DatabaseManager.class, AdManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BaseActivity.selectedTab = -1;
        MainActivity.offlineMode = false;
        JSONObject data = new JSONObject()
                .put("headers", new JSONObject().put("X-Parse-Application-Id", "djso1vn-app")
                        .put("X-Parse-REST-API-Key", "djso1vn-rest"))
                .put("songs", songs(30));
        if (server == null) server = new BackendServer(8089, data);
        else server.load(data);
        // The device's player: media info for every data source (the host's part)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        escapeUrls();
        // The player's background task runs on the main looper: Robolectric's MediaPlayer is not
        // safe to share between threads, as the device's is
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
    }

    /**
     * The device's HTTP stack sends the quotes, braces and spaces of a URL (a JSON filter's)
     * escaped, and the JDK's sends them raw, which the backend refuses: the host's part escapes
     * them, once per JVM.
     */
    static void escapeUrls() throws IOException {
        try {
            final URL jdkHandled = new URL("http://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(jdkHandled, url.toExternalForm().replace("\"", "%22").replace("{", "%7B")
                            .replace("}", "%7D").replace(" ", "%20")).openConnection();
                }
            });
        } catch (Error factoryAlreadySet) {
            // set by an earlier test in this JVM
        }
    }

    /** count songs s01..., song n created on day n of the year's months in turn, n plays, cate_id 5 or 6. */
    protected static JSONArray songs(int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int n = 1; n <= count; n++) {
            list.put(new JSONObject().put("objectId", String.format("s%02d", n))
                    .put("title", "Song " + n).put("author", "Artist " + n)
                    .put("cate_id", n % 2 == 0 ? 6 : 5)
                    .put("createdAt", String.format("%d-%02d-%02dT10:00:00.000Z", YEAR, (n - 1) % 12 + 1, n))
                    .put("link_play", String.format("files/s%02d.mp3", n))
                    .put("link_download", String.format("files/s%02d.mp3", n))
                    .put("total_play", n).put("total_download", 100 - n));
        }
        return list;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background HTTP threads run meanwhile). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** MainActivity as the splash screen opens it, with the lists' first requests answered. */
    protected static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> server.requests.size() >= 3);
        Thread.sleep(100);
        idle();
        return controller;
    }

    /** Starts PlayMusicService the way BaseActivity.onResume asked for it. */
    protected static ServiceController<PlayMusicService> startService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(PlayMusicService.class, intent).create().startCommand(0, 1);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The list on a tab page of MainActivity's pager. */
    protected static android.widget.ListView list(android.app.Activity activity, int tab) {
        android.view.ViewGroup pager = (android.view.ViewGroup) activity.findViewById(R.id.pager);
        return (android.widget.ListView) pager.getChildAt(tab).findViewById(R.id.listView);
    }

    /** The song titles a list shows, header rows included. */
    protected static java.util.List<String> titles(android.widget.ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((evvoro.djso1vn.obj.Song) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    protected static evvoro.djso1vn.adapter.BaseSongAdapter adapter(android.widget.ListView list) {
        return (evvoro.djso1vn.adapter.BaseSongAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Saves the songs of the backend's data (by objectId) and a playlist holding them; returns its id. */
    protected static long playlist(String name, String... songIds) throws Exception {
        evvoro.djso1vn.database.DatabaseManager db = evvoro.djso1vn.database.DatabaseManager.getInstance();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("name", name);
        values.put("createdAt", evvoro.app.support.AppUtils.currentDateTime());
        long id = db.insertOrReplace("tbl_playlist", values);
        for (String songId : songIds) {
            db.insertOrReplace("tbl_songs", new evvoro.djso1vn.obj.Song(server.song(songId)).toContentValues());
            values = new android.content.ContentValues();
            values.put("playlistId", id);
            values.put("songId", songId);
            db.insertOrReplace("tbl_playlist_detail", values);
        }
        return id;
    }
}
