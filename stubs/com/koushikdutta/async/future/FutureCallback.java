package com.koushikdutta.async.future;

/** Stand-in for the download library's completion callback: the exception, or the result. */
public interface FutureCallback<T> {
    void onCompleted(Exception e, T result);
}
