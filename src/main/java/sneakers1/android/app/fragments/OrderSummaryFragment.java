/*
 * Page whose lines come from pageLines for checkout_summary_page; refreshSummary reloads them
 * through load.
 */
package sneakers1.android.app.fragments;

import java.util.List;

public class OrderSummaryFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        return pageLines("checkout_summary_page");
    }

    public void refreshSummary() {
        load();
    }
}
