/*
 * Builds a WebView, parses the "feature_details" argument as JSON and loads its "link". After each
 * page finishes loading, its title goes to the host activity through
 * FragmentListener.onTitleChanged under the key "title".
 */
package sneakers1.android.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import plobalapps.android.baselib.utils.AppLogger;
import sneakers1.android.app.ui.FragmentListener;

/** Loads its feature's link and reports each loaded page's title. */
public class WebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.setWebViewClient(new WebViewClient() {
            // The cast inside needs the host activity to implement FragmentListener; otherwise a
            // ClassCastException is thrown when a page finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                ((FragmentListener) requireActivity()).onTitleChanged("title", view.getTitle());
            }
        });
        try {
            // Details that aren't valid JSON, or that have no "link", raise a JSONException; it is
            // logged and the WebView stays blank.
            webView.loadUrl(new JSONObject(requireArguments().getString("feature_details")).getString("link"));
        } catch (JSONException e) {
            AppLogger.log("WebViewFragment", e.toString());
        }
        return webView;
    }
}
