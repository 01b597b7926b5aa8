package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the sections and categories that a layout's arrangement lists. */
public class DynamicLayoutUtility {
    private static final DynamicLayoutUtility instance = new DynamicLayoutUtility();

    public static DynamicLayoutUtility getInstance() {
        return instance;
    }

    /** The home sections of an arrangement, those hidden with show false left out. */
    public ArrayList<JSONObject> getArrangementList(Context context, JSONArray arrangement) {
        ArrayList<JSONObject> sections = new ArrayList<>();
        for (int i = 0; i < arrangement.length(); i++) {
            JSONObject section = arrangement.optJSONObject(i);
            if (section != null && section.optBoolean("show", true))
                sections.add(section);
        }
        return sections;
    }

    /** The categories whose parent_id is parentId; top-level ones have "-1" or none. */
    public ArrayList<JSONObject> getCategoryElementsList(Context context, JSONArray arrangement, String parentId) {
        ArrayList<JSONObject> categories = new ArrayList<>();
        for (int i = 0; i < arrangement.length(); i++) {
            JSONObject category = arrangement.optJSONObject(i);
            if (category != null && category.optString("parent_id", "-1").equals(parentId))
                categories.add(category);
        }
        return categories;
    }

    /** The configuration's theme, or fallback when it has none. */
    public JSONObject getCategoryThemeConfig(JSONObject configuration, JSONObject fallback) {
        return configuration != null && configuration.optJSONObject("theme") != null ? configuration.optJSONObject("theme") : fallback;
    }
}
