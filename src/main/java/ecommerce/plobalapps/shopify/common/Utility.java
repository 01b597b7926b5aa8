package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import android.text.TextUtils;

public class Utility {
    private final Context context;

    private Utility(Context context) {
        this.context = context;
    }

    public static Utility getInstance(Context context) {
        return new Utility(context.getApplicationContext());
    }

    /** A customer is logged in while a customer access token is stored. */
    public boolean IsUserLoggedIn() {
        return !TextUtils.isEmpty(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("customer_access_token", ""));
    }
}
