/*
 * Public product fields that ProductActivity fills through Gson from the store's JSON.
 */
package plobalapps.android.baselib.model;

public class ProductModel {
    public String product_id;
    public String title;
    public String product_selected_lang_title;
    public String productURL;
    public String image;
}
