package com.b.b;

/** Stand-in for the download library's progress callback: bytes done and total. */
public interface q {
    void a(long downloaded, long total);
}
