/*
 * Runs the app's main screen: it builds the navigation drawer and category tabs, loads the item
 * catalogue, and keeps the block lookup tables and ad state that other screens read through static
 * fields. onCreate first asks for an age and policy acceptance on first launch, then sets up ads,
 * billing and the interface. loadInterface calls fetchParam, whose remote-config callback fills
 * the static config fields and then calls loadOnlineFile, which either reuses the stored catalogue
 * or downloads it before getAllCategory builds the tabs. Ads are loaded only once both the remote
 * fetch has finished and the policy has been accepted; the isRemoted flag lets whichever of the
 * two finishes last trigger loadAds. Block tables are read from bundled assets, partly on a
 * background thread, into static lists.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import co.pellevo.mcpe.autobuild.BaseClass.NavDrawerItem;
import co.pellevo.mcpe.autobuild.BaseClass.NetworkAsyncTask;
import co.pellevo.mcpe.autobuild.BaseClass.PermissionHelper;
import co.pellevo.mcpe.autobuild.BaseClass.PermissionType;
import co.pellevo.mcpe.autobuild.DependencyInjection.MyApplication;
import co.pellevo.mcpe.autobuild.Features.AddItem.ListBuildingItemFragment;
import co.pellevo.mcpe.autobuild.Features.AllFragment.AllFragment;
import co.pellevo.mcpe.autobuild.Features.AllFragment.NativeAdsVew;
import co.pellevo.mcpe.autobuild.Features.AllFragment.SearchFragment;
import co.pellevo.mcpe.autobuild.Features.Build.BlockState;
import co.pellevo.mcpe.autobuild.Features.Build.NBTManager;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.Features.Favorite.FavoriteAdapter;
import co.pellevo.mcpe.autobuild.Features.Favorite.FavoriteFragment;
import co.pellevo.mcpe.autobuild.Features.Help.HelpFragment;
import co.pellevo.mcpe.autobuild.Features.MoreApps.MoreAppFragment;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;
import co.pellevo.mcpe.autobuild.edm.model.MinecraftModel;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.utils.Const;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;
import co.pellevo.pacore.Dialog.AppItem;
import co.pellevo.pacore.Dialog.FeatureBanner;
import co.pellevo.pacore.Dialog.Policy;
import co.pellevo.pacore.Utilities.DefaultFunction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.error.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.spout.nbt.StringTag;

/**
 * Most state is kept in static fields so fragments and helper classes can read it without holding
 * a reference; those fields outlive any single activity instance, which is why onCreate recreates
 * several of them.
 */
public class MainActivity extends AppCompatActivity {
    public static final int PICKFILE_REQUEST_CODE = 100;
    public static final List<String> supportExtension = Arrays.asList(".schematic", ".schem", ".mcstructure");
    public static boolean isUsingUserSchematic = false;
    /**
     * Filled by loadIdLegacyAndNew; each key is a numeric block id written as a decimal string,
     * and each value is the matching name from the asset.
     */
    public static Map<String, String> idLegacyAndNew = new HashMap<>();
    /**
     * Filled by compareJavaAndBedrock on a background thread, so it can still be empty right after
     * onCreate returns.
     */
    public static List<MinecraftBlockItem> bedRockAllBlock = new ArrayList<>();
    /**
     * Filled synchronously at the end of onCreate by loadBlocksStateByFileName, which clears it
     * first.
     */
    public static List<BlockState> allBlockState = new ArrayList<>();
    public static ViewPager viewPager;
    public static int countToRequestAd = 0;
    public static Parcelable instanceState;
    public static String videoGuide;
    public static String helpData;
    public static String categoryData;
    public static String moreApps;
    public static boolean isPremium = false;
    public static InterstitialAd mInterstitialAd;
    /**
     * loadOnlineFile and getData reassign this field instead of only refilling it, so callers
     * should read the field each time rather than keep an old list reference.
     */
    public static List<MinecraftItem> listAllMinecraft = new ArrayList<>();
    /**
     * Cleared and refilled on every search submit, in catalogue order, before SearchFragment is
     * shown.
     */
    public static List<MinecraftItem> listSearchedMinecraft = new ArrayList<>();
    public static FavoriteAdapter favoriteAdapter;
    /**
     * loadPermission adds one helper per call, and onRequestPermissionsResult forwards every
     * permission result to every helper in this list.
     */
    public static List<PermissionHelper> mPermissionHelpers = new ArrayList<>();
    static public List<String> categoryNamelist = new ArrayList<>();
    /**
     * Set from remote config in the fetchParam callback; it keeps its previous value when that
     * callback never runs.
     */
    public static int adRate;
    public static List<MinecraftItem> favoriteList;
    public static int versionData;
    public static int versionCode;
    /**
     * Shared rolling buffer of loaded native ads, kept to at most three by the loader callback in
     * onCreate and read in rotation by getNativeAdCustom.
     */
    public static List<UnifiedNativeAd> unifiedNativeAdList = new ArrayList<>();
    public static String currentPage = "";
    public static boolean showAddToAddonMaker = false;
    public static boolean mIsAmazonDevice = false;
    /**
     * Maps a Java block id to the Bedrock id with the same readable name; it is filled by
     * compareJavaAndBedrock.
     */
    public static Map<String, String> exceptionBlocksMap = new HashMap<>();
    // Load Ads
    public static AdLoader adLoader, adLoaderBanner;
    /**
     * Index of the next ad that getNativeAdCustom will hand out, which makes it one past the ad
     * most recently shown; the click handler subtracts one to find that ad.
     */
    public static int lastShowedAd = 0;
    /**
     * Read from remote config as a double and truncated to int, so a value of 2.9 becomes 2.
     */
    public static int noOfDataBetweenAds = 0;
    /**
     * Stays visible until the catalogue is loaded or its download fails; while it is visible,
     * onOptionsItemSelected ignores every menu tap.
     */
    public static LinearLayout ll_loading;
    public static Button tv_loading_error;
    public static int firstAdIndex = 0;
    /**
     * Simple class name of the fragment on top, kept current by the back-stack listener and used
     * as the parameter key when a native ad click is logged.
     */
    private static String currentFrag = AllFragment.class.getSimpleName();
    /**
     * Set at the start of each onCreate; getInstance returns null before the first onCreate and
     * returns the newest instance after that.
     */
    private static MainActivity mainActivity;
    List<AppItem> listFeatureApp = new ArrayList<>();
    FeatureBanner featureBanner = new FeatureBanner();
    public FragmentManager fm = getSupportFragmentManager();
    private String MINECRAFT_PACKAGE_NAME = "com.mojang.minecraftpe";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private ViewPagerAdapter adapterVP;
    private File imagePath;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String appPackageName;
    private AdView mAdView;
    private TabLayout tabLayout;
    SharedPreference sharedPreference = new SharedPreference();
    /**
     * Defaults to true and is overwritten from remote config before the fetch callback calls
     * loadAds.
     */
    private boolean isShowingNativeBanner = true;
    private RelativeLayout banner_native_container;
    private NumberPicker np_years;
    private MinecraftModel minecraftModel = new MinecraftModel();
    SharedPreference sharedPreferencePACore = new SharedPreference();
    DefaultFunction defaultFunction = new DefaultFunction(this);
    ProgressDialog progress;
    FloatingActionButton fab;
    @Inject
    IInAppBillingService inAppBillingService;
    boolean initAds = false;
    /**
     * Set once the remote-config callback has read its values; the age dialog checks it so that
     * ads load whichever of the fetch or the acceptance finishes last.
     */
    private boolean isRemoted = false;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_loading = findViewById(R.id.ll_loading);
        tv_loading_error = findViewById(R.id.btn_loading_error);
        mAdView = findViewById(R.id.adViewBanner);
        banner_native_container = findViewById(R.id.banner_native_container);

        defaultFunction.checkPackageName(getString(R.string.packagename));

        // Must be set before loadInterface, because the fab and the drawer route through
        // display(), which uses mainActivity's fragment manager.
        mainActivity = this;
        ((MyApplication) getApplication()).getGeneralComponent().Inject(this);

        // The static lists survive activity recreation, so new ones are made here, and
        // favoriteAdapter is bound to the new favorites list.
        listAllMinecraft = new ArrayList<>();
        favoriteList = new ArrayList<>();
        // The cast holds only because favoriteList was just created as an ArrayList on the line
        // above.
        favoriteAdapter = new FavoriteAdapter(this, (ArrayList<MinecraftItem>) favoriteList);
        appPackageName = getPackageName();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // An empty acceptance value means the policy was never accepted, so the age dialog runs
        // first and calls loadPermission itself from its OK button.
        if (sharedPreferencePACore.getPrivacyPolicyAcceptance(this).equals(""))
            pickYearDialog();
        else
            loadPermission();

        // initMobileAds applies the stored content rating before any ad request is built,
        // including the interstitial request it makes itself.
        initMobileAds();
        loadInterface();

        // Billing is set up unless the static Amazon flag is true; onActivityResult also calls
        // getBillingProcessor, for any device.
        if (!mIsAmazonDevice) {
            inAppBillingService.getBillingProcessor(this);
        }
        // Premium status is read once here, so the native ad loader and the back-stack listener
        // are set up only if the user is not premium at the moment onCreate runs.
        if (!isPremium) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id_native));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // This callback runs once for each ad the loader delivers, appending it and dropping
            // the oldest when the buffer is full.
            adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
                Log.e("EEE", unifiedNativeAd.getHeadline());
                int SIZELIMITADS = 3;
                if (unifiedNativeAdList.size() < SIZELIMITADS) {
                    unifiedNativeAdList.add(unifiedNativeAd);
                } else {
                    unifiedNativeAdList.add(unifiedNativeAd);
                    unifiedNativeAdList.remove(0);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e("EEE", loadAdError.toString());
                }

                @Override
                public void onAdClicked() {
                    Bundle bundle = new Bundle();
                    bundle.putInt(currentFrag, 1);
                    firebaseAnalytics.logEvent("Native_ad_clicked", bundle);
                    //delete old ad object and request new ad
                    int indexLast = lastShowedAd - 1;
                    if (indexLast < 0 || indexLast >= unifiedNativeAdList.size()) {
                        indexLast = unifiedNativeAdList.size() - 1;
                    }
                    // The list may be empty, where size minus one is -1, so nothing is removed in
                    // that case; one replacement ad is requested in either case.
                    if (indexLast >= 0)
                        unifiedNativeAdList.remove(indexLast);
                    adLoader.loadAds(new AdRequest.Builder().build(), 1);
                    super.onAdClicked();
                }
            }).build();
            // The first request asks for three ads, enough to fill the rolling buffer.
            adLoader.loadAds(new AdRequest.Builder().build(), 3);
            // Add listener for backstatck changed
            FragmentManager fm = getSupportFragmentManager();
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // The last entry of getFragments is taken as the visible one; when no
                    // fragments are present, the banner state is left as it is.
                    List<Fragment> fragList = fm.getFragments();
                    int INDEXCURRRENTTAB = fragList.size() - 1;
                    if (fragList.size() > 0 && INDEXCURRRENTTAB < fragList.size()) {
                        Fragment currentfrag = fragList.get(INDEXCURRRENTTAB);
                        currentFrag = currentfrag.getClass().getSimpleName();
                        // The same four screens are checked in initBannerNativeAd, so both places
                        // must be changed together when a screen should hide the banner.
                        if (currentfrag instanceof DetailFragment || currentfrag instanceof EditorFragment || currentfrag instanceof MoreAppFragment || currentfrag instanceof ListBuildingItemFragment) {
                            hideBannerAds();
                        } else {
                            showBannerAds();
                        }
                    }
                }
            });
        }

        // NBTManager.loadDataCustom runs on a single-thread executor off the main thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executorService.execute(() -> {

            NBTManager.loadDataCustom(this);

            handler.post(() -> {
                // There you can add code which need to update UI
            });
        });
        // Both branches run compareJavaAndBedrock off the main thread; the RxJava path only prints
        // whether any id mismatch was found.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Observable.fromCallable(() -> {
                return compareJavaAndBedrock();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((b) -> {
                        if (b) {
                            System.out.println("DONE");
                        } else {
                            System.out.println("ERROR");
                        }
                    });

        } else {
            // use old async task
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    compareJavaAndBedrock();
                }
            });
        }
        // These two loads run on the main thread, so allBlockState and idLegacyAndNew are filled
        // by the time onCreate returns.
        loadBlocksStateByFileName(this, "block1_17.json");
        loadIdLegacyAndNew(this, "blockWithId.json");
    }

    /**
     * Reads the whole asset as UTF-8 and parses it as a JSON array of objects with an integer "id"
     * and a string "name". The map is not cleared, so a second call overwrites equal keys and
     * keeps the rest.
     */
    private void loadIdLegacyAndNew(Context context, String fileName) {
        String jsonBlock = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonBlock = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        List<JsonObject> list = new ArrayList<JsonObject>(
                Arrays.asList(new Gson().fromJson(jsonBlock, JsonObject[].class)));
        for (JsonObject block : list
        ) {
            // An entry with id 1 and name "a" is stored under the key "1", because the
            // empty-string concatenation turns the int into its decimal text.
            idLegacyAndNew.put("" + block.get("id").getAsInt(), block.get("name").getAsString());
        }
    }

    //Init Google AdMob
    private void initMobileAds() {
        String maxAdContent = sharedPreference.getAdContent(this);
        System.out.println("max ad content = " + maxAdContent);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("EEE", "Init Mobile Ads complete");
            }
        });
        // Requests made from the listed device ids receive test ads rather than live ones.
        List<String> testDeviceIds = Arrays.asList(
                "8DAA353FC2648D1B9A12A7B39B4B56F7",
                "662EEF959562057225FB941D183F7B9F",
                "181CE7DE5CCAF5A23C0DBD99BEE9265B",
                "809FE625001EFFC5FC49525D5E25B497",
                "6AF9C5C8563543B931093AE70DEE208B",
                "3FB507D56CDFE09F6665D4E5CBFBF812",
                "6FA89FFBE660B803FC9247474E2B1DA8"
        );

        RequestConfiguration config = new RequestConfiguration.Builder()
                .setMaxAdContentRating(maxAdContent)
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(config);

        // Creates mInterstitialAd here, so showInterstitialAd finds an ad object once
        // initMobileAds has run.
        initFullscreenAds();
    }

    /**
     * Fetches the Firebase Cloud Messaging registration token; on failure it logs the exception
     * and returns, and on success it shows the token in a toast.
     */
    void getToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("eeeee", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        // Toast
                        Toast.makeText(MainActivity.this, token, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the raw policy resource line by line and appends a newline after each line, so lines
     * "a" and "b" give "a\nb\n"; if a read fails, it returns the empty string instead.
     */
    private String getPrivacyPolicy() {
        String result = "";
        InputStream inputStream = getResources().openRawResource(R.raw.privacy_policy);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) text.append(line).append('\n');
            buf.close();
        } catch (IOException e) {
            return result;
        }
        return text.toString();
    }

    /**
     * Asks for a birth year between 1970 and the current year minus three, and shows a policy
     * sentence with a tappable link; the dialog cannot be dismissed by touching outside it or by
     * pressing back.
     */
    private void pickYearDialog() {
        Calendar calendar = Calendar.getInstance();
        // With current year Y, yearMax is Y-3, and it serves both as the picker's top value and as
        // its starting value.
        int yearMax = calendar.get(Calendar.YEAR) - 3;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_dialog_pick_year, null);
        np_years = dialogView.findViewById(R.id.np_years);
        np_years.setMinValue(1970);
        np_years.setMaxValue(yearMax);
        np_years.setValue(yearMax);

        SpannableString ss = new SpannableString("I accept the Privacy Policy to use this application !!");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new MaterialDialog.Builder(MainActivity.this)
                        .title("Privacy Policy")
                        .content(getPrivacyPolicy())
                        .positiveText("CANCEL")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                super.onPositive(dialog);
                            }
                        }).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 13, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = dialogView.findViewById(R.id.link_privacy);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);

        builder.setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The age is measured from yearMax rather than the current year, so it is
                        // three less than the true age: picking Y-20 gives 17.
                        int age = yearMax - np_years.getValue();
                        String maxAdContentRate;
                        // With Y-20 picked, age 17 gives "MA"; with Y-16, age 13 gives "T"; with
                        // Y-10, age 7 gives "PG".
                        if (age > 16)
                            maxAdContentRate = "MA";
                        else if (age > 12)
                            maxAdContentRate = "T";
                        else if (age <= 12)
                            maxAdContentRate = "PG";
                        else
                            maxAdContentRate = "G";
                        // The rating is stored and the acceptance recorded before loadAds, so the
                        // fetch callback, if it runs later, also sees a non-empty acceptance and
                        // loads ads.
                        sharedPreference.setAdContent(MainActivity.this, maxAdContentRate);
                        sharedPreferencePACore.setPrivacyPolicyAcceptance(MainActivity.this);
                        if (isRemoted)
                            loadAds();
                        loadPermission();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Declining the policy closes the activity.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Offers the game install dialog first when the package is absent, records a starting
     * viewCount of 1 only if none is stored yet, and then triggers the rating prompt.
     */
    private void loadPermission() {
        if (!checkInstallMCPE()) dialogInstallMCPE();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!sharedPreferences.contains("viewCount"))
            editor.putInt("viewCount", 1);
        editor.apply();

        // On API 30 and above, rateApp is called directly; below that, a storage permission helper
        // is created with rateApp as its callback and kept so it can receive the permission
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            defaultFunction.rateApp();
        } else {
            PermissionHelper permission = PermissionHelper.permissionHelper(PermissionType.STORAGE, this, () -> defaultFunction.rateApp());
            mPermissionHelpers.add(permission);
        }
    }

    /**
     * Builds the drawer, finds the tab views, and wires the fab; then fetchParam starts the remote
     * fetch that leads to the catalogue load. viewPager must be set before that load, because
     * getAllCategory passes it to setupViewPager.
     */
    private void loadInterface() {
        loadNavigationDrawer();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            display(new ListBuildingItemFragment(true), "List Building");
        });
        fetchParam();
    }

    /**
     * Returns true only when Play services report SUCCESS; a user-resolvable error returns false
     * and leaves the activity open, while any other error also finishes the activity.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if (result != ConnectionResult.SUCCESS) {

            if (googleAPI.isUserResolvableError(result)) {

                return false;
            }
            Log.i("GG_PLAY_SERVICE", "This device is not supported.");
            finish();
            return false;
        }
        return true;
    }

    private void loadProgressDialog() {
        // getAllCategory dismisses this dialog when it is showing, so it stays on screen until the
        // tabs are built.
        progress = new ProgressDialog(this);
        progress.setMessage("Waiting download data from server...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Chooses a native banner or a standard banner view according to the remote flag; the native
     * path hides nothing here, because showBannerAds runs when the first native ad arrives.
     */
    public void loadAds() {
        initAds = true;
        if (isShowingNativeBanner) {
            initBannerNativeAd();
            loadNativeBanner();
            Log.e("EEE", "ShowingNativeBanner");
        } else {
            banner_native_container.setVisibility(View.GONE);
            initBannerAds();
        }
    }


    /**
     * Static so fragments can call it; it shows the ad only when the user is not premium and an ad
     * has finished loading, and otherwise does nothing.
     */
    public static void showInterstitialAd() {

        if (!isPremium) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();
            }

        }
    }

    /**
     * For users who are not premium, exactly one of the two banner containers is visible, chosen
     * by isShowingNativeBanner; premium users see neither.
     */
    public void showBannerAds() {
        if (!isPremium) {
            if (isShowingNativeBanner) {
                banner_native_container.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
            } else {
                banner_native_container.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
                banner_native_container.setVisibility(View.GONE);
            }
        } else {
            banner_native_container.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
    }

    public void hideBannerAds() {
        mAdView.setVisibility(View.GONE);
        banner_native_container.setVisibility(View.GONE);
    }

    /**
     * Loads the standard banner and makes it visible at once; the view stays blank until the ad
     * arrives.
     */
    private void initBannerAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        showBannerAds();
    }

    /**
     * Reloads on every close, so after each display one new interstitial request is made for the
     * next call to showInterstitialAd.
     */
    private void initFullscreenAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestFullscreenAds();
            }
        });
        requestFullscreenAds();
    }

    /**
     * Premium users never start an interstitial request, including the reload after an ad is
     * closed.
     */
    private void requestFullscreenAds() {
        if (!isPremium) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Defaults are registered first, so getters return those defaults when a fetch fails; with a
     * minimum interval of 3600 seconds, a fetch within the hour reuses the cached values instead
     * of calling the server.
     */
    private void fetchParam() {
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(settings);
        if (checkPlayServices()) {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(task -> {
                        // A failed fetch only logs and shows a toast; the code below still reads
                        // values, which are defaults or the last activated ones, so the app keeps
                        // going.
                        if (!task.isSuccessful()) {
                            Log.e("EEE", task.getException().toString());
                            Toast.makeText(this, "Fetch data failed!! Please check your internet connection !!", Toast.LENGTH_SHORT).show();
                        }
                        // Numeric parameters are read as doubles and truncated toward zero, so 4.7
                        // becomes 4.
                        noOfDataBetweenAds = (int) mFirebaseRemoteConfig.getDouble(Const.NO_OF_DATA_BETWEEN_ADS);
                        firstAdIndex = (int) mFirebaseRemoteConfig.getDouble(Const.FIRST_AD_INDEX);
                        versionData = (int) mFirebaseRemoteConfig.getDouble(Const.VERSION_DATA);
                        adRate = (int) mFirebaseRemoteConfig.getDouble(Const.AD_RATE);
                        versionCode = (int) mFirebaseRemoteConfig.getDouble(Const.VERSION_CODE);
                        categoryData = mFirebaseRemoteConfig.getString(Const.CATEGORY_DATA);
                        helpData = mFirebaseRemoteConfig.getString(Const.HELP_DATA);
                        moreApps = mFirebaseRemoteConfig.getString(Const.MORE_APPS);
                        videoGuide = mFirebaseRemoteConfig.getString(Const.GUIDE_VIDEO_CODE);
                        showAddToAddonMaker = mFirebaseRemoteConfig.getBoolean(Const.SHOW_ADD_TO_ADDON_MAKER);
                        defaultFunction.checkCodeVersion(versionCode);
                        // The string is trimmed and parsed, so "true" in any letter case enables
                        // the native banner and any other text disables it.
                        isShowingNativeBanner = Boolean.parseBoolean(mFirebaseRemoteConfig.getString(Const.SHOW_NATIVE_BANNER).trim());

                        // Must follow the versionData assignment above, because loadOnlineFile
                        // compares the stored data version with it.
                        loadOnlineFile();
                        Gson gson = new Gson();
                        String jsonArray = mFirebaseRemoteConfig.getString(Const.FEATURE_APPS);
                        // Both feature values are parsed from JSON held in remote config; the apps
                        // value must be a JSON array of AppItem objects.
                        featureBanner = gson.fromJson(mFirebaseRemoteConfig.getString(Const.FEATURE_BANNER), FeatureBanner.class);
                        listFeatureApp = Arrays.asList(gson.fromJson(jsonArray, AppItem[].class));
                        isRemoted = true;
                        // Ads load here only if the policy was already accepted; otherwise the age
                        // dialog's OK button loads them, because isRemoted is now true.
                        if (!sharedPreferencePACore.getPrivacyPolicyAcceptance(this).equals("")) {
                            loadAds();
                        }
                    });
        } else
            loadOnlineFile();
    }

    /**
     * Cannot be dismissed without a choice: OK passes the package name to Utils.openApp and QUIT
     * NOW finishes the activity.
     */
    public void dialogInstallMCPE() {

        new MaterialDialog.Builder(this)
                .content(R.string.message_install_minecraft)
                .positiveText("OK")
                .negativeText("QUIT NOW")
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Utils.openApp(MainActivity.this, MINECRAFT_PACKAGE_NAME);
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * function to verify if Minecraft PE is installed on the device
     */
    public boolean checkInstallMCPE() {
        // Scans every installed package and compares its name exactly; flags 0 ask for no extra
        // package details.
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {

            if (packageInfo.packageName.equals(MINECRAFT_PACKAGE_NAME))

                return true;

        }
        return false;
    }

    /**
     * function which put arraylist to viewpager
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Tab order is Favorite at index 0, All at index 1, then one AllFragment per category in
        // list order; categories ["house","farm"] give the tabs Favorite, All, HOUSE, FARM.
        adapterVP = new ViewPagerAdapter(getSupportFragmentManager());
        adapterVP.addFragment(new FavoriteFragment(), "Favorite");
        Fragment fragmentAll = new AllFragment();
        Bundle argAll = new Bundle();
        argAll.putString("tabName", "All");
        fragmentAll.setArguments(argAll);
        adapterVP.addFragment(fragmentAll, "All");
        for (int i = 0; i < categoryNamelist.size(); i++) {
            Fragment fragment = new AllFragment();
            Bundle args = new Bundle();
            // Each category tab gets the category name as it stands in its "tabName" argument,
            // while only its tab title is upper-cased.
            args.putString("tabName", categoryNamelist.get(i));
            fragment.setArguments(args);
            adapterVP.addFragment(fragment, categoryNamelist.get(i).toUpperCase());
        }
        viewPager.setAdapter(adapterVP);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on index 1, the All tab, instead of Favorite.
        viewPager.setCurrentItem(1);

    }

    /**
     * Handles drawer taps; each position must line up with the eight items added in
     * loadNavigationDrawer, and afterwards the tapped row is marked and the drawer closed.
     */
    private void displayView(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);

        switch (position) {
            case 0:
                // Issues one queued pop per fragment the manager currently holds; pops beyond the
                // back-stack depth do nothing, so this returns to the tab screen.
                for (Fragment fmts : fragmentManager.getFragments()) {
                    fragmentManager.popBackStack();
                }
                break;
            case 1:
                display(new ListBuildingItemFragment(false), "List Building");
                break;
            case 2:
                Utils.openApp(this, appPackageName);
                break;
            case 3:
                // The help screen is added only when it is not already the fragment in
                // frame_container, so tapping again does not stack a second copy.
                if (!(currentFragment instanceof HelpFragment)) {
                    fragmentTransaction.add(R.id.frame_container, new HelpFragment(), "TAG_HELP_FRAGMENT");
                    fragmentTransaction.addToBackStack("TAG_HELP_FRAGMENT");
                    fragmentTransaction.commit();
                }
                break;
            case 4:
                Policy.getInstance(this).showAcceptedPolicy();
                break;
            case 5:
                if (!(currentFragment instanceof MoreAppFragment)) {
                    fragmentTransaction.add(R.id.frame_container, new MoreAppFragment(), "TAG_MORE_APP_FRAGMENT");
                    fragmentTransaction.addToBackStack("TAG_MORE_APP_FRAGMENT");
                    fragmentTransaction.commit();
                }
                break;
            case 6:
                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                        .setTitle("Open Video Guide")
                        .setMessage("Do you want to open Youtube video guide?")
                        .setPositiveButton(R.string.open_video, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty remote video id falls back to a fixed link; otherwise
                                // the link is built from the id.
                                if (videoGuide.isEmpty())
                                    Utils.openYouTubeURL(MainActivity.this, "https://youtu.be/zwreE5j0C0g");
                                else
                                    Utils.openYouTubeURL(MainActivity.this, "https://youtu.be/" + videoGuide);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                break;
            case 7:
                // Captures the window, writes it to external storage, and shares the file; shareIt
                // shows a toast instead if the write failed.
                Bitmap b = takeScreenshot();
                saveBitmap(b);
                shareIt();
                break;
            default:
                break;
        }

        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
        mDrawerLayout.closeDrawer(mDrawerList);
        invalidateOptionsMenu();
    }

    /**
     * function to load navigation drawer
     */
    @SuppressWarnings("deprecation")
    private void loadNavigationDrawer() {
        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
                .getResourceId(0, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
                .getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
                .getResourceId(2, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
                .getResourceId(3, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
                .getResourceId(4, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons
                .getResourceId(5, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons
                .getResourceId(6, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons
                .getResourceId(7, -1)));

        // Recycle the typed array
        navMenuIcons.recycle();

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(MainActivity.this,
                navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // mTitle and mDrawerTitle both start as the activity title, so opening or closing the
        // drawer resets the title and redraws the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                null, R.string.app_name,
                R.string.app_name) {
            public void onDrawerClosed(View view) {
                // calling onPrepareOptionsMenu() to show action bar icons
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                // calling onPrepareOptionsMenu() to hide action bar icons
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Blocks every menu action, including the drawer toggle, while the catalogue is still
        // loading.
        if (ll_loading.getVisibility() == View.VISIBLE) return false;
        // The drawer toggle consumes the home button first, so the switch below sees only the
        // other items.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
        switch (item.getItemId()) {
            case R.id.action_more_app:
                if (!(currentFragment instanceof MoreAppFragment)) {
                    fragmentTransaction.add(R.id.frame_container, new MoreAppFragment(), "TAG_MORE_APP_FRAGMENT");
                    fragmentTransaction.addToBackStack("TAG_MORE_APP_FRAGMENT");
                    fragmentTransaction.commit();
                }
                return true;
            case R.id.action_share:
                View menuItemView = findViewById(R.id.action_share); // SAME ID AS MENU ID
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, menuItemView);
                popupMenu.getMenuInflater().inflate(R.menu.more_appbar, popupMenu.getMenu());
                // Any item in the popup shares a screenshot, since the listener ignores which item
                // was tapped.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item3) {
                        Bitmap b = takeScreenshot();
                        saveBitmap(b);
                        shareIt();
                        return true;
                    }

                });

                popupMenu.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Parses the category list from remote config, or from Const.CATEGORY_DATA_VALUE when none was
     * received, then builds the tabs and closes the progress dialog; it touches views, so getData
     * runs it on the UI thread.
     */
    private void getAllCategory() {
        categoryNamelist = new ArrayList<>();
        Gson gson = new Gson();
        String main_compo = Const.CATEGORY_DATA_VALUE;
        // "".equals(null) is false, so testing for null second still sends a null value down the
        // default path.
        if (!"".equals(MainActivity.categoryData) && MainActivity.categoryData != null)
            main_compo = MainActivity.categoryData;

        categoryNamelist = Arrays.asList(gson.fromJson(main_compo, String[].class));
        // Arrays.asList returns a fixed-size list, so the result is copied into an ArrayList that
        // can be changed.
        categoryNamelist = new ArrayList<>(categoryNamelist);
        setupViewPager(MainActivity.viewPager);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();

        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML

        getMenuInflater().inflate(R.menu.menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Returning false lets the SearchView perform its usual close behaviour.
            searchView.setOnCloseListener(() -> false);
            SearchView finalSearchView = searchView;
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.e("EEE", query);
                    listSearchedMinecraft.clear();
                    for (MinecraftItem item : listAllMinecraft
                    ) {
                        // Case-insensitive substring match on name, description and author; a
                        // query "Tower" matches an item named "Small tower".
                        if (item.getItem().getName().toLowerCase().contains(query.toLowerCase()) || item.getItem().getDesc().toLowerCase().contains(query.toLowerCase()) || item.getItem().getAuthor().toLowerCase().contains(query.toLowerCase())) {
                            listSearchedMinecraft.add(item);
                        }

                    }

                    if (!finalSearchView.isIconified()) {
                        finalSearchView.setIconified(true);

                    }
                    // The search view is collapsed before SearchFragment is added, so the results
                    // appear with the action bar restored.
                    searchItem.collapseActionView();
                    displaySearch();
                    // Returning false also lets the SearchView run its default submit handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }

        return true;
    }

    /**
     * Each submit adds another SearchFragment on top of the back stack; back removes them one at a
     * time.
     */
    private void displaySearch() {
        display(new SearchFragment(), "TAG_SEARCH_FRAGMENT");
    }

    /**
     * Adds instead of replacing, so the fragment below stays alive, and uses TAG as both the
     * fragment tag and the back-stack name; it goes through mainActivity, the newest instance,
     * rather than this.
     */
    public void display(Fragment fragment, String TAG) {
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_container, fragment, TAG);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();

    }

    /**
     * Turns on the root view's drawing cache and returns that cached bitmap, which belongs to the
     * view; the cache stays enabled after the call.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes to a single fixed file in external storage, replacing the previous screenshot;
     * imagePath is set to null on failure, which shareIt checks.
     */
    public void saveBitmap(Bitmap bitmap) {
        imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            imagePath = null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            imagePath = null;
        }
    }

    private void shareIt() {
        if (imagePath == null) {
            Toast.makeText(this, "Can't save the screenshot!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority is the package name plus ".provider", and it must match the FileProvider
        // declared for the app.
        sharingIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider",
                        imagePath));
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing processor gets the result first; only results it does not handle reach the
        // default handling.
        if (!inAppBillingService.getBillingProcessor(this).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every helper receives every result, so each helper has to check requestCode itself.
        for (PermissionHelper mPermissionHelper : mPermissionHelpers) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {

        // Back pops the top fragment while any back-stack entry exists, and asks before exiting
        // only from the base screen.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else
            confirmExit();
    }

    /**
     * An empty stored catalogue is always downloaded; otherwise the stored copy is reused until
     * one calendar month after it was saved, or until the remote data version changes.
     */
    public void loadOnlineFile() {
        if (sharedPreference.getMinecraftItems(this).size() == 0) {
            getData();
        } else {
            // Time
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sharedPreference.getDate(this));
            calendar.add(Calendar.MONTH, 1);

            // matches treats the stored value as a pattern, which for plain digits is an exact
            // comparison: "5" against versionData 5 reuses the cache, while against 6 it downloads
            // again.
            if (calendar.getTime().before(new Date()) || !sharedPreference.getDataVersion(this).matches(String.valueOf(versionData)))
                getData();
            else {
                listAllMinecraft.clear();
                // On the cache path, tabs are built directly and the loading overlay is hidden
                // without any network call.
                listAllMinecraft = sharedPreference.getMinecraftItems(this);
                getAllCategory();
                ll_loading.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Downloads the catalogue from the URL resource with no parameters; on success it stores the
     * items, the save time and the data version, then builds the tabs on the UI thread.
     */
    void getData() {
        NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(this) {

            @Override
            public void Response(String response) {

                listAllMinecraft.clear();
                // The parsed result replaces the list object, so the clear on the line above only
                // empties the old list.
                listAllMinecraft = minecraftModel.readJsonMinecraft(response);

                sharedPreference.saveMinecraftItems(MainActivity.this, listAllMinecraft);
                sharedPreference.saveDate(MainActivity.this, new Date());
                ll_loading.setVisibility(View.GONE);
                runOnUiThread(() -> getAllCategory());
                // The version is stored last, so the next loadOnlineFile compares against the
                // version this download was fetched for.
                sharedPreference.saveDataVersion(MainActivity.this, "" + versionData);
            }

            @Override
            public void Error(VolleyError volleyError) {
                if (volleyError != null) {
                    Log.e("EEE", "" + volleyError.getMessage());
                }
                // On failure only the overlay is hidden; no tabs are built and the catalogue stays
                // as it was.
                ll_loading.setVisibility(View.GONE);
            }

            @Override
            public Map<String, String> getListParams() {
                return null;
            }

            @Override
            public Object objectParam() {
                return null;
            }

            @Override
            public String getAPI_URL() {
                return MainActivity.this.getString(R.string.url_data);
            }
        };
        // Both flags are passed to NetworkAsyncTask before it starts.
        networkAsyncTask.setLoadingAlert(true);
        networkAsyncTask.setErrorAlert(true);
        networkAsyncTask.execute();
    }

    /**
     * Shows an exit dialog with Cancel and Exit buttons; Exit closes the dialog and finishes the
     * activity.
     */
    private void confirmExit() {
        AlertDialog exitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogCustomTheme)).create();
        View exitView = getLayoutInflater().inflate(R.layout.layout_dialog_exit_ads, null);
        Button btnCancel = exitView.findViewById(R.id.btnCancel);
        Button btnExit = exitView.findViewById(R.id.btnExit);
        NativeAdsVew nativeAdsVew = exitView.findViewById(R.id.native_ads);
        // Takes the next ad from the shared rotation when the buffer has any; otherwise the ad
        // view is hidden, so getNativeAdCustom is never asked for an ad from an empty list here.
        if (!unifiedNativeAdList.isEmpty())
            nativeAdsVew.setAd(getNativeAdCustom());
        else
            nativeAdsVew.setVisibility(View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });

        exitDialog.setView(exitView, 0, 0, 0, 0);
        exitDialog.show();
    }

    /**
     * Parses a JSON array of objects, each with a "name" string and a "states" object, into
     * BlockState entries, clearing the list first so a reload does not duplicate entries; it
     * returns true once parsing completes.
     */
    private boolean loadBlocksStateByFileName(Context context, String fileName) {
        String jsonBlock = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonBlock = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        List<JsonObject> list = new ArrayList<JsonObject>(
                Arrays.asList(new Gson().fromJson(jsonBlock, JsonObject[].class)));
        allBlockState.clear();
        for (JsonObject block : list
        ) {
            // The block name is wrapped in a StringTag labelled "name", and the states object is
            // passed through unchanged.
            BlockState blockState = new BlockState(
                    new StringTag("name", block.get("name").getAsString()),
                    block.getAsJsonObject("states"));
            allBlockState.add(blockState);

        }
        return true;
    }

    /**
     * Bedrock blocks with data value "0" go into bedRockAllBlock. Their name is derived from the
     * readable name, so "Stone Bricks" becomes "stone_bricks". exceptionBlocksMap maps a Java id
     * to the Bedrock id when both share a readable name (case-insensitive) but have different ids,
     * so that a Java schematic's ids are written as the Bedrock ones.
     * When several blocks match, the last one wins. Returns true when at least one mismatch
     * exists.
     */
    private boolean compareJavaAndBedrock() {
        ArrayList<MinecraftBlockItem> listJava = loadBlocksByFileName(this, "javaBlocks.json");
        ArrayList<MinecraftBlockItem> listBedRock = loadBlocksByFileName(this, "bedRockBlocks.json");
        // Both tables are cleared before refilling, so a repeated call does not keep stale
        // entries.
        exceptionBlocksMap.clear();
        bedRockAllBlock.clear();
        for (MinecraftBlockItem bedRockItem : listBedRock
        ) {
            if (bedRockItem.getData().equalsIgnoreCase("0"))
                bedRockAllBlock.add(new MinecraftBlockItem(bedRockItem.getTexture(), bedRockItem.getReadable(), bedRockItem.getId_number(), bedRockItem.getReadable().toLowerCase().replace(" ", "_"), bedRockItem.getData()));
            // Each Bedrock entry is compared with every Java entry, so the work grows with the
            // product of the two list sizes.
            for (MinecraftBlockItem javaItem : listJava
            ) {
                if (javaItem.getReadable().equalsIgnoreCase(bedRockItem.getReadable())) {
                    // Pairs whose ids already match are skipped, so the map holds only ids that
                    // need translating.
                    if (!javaItem.getId_number().equalsIgnoreCase((bedRockItem.getId_number()))) {
                        exceptionBlocksMap.put(javaItem.getId_number(), bedRockItem.getId_number());
                    }
                }
            }
        }
        for (Map.Entry<String, String> blockmap : exceptionBlocksMap.entrySet()) {
            System.out.println("Key: " + blockmap.getKey() + "// Value: " + blockmap.getValue());
        }
        return exceptionBlocksMap.size() > 0;
    }

    /**
     * Reads a bundled asset as UTF-8 and lets Gson map each array element onto MinecraftBlockItem
     * fields, returning a new ArrayList that the caller can change.
     */
    public ArrayList<MinecraftBlockItem> loadBlocksByFileName(Context context, String fileName) {
        String jsonBlock = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonBlock = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        ArrayList<MinecraftBlockItem> list = new ArrayList<MinecraftBlockItem>(
                Arrays.asList(new Gson().fromJson(jsonBlock, MinecraftBlockItem[].class)));
        return list;
    }

    /**
     * Hands out buffered ads in rotation and returns null when none are held; with three ads it
     * returns indices 0, 1 and 2, and then resets to 0 because lastShowedAd 3 is not below the
     * size.
     */
    public static UnifiedNativeAd getNativeAdCustom() {
        if (unifiedNativeAdList.size() <= 0) return null;
        // Also covers a buffer that shrank after a click: with two ads left and lastShowedAd at 3,
        // the rotation restarts at index 0.
        if (unifiedNativeAdList.size() <= lastShowedAd) lastShowedAd = 0;
        UnifiedNativeAd unifiedNativeAd = unifiedNativeAdList.get(lastShowedAd);
        lastShowedAd++;
        return unifiedNativeAd;
    }

    /**
     * Binds each asset view from the layout and then fills it; optional assets that are missing
     * become INVISIBLE so the layout keeps its space, except the icon, which becomes GONE.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isBanner) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
                // In the banner layout, an ad with an icon shows the icon and hides the media
                // view.
                if (isBanner)
                    adView.getMediaView().setVisibility(View.GONE);
            }
        }

        if (adView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds a second loader used only for the native banner; each delivered ad replaces the
     * banner content and then applies the same per-screen show or hide rule as the back-stack
     * listener.
     */
    private void initBannerNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id_native));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        adLoaderBanner = builder.forUnifiedNativeAd(unifiedNativeAd -> {
            Log.e("EEE", "Banner native" + unifiedNativeAd.getHeadline());
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_banner, null);
            populateNativeAdView(unifiedNativeAd, adView, true);
            banner_native_container.removeAllViews();
            banner_native_container.addView(adView);
            // Uses the last fragment in the manager as the visible screen; with no fragments, the
            // visibility is left unchanged.
            int INDEXCURRRENTTAB = getSupportFragmentManager().getFragments().size() - 1;
            if (INDEXCURRRENTTAB >= 0) {
                Fragment currentfrag = getSupportFragmentManager().getFragments().get(INDEXCURRRENTTAB);

                if (currentfrag instanceof DetailFragment || currentfrag instanceof EditorFragment || currentfrag instanceof MoreAppFragment || currentfrag instanceof ListBuildingItemFragment) {
                    hideBannerAds();
                } else {
                    showBannerAds();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("EEE", loadAdError.toString());
            }

            @Override
            public void onAdClicked() {
                Bundle bundle = new Bundle();
                bundle.putInt("native_banner_ad", 1);
                firebaseAnalytics.logEvent("Native_ad_clicked", bundle);
                //request new ad
                adLoaderBanner.loadAds(new AdRequest.Builder().build(), 1);
                super.onAdClicked();
            }
        }).build();
    }

    /**
     * adLoaderBanner must already be built by initBannerNativeAd, which loadAds runs first on the
     * native path.
     */
    public static void loadNativeBanner() {
        adLoaderBanner.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Forwards the tapped row position to displayView.
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }
}
