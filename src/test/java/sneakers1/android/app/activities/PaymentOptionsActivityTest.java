/*
 * Robolectric tests that launch PaymentOptionsActivity with four fixed options, tap a row and the
 * pay-now button, and then check what happens next: a toast, a started activity, a change in view
 * visibility or an alert. Every test builds a fresh activity through start. payNow returns the
 * analytics log lines written after the tap, so each test can check both the events and the side
 * effects. Offline tests remove the network through the shadow ConnectivityManager before tapping.
 */
package sneakers1.android.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import plobalapps.android.baselib.model.PaymentOptionsModel;
import sneakers1.android.app.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsActivityTest {
    /**
     * The order of this array sets the row positions the tests tap: 0 is credit_card, 1 is
     * others_web, 2 is android_pay and 3 is cod.
     */
    static final String OPTIONS = "[{\"id\":\"credit_card\",\"name\":\"Card\"},{\"id\":\"others_web\",\"name\":\"Web\"},"
            + "{\"id\":\"android_pay\",\"name\":\"Google Pay\"},{\"id\":\"cod\",\"name\":\"Cash\"}]";
    static final String ADDRESS = "{\"city\":\"Lyon\",\"zip\":\"69001\"}";

    static PaymentOptionsActivity start(String address, boolean buyNow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOptionsActivity.class)
                .putExtra("payment_options", OPTIONS).putExtra("checkout_url", "https://shop.test/checkout/7")
                .putExtra("is_from_buy_now", buyNow);
        // The address extra is added only when one is given, so a test can check that leaving it
        // out also leaves it out of the card screen's intent.
        if (address != null) intent.putExtra("address", address);
        // setup() runs the activity through create, start and resume, so its views exist before
        // any clicks.
        return Robolectric.buildActivity(PaymentOptionsActivity.class, intent).setup().get();
    }

    /** Chooses the option at position (or none for -1), taps pay now and returns the events logged. */
    static String payNow(PaymentOptionsActivity a, int position) {
        ListView list = a.findViewById(R.id.payment_options);
        // A position of -1 skips the click and leaves no option chosen; the row view, the position
        // and the id all use the same index.
        if (position >= 0) list.performItemClick(list.getChildAt(position), position, position);
        // The log is cleared here so that only events from the pay-now tap are collected. Joining
        // them with "|" gives an empty string when nothing was logged, which is how the no-choice
        // and offline tests show that no event fired.
        ShadowLog.clear();
        a.findViewById(R.id.pay_now).performClick();
        // Idling the main looper runs posted work, such as toasts and activity starts, before the
        // caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("AnalyticsTracker").stream().map(l -> l.msg).collect(Collectors.joining("|"));
    }

    static void offline(PaymentOptionsActivity a) {
        // A null active network is how the shadow reports that there is no connection.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void payNowWithoutChoiceAsksForOneEvenOffline() {
        PaymentOptionsActivity a = start(null, false);
        // The network is off too, yet the missing choice is reported first: the toast asks for a
        // payment mode, not for internet.
        offline(a);
        assertEquals("", payNow(a, -1));
        assertEquals(a.getString(R.string.select_payment_mode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void payNowOfflineAsksToCheckInternet() {
        PaymentOptionsActivity a = start(null, false);
        offline(a);
        assertEquals("", payNow(a, 0));
        assertEquals(a.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        // With an option chosen but no network, no event is logged and no activity is started for
        // a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void creditCardStartsCardScreenForResultWithAddressOnlyWhenSet() {
        PaymentOptionsActivity a = start(ADDRESS, true);
        // Every handled tap logs two events, the button click with the option id and then the
        // option selection.
        assertEquals("PayMPg-pay_now_button-setOnClickListener-id-credit_card|PayMPg-payment_option_selected-credit_card",
                payNow(a, 0));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The card screen is started for a result with request code 201.
        assertEquals(201, started.requestCode);
        assertEquals(CardDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        PaymentOptionsModel model = started.intent.getParcelableExtra("payment_model");
        assertEquals("credit_card", model.getId());
        assertTrue(started.intent.getBooleanExtra("is_from_buy_now", false));
        // The address is compared as parsed JSON, so differences in key order or whitespace do not
        // matter.
        assertEquals(JsonParser.parseString(ADDRESS), JsonParser.parseString(started.intent.getStringExtra("address")));

        // A second launch with no address and buy-now set to false checks that neither value is
        // forwarded when absent or false.
        a = start(null, false);
        payNow(a, 0);
        Intent noAddress = shadowOf(a).getNextStartedActivityForResult().intent;
        assertFalse(noAddress.hasExtra("address"));
        assertFalse(noAddress.getBooleanExtra("is_from_buy_now", true));
    }

    @Test
    public void othersWebOpensCheckoutInWebContainer() throws Exception {
        PaymentOptionsActivity a = start(null, false);
        assertEquals("PayMPg-pay_now_button-setOnClickListener-id-others_web|PayMPg-payment_option_selected-others_web",
                payNow(a, 1));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), started.getComponent().getClassName());
        // The web container gets a JSON string holding a container id and the checkout URL as its
        // link.
        JSONObject feature = new JSONObject(started.getStringExtra("feature_details"));
        assertEquals("31", feature.getString("container_id"));
        assertEquals("https://shop.test/checkout/7", feature.getString("link"));
    }

    @Test
    public void androidPayShowsGooglePayView() {
        PaymentOptionsActivity a = start(null, false);
        assertEquals("PayMPg-pay_now_button-setOnClickListener-id-android_pay|PayMPg-payment_option_selected-android_pay",
                payNow(a, 2));
        // Choosing android_pay hides the pay-now view and shows the android_pay view without
        // opening a dialog.
        assertEquals(View.GONE, a.payNowView.getVisibility());
        assertEquals(View.VISIBLE, a.androidPayView.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void androidPayInPreviewLauncherShowsAlertInstead() {
        PaymentOptionsActivity a = start(null, false);
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        // Removing MainActivity and registering a launcher activity under the preview class name
        // makes the app look like it was started from that launcher.
        pm.removeActivity(new ComponentName(a, MainActivity.class));
        ComponentName preview = new ComponentName(a.getPackageName(), "sneakers1.android.app.PreviewMainActivity");
        pm.addActivityIfNotPresent(preview);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(preview, launcher);

        payNow(a, 2);
        // In that setup the activity shows an alert whose message matches this string resource,
        // and it leaves both views as they were.
        assertEquals(a.getString(2131821306), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, a.payNowView.getVisibility());
        assertEquals(View.GONE, a.androidPayView.getVisibility());
    }

    @Test
    public void otherOptionOnlyReportsTheChoice() {
        PaymentOptionsActivity a = start(ADDRESS, true);
        // Choosing cod logs both events but starts nothing, shows no dialog and keeps the pay-now
        // view visible.
        assertEquals("PayMPg-pay_now_button-setOnClickListener-id-cod|PayMPg-payment_option_selected-cod", payNow(a, 3));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, a.payNowView.getVisibility());
    }
}
