/*
 * A singleton wrapping the private preferences file named AppSettings; init must run before
 * getInstance, which returns null until then.
 */
package com.Welrerio.LEDBluetoothV2.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences so that they outlive the app.
 */
public class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        preferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppSettings(context);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public void putFloat(String key, float value) {
        // apply writes to disk in the background and returns at once, while later reads already
        // see the new value.
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with putInt makes this throw
     * ClassCastException.
     */
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
