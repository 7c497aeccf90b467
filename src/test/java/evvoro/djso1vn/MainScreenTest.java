/*
 * Drives MainActivity through its pager and back key. Each test starts the app with startMain,
 * which returns only after the first list requests are answered. The tests then check the tab
 * strip, the playlist tab's selection, and how back steps from an expanded panel to the home tab.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import evvoro.djso1vn.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class MainScreenTest extends AppTestCase {
    @Test
    public void fourTabsEachWithItsListAndTheOptionsMenu() throws Exception {
        // startMain returns only once the local backend has seen at least three requests, so the
        // tab lists have had their first answers before they are read.
        MainActivity activity = startMain().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getChildCount());
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        // The strip's order fixes the pager indexes the other tests rely on: 0 playlist, 1 home, 2
        // category, 3 top.
        assertEquals(Arrays.asList("Playlist", "Home", "Category", "Top"), Arrays.asList(titles));
        for (int i = 0; i < 4; i++) assertNotNull(list(activity, i));

        // Clicking a tab's view moves the pager to that tab's page.
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shadowOf(activity).getOptionsMenu() != null);
    }

    @Test
    public void landingOnThePlaylistTabPicksARandomSongThere() throws Exception {
        long id = playlist("Mine", "s01");
        MainActivity activity = startMain().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // While the home page shows, no song of the playlist tab is selected.
        assertEquals(null, adapter(list(activity, 0)).getSelectedId());

        pager.setCurrentItem(0);
        // Landing on tab 0 selects a random song of the stored playlists; "Mine" holds only s01,
        // so the pick can only be s01.
        assertEquals("s01", adapter(list(activity, 0)).getSelectedId());
    }

    @Test
    public void backClosesThePanelThenReturnsHome() throws Exception {
        MainActivity activity = startMain().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        // The first back press, with the panel expanded, only collapses the panel and leaves the
        // pager on the category tab.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.slidingLayout.getPanelState());
        assertEquals(2, pager.getCurrentItem());

        // With the panel collapsed, back on a tab other than home goes to the home page instead of
        // leaving.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, pager.getCurrentItem());
    }
}
