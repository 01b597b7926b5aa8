/*
 * HomeFragment unchanged; it adds and overrides nothing.
 */
package sneakers1.android.app.fragments;

public class HomeFragmentNew extends HomeFragment {
}
