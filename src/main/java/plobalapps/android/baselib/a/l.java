package plobalapps.android.baselib.a;

import android.content.Context;

/** Reads and writes values in a named SharedPreferences file. */
public class l {
    private static final l instance = new l();

    public static l a() {
        return instance;
    }

    public String a(Context context, String prefsName, String key, String defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void b(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void b(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
