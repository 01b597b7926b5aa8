package plobalapps.android.baselib.common;

import android.content.Context;

import plobalapps.android.baselib.a.k_2;

public class AppSettings {
    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context.getApplicationContext());
    }

    public boolean isMultiLanguageEnabled() {
        return k_2.b(context).config.optBoolean("multi_language_enabled");
    }
}
