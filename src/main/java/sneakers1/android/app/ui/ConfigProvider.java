/*
 * Wraps a Context so a feature can be read from AppConfigStore in two ways: as the store's
 * JSONObject by key, or by parsing the store's JSON text for an app feature id. Parsing errors
 * reach the caller as JSONException.
 */
package sneakers1.android.app.ui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import plobalapps.android.baselib.a.AppConfigStore;

/** Reads features from the app config store. */
public class ConfigProvider {
    private final Context context;

    public ConfigProvider(Context context) {
        this.context = context;
    }

    public JSONObject getConfig(String key) {
        return AppConfigStore.getInstance(context).getFeature(key);
    }

    public JSONObject getFeatureConfig(String appFeatureId) throws JSONException {
        return new JSONObject(AppConfigStore.getInstance(context).getFeatureJson(appFeatureId));
    }
}
