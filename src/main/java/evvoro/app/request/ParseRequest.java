/*
 * A Volley JSON-object request that replaces the default headers with two configurable name/value
 * pairs, while subclasses supply a body by overriding getBody. Callers must run all four setters
 * before queueing, because getHeaders reads the fields only when Volley sends the request.
 */
package evvoro.app.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParseRequest extends JsonObjectRequest {
    protected String headerAppIdName;
    protected String headerRestIdName;

    protected String appId;
    protected String restId;

    public ParseRequest(int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // The JSON body passed up is null, because subclasses send their own bytes from getBody
        // instead.
        super(method, url, null, listener, errorListener);
    }

    public ParseRequest(String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // With a null body, Volley's JsonObjectRequest picks GET for this constructor.
        super(url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only these two entries are returned. A setter left uncalled puts a null name or value
        // into the map.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(headerAppIdName, appId);
        headers.put(headerRestIdName, restId);
        return headers;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHeaderAppIdName(String headerAppIdName) {
        this.headerAppIdName = headerAppIdName;
    }

    public void setHeaderRestIdName(String headerRestIdName) {
        this.headerRestIdName = headerRestIdName;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }
}
