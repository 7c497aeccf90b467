package com.a.a.a;

import android.graphics.Bitmap;

import com.a.a.m;

/** Stand-in for the request library's image loader: built by VolleyManager and never used. */
public class h {
    /** Its image cache: a(url) looks a bitmap up, a(url, bitmap) stores it. */
    public interface a_2 {
        Bitmap a(String url);

        void a(String url, Bitmap bitmap);
    }

    private final m queue;
    private final a_2 cache;

    public h(m queue, a_2 cache) {
        this.queue = queue;
        this.cache = cache;
    }
}
