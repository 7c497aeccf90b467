package com.a.a.a;

import com.a.a.a_2;
import com.a.a.l;
import com.a.a.n;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the request library's JsonObjectRequest: a JSON body out, a JSONObject back. */
public class i extends l<JSONObject> {
    private final JSONObject body;
    private final n.b<JSONObject> listener;

    public i(int method, String url, JSONObject body, n.b<JSONObject> listener, n.a_2 errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    /** GET without a body, POST with one. */
    public i(String url, JSONObject body, n.b<JSONObject> listener, n.a_2 errorListener) {
        this(body == null ? 0 : 1, url, body, listener, errorListener);
    }

    @Override
    public byte[] o() throws a_2 {
        return body == null ? null : body.toString().getBytes();
    }

    @Override
    protected JSONObject a(String text) throws JSONException {
        return new JSONObject(text);
    }

    @Override
    protected void b(JSONObject response) {
        listener.a(response);
    }
}
