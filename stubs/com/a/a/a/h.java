package com.a.a.a;

import com.a.a.m;

/** Stand-in for the request library's image loader: built by VolleyManager and never used. */
public class h {
    /** Its image cache. */
    public interface a_2 {
    }

    private final m queue;
    private final a_2 cache;

    public h(m queue, a_2 cache) {
        this.queue = queue;
        this.cache = cache;
    }
}
