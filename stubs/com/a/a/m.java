package com.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the request library's RequestQueue: sends each request over HttpURLConnection on a
 * background thread and hands the answer, or the error, to its listener on the main thread.
 */
public class m {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void a(final l<T> request) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = request.a(send(request));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.b(response);
                        }
                    });
                } catch (Exception e) {
                    final s error = e instanceof s ? (s) e : new s(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.c(error);
                        }
                    });
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String send(l<?> request) throws Exception {
        // Characters that a URL may not hold raw (a JSON filter's braces and quotes) are escaped.
        String url = request.url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D").replace(" ", "%20");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(METHODS[request.method]);
        for (Map.Entry<String, String> header : request.g().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = request.o();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        if (status < 200 || status > 299) {
            connection.disconnect();
            throw new s("HTTP " + status);
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        }
        return text.toString("UTF-8");
    }
}
