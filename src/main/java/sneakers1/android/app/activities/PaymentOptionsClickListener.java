/*
 * Handles the pay-now tap on the payment options screen. It needs a selected option, meaning
 * selectedPosition is not -1, and a network connection, and otherwise only shows a message. It
 * then logs the option id, tells the activity which option was picked through
 * onPaymentOptionSelected and branches on that id to a card entry screen, a web payment flow or a
 * swap of views on the same screen. An id matching none of the three stops after that
 * notification.
 */
package sneakers1.android.app.activities;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import plobalapps.android.baselib.model.PaymentOptionsModel;
import plobalapps.android.baselib.utils.ErrorReporter;

import sneakers1.android.app.R;
import sneakers1.android.app.ui.AnalyticsTracker;

class PaymentOptionsClickListener implements View.OnClickListener {
   /**
    * The adapter, network helper, address, buy-now flag and views are all read straight from this
    * activity's fields.
    */
   final PaymentOptionsActivity activity;

   PaymentOptionsClickListener(PaymentOptionsActivity paymentOptionsActivity) {
      this.activity = paymentOptionsActivity;
   }

   @Override
   public void onClick(View view) {
      if(this.activity.paymentOptionsAdapter.selectedPosition != -1) {
         if(this.activity.networkHelper.isNetworkAvailable()) {
            try {
               PaymentOptionsModel model = this.activity.paymentOptionsAdapter.paymentOptions.get(this.activity.paymentOptionsAdapter.selectedPosition);
               AnalyticsTracker.logEvent("PayMPg-pay_now_button-setOnClickListener-id-" + model.getId());
               this.activity.onPaymentOptionSelected(model);
               if(model.getId().equalsIgnoreCase(this.activity.getString(R.string.credit_card))) {
                  // The card screen gets the address as Gson JSON when one is set, plus the
                  // selected model and the buy-now flag, and reports back under request code 201.
                  Intent intent = new Intent(this.activity.getApplicationContext(), CardDetailsActivity.class);
                  if(this.activity.address != null) {
                     String addressJson = (new Gson()).toJson(this.activity.address);
                     intent.putExtra(this.activity.getString(R.string.address), addressJson);
                  }

                  intent.putExtra(this.activity.getString(R.string.tag_payment_model), model);
                  intent.putExtra(this.activity.getString(R.string.tag_is_from_buy_now), this.activity.isFromBuyNow);
                  this.activity.startActivityForResult(intent, 201);
                  this.activity.overridePendingTransition(2130772027, 2130772026);
               } else if(model.getId().equalsIgnoreCase(this.activity.getString(R.string.others_web))) {
                  this.activity.openWebPayment(model);
               } else if(model.getId().equalsIgnoreCase(this.activity.getString(R.string.android_pay))) {
                  // Preview builds cannot complete this payment method
                  if(this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getPackageName()).getComponent().getClassName().contains("PreviewMainActivity")) {
                     String message = this.activity.getString(2131821306);
                     this.activity.showAlertDialog(message);
                  } else {
                     // Outside a preview build, the pay-now view is swapped for the in-screen
                     // payment view instead of starting another activity.
                     this.activity.payNowView.setVisibility(View.GONE);
                     this.activity.androidPayView.setVisibility(View.VISIBLE);
                  }
               }
            } catch (Exception e) {
               (new ErrorReporter(this.activity, e, "1240", "VENDOR_KEY_PLACEHOLDER", PaymentOptionsClickListener.class.getSimpleName())).execute(new String[0]);
            }
         } else {
            this.activity.showMessage(this.activity.getResources().getString(R.string.check_internet));
         }
      } else {
         this.activity.showMessage(this.activity.getResources().getString(R.string.select_payment_mode));
      }

   }
}
