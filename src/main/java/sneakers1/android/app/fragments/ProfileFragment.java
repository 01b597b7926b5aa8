/*
 * Lists each entry of the "account" page config that GetConfigHandler returns.
 */
package sneakers1.android.app.fragments;

import java.util.List;

public class ProfileFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        return pageLines("account");
    }
}
