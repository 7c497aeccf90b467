package com.koushikdutta.async.future;

/** Stand-in for the download library's future: cancel() cancels it. */
public class Future<T> {
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
