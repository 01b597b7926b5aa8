/*
 * Tests for the ProductShare singleton. They check that shareProduct starts a chooser around a
 * plain-text send intent holding the product title and link, and logs the share source and product
 * id. They check how deep linking and the multi-language setting change that link and title. They
 * also cover how loadImage fills an ImageView and how the message dialog resists dismissal. The
 * global client info and the app config map are restored after each test so changes do not leak
 * between tests. Native graphics mode makes bitmaps really encode, decode and compare pixel by
 * pixel.
 */
package sneakers1.android.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import plobalapps.android.baselib.a.AppConfigStore;
import plobalapps.android.baselib.common.Constants;
import plobalapps.android.baselib.model.ClientBasicInfoModel;
import plobalapps.android.baselib.model.ProductModel;
import sneakers1.android.app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductShareTest {
    /**
     * This value is captured when the test instance is built, before any test replaces it, and
     * tearDown puts it back.
     */
    final ClientBasicInfoModel savedClientInfo = Constants.clientBasicInfo;
    ActivityController<AppCompatActivity> controller;
    AppCompatActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        AppConfigStore.getInstance(activity); // the app config (deep linking and multi-language off) is loaded as the app starts
    }

    @After
    public void tearDown() throws Exception {
        // One test turns multi-language on in the config map reached through getInstance, so it is
        // switched off again here.
        AppConfigStore.getInstance(activity).config.put("multi_language_enabled", false);
        Constants.clientBasicInfo = savedClientInfo;
    }

    /**
     * Builds a minimal product with an id, both titles and a URL, then shares it with the source
     * "pdp" and returns the chooser the activity started.
     */
    Intent share(String title, String localizedTitle) {
        ProductModel product = new ProductModel();
        product.product_id = "1001";
        product.title = title;
        product.product_selected_lang_title = localizedTitle;
        product.productURL = "https://shop.test/p/1001";
        ProductShare.INSTANCE.shareProduct(activity, product, "pdp");
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Intent chooser) {
        // The share text is carried by the inner send intent, not by the chooser itself.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static String title(Intent chooser) {
        return chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString();
    }

    @Test
    public void shareStartsChooserWithTitleAndUrlAndLogsSource() {
        Intent chooser = share("Court Classic", "Zapatilla Clasica"); // multi-language is off
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is a prefix, the title, a blank line and then the product URL.
        assertEquals("Found this on Sneakers: Court Classic\n\nhttps://shop.test/p/1001", text(chooser));
        assertEquals("Sharing Court Classic via Sneakers", title(chooser));
        // The log message joins the event name, the source and the product id with hyphens.
        assertEquals("product_share-pdp-1001", ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg);
    }

    @Test
    public void shareUsesDeepLinkAndLocalizedOrBlankTitle() throws Exception {
        // Parsing a client info with only the deep-linking flag enables deep links for this test.
        Constants.clientBasicInfo = new Gson().fromJson("{\"deep_linking_enable\":true}", ClientBasicInfoModel.class);
        AppConfigStore.getInstance(activity).config.put("multi_language_enabled", true);
        Intent chooser = share("Court Classic", "Zapatilla Clasica");
        // With deep linking, the product URL is replaced by two string resources followed by the
        // product id, and the localized title is used.
        assertEquals("Found this on Sneakers: Zapatilla Clasica\n\n" + activity.getString(2131820908)
                + activity.getString(2131820909) + "1001", text(chooser));
        assertEquals("Sharing Zapatilla Clasica via Sneakers", title(chooser));
        // An empty localized title falls back to the product's own title.
        assertEquals("Sharing Court Classic via Sneakers", title(share("Court Classic", "")));
        // With both titles null the title slot is left empty, which gives the double space in the
        // chooser title.
        chooser = share(null, null);
        assertTrue(text(chooser).startsWith("Found this on Sneakers: \n\n"));
        assertEquals("Sharing  via Sneakers", title(chooser));
    }

    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls on wall-clock time for up to 10 seconds, idling the main looper so that Glide's
        // off-thread result can reach the view.
        for (long end = System.currentTimeMillis() + 10000; view.getDrawable() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void loadImageShowsBitmapOrNoImageAndKeepsBitmapWhenCleared() throws Exception {
        // A 3-by-2 red PNG is written to a real file for Glide to decode. The second path adds
        // ".missing", so that load fails and shows the no-image drawable.
        File png = File.createTempFile("shoe", ".png");
        png.deleteOnExit();
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView shown = new ImageView(activity), missing = new ImageView(activity);
        ProductShare.INSTANCE.loadImage(activity, shown, png.getPath());
        ProductShare.INSTANCE.loadImage(activity, missing, png.getPath() + ".missing");
        awaitImage(shown);
        awaitImage(missing);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // sameAs compares size and pixels. PNG is lossless, so the decoded image must match
        // exactly.
        assertTrue(bitmap.sameAs(red));
        Bitmap noImage = ((BitmapDrawable) activity.getDrawable(R.drawable.icon_product_no_image)).getBitmap();
        assertTrue(((BitmapDrawable) missing.getDrawable()).getBitmap().sameAs(noImage));

        // Destroying the activity clears its loads, yet the view must still hold the same bitmap
        // object.
        controller.pause().stop().destroy(); // Glide clears the activity's loads
        assertSame(bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void messageDialogShowsMessageAndIgnoresBackAndOutsideTaps() {
        AlertDialog dialog = ProductShare.INSTANCE.buildMessageDialog(activity, "Placing your order", activity.getLayoutInflater());
        dialog.show();
        // The message's TextView is looked up by its raw view id.
        assertEquals("Placing your order", ((TextView) dialog.findViewById(2131362160)).getText().toString());
        dialog.onBackPressed();
        // The touch is an ACTION_OUTSIDE event at -50,-50, outside the dialog. Neither it nor the
        // back press may close the dialog.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertTrue(dialog.isShowing());
    }
}
