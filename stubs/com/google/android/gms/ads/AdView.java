package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Plain stand-in for the ad service's banner: a grey placeholder; a load reports loaded at once. */
public class AdView extends TextView {
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener listener;
    private int loads;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        // SMART_BANNER is fixed at 50 dp here, where the ad service picks its height from the
        // screen size.
        setHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loads++;
        if (listener != null) listener.onAdLoaded();
    }

    public int getLoadCount() {
        return loads;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
