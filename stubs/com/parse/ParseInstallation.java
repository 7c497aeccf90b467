package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the push service's installation: saving always succeeds, on the main thread. */
public class ParseInstallation {
    private static ParseInstallation current;
    final List<String> channels = new ArrayList<String>();
    private int saves;

    public static ParseInstallation getCurrentInstallation() {
        // This installation lives only in this process's memory, while the push service keeps the
        // current installation on disk across launches.
        if (current == null) current = new ParseInstallation();
        return current;
    }

    public void saveInBackground(final SaveCallback callback) {
        saves++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    public int getSaveCount() {
        return saves;
    }

    public List<String> getChannels() {
        return channels;
    }
}
