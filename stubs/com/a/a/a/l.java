package com.a.a.a;

import android.content.Context;

import com.a.a.m;

/** Stand-in for the request library's entry point: makes a request queue. */
public class l {
    public static m a(Context context) {
        return new m();
    }
}
