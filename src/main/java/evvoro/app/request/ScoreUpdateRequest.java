/*
 * POSTs the user's id from UserPrefs together with a score and a download total that are fixed at
 * construction.
 */
package evvoro.app.request;

import com.android.volley.Request;
import com.android.volley.Response;

import evvoro.app.support.UserPrefs;

import org.json.JSONObject;

public class ScoreUpdateRequest extends ParseRequest {
    private int score, totalDownloaded;

    public ScoreUpdateRequest(int score, int totalDownloaded, String url,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.score = score;
        this.totalDownloaded = totalDownloaded;
    }

    @Override
    public byte[] getBody() {
        // Both numbers are written as JSON strings, so score 5 and total 12 give
        // "score":"5","totalDownloaded":"12". The id is read when the body is built and is "" if
        // none is stored.
        String payload = "{\"userId\":\"" + UserPrefs.getMyId() + "\",\"score\":\"" + score + "\",\"totalDownloaded\":\"" + totalDownloaded + "\"}";
        return payload.getBytes();
    }
}
