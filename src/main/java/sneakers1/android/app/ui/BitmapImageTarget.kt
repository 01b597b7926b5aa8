/*
 * Receives a bitmap load from Glide and shows the result in one ImageView: the bitmap on success,
 * a fixed no-image drawable on failure.
 */
package sneakers1.android.app.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import sneakers1.android.app.R

class BitmapImageTarget(private val imageView: ImageView) : CustomTarget<Bitmap>() {
    override fun onLoadFailed( errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Runs after the base call, so the no-image icon is what remains in the view.
        imageView.setImageResource(R.drawable.icon_product_no_image)
    }

    override fun onLoadCleared( placeholder: Drawable?) {
    }

    override fun onResourceReady(bitmap: Bitmap,
                   transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(bitmap)

    }
}
