package com.parse;

import android.content.Intent;

/** Plain stand-in for the Facebook sign-in: keeps the last activity result handed on; no sign-in happens. */
public class ParseFacebookUtils {
    private static Intent lastResult;

    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
        lastResult = data;
    }

    public static Intent getLastResult() {
        return lastResult;
    }
}
