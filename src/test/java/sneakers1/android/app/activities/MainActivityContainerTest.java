/*
 * Drives MainActivityContainer under Robolectric by passing it a "feature_details" JSON string and
 * reading the fragment it places in flContainer. start builds and resumes an activity, drains the
 * main looper and keeps its controller, so resume always acts on the most recently started
 * activity. The tests cover which fragment each container id and app feature id picks, and the
 * arguments it receives. They also cover the toolbar menu, the live-sale bar read from stored
 * livestreaming settings, titles from fragments, profile dialog keys, reloading on resume, the
 * back result and the launcher's feature list.
 */
package sneakers1.android.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.a.AppConfigStore;
import sneakers1.android.app.R;
import sneakers1.android.app.fragments.*;
import sneakers1.android.app.fragments.extra.ExtraFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package-named preferences file, which the screens under test read their settings from.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sneakers1.android.app", 0);
    private ActivityController<MainActivityContainer> controller;

    @Before
    public void reportNow() {
        // AsyncTask work then runs synchronously on the calling thread, so it has finished by the
        // time start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String feature(String lenient) throws Exception {
        // org.json reads unquoted keys and single-quoted strings, and toString writes them back as
        // strict JSON: {container_id:'1'} becomes {"container_id":"1"}.
        return new JSONObject(lenient).toString();
    }

    private Intent intent(String feature) {
        Intent intent = new Intent(app, MainActivityContainer.class);
        // A null feature leaves the extra out, which the missing-details case relies on.
        return feature == null ? intent : intent.putExtra("feature_details", feature);
    }

    private MainActivityContainer start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivityContainer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void resume(boolean stop) {
        (stop ? controller.pause().stop().restart() : controller.pause()).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivityContainer activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static List<String> rows(MainActivityContainer activity) {
        // Expects the shown fragment's view to be a ListView, as PageFragment subclasses create.
        ListView list = (ListView) shown(activity).getView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    private static int reports() {
        // Counts every log line tagged ErrorReporter that ShadowLog has collected so far, so
        // checks compare a count before and after.
        return ShadowLog.getLogsForTag("ErrorReporter").size();
    }

    @Test
    public void eachContainerShowsItsFragmentWithItsArgumentsAndTitle() throws Exception {
        // Features 90..94 carry the layout ids whose case the matching rules treat differently; 99 is unknown.
        JSONArray features = AppConfigStore.getInstance(app).config.getJSONArray("features");
        String[] layouts = {"HOME_2", "CATEGORY_2", "category_3", "CATEGORY_3", "CART_2"};
        for (int i = 0; i < layouts.length; i++)
            features.put(new JSONObject().put("app_feature_id", "9" + i).put("layout_id", layouts[i]));
        // Each row holds a container id, an app feature id or null, and the expected fragment
        // class, where null means nothing is placed. For example, container "2" gives
        // CartFragmentNew with no feature id, but CartFragment for feature 94 (CART_2) or for the
        // unknown 99. CONTAINER_CATEGORY gives CategoryFragment only for 93, whose layout is
        // upper-case CATEGORY_3, and not for 92 with category_3.
        Object[][] table = {
                {"1", null, HomeFragment.class}, {"3", null, OrderListFragment.class}, {"4", null, ExtraFragment.class},
                {"2", null, CartFragmentNew.class}, {"2", "94", CartFragment.class}, {"2", "99", CartFragment.class},
                {"8", null, HomeFragmentNew.class}, {"8", "90", HomeFragmentNew.class}, {"8", "26", HomeFragmentDefault.class},
                {"5", null, ProfileFragment.class}, {"5", "27", ProfileFragment.class}, {"5", "99", null},
                {"6", null, WishlistFragment.class}, {"7", null, AddressFragment.class}, {"31", null, WebViewFragment.class},
                {"CONTAINER_CATEGORY", null, CategoryGridFragment.class}, {"CONTAINER_CATEGORY", "91", CategoryGridFragment.class},
                {"CONTAINER_CATEGORY", "92", CategoryGridFragment.class}, {"CONTAINER_CATEGORY", "93", CategoryFragment.class},
                {"CONTAINER_SETTINGS", null, SettingsFragment.class}, {"CONTAINER_IMAGES_GRID", null, ImageGridFragment.class},
                {"CONTAINER_IMAGES_LIST", null, ImageListFragment.class}, {"UNKNOWN", null, null}};
        // The shipped app_details object, expected unchanged in every fragment's arguments.
        String appDetails = AppConfigStore.getInstance(app).config.getJSONObject("app_details").toString();
        for (Object[] row : table) {
            JSONObject json = new JSONObject().put("container_id", row[0]).put("feature_name", "Screen " + row[0]);
            if (row[1] != null)
                json.put("app_feature_id", row[1]);
            boolean list = row[0].equals("CONTAINER_IMAGES_LIST");
            // These extras are expected to be copied into every fragment's arguments.
            Intent intent = intent(json.toString()).putExtra("payment_amount", 12.5f).putExtra("orderId", "o7").putExtra("is_from_buy_now", true);
            // Only the images list gets a position; for the others, getInt must give its default
            // of 0.
            MainActivityContainer activity = start(list ? intent.putExtra("position", 3) : intent);
            Fragment fragment = shown(activity);
            String what = row[0] + "/" + row[1];
            if (row[2] == null) {
                assertNull(what, fragment);
                continue;
            }
            assertEquals(what, row[2], fragment.getClass());
            assertEquals(what, "Screen " + row[0], activity.getTitle().toString());
            Bundle args = fragment.getArguments();
            // Besides the copied extras, the arguments carry the feature JSON verbatim, the app
            // feature id or null, typeOfCart "secondary" and is_MainActivityContainer true.
            assertEquals(what, json.toString(), args.getString("feature_details"));
            assertEquals(what, appDetails, args.getString("app_details"));
            assertEquals(what, row[1], args.getString("app_feature_id"));
            assertEquals("o7", args.getString("orderId"));
            assertEquals("secondary", args.getString("typeOfCart"));
            assertEquals(12.5f, args.getFloat("payment_amount"), 0);
            assertTrue(args.getBoolean("is_MainActivityContainer") && args.getBoolean("is_from_buy_now"));
            assertEquals(what, list ? 3 : 0, args.getInt("position"));
        }

        // The TAG bundle: reused for home (which keeps its fragment on a new start) and category, not for others.
        Bundle tag = new Bundle();
        tag.putString("tag", "t");
        // The TAG bundle's entries are merged into the home fragment's arguments next to
        // feature_details.
        MainActivityContainer home = start(intent(feature("{container_id:'1',feature_name:'Home'}")).putExtra("TAG", tag));
        Fragment first = shown(home);
        assertEquals("t", first.getArguments().getString("tag"));
        assertNotNull(first.getArguments().getString("feature_details"));
        resume(true);
        // After stop and restart the home screen keeps the same fragment instance, while the cart
        // below ignores the tag and gets a new one.
        assertSame(first, shown(home));
        MainActivityContainer cart = start(intent(feature("{container_id:'2',feature_name:'Cart'}")).putExtra("TAG", tag));
        Fragment cartFragment = shown(cart);
        assertNull(cartFragment.getArguments().getString("tag"));
        resume(true);
        assertNotSame(cartFragment, shown(cart));
        Bundle args = shown(start(intent(feature("{container_id:'CONTAINER_CATEGORY',feature_name:'Sub',layout_id:'category_3',"
                + "isSubcategory:true,path:'men/run',app_feature_id:'25'}")).putExtra("TAG", tag))).getArguments();
        assertEquals("t", args.getString("tag"));
        // The category arguments also carry the feature's fields, with layout_id stored under the
        // key named by its own value, "category_3".
        assertEquals("category_3", args.getString("category_3"));
        assertTrue(args.getBoolean("isSubcategory"));
        assertEquals("men/run", args.getString("path"));
        assertEquals("25", args.getString("app_feature_id"));

        // A missing or malformed feature_details is reported (in onCreate and onServiceBound) and shows nothing.
        for (String bad : new String[]{null, "not json", feature("{feature_name:'No id'}")}) {
            // A missing, non-JSON or container-less feature_details places nothing and adds two
            // ErrorReporter lines.
            int before = reports();
            assertNull(bad, shown(start(intent(bad))));
            assertEquals(bad, before + 2, reports());
        }
        // Without feature_name the screen is placed, and the failure reported.
        int before = reports();
        // A feature without feature_name still places its fragment but logs one report.
        assertTrue(shown(start(intent(feature("{container_id:'3'}")))) instanceof OrderListFragment);
        assertEquals(before + 1, reports());
    }

    private static Menu menu(Activity activity) {
        // The Toolbar with id action_bar holds the options menu the tests read.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private static String visible(Menu menu) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                items.append(menu.getItem(i).getTitle()).append(' ');
        // The titles of visible items joined by single spaces, or "" when none is visible.
        return items.toString().trim();
    }

    @Test
    public void theOptionsMenuFollowsTheContainer() throws Exception {
        // These containers hide every menu item; the orders container "3" shows only Search.
        for (String id : new String[]{"2", "5", "6", "7", "8", "CONTAINER_CATEGORY", "31", "CONTAINER_SETTINGS"})
            assertEquals(id, "", visible(menu(start(intent(feature("{container_id:'" + id + "',feature_name:'x'}"))))));
        assertEquals("Search", visible(menu(start(intent(feature("{container_id:'3',feature_name:'x'}"))))));
        for (String id : new String[]{"CONTAINER_IMAGES_GRID", "CONTAINER_IMAGES_LIST"}) {
            MainActivityContainer activity = start(intent(feature("{container_id:'" + id + "',feature_name:'x'}")));
            assertEquals(id, "", visible(menu(activity)));
            // Only the images list shows the custom action bar view.
            assertEquals(id, id.endsWith("LIST"), activity.getSupportActionBar().getCustomView().getVisibility() == View.VISIBLE);
        }

        // commit writes synchronously, so the activity started next reads the stored total.
        prefs.edit().putString("cart_total", "$42.00").commit();
        MainActivityContainer activity = start(intent(feature("{container_id:'4',feature_name:'Extra'}")));
        assertEquals("Cart", visible(menu(activity)));
        // The Cart item's action view shows the stored cart_total, and tapping it opens a new
        // container with feature 26's details.
        TextView total = (TextView) menu(activity).findItem(R.id.nb_cart_total).getActionView();
        assertEquals("$42.00", total.getText().toString());
        total.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfigStore.getInstance(app).getFeature("26").toString(), next.getStringExtra("feature_details"));
    }

    @Test
    public void theLiveSaleBarFollowsTheStoredLiveSale() throws Exception {
        String cart = feature("{container_id:'2',feature_name:'Cart'}");
        MainActivityContainer activity = start(intent(cart));
        RelativeLayout bar = activity.findViewById(R.id.rlLayout);
        View proceed = activity.findViewById(R.id.rlProceed);
        // With no live sale stored, the proceed view starts hidden.
        assertEquals(View.GONE, proceed.getVisibility());

        // Seconds since the epoch. End times one hour on either side show that an ended sale stays
        // visible only until live_sale_end_time.
        long now = System.currentTimeMillis() / 1000;
        // Each state is the stored livestreaming JSON, the bar position and whether the bar should
        // show. A sale in progress shows the bar, as does upper-case "SCHEDULED"; an ended sale
        // shows until its end time; an empty object hides the bar.
        Object[][] states = {
                {"{status:'in_progress',link:'https://shop.example/live'}", "bottom-left", true},
                {"{status:'SCHEDULED'}", "bottom-right", true},
                {"{status:'ended',live_sale_end_time:" + (now + 3600) + "}", "top", true},
                {"{status:'ended',live_sale_end_time:" + (now - 3600) + "}", "bottom-left", false},
                {"{}", "bottom-left", false}};
        for (Object[] state : states) {
            prefs.edit().putString("livestreamingintegrations", feature((String) state[0]))
                    .putString("livestreamingextra_details", feature("{position:'" + state[1] + "'}")).commit();
            // The gravity is reset on each pass, so the check sees what the activity set this
            // time.
            bar.setGravity(Gravity.CENTER_HORIZONTAL);
            // Pausing and resuming makes the activity read the stored settings again.
            resume(false);
            boolean live = (Boolean) state[2];
            assertEquals(state[0].toString(), live ? View.VISIBLE : View.GONE, bar.getVisibility());
            if (!live)
                continue;
            assertEquals(View.VISIBLE, proceed.getVisibility());
            int[] rules = ((RelativeLayout.LayoutParams) bar.getLayoutParams()).getRules();
            switch ((String) state[1]) {
                case "bottom-left":
                    // Bottom-left aligns the bar to the parent's left with start gravity, and
                    // tapping proceed opens container 31 with the stored link.
                    assertEquals(Gravity.START, bar.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
                    assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
                    proceed.performClick();
                    Intent next = shadowOf(app).getNextStartedActivity();
                    JSONObject opened = new JSONObject(next.getStringExtra("feature_details"));
                    assertEquals("31", opened.getString("container_id"));
                    assertEquals("https://shop.example/live", opened.getString("link"));
                    break;
                case "bottom-right":
                    assertEquals(Gravity.END, bar.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
                    assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
                    break;
                default:
                    // Any other position, such as "top", centres the bar horizontally.
                    assertEquals(Gravity.CENTER_HORIZONTAL, bar.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            }
        }

        // The home container never shows the bar.
        prefs.edit().putString("livestreamingintegrations", feature("{status:'in_progress'}")).commit();
        // The home container keeps the proceed view hidden even with a sale in progress.
        MainActivityContainer home = start(intent(feature("{container_id:'1',feature_name:'Home'}")));
        assertEquals(View.GONE, home.findViewById(R.id.rlProceed).getVisibility());
    }

    @Test
    public void fragmentTitlesReachTheToolbarAndProfileKeysOpenTheDialog() throws Exception {
        MainActivityContainer activity = start(intent(feature("{container_id:'31',feature_name:'Live sale',link:'https://shop.example/live'}")));
        WebView web = (WebView) shown(activity).getView();
        // The web view loads the feature's link, and the title is feature_name until a page
        // finishes loading.
        assertEquals("https://shop.example/live", shadowOf(web).getLastLoadedUrl());
        assertEquals("Live sale", activity.getTitle().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(web.getTitle(), activity.getTitle().toString());
        // HTML in a reported title is reduced to its text: "<b>Deals</b>" becomes "Deals".
        activity.onTitleChanged("title", "<b>Deals</b>");
        assertEquals("Deals", activity.getTitle().toString());
        for (String cleared : new String[]{"null", ""}) {
            // Setting "Deals" first makes each clear observable; both the text "null" and "" clear
            // the title.
            activity.onTitleChanged("title", "Deals");
            activity.onTitleChanged("title", cleared);
            assertEquals("", activity.getTitle().toString());
        }

        // "other" opens no dialog, and each user_profile_page key adds one more. After key i
        // exactly i dialogs exist, every one with source_screen "user_profile_page".
        String[] keys = {"other", "user_profile_page", "user_profile_page_35", "user_profile_page_update_address", "user_profile_page_update_address_35"};
        for (int i = 0; i < keys.length; i++) {
            activity.onResult(keys[i], null);
            shadowOf(Looper.getMainLooper()).idle();
            List<UserProfileDialog> dialogs = new ArrayList<>();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
                if (fragment instanceof UserProfileDialog)
                    dialogs.add((UserProfileDialog) fragment);
            assertEquals(keys[i], i, dialogs.size());
            if (i > 0) {
                UserProfileDialog dialog = dialogs.get(i - 1);
                assertEquals("user_profile_page", dialog.requireArguments().getString("source_screen"));
                assertTrue(dialog.getDialog().isShowing());
            }
        }
    }

    @Test
    public void backGivesOkAndResumeReloadsTheListedScreen() throws Exception {
        // The wishlist is JSON text in the package preferences, which WishlistFragment reads.
        prefs.edit().putString("wishlist", "[{\"title\":\"Court Classic\"}]").commit();
        MainActivityContainer activity = start(intent(feature("{container_id:'6',feature_name:'Wishlist'}")));
        assertEquals(List.of("Court Classic"), rows(activity));
        prefs.edit().putString("wishlist", "[{\"title\":\"Trail Runner\"},{\"title\":\"Street Low\"}]").commit();
        // A plain pause and resume reloads the list from the new stored value.
        resume(false);
        assertEquals(List.of("Trail Runner", "Street Low"), rows(activity));

        // With and without feature 27, the cart's rows include the has_discount_coupon flag, which
        // follows cart_pa_has_discounts after a resume.
        for (String cart : new String[]{"{container_id:'2',feature_name:'Cart'}", "{container_id:'2',feature_name:'Cart',app_feature_id:'27'}"}) {
            prefs.edit().remove("cart_pa_has_discounts").commit();
            activity = start(intent(feature(cart)));
            assertTrue(rows(activity).toString().contains("\"has_discount_coupon\":false"));
            prefs.edit().putBoolean("cart_pa_has_discounts", true).commit();
            resume(false);
            assertTrue(cart, rows(activity).toString().contains("\"has_discount_coupon\":true"));
        }

        activity.onBackPressed();
        // Back finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLauncherListsTheFeaturesAndOpensTheTappedOne() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        // Feature names appear in this order; position 2, "Cart", opens feature 26 and shows
        // CartFragmentNew.
        assertEquals(List.of("Home", "Categories", "Cart", "Account", "Gallery", "Drops", "Brands"), names);
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppConfigStore.getInstance(app).getFeature("26").toString(), next.getStringExtra("feature_details"));
        MainActivityContainer cart = start(next);
        assertEquals("Cart", cart.getTitle().toString());
        assertTrue(shown(cart) instanceof CartFragmentNew);
    }
}
