/*
 * HomeFragment unchanged; it adds and overrides nothing.
 */
package sneakers1.android.app.fragments;

public class HomeFragmentDefault extends HomeFragment {
}
