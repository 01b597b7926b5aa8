/*
 * Sends requests through GetConfigHandler under Robolectric, against the app config that
 * AppConfigStore loads at start and the package-named preferences. Each test stores settings with
 * put, requests a page type and checks the four ConfigModel slots. The checks often flatten one
 * field of each listed model into a "|"-joined string with f or titles. page demands exactly one
 * model followed by completion; fails demands an error with no model. reset turns the static
 * integration switch off after each test.
 */
package ecommerce.plobalapps.shopify.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ecommerce.plobalapps.shopify.R;
import io.reactivex.observers.TestObserver;
import plobalapps.android.baselib.a.IntegrationSwitches;
import plobalapps.android.baselib.a.AppConfigStore;
import plobalapps.android.baselib.model.ConfigModel;

/** The page configs of GetConfigHandler, on the shipped app config and stored settings. */
@RunWith(RobolectricTestRunner.class)
public class GetConfigHandlerTest {
    /**
     * Four nulls, for asserting that a page left every slot unset; Arrays.asList accepts null
     * elements.
     */
    private static final List<Object> EMPTY = Arrays.asList(null, null, null, null);
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AppConfigStore.getInstance(app); // as at app start: stores the config's preferences and its LIMESPOT switch
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
    }

    @After
    public void reset() {
        IntegrationSwitches.Limespot.enabled = false;
    }

    private ConfigModel page(String type, String details) {
        // The assertions run straight after subscribing, without waiting, so this only passes when
        // sendRequest emits and completes synchronously.
        TestObserver<ConfigModel> observer = new GetConfigHandler(app, type, q(details)).sendRequest().test();
        observer.assertComplete().assertValueCount(1);
        return observer.values().get(0);
    }

    private void fails(String type, String details) {
        new GetConfigHandler(app, type, q(details)).sendRequest().test().assertNoValues().assertError(Throwable.class);
    }

    private static List<Object> slots(ConfigModel m) {
        return Arrays.asList(m.object1, m.object2, m.object3, m.object4);
    }

    private static String q(String json) {
        // Lets JSON be written with single quotes, so "{'a':1}" becomes {"a":1}. Every single
        // quote is replaced, so a value can't contain an apostrophe.
        return json.replace('\'', '"');
    }

    private void put(String key, String json) {
        prefs.edit().putString(key, q(json)).apply();
    }

    private static void json(String expected, Object actual) {
        // Parsing both sides makes key order and spacing irrelevant. String.valueOf first turns a
        // JSONObject or String into its text.
        assertEquals(JsonParser.parseString(q(expected)), JsonParser.parseString(String.valueOf(actual)));
    }

    /** One field of each listed model (or of one model), "-" where unset, joined by "|". */
    private static String f(Object models, String field) {
        // A list of models becomes a JSON array and one model becomes an object. Gson omits null
        // fields, so an unset field shows as "-".
        JsonElement tree = new Gson().toJsonTree(models);
        List<String> values = new ArrayList<>();
        for (JsonElement e : tree.isJsonArray() ? tree.getAsJsonArray() : Arrays.asList(tree)) {
            JsonElement v = e.getAsJsonObject().get(field);
            // Primitives print bare and nested values print as JSON text. For example, models
            // typed "text" and "checkbox", only the first having detailsObject 2, give
            // "text|checkbox" and "2|-".
            values.add(v == null ? "-" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return String.join("|", values);
    }

    private static String titles(Object sections) {
        List<String> values = new ArrayList<>();
        for (Object o : (List<?>) sections)
            values.add(((JSONObject) o).optString("title"));
        return String.join("|", values);
    }

    @Test
    public void shippingPageIsEmpty() {
        assertEquals(EMPTY, slots(page("checkout_shipping_page", "")));
    }

    @Test
    public void completePageGivesTrackOrderAndShownLimespotEntries() {
        // Only "recent" is expected. "hidden" is not shown, and the entry with no show flag ends
        // the arrangement, so "late" after it is dropped.
        put("checkout_pageLIMESPOT", "{'arrangement':[{'show':true,'type':'recent','label':'Recent'},"
                + "{'show':false,'type':'hidden','label':'H'},{'type':'broken'},{'show':true,'type':'late','label':'L'}]}");
        prefs.edit().putBoolean("show_track_order", true).apply();
        // With only the track-order flag stored, slot one is false; it becomes true once a
        // customer_access_token is stored as well.
        ConfigModel m = page("checkout_complete_page", "");
        assertEquals(false, m.object1);
        assertEquals("recent", f(m.object2, "type"));
        prefs.edit().putString("customer_access_token", "token").apply();
        assertEquals(true, page("checkout_complete_page", "").object1);
        // Slot two was filled because the AppConfigStore call in start turned the switch on; with
        // the switch off, slot two is null.
        IntegrationSwitches.Limespot.enabled = false;
        assertNull(page("checkout_complete_page", "").object2);
    }

    @Test
    public void summaryPageGivesShopFlagsWithStoredDiscountsWinning() {
        // With nothing stored, slot two is true and slot one is false. plobal_has_discounts sets
        // slot one, and once a SHOP_RESPONSE is stored every slot is null.
        ConfigModel m = page("checkout_summary_page", "");
        assertEquals(true, m.object2);
        assertEquals(false, m.object1);
        prefs.edit().putBoolean("plobal_has_discounts", true).apply();
        assertEquals(true, page("checkout_summary_page", "").object1);
        put("SHOP_RESPONSE", "{'has_discounts':true}");
        assertEquals(EMPTY, slots(page("checkout_summary_page", "")));
    }

    @Test
    public void productPageGivesSettingsIntegrationsInOrderAndWebviews() throws Exception {
        // Product page settings live under this string resource followed by a suffix such as
        // "theme".
        String pdp = app.getString(R.string.tag_analytics_pdp);
        prefs.edit().putBoolean("show_video", true).putString(pdp + "restricted_action_ids", "h1").apply();
        put(pdp + "theme", "{'color':'red'}");
        put("variant_image_automator", "{'enabled':true}");
        put("variant_image_automator_config", "{'k':1}");
        put(pdp + "scripts", "{'webviews':[{'show':true,'id':'s1','link':'S','position':'below_images',"
                + "'observer':[{'enabled':true,'on':'add','action':'reload'},{'enabled':false}]}],"
                + "'hooks':[{'call':true,'event':'add','link':'H','request_method':'GET','id':'h1'}]}");
        put(pdp + "below_description", "{'arrangement':[{'show':true,'source':'app','type':'rating','label':'R'}]}");
        put(pdp + "below_images", "{'arrangement':[{'show':true,'source':'app','type':'size','label':'S'}]}");
        put(pdp + "below_options", "{'arrangement':[{'show':true,'source':'web','type':'chart','label':'C'}]}");
        put(pdp + "LIMESPOT", "{'arrangement':[{'show':true,'type':'related','label':'Related'}]}");
        put(pdp + "stored_webiew", "[{'show':true,'id':'v1','link':'V','position':'top','replace_link_macro':'m'}]");

        ConfigModel m = page(pdp, "");
        JSONObject settings = (JSONObject) m.object1;
        // remove returns the theme and takes it out, so the rest can be compared. The theme comes
        // back as the stored text, a String.
        assertEquals(q("{'color':'red'}"), settings.remove("theme"));
        // shipping_charge, is_more_section and show_buy_now are true although nothing stored them,
        // and the automator config is nested inside variant_image_automator.
        json("{'show_video':true,'shipping_charge':true,'is_more_section':true,'show_buy_now':true,"
                + "'restricted_action_ids':'h1','variant_image_automator':{'enabled':true,'variant_image_automator_config':{'k':1}}}", settings);
        // The order is: script webviews, hooks, then the below_description, below_images and
        // below_options arrangements (each type prefixed by its source, as in "app_rating"), the
        // integration entry, and finally the unstored "reviews" and "quantity_selector".
        assertEquals("webview|hooks|app_rating|app_size|web_chart|related|reviews|quantity_selector", f(m.object2, "type"));
        // Webviews keep their own position; arrangement, integration and reviews entries take a
        // section name; hooks and quantity_selector have none.
        assertEquals("below_images|-|below_description|below_images|below_options|below_description|below_description|-", f(m.object2, "position"));
        // The id field holds "POST" for the webview, which stored no method; the hook's
        // request_method "GET" rather than its id; and "app" for reviews.
        assertEquals("POST|GET|-|-|-|-|app|-", f(m.object2, "id"));
        // The enabled observer keeps on and action; the disabled one stays as an empty object.
        assertEquals(q("[{'on':'add','action':'reload'},{}]|-|-|-|-|-|-|-"), f(m.object2, "observerModelArrayList"));
        // In slot three the stored id becomes integration_id, and replace_link_macro moves into
        // detailsObject.
        assertEquals("v1", f(m.object3, "integration_id"));
        assertEquals(q("{'replace_link_macro':'m'}"), f(m.object3, "detailsObject"));
    }

    @Test
    public void productPageBadEntryDropsRestOfItsSectionAndBadThemeFails() {
        String pdp = app.getString(R.string.tag_analytics_pdp);
        // Each second entry is bad: the webview has no link, the arrangement entry has no label,
        // and the stored webview has an enabled observer without on or action.
        put(pdp + "scripts", "{'webviews':[{'show':true,'link':'A','position':'p'},{'show':true,'position':'p'}],"
                + "'hooks':[{'call':true,'event':'e','link':'H','request_method':'GET'}]}");
        put(pdp + "below_description", "{'arrangement':[{'show':true,'source':'app','type':'a','label':'A'},"
                + "{'show':true,'source':'app','type':'b'},{'show':true,'source':'app','type':'c','label':'C'}]}");
        put(pdp + "below_images", "{'arrangement':[{'show':true,'source':'app','type':'d','label':'D'}]}");
        put(pdp + "stored_webiew", "[{'show':true,'link':'V','position':'p'},"
                + "{'show':true,'link':'W','position':'p','observer':[{'enabled':true}]},{'show':true,'link':'X','position':'p'}]");
        // An empty quantity_selector object removes that entry; turning the switch off removes the
        // integration entry.
        put(pdp + "quantity_selector", "{}");
        put(pdp + "LIMESPOT", "{'arrangement':[{'show':true,'type':'related','label':'Related'}]}");
        IntegrationSwitches.Limespot.enabled = false;

        ConfigModel m = page(pdp, "");
        // The bad webview ends the scripts section, the hook included. "a" stays, "c" after the
        // bad "b" is dropped, and below_images keeps "d".
        assertEquals("webview|app_a|app_d|reviews", f(m.object2, "type"));
        // Only the first stored webview remains, with its link under value.
        assertEquals("V", f(m.object3, "value"));
        // A theme that isn't valid JSON fails the whole request.
        put(pdp + "theme", "{");
        fails(pdp, "");
    }

    @Test
    public void cartGivesCartFeatureListsAndFlags() {
        String cart = app.getString(R.string.cart);
        // Slot one gets only c1. c2 shows up among the restricted entries in slot four, and c3
        // appears in neither.
        put("cart_pagecart_webviews", "[{'show':true,'id':'c1','link':'C','position':'below_order_summary'},"
                + "{'show':true,'id':'c2','link':'D','position':'above_order_summary'},{'show':true,'id':'c3','link':'E','position':'side'}]");
        // zz yields no restricted entry, so slot four ends up with w1 and c2.
        put("cart_pagerestricted_action_ids", "['w1','c2','zz']");
        prefs.edit().putBoolean("cart_pa_has_discounts", true).apply();

        ConfigModel m = page(cart, "");
        assertEquals("c1", f(m.object1, "integration_id"));
        // Slot two holds cart fields that nothing here stored: a "Gift message" text with
        // detailsObject 2, and a "Gift wrap" checkbox with id gift_wrap defaulting to "yes".
        assertEquals("text|checkbox", f(m.object2, "type"));
        assertEquals("Gift message|Gift wrap", f(m.object2, "label"));
        assertEquals("2|-", f(m.object2, "detailsObject"));
        assertEquals("-|gift_wrap", f(m.object2, "id"));
        assertEquals("-|yes", f(m.object2, "default_values"));
        assertEquals("w1|c2", f(m.object4, "integration_id"));
        // Slot three merges the title, the restricted ids as the list text "[w1, c2]",
        // REQUEST_STATUS, has_gift_card, and has_discount_coupon taken from the stored boolean.
        json("{'title':'Order notes','restricted_action_ids':'[w1, c2]','REQUEST_STATUS':true,'has_gift_card':false,'has_discount_coupon':true}", m.object3);

        // A String under the same key gives has_discount_coupon false rather than an error.
        prefs.edit().putString("cart_pa_has_discounts", "yes").apply();
        json("{'title':'Order notes','restricted_action_ids':'[w1, c2]','REQUEST_STATUS':true,'has_gift_card':false,'has_discount_coupon':false}",
                page(cart, "").object3);
    }

    @Test
    public void categoryTabGivesFeatureCategoriesOrApiAndResetsOn34() {
        String tab = app.getString(R.string.category_tab);
        prefs.edit().putString("category_json", "cached").apply();
        // Without a feature id the tab gives its configuration, its section titles and
        // "category_2", and the cached category_json survives.
        ConfigModel m = page(tab, "{'send_list':true}");
        json("{'columns':2}", m.object1);
        assertEquals("Running|Basketball", titles(m.object2));
        assertEquals("category_2", m.object3);
        assertNull(m.object4);
        assertEquals("cached", prefs.getString("category_json", null));
        // send_list false gives an empty model, whereas details without send_list fail.
        assertEquals(EMPTY, slots(page(tab, "{'send_list':false}")));

        // Feature 30 gives "34" in slot three and a url object in slot four, and clears
        // category_json to "".
        m = page(tab, "{'send_list':true,'app_feature_id':'30'}");
        assertEquals(Arrays.asList(null, null, "34"), slots(m).subList(0, 3));
        json("{'url':'https://sneakers1.android.app/brands.json'}", m.object4);
        assertEquals("", prefs.getString("category_json", null));

        fails(tab, "{}");
        fails(tab, "{'send_list':true,'app_feature_id':'99'}");
    }

    @Test
    public void homePageGivesShownSectionsOfItsFeature() throws Exception {
        SharedPreferences cache = app.getSharedPreferences("caching", 0);
        cache.edit().putString("home_arrangement", "[]").apply();
        prefs.edit().putString("custom_banner_response", "b").apply();
        // The default home feature's sections come back and its tap_to_refresh flag goes to slot
        // four. home_arrangement is cleared, while custom_banner_response is kept.
        ConfigModel m = page("home_page", "{'send_list':true}");
        assertEquals("New arrivals|Best sellers", titles(m.object1));
        json("{'tap_to_refresh':false}", m.object4);
        assertEquals("", cache.getString("home_arrangement", null));
        assertEquals("b", prefs.getString("custom_banner_response", null));
        // Unlike the category tab, a missing send_list or an unknown feature id gives an empty
        // model, not an error.
        assertEquals(EMPTY, slots(page("home_page", "{}")));
        assertEquals(EMPTY, slots(page("home_page", "{'send_list':true,'app_feature_id':'99'}")));

        // tap to refresh on a layout other than 33 shows the cached arrangement and offers the fresh one
        AppConfigStore.getInstance(app).getFeature("24").getJSONObject("elements_json").getJSONObject("configuration").put("tap_to_refresh", true);
        // The edit above reaches the next request, so getFeature hands out the store's own object.
        // With tap to refresh on, the cached arrangement goes to slot one and the fresh sections
        // go to slot three.
        cache.edit().putString("home_arrangement", q("[{'title':'Old drop'}]")).apply();
        m = page("home_page", "{'send_list':true}");
        assertEquals("Old drop", titles(m.object1));
        assertEquals("New arrivals|Best sellers", titles(m.object3));
        json("{'is_new_updates_available':true,'tap_to_refresh':true}", m.object4);
    }

    @Test
    public void homeTabWithTapToRefreshOffersUpdateAndLayout33ResetsCaches() {
        SharedPreferences cache = app.getSharedPreferences("caching", 0);
        // Feature 29 starts with tap to refresh on. With nothing cached, the fresh sections are in
        // slot one and no update is flagged.
        String details = "{'send_list':true,'app_feature_id':'29'}";
        ConfigModel m = page("home_page", details);
        assertEquals("Weekly drop|Coming soon", titles(m.object1));
        assertNull(m.object3);
        json("{'is_new_updates_available':false,'tap_to_refresh':true}", m.object4);

        // The cache key has the feature id appended.
        cache.edit().putString("home_arrangement29", q("[{'title':'Old drop'}]")).apply();
        prefs.edit().putString("smart_banner_response", "b").putString("home_product_cached_list_json", "b")
                .putString("is_first_launch", "no").putBoolean("home_product_cached_list_is_featured", true).apply();
        m = page("home_page", details);
        assertEquals("Old drop", titles(m.object1));
        assertEquals("Weekly drop|Coming soon", titles(m.object3));
        json("{'is_new_updates_available':true,'tap_to_refresh':true}", m.object4);
        // This request also resets shared home caches: two strings become "", is_first_launch
        // holds the text "is_first_launch", and the featured flag is false.
        assertEquals("", prefs.getString("smart_banner_response", null));
        assertEquals("", prefs.getString("home_product_cached_list_json", null));
        assertEquals("is_first_launch", prefs.getString("is_first_launch", null));
        assertEquals(false, prefs.getBoolean("home_product_cached_list_is_featured", true));

        // The following request shows the fresh sections directly, with no pending update.
        m = page("home_page", details);
        assertEquals("Weekly drop|Coming soon", titles(m.object1));
        assertNull(m.object3);
    }

    @Test
    public void searchPicksEnabledProviderAndStoredSettings() {
        String search = app.getString(R.string.search);
        ConfigModel m = page(search, "");
        // With nothing stored, the first provider key and the shipped url are chosen, with null
        // and false in slots two and three.
        assertEquals("searchanise", f(m.object1, "type"));
        assertEquals("https://sneakers1.android.app/search", f(m.object1, "url"));
        assertEquals(Arrays.asList(null, false), slots(m).subList(1, 3));

        // With all three enabled, the third key wins; the stored searchapp_feature_id and
        // show_default_variant_only fill slots two and three.
        put("integrationssearch", "{'searchanise':{'enabled':true,'url':'S'},'klevu':{'enabled':true,'url':'K'},"
                + "'instantsearchplus':{'enabled':true,'url':'I'}}");
        prefs.edit().putString("searchapp_feature_id", "41").putBoolean("show_default_variant_only", true).apply();
        m = page(search, "");
        assertEquals("instantsearchplus|I", f(m.object1, "type") + "|" + f(m.object1, "url"));
        assertEquals(Arrays.asList("41", true), slots(m).subList(1, 3));

        // Once the second key lacks enabled, the first key's url is picked, although the third is
        // still enabled.
        put("integrationssearch", "{'searchanise':{'enabled':true,'url':'S'},'klevu':{'url':'K'},'instantsearchplus':{'enabled':true,'url':'I'}}");
        assertEquals("S", f(page(search, "").object1, "url"));
    }

    @Test
    public void galleryGivesItsConfiguration() {
        json("{'columns':3}", page("CONTAINER_IMAGES_GRID", "").object1);
    }

    @Test
    public void accountGivesAddToCartAndProfileArrangement() {
        ConfigModel m = page("account", "");
        // Slot two's addtocart defaults to true and is overridden by accountaddtocart (page type
        // plus setting name); slot three holds two profile entries.
        assertNull(m.object1);
        json("{'addtocart':true}", m.object2);
        assertEquals(2, ((JSONArray) m.object3).length());
        prefs.edit().putBoolean("accountaddtocart", false).apply();
        json("{'addtocart':false}", page("account", "").object2);
    }

    @Test
    public void stringPagesPassStoredTextOn() {
        // The more page returns its shipped text as a String. contactUs and livestreaming return
        // the text stored under contactUs and livestreamingintegrations, and null until something
        // is stored.
        assertEquals(q("{'items':['About us','Contact us','Privacy policy']}"), page("more_page_configuration", "").object1);
        assertNull(page("contactUs", "").object1);
        prefs.edit().putString("contactUs", "C").putString("livestreamingintegrations", "L").apply();
        assertEquals("C", page("contactUs", "").object1);
        assertEquals("L", page("livestreaming", "").object1);
    }

    @Test
    public void unknownTypeFails() {
        // A page type that is not handled fails.
        fails("wishlist_page", "");
    }
}
