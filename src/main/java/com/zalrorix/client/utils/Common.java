package com.zalrorix.client.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.UUID;

public class Common {

    /** An id made from the device's build properties: the same on every call on one device. */
    public static String getUniquePseudoID() {
        String device = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    /** The JSON text read as type, or null when it is empty or not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
