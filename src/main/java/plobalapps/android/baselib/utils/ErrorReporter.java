package plobalapps.android.baselib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Stand-in for the maker's error collector: instead of sending the report, it writes it to the log.
 */
public class ErrorReporter extends AsyncTask<String, Void, Void> {
    private final Exception exception;
    private final String appId;
    private final String source;

    public ErrorReporter(Context context, Exception exception, String appId, String key, String source) {
        this.exception = exception;
        this.appId = appId;
        this.source = source;
    }

    @Override
    protected Void doInBackground(String... params) {
        Log.e("ErrorReporter", "app " + appId + " in " + source, exception);
        return null;
    }
}
