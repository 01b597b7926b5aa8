package sneakers1.android.app.ui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import plobalapps.android.baselib.a.k_2;

/** Reads features from the app config store. */
public class ConfigProvider {
    private final Context context;

    public ConfigProvider(Context context) {
        this.context = context;
    }

    public JSONObject getConfig(String key) {
        return k_2.b(context).g(key);
    }

    public JSONObject getFeatureConfig(String appFeatureId) throws JSONException {
        return new JSONObject(k_2.b(context).c(appFeatureId));
    }
}
