package sneakers1.android.app.fragments;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.model.ProductModel;

/** Lists the products of the wishlist stored in the app's preferences (a JSON array under "wishlist"). */
public class WishlistFragment extends PageFragment {

    @Override
    protected List<String> lines() {
        String wishlist = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE).getString("wishlist", "[]");
        List<String> titles = new ArrayList<>();
        for (ProductModel product : new Gson().fromJson(wishlist, ProductModel[].class))
            titles.add(product.title);
        return titles;
    }

    public void refreshWishlist() {
        load();
    }
}
