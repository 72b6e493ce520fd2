/*
 * Plain stand-in for the OpenVPN engine's service: it reports the engine's state.
 */
package de.blinkt.openvpn.core;

public class OpenVPNService {

    public static String getStatus() {
        return VpnStatus.getState();
    }
}
