/*
 * Lists each entry of the "more_page_configuration" page config from GetConfigHandler.
 */
package sneakers1.android.app.fragments;

import java.util.List;

public class SettingsFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        return pageLines("more_page_configuration");
    }
}
