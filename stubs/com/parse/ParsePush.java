package com.parse;

import android.os.Handler;
import android.os.Looper;

/** Plain stand-in for the push service: a subscription is recorded on the installation and succeeds. */
public class ParsePush {
    public static void subscribeInBackground(final String channel, final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ParseInstallation.getCurrentInstallation().channels.add(channel);
                callback.done(null);
            }
        });
    }
}
