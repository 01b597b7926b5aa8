package sneakers1.android.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import plobalapps.android.baselib.model.ConfigModel;
import plobalapps.android.baselib.utils.AppLogger;

/**
 * The base of the screens that have a page in GetConfigHandler: the page's ConfigModel is loaded
 * when the screen is shown and on refresh, and every entry it holds is listed.
 */
public abstract class PageFragment extends Fragment {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** The rows this screen lists. */
    protected abstract List<String> lines();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        load();
    }

    /** Reloads what the screen lists; before the screen is shown there is nothing to reload. */
    protected void load() {
        if (adapter == null)
            return;
        rows.clear();
        rows.addAll(lines());
        adapter.notifyDataSetChanged();
    }

    /** Every entry of the ConfigModel that GetConfigHandler gives for the page type. */
    protected List<String> pageLines(String pageType) {
        List<String> lines = new ArrayList<>();
        try {
            // The home and category pages read these details: send the list of this feature.
            String appFeatureId = getArguments() == null ? "" : getArguments().getString("app_feature_id", "");
            String details = new JSONObject().put("send_list", true).put("app_feature_id", appFeatureId).toString();
            new GetConfigHandler(requireContext(), pageType, details).sendRequest().subscribe(
                    model -> add(lines, model),
                    error -> AppLogger.log(pageType, "no page config: " + error));
        } catch (JSONException e) {
            AppLogger.log(pageType, e.toString());
        }
        return lines;
    }

    private static void add(List<String> lines, ConfigModel model) {
        for (Object value : new Object[]{model.object1, model.object2, model.object3, model.object4}) {
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value)
                    lines.add(text(item));
            } else if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++)
                    lines.add(text(((JSONArray) value).opt(i)));
            } else if (value != null) {
                lines.add(text(value));
            }
        }
    }

    private static String text(Object value) {
        return value instanceof JSONObject || value instanceof String || value instanceof Boolean
                ? String.valueOf(value) : new Gson().toJson(value);
    }
}
