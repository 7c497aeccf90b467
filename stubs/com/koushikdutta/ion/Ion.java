package com.koushikdutta.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the download library, Ion: with(context).load(url).progress(progress).write(file)
 * .setCallback(callback) downloads url into file on a background thread; progress and the callback
 * run on the main thread.
 */
public class Ion {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private ProgressCallback progress;
    private File file;

    public static Ion with(Context context) {
        return new Ion();
    }

    public Ion load(String url) {
        this.url = url;
        return this;
    }

    public Ion progress(ProgressCallback progress) {
        this.progress = progress;
        return this;
    }

    public Ion write(File file) {
        this.file = file;
        return this;
    }

    public Future<File> setCallback(final FutureCallback<File> callback) {
        final Future<File> future = new Future<File>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    download(future);
                } catch (Exception ex) {
                    error = ex;
                }
                final Exception result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!future.isCancelled()) callback.onCompleted(result, result == null ? file : null);
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    private void download(Future<File> future) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        final long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0 && !future.isCancelled(); ) {
                out.write(buffer, 0, n);
                done += n;
                final long doneNow = done;
                // Progress is posted to the main thread here. The library, unlike this, calls
                // progress() callbacks on a background thread and offers progressHandler() for the
                // UI thread.
                if (progress != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onProgress(doneNow, total);
                    }
                });
            }
        }
    }
}
