/*
 * Holds a URL that can be set, with no getter shown here.
 */
package plobalapps.android.baselib.model.integrations;

public class CartLocalDeliveryModel {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
