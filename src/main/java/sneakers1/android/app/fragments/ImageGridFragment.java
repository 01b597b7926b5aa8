/*
 * Page whose lines come from pageLines for CONTAINER_IMAGES_GRID.
 */
package sneakers1.android.app.fragments;

import java.util.List;

public class ImageGridFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        return pageLines("CONTAINER_IMAGES_GRID");
    }
}
