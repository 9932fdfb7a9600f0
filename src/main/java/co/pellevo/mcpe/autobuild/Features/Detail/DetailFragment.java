/*
 * Shows the detail screen for one building item passed in the fragment arguments under
 * "minecraft": its text, an image flipper, a favorite star, premium gating and two download
 * buttons. The add button downloads the item's file and then opens SelectionMapFragment. The
 * export button downloads to a temp .schematic file, parses it with SchematicIO, builds an
 * .mcfunction file on a worker thread and shares it through FileProvider. Much of the state is
 * static, on this class (minecraft, currentBuildingName, the buttons) and on MainActivity (ad
 * counters, premium flag, permission helpers). onAttach must set mActivity before onCreate injects
 * services, and loadControl must run before loadData and the listeners.
 */
package co.pellevo.mcpe.autobuild.Features.Detail;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pellevo.mcpe.autobuild.BaseClass.PermissionHelper;
import co.pellevo.mcpe.autobuild.BaseClass.PermissionType;
import co.pellevo.mcpe.autobuild.DependencyInjection.MyApplication;
import co.pellevo.mcpe.autobuild.Features.AllFragment.NativeAdsVew;
import co.pellevo.mcpe.autobuild.Features.AllFragment.RecyclerViewMinecraftAdapter;
import co.pellevo.mcpe.autobuild.Features.Build.CuboidClipboard;
import co.pellevo.mcpe.autobuild.Features.Build.SchematicIO;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Features.SelectMap.SelectionMapFragment;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;
import co.pellevo.mcpe.autobuild.edm.entities.Minecraft;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Nearly every method dereferences mActivity, so the fragment works only when it is attached to an
 * Activity context.
 */
public class DetailFragment extends Fragment {
    /**
     * Set only in onAttach, and only when the context is an Activity. It stays null otherwise, and
     * onCreate dereferences it.
     */
    Activity mActivity;
    /**
     * Overwritten in onCreateView by the serialized argument. It is also the object compared and
     * stored by the favorite logic.
     */
    private MinecraftItem minecraftitem = new MinecraftItem();
    private TextView txtName, txtDesc, txtAuthor, txtAuthorTitle;
    private ViewFlipper myViewFlipper;
    private GestureDetector detector;
    /**
     * Static, so each onCreateView rebinds them to the newest inflated view. Any code reading them
     * sees the buttons of the last created detail view.
     */
    public static Button btnAddMap, btnAddMapToAddonMaker, btnPremium;
    /**
     * Pixel distance the finger must travel horizontally between down and up for onFling to flip a
     * page. SWIPE_THRESHOLD_VELOCITY is the matching minimum horizontal speed in pixels per
     * second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private ImageView imgStar, imgSwipe_left, imgSwipe_right;
    SharedPreference sharedPreference = new SharedPreference();
    /**
     * Set in loadData to the shown item's name. Being static, it keeps the last viewed name after
     * this instance is gone.
     */
    public static String currentBuildingName = "";
    ImageView my_image;
    /**
     * Static copy of the item's data. Both download tasks and the export worker read it when they
     * run, so they use whichever item was set last.
     */
    public static Minecraft minecraft;
    AsyncTask downloadTask;
    private FrameLayout frameFlipper;
    private TextView txtReadMore;
    /**
     * Shared by both download task classes. Each onPreExecute replaces it, and that task's
     * progress and post-execute callbacks then use it.
     */
    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;

    /**
     * Filled by the injection in onCreate, which makes it available to the premium button's
     * purchase call.
     */
    @Inject
    IInAppBillingService inAppBillingService;
    @Inject
    IVolleyService volleyService;
    NativeAdsVew nativeAdsVew;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            mActivity = (Activity) context;
    }

    public DetailFragment() {
        // Required empty public constructor
        detector = new GestureDetector(new SwipeGestureDetector());
    }

    @OnClick({R.id.ic_youtube, R.id.ic_facebook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_facebook:
                gotoFacebook();
                break;
            case R.id.ic_youtube:
                gotoYouTube();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) mActivity.getApplicationContext())
                .getGeneralComponent().Inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // Counts detail views opened; every third one resets the counter and requests a fresh ad
        // batch unless the user is premium. Example: counter 2 becomes 3, is reset to 0, and
        // loadAds runs.
        MainActivity.countToRequestAd++;
        if (MainActivity.countToRequestAd >= 3) {
            MainActivity.countToRequestAd = 0;
            if (!MainActivity.isPremium)
                MainActivity.adLoader.loadAds(new AdRequest.Builder().build(), 1);
        }
        ButterKnife.bind(this, view);
        // Callers must put a MinecraftItem under the key "minecraft". A missing bundle or key
        // fails here before any view is filled.
        minecraftitem = (MinecraftItem) this.getArguments()
                .getSerializable("minecraft");

        MainActivity.isUsingUserSchematic = false;

        minecraft = minecraftitem.getItem();

        // loadControl must come first because loadData writes into the views it looks up.
        loadControl(view);
        loadData();
        //Handling readmore buttun
        txtDesc.post(new Runnable() {

            @Override
            public void run() {
                // Posting defers this check until after layout, when getLayout can return
                // non-null. If the last visible line has no ellipsis the whole description already
                // fits, so the read-more link is hidden.
                Layout layout = txtDesc.getLayout();
                if (layout != null) {
                    int lines = txtDesc.getLayout().getLineCount();
                    if (lines > 0)
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            Log.d("TAG", "Text is ellipsized");
                        } else {
                            txtReadMore.setVisibility(View.GONE);

                        }
                }

            }
        });
        // Addmap code

        btnAddMap.setOnClickListener(v -> {
            MainActivity.showInterstitialAd();
            // Check mini craft is installed?
            if (Utils.checkInstallMCPE(mActivity)) {
                // Requests the kill before any download starts. It is done on every tap, whether
                // or not storage permission is later granted.
                killAppByPackage("com.mojang.minecraftpe");
                // On Android 11 (R) and newer the task writes into the app cache directory, which
                // needs no storage permission, so it starts at once. Older versions write to the
                // public Downloads folder and wait for the STORAGE permission callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    downloadTask = new DownloadFileFromURL().execute(minecraft.getFile_url());
                } else {
                    PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE,mActivity,new PermissionHelper.PermissionAffirmativeCallback() {
                        @Override
                        public void onPermissionConfirmed() {
                            Log.e("EEE",minecraft.getFile_url());
                            try {
                                downloadTask = new DownloadFileFromURL().execute(minecraft.getFile_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The helper is registered in MainActivity.mPermissionHelpers. Its callback
                    // runs only on confirmation, so a denial starts no download.
                    MainActivity.mPermissionHelpers.add(permissionHelper);
                }
            } else {
                Utils.dialogInstallMCPE(mActivity);
            }
        });

        // Visibility follows a static flag on MainActivity, read once when the view is created.
        if (!MainActivity.showAddToAddonMaker) {
            btnAddMapToAddonMaker.setVisibility(View.GONE);
        } else {
            btnAddMapToAddonMaker.setVisibility(View.VISIBLE);
        }
        btnAddMapToAddonMaker.setOnClickListener(v -> {

            // Check mini craft and AddonMaker are installed?
            if (Utils.checkInstallMCPE(mActivity) && Utils.checkInstallAddonMaker(mActivity)) {
                killAppByPackage("com.mojang.minecraftpe");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    downloadTask = new DownloadFileForExport().execute(minecraft.getFile_url());
                } else {
                    PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE,mActivity,new PermissionHelper.PermissionAffirmativeCallback() {
                        @Override
                        public void onPermissionConfirmed() {
                            Log.e("EEE",minecraft.getFile_url());
                            try {
                                downloadTask = new DownloadFileForExport().execute(minecraft.getFile_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    MainActivity.mPermissionHelpers.add(permissionHelper);
                }
            } else {
                Utils.dialogInstallMCPE(mActivity);
            }
        });

        // Sets the star from the stored favorites each time the view is created, so it reflects
        // changes made elsewhere.
        if (checkFavoriteMinecraft(minecraftitem)) {
            imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star_checked));
        } else {
            imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star));
        }
        myViewFlipper.setOnTouchListener((v, event) -> {
            // Returning true consumes every touch, including the initial down event. The detector
            // needs that down event to report a fling later.
            detector.onTouchEvent(event);
            return true;
        });

        // The arrows repeat the fling behavior: left shows the next page with left animations, and
        // right shows the previous page with right animations.
        imgSwipe_left.setOnClickListener(v -> {
            myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.left_in));
            myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.left_out));
            myViewFlipper.showNext();
        });
        imgSwipe_right.setOnClickListener(v -> {
            myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.right_in));
            myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity, R.anim.right_out));
            myViewFlipper.showPrevious();
        });

        imgStar.setOnClickListener(v -> {
            // Re-reads the stored favorites on each tap instead of keeping a flag, so the toggle
            // always matches what is saved.
            if (!checkFavoriteMinecraft(minecraftitem)) {
                sharedPreference.addFavorite(mActivity, minecraftitem);
                imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star_checked));
            } else {
                sharedPreference.removeFavorite(mActivity, minecraftitem);
                imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star));
            }
        });

        // Only exact equality with MainActivity.adRate triggers the interstitial, and the shared
        // click counter then restarts at 0.
        if (RecyclerViewMinecraftAdapter.click == MainActivity.adRate) {
            MainActivity.showInterstitialAd();
            RecyclerViewMinecraftAdapter.click = 0;
        }

        // Gating applies only when getPremium is the string "true". Other items keep the layout's
        // default visibility. Premium users see the add button; others see the buy button instead.
        if (minecraft.getPremium().equals("true")) {
            if (MainActivity.isPremium) {
                btnAddMap.setVisibility(View.VISIBLE);
                btnPremium.setVisibility(View.GONE);
            } else {
                btnAddMap.setVisibility(View.GONE);
                btnPremium.setVisibility(View.VISIBLE);
            }
        }
        btnPremium.setOnClickListener(v -> {
            try {
                // Starts a purchase of the "premium" product through the injected billing
                // processor. Any exception is only printed.
                inAppBillingService.getBillingProcessor(mActivity)
                        .purchase(mActivity, "premium");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        txtReadMore.setOnClickListener(v -> {
            // The state is tracked by the link text itself. Only the exact text "Read more..."
            // expands to 1000 lines; any other text collapses back to 2 lines.
            if ("Read more...".contentEquals(txtReadMore.getText())) {
                txtDesc.setMaxLines(1000);
                txtReadMore.setText("Read less...");
            } else {
                txtDesc.setMaxLines(2);
                txtReadMore.setText("Read more...");
            }

        });
        return view;
    }

    private void gotoFacebook() {
        // Sends an ACTION_VIEW intent for an fb: scheme URI, which needs an installed app that
        // handles that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("fb://page/EXAMPLE_PAGE_ID"));
        startActivity(intent);
    }

    private void gotoYouTube() {
        Utils.openYouTubeURL(mActivity, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?sub_confirmation=1");
    }

    public boolean checkFavoriteMinecraft(MinecraftItem checkedItem) {
        // Linear scan that matches favorites by item name only, so two items sharing a name count
        // as the same favorite. A null stored list yields false.
        boolean check = false;
        List<MinecraftItem> favorites = sharedPreference
                .getFavorites(mActivity);
        if (favorites != null) {
            for (int i = 0; i < favorites.size(); i++) {
                if (checkedItem.getItem().getName()
                        .equals(favorites.get(i).getItem().getName())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public void loadControl(View v) {
        // Looks up all views of the inflated layout. The static buttons are overwritten here on
        // every call.
        btnAddMap = v.findViewById(R.id.btnAddMap);
        btnAddMapToAddonMaker = v.findViewById(R.id.btnAddMapToAddonMaker);
        btnPremium = v.findViewById(R.id.btnBuyPremium);
        myViewFlipper = v.findViewById(R.id.myflipper);
        imgSwipe_left = v.findViewById(R.id.swipe_left);
        imgSwipe_right = v.findViewById(R.id.swipe_right);
        imgStar = v.findViewById(R.id.img_star);
        txtName = v.findViewById(R.id.txtName);
        txtDesc = v.findViewById(R.id.txtDesc);
        txtAuthor = v.findViewById(R.id.txtAuthor);
        txtAuthorTitle = v.findViewById(R.id.txtAuthorTitle);
        frameFlipper = v.findViewById(R.id.frame_flipper);
        nativeAdsVew = v.findViewById(R.id.native_ads);
        txtReadMore = v.findViewById(R.id.txtReadMore);

        // Shows a native ad only when MainActivity's ad list has entries; otherwise the ad view is
        // removed from layout.
        if (!MainActivity.unifiedNativeAdList.isEmpty()) {
            nativeAdsVew.setAd(MainActivity.getNativeAdCustom());
        } else {
            nativeAdsVew.setVisibility(View.GONE);
        }
    }

    boolean isNamedProcessRunning(String packageName) {
        // Returns true when a running process name equals packageName exactly. A null name returns
        // false before the system service is queried.
        if (packageName == null)
            return false;
        final ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (packageName.equals(processInfo.processName))
                return true;
        }
        return false;
    }

    private void killAppByPackage(String packageName) {
        // Walks every installed app, skipping system apps and this app. killBackgroundProcesses is
        // called only for the exact package match, and Android's kill only affects processes in
        // the background.
        PackageManager pm = mActivity.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = mActivity.getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            if (packageInfo.packageName.equals(myPackage))
                continue;

            if (packageInfo.packageName.equals(packageName))
                activityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }


    public void loadData() {
        // Fills the text views from the static item and records its name in currentBuildingName.
        txtName.setText(minecraft.getName());
        currentBuildingName = minecraft.getName();
        txtDesc.setText(minecraft.getDesc());
        // An empty author also blanks the author title label, so neither shows any text.
        if (minecraft.getAuthor().equals("")) {
            txtAuthorTitle.setText("");
        }
        txtAuthor.setText(minecraft.getAuthor());
        // On layouts where the isTablet resource is true, the flipper fills its parent frame.
        if (mActivity.getResources().getBoolean(R.bool.isTablet)) {
            myViewFlipper.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Each of the three image URLs adds one flipper page only when it is non-empty, so the
        // flipper holds 0 to 3 pages. Example: with img2 empty, pages are img1 then img3. Glide
        // shows the building drawable until the image loads.
        ImageView img1View = new ImageView(mActivity);
        img1View.setScaleType(ImageView.ScaleType.FIT_XY);
        String img1_url = minecraft.getImg1_url();
        if (!img1_url.equals("")) {
            Glide.with(mActivity).load(img1_url)
                    .apply(new RequestOptions().placeholder(R.drawable.building))
                    .transition(new DrawableTransitionOptions()
                            .crossFade()).into(img1View);
            myViewFlipper.addView(img1View);
        }
        ImageView img2View = new ImageView(mActivity);
        img2View.setScaleType(ImageView.ScaleType.FIT_XY);
        String img2_url = minecraft.getImg2_url();
        if (!img2_url.equals("")) {
            Glide.with(mActivity).load(img2_url)
                    .apply(new RequestOptions().placeholder(R.drawable.building))
                    .transition(new DrawableTransitionOptions()
                            .crossFade()).into(img2View);
            myViewFlipper.addView(img2View);
        }
        ImageView img3View = new ImageView(mActivity);
        img3View.setScaleType(ImageView.ScaleType.FIT_XY);
        String img3_url = minecraft.getImg3_url();
        if (!img3_url.equals("")) {
            Glide.with(mActivity).load(img3_url)
                    .apply(new RequestOptions().placeholder(R.drawable.building))
                    .transition(new DrawableTransitionOptions()
                            .crossFade()).into(img3View);
            myViewFlipper.addView(img3View);
        }

    }

    /**
     * Turns horizontal flings into page changes. e1 is the down event and e2 is the up event, and
     * vertical velocity is ignored.
     */
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // Example: down at x 400, up at x 250 gives 150 > 120, and with velocityX 300 >
                // 200 this shows the next page. Down at 250, up at 400 shows the previous page.
                // Any exception, such as a null e1, is printed and the fling is reported as not
                // handled.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // fling left
                    myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.left_in));
                    myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.left_out));
                    myViewFlipper.showNext();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // fling right
                    myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.right_in));
                    myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.right_out));
                    myViewFlipper.showPrevious();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public void display(Fragment fragment, String tag) {
        // Adds the fragment on top in frame_container rather than replacing, tagged with its class
        // name. The back-stack entry uses the given tag, so Back returns to this detail view.
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_container, fragment,
                fragment.getClass().getName());
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }

    /**
     * Downloads the URL passed as the first parameter to a file named plan plus the URL's
     * extension. The result is true on success and false on any exception.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable horizontal bar from 0 to 100, driven by onProgressUpdate.
            pDialog = new ProgressDialog(mActivity);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            Log.e("EEE", "onPreExecute ");
        }

        @Override
        protected Boolean doInBackground(String... fileUrls) {
            Log.e("EEE", "doInBackground ");
            try {
                // This first connection only supplies the content length. url.openStream below
                // opens a separate connection for the bytes.
                URL url = new URL(fileUrls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // The extension is the text after the URL's last dot. Example:
                // ".../house.schematic" gives "schematic", so the file is plan.schematic.
                String ext = fileUrls[0].substring(fileUrls[0].lastIndexOf(".") + 1);
                // Output stream to write file
                OutputStream output;
                // The path is fixed per extension, so each download overwrites the previous plan
                // file in the cache (R and newer) or in public Downloads (older).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    output = new FileOutputStream(getActivity().getCacheDir().getPath() + "/plan." + ext);
                } else {
                    output = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/plan." + ext);
                }
                byte[] data = new byte[1024];

                long total = 0;
                int count;

                // Progress is total*100/lengthOfFile, computed in long arithmetic. Example: 51,200
                // of 204,800 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....

                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                Log.e("eeee", "bug ---> " + e.getMessage());
                return false;
            }
        }

        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                pDialog.dismiss();
                if (!result) {
                    Toast.makeText(
                            mActivity,
                            "Download failed !! Please check your internet connection or try another building !!!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    DetailFragment.this.display(
                            new SelectionMapFragment(),
                            "TAG_SELECTION_MAP_FRAGMENT");
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same download loop as DownloadFileFromURL, but it writes to a fresh temp file and returns
     * that file, or null on any exception.
     */
    class DownloadFileForExport extends AsyncTask<String, String, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mActivity);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            Log.e("EEE", "onPreExecute ");
        }

        @Override
        protected File doInBackground(String... fileUrls) {
            Log.e("EEE", "doInBackground ");
            try {
                // Created in the default temp directory with a unique name, so downloads never
                // overwrite each other here.
                File tempSchematicFile = File.createTempFile("tempSchematic", ".schematic");
                URL url = new URL(fileUrls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(tempSchematicFile.getAbsolutePath());
                byte[] data = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....

                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                return tempSchematicFile;
            } catch (Exception e) {
                Log.e("eeee", "bug ---> " + e.getMessage());
                return null;
            }
        }

        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(File result) {
            try {
                pDialog.dismiss();
                if (result == null) {
                    Toast.makeText(
                            mActivity,
                            "Download failed !! Please check your internet connection or try another building !!!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("EEE","Path: " + result.getAbsolutePath());
                    Toast.makeText(mActivity,"Path: " + result.getAbsolutePath(), Toast.LENGTH_LONG).show();

                    // A parse failure throws into the catch below, which shows the "Export failed"
                    // toast; the second dialog is then never shown.
                    CuboidClipboard clipboard = SchematicIO.read(result);

                    final ProgressDialog pd = new ProgressDialog(mActivity);
                    pd.setCancelable(false);
                    pd.setMessage("Building mcFunction");
                    pd.show();

                    // A one-off executor: shutdown after execute still lets this queued task
                    // finish, then its thread ends.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Spaces in the building name become underscores, so "Big House" gives
                            // "Big_House.mcfunction". The file shared is the one written.
                            File written = clipboard.mcFunctionGenerator(minecraft.getName().replaceAll(" ", "_") + ".mcfunction");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();
                                    shareFile(mActivity, written);
                                }
                            });
                        }
                    });
                    executor.shutdown();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Covers failures on this thread only. Exceptions inside the worker runnable are
                // not caught here.
                Toast.makeText(mActivity, "Export failed !!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareFile(Context context, File targetFile) {
        // Builds an ACTION_SEND share via a content URI from FileProvider. The authority must
        // match the provider declared for the app, and the file must lie in a path that provider
        // exposes, or getUriForFile throws.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri contentUri = FileProvider.getUriForFile(context, "co.pellevo.mcpe.autobuild.provider", targetFile);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the provider's lookup for the file's extension.
        String fileType = getActivity().getContentResolver().getType(contentUri);
        shareIntent.setDataAndType(contentUri, fileType);
        Intent chooser = Intent.createChooser(shareIntent, "Share File");
        // The read grant is set on both the share intent and the chooser, so the chosen app can
        // open the URI.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(chooser);
    }

}
