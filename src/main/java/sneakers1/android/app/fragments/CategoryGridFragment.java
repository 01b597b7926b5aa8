/*
 * Same as CategoryFragment, with nothing added or overridden.
 */
package sneakers1.android.app.fragments;

public class CategoryGridFragment extends CategoryFragment {
}
