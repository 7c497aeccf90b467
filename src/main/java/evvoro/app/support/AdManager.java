/*
 * Manages one interstitial ad and two banner ads through a single shared instance. The
 * interstitial is requested as soon as the instance is built, and again whenever it closes or
 * fails to load, so triggerInterstitial usually finds one ready. Banners are created into
 * caller-supplied layouts by loadBanner1 and loadBanner2. reloadHiddenBanners re-requests them
 * when they are not showing. The host must forward lifecycle events through pauseAds, resumeAds
 * and destroyAds.
 */
package evvoro.app.support;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import evvoro.djso1vn.R;

import java.util.Random;

public class AdManager {

    /**
     * Created on the first getInstance call, without any locking.
     */
    private static AdManager instance = null;
    private final Context context;

    private InterstitialAd interstitialAd;
    private RelativeLayout bannerContainer;
    private Random random;
    private AdView banner1, banner2;
    private Handler handler;
    private Runnable interstitialTask;

    private boolean[] interstitialSchedule;
    private boolean banner2Loaded;

    public static AdManager getInstance(Context context) {
        // Only the first call's context is stored; later calls return the same instance and ignore
        // their argument.
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.ad_interstitial));
        loadInterstitial();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting again after a close keeps a fresh ad ready for the next show.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load is retried at once, with no delay and no limit.
                loadInterstitial();
            }
        });
        random = new Random();

        // Two of the twenty entries are true, so a skippable trigger shows an ad with probability
        // 2/20, or 1 in 10.
        interstitialSchedule = new boolean[]{false, false, false, false, false, false, false, true,
                false, false, false, false, false, false, false, false, false, true, false, false};

        // The Handler binds to the looper of the thread that builds the instance, and the delayed
        // show runs there.
        handler = new Handler();
        interstitialTask = new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        };
    }

    /**
     * Does nothing when no ad has loaded yet, and the show is not kept for later.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    public void loadBanner1(RelativeLayout bannerContainer) {
        // Kept so that the listener below, hideBanner and reloadHiddenBanners all act on the
        // container from the latest call.
        this.bannerContainer = bannerContainer;

        // Clears any earlier banner so that repeated calls do not stack views.
        bannerContainer.removeAllViewsInLayout();
        banner1 = new AdView(context);
        banner1.setAdSize(AdSize.SMART_BANNER);
        banner1.setAdUnitId(context.getResources().getString(R.string.ad_unit_id_1));
        banner1.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The container stays hidden until an ad arrives, and reloadHiddenBanners treats a
                // hidden container as a banner to retry.
                AdManager.this.bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdManager.this.bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        loadAdRequest(banner1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.addView(banner1, lp);
    }

    public void loadBanner2(RelativeLayout bannerContainer) {
        // Once banner2 has loaded, later calls return without touching the new container. A failed
        // load clears the flag, so the next call rebuilds the banner.
        if (!banner2Loaded) {
            bannerContainer.removeAllViewsInLayout();
            banner2 = new AdView(context);
            banner2.setAdSize(AdSize.SMART_BANNER);
            banner2.setAdUnitId(context.getResources().getString(R.string.ad_unit_id_2));
            banner2.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    banner2Loaded = false;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    banner2Loaded = true;
                }
            });
            loadAdRequest(banner2);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerContainer.addView(banner2, lp);
        }
    }

    public void refreshAds() {
        // Only re-requests banners that are not showing; the interstitial is left alone.
        reloadHiddenBanners();
    }

    public void hideBanner() {
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.GONE);
    }

    public void triggerInterstitial(boolean canskip) {
        if (!canskip) {
            showInterstitial();
        } else {
            // nextInt yields an index from 0 to 19. Index 7 or 17 posts the show, and any other
            // index skips it.
            int idx = random.nextInt(interstitialSchedule.length);
            boolean toshow = interstitialSchedule[idx];
            if (toshow) {
                // After 500 ms showInterstitial runs on the handler's thread. If no ad has loaded
                // by then, nothing is shown.
                handler.postDelayed(interstitialTask, 500l);
            }
        }
    }

    private void loadInterstitial() {
        // Skips the request while an ad is already loaded, so the close and failure callbacks
        // never replace a ready ad.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void loadAdRequest(AdView v) {
        if (v != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            v.loadAd(adRequest);
        }
    }

    public void reloadHiddenBanners() {
        // banner1 is judged by its container's visibility, and banner2 by whether it has loaded.
        if (bannerContainer != null && !(bannerContainer.getVisibility() == View.VISIBLE)) {
            loadAdRequest(banner1);
        }
        if (banner2 != null && !banner2Loaded) {
            loadAdRequest(banner2);
        }
    }

    public void pauseAds() {
        if (banner1 != null) {
            banner1.pause();
        }
        if (banner2 != null) {
            banner2.pause();
        }
    }

    /**
     * Destroys both banners but keeps the references and the banner2Loaded flag as they were.
     */
    public void destroyAds() {
        if (banner1 != null) {
            banner1.destroy();
        }
        if (banner2 != null) {
            banner2.destroy();
        }
    }

    public void resumeAds() {
        if (banner1 != null) {
            banner1.resume();
        }
        if (banner2 != null) {
            banner2.resume();
        }
    }
}
