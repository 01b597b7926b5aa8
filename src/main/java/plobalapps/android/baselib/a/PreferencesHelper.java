/*
 * Singleton with no state: each method opens the named preferences file in private mode on every
 * call, and the puts use apply, so new values are visible to reads in this process at once while
 * the disk write finishes later.
 */
package plobalapps.android.baselib.a;

import android.content.Context;

/** Reads and writes values in a named SharedPreferences file. */
public class PreferencesHelper {
    private static final PreferencesHelper instance = new PreferencesHelper();

    public static PreferencesHelper getInstance() {
        return instance;
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public String getString(Context context, String prefsName, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void putString(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void putBoolean(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
