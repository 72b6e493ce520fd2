/*
 * Plain stand-in for the OpenVPN engine: keeps the one connection state and sends each change as
 * the local broadcast "connectionState" with the extra "state".
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VpnStatus {

    private static String sState = "NOPROCESS";
    private static Context sContext;

    public static boolean isVPNActive() {
        return "CONNECTED".equals(sState);
    }

    static String getState() {
        return sState;
    }

    public static void updateState(Context context, String state) {
        if (context != null) sContext = context;
        sState = state;
        if (sContext != null) {
            Intent intent = new Intent("connectionState");
            intent.putExtra("state", state);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
        }
    }
}
