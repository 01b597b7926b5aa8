/*
 * Plain Fragment with nothing added to the base class.
 */
package sneakers1.android.app.fragments;

import androidx.fragment.app.Fragment;

public class ImageListFragment extends Fragment {
}
