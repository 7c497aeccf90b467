/*
 * Sends a PUT whose JSON body asks the server to raise one named counter by one. Headers and
 * response handling come from ParseRequest.
 */
package evvoro.app.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class IncrementRequest extends ParseRequest {

    private String counterKey;

    public IncrementRequest(String counterKey, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Request.Method.PUT, url, listener, errorListener);
        this.counterKey = counterKey;
    }

    @Override
    public byte[] getBody() {
        // counterKey is inserted unescaped as the field name, so "count" gives
        // {"count":{"__op":"Increment","amount":1}}.
        String payload = "{\"" + counterKey + "\":{\"__op\":\"Increment\",\"amount\":1}}";
        return payload.getBytes();
    }
}
