package evvoro.djso1vn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import evvoro.app.support.AppUtils;

/**
 * Tells its listener, on each connectivity change, whether the device is online and not roaming.
 */
public class NetworkReceiver extends BroadcastReceiver {
    public interface NetworkListener {
        void onNetworkStateChanged(boolean isOn);
    }

    private NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onNetworkStateChanged(AppUtils.isOnlineNotRoaming(context));
    }
}
