package com.b.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.b.a.b.e;
import com.b.a.b.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the download library: a(context).b(url).b(progress).b(file).a(callback) downloads
 * url into file on a background thread; progress and the callback run on the main thread.
 */
public class g_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private q progress;
    private File file;

    public static g_2 a(Context context) {
        return new g_2();
    }

    public g_2 b(String url) {
        this.url = url;
        return this;
    }

    public g_2 b(q progress) {
        this.progress = progress;
        return this;
    }

    public g_2 b(File file) {
        this.file = file;
        return this;
    }

    public e<File> a(final f<File> callback) {
        final e<File> future = new e<File>();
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
                        if (!future.isCancelled()) callback.a(result, result == null ? file : null);
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    private void download(e<File> future) throws IOException {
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
                if (progress != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.a(doneNow, total);
                    }
                });
            }
        }
    }
}
