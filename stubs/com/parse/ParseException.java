package com.parse;

/** Stand-in for the push service's error. */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
