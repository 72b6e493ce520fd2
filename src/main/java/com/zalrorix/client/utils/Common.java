package com.zalrorix.client.utils;

import android.os.Build;

import java.util.UUID;

public class Common {

    /** An id made from the device's build properties: the same on every call on one device. */
    public static String getUniquePsuedoID() {
        String device = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
