/*
 * Click handler that reads the stored live sale JSON, wraps its link in a feature object and
 * starts MainActivityContainer with that object as feature_details. Any JSON failure is reported
 * through ErrorReporter, and then nothing opens.
 */
package sneakers1.android.app.activities;

import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReporter;
import sneakers1.android.app.R;

/** Opens the live sale's link in the web view container. */
class LiveSaleClickListener implements View.OnClickListener {
    final MainActivityContainer activity;

    LiveSaleClickListener(MainActivityContainer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The key is livestreaming followed by the integrations string; a missing value yields
            // "", which fails to parse and goes to the catch.
            JSONObject liveObj = new JSONObject(activity.sharedPreferences.getString("livestreaming" + activity.getString(R.string.integrations), ""));
            // Uses container id 31, the same one PaymentOptionsActivity.openWebPayment uses;
            // getString throws when the stored object has no link.
            JSONObject feature = new JSONObject().put("container_id", "31")
                    .put("feature_name", activity.getString(R.string.live_sale)).put("link", liveObj.getString("link"));
            activity.startActivity(new Intent(activity, MainActivityContainer.class).putExtra("feature_details", feature.toString()));
        } catch (JSONException e) {
            new ErrorReporter(activity, e, "1240", "VENDOR_KEY_PLACEHOLDER", LiveSaleClickListener.class.getSimpleName()).execute();
        }
    }
}
