/*
 * Decodes the JSON text from StoreServer.getProducts("", 1, 10) into ProductModel objects with
 * Gson and lists their titles. Any exception is logged, so a failed fetch leaves the screen with
 * whatever titles were gathered before it.
 */
package sneakers1.android.app.fragments;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.model.ProductModel;
import plobalapps.android.baselib.utils.AppLogger;
import store.StoreServer;

/** Lists the first page of the store's products. */
public class ProductListFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        List<String> titles = new ArrayList<>();
        try {
            for (ProductModel product : new Gson().fromJson(StoreServer.getProducts("", 1, 10), ProductModel[].class))
                titles.add(product.title);
        } catch (Exception e) {
            AppLogger.log("ProductListFragment", e.toString());
        }
        return titles;
    }

    /**
     * Reloads through load, which does nothing until the list view exists.
     */
    public void refreshProducts() {
        load();
    }
}
