/*
 * Checks that SplashActivity shows one of three random backgrounds and, once two seconds have
 * passed, starts MainActivity and finishes itself.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import evvoro.djso1vn.activity.MainActivity;
import evvoro.djso1vn.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTestCase {
    @Test
    public void splashShowsABackgroundThenOpensMainAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getCreatedFromResId gives the resource id the image's drawable was loaded from, which is
        // then matched against the three random backgrounds.
        int shown = shadowOf(((ImageView) splash.findViewById(R.id.imgSplash)).getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.random_1, R.drawable.random_2, R.drawable.random_3).contains(shown));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // Nothing has started after 1900 ms, but 100 ms more, 2000 ms in all, starts MainActivity,
        // so the delay ends between those two points.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
