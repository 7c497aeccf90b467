/*
 * Sends the app's network calls through the shared Volley queue. Each call is a ParseRequest or a
 * subclass carrying two credential headers taken from string resources. URLs also come from string
 * resources, with placeholders such as {limitParam} and {skipParam} replaced by the caller's
 * values. Read calls give the caller either the response JSON as text or Volley's error message
 * through ResultListener. The score upload instead writes the returned profile into the local
 * database and lowers the pending score in UserPrefs.
 */
package evvoro.app.support;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import evvoro.djso1vn.R;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.obj.UserProfile;
import evvoro.app.request.IncrementRequest;
import evvoro.app.request.ParseRequest;
import evvoro.app.request.ScoreUpdateRequest;
import evvoro.app.request.TopMonthRequest;
import evvoro.djso1vn.ui.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebService {

    public static final String TAG = WebService.class.getSimpleName();

    public static void getSongList(Context c, int limitItem, int skipItem, String filter, final ResultListener listener) {
        String url = c.getResources().getString(R.string.ws_get_limit_song);
        url = url.replace("{limitParam}", String.valueOf(limitItem));
        url = url.replace("{skipParam}", String.valueOf(skipItem));
        // filter, when non-empty, is appended to the URL exactly as given, so it must already be
        // in URL form.
        if (!TextUtils.isEmpty(filter))
            url += filter;

        Response.Listener<JSONObject> succ = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                listener.onResult(true, obj.toString());
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(false, error.getMessage());
            }
        };

        // Built with the GET constructor, so no body is sent.
        ParseRequest request = new ParseRequest(url, succ, err);
        setParseHeaders(request, c);
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Every request must pass through here before queueing; otherwise getHeaders would send null
     * names and values.
     */
    private static void setParseHeaders(ParseRequest request, Context c) {
        String headerAppIdName = c.getResources().getString(R.string.header_parse_app_id);
        String headerRestIdName = c.getResources().getString(R.string.header_parse_rest_id);
        String appId = c.getResources().getString(R.string.parse_app_id);
        String restId = c.getResources().getString(R.string.parse_rest_id);
        request.setHeaderAppIdName(headerAppIdName);
        request.setAppId(appId);
        request.setHeaderRestIdName(headerRestIdName);
        request.setRestId(restId);
    }

    /**
     * Works like getSongList, plus {topType} is replaced by listenOrDownload. That argument must
     * not be null, because String.replace rejects a null replacement.
     */
    public static void getTopSongs(Context c, int limitItem, int skipItem, String listenOrDownload, final ResultListener listener) {
        String url = c.getResources().getString(R.string.ws_get_top_listen_download);
        url = url.replace("{limitParam}", String.valueOf(limitItem));
        url = url.replace("{skipParam}", String.valueOf(skipItem));
        url = url.replace("{topType}", listenOrDownload);

        Response.Listener<JSONObject> succ = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                listener.onResult(true, obj.toString());
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(false, error.getMessage());
            }
        };
        ParseRequest request = new ParseRequest(url, succ, err);
        setParseHeaders(request, c);
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Appends urlPart to the base URL and PUTs an increment by one of the field named key. Neither
     * success nor error is passed on.
     */
    public static void updateListenDownload(Context c, String key, String urlPart, final ResultListener listener) {
        String url = c.getResources().getString(R.string.ws_put_update_listen_download) + urlPart;

        Response.Listener<JSONObject> succ = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        IncrementRequest request = new IncrementRequest(key, url, succ, err);
        setParseHeaders(request, c);
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * month is forwarded to TopMonthRequest, which builds the date range when Volley asks for the
     * body.
     */
    public static void getTopMonthSongs(Context c, String month, final ResultListener listener) {

        Response.Listener<JSONObject> succ = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                listener.onResult(true, obj.toString());
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(false, error.getMessage());
            }
        };

        String url = c.getResources().getString(R.string.ws_get_top_month);
        TopMonthRequest request = new TopMonthRequest(month, url, succ, err);
        setParseHeaders(request, c);
        VolleyManager.getInstance().addToRequestQueue(request);
    }


    public static void updateUserScore(Context c) {
        // Without a context or a stored user id there is nothing to send, so the call returns
        // before touching the database.
        if (c == null || TextUtils.isEmpty(UserPrefs.getMyId()))
            return;

        // Captured once here, this value is both sent in the body and removed from UserPrefs on
        // success.
        int score = UserPrefs.getScore();
        UserProfile user = DatabaseManager.getInstance().getCurrentUser();
        // No local user row means there is no download total to report, so nothing is sent.
        if (user == null)
            return;

        int totalDownload = user.totalDownloaded;
        Response.Listener<JSONObject> succ = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The score sent is taken off before parsing, so it is cleared even if the response
                // has no "result" object. Score added while the request was pending stays.
                UserPrefs.addScore(-score);

                try {
                    JSONObject jUserProfile = response.getJSONObject("result");
                    UserProfile user = new UserProfile(jUserProfile);
                    // The returned profile replaces the tbl_user row whose _id equals its
                    // objectId. loadCurrentUser then refreshes the cached current user from the
                    // database.
                    DatabaseManager.getInstance().updateRows("tbl_user", user.toContentValues(""), "_id = ?", new String[]{user.objectId});
                    DatabaseManager.getInstance().loadCurrentUser();
                } catch (JSONException e) {
                    // A response without a parsable "result" only logs the stack trace, and the
                    // local profile stays as it was.
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        String url = c.getResources().getString(R.string.ws_update_user_score);
        ScoreUpdateRequest request = new ScoreUpdateRequest(score, totalDownload, url, succ, err);
        setParseHeaders(request, c);
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * A true success flag comes with the response JSON as text; false comes with the Volley error
     * message.
     */
    public interface ResultListener {
        void onResult(boolean success, String result);
    }
}
