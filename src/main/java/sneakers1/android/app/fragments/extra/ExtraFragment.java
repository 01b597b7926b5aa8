/*
 * Declares no members, so it keeps Fragment's default behaviour.
 */
package sneakers1.android.app.fragments.extra;

import androidx.fragment.app.Fragment;

public class ExtraFragment extends Fragment {
}
