package com.b.a.b;

/** Stand-in for the download library's completion callback: the exception, or the result. */
public interface f<T> {
    void a(Exception e, T result);
}
