/*
 * POSTs a JSON start/end range that spans one whole month of the current year to the given URL.
 */
package evvoro.app.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Calendar;

import org.json.JSONObject;

public class TopMonthRequest extends ParseRequest {
    private String month;

    public TopMonthRequest(String month, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // month is kept as given and only used when the body is built. It must be "01" to "12",
        // because it is both parsed and pasted into the dates unchanged.
        super(Request.Method.POST, url, listener, errorListener);
        this.month = month;
    }

    @Override
    public byte[] getBody() {
        // The year always comes from the device clock, and the end is the month's last day. For
        // month "03" the payload is
        // {"start":"YYYY-03-01T00:00:00Z","end":"YYYY-03-31T23:59:59.999Z"}.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the minus one. Setting day 1 stops the date from
        // rolling into the next month when today's day number exceeds the target month's length.
        calendar.set(currentYear, Integer.parseInt(month) - 1, 1);
        String startDate = currentYear + "-" + month + "-01T00:00:00Z";
        // getActualMaximum accounts for leap years, so "02" ends on day 29 in a leap year and on
        // day 28 otherwise.
        String endDate = currentYear + "-" + month + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + "T23:59:59.999Z";
        String payload = "{\"start\":\"" + startDate + "\",\"end\":\"" + endDate + "\"}";
        return payload.getBytes();
    }
}
