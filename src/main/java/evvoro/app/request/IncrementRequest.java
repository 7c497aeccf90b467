package evvoro.app.request;

import com.a.a.n;

import org.json.JSONObject;

/**
 * Each request asks for an increment of exactly 1 on the field named by counterKey.
 */
public class IncrementRequest extends ParseRequest {

    private String counterKey;

    public IncrementRequest(String counterKey, String url, n.b<JSONObject> listener, n.a_2 errorListener) {
        // 2 = PUT
        super(2, url, listener, errorListener);
        this.counterKey = counterKey;
    }

    @Override
    public byte[] o() {
        // counterKey "listen" gives {"listen":{"__op":"Increment","amount":1}}.
        String payload = "{\"" + counterKey + "\":{\"__op\":\"Increment\",\"amount\":1}}";
        return payload.getBytes();
    }
}
