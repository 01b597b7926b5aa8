package sneakers1.android.app.ui;

import android.util.Log;

/** Stand-in for the analytics service: each event is written to the log. */
public class AnalyticsTracker {
    public static void logEvent(String event) {
        Log.i("AnalyticsTracker", event);
    }
}
