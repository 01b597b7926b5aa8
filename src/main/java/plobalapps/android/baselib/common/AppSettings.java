/*
 * Reads settings on demand: each call fetches the AppConfigStore for the application context and
 * reads multi_language_enabled, which is false when absent.
 */
package plobalapps.android.baselib.common;

import android.content.Context;

import plobalapps.android.baselib.a.AppConfigStore;

public class AppSettings {
    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context.getApplicationContext());
    }

    public boolean isMultiLanguageEnabled() {
        return AppConfigStore.getInstance(context).config.optBoolean("multi_language_enabled");
    }
}
