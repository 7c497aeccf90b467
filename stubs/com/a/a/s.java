package com.a.a;

/** Stand-in for the request library's error: a non-2xx status, an I/O failure or an unreadable answer. */
public class s extends Exception {
    public s(String message) {
        super(message);
    }

    public s(Throwable cause) {
        super(cause.toString(), cause);
    }
}
