package com.a.a;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the request library's Request: method (0 GET, 1 POST, 2 PUT), URL, headers g() and body o(). */
public abstract class l<T> {
    final int method;
    final String url;
    private final n.a_2 errorListener;

    protected l(int method, String url, n.a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public Map<String, String> g() throws a_2 {
        return Collections.emptyMap();
    }

    public byte[] o() throws a_2 {
        return null;
    }

    /** Parses the answer's text. */
    protected abstract T a(String body) throws Exception;

    /** Hands a parsed answer to the success listener. */
    protected abstract void b(T response);

    void c(s error) {
        if (errorListener != null) errorListener.a(error);
    }
}
