/*
 * Static helpers for a network check, a formatted local timestamp and short toasts.
 */
package evvoro.app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Calendar;

public class AppUtils {

    /**
     * Returns true only when an active network exists, is connected and is not roaming. No active
     * network, a disconnected one, or roaming all give false.
     */
    public static boolean isOnlineNotRoaming(Context context) {
        boolean isOnline = false;
        //first priority check connectivity
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // test connectivity is fine
        if (networkInfo != null && networkInfo.isConnected()) {
            isOnline = true;
        }

        // if online, second priority check if user is roaming or not
        if (isOnline) {
            // networkInfo is non-null here, because isOnline is set only inside the null check
            // above.
            boolean isRoaming = networkInfo.isRoaming();
            isOnline = !isRoaming;
        }

        return isOnline;
    }


    /**
     * Builds local time as year-MM-dd HH:mm on a 24-hour clock, so hour 21 and minute 5 give
     * "21:05". The year is not padded.
     */
    public static String currentDateTime() {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        builder.append(year);
        builder.append("-");
        // Calendar.MONTH is zero-based
        builder.append(padTwo(month + 1));
        builder.append("-");
        builder.append(padTwo(day));
        builder.append(" ");
        builder.append(padTwo(hour));
        builder.append(":");
        builder.append(padTwo(min));

        return builder.toString();
    }

    private static String padTwo(int value) {
        // Values below 10 gain a leading zero, so 7 becomes "07" and 12 stays "12".
        return value >= 10 ? String.valueOf(value) : "0" + value;
    }


    public static void showToast(Context context, int msgResId) {
        // A null context skips the toast instead of throwing. msgResId must be a string resource.
        if (context != null)
            Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
    }
}
