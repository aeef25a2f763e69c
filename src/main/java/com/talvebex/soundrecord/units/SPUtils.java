package com.talvebex.soundrecord.units;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and reads values in the app's SharedPreferences. Values are kept as their string form,
 * so get gives back a String.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        // Every value is stored as String.valueOf(object), so null is stored as "null" and callers
        // must parse numbers back.
        prefs(context).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // The default is turned into a string too, so the result is always a String, never the
        // original type.
        return prefs(context).getString(key, String.valueOf(defaultObject));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
