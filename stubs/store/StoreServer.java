package store;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the store's product server, which can't be reached here. It ships its own product
 * list (products.json beside it) and answers one page of it, sorted by a sort_by of the form
 * "field-ascending" or "field-descending".
 */
public class StoreServer {

    /** Page numbers start at 1; the answer is the page's products as a JSON array. */
    public static String getProducts(String sortBy, int page, int pageSize) throws Exception {
        JSONArray catalogue;
        try (InputStream in = StoreServer.class.getResourceAsStream("products.json")) {
            catalogue = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        List<JSONObject> products = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++)
            products.add(catalogue.getJSONObject(i));
        if (sortBy != null && !sortBy.isEmpty()) {
            String[] parts = sortBy.split("-");
            Comparator<JSONObject> order = (a, b) -> a.opt(parts[0]) instanceof Number
                    ? Double.compare(a.optDouble(parts[0]), b.optDouble(parts[0]))
                    : a.optString(parts[0]).compareToIgnoreCase(b.optString(parts[0]));
            products.sort(parts[1].equals("descending") ? order.reversed() : order);
        }
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(products.size(), page * pageSize); i++)
            answer.put(products.get(i));
        return answer.toString();
    }
}
