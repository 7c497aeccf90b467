/*
 * Checks MainActivity's outside services under Robolectric: the top banner hiding and reloading on
 * connectivity broadcasts, a one-time push channel subscription, banner and interstitial ads, and
 * a sign-in result passed on to ParseFacebookUtils. Each count is compared with the value read
 * just before the action, so counts left by earlier starts in the same run do not affect the
 * result.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import evvoro.app.support.UserPrefs;
import evvoro.djso1vn.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

public class ServicesTest extends AppTestCase {

    @Test
    public void networkChangesHideAndReloadTheTopBanner() throws Exception {
        MainActivity activity = startMain().get();
        View top = activity.findViewById(R.id.layoutAdMobTop);
        assertEquals(View.VISIBLE, top.getVisibility());
        AdView banner = (AdView) ((ViewGroup) top).getChildAt(0);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected NetworkInfo so it can be restored after the test simulates a loss of
        // network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, top.getVisibility());

        // The load count is read only after going offline, so the assertion counts exactly one
        // reload caused by coming back online.
        int loads = banner.getLoadCount();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(loads + 1, banner.getLoadCount());
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void thePushChannelIsSubscribedOnceOnFirstStart() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        int saves = installation.getSaveCount();
        int subscriptions = installation.getChannels().size();
        startMain();
        assertTrue(UserPrefs.getPrefs().getBoolean(UserPrefs.pushStatusKey, false));
        assertEquals("nonstop", installation.getChannels().get(subscriptions));
        // The first start subscribes to the nonstop channel and sets the flag in UserPrefs. This
        // second start finds the flag set, so it neither saves nor subscribes again, and both
        // counts end one higher, not two.
        startMain();
        assertEquals(saves + 1, installation.getSaveCount());
        assertEquals(subscriptions + 1, installation.getChannels().size());
    }

    @Test
    public void bannersAndInterstitialsShowThroughTheAdManager() throws Exception {
        MainActivity activity = startMain().get();
        activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        ViewGroup player = (ViewGroup) activity.findViewById(R.id.layoutAdMobPlayer);
        assertTrue(player.getChildAt(0) instanceof AdView);

        int shown = InterstitialAd.getShownCount();
        activity.findViewById(R.id.imgAd).performClick();
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        // One hundred collapse and expand cycles are followed by a second of idle time. The test
        // only requires more shows than the one from the button, not a fixed count for each
        // expansion.
        for (int i = 0; i < 100; i++) {
            activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(InterstitialAd.getShownCount() > shown + 1);
    }

    @Test
    public void theSignInResultIsHandedOn() throws Exception {
        MainActivity activity = startMain().get();
        Intent result = new Intent("sign-in");
        // -1 is Activity.RESULT_OK. assertSame proves that the very same Intent object is handed
        // on, not a copy.
        shadowOf(activity).callOnActivityResult(64206, -1, result);
        assertSame(result, ParseFacebookUtils.getLastResult());
    }
}
