/*
 * Holds one shared instance that returns a ProfileFragment for a profile feature and reads the
 * "app_details" object from the AppConfigStore config.
 */
package sneakers1.android.app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import plobalapps.android.baselib.a.AppConfigStore;
import sneakers1.android.app.fragments.ProfileFragment;

public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** The profile screen of the given profile feature. */
    public Fragment createProfileFragment(Context context, JSONObject featureObj) {
        // Both parameters go unused; each call returns a new ProfileFragment without arguments.
        return new ProfileFragment();
    }

    public JSONObject getAppDetails(Context context) {
        // optJSONObject gives null when "app_details" is missing or is not an object.
        return AppConfigStore.getInstance(context).config.optJSONObject("app_details");
    }
}
