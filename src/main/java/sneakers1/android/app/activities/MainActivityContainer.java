/*
 * Hosts one screen chosen by the container_id inside the feature_details JSON passed in the launch
 * intent. onCreate parses that JSON and the buy-now, payment-model, amount, order id and TAG
 * extras into fields. onStart, or onServiceBound for the image list screen, turns containerId into
 * a fragment through createFragment and installs it through showFragment, which packs those fields
 * into the fragment arguments and sets the toolbar title. The same containerId later decides which
 * menu items onPrepareOptionsMenu hides and whether updateLiveSaleBanner runs. onResume asks the
 * current fragment to reload when it is a cart, order summary, product list or wishlist screen.
 */
package sneakers1.android.app.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

import plobalapps.android.baselib.listeners.ResultListener;
import plobalapps.android.baselib.model.CustomerImageModel;
import plobalapps.android.baselib.model.PaymentOptionsModel;
import plobalapps.android.baselib.utils.AppLogger;
import plobalapps.android.baselib.utils.ErrorReporter;

import sneakers1.android.app.R;
import sneakers1.android.app.fragments.extra.ExtraFragment;
import sneakers1.android.app.fragments.AddressFragment;
import sneakers1.android.app.fragments.CartFragment;
import sneakers1.android.app.fragments.CartFragmentNew;
import sneakers1.android.app.fragments.CategoryFragment;
import sneakers1.android.app.fragments.CategoryGridFragment;
import sneakers1.android.app.fragments.HomeFragment;
import sneakers1.android.app.fragments.HomeFragmentDefault;
import sneakers1.android.app.fragments.HomeFragmentNew;
import sneakers1.android.app.fragments.ImageGridFragment;
import sneakers1.android.app.fragments.ImageListFragment;
import sneakers1.android.app.fragments.OrderListFragment;
import sneakers1.android.app.fragments.OrderSummaryFragment;
import sneakers1.android.app.fragments.ProductListFragment;
import sneakers1.android.app.fragments.SettingsFragment;
import sneakers1.android.app.fragments.UserProfileDialog;
import sneakers1.android.app.fragments.WebViewFragment;
import sneakers1.android.app.fragments.WishlistFragment;
import sneakers1.android.app.ui.AppConfigManager;
import sneakers1.android.app.ui.FragmentListener;

/**
 * Acts as its own fragment listener and result listener, so hosted fragments report title changes
 * and results straight back to it; of these callbacks only title changes and the profile result
 * keys do anything.
 */
public class MainActivityContainer extends BaseActivity implements View.OnClickListener, FragmentListener, ResultListener {

    private String pendingTitle = "";
    private String pendingSubtitle = "";
    private String pendingLabel = "";
    /**
     * Screen key read from feature_details in onCreate and rewritten by createFragment; it stays
     * empty if parsing fails, and any value not matched in createFragment yields no fragment.
     */
    private String containerId = "";
    /**
     * Read from the payment_amount extra, 0 when absent, and forwarded under the same key unless
     * the screen is a category that reuses the TAG bundle.
     */
    float paymentAmount;
    private String orderId;
    /**
     * False unless the launch intent carries the buy-now extra; forwarded to the fragment
     * arguments under the same string resource key.
     */
    private boolean isFromBuyNow = false;
    /**
     * Stays null when the intent has no payment model extra, and is still written into the
     * arguments as a null parcelable.
     */
    private PaymentOptionsModel paymentModel;


    protected FragmentManager fragmentManager;

    /**
     * Fragment last installed by showFragment; onResume uses it to pick a refresh call, and
     * container 1 reuses it when it is already a HomeFragment.
     */
    private Fragment currentFragment;

    /**
     * Parsed feature_details; null if the extra is missing or is not valid JSON.
     */
    private JSONObject featureDetails;
    /**
     * No code here changes it, so every bundle built by showFragment carries
     * is_MainActivityContainer as true.
     */
    private boolean isMainContainer = true;

    /**
     * Category details from feature_details; showFragment copies them into the TAG bundle only
     * when they are set.
     */
    private boolean isSubcategory = false;
    /**
     * Bundle from the TAG extra; on category screens and on container 1 this same object becomes
     * the fragment arguments.
     */
    private Bundle tagBundle = null;

    /**
     * Set whenever createFragment or showFragment reads app_feature_id, and then passed into
     * category arguments.
     */
    private String appFeatureId = "";
    ArrayList<CustomerImageModel> images;
    /**
     * Read only in onServiceBound; showFragment writes it only when above 0, so 0 means no
     * position at all.
     */
    private int position = 0;
    private String layoutId = "";
    private String path = "";

    private AppConfigManager appConfigManager;


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a container id to a new fragment and records the id in containerId. For cart, home and
     * category it picks a layout: the layout_id of the feature's own config when feature_details
     * names an app_feature_id, else the layout_id of that screen's shared config. A missing key or
     * config throws, the exception is swallowed, and the empty layout id falls to the default
     * fragment; for example a cart layout_id equal to layout_id_cart_2 gives CartFragmentNew,
     * anything else CartFragment. Unknown ids return null.
     */
    private Fragment createFragment(String containerId) {

        String TAG = "appdebug";
        Fragment fragment = null;
        String selectedLayoutId = "";
        AppLogger.log(TAG, "container_id " + containerId);
        this.containerId = containerId;

        switch (this.containerId) {

            case "1":
                // Keeps an existing HomeFragment when onStart runs again, so coming back to the
                // activity does not build a second instance.
                fragment = currentFragment != null && currentFragment instanceof HomeFragment ? currentFragment : new HomeFragment();
                break;
            case "2":
                try {
                    if (featureDetails.has("app_feature_id")) {
                        appFeatureId = featureDetails.getString("app_feature_id");
                        JSONObject featureObj = configProvider.getFeatureConfig(appFeatureId);
                        selectedLayoutId = featureObj.getString("layout_id");
                    } else
                        selectedLayoutId = configProvider.getConfig(getString(R.string.config_shop_cart)).getString("layout_id");
                } catch (Exception exception) {}
                // Exact, case-sensitive match; the home check below ignores case.
                if(selectedLayoutId.equals(getString(R.string.layout_id_cart_2)))
                    fragment = new CartFragmentNew();
                else
                    fragment = new CartFragment();
                break;
            case "8":
                try {
                    if (featureDetails.has("app_feature_id")) {
                        appFeatureId = featureDetails.getString("app_feature_id");
                        JSONObject featureObj = configProvider.getFeatureConfig(appFeatureId);
                        selectedLayoutId = featureObj.getString("layout_id");
                    } else
                        selectedLayoutId = configProvider.getConfig(getString(R.string.config_shop_home)).getString("layout_id");
                } catch (Exception exception) {}
                if(selectedLayoutId.equalsIgnoreCase(getString(R.string.layout_id_home_2)))
                    fragment = new HomeFragmentNew();
                else
                    fragment = new HomeFragmentDefault();
                break;
            case "3":
                fragment = new OrderListFragment();
                break;
            case "6":
                fragment = new WishlistFragment();
                break;

            case "5":
                try {
                    if(featureDetails.has("app_feature_id")) {
                        appFeatureId = featureDetails.getString("app_feature_id");
                        JSONObject featureObj = configProvider.getFeatureConfig(appFeatureId);
                        // The profile fragment comes from AppConfigManager; if the config lookup
                        // throws, fragment stays null and showFragment only logs an error.
                        fragment = appConfigManager.createProfileFragment(getApplicationContext(),featureObj);
                    } else {
                        JSONObject featureObj = configProvider.getConfig(getString(R.string.config_shop_profile));
                        fragment = appConfigManager.createProfileFragment(getApplicationContext(), featureObj);
                    }
                } catch (Exception exception) {}
                break;
            case "CONTAINER_CATEGORY": {
                try {
                    if (featureDetails.has("app_feature_id")) {
                        appFeatureId = featureDetails.getString("app_feature_id");
                        JSONObject featureObj = configProvider.getFeatureConfig(appFeatureId);
                        selectedLayoutId = featureObj.getString("layout_id");
                    } else
                        selectedLayoutId = configProvider.getConfig(getString(R.string.config_shop_categories)).getString("layout_id");
                } catch (Exception exception) {
                }
                // Either grid layout selects the grid fragment; layout_id_category_2 is matched
                // ignoring case, layout_id_category_3 exactly.
                if(selectedLayoutId.equalsIgnoreCase(getString(R.string.layout_id_category_2)) || selectedLayoutId.equals(getString(R.string.layout_id_category_3)))
                    fragment = new CategoryGridFragment();
                else
                    fragment = new CategoryFragment();
                break;
            }
            case "CONTAINER_SETTINGS": {
                fragment = new SettingsFragment();
                break;
            }

            case "4": {
                // Requests a new menu pass, so onPrepareOptionsMenu runs again and shows the cart
                // total item for container 4.
                invalidateOptionsMenu();
                fragment = new ExtraFragment();
                break;
            }
            case "7":
                fragment = new AddressFragment();
                break;

            case "31":
                fragment = new WebViewFragment();
                break;

            case "CONTAINER_IMAGES_GRID": {
                fragment = new ImageGridFragment();
                break;
            }
            case "CONTAINER_IMAGES_LIST":{
                fragment = new ImageListFragment();
                break;
            }
        }

        return fragment;
    }

    @Override
    public void onImportImages() {
    }

    @Override
    public void onTitleChanged(String key, String title) {
        // The literal text "null" counts as empty and clears the title; any other non-empty title
        // is rendered as HTML.
        if (!TextUtils.isEmpty(title) && !title.equals("null"))
            setToolbarTitle(Html.fromHtml(title));
        else
            setTitle("");
    }

    @Override
    public void onFeatureSelected(String key, Bundle data) {
    }

    @Override
    public void onEvent(String tag, String content) {
    }

    @Override
    public void onComplete() {
    }

    public void showUserProfileDialog() {
        {
            // Opened with source_screen user_profile_page on the support fragment manager;
            // onResult calls this for all four profile keys.
            UserProfileDialog userProfileDialog = new UserProfileDialog();
            Bundle fragment_bundle = new Bundle();
            fragment_bundle.putString("source_screen", "user_profile_page");
            userProfileDialog.setArguments(fragment_bundle);
            userProfileDialog.show(getSupportFragmentManager(), userProfileDialog.getTag());
        }
    }

    @Override
    protected void updateLiveSaleBanner() {
        try {

            // Container 1 and an empty containerId skip the banner entirely, leaving its
            // visibility as it was.
            if (!TextUtils.isEmpty(containerId) && !containerId.equalsIgnoreCase("1")) {

                // Live sale state is JSON cached in shared preferences; a missing entry yields an
                // empty string, which JSONObject rejects, so the catch below prints the trace and
                // the views stay unchanged.
                JSONObject liveObj = new JSONObject(sharedPreferences.getString("livestreaming" + getString(R.string.integrations), ""));

                String status;
                if (liveObj.has("status"))
                    status = liveObj.getString("status");
                else
                    status = "";

                // A live sale counts while it is running, scheduled, or before its end time
                boolean isLive = (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("in_progress")) || status.equalsIgnoreCase("scheduled");

                if (!isLive && liveObj.has("live_sale_end_time")) {
                    // Current Unix time in seconds, the unit the end time is compared in; an end
                    // of 5000 against a now of 4000 keeps the banner live.
                    long epoch = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis() / 1000;
                    isLive = liveObj.getLong("live_sale_end_time") > epoch;

                }

                RelativeLayout rlLayout = findViewById(R.id.rlLayout);
                if (isLive) {
                    // Placement comes from a second cached JSON; without a position key, or with a
                    // value other than the two bottom corners, the banner keeps its current layout
                    // rules.
                    JSONObject dataObj = new JSONObject(sharedPreferences.getString("livestreamingextra_details", ""));
                    rlLayout.setVisibility(View.VISIBLE);
                    RelativeLayout rl = findViewById(R.id.rlProceed);
                    rl.setVisibility(View.VISIBLE);
                    // Raises the tap target above sibling views so the LiveSaleClickListener below
                    // receives the tap.
                    rl.bringToFront();

                    rl.setOnClickListener(new LiveSaleClickListener(this));

                    if (dataObj.has("position"))
                        switch (dataObj.getString("position")) {
                            case "bottom-left":
                                rlLayout.setGravity(Gravity.START);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                rlLayout.setLayoutParams(layoutParams);
                                break;
                            case "bottom-right":
                                rlLayout.setGravity(Gravity.END);
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                rlLayout.setLayoutParams(layoutParams2);
                                break;
                        }
                } else
                    rlLayout.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // The result must be set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK with an empty intent.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        // Slide-down exit animation; it is applied after finish so that it affects this closing
        // transition.
        overridePendingTransition(R.anim.push_top_to_bottom_100, R.anim.no_anim);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        // Each extra is read only when present, so absent values keep their field defaults.
        if (intent != null && intent.hasExtra(getString(R.string.tag_is_from_buy_now))) {
            isFromBuyNow = intent.getBooleanExtra(getString(R.string.tag_is_from_buy_now), false);
        }
        AppLogger.log("is_from_buy_now", MainActivityContainer.class.getSimpleName() + " " + String.valueOf(isFromBuyNow));

        if (intent != null && intent.hasExtra(getString(R.string.tag_payment_model))) {
            paymentModel = intent.getParcelableExtra(getString(R.string.tag_payment_model));
            AppLogger.log("payment_model", "Mode " + paymentModel.getName());
        } else {
            AppLogger.log("payment_model", "Mode Not Received");
        }

        appConfigManager = AppConfigManager.getInstance();
        // The amount defaults to 0.0 and orderId to null when these extras are absent.
        paymentAmount = getIntent().getFloatExtra("payment_amount", 0.0f);
        orderId = getIntent().getStringExtra("orderId");

        FloatingActionButton fabifyMart = findViewById(R.id.fabify_mart);
        RelativeLayout rlProceed = findViewById(R.id.rlProceed);
        // Both start hidden; updateLiveSaleBanner may show the banner later.
        fabifyMart.setVisibility(View.GONE);
        rlProceed.setVisibility(View.GONE);

        if (intent != null) {
            try {

                // container_id is required: if it is missing, the catch runs, containerId stays
                // empty and onStart ends with a null fragment that is only logged.
                String featureDetailStr = intent.getExtras().getString("feature_details");
                featureDetails = new JSONObject(featureDetailStr);
                containerId = featureDetails.getString("container_id");

                if(featureDetails.has("isSubcategory"))
                    isSubcategory = featureDetails.getBoolean("isSubcategory");

                if(featureDetails.has("path"))
                    path = featureDetails.getString("path");

                if(featureDetails.has("layout_id"))
                    layoutId = featureDetails.getString("layout_id");

                if(intent.hasExtra("TAG"))
                    tagBundle = intent.getBundleExtra("TAG");

            } catch (Exception e) {
                // Parse failures go to ErrorReporter, and the activity keeps running with whatever
                // fields were already set.
                new ErrorReporter(this, e, "1240", "VENDOR_KEY_PLACEHOLDER", MainActivityContainer.class.getSimpleName()).execute();
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only hides items; no case here shows search, and screens not listed keep the menu as it
        // was inflated.
        if (!TextUtils.isEmpty(containerId)) {
            switch (containerId) {
                case "2":
                case "5":
                case "6":
                case "7":
                case "8":
                case "CONTAINER_CATEGORY":
                    menu.findItem(R.id.menu_search).setVisible(false);
                    break;
                case "4":
                    try {
                        // Container 4 shows the cart total item and hands taps on its action view
                        // to CartTotalClickListener; a missing item or action view throws and is
                        // only printed.
                        menu.findItem(R.id.nb_cart_total).setVisible(true);
                        menu.findItem(R.id.menu_search).setVisible(false);
                        menu.findItem(R.id.nb_cart_total).getActionView().setOnClickListener(new CartTotalClickListener(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "CONTAINER_IMAGES_GRID":
                    // The import view is hidden on the grid and shown on the list; both screens
                    // hide cart total, search and sort.
                    importView.setVisibility(View.GONE);
                    menu.findItem(R.id.nb_cart_total).setVisible(false);
                    menu.findItem(R.id.menu_search).setVisible(false);
                    menu.findItem(R.id.sort).setVisible(false);
                    break;
                case "CONTAINER_IMAGES_LIST":
                    importView.setVisibility(View.VISIBLE);
                    menu.findItem(R.id.nb_cart_total).setVisible(false);
                    menu.findItem(R.id.menu_search).setVisible(false);
                    menu.findItem(R.id.sort).setVisible(false);
                    break;
                case "31":
                    menu.findItem(R.id.menu_search).setVisible(false);
                    break;
                case "CONTAINER_SETTINGS":
                    menu.findItem(R.id.menu_search).setVisible(false);
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only these five fragment types have a refresh call when the activity returns to the
            // foreground; any other current fragment is left as it is.
            if (currentFragment != null) {
                if (currentFragment instanceof CartFragment) {
                    CartFragment cartFragment = (CartFragment) currentFragment;
                    cartFragment.refreshCart();
                } else if(currentFragment instanceof CartFragmentNew) {
                    CartFragmentNew cartFragmentNew = (CartFragmentNew) currentFragment;
                    cartFragmentNew.refreshCart();
                }
                else if (currentFragment instanceof OrderSummaryFragment) {
                    OrderSummaryFragment orderSummaryFragment = (OrderSummaryFragment) currentFragment;
                    orderSummaryFragment.refreshSummary();
                } else if (currentFragment instanceof ProductListFragment) {
                    ProductListFragment productListFragment = (ProductListFragment) currentFragment;
                    productListFragment.refreshProducts();
                } else if(currentFragment instanceof WishlistFragment) {
                    WishlistFragment wishlistFragment = (WishlistFragment) currentFragment;
                    wishlistFragment.refreshWishlist();
                }
            }
        } catch (Exception e) {
            new ErrorReporter(this, e, "1240", "VENDOR_KEY_PLACEHOLDER", MainActivityContainer.class.getSimpleName()).execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every container except the image list is built here, on each start. The image list waits
        // for onServiceBound, which first reads tagBundle and position from the intent.
        if (!containerId.equalsIgnoreCase("CONTAINER_IMAGES_LIST")) {
            showFragment(createFragment(containerId), featureDetails, tagBundle, position);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    public void showFragment(Fragment fragment, final JSONObject json, Bundle tagBundle, int position) {

        try {
            if (fragment != null) {
                // Category screens and the home screen reuse the incoming bundle as the fragment arguments
                Bundle bundle = tagBundle;
                // A category screen with a TAG bundle gets only the category details added to that
                // bundle, with no app details or payment data.
                if (tagBundle != null && containerId.equals("CONTAINER_CATEGORY")) {
                    if(!TextUtils.isEmpty(layoutId) &&  layoutId.equalsIgnoreCase(getString(R.string.layout_id_category_3)))
                        tagBundle.putString(getString(R.string.layout_id_category_3), layoutId);
                    if(isSubcategory)
                        tagBundle.putBoolean("isSubcategory", isSubcategory);
                    if(!TextUtils.isEmpty(path))
                        tagBundle.putString("path", path);
                    if(!TextUtils.isEmpty(appFeatureId))
                        tagBundle.putString("app_feature_id", appFeatureId);
                } else {
                    // Container 1 with a TAG bundle keeps those extras and gains the common ones;
                    // every other case starts from an empty bundle.
                    if(tagBundle == null || !containerId.equals("1"))
                        bundle = new Bundle();
                    bundle.putString("app_details", appConfigManager.getAppDetails(this).toString());
                    bundle.putString("feature_details", json.toString());
                    bundle.putFloat("payment_amount", paymentAmount);
                    bundle.putString("orderId", orderId);
                    if(json.has("app_feature_id")) {
                        bundle.putString("app_feature_id", json.getString("app_feature_id"));
                        // Also stored in the field, so later category arguments carry the same
                        // feature id.
                        appFeatureId = json.getString("app_feature_id");
                    }

                    bundle.putBoolean("is_MainActivityContainer", isMainContainer);
                    // Every fragment whose arguments are built in this branch gets typeOfCart set
                    // to secondary.
                    bundle.putString("typeOfCart", "secondary");
                    bundle.putBoolean(getString(R.string.tag_is_from_buy_now), isFromBuyNow);
                    bundle.putParcelable(getString(R.string.tag_payment_model), paymentModel);

                }

                // A position of 0 is not written, so fragments find no position key rather than 0.
                if(position>0)
                    bundle.putInt("position", position);

                fragmentManager = getSupportFragmentManager();
                fragment.setArguments(bundle);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace removes whatever flContainer held, so repeated starts leave a single
                // fragment; commit is asynchronous, so the fragment attaches after this method
                // returns.
                ft.replace(R.id.flContainer, fragment, "");
                ft.commit();
                String screenTitle = json.getString("feature_name");

                if (!TextUtils.isEmpty(screenTitle) && !screenTitle.equals("null"))
                    setToolbarTitle(Html.fromHtml(screenTitle));
                else
                    setTitle("");

                // Recorded only after the commit and the title step succeed; onResume and the home
                // reuse check in createFragment read it.
                currentFragment = fragment;

            } else
                AppLogger.log("MainMenuTypeThree", "Error in creating fragment");

        } catch (Exception e) {
            new ErrorReporter(this, e, "1240", "VENDOR_KEY_PLACEHOLDER", MainActivityContainer.class.getSimpleName()).execute();
        }
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {

        try {
            Intent intent = getIntent();
            if (intent != null) {

                // Reads the same intent as onCreate; here it refreshes tagBundle, and position
                // keeps its previous value when the position extra is absent.
                String featureDetailStr = intent.getExtras().getString("feature_details");
                JSONObject featureDetail = new JSONObject(featureDetailStr);
                String cont_id = featureDetail.getString("container_id");
                images = new ArrayList<>();

                if(intent.hasExtra("TAG"))
                    tagBundle = intent.getBundleExtra("TAG");
                try {
                    if(intent.hasExtra("position"))
                        position = intent.getIntExtra("position", 0);
                }catch (Exception e){

                }

            }
            // Only the image list is shown from here, using the featureDetails parsed in onCreate.
            if (containerId.equalsIgnoreCase("CONTAINER_IMAGES_LIST")) {
                showFragment(createFragment(containerId), featureDetails, tagBundle, position);
            }
        }catch (Exception e){
            new ErrorReporter(this, e, "1240", "VENDOR_KEY_PLACEHOLDER", MainActivityContainer.class.getSimpleName()).execute();
        }
    }

    /**
     * Refreshes a cart fragment and sets a slide-in-from-right transition; other fragment types
     * are ignored and any exception is swallowed.
     */
    public void animateFragmentIn(Fragment fragment) {
        try {
            if (fragment instanceof CartFragment) {
                CartFragment cartFragment = (CartFragment) fragment;
                cartFragment.refreshCart();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onResult(String key, Object data) {
        // All four profile keys open the same dialog; any other key is ignored.
        switch (key) {
            case "user_profile_page_update_address_35":
            case "user_profile_page":
            case "user_profile_page_update_address":
            case "user_profile_page_35":
                showUserProfileDialog();
                break;

        }
    }

}
