package com.a.a;

/** Stand-in for the request library's Response: its success (b) and error (a_2) listeners. */
public class n {
    public interface b<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(s error);
    }
}
