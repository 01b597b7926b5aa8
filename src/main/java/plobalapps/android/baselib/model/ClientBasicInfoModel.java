/*
 * Client info that Gson fills from the config's client_basic_info, including deep_linking_enable.
 */
package plobalapps.android.baselib.model;

public class ClientBasicInfoModel {
    private boolean deep_linking_enable;

    public boolean is_deep_linking_enable() {
        return deep_linking_enable;
    }
}
