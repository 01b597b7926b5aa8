/*
 * Page whose lines come from pageLines for the home_page key.
 */
package sneakers1.android.app.fragments;

import java.util.List;

public class HomeFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        return pageLines("home_page");
    }
}
