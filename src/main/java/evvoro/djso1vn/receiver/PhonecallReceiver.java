/*
 * Turns phone-state broadcasts into one callback. Only the ringing state reaches subclasses,
 * through onIncomingCallStarted; all other states are ignored.
 */
package evvoro.djso1vn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Calls onIncomingCallStarted when a PHONE_STATE broadcast says the phone rings.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // getStringExtra returns null when the broadcast carries no number, and that null is
            // passed on unchanged.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // The start time is taken when this broadcast is handled.
            onIncomingCallStarted(context, number, new Date());
        }
    }

    protected abstract void onIncomingCallStarted(Context ctx, String number, Date start);
}
