/*
 * Loads assets/app_config.json into a JSON object and keeps one instance per application context.
 * Loading also has side effects: it sets the static client info in Constants, sets the Limespot
 * switch, and seeds the package-named preferences file with the config's preferences. getInstance
 * rebuilds the store when it is given a different application context, and it returns null when
 * loading or parsing fails. getFeature scans the features array by app_feature_id, and
 * getFeatureJson turns the match into text.
 */
package plobalapps.android.baselib.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import plobalapps.android.baselib.common.Constants;
import plobalapps.android.baselib.model.ClientBasicInfoModel;

/**
 * The app config store: the app config shipped in assets/app_config.json, loaded once per
 * application.
 */
public class AppConfigStore {
    private static AppConfigStore instance;
    private final Context context;
    public final JSONObject config;

    private AppConfigStore(Context context) throws Exception {
        this.context = context;
        try (InputStream in = context.getAssets().open("app_config.json")) {
            // The "\A" delimiter makes Scanner return the whole stream as one token; an empty file
            // throws here, and getInstance then returns null.
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // getJSONObject throws when client_basic_info or integrations is missing, so such a config
        // fails the whole load.
        Constants.clientBasicInfo = new Gson().fromJson(config.getJSONObject("client_basic_info").toString(), ClientBasicInfoModel.class);
        IntegrationSwitches.Limespot.enabled = config.getJSONObject("integrations").optBoolean("limespot");
        // The page settings are written without replacing those already stored.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject settings = config.getJSONObject("preferences");
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.get(key);
            // Keys already stored are skipped, so a value the app wrote later survives restarts; a
            // key stored as false stays false even if the config says true.
            if (preferences.contains(key))
                continue;
            // Only booleans keep their type; numbers and nested objects are stored as their text,
            // so 5 is stored as "5" and must be read with getString.
            if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else
                editor.putString(key, value.toString());
        }
        // One apply after the loop writes every new key together, asynchronously to disk.
        editor.apply();
    }

    public static synchronized AppConfigStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The contexts are compared by identity; within one process the application context is
        // normally the same object, so the file is read once.
        if (instance == null || instance.context != application) {
            try {
                instance = new AppConfigStore(application);
            } catch (Exception e) {
                // The failure is swallowed and the caller gets null, and the next call tries to
                // load again.
                return null;
            }
        }
        return instance;
    }

    /** The feature with that app_feature_id, or null. */
    public JSONObject getFeature(String featureId) {
        JSONArray features = config.optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            // The first match wins; entries without app_feature_id read as "" through optString,
            // and a null featureId throws.
            if (feature != null && featureId.equals(feature.optString("app_feature_id")))
                return feature;
        }
        return null;
    }

    /** That feature's JSON text, or null. */
    public String getFeatureJson(String appFeatureId) {
        JSONObject feature = getFeature(appFeatureId);
        return feature == null ? null : feature.toString();
    }
}
