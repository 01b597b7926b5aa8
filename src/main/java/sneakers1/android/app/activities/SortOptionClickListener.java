/*
 * Applies a choice from the product list's sort dialog. With a network connection it stores the
 * chosen index, takes the sort_by value of that item, shows the progress view, resets and reloads
 * products, then reports the chosen label. Offline it only shows a message. In both cases the
 * dialog is dismissed and onSortDialogClosed is called.
 */
package sneakers1.android.app.activities;

import android.content.DialogInterface;
import android.view.View;

import sneakers1.android.app.R;
import sneakers1.android.app.ui.AnalyticsTracker;

class SortOptionClickListener implements DialogInterface.OnClickListener {
   final ProductActivity activityRef;
   /**
    * Labels shown in the dialog; which indexes both these and sortItems, so the two must share
    * order and length.
    */
   final CharSequence[] sortLabels;

   SortOptionClickListener(ProductActivity productActivity, CharSequence[] charSequences) {
      this.activityRef = productActivity;
      this.sortLabels = charSequences;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      AnalyticsTracker.logEvent("PLPg-createSortOptionDialog-setSingleChoiceItems-itemPosition-" + which);
      if(this.activityRef.networkHelper.isNetworkAvailable()) {
         if(this.activityRef.selectedSortPosition != -1) {
            this.activityRef.sortItems.get(this.activityRef.selectedSortPosition).getId().toString();
            this.activityRef.selectedSortPosition = which;
         } else {
            this.activityRef.selectedSortPosition = which;
         }

         this.activityRef.sortBy = this.activityRef.sortItems.get(this.activityRef.selectedSortPosition).getSort_by();
         this.activityRef.progressView.setVisibility(View.VISIBLE);
         this.activityRef.productsView.setVisibility(View.GONE);
         this.activityRef.emptyView.setVisibility(View.GONE);
         // Products are reset before loading, so the new sort order starts from an empty list.
         this.activityRef.resetProducts();
         this.activityRef.loadProducts();
         this.activityRef.onSortOptionSelected(this.sortLabels[which].toString());
      } else {
         this.activityRef.showMessage(this.activityRef.getString(R.string.internet_unavailble));
      }

      this.activityRef.sortDialog.dismiss();
      this.activityRef.onSortDialogClosed();
   }
}
