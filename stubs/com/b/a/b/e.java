package com.b.a.b;

/** Stand-in for the download library's future: b() cancels it. */
public class e<T> {
    volatile boolean cancelled;

    public void b() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
