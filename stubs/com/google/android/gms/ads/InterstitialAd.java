package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the ad service's interstitial: a load succeeds at once; show() counts and closes it. */
public class InterstitialAd {
    private static int shown;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
        if (listener != null) listener.onAdClosed();
    }

    public static int getShownCount() {
        return shown;
    }
}
