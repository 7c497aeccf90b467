/*
 * Hosts the music player's main screen. initViews builds two pagers: a four-tab ViewPager of song
 * lists, and a two-page slide-up pager for the player and comments inside a SlidingUpPanelLayout.
 * The lifecycle methods start PlayMusicService and register broadcast receivers. A subclass must
 * set a layout holding the pager, tabs, indicator and sliding_layout views before calling
 * initViews. It must also assign networkReceiver and serviceReceiver before onResume, which passes
 * them to registerReceiver. Service events arrive through serviceReceiver, and a
 * notification-destroy broadcast reaches finishReceiver, which stops the service and finishes the
 * activity.
 */
package evvoro.djso1vn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.parse.ParseFacebookUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import evvoro.djso1vn.R;
import evvoro.djso1vn.player.BaseFragment;
import evvoro.djso1vn.player.CommentFacebookFragment;
import evvoro.djso1vn.player.PlayerFragment;
import evvoro.djso1vn.chart.ChartFragment;
import evvoro.djso1vn.fragment.AllSongsFragment;
import evvoro.djso1vn.fragment.CategoryListFragment;
import evvoro.djso1vn.fragment.PlaylistFragment;
import evvoro.djso1vn.receiver.BroadcastFromService;
import evvoro.djso1vn.receiver.NetworkReceiver;
import evvoro.djso1vn.service.PlayMusicService;
import evvoro.app.support.AdManager;
import evvoro.app.support.AppIntents;
import evvoro.app.support.UserPrefs;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

	// tabs panel
	protected ViewPager pager;
	protected TabPagerAdapter tabAdapter;
	protected PagerSlidingTabStrip tabStrip;

	/**
	 * Tab pages in pager order: 0 playlist, 1 all songs, 2 category, 3 chart. TabPagerAdapter
	 * serves these instances, and MainActivity indexes this list with selectedTab to find the next
	 * or previous song.
	 */
	protected ArrayList<BaseFragment> tabFragments;
	protected PlaylistFragment playlistFragment;
	protected AllSongsFragment homeFragment;
	protected CategoryListFragment categoryFragment;
	protected PlayerFragment playerFragment;
	protected CommentFacebookFragment commentFragment;
	protected ChartFragment topFragment;

	protected int currentTab = 0;
	// end tabs panel

	// slideup panel
	public SlidingUpPanelLayout slidingLayout;

	protected LayoutInflater inflater;
	protected BroadcastFromService.ServiceCallback serviceListener;
	protected BroadcastFromService serviceReceiver;
	protected NetworkReceiver.NetworkListener networkListener;
	protected NetworkReceiver networkReceiver;
	
	/**
	 * Backing list for SlideUpPagerAdapter, which uses its size as the page count and its elements
	 * as the pages.
	 */
	ArrayList<BaseFragment> slideUpFragments;
	ViewPager slideUpPager;
	SlideUpPagerAdapter slideUpAdapter;
	PageIndicator indicator;

	/**
	 * Index into tabFragments of the tab whose list drives playback, or -1 for none. Because it is
	 * static, it is shared across instances and outlives the activity. MainActivity returns no
	 * song while it is negative.
	 */
	public static int selectedTab = -1;
	public static boolean isActive = false;
	private boolean receiversRegistered = false;

	/**
	 * Only prepares the inflater. The subclass sets its content view and then calls initViews,
	 * because initViews looks up views that exist only once the layout is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);
	}

	/**
	 * Creates every fragment and adapter. It must run after setContentView, because each
	 * findViewById here expects its id in the current layout.
	 */
	protected void initViews() {
		tabFragments = new ArrayList<BaseFragment>();
		playlistFragment = new PlaylistFragment();
		// The add order fixes the tab positions and must stay aligned with the four title ids in
		// TabPagerAdapter.
		tabFragments.add(playlistFragment);
		homeFragment = new AllSongsFragment();
		tabFragments.add(homeFragment);
		categoryFragment = new CategoryListFragment();
		tabFragments.add(categoryFragment);
		topFragment = new ChartFragment();
		tabFragments.add(topFragment);
		
		// The player page comes first, then commentFragment. The circle indicator tracks this
		// pager.
		slideUpFragments = new ArrayList<BaseFragment>();
		playerFragment = new PlayerFragment();
		slideUpFragments.add(playerFragment);
		commentFragment = new CommentFacebookFragment();
		slideUpFragments.add(commentFragment);
		slideUpAdapter = new SlideUpPagerAdapter(getSupportFragmentManager());
		slideUpPager = (ViewPager) findViewById(R.id.pagerSlideUp);
		slideUpPager.setAdapter(slideUpAdapter);
		
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(slideUpPager);
		
		// init tabs panel
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(tabAdapter);
		
		// Converts 4 dp to pixels for the screen's density; at density 2.0 this gives 8 px, and
		// the cast drops any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting the playlist tab (position 0) makes the playlist fragment fetch its
				// next song with the random flag set.
				if (position == 0) {
					playlistFragment.getNextSong(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int value) {
			}

		});
		// end init tabs
		
		// init sliding panel
		slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also handed to Parse's Facebook login helper, so a login flow
		// started from this screen can complete.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
	}

	/**
	 * Handles Back on key release and always consumes it by returning true, stepping back one
	 * level at a time. With the panel expanded or anchored, the comment page first tries to
	 * restore its main web view, and the panel collapses only if that returns false. Otherwise the
	 * pager goes back to the home tab (index 1). On the home tab, the player is hidden by
	 * broadcast instead of the activity closing. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingLayout != null
					&& (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout
							.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
				if (!commentFragment.restoreMainWebView()) {
					slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);	
				}
				
			} else if (pager.getCurrentItem() != 1) {
				pager.setCurrentItem(1);
			} else {
				// hide player if it shows
				Intent intent = new Intent(
						AppIntents.ActionKeys.ACTION_HIDE_PLAYER);
				sendBroadcast(intent);
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Resumes ads, makes sure the playback service runs, registers receivers, then marks the app
	 * active under PlayMusicService.appActiveKey.
	 */
	@Override
	protected void onResume() {
		AdManager.getInstance(this).resumeAds();

		// start the service
		Intent intent = new Intent(this, PlayMusicService.class);
		// Calling startService on a service that is already running does not create a second
		// instance; it only delivers another start request.
		startService(intent);

		IntentFilter networkFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on every resume and paired with the unregister in onPause, so network changes
		// reach networkListener only while the activity is in the foreground.
		registerReceiver(networkReceiver, networkFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_PREPARE);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_PREPARED_SUCC);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_START_PLAY);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_PAUSE_PLAY);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_RESUME_PLAY);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_PREPARE_ERROR);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_PLAY_FINISH);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_BUFFED);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_CANNOT_SEEK);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_REPEAT);
		filter.addAction(AppIntents.ActionKeys.ACTION_SERVICE_DESTROY);
		IntentFilter finishFilter = new IntentFilter(
				AppIntents.ActionKeys.ACTION_NOTIFICATION_DESTROY);
		// serviceReceiver and finishReceiver are registered on the first resume only and
		// unregistered in onDestroy, not in onPause.
		if (!receiversRegistered) {
			registerReceiver(serviceReceiver, filter);
			registerReceiver(finishReceiver, finishFilter);
			receiversRegistered = true;
		}

		// commit() writes synchronously, so the flag is stored before onResume returns; onDestroy
		// writes false under the same key.
		UserPrefs.getPrefs().edit()
				.putBoolean(PlayMusicService.appActiveKey, true).commit();

		super.onResume();
	}

	/**
	 * Only the network receiver is dropped here. The service and finish receivers stay registered,
	 * so playback broadcasts still reach the activity while it is in the background.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(networkReceiver);

		AdManager.getInstance(this).pauseAds();

		super.onPause();
	}

	/**
	 * Releases the two receivers that onResume registered once, clears the active flag, then
	 * destroys ads before the superclass call.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		unregisterReceiver(serviceReceiver);
		UserPrefs.getPrefs().edit()
				.putBoolean(PlayMusicService.appActiveKey, false).commit();
		

		AdManager.getInstance(this).destroyAds();

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Serves the prebuilt tabFragments. FragmentPagerAdapter calls getItem only when the fragment
	 * manager has no fragment for a position, and the page count comes from the title array, so
	 * four titles must match four list entries.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		private final int[] titles = {
				R.string.menu_personal_playlist,
				R.string.menu_home, 
				R.string.menu_category, 
				R.string.menu_top };

		public TabPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position maps directly into titles, so it ranges from 0 to 3.
			return getResources().getString(titles[position]);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return tabFragments.get(position);
		}

	}
	
	/**
	 * Page count and pages come from slideUpFragments, with one page per list entry.
	 */
	class SlideUpPagerAdapter extends FragmentPagerAdapter {

		private final int[] titles = {
				R.string.menu_personal, 
				R.string.menu_home, 
				R.string.menu_category, 
				R.string.menu_top };

		public SlideUpPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(titles[position]);
		}

		@Override
		public int getCount() {
			return slideUpFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return slideUpFragments.get(position);
		}

	}

	/**
	 * Registered in onResume for ACTION_NOTIFICATION_DESTROY only. It broadcasts the stop-service
	 * request first, then the hide-player request, then finishes; onDestroy later unregisters it.
	 */
	protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AppIntents.ActionKeys.ACTION_NOTIFICATION_DESTROY)) {
				// should stop the service first
				Intent stopService = new Intent(
						AppIntents.ActionKeys.ACTION_DESTROY_SERVICE);
				sendBroadcast(stopService);
				// hide the player
				Intent hidePlayer = new Intent(
						AppIntents.ActionKeys.ACTION_HIDE_PLAYER);
				sendBroadcast(hidePlayer);

				// exit application
				finish();
			}
		}
	};

	/**
	 * Resolves the string resource and shows it as a short toast on this activity.
	 */
	public void showToast(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT)
				.show();
	}
}
