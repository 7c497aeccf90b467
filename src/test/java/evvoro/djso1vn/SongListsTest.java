/*
 * Tests MainActivity's song list tabs against the test server: home pages of 13 songs newest
 * first, the offline and failed-load paths, the category picker with its Favorites and Offline
 * lists, and the top tab by plays, downloads or month. Requests are checked in server.requests,
 * where each entry is a request line such as GET /1/classes/Song?..., matched by a substring or by
 * the order parameter at the end. Lists are switched by tapping a list's header row and then
 * picking a grid entry.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import evvoro.djso1vn.activity.MainActivity;
import evvoro.djso1vn.database.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class SongListsTest extends AppTestCase {

    private static List<String> requestsFor(String part) {
        // Copies the matching entries while holding the list's lock, so any code that adds to
        // server.requests under the same lock cannot change the list during the scan.
        List<String> found = new java.util.ArrayList<String>();
        synchronized (server.requests) {
            for (String request : server.requests) if (request.contains(part)) found.add(request);
        }
        return found;
    }

    /** Selects the tab and gives its list. */
    private static ListView showTab(MainActivity activity, int tab) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        idle();
        // Tab indices as these tests use them: 1 is home, 2 is category, 3 is top.
        return list(activity, tab);
    }

    /** Taps the list's header row and then the picker's entry at index. */
    private static void pick(ListView list, int index) {
        // Row 0 is the header. Tapping it opens the picker, whose grid is then read from the
        // latest dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        grid.performItemClick(null, index, index);
        idle();
    }

    @Test
    public void homeListsTheFirstThirteenNewestThenPagesOnAtTheEnd() throws Exception {
        MainActivity activity = startMain().get();
        ListView home = showTab(activity, 1);
        // song n was created in month (n - 1) % 12 + 1 on day n: months 12, 11, 10 come first
        assertEquals(Arrays.asList("Song 24", "Song 12", "Song 23", "Song 11"), titles(home).subList(0, 4));
        assertEquals(13, titles(home).size());

        // Moves the selection down one row at a time until a skip=13 request appears, giving up
        // after row 13. Reaching the end of the list is what asks for the next page.
        for (int first = 1; requestsFor("skip=13").isEmpty() && first < 14; first++) {
            home.setSelection(first);
            idle();
        }
        await(() -> titles(home).size() == 26);
        // Filtering on the order suffix leaves out the other tabs' requests, and exactly the first
        // two pages were asked for.
        assertEquals(Arrays.asList("GET /1/classes/Song?limit=13&skip=0&order=-createdAt",
                "GET /1/classes/Song?limit=13&skip=13&order=-createdAt"), new java.util.ArrayList<String>(server.requests).stream()
                .filter(request -> request.endsWith("-createdAt")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void pagingStopsWhenAPageComesBackShort() throws Exception {
        MainActivity activity = startMain().get();
        ListView home = showTab(activity, 1);
        // Scrolls past row 30, with short sleeps so that each page's reply can arrive before the
        // next move.
        for (int first = 1; first < 32; first++) {
            home.setSelection(first);
            Thread.sleep(50);
            idle();
        }
        Thread.sleep(500);
        idle();
        // The pages came back with 13, 13 and 4 songs, so 13 + 13 + 4 = 30 rows. The short third
        // page ends paging, so no skip=39 request follows.
        assertEquals(30, titles(home).size());
        assertEquals(Arrays.asList("skip=0", "skip=13", "skip=26"), new java.util.ArrayList<String>(server.requests).stream()
                .filter(request -> request.endsWith("-createdAt")).map(request -> request.replaceAll(".*(skip=\\d+).*", "$1")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void offlineAtStartShowsTheMessageAndTappingItOnlineReloads() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) controller.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Connectivity is cut before setup, so the activity is created offline. The manager comes
        // from the activity after it is built but before it is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = controller.setup().get();
        Thread.sleep(200);
        idle();
        View home = ((android.view.ViewGroup) activity.findViewById(R.id.pager)).getChildAt(1);
        assertEquals(text(R.string.error_no_network), ((TextView) home.findViewById(R.id.tvError)).getText().toString());
        assertTrue(server.requests.isEmpty());

        home.findViewById(R.id.layoutError).performClick();
        // Tapping the error area while still offline only shows a toast and sends nothing. The
        // same tap after the network returns reloads the first 13 songs.
        assertEquals(text(R.string.error_load_music), lastToast());
        assertTrue(server.requests.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.findViewById(R.id.layoutError).performClick();
        await(() -> titles(list(activity, 1)).size() == 13);
    }

    @Test
    public void aFailedRequestShowsTheErrorAndTheCachedRows() throws Exception {
        DatabaseManager.getInstance().saveSongs(new org.json.JSONArray().put(server.song("s03")));
        // The server is loaded with an X-Parse-Application-Id of "other". The test expects the
        // app's load to fail against it: the toast is the load error, and the home list holds only
        // s03, the one row stored locally before start.
        server.load(new JSONObject().put("headers", new JSONObject().put("X-Parse-Application-Id", "other"))
                .put("songs", songs(3)));
        MainActivity activity = startMain().get();
        assertEquals(text(R.string.error_load_music), lastToast());
        assertEquals(Arrays.asList("Song 3"), titles(list(activity, 1)));
    }

    @Test
    public void categoryPickReloadsThatCategoryFromTheServer() throws Exception {
        MainActivity activity = startMain().get();
        ListView category = showTab(activity, 2);
        assertTrue(requestsFor("cate_id").get(0).contains("where={\"cate_id\":5}"));
        assertEquals("Nonstop", titles(category).get(0));

        category.performItemClick(category.getChildAt(0), 0, 0);
        idle();
        // The picker lists 15 categories. Index 2 sends one request, for cate_id 6, and fills a
        // list with that category's header plus 13 songs.
        assertEquals(15, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).getAdapter().getCount());
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        await(() -> requestsFor("cate_id\":6").size() == 1);
        await(() -> titles(category).size() == 14);
        assertEquals("Nonstop Việt Mix", titles(category).get(0));
        assertEquals("Song 24", titles(category).get(1));
        // Each song row reads "Song N", and substring(5) leaves N ("Song 24" gives 24); every N in
        // this category is even.
        for (int i = 1; i < 14; i++) {
            assertEquals(0, Integer.parseInt(titles(category).get(i).substring(5)) % 2);
        }
    }

    @Test
    public void favoritesListsTheFavouritesAndDeletesOneAfterAConfirm() throws Exception {
        MainActivity activity = startMain().get();
        for (String id : new String[]{"s24", "s12"}) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            DatabaseManager.getInstance().insertOrReplace("tbl_favorite", values);
        }
        ListView category = showTab(activity, 2);
        pick(category, 5);
        assertEquals(Arrays.asList("Favorites", "Song 24", "Song 12"), titles(category));

        // Child 0 is the header, so child 1 is Song 24. Its delete icon asks for confirmation
        // first, and only the positive button removes the row.
        category.getChildAt(1).findViewById(R.id.imgDeleteSong).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Favorites", "Song 12"), titles(category));
    }

    @Test
    public void anEmptyListKeepsItsHeaderRowReachable() throws Exception {
        MainActivity activity = startMain().get();
        ListView category = showTab(activity, 2);
        pick(category, 5);
        View page = (View) category.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutError).getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // A tap at (20, 20) near the page's top left, sent as a down and an up 50 ms apart, with a
        // second of idle time so the click can run. The header still has to answer, leaving a
        // dialog showing, without a request for cate_id 104.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(requestsFor("cate_id\":104").isEmpty());
    }

    @Test
    public void leavingTheAppWithThePickerOpenSavesItsState() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = startMain();
        ListView category = showTab(controller.get(), 2);
        category.performItemClick(category.getChildAt(0), 0, 0);
        idle();
        android.os.Bundle state = new android.os.Bundle();
        // Pausing with the picker open saves its state into the bundle. writeToParcel throws on
        // values that cannot be parcelled, so reaching the size check shows that the whole bundle
        // could be written.
        controller.pause().saveInstanceState(state);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() > 0);
    }

    /** The device's media store, as the host provides it: rows of title, file and album. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Each row holds a path, a number, a title, a file name, an artist and an album. query
         * returns the first five under the projection's column names and uses the album only to
         * match args[0].
         */
        private static final Object[][] ROWS = {
                {"/sdcard/Djso1vn/Song 7.mp3", 7L, "Song 7", "Song 7.mp3", "Artist 7", "Djso1vn"},
                {"/sdcard/Music/Other.mp3", 8L, "Other", "Other.mp3", "Someone", "Other album"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor.addRow needs one value per column, so the projection must name exactly
            // five columns, and args[0] must hold the album. For "Djso1vn" only the Song 7 row is
            // returned.
            for (Object[] row : ROWS) if (row[5].equals(args[0])) cursor.addRow(Arrays.copyOf(row, 5));
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void offlineListsTheDevicesDjso1vnAlbum() throws Exception {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        MainActivity activity = startMain().get();
        ListView category = showTab(activity, 2);
        pick(category, 3);
        // Offline shows the file name Song 7.mp3 rather than the title Song 7, and leaves out the
        // row from the other album.
        assertEquals(Arrays.asList("Offline", "Song 7.mp3"), titles(category));
    }

    @Test
    public void topListsByPlaysOrDownloadsWithRanksAndAMonthOnRequest() throws Exception {
        // s03, made at midnight on March 1st, reaches the app only through the month function
        server.song("s03").put("createdAt", YEAR + "-03-01T00:00:00.000Z").put("cate_id", 7)
                .put("total_play", 0).put("total_download", 0);
        server.song("s02").put("createdAt", YEAR + "-02-28T12:00:00.000Z").put("cate_id", 7)
                .put("total_play", 0).put("total_download", 0);
        MainActivity activity = startMain().get();
        ListView top = showTab(activity, 3);
        assertTrue(requestsFor("order=-total_play").get(0).contains("limit=20&skip=0"));
        // 21 rows: the Top listened header plus the 20 songs allowed by the request's limit.
        assertEquals(21, titles(top).size());
        assertEquals(Arrays.asList("Top listened", "Song 30", "Song 29"), titles(top).subList(0, 3));
        TextView rank = (TextView) top.getChildAt(1).findViewById(R.id.tvTop10);
        // Ranks have two digits, so the first song reads 01, with the top_1 colour behind it.
        assertEquals("01", rank.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.top_1),
                ((android.graphics.drawable.ColorDrawable) rank.getBackground()).getColor());

        pick(top, 1);
        await(() -> !requestsFor("order=-total_download").isEmpty());
        await(() -> titles(top).get(1).equals("Song 1"));

        pick(top, 6); // March
        await(() -> titles(top).size() == 4);
        assertEquals("03", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.pager)).getChildAt(3)
                .findViewById(R.id.tvMonths)).getText().toString());
        // March lists a header and three songs, with s03 last, and the months label reads 03.
        assertEquals(Arrays.asList("March", "Song 27", "Song 15", "Song 3"), titles(top));

        // a month shorter than 31 days: s02, made on February 28th, comes from the month function
        pick(top, 4);
        await(() -> titles(top).size() == 4);
        assertEquals(Arrays.asList("February", "Song 26", "Song 14", "Song 2"), titles(top));
    }
}
