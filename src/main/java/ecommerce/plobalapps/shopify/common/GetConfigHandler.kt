/*
 * Builds a ConfigModel for one screen or feature and returns it through an RxJava Observable. It
 * reads cached configuration from three places: the app's SharedPreferences file,
 * PreferencesHelper and AppConfigStore features. sendRequest runs getConfig when subscribed.
 * getConfig picks a branch by comparing the type string against fixed keys and string resources.
 * That branch parses its stored JSON into IntegrationsModel lists, ObserverModel lists (built by
 * getObservers), JSONObject settings or raw strings, and places them in the numbered object slots
 * of one ConfigModel. Most parsing sits inside try blocks that drop a broken section and keep what
 * was already collected, so callers usually get a partly filled model rather than an error. Each
 * branch gives the slots a different meaning, so a reader of the model must know which type
 * produced it.
 */
package ecommerce.plobalapps.shopify.common

import android.content.Context
import android.text.TextUtils
import ecommerce.plobalapps.shopify.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import plobalapps.android.baselib.a.AppConfigStore
import plobalapps.android.baselib.a.IntegrationSwitches
import plobalapps.android.baselib.a.PreferencesHelper
import plobalapps.android.baselib.model.ConfigModel
import plobalapps.android.baselib.model.ObserverModel
import plobalapps.android.baselib.model.integrations.CartLocalDeliveryModel

/**
 * Holds three inputs. The context is used for every preference, resource and feature-store lookup.
 * The type key selects the branch of getConfig. details is read only by the category_tab and
 * home_page branches, which parse its toString() as JSON. The instance keeps no state of its own
 * between calls, so each getConfig call reads the stores again, though the category, home and
 * tap-to-refresh paths also write back to preferences.
 */
class GetConfigHandler(private val mContext: android.content.Context, private val type: String, private val details: Any) {

    /**
     * Returns a model for the matched type. It returns null when no branch matches, when
     * category_tab receives no details, and when CONTAINER_IMAGES_GRID finds no gallery feature,
     * because those paths reach the final return. Branches are tested in order, literal keys mixed
     * with resource strings, so the first match wins. Exceptions thrown outside the inner try
     * blocks leave this method and reach the subscriber as onError through sendRequest. Examples
     * are the !! on a missing AppConfigStore and malformed theme or details JSON.
     */
    fun getConfig(): ConfigModel? {
        val prefUtility = PreferencesHelper.getInstance()
        // Used only for the login check in the checkout-complete branch.
        val utility = Utility.getInstance(mContext)
        // Every branch reads this private preferences file named after the package. Keys are built
        // from string resources plus fixed suffixes, so a value is found only when it was stored
        // under exactly the same resource text and suffix.
        val sharedPreferences = mContext.getSharedPreferences(mContext.packageName, Context.MODE_PRIVATE)

        // The shipping page needs no settings. It gets an empty model rather than null, so
        // sendRequest emits a value instead of an error.
        if (type == "checkout_shipping_page") {
            return ConfigModel()
        } else if (type == "checkout_complete_page") {
            // In this branch object1 is the track-order flag and object2 the optional list of
            // shown arrangement entries.
            val configModel = ConfigModel()

            // The checkout arrangement is read only while this integration switch is on; when it
            // is off, object2 stays unset.
            if (IntegrationSwitches.Limespot.enabled) {
                val integrationArrayList = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()
                // The key is the checkout analytics tag followed by a fixed suffix. The empty
                // default makes the isEmpty check below skip parsing when nothing was stored.
                val response = prefUtility.getString(mContext, mContext.packageName, mContext.getString(R.string.tag_analytics_checkout) + "LIMESPOT", "")


                if (!TextUtils.isEmpty(response)) {

                    // One try covers the whole arrangement. An entry missing show, type or label
                    // ends the loop, and only the entries added before it are kept.
                    try {
                        val configObject = JSONObject(response)


                        if (!configObject.isNull("arrangement")) {
                            val arrangement = configObject.getJSONArray("arrangement")

                            if (arrangement != null && arrangement.length() > 0) {

                                val len = arrangement.length()

                                for (j in 0 until len) {

                                    var obj = arrangement.getJSONObject(j)
                                    // getBoolean throws when show is missing or not a boolean, so
                                    // such an entry lands in the empty catch below.
                                    val show = obj.getBoolean("show")

                                    if (show) {

                                        val `object` = plobalapps.android.baselib.model.IntegrationsModel()

                                        `object`.setType(obj.getString("type"))
                                        `object`.setLabel(obj.getString("label"))
                                        integrationArrayList.add(`object`)


                                    }
                                }
                            }
                        }


                    } catch (e: Exception) {
                    }


                }

                // object2 is assigned only when at least one entry was shown, so a caller sees it
                // unset rather than holding an empty list.
                if (integrationArrayList.size > 0) {
                    configModel.`object2` = integrationArrayList

                }
            }

            // Track order is offered only to logged-in users. For guests object1 is false whatever
            // the stored flag says, and the stored flag itself defaults to false.
            if (utility.IsUserLoggedIn()) {

                configModel.`object1` = sharedPreferences.getBoolean(mContext.getString(R.string.tag_showTrackOrder), false)


            } else {

                configModel.`object1` = false
            }
            return configModel

        } else if (type == "checkout_summary_page") {

            // A missing shop response yields an empty string, and JSONObject then throws. The
            // catch absorbs it and both slots stay unset.
            val shopResponse = sharedPreferences.getString("SHOP_RESPONSE", "")
            val configModel = ConfigModel()

            try {

                // Both values live under the shop object; a response without it also ends in the
                // catch.
                val obj = JSONObject(shopResponse).getJSONObject("shop")


                // object2 is set only when has_gift_cards is present and not JSON null; otherwise
                // it stays unset, not false.
                if (!obj.isNull("has_gift_cards"))

                    configModel.`object2` = obj.getBoolean("has_gift_cards")



                // A stored plobal_has_discounts value takes priority over the shop response. For
                // example, stored false with shop has_discounts true gives object1 false. This
                // check runs after the shop JSON is parsed, so it is skipped when that parse
                // fails.
                if (sharedPreferences.contains("plobal_has_discounts")) {

                    configModel.`object1` = sharedPreferences.getBoolean("plobal_has_discounts", false)
                } else {
                    if (!obj.isNull("has_discounts"))

                        configModel.`object1` = obj.getBoolean("has_discounts")

                }

            } catch (e: Exception) {

            }


            return configModel

        } else if (type == mContext.getString(R.string.tag_analytics_pdp)) {

            // response collects display flags and nested settings and always becomes object1.
            // integrationArrayList feeds object2 and webViewList feeds object3.
            val configModel = ConfigModel()
            val response = JSONObject()

            // Defaults apply when a flag was never stored: shipping charges, more info and buy now
            // default to shown, while video defaults to hidden.
            val showShippingCharges = sharedPreferences.getBoolean(mContext.getString(R.string.tag_displayShppingCharges), true)

            val moreInfoSection = sharedPreferences.getBoolean(mContext.getString(R.string.tag_moreInfoFromPDP), true)

            val showBuyNow = sharedPreferences.getBoolean(mContext.getString(R.string.show_buy_now), true)
            val showVideo = sharedPreferences.getBoolean(mContext.getString(R.string.show_video), false)


            response.put(mContext.getString(R.string.show_video), showVideo)
            response.put(mContext.getString(R.string.shipping_charge), showShippingCharges)
            response.put(mContext.getString(R.string.is_more_section), moreInfoSection)
            response.put(mContext.getString(R.string.show_buy_now), showBuyNow)

            // Restricted ids are copied as the stored text without parsing; an empty value leaves
            // the key out of response.
            val restrictedIds = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "restricted_action_ids", "")
            if (!TextUtils.isEmpty(restrictedIds)) {
                response.put("restricted_action_ids", restrictedIds)
            }


            // This theme parse has no try around it, so stored text that is not a JSON object
            // throws out of getConfig and reaches the subscriber as onError. A valid theme is put
            // back as a string, not as a nested object.
            var sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "theme", "")

            if (!TextUtils.isEmpty(sharedResponse)) {

                val themeJSON = JSONObject(sharedResponse)

                response.put("theme", themeJSON.toString())
            }


            // Entries from the stored webview list go only to webViewList and end in object3.
            // Script, arrangement, review and quantity entries go to integrationArrayList and end
            // in object2.
            val integrationArrayList = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()
            val webViewList = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "stored_webiew", "")

            // The whole stored webview array shares one try. A bad entry, for example one missing
            // link or position, stops the loop and keeps only the entries before it.
            try {
                if (!TextUtils.isEmpty(sharedResponse)) {

                    val arrangement = JSONArray(sharedResponse)
                    if (arrangement != null && arrangement.length() > 0) {

                        val len = arrangement.length()

                        for (j in 0 until len) {

                            val obj = arrangement.getJSONObject(j)
                            val show = obj.getBoolean("show")

                            if (show) {

                                val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                if (obj.has("id"))
                                    `object`.setIntegration_id(obj.getString("id"))

                                // version falls back to an empty string when missing or JSON null,
                                // so setVersion always receives a value.
                                `object`.setVersion(if (!obj.isNull("version")) obj.getString("version") else "")

                                // Every entry from this list is typed webview, whatever its stored
                                // fields say.
                                `object`.setType("webview")
                                `object`.setValue(obj.getString("link"))
                                `object`.setPosition(obj.getString("position"))
                                // detailsObject is always set, as JSON text. It holds
                                // replace_link_macro only when that field is present and not null;
                                // otherwise it is the text of an empty object.
                                val detailsObject = JSONObject()
                                if (!obj.isNull("replace_link_macro"))
                                    detailsObject.put("replace_link_macro", obj.getString("replace_link_macro"))
                                `object`.setDetailsObject(detailsObject.toString())


                                // getObservers returns null for an empty observer array, so a list
                                // is attached only when it has at least one element. A
                                // JSONException from a bad observer also ends in this catch.
                                if (!obj.isNull("observer")) {
                                    val observerJSONArray = obj.getJSONArray("observer")
                                    val arrayList = getObservers(observerJSONArray)

                                    if (arrayList != null && arrayList.size > 0) {
                                        `object`.setObserverModelArrayList(arrayList)

                                    }
                                }

                                webViewList.add(`object`)


                            }
                        }
                    }

                }

            } catch (e: Exception) {

            }

            // Webviews and hooks share one try, and webviews are parsed first. A failure anywhere
            // in the webviews array therefore also skips every hook.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "scripts", "")
            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)

                    if (!obj.isNull("webviews")) {
                        val arrangement = obj.getJSONArray("webviews")
                        if (arrangement != null && arrangement.length() > 0) {

                            val len = arrangement.length()

                            for (j in 0 until len) {

                                val object2 = arrangement.getJSONObject(j)
                                val show = object2.getBoolean("show")

                                if (show) {

                                    val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                    if (object2.has("id"))
                                        `object`.setIntegration_id(object2.getString("id"))
                                    `object`.setType("webview")
                                    `object`.setValue(object2.getString("link"))
                                    `object`.setPosition(object2.getString("position"))

                                    // Script webviews carry their request method in the id field.
                                    // It defaults to POST when request_method is missing or JSON
                                    // null.
                                    `object`.setId(if (!object2.isNull("request_method")) object2.getString("request_method") else "POST")


                                    var supplementalData = JSONObject()
                                    if (!object2.isNull("replace_link_macro"))
                                        supplementalData.put("replace_link_macro", object2.getString("replace_link_macro"))
                                    `object`.setDetailsObject(supplementalData.toString())

                                    if (!object2.isNull("observer")) {
                                        val observerJSONArray = object2.getJSONArray("observer")
                                        val arrayList = getObservers(observerJSONArray)

                                        if (arrayList != null && arrayList.size > 0) {
                                            `object`.setObserverModelArrayList(arrayList)

                                        }
                                    }

                                    integrationArrayList.add(`object`)
                                }
                            }
                        }
                    }


                    // Hooks are kept only when call is true. event, link and request_method are
                    // required; id, required and observer are optional.
                    if (!obj.isNull("hooks")) {
                        val arrangement = obj.getJSONArray("hooks")
                        if (arrangement != null && arrangement.length() > 0) {

                            val len = arrangement.length()

                            for (j in 0 until len) {

                                val object2 = arrangement.getJSONObject(j)
                                val call = object2.getBoolean("call")

                                if (call) {

                                    val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                    `object`.setEvent(object2.getString("event"))
                                    `object`.setType("hooks")
                                    `object`.setValue(object2.getString("link"))
                                    // Unlike the webviews above, hooks have no POST default: a
                                    // missing request_method throws and ends parsing of the
                                    // remaining hooks.
                                    `object`.setId(object2.getString("request_method"))
                                    if (object2.has("id"))
                                        `object`.setIntegration_id(object2.getString("id"))

                                    if (object2.has("required"))
                                        `object`.setRequired(object2.getBoolean("required"))

                                    if (!object2.isNull("observer")) {
                                        val observerJSONArray = object2.getJSONArray("observer")
                                        val arrayList = getObservers(observerJSONArray)

                                        if (arrayList != null && arrayList.size > 0) {
                                            `object`.setObserverModelArrayList(arrayList)

                                        }
                                    }
                                    integrationArrayList.add(`object`)
                                }
                            }
                        }
                    }


                } catch (e: Exception) {

                }

            }



            // The three arrangement blocks below share one shape. Each shown entry becomes an item
            // at its block's fixed position, whose type is source and type joined by an
            // underscore; for example, source app and type slider give app_slider.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "below_description", "")

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)

                    if (!obj.isNull("arrangement")) {
                        val arrangement = obj.getJSONArray("arrangement")
                        if (arrangement != null && arrangement.length() > 0) {

                            val len = arrangement.length()

                            for (j in 0 until len) {

                                val object2 = arrangement.getJSONObject(j)
                                val show = object2.getBoolean("show")

                                if (show) {

                                    val `object` = plobalapps.android.baselib.model.IntegrationsModel()

                                    `object`.setPosition("below_description")
                                    // source, type and label are all required. A missing one drops
                                    // the rest of this block only, because each block has its own
                                    // try.
                                    `object`.setType(object2.getString("source") + "_" + object2.getString("type"))
                                    `object`.setLabel(object2.getString("label"))

                                    integrationArrayList.add(`object`)


                                }
                            }
                        }


                    }

                } catch (e: Exception) {

                }
            }


            // Same shape as the block above, with each item placed below_images.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "below_images", "")

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)

                    if (!obj.isNull("arrangement")) {
                        val arrangement = obj.getJSONArray("arrangement")
                        if (arrangement != null && arrangement.length() > 0) {

                            val len = arrangement.length()

                            for (j in 0 until len) {

                                val object2 = arrangement.getJSONObject(j)
                                val show = object2.getBoolean("show")

                                if (show) {

                                    val `object` = plobalapps.android.baselib.model.IntegrationsModel()

                                    `object`.setPosition("below_images")
                                    `object`.setType(object2.getString("source") + "_" + object2.getString("type"))

                                    `object`.setLabel(object2.getString("label"))

                                    integrationArrayList.add(`object`)


                                }
                            }
                        }
                    }


                } catch (e: Exception) {

                }
            }


            // Same shape again, with each item placed below_options.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "below_options", "")

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)

                    if (!obj.isNull("arrangement")) {
                        val arrangement = obj.getJSONArray("arrangement")
                        if (arrangement != null && arrangement.length() > 0) {

                            val len = arrangement.length()

                            for (j in 0 until len) {

                                val object2 = arrangement.getJSONObject(j)
                                val show = object2.getBoolean("show")

                                if (show) {

                                    val `object` = plobalapps.android.baselib.model.IntegrationsModel()

                                    `object`.setPosition("below_options")
                                    `object`.setType(object2.getString("source") + "_" + object2.getString("type"))
                                    `object`.setLabel(object2.getString("label"))

                                    integrationArrayList.add(`object`)


                                }
                            }
                        }

                    }

                } catch (e: Exception) {

                }
            }

            // Read only while this integration switch is on. Unlike the three blocks above, each
            // entry's type is used as stored, not joined with source, and every item is placed
            // below_description.
            if (IntegrationSwitches.Limespot.enabled) {

                val limespotResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "LIMESPOT", "")

                if (!TextUtils.isEmpty(limespotResponse)) {

                    try {

                        val obj = JSONObject(limespotResponse)

                        if (!obj.isNull("arrangement")) {
                            val arrangement = obj.getJSONArray("arrangement")
                            if (arrangement != null && arrangement.length() > 0) {

                                val len = arrangement.length()

                                for (j in 0 until len) {

                                    val object2 = arrangement.getJSONObject(j)
                                    val show = object2.getBoolean("show")

                                    if (show) {

                                        val `object` = plobalapps.android.baselib.model.IntegrationsModel()

                                        `object`.setPosition("below_description")
                                        `object`.setType(object2.getString("type"))
                                        `object`.setLabel(object2.getString("label"))

                                        integrationArrayList.add(`object`)


                                    }
                                }
                            }
                        }


                    } catch (e: Exception) {

                    }
                }

            }



            // A reviews item is added only when show is present, not null and true. Its type value
            // is kept in the id field; a missing type throws into the catch, so nothing is added.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "reviews", "")
            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)

                    if (!obj.isNull("show")) {

                        if (obj.getBoolean("show")) {

                            val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                            `object`.setType("reviews")
                            `object`.setId(obj.getString("type"))
                            `object`.setPosition("below_description")
                            integrationArrayList.add(`object`)


                        }
                    }

                } catch (e: Exception) {

                }

            }


            // There is no null check on show here: a missing or non-boolean show throws, and the
            // selector is left out.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "quantity_selector", "")
            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)


                    if (obj.getBoolean("show")) {

                        val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                        `object`.setType("quantity_selector")
                        integrationArrayList.add(`object`)


                    }


                } catch (e: Exception) {

                }

            }


            // This key and the two swatch keys below are read without the PDP tag prefix, unlike
            // the other keys in this branch.
            sharedResponse = sharedPreferences.getString("variant_image_automator", "")
            if (!TextUtils.isEmpty(sharedResponse)) {

                var obj: JSONObject
                try {
                    obj = JSONObject(sharedResponse)

                    // A missing, null or false enabled value leaves response without an automator
                    // entry.
                    if (!obj.isNull("enabled")) {

                        if (obj.getBoolean("enabled")) {

                            // The automator config is nested into the automator object before that
                            // object goes into response. If the config text does not parse, the
                            // put below is skipped and response gets no automator entry at all.
                            sharedResponse = sharedPreferences.getString("variant_image_automator_config", "")

                            if (!TextUtils.isEmpty(sharedResponse)) {

                                val automatorConfig = JSONObject(sharedResponse)

                                obj.put("variant_image_automator_config", automatorConfig)


                            }

                            response.put("variant_image_automator", obj)
                        }
                    }

                } catch (e: Exception) {

                }

            }


            // The swatch config and the main swatch value are parsed in separate tries, so either
            // can appear in response without the other.
            sharedResponse = sharedPreferences.getString("variant_swatch_king_config", "");

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)
                    response.put("variant_swatch_king_config", obj)
                } catch (e: Exception) {
                }
            }


            sharedResponse = sharedPreferences.getString("variant_swatch_king", "");

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)
                    response.put("variant_swatch_king", obj)
                } catch (e: Exception) {
                }
            }


            // The popup settings are put as a nested JSON object, unlike theme, which is put as a
            // string.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_pdp) + "confirmation_popup", "")

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)
                    response.put("confirmation_popup", obj)
                } catch (e: Exception) {
                }
            }


            // The same resource string is both the preference key and the name of the entry in
            // response.
            sharedResponse = sharedPreferences.getString(mContext.getString(R.string.tag_description), "")

            if (!TextUtils.isEmpty(sharedResponse)) {

                try {

                    val obj = JSONObject(sharedResponse)
                    response.put(mContext.getString(R.string.tag_description), obj)
                } catch (e: Exception) {
                }
            }


            // Empty lists leave object2 and object3 unset. object1 is always the response object,
            // so callers get the flags even when every integration block failed.
            if (integrationArrayList.size > 0)
                configModel.`object2` = integrationArrayList

            if (webViewList.size > 0)
                configModel.`object3` = webViewList


            configModel.`object1` = response
            return configModel

        } else if (type == mContext.getString(R.string.cart)) {

            // In this branch object1 holds views to integrate, object2 note attributes and form
            // fields, object3 the cartDetails flags, and object4 webviews placed above the summary
            // or total.
            val configModel = ConfigModel()
            val cartDetails = JSONObject()

            // The !! throws NullPointerException before the try below when
            // AppConfigStore.getInstance returns null. That aborts getConfig and reaches
            // sendRequest's onError.
            val response = AppConfigStore.getInstance(mContext.applicationContext)!!.getFeature(mContext.getString(R.string.config_shop_cart))

            // The feature is parsed under this try. The three lists are copied into configModel
            // only at the end, so an exception here discards all of them but keeps any title
            // already put into cartDetails. Execution then continues to the discount flags below.
            try {

                // A missing cart feature skips to the flags, giving a model that holds only
                // object3.
                if (response != null) {

                    val attributeArray = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()
                    val integrationArrayList = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()
                    val viewsToIntegrate = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()
                    val restrictedIds = java.util.ArrayList<String>()

                    // Read once here and parsed again for every hook and webview below. It must be
                    // a JSON array of ids, or the JSONArray call throws for that item.
                    val storedRestrictedIds = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_cart) + "restricted_action_ids", "")

                    // elements_json is required; without it the outer catch drops the whole
                    // feature.
                    val jsonElement = response.getJSONObject("elements_json")

                    if (!jsonElement.isNull("integrations")) {

                        val intObj = jsonElement.getJSONObject("integrations")

                        if (intObj.has("name")) {

                            // The integrations name becomes the cart title in cartDetails.
                            cartDetails.put(mContext.resources.getString(R.string.title), intObj.getString("name"))
                        }


                        if (!intObj.isNull("arrangement")) {

                            val arrangementArray = intObj.getJSONArray("arrangement")
                            val len = arrangementArray.length()

                            // This loop has no try of its own. Any missing required key, such as
                            // type, show or label, or a note_attributes group without an
                            // integrations array, throws to the outer catch and discards every
                            // list.
                            for (i in 0 until len) {

                                val obj = arrangementArray.getJSONObject(i)
                                val type = obj.getString("type")

                                when (type) {


                                    "note_attributes" -> {
                                        // Note attribute groups are flattened: each integration
                                        // inside becomes one item in attributeArray, with no show
                                        // check, unlike the other arrangement types.
                                        val noteIntegrations = obj.getJSONArray("integrations")
                                        val mLen = noteIntegrations.length()

                                        for (j in 0 until mLen) {
                                            val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                            val object1 = noteIntegrations.getJSONObject(j)
                                            if (object1.has("required"))
                                                `object`.setRequired(object1.getBoolean("required"))

                                            val integrationType = object1.getString("type")
                                            `object`.setType(integrationType)
                                            // Only local_delivery items get an id, taken from
                                            // name, which is required for that type. A missing
                                            // name throws to the outer catch.
                                            if (integrationType == "local_delivery") {
                                                // The CartLocalDeliveryModel is attached only when
                                                // time_slot_api has a url; otherwise the item has no
                                                // details object.
                                                if (object1.has("time_slot_api")) {

                                                    val timeSlotApiObj = object1.getJSONObject("time_slot_api")
                                                    if (timeSlotApiObj.has("url")) {

                                                        val cartLocalDeliveryModel = CartLocalDeliveryModel()
                                                        cartLocalDeliveryModel.setUrl(timeSlotApiObj.getString("url"))
                                                        `object`.setDetailsObject(cartLocalDeliveryModel)

                                                    }


                                                }
                                                `object`.setId(object1.getString("name"))

                                            }


                                            attributeArray.add(`object`)
                                        }

                                    }

                                    else -> {

                                        // Other arrangement types are added only when shown. text
                                        // and checkbox get extra settings; any other type gets
                                        // only its label and required flag.
                                        val show = obj.getBoolean("show")

                                        if (show) {
                                            val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                            if (obj.has("required"))
                                                `object`.setRequired(obj.getBoolean("required"))

                                            `object`.setType(type)
                                            when (type) {
                                                "text" -> {
                                                    // Lines default to 3 when no_of_lines is absent. A
                                                    // present but non-integer value throws to the outer
                                                    // catch.
                                                    val lines = if (obj.has("no_of_lines"))
                                                        obj.getInt("no_of_lines")
                                                    else
                                                        3

                                                    `object`.setDetailsObject(lines)

                                                }

                                                "checkbox" -> {
                                                    // attribute_value, attribute_id and error_message
                                                    // are each optional for a checkbox.
                                                    if (obj.has("attribute_value"))
                                                        `object`.setDefault_values(obj.getString("attribute_value"))

                                                    if (obj.has("attribute_id"))
                                                        `object`.setId(obj.getString("attribute_id"))

                                                    if (obj.has("error_message"))
                                                        `object`.setError_message(obj.getString("error_message"))
                                                }

                                            }


                                            // label is required for every non-note item, so an
                                            // item without one aborts the whole feature parse.
                                            `object`.setLabel(obj.getString("label"))
                                            attributeArray.add(`object`)
                                        }

                                    }
                                }
                            }
                        }


                        if (!intObj.isNull("scripts")) {

                            // A broken scripts section is skipped; the rest of the cart config is still read
                            try {

                                val scriptObj = intObj.getJSONObject("scripts")

                                if (!scriptObj.isNull("hooks")) {

                                    val hooks = scriptObj.getJSONArray("hooks")

                                    if (hooks != null && hooks.length() > 0) {

                                        // A broken hook stops the remaining hooks, but webviews are still read
                                        try {

                                            val len = hooks.length()

                                            for (j in 0 until len) {

                                                val obj = hooks.getJSONObject(j)
                                                // call decides whether a hook is kept. Kept hooks
                                                // always go to viewsToIntegrate, which becomes
                                                // object1.
                                                val call = obj.getBoolean("call")

                                                if (call) {

                                                    val `object` = plobalapps.android.baselib.model.IntegrationsModel()


                                                    `object`.setEvent(obj.getString("event"))

                                                    `object`.setType("hooks")
                                                    `object`.setValue(obj.getString("link"))
                                                    `object`.setId(obj.getString("request_method"))


                                                    if (obj.has("id"))
                                                        `object`.setIntegration_id(obj.getString("id"))

                                                    if (obj.has("required"))
                                                        `object`.setRequired(obj.getBoolean("required"))


                                                    if (!obj.isNull("observer")) {
                                                        val observerJSONArray = obj.getJSONArray("observer")
                                                        val arrayList = getObservers(observerJSONArray)

                                                        if (arrayList != null && arrayList.size > 0) {
                                                            `object`.setObserverModelArrayList(arrayList)

                                                        }
                                                    }

                                                    // Each kept hook is matched against the stored
                                                    // restricted ids, and every stored id equal to the
                                                    // hook's integration id is added. Duplicates in the
                                                    // stored array therefore give duplicates here.
                                                    // Example: stored ["7","9"] and hook id 9 add 9
                                                    // once.
                                                    if (!TextUtils.isEmpty(storedRestrictedIds)) {

                                                        val restrictedIdsArray = JSONArray(storedRestrictedIds)

                                                        if (restrictedIdsArray.length() > 0) {

                                                            val pllen = restrictedIdsArray.length()

                                                            for (plpos in 0 until pllen) {

                                                                if (`object`.getIntegration_id().equals(restrictedIdsArray.getString(plpos))) {

                                                                    restrictedIds.add(restrictedIdsArray.getString(plpos))
                                                                }
                                                            }

                                                        }

                                                    }
                                                    viewsToIntegrate.add(`object`)
                                                }
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                }

                                // Webviews are parsed after hooks inside the same scripts try, so
                                // a failure here keeps the hooks already added but drops the later
                                // webviews.
                                if (!scriptObj.isNull("webviews")) {

                                    val arrangement = scriptObj.getJSONArray("webviews")

                                    if (arrangement != null && arrangement.length() > 0) {

                                        val len = arrangement.length()

                                        for (j in 0 until len) {

                                            val obj = arrangement.getJSONObject(j)
                                            val show = obj.getBoolean("show")

                                            if (show) {

                                                val `object` = plobalapps.android.baselib.model.IntegrationsModel()


                                                `object`.setType("webview")
                                                `object`.setValue(obj.getString("link"))

                                                if (obj.has("id"))
                                                    `object`.setIntegration_id(obj.getString("id"))

                                                if (obj.has("required"))
                                                    `object`.setRequired(obj.getBoolean("required"))

                                                if (!obj.isNull("observer")) {
                                                    val observerJSONArray = obj.getJSONArray("observer")
                                                    val arrayList = getObservers(observerJSONArray)

                                                    if (arrayList != null && arrayList.size > 0) {
                                                        `object`.setObserverModelArrayList(arrayList)

                                                    }
                                                }

                                                val webpos = obj.getString("position")
                                                `object`.setPosition(webpos)

                                                // Position decides the list. above_order_summary and
                                                // above_total_view go to integrationArrayList
                                                // (object4), and below_order_summary goes to
                                                // viewsToIntegrate (object1). Any other position
                                                // lands in neither list, though its id is still
                                                // checked for restrictions below.
                                                if (webpos == "above_order_summary") {
                                                    integrationArrayList.add(`object`)

                                                } else if (webpos == "above_total_view") {
                                                    integrationArrayList.add(`object`)
                                                } else if (webpos == "below_order_summary") {
                                                    viewsToIntegrate.add(`object`)
                                                }



                                                if (!TextUtils.isEmpty(storedRestrictedIds)) {

                                                    val restrictedIdsArray = JSONArray(storedRestrictedIds)

                                                    if (restrictedIdsArray.length() > 0) {

                                                        val pllen = restrictedIdsArray.length()

                                                        for (plpos in 0 until pllen) {

                                                            if (`object`.getIntegration_id().equals(restrictedIdsArray.getString(plpos))) {

                                                                restrictedIds.add(restrictedIdsArray.getString(plpos))
                                                            }
                                                        }

                                                    }

                                                }
                                            }

                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                        }


                        // These entries are appended after the scripts, so in object1 they follow
                        // the hooks and below-summary webviews. This block has no try of its own:
                        // a nested object without an arrangement array throws to the outer catch.
                        if (IntegrationSwitches.Limespot.enabled) {

                            if (intObj.has("limespot")) {

                                val limespotObj = intObj.getJSONObject("limespot")
                                val arrangement = limespotObj.getJSONArray("arrangement")

                                val len = arrangement.length()

                                for (j in 0 until len) {

                                    val object2 = arrangement.getJSONObject(j)
                                    val show = object2.getBoolean("show")

                                    // An entry needs show true and a non-null type; label is then
                                    // required.
                                    if (show && !object2.isNull("type")) {

                                        val `object` = plobalapps.android.baselib.model.IntegrationsModel()

                                        `object`.setType(object2.getString("type"))
                                        `object`.setLabel(object2.getString("label"))


                                        viewsToIntegrate.add(`object`)


                                    }
                                }
                            }
                        }


                    }

                    // Webviews stored under the cart analytics tag are merged into the same lists.
                    // They follow the same position routing and restricted-id matching as the
                    // script webviews, and they are added after them.
                    val cartWebviews = sharedPreferences.getString(mContext.getString(R.string.tag_analytics_cart) + "cart_webviews", "")

                    if (!TextUtils.isEmpty(cartWebviews)) {

                        // A bad stored list is caught here, dropping only its own entries from the
                        // failing one onward; the feature lists built above are kept.
                        try {

                            val arrangement = JSONArray(cartWebviews)
                            if (arrangement != null && arrangement.length() > 0) {

                                val len = arrangement.length()

                                for (j in 0 until len) {

                                    val obj = arrangement.getJSONObject(j)
                                    val show = obj.getBoolean("show")

                                    if (show) {

                                        val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                        if (obj.has("id"))
                                            `object`.setIntegration_id(obj.getString("id"))

                                        `object`.setVersion(if (!obj.isNull("version")) obj.getString("version") else "")

                                        `object`.setType("webview")
                                        `object`.setValue(obj.getString("link"))
                                        `object`.setPosition(obj.getString("position"))


                                        if (!obj.isNull("observer")) {
                                            val observerJSONArray = obj.getJSONArray("observer")
                                            val arrayList = getObservers(observerJSONArray)

                                            if (arrayList != null && arrayList.size > 0) {
                                                `object`.setObserverModelArrayList(arrayList)

                                            }
                                        }

                                        val webpos = obj.getString("position")
                                        `object`.setPosition(webpos)

                                        if (webpos == "above_order_summary") {
                                            integrationArrayList.add(`object`)

                                        } else if (webpos == "above_total_view") {
                                            integrationArrayList.add(`object`)
                                        } else if (webpos == "below_order_summary") {
                                            viewsToIntegrate.add(`object`)
                                        }


                                        if (!TextUtils.isEmpty(storedRestrictedIds)) {

                                            val restrictedIdsArray = JSONArray(storedRestrictedIds)

                                            if (restrictedIdsArray.length() > 0) {

                                                val pllen = restrictedIdsArray.length()

                                                for (plpos in 0 until pllen) {

                                                    if (`object`.getIntegration_id().equals(restrictedIdsArray.getString(plpos))) {

                                                        restrictedIds.add(restrictedIdsArray.getString(plpos))
                                                    }
                                                }

                                            }

                                        }


                                    }
                                }
                            }


                        } catch (e: Exception) {

                        }
                    }



                    // Written once the stored cart webviews have added their ids too.
                    if (restrictedIds.size > 0) {

                        // The ids are written in the list's toString form, for example [9, 12],
                        // rather than as the stored JSON text.
                        cartDetails.put("restricted_action_ids", restrictedIds.toString())
                    }


                    // Each list is copied to its slot only when non-empty, so callers see the slot
                    // unset rather than an empty list.
                    if (integrationArrayList.size > 0) {


                        configModel.`object4` = integrationArrayList

                    }

                    if (attributeArray.size > 0)


                        configModel.`object2` = attributeArray

                    if (viewsToIntegrate.size > 0)


                        configModel.`object1` = viewsToIntegrate

                }

            } catch (e: Exception) {
            }


            // REQUEST_STATUS is put on every path that reaches this line, including when the
            // feature parse failed above.
            cartDetails.put("REQUEST_STATUS", true)

            var hasDiscount = false

            // getBoolean throws ClassCastException when the stored value is not a boolean. The
            // catch then returns with both flags false instead of letting the error reach onError.
            try {
                if (sharedPreferences.contains("cart_pa_has_discounts")) {

                    hasDiscount = sharedPreferences.getBoolean("cart_pa_has_discounts", false)

                }
            } catch (e: Exception) {

                cartDetails.put(mContext.getString(R.string.has_gift_card), false)
                cartDetails.put(mContext.getString(R.string.has_discount_coupon), false)


                configModel.`object3` = cartDetails

                return configModel
            }

            // Gift cards are always reported as off here. The discount flag is true only when
            // cart_pa_has_discounts is stored and true.
            cartDetails.put(mContext.getString(R.string.has_gift_card), false)
            cartDetails.put(mContext.getString(R.string.has_discount_coupon), hasDiscount)


            configModel.`object3` = cartDetails
            return configModel


        } else if (type == mContext.getString(R.string.category_tab)) {


            var categoryFeatureId = ""

            // details is parsed from its toString(), so it must be JSON object text. A parse
            // failure or a missing send_list throws out of getConfig, because this branch has no
            // outer try.
            if (details != null) {

                var obj = JSONObject(details.toString())
                // Here object1 is the theme config, object2 the local category list, object3 the
                // layout id and object4 an object holding the API url.
                val configModel = ConfigModel()

                val mPlobalAppsHandler = DynamicLayoutUtility.getInstance()

                // When send_list is false, the model is returned empty.
                if (obj.getBoolean("send_list")) {
                    val featureStore = AppConfigStore.getInstance(mContext.applicationContext)
                    // Starts from the fixed default feature and switches to the feature named by
                    // app_feature_id when that id is non-empty. That feature's text is parsed
                    // without a try, so bad text reaches onError.
                    var layoutItem = featureStore!!.getFeature("25")


                    if (obj.has("app_feature_id")) {

                        categoryFeatureId = obj.getString("app_feature_id")
                        if (!TextUtils.isEmpty(categoryFeatureId)) {
                            layoutItem = JSONObject(featureStore.getFeatureJson(categoryFeatureId))


                        }

                    }


                    if (layoutItem != null) {

                        val storageUtility = PreferencesHelper.getInstance()


                        val layoutId = if (!layoutItem.isNull("layout_id")) layoutItem.getString("layout_id") else ""

                        // A layout_id equal to 34, compared ignoring case, clears the stored
                        // category_json before the lists are built.
                        val isCrispUpdate = layoutId.equals("34", true)
                        if (isCrispUpdate) {
                            storageUtility.putString(mContext, mContext.packageName, "category_json", "")

                        }

                        var arrangement = JSONArray()
                        var configuration: JSONObject? = null
                        // configuration stays null if elements_json or configuration is missing,
                        // and that null is still passed to getCategoryThemeConfig below.
                        try {

                            configuration = layoutItem.getJSONObject("elements_json").getJSONObject("configuration")
                            if (configuration.has("arrangement")) {

                                arrangement = configuration.getJSONArray("arrangement")


                            }


                            // Source defaults to local. Only the literal api builds object4 with
                            // the url; any other value builds the category list from the
                            // arrangement, which stays empty when configuration has none.
                            var source = "local"
                            if (configuration.has("type"))
                                source = configuration.getString("type")

                            if (source == "api") {

                                // An api source without an api object or a non-null url leaves
                                // both object2 and object4 unset.
                                if (configuration != null && configuration.has("api")) {

                                    val api = configuration.getJSONObject("api")
                                    if (!api.isNull("url")) {

                                        val url = api.getString("url")

                                        val featuresApiObj = JSONObject()
                                        featuresApiObj.put("url", url)
                                        configModel.`object4` = featuresApiObj

                                    }


                                }


                            } else {
                                val categoryFeaturesList = mPlobalAppsHandler.getCategoryElementsList(mContext, arrangement, "-1")
                                if (categoryFeaturesList != null)

                                    configModel.`object2` = categoryFeaturesList

                            }





                        } catch (e: java.lang.Exception) {

                            e.printStackTrace()
                        }

                        // Runs outside the try, so the theme config is requested even after a
                        // parse failure.
                        val configModelObject = mPlobalAppsHandler.getCategoryThemeConfig(configuration, null)

                        if (configModelObject != null) {

                            configModel.`object1` = configModelObject
                        }



                        // object3 gets the layout id, or an empty string when layout_id is missing
                        // or JSON null.
                        configModel.`object3` = layoutId





                    }

                }

                return configModel
            }


        } else if (type == mContext.getString(R.string.search)) {

            val configModel = ConfigModel()

            // Search integrations are stored under the integrations resource string followed by
            // the search resource string.
            val integrations = sharedPreferences.getString(mContext.getString(R.string.integrations) + mContext.getString(R.string.search), "")

            if (!TextUtils.isEmpty(integrations)) {
                try {


                    // The three integration keys are checked in a fixed order, and each enabled
                    // one with a url overwrites object1, so the last enabled key wins. With the
                    // first and third both enabled, object1 holds the third. A key present without
                    // enabled throws and skips the keys after it.
                    var obj = JSONObject(integrations)

                    if (obj.has("searchanise")) {
                        val json = obj.getJSONObject("searchanise")

                        if (json.getBoolean("enabled")) {
                            if (!json.isNull("url")) {

                                val plGModel = plobalapps.android.baselib.model.IntegrationsModel()
                                plGModel.setType("searchanise")
                                plGModel.setUrl(json.getString("url"))
                                // suggestion_section is attached as a JSONObject only when
                                // present.
                                if (json.has("suggestion_section"))
                                    plGModel.setDetailsObject(json.getJSONObject("suggestion_section"))
                                configModel.`object1` = plGModel
                            }
                        }
                    }


                    obj = JSONObject(integrations)

                    if (obj.has("klevu")) {
                        val json = obj.getJSONObject("klevu")

                        if (json.getBoolean("enabled")) {
                            if (!json.isNull("url")) {

                                val plGModel = plobalapps.android.baselib.model.IntegrationsModel()
                                plGModel.setType("klevu")
                                plGModel.setUrl(json.getString("url"))
                                if (json.has("suggestion_section"))
                                    plGModel.setDetailsObject(json.getJSONObject("suggestion_section"))
                                configModel.`object1` = plGModel
                            }
                        }
                    }


                    if (obj.has("instantsearchplus")) {
                        val json = obj.getJSONObject("instantsearchplus")

                        if (json.getBoolean("enabled")) {
                            if (!json.isNull("url")) {

                                val plGModel = plobalapps.android.baselib.model.IntegrationsModel()
                                plGModel.setType("instantsearchplus")
                                plGModel.setUrl(json.getString("url"))
                                if (json.has("suggestion_section"))
                                    plGModel.setDetailsObject(json.getJSONObject("suggestion_section"))

                                configModel.`object1` = plGModel
                            }
                        }
                    }


                } catch (e: Exception) {

                }
            }

            // object2 is the search feature id only when one is stored. object3 is always set and
            // defaults to false.
            val searchFeatureID = sharedPreferences.getString(mContext.getString(R.string.search) + "app_feature_id", "")
            if (!TextUtils.isEmpty(searchFeatureID)) {
                configModel.`object2` = searchFeatureID
            }

            val showDefaultVariantOnly = sharedPreferences.getBoolean("show_default_variant_only", false)

            configModel.`object3` = showDefaultVariantOnly


            return configModel

        } else if (type == "home_page") {


            // homeFeatureId also suffixes the cache key below, so each home feature has its own
            // cached arrangement; without app_feature_id the key has no suffix.
            var homeFeatureId = ""

            val configModel = ConfigModel()

            try {


                if (details == null) {
                    return configModel
                }
                var obj = JSONObject(details.toString())
                // send_list defaults to false here, unlike category_tab, where it is required. A
                // false value returns the empty model.
                var sendList = false
                if (obj.has("send_list")) {

                    sendList = obj.getBoolean("send_list")
                }



                if (!sendList) {
                    return configModel
                }


                val featureStore = AppConfigStore.getInstance(mContext.applicationContext)
                // The try around this branch also catches the NullPointerException from !! and
                // malformed feature JSON, so both return the empty model instead of an error.
                var layoutItem = featureStore!!.getFeature("24")


                if (obj.has("app_feature_id")) {

                    homeFeatureId = obj.getString("app_feature_id")
                    if (!TextUtils.isEmpty(homeFeatureId)) {
                        layoutItem = JSONObject(featureStore.getFeatureJson(homeFeatureId))


                    }

                }





                if (layoutItem != null) {

                    val utility = PreferencesHelper.getInstance()
                    val updates = JSONObject()
                    val isNewUpdateAvailable: Boolean
                    val layoutId = if (!layoutItem.isNull("layout_id")) layoutItem.getString("layout_id") else ""

                    // A layout_id equal to 33, ignoring case, clears the cached banner responses
                    // and home product list, resets the featured flag and writes is_first_launch.
                    val isCrispUpdate = layoutId.equals("33", true)
                    if (isCrispUpdate) {
                        utility.putString(mContext, mContext.packageName, mContext.getString(R.string.custom_banner_response), "")
                        utility.putString(mContext, mContext.packageName, mContext.getString(R.string.smart_banner_response), "")
                        utility.putString(mContext, mContext.packageName, mContext.getString(R.string.home_product_cached_list_json), "")
                        utility.putString(mContext, mContext.packageName, "is_first_launch", "is_first_launch")
                        utility.putBoolean(mContext, mContext.packageName, mContext.getString(R.string.home_product_cached_list_is_featured), false)
                    }
                    var arrangement = JSONArray()
                    var isTapToRefresh = false

                    // If elements_json, configuration or arrangement is missing, the arrangement
                    // stays empty and tap_to_refresh stays false.
                    try {
                        val eleJson = layoutItem.getJSONObject("elements_json")
                        val config = eleJson.getJSONObject("configuration")
                        arrangement = config.getJSONArray("arrangement")
                        if (!config.isNull("tap_to_refresh"))
                            isTapToRefresh = config.getBoolean("tap_to_refresh")

                    } catch (e: Exception) {
                    }


                    try {
                        val mPlobalAppsHandler = DynamicLayoutUtility.getInstance()


                        // With tap to refresh, the screen is built from the cached arrangement
                        // when one exists, and the live arrangement is offered separately in
                        // object3 only when it differs. Example: cache A and live B give object1
                        // from A, object3 from B and the flag true. B is then cached, so a next
                        // call with B reports no update.
                        if (isTapToRefresh) {
                            var cachedArrangement = utility.getString(mContext, "caching", "home_arrangement$homeFeatureId", "")
                            // The comparison is on serialized text, so the same entries in another
                            // order count as an update.
                            val plNewJsonInfo = arrangement.toString()
                            isNewUpdateAvailable = !TextUtils.isEmpty(cachedArrangement) && cachedArrangement != plNewJsonInfo

                            // With nothing cached, object1 comes from the live arrangement and no
                            // update is reported.
                            if (TextUtils.isEmpty(cachedArrangement)) {

                                val homeFeaturesList = mPlobalAppsHandler.getArrangementList(mContext, arrangement)
                                if (homeFeaturesList != null)

                                    configModel.`object1` = homeFeaturesList

                            } else {


                                val homeFeaturesList = mPlobalAppsHandler.getArrangementList(mContext, JSONArray(cachedArrangement))

                                if (homeFeaturesList != null)

                                    configModel.`object1` = homeFeaturesList


                                if (isNewUpdateAvailable) {
                                    val homeNewFeaturesList = mPlobalAppsHandler.getArrangementList(mContext, arrangement)

                                    if (homeNewFeaturesList != null)

                                        configModel.`object3` = homeNewFeaturesList

                                }

                            }

                            updates.put("is_new_updates_available", isNewUpdateAvailable)
                            // The live arrangement replaces the cache only when it has entries. An
                            // empty live arrangement with a differing cache clears the cache
                            // instead; with an empty cache too, nothing is written.
                            if (arrangement.length() > 0)
                                utility.putString(mContext, "caching", "home_arrangement$homeFeatureId", plNewJsonInfo)

                            if (isNewUpdateAvailable && arrangement.length() == 0)
                                utility.putString(mContext, "caching", "home_arrangement$homeFeatureId", "")


                        } else {

                            // Without tap to refresh the cache is cleared, so a later
                            // tap-to-refresh call starts from the live arrangement.
                            utility.putString(mContext, "caching", "home_arrangement$homeFeatureId", "")

                            val homeFeaturesList = mPlobalAppsHandler.getArrangementList(mContext, arrangement)
                            if (homeFeaturesList != null)

                                configModel.`object1` = homeFeaturesList


                        }



                        // object4 carries tap_to_refresh whenever this try completes.
                        // is_new_updates_available is present only on the tap-to-refresh path.
                        updates.put("tap_to_refresh", isTapToRefresh)


                        configModel.`object4` = updates


                    } catch (e: java.lang.Exception) {


                    }


                }


            } catch (e: Exception) {

            }


            return configModel
        } else if (type == "CONTAINER_IMAGES_GRID") {

            val configModel = ConfigModel()
            var configuration: JSONObject? = null
            val featureStore = AppConfigStore.getInstance(mContext.applicationContext)
            // This !! sits outside any try, so a missing store throws to onError.
            val storeFrontObject = featureStore!!.getFeature(mContext.getString(R.string.config_shop_image_gallery))

            // When the gallery feature is missing, the branch falls through to the final return
            // null, which sendRequest reports as onError.
            if (storeFrontObject != null) {

                try {
                    configuration = storeFrontObject.getJSONObject("elements_json").getJSONObject("configuration")
                } catch (e: Exception) {
                }


                if (configuration != null) {


                    // object1 is the raw configuration object. It stays unset when elements_json
                    // or configuration is missing, but the model is still returned.
                    configModel.`object1` = configuration
                }


                return configModel
            }


        } else if (type == "account") {

            // Here object2 is always the account settings, object3 the raw profile arrangement
            // array and object1 the profile webviews.
            val configModel = ConfigModel()
            val accountSettings = JSONObject()

            var addToCartEnabled = true

            // The add-to-cart flag defaults to true unless a value is stored under the
            // account-prefixed key.
            if (sharedPreferences.contains("account" + mContext.getString(R.string.product_action_addtocart))) {
                addToCartEnabled = sharedPreferences.getBoolean("account" + mContext.getString(R.string.product_action_addtocart), true)
            }
            accountSettings.put(mContext.getString(R.string.product_action_addtocart), addToCartEnabled)

            configModel.`object2` = accountSettings


            val profileIntegrations = java.util.ArrayList<plobalapps.android.baselib.model.IntegrationsModel>()



            val featureStore = AppConfigStore.getInstance(mContext.applicationContext)!!
            val response = featureStore.getFeature(mContext.getString(R.string.config_shop_profile))


            // A missing profile feature returns only the settings in object2.
            if (response == null)
                return configModel
            try {

                // A missing elements_json aborts both the arrangement and the webviews. The
                // arrangement is set first, so a later integrations failure keeps it.
                val eleJson = response.getJSONObject("elements_json")
                if (!eleJson.isNull("configuration")) {
                    val config = eleJson.getJSONObject("configuration")
                    if (!config.isNull("arrangement")) {
                        val arrangement = config.getJSONArray("arrangement")

                        if (arrangement != null && arrangement.length() > 0) {

                            configModel.`object3` = arrangement
                        }
                    }


                }
                if (eleJson.has("integrations")) {


                    val intObj = eleJson.getJSONObject("integrations")

                    if (!intObj.isNull("scripts")) {


                        val scriptObj = intObj.getJSONObject("scripts")


                        try {
                            if (!scriptObj.isNull("webviews")) {

                                val arrangement = scriptObj.getJSONArray("webviews")

                                if (arrangement != null && arrangement.length() > 0) {

                                    val len = arrangement.length()

                                    for (j in 0 until len) {

                                        val obj = arrangement.getJSONObject(j)
                                        val show = obj.getBoolean("show")

                                        if (show) {
                                            val `object` = plobalapps.android.baselib.model.IntegrationsModel()
                                            `object`.setType("webview")
                                            `object`.setValue(obj.getString("link"))
                                            `object`.setPosition(obj.getString("position"))



                                            // Profile webviews keep info in the id field and
                                            // integration in the label field. link, position, info
                                            // and integration are all required, and a missing one
                                            // drops that entry and every later one.
                                            `object`.setId(obj.getString("info"))


                                            `object`.setLabel(obj.getString("integration"))



                                            profileIntegrations.add(`object`)
                                        }
                                    }
                                }
                            }

                        } catch (e: Exception) {


                        }


                    }


                }
            } catch (exception: Exception) {


            }


            if (profileIntegrations.size > 0)
                configModel.`object1` = profileIntegrations

            return configModel

        } else if (type == "livestreaming") {
            val configModel = ConfigModel()

            // Stored under livestreaming followed by the integrations resource string, and passed
            // on as raw text without parsing.
            val integrations = sharedPreferences.getString("livestreaming" + mContext.getString(R.string.integrations), "")

            if (!TextUtils.isEmpty(integrations)) {
                configModel.`object1` = integrations
            }

            return configModel
        } else if (type == "contactUs") {
            val configModel = ConfigModel()

            // Passed on as raw text; object1 stays unset when nothing is stored.
            val data = sharedPreferences.getString("contactUs", "")

            if (!TextUtils.isEmpty(data)) {
                configModel.`object1` = data
            }

            return configModel
        } else if (type == "more_page_configuration") {
            val configModel = ConfigModel()

            // Passed on as raw text; object1 stays unset when nothing is stored.
            val data = sharedPreferences.getString("more_page_configuration", "")

            if (!TextUtils.isEmpty(data)) {
                configModel.`object1` = data
            }

            return configModel
        }

        // Unmatched types end here, and sendRequest turns this null into onError.
        return null
    }

    /**
     * Builds one ObserverModel per array element, in order. Disabled observers are still added,
     * without on or action being set, so the list length always equals the array length. An empty
     * array returns null, which every caller checks before attaching. A missing enabled field, or
     * a missing on or action on an enabled element, throws JSONException into the caller's try.
     */
    @Throws(JSONException::class)
    fun getObservers(observerJSONArray: JSONArray): java.util.ArrayList<ObserverModel>? {
        if (observerJSONArray.length() > 0) {

            val OBSERVERS_LENGTH = observerJSONArray.length()
            val arrayList = java.util.ArrayList<ObserverModel>()

            for (y in 0 until OBSERVERS_LENGTH) {

                val observerModel = ObserverModel()
                val observerJSON = observerJSONArray.getJSONObject(y)

                if (observerJSON.getBoolean("enabled")) {
                    observerModel.on = observerJSON.getString("on")
                    observerModel.action = observerJSON.getString("action")
                }

                arrayList.add(observerModel)


            }
            return arrayList
        }

        return null
    }

    /**
     * Wraps getConfig in a cold Observable: nothing is read until subscription, and each
     * subscription runs getConfig again on the thread doing the subscribing. A model is emitted
     * once, followed by completion. A null result or any exception becomes onError, so a
     * subscriber always gets exactly one terminal event.
     */
    fun sendRequest(): Observable<ConfigModel> {

        return Observable.create(ObservableOnSubscribe<ConfigModel> { emitter ->
            try {


                val configModel = getConfig();

                if (configModel != null) {
                    emitter.onNext(configModel)
                    emitter.onComplete()
                } else {
                    // Null comes only from an unmatched type or a branch that falls through, so
                    // this error carries no parsing cause.
                    emitter.onError(Throwable(""))
                }

            } catch (e: Exception) {
                // The stack trace is printed and the same exception is passed to the subscriber.
                e.printStackTrace()
                emitter.onError(e)
            }
        })


    }
}
