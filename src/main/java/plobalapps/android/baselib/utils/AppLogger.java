/*
 * Writes the message to the Android log at debug level under the tag.
 */
package plobalapps.android.baselib.utils;

import android.util.Log;

public class AppLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
