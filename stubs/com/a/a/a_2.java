package com.a.a;

/** Stand-in for the request library's error thrown while a request builds its headers or body. */
public class a_2 extends s {
    public a_2(String message) {
        super(message);
    }
}
