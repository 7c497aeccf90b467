/*
 * Sets up the main screen. onCreate sets the layout, subscribes this installation to the Parse
 * push channel once, loads the top banner, and builds the shared tabs and panel through initViews.
 * It then creates the network and service receivers that BaseActivity registers in onResume, and
 * the service receiver forwards events to the player fragment's listener. Song navigation goes to
 * the tab fragment at BaseActivity.selectedTab, and resetOtherTabs clears playback in every other
 * tab.
 */
package evvoro.djso1vn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import evvoro.djso1vn.R;
import evvoro.djso1vn.obj.Song;
import evvoro.djso1vn.receiver.BroadcastFromService;
import evvoro.djso1vn.receiver.NetworkReceiver;
import evvoro.app.support.AdManager;
import evvoro.app.support.UserPrefs;

public class MainActivity extends BaseActivity {

	private static final String TAG = MainActivity.class.getSimpleName();

	public ProgressBar progressBar;
	private TextView tvTitle;
	private TextView tvInfo;
	private Song currentSong;
	private RelativeLayout playerAdContainer;
	public static boolean offlineMode;

	public Song getCurrentSong() {
		return currentSong;
	}

	/**
	 * Stores the song even when it is null, so getCurrentSong then returns null while the title
	 * and info views keep the previous text.
	 */
	public void showSong(Song song) {
		currentSong = song;
		if (currentSong != null) {
			showStatus(currentSong.objectId);

			tvTitle.setText(currentSong.title);
			tvTitle.setSelected(true);
			tvInfo.setVisibility(View.VISIBLE);

			String authorFormat = getResources().getString(R.string.tv_author);
			tvInfo.setText(String.format(authorFormat, currentSong.author));
		}
	}

	public void showStatus(String status) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, which looks up the pager, tabs, indicator and
		// sliding panel ids in it.
		setContentView(R.layout.hack_drawer_menu_decor);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvInfo = (TextView) findViewById(R.id.tvInfo);

		progressBar = (ProgressBar) findViewById(R.id.prgLoadingSong);

		// subscribe the nonstop channel
		if (!UserPrefs.getPrefs().getBoolean(UserPrefs.pushStatusKey, false)) {
			// The push flag is saved only after both the installation save and the channel
			// subscription succeed. A failure at either step leaves it false, so the whole chain
			// runs again on the next onCreate.
			ParseInstallation installation = ParseInstallation
					.getCurrentInstallation();
			installation.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					if (null == e) {
						ParsePush.subscribeInBackground("nonstop",
								new SaveCallback() {

									@Override
									public void done(ParseException e) {
										if (e == null) {
											UserPrefs
													.getPrefs()
													.edit()
													.putBoolean(
															UserPrefs.pushStatusKey,
															true).commit();
										}
									}
								});
					}
				}
			});
		}

		// add the ad banner 1
		AdManager.getInstance(this).loadBanner1(
				(RelativeLayout) findViewById(R.id.layoutAdMobTop));

		// initViews must come before setupPanelListener, which uses slidingLayout. It must also
		// come before playerFragment.getListener below, which needs the fragment initViews
		// creates.
		initViews();
		setupPanelListener();

		networkListener = new NetworkReceiver.NetworkListener() {

			@Override
			public void onNetworkStateChanged(boolean isOn) {
				if (isOn) {
					AdManager.getInstance(MainActivity.this).refreshAds();
				} else {
					AdManager.getInstance(MainActivity.this).hideBanner();
				}
			}
		};
		// The receivers are only built here; BaseActivity registers them in onResume, which runs
		// after onCreate.
		networkReceiver = new NetworkReceiver(networkListener);

		serviceListener = playerFragment.getListener();
		serviceReceiver = new BroadcastFromService(serviceListener);
	}

	/**
	 * Looks up the player ad container on the first expansion and caches it. Each expansion then
	 * loads banner 2 into that container, and each collapse triggers an interstitial.
	 */
	private void setupPanelListener() {
		slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelExpanded(View panel) {
				if (playerAdContainer == null)
					playerAdContainer = (RelativeLayout) panel
							.findViewById(R.id.layoutAdMobPlayer);

				// add the ad banner 2
				AdManager.getInstance(MainActivity.this).loadBanner2(
						playerAdContainer);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				AdManager.getInstance(MainActivity.this).triggerInterstitial(true);
			}

			@Override
			public void onPanelHidden(View panel) {
			}

			@Override
			public void onPanelAnchored(View panel) {
			}

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}
		});
	}

	/**
	 * Returns null when no tab is selected (selectedTab is -1) or that tab's fragment is null.
	 * Otherwise the selected fragment picks the song; for example, selectedTab 2 asks the category
	 * fragment.
	 */
	public Song getNextSong(boolean isRandom) {
		if (selectedTab < 0 || tabFragments.get(selectedTab) == null)
			return null;

		return tabFragments.get(selectedTab).getNextSong(isRandom);
	}

	/**
	 * Uses the same guard as getNextSong, but asks the selected tab for its previous song.
	 */
	public Song getPreviousSong(boolean isRandom) {
		if (selectedTab < 0 || tabFragments.get(selectedTab) == null)
			return null;

		return tabFragments.get(selectedTab).getPrevSong(isRandom);
	}

	/**
	 * With selectedTab 1, tabs 0, 2 and 3 are reset; with -1, all four are reset because no index
	 * matches.
	 */
	public void resetOtherTabs() {
		for (int i = 0; i < tabFragments.size(); i++) {
			// reset playback of other tabs
			if (i != selectedTab) {
				if (tabFragments.get(i) != null) {
					tabFragments.get(i).resetPlayback();
				}
			}
		}
	}
}
