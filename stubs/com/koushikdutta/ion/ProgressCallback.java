package com.koushikdutta.ion;

/** Stand-in for the download library's progress callback: bytes done and total. */
public interface ProgressCallback {
    void onProgress(long downloaded, long total);
}
