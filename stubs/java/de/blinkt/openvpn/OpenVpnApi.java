/*
 * Plain stand-in for the OpenVPN engine (de.blinkt.openvpn), which is not rebuilt here: it takes
 * the profile, opens no tunnel, and reports the connection states that the app listens for.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.VpnStatus;

public class OpenVpnApi {

    private static String sConfig;
    private static String sUsername;
    private static String sPassword;

    public static void startVpn(Context context, String config, String name, String username, String password)
            throws RemoteException {
        sConfig = config;
        sUsername = username;
        sPassword = password;
        VpnStatus.updateState(context.getApplicationContext(), "CONNECTING");
        VpnStatus.updateState(context.getApplicationContext(), "CONNECTED");
    }

    /** The profile of the last start, as the engine was handed it. */
    public static String getConfig() {
        return sConfig;
    }

    public static String getUsername() {
        return sUsername;
    }

    public static String getPassword() {
        return sPassword;
    }
}
