/*
 * Plain stand-in for the OpenVPN engine's thread: stopping it ends the connection.
 */
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public static void stop() {
        VpnStatus.updateState(null, "DISCONNECTED");
    }
}
