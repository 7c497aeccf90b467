/*
 * Starts the whole app as the launcher would, letting background threads answer between real
 * sleeps and main looper idles, then prints every visible text on screen before and after tapping
 * the tab at index 1 of R.id.tabs.
 */
package evvoro.djso1vn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The host's part of a start: the backend stand-in on port 8089, the manifest's launcher activity
 * started in Robolectric, its 2 s passed, the activity it opens shown; prints the screen's text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(8089, BackendServer.readData("stubs/backend/songs.json"));
        AppTestCase.escapeUrls();
        // Every media source reports a duration of 200000 ms and no preparation delay, so playback
        // can begin without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity the splash started within the two seconds is built with that same Intent,
        // so any extras it carries reach the activity.
        Intent opened = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        settle();
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        print(main.getWindow().getDecorView());
        // The tap is posted, so it runs during the next settle instead of right away.
        main.findViewById(R.id.tabs).post(() -> ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick());
        settle();
        System.out.println("=== after tapping the Home tab ===");
        print(main.getWindow().getDecorView());
        server.stop();
    }

    private static void settle() throws InterruptedException {
        // About one second in all: 50 rounds of a 20 ms sleep followed by an idle of the main
        // looper, so work handed over from other threads reaches the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view) {
        // Skips any view that is hidden or has no visible area on screen, together with all its
        // children, so the depth-first walk prints only what can be seen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
