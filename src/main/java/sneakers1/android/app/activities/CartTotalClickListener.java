/*
 * Click handler that takes the cart config from the activity's ConfigProvider under the
 * config_shop_cart key and starts a new MainActivityContainer with it as feature_details.
 */
package sneakers1.android.app.activities;

import android.content.Intent;
import android.view.View;

import sneakers1.android.app.R;

/** Opens the cart feature in its container. */
class CartTotalClickListener implements View.OnClickListener {
    final MainActivityContainer activity;

    CartTotalClickListener(MainActivityContainer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String cart = activity.configProvider.getConfig(activity.getString(R.string.config_shop_cart)).toString();
        activity.startActivity(new Intent(activity, MainActivityContainer.class).putExtra("feature_details", cart));
    }
}
