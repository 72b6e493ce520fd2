package com.zalrorix.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text settings kept in the SharedPreferences file that the second constructor argument names.
 */
public class SPUtil {

    private final SharedPreferences mPreferences;

    public SPUtil(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
