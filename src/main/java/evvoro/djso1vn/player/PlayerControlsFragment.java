/*
 * Base fragment for playback controls. initViews looks up the playback, mode, download, favorite,
 * playlist and ad buttons, the duration texts and the seek bar in a given layout, and gives each
 * button the listener from getButtonClickListener. The fields are protected for subclasses, which
 * can override getButtonClickListener to handle clicks.
 */
package evvoro.djso1vn.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import evvoro.djso1vn.R;
import evvoro.djso1vn.activity.MainActivity;

public class PlayerControlsFragment extends BaseFragment {
    protected boolean isPlaying;
    protected boolean isPaused;
    protected ImageView nextButton;
    protected ImageView playButton;
    protected ImageView prevButton;
    protected ImageView repeatOneButton;
    protected ImageView shuffleButton;
    protected ImageView downloadButton;
    protected ImageView favoriteButton;
    protected ImageView addToPlaylistButton;
    protected ImageView adButton;

    protected TextView durationView;
    protected TextView durationLeftView;
    protected SeekBar durationSeekBar;

    /**
     * The layout must contain every one of these ids; a missing one leaves a null field, and its
     * setOnClickListener call below throws.
     */
    protected void initViews(View layoutView) {
        nextButton = (ImageView) layoutView.findViewById(R.id.imgNext);
        playButton = (ImageView) layoutView.findViewById(R.id.imgPlay);
        prevButton = (ImageView) layoutView.findViewById(R.id.imgPrev);
        repeatOneButton = (ImageView) layoutView.findViewById(R.id.imgRepeatOne);
        shuffleButton = (ImageView) layoutView.findViewById(R.id.imgShuff);
        downloadButton = (ImageView) layoutView.findViewById(R.id.imgDownload);
        favoriteButton = (ImageView) layoutView.findViewById(R.id.imgFavorite);
        addToPlaylistButton = (ImageView) layoutView.findViewById(R.id.imgAddToPlaylist);
        adButton = (ImageView) layoutView.findViewById(R.id.imgAd);

        durationView = (TextView) layoutView.findViewById(R.id.tvDuration);
        durationLeftView = (TextView) layoutView.findViewById(R.id.tvDurationLeft);
        durationSeekBar = (SeekBar) layoutView.findViewById(R.id.skbDuration);

        // getButtonClickListener is called once per button, so an override that builds a new
        // listener on each call gives every button its own instance.
        nextButton.setOnClickListener(getButtonClickListener());
        playButton.setOnClickListener(getButtonClickListener());
        prevButton.setOnClickListener(getButtonClickListener());
        repeatOneButton.setOnClickListener(getButtonClickListener());
        shuffleButton.setOnClickListener(getButtonClickListener());
        downloadButton.setOnClickListener(getButtonClickListener());
        favoriteButton.setOnClickListener(getButtonClickListener());
        addToPlaylistButton.setOnClickListener(getButtonClickListener());
        adButton.setOnClickListener(getButtonClickListener());
    }

    /**
     * Returns null here, so every button is left without a click listener unless a subclass
     * overrides this.
     */
    protected View.OnClickListener getButtonClickListener() {
        return null;
    }

    /**
     * Throws ClassCastException when the host is any other activity, and returns null while the
     * fragment is detached.
     */
    protected MainActivity getMainActivity() {
        return (MainActivity)getActivity();
    }
}
