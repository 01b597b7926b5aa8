/*
 * Page whose lines come from pageLines for the category_tab string resource.
 */
package sneakers1.android.app.fragments;

import java.util.List;

import sneakers1.android.app.R;

public class CategoryFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        return pageLines(getString(R.string.category_tab));
    }
}
