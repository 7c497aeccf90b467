package evvoro.djso1vn;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import evvoro.djso1vn.activity.MainActivity;
import evvoro.djso1vn.service.PlayMusicService;

import java.lang.reflect.Field;

/** A test that plays a song from the home list in the running app and looks at the player. */
public abstract class PlayerTestCase extends AppTestCase {
    protected org.robolectric.android.controller.ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected PlayMusicService service;
    protected ListView home;

    /** Opens the app, starts its service and taps the home list's row at position. */
    protected void playFromHome(int position) throws Exception {
        open();
        tap(position);
    }

    /** Opens the app on its home tab and starts its service. */
    protected void open() throws Exception {
        controller = startMain();
        activity = controller.get();
        service = startService().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        home = list(activity, 1);
    }

    protected void tap(int position) throws Exception {
        home.performItemClick(home.getChildAt(position - home.getFirstVisiblePosition()), position, position);
        await(() -> isPlaying());
    }

    protected boolean isPlaying() {
        return player().isPlaying() && drawn(R.id.imgPlay) == R.drawable.bg_btn_pause;
    }

    protected int drawn(int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    protected MediaPlayer player() {
        try {
            Field field = PlayMusicService.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the player's data source is the backend's file of song id. */
    protected boolean playing(String id) {
        return org.robolectric.shadows.util.DataSource.toDataSource("http://localhost:8089/files/" + id + ".mp3")
                .equals(shadowOf(player()).getDataSource());
    }

    /** Text in the player panel (mini player bar and player page). */
    protected String shown(int viewId) {
        return ((TextView) activity.slidingLayout.getChildAt(1).findViewById(viewId)).getText().toString();
    }

    protected void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Presses a button of the dialog on top. */
    protected static void confirm(int button) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }
}
