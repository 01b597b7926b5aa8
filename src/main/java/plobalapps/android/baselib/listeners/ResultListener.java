/*
 * Callback that receives a result's key and its data of any type.
 */
package plobalapps.android.baselib.listeners;

public interface ResultListener {
    void onResult(String key, Object data);
}
