/*
 * Turns a product share into one AnalyticsTracker event, named from the share source and the
 * product id.
 */
package sneakers1.android.app.ui;

import android.content.Context;

import plobalapps.android.baselib.model.ProductModel;

public class ShareEventLogger {
    private static final ShareEventLogger instance = new ShareEventLogger();

    public static ShareEventLogger getInstance(Context context) {
        return instance;
    }

    public void logProductShare(Context context, ProductModel product, String source) {
        // For example, source "pdp" and product id 7 give "product_share-pdp-7".
        AnalyticsTracker.logEvent("product_share-" + source + "-" + product.product_id);
    }
}
