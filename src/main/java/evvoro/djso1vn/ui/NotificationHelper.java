/*
 * Builds and posts the ongoing player notification with a custom RemoteViews layout.
 * buildNotification wires the play/pause and close buttons to broadcast PendingIntents and wires
 * the logo to open MainActivity. showPlayerNotification fills in the icon, title and play/download
 * counts, then posts the notification under a fixed id. cancelNotification removes it using the
 * same id. Each show call builds a fresh notification that replaces the one already posted under
 * that id.
 */
package evvoro.djso1vn.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import evvoro.djso1vn.R;
import evvoro.djso1vn.activity.MainActivity;
import evvoro.app.support.AppIntents;

public class NotificationHelper {

    public static Notification showPlayerNotification(Context context,
                    boolean isPlaying, String name, int totalPlay,
                    int totalDownload) {

        Notification notification = buildNotification(context);
        RemoteViews contentView = notification.contentView;

        // A playing song shows the pause icon, and a paused one shows the play icon.
        int playIconId = isPlaying ? R.drawable.ic_btn_pause_notification : R.drawable.ic_btn_play_notification;
        contentView.setImageViewResource(R.id.imgPlayPause, playIconId);

        contentView.setTextViewText(R.id.tvTitle, name);

        // tv_song_info takes totalPlay first, then totalDownload.
        String subtitle = String.format(context.getResources().getString(R.string.tv_song_info), totalPlay, totalDownload);
        contentView.setTextViewText(R.id.tvSubTitle, subtitle);

        // Below Honeycomb the button views are hidden and the text is forced to dark colors.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            contentView.setViewVisibility(R.id.imgPlayPause, View.GONE);
            contentView.setViewVisibility(R.id.imgDeleteNotification, View.GONE);
            contentView.setTextColor(R.id.tvTitle, context.getResources().getColor(android.R.color.black));
            contentView.setTextColor(R.id.tvSubTitle, context.getResources().getColor(android.R.color.background_dark));
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing one id makes each call replace the earlier notification rather than add another.
        mNotificationManager.notify(15091991, notification);

        return notification;
    }


    private static Notification buildNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // setFlags overwrites the flags added on the lines above, so the intent keeps only
        // SINGLE_TOP and NEW_TASK; the launcher category stays.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent in place rather than
        // creating a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent playPauseIntent = createBroadcastIntent(context, AppIntents.ActionKeys.ACTION_NOTIFICATION_PLAY_PAUSE);
        PendingIntent deleteIntent = createBroadcastIntent(context, AppIntents.ActionKeys.ACTION_NOTIFICATION_DESTROY);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.notification_player);
        contentView.setOnClickPendingIntent(R.id.imgPlayPause, playPauseIntent);
        contentView.setOnClickPendingIntent(R.id.imgDeleteNotification, deleteIntent);

        contentView.setOnClickPendingIntent(R.id.imgLogo, contentIntent);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContent(contentView);
        notificationBuilder.setSmallIcon(R.drawable.logo);
        Notification notification = notificationBuilder.build();
        // These fields are set again on the built object so the custom view, intent and icon are
        // in place whatever the builder filled in.
        notification.contentIntent = contentIntent;
        notification.icon = R.drawable.logo;
        notification.contentView = contentView;
        // The ongoing flag stops the user from swiping the notification away; the close button's
        // broadcast is the way out.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    /**
     * Both button intents use request code 0; their different actions keep them apart as separate
     * PendingIntents.
     */
    private static PendingIntent createBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(action);
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        return broadcastIntent;
    }

    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(15091991);
    }
}
