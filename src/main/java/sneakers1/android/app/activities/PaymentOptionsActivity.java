/*
 * Screen for picking a payment option. onCreate decodes the payment_options extra with Gson into
 * models, reads the address and buy-now extras, and shows the options in a single-choice list. A
 * tap only records the index in the adapter, and the pay-now view is handled by
 * PaymentOptionsClickListener. The class also offers helpers for that flow: an analytics event per
 * selected option, opening the checkout_url in MainActivityContainer, and a plain alert dialog.
 */
package sneakers1.android.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import plobalapps.android.baselib.model.PaymentOptionsModel;
import plobalapps.android.baselib.utils.ErrorReporter;
import sneakers1.android.app.R;
import sneakers1.android.app.ui.AnalyticsTracker;

/**
 * Lists the payment options given in the "payment_options" extra (Gson JSON) for single choice;
 * pay now goes through PaymentOptionsClickListener.
 */
public class PaymentOptionsActivity extends BaseActivity {
    PaymentOptionsAdapter paymentOptionsAdapter;
    View payNowView;
    View androidPayView;
    JsonObject address;
    boolean isFromBuyNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        Intent intent = getIntent();
        // The extra must hold a JSON array; Gson returns null for a missing extra, and
        // Arrays.asList below would then throw.
        PaymentOptionsModel[] options = new Gson().fromJson(intent.getStringExtra("payment_options"), PaymentOptionsModel[].class);
        // The extra key is the address string resource; when it is absent, address stays null.
        address = new Gson().fromJson(intent.getStringExtra(getString(R.string.address)), JsonObject.class);
        isFromBuyNow = intent.getBooleanExtra(getString(R.string.tag_is_from_buy_now), false);

        // Arrays.asList wraps the array in a fixed-size list, so options can't be added or removed
        // through the adapter.
        paymentOptionsAdapter = new PaymentOptionsAdapter(this, Arrays.asList(options));
        ListView optionsView = findViewById(R.id.payment_options);
        optionsView.setAdapter(paymentOptionsAdapter);
        // selectedPosition stays -1 until the first tap, so anything reading it must treat -1 as
        // no choice.
        optionsView.setOnItemClickListener((parent, view, position, id) -> paymentOptionsAdapter.selectedPosition = position);
        payNowView = findViewById(R.id.pay_now);
        payNowView.setOnClickListener(new PaymentOptionsClickListener(this));
        androidPayView = findViewById(R.id.android_pay);
        // Hidden on every launch; nothing in this class shows it again.
        androidPayView.setVisibility(View.GONE);
    }

    void onPaymentOptionSelected(PaymentOptionsModel model) {
        // For an option with id "cod" the event is "PayMPg-payment_option_selected-cod".
        AnalyticsTracker.logEvent("PayMPg-payment_option_selected-" + model.getId());
    }

    /** Opens the web checkout link from the "checkout_url" extra in the web view container. */
    void openWebPayment(PaymentOptionsModel model) {
        try {
            // When the checkout_url extra is absent, org.json's put with a null value leaves link
            // out of the feature.
            JSONObject feature = new JSONObject().put("container_id", "31").put("feature_name", model.getName())
                    .put("link", getIntent().getStringExtra("checkout_url"));
            startActivity(new Intent(this, MainActivityContainer.class).putExtra("feature_details", feature.toString()));
        } catch (JSONException e) {
            // On failure the error is reported and no screen opens.
            new ErrorReporter(this, e, "1240", "VENDOR_KEY_PLACEHOLDER", PaymentOptionsActivity.class.getSimpleName()).execute();
        }
    }

    void showAlertDialog(String message) {
        // A null listener on the OK button just dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    static class PaymentOptionsAdapter extends ArrayAdapter<PaymentOptionsModel> {
        final List<PaymentOptionsModel> paymentOptions;
        int selectedPosition = -1;

        PaymentOptionsAdapter(Context context, List<PaymentOptionsModel> paymentOptions) {
            super(context, android.R.layout.simple_list_item_single_choice, paymentOptions);
            this.paymentOptions = paymentOptions;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the single-choice row, which is a TextView; its
            // text is then replaced with the option's name instead of the model's toString.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(paymentOptions.get(position).getName());
            return view;
        }
    }
}
