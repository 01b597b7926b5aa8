/*
 * Helpers for product screens: Glide image loading into a view through BitmapImageTarget, a
 * non-cancelable dialog showing one message, and plain-text product sharing through the system
 * chooser. Sharing uses the localized title when multi-language is on and that title is set, and
 * the plain title otherwise. It then appends either an id-based link or the product URL, opens the
 * chooser and reports the share to ShareEventLogger.
 */
package sneakers1.android.app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import sneakers1.android.app.R
import plobalapps.android.baselib.common.AppSettings
import plobalapps.android.baselib.common.Constants
import plobalapps.android.baselib.model.ProductModel

object ProductShare {
    fun loadImage(mContext: Context, imageView: ImageView, src: String) {
        val requestBuilder = Glide.with(mContext).asBitmap()
        requestBuilder.load(src)
        // The placeholder shows while loading, and then the target swaps in either the bitmap or
        // the no-image icon.
        requestBuilder.placeholder(2131231188).into(BitmapImageTarget(imageView))
    }

    fun buildMessageDialog(mContext: Context, message: String, mLayoutInflater: LayoutInflater): AlertDialog {
        val builder = AlertDialog.Builder(mContext)
        val view = mLayoutInflater.inflate(2131558506, null)
        (view.findViewById<View>(2131362160) as TextView).setText(message)
        builder.setView(view)
        // Back presses and outside taps do not close it, so the caller has to dismiss the returned
        // dialog.
        builder.setCancelable(false)
        return builder.create()
    }

    fun shareProduct(mContext: Context, mProduct: ProductModel, source: String) {
        var titleString: String? = mProduct.title
        if (AppSettings.getInstance(mContext).isMultiLanguageEnabled() && !TextUtils.isEmpty(mProduct.product_selected_lang_title)) {
            titleString = mProduct.product_selected_lang_title
        }
        val subject: Spanned
        // An empty title becomes a single space, so the formatted message and chooser title still
        // get a subject.
        subject = if (!TextUtils.isEmpty(titleString)) {
            Html.fromHtml(titleString)
        } else {
            Html.fromHtml(" ")
        }
        val message: String
        // With deep linking on, the link is built from two string resources followed by the
        // product id instead of the product URL.
        if (Constants.clientBasicInfo != null && Constants.clientBasicInfo!!.is_deep_linking_enable()) {
            val shareMessage: String = mContext.getString(R.string.product_share_message1)
            message = (String.format(shareMessage, mContext.getString(R.string.app_name), subject) + mContext.getString(R.string.nextline)
                    + mContext.getString(R.string.nextline)
                    + mContext.getString(2131820908)
                    + mContext.getString(2131820909)
                    + mProduct.product_id)
        } else {
            val shareMessage: String = mContext.getString(R.string.product_share_message1)
            message = (String.format(shareMessage, mContext.getString(R.string.app_name), subject) + mContext.getString(R.string.nextline)
                    + mContext.getString(R.string.nextline)
                    + mProduct.productURL)
        }
        val i = Intent(Intent.ACTION_SEND)
        i.setType("text/plain")
        i.putExtra(
                Intent.EXTRA_TEXT, message)
        val chooserTitle = "Sharing " + subject + " via " + mContext.getString(R.string.app_name)

        // The share is logged right after the chooser opens, whether or not the user finishes
        // sharing.
        mContext.startActivity(Intent.createChooser(i, chooserTitle))
        ShareEventLogger.getInstance(mContext).logProductShare(mContext, mProduct, source)
    }
}
