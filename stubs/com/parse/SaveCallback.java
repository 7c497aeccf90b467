package com.parse;

/** Stand-in for the push service's save callback: null on success. */
public abstract class SaveCallback {
    public abstract void done(ParseException e);
}
