/*
 * Fills a grid-style RecyclerView from one mixed list in which each slot holds a MinecraftItem, a
 * loaded UnifiedNativeAd, or null, and getItemViewType maps those three cases to row kinds. The
 * constructor parses the JSON in MainActivity.moreApps into a list of promoted apps, and every
 * null slot shows one of them picked at random; a tap on it opens the app, its store page or a
 * link. Item rows show a thumbnail, a clipped name, a premium badge and a favorite star backed by
 * SharedPreference. A tap on an item row adds a DetailFragment over the current screen through
 * display.
 */
package co.pellevo.mcpe.autobuild.Features.AllFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.App;
import co.pellevo.mcpe.autobuild.edm.entities.Minecraft;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;
import co.pellevo.mcpe.autobuild.edm.model.Convert;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class RecyclerViewMinecraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; the values only need to be distinct.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private static final int MORE_APP_VIEW_TYPE = 2;

    /**
     * Slots are sorted by what they hold: a UnifiedNativeAd, null, or anything else, which must be
     * a MinecraftItem or the casts in onBindViewHolder and displayDetail throw.
     */
    private List<Object> data;
    private LayoutInflater inflater;
    /**
     * Promoted apps for null slots; stays empty when the JSON parses to null, in which case
     * getRandomMoreApp returns null.
     */
    private List<App> listAllApp = new ArrayList<>();

    SharedPreference sharedPreference = new SharedPreference();
    /**
     * Static, so one count is shared by every adapter instance; it is raised on each item-row tap
     * and not read in this class.
     */
    public static int click = 0;
    private Activity mActivity;

    public RecyclerViewMinecraftAdapter(Activity mActivity, List<Object> data) {
        this.mActivity = mActivity;
        this.data = data;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Gson returns null instead of an array when the input string is null, which the else
        // branch turns into an empty list.
        App[] parsedApps = new Gson().fromJson(MainActivity.moreApps, App[].class);
        if (parsedApps != null) {
            listAllApp = Arrays.asList(parsedApps);
            // Arrays.asList gives a fixed-size view backed by the parsed array, so its contents
            // are copied into a separate resizable ArrayList.
            listAllApp = new ArrayList<>(listAllApp);
        } else {
            listAllApp = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row;

        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // Ad rows inflate against the parent without attaching, so the parent's layout
                // params apply to the root view.
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_list, parent, false);
                return new UnifiedNativeAdViewHolder(row);

            // Promoted-app rows use the same layout as item rows; onBindViewHolder decides which
            // child views are shown.
            case MORE_APP_VIEW_TYPE:
                // Inflating with a null root drops the layout params declared on the XML root.
                row = inflater.inflate(R.layout.custom_gridview_item, null);
                return new MyViewHolder(row);


            default:
                row = inflater.inflate(R.layout.custom_gridview_item, null);
                return new MyViewHolder(row);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MinecraftItem minecraftItem;
        Minecraft minecraft;


        // The row kind is worked out again from the data at this position, which picks the branch
        // below.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) data.get(position);
                if (nativeAd != null) {
                    populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());
                }
                return;
            case MORE_APP_VIEW_TYPE:
                // Looks up the child views again through a new MyViewHolder wrapped around the
                // same itemView.
                MyViewHolder viewHolder = new MyViewHolder(holder.itemView);
                // A recycled row may still show an item's badges, so the premium and star icons
                // are hidden and the ad label is shown.
                viewHolder.imgPremium.setVisibility(View.GONE);
                viewHolder.imgStar.setVisibility(View.GONE);
                viewHolder.adText.setVisibility(View.VISIBLE);

                // A new random app is chosen on every bind, so the same slot can show a different
                // app after scrolling away and back.
                App appAds = getRandomMoreApp();
                if (appAds != null) {
                    viewHolder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The banner is preferred; the icon is loaded only when the banner is null.
                    String url = appAds.getBanner();
                    if (url == null) {
                        url = appAds.getIcon();
                    }
                    Glide.with(mActivity)
                            .load(url.trim())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.building))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolder.imgThumb);
                    viewHolder.txtName.setText(appAds.getName());

                }
                // The listener is set even when no app was found, and then does nothing on tap.
                viewHolder.itemView.setOnClickListener(v -> {
                    if (appAds == null) {
                        return;
                    }
                    // When packageName starts with "http" it is handled as a link: two matched
                    // hosts go to Utils helpers, and any other URL goes to an ACTION_VIEW intent
                    // whose failure, such as no handling app, is printed and ignored.
                    if (appAds.getPackageName().startsWith("http")) {
                        if (appAds.getPackageName().contains("facebook.com")) {
                            Utils.openFacebookURL(mActivity, appAds.getPackageName());
                        } else if (appAds.getPackageName().contains("youtube.com")) {
                            Utils.openYouTubeURL(mActivity, appAds.getPackageName());
                        } else {
                            try {
                                Uri myLink = Uri.parse(appAds.getPackageName());
                                Intent i = new Intent(Intent.ACTION_VIEW, myLink);
                                mActivity.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Non-null only when the package is installed, in which case that app is
                        // launched directly.
                        Intent localIntent = mActivity.getPackageManager().getLaunchIntentForPackage(appAds.getPackageName());
                        // The flag picks which store's scheme and web fallback are used when the
                        // app is not installed.
                        if (MainActivity.mIsAmazonDevice) {

                            try {
                                if (localIntent == null) {
                                    // Store scheme URI for the package; if no app handles it,
                                    // startActivity throws and the catch opens the same store's
                                    // web page instead.
                                    localIntent = new Intent("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=" + appAds.getPackageName()));
                                }
                                mActivity.startActivity(localIntent);
                            } catch (Exception localException) {
                                localException.printStackTrace();
                                localIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appAds.getPackageName()));
                                mActivity.startActivity(localIntent);
                            }
                        } else {
                            try {
                                if (localIntent == null) {
                                    // Same pattern as the other branch: market scheme first, web
                                    // store page if that start fails.
                                    localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appAds.getPackageName()));
                                }
                                mActivity.startActivity(localIntent);
                            } catch (Exception localException) {
                                localException.printStackTrace();
                                localIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appAds.getPackageName()));
                                mActivity.startActivity(localIntent);
                            }
                        }
                    }

                });
                return;
            default:
                // Anything that is neither a native ad nor null is cast here, so such slots must
                // hold a MinecraftItem.
                minecraftItem = (MinecraftItem) data.get(position);
                minecraft = minecraftItem.getItem();
                MyViewHolder viewHolderDefault = new MyViewHolder(holder.itemView);
                viewHolderDefault.imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);


                // The position is the one captured at bind time, and displayDetail reads the slot
                // at that index when tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click++;
                        displayDetail(position);
                    }
                });

                // Tablets get a fixed thumbnail height of 200 dp converted to pixels; the cast
                // requires imgThumb's parent to be a FrameLayout.
                if (mActivity.getResources().getBoolean(R.bool.isTablet)) {
                    FrameLayout.LayoutParams paramsLinear = (FrameLayout.LayoutParams) viewHolderDefault.imgThumb.getLayoutParams();
                    paramsLinear.height = (int) Convert.dipToPixels(mActivity, 200.0f);
                    viewHolderDefault.imgThumb.setLayoutParams(paramsLinear);
                }

                Glide.with(mActivity)
                        .load(minecraft.getThumb_url())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.building))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolderDefault.imgThumb);

                String nameItem;
                // Names longer than 18 characters keep their first 18 plus "...": "Medieval Castle
                // Tower Big" (25 characters) shows as "Medieval Castle To...".
                if (minecraft.getName().length() > 18) {
                    nameItem = minecraft.getName().substring(0, 18) + "...";
                } else {
                    nameItem = minecraft.getName();
                }
                // Premium is stored as a string, and only the exact text "true" shows the badge.
                if (minecraft.getPremium().equals("true")) {
                    viewHolderDefault.imgPremium.setVisibility(View.VISIBLE);
                } else {
                    viewHolderDefault.imgPremium.setVisibility(View.GONE);
                }
                viewHolderDefault.txtName.setText(nameItem);
                // The star state comes from the saved favorites, matched by name, and not from the
                // item's own favorite flag.
                if (checkFavoriteMinecraft(minecraftItem))
                    viewHolderDefault.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star_checked));
                else
                    viewHolderDefault.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star));
                viewHolderDefault.imgStar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved favorites are checked again at tap time, so the toggle follows
                        // stored state even if it changed after binding. The item's flag is
                        // updated, written back into the list slot, saved or removed, and the icon
                        // swapped in place without notifying the adapter.
                        if (checkFavoriteMinecraft(minecraftItem)) {
                            minecraftItem.setFavorite(false);
                            data.set(position, minecraftItem);
                            sharedPreference.removeFavorite(mActivity, minecraftItem);
                            viewHolderDefault.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star));
                        } else {
                            minecraftItem.setFavorite(true);
                            data.set(position, minecraftItem);
                            sharedPreference.addFavorite(mActivity, minecraftItem);
                            viewHolderDefault.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star_checked));
                        }
                    }
                });

                return;
        }


    }

    /**
     * Uniform pick over indexes 0 to size minus 1; returns null for an empty list because nextInt
     * rejects a bound of zero.
     */
    private App getRandomMoreApp() {
        if (listAllApp.isEmpty()) return null;
        int rnd = new Random().nextInt(listAllApp.size());
        return listAllApp.get(rnd);
    }

    /**
     * The tapped item travels to DetailFragment as a Serializable argument under the key
     * "minecraft", and the fragment is shown through display with a fixed tag.
     */
    private void displayDetail(int position) {
        Bundle data = new Bundle();
        data.putSerializable("minecraft", (MinecraftItem) this.data.get(position));
        DetailFragment detailFragment = new DetailFragment();
        detailFragment.setArguments(data);
        display(detailFragment, "TAG_DETAIL_FRAGMENT");
    }


    @Override
    public int getItemViewType(int position) {
        // The instanceof test comes first; a null slot fails it and maps to a promoted-app row,
        // and every other object maps to an item row.
        Object recyclerViewItem = data.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        } else if (recyclerViewItem == null) {
            return MORE_APP_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Reads the full favorites list from SharedPreference on each call and scans it for an entry
     * with the same name, so two different items sharing a name both count as favorites. Any
     * exception, such as a null name, is printed and gives false.
     */
    public boolean checkFavoriteMinecraft(MinecraftItem checkMinecraft) {
        boolean check = false;
        try {
            List<MinecraftItem> minecraftItems = sharedPreference.getFavorites(mActivity);
            if (minecraftItems != null) {
                for (int i = 0; i < minecraftItems.size(); i++) {
                    if (checkMinecraft.getItem().getName().equals(minecraftItems.get(i).getItem().getName())) {
                        check = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Holds the child views of custom_gridview_item; findViewById returns null for any id the
     * inflated layout lacks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb, imgStar, imgPremium;
        TextView txtName;
        LinearLayout lnContainItem;
        TextView adText;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            imgStar = itemView.findViewById(R.id.imgStar);
            imgPremium = itemView.findViewById(R.id.imgPremium);
            txtName = itemView.findViewById(R.id.txtName);
            lnContainItem = itemView.findViewById(R.id.lnContainItem);
            adText = itemView.findViewById(R.id.adText);
        }
    }


    /**
     * Requires mActivity to be a FragmentActivity. The fragment is added over frame_container
     * instead of replacing its content, so the list stays beneath it, and the back-stack entry
     * lets Back remove it. commit schedules the transaction rather than running it immediately.
     */
    public void display(Fragment fragment, String type) {
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_container, fragment, type);
        fragmentTransaction.addToBackStack(type);
        fragmentTransaction.commit();
    }

    /**
     * The headline view is used without a null check, so the ad layout must register one, as
     * UnifiedNativeAdViewHolder does. Each optional asset view is filled when both the view and
     * the asset exist, and is set INVISIBLE when the asset is null, which keeps its space in the
     * layout.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // The icon is read once and used for both the null check and the drawable.
        NativeAd.Image icon = nativeAd.getIcon();

        if (adView.getIconView() != null) {
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        // Price, store, star rating and advertiser follow the same rule: show and fill when
        // present, hide when null.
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
            // getStarRating returns a boxed Double, so null means no rating, and floatValue
            // converts it for the RatingBar.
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
        // Called after every asset view has been filled, which attaches this ad to the view.
        adView.setNativeAd(nativeAd);
    }
}
