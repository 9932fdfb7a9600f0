/*
 * Builds the grid for one category tab by copying matching items from MainActivity's shared item
 * list, inserting null placeholder slots at fixed intervals, and handing the mixed list to
 * RecyclerViewMinecraftAdapter. Placeholders are filled from MainActivity.unifiedNativeAdList when
 * the view is built or the fragment resumes, and emptied again on pause, each time followed by an
 * adapter refresh. The adapter is given mRecyclerViewItems itself, so these in-place edits change
 * what the grid shows. Slot spacing and column count depend on the isTablet boolean resource.
 */
package co.pellevo.mcpe.autobuild.Features.AllFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Displays the Minecraft items of one category tab, with native ads mixed into the list.
 */

public class AllFragment extends Fragment {

    public RecyclerViewMinecraftAdapter adapter;
    /**
     * Static, so one list is shared by every instance of this fragment; onCreateView replaces it
     * each time a view is built.
     */
    public static List<MinecraftItem> listAllMinecraft;
    public static List<Integer> positionAds;
    public static RecyclerView rvAllMinecraft;
    private String categoryName;
    private boolean refreshNativeAd = false;

    /**
     * Display order for the adapter: each entry is a MinecraftItem, null for an empty ad slot, or
     * a UnifiedNativeAd.
     */
    public List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * On phones the first slot goes at index 2 and the next ones every 11 positions of the growing
     * list, leaving 10 items between slots.
     */
    private static final int AD_START_AT = 2;
    private static final int AD_BREAK_POINT = 11;

    private static final int AD_START_AT_TABLET = 1;
    private static final int AD_BREAK_POINT_TABLET = 25;
    private int firstAdIndex;
    private int limitOfAds;
    private int noOfDataBetweenAds;

    Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the context is not an Activity, yet onCreateView and
        // insertAdsInMenuItems dereference it.
        if (context instanceof Activity)
            mActivity = (Activity) context;
    }

    public String getCategoryName() {
        return categoryName;
    }

    AdmobExpressRecyclerAdapterWrapper adapterWrapper;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Fills empty slots from ads that are already loaded before the adapter redraws.
        showAds();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeAllAds();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    Timer updateAdsTimer;

    // Turns every ad slot back into an empty (null) placeholder
    private void removeAllAds() {
        if (mRecyclerViewItems.isEmpty()) {

            return;
        }

        for (Object item : mRecyclerViewItems) {
            if (item instanceof UnifiedNativeAd) {
                // ArrayList.set replaces in place without changing the size, so the enhanced-for
                // loop can keep iterating.
                mRecyclerViewItems.set(mRecyclerViewItems.indexOf(item), null);
            }
        }
    }

    public void insertAdsInMenuItems() {

        Log.e("EEE", "EEE " + MainActivity.unifiedNativeAdList.size());
        if (mActivity.getResources().getBoolean(R.bool.isTablet)) {

            // Each insert grows the list, so the bound is rechecked. For example, 20 phone items
            // get a slot at 2 (size 21), then at 13 (size 22), and 24 stops the loop.
            for (int i = AD_START_AT_TABLET; i < mRecyclerViewItems.size(); i += AD_BREAK_POINT_TABLET) {

                mRecyclerViewItems.add(i, null);
            }

        } else {
            for (int i = AD_START_AT; i < mRecyclerViewItems.size(); i += AD_BREAK_POINT) {

                mRecyclerViewItems.add(i, null);
            }
        }
        // With no ads loaded yet the slots stay null; onResume retries.
        if (MainActivity.unifiedNativeAdList.size() > 0) {
            showAds();

        }
    }

    public void showAds() {
        //To show already loaded ADS
        if (mRecyclerViewItems.isEmpty()) {
            return;
        }
        for (Object item : mRecyclerViewItems) {
            if (item == null && !MainActivity.unifiedNativeAdList.isEmpty()) {
                // Each null visited fills the first remaining null, so every slot ends up holding
                // the same ad, the one at index 0.
                mRecyclerViewItems.set(mRecyclerViewItems.indexOf(null), MainActivity.unifiedNativeAdList.get(0));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all, container, false);

        listAllMinecraft = new ArrayList<MinecraftItem>();
        rvAllMinecraft = root.findViewById(R.id.rvcategory);

        // Requires arguments carrying tabName. It must be set before getAllMinecraft, which
        // filters by it.
        categoryName = getArguments().getString("tabName");
        getAllMinecraft();

        GridLayoutManager gridLayoutManager;

        if (mActivity.getResources().getBoolean(R.bool.isTablet)) {
            gridLayoutManager = new GridLayoutManager(mActivity, 4);
        } else {
            gridLayoutManager = new GridLayoutManager(mActivity, 2);
        }

        // Cleared so that rebuilding the view does not leave the items of a previous build.
        mRecyclerViewItems.clear();
        mRecyclerViewItems.addAll(listAllMinecraft);
        insertAdsInMenuItems();
        adapter = new RecyclerViewMinecraftAdapter(mActivity, mRecyclerViewItems);
        rvAllMinecraft.setLayoutManager(gridLayoutManager);
        rvAllMinecraft.setAdapter(adapter);

        return root;
    }


    /**
     * Appends without clearing, which relies on onCreateView having just created an empty
     * listAllMinecraft.
     */
    public void getAllMinecraft() {

        List<MinecraftItem> allItems = MainActivity.listAllMinecraft;
        if (allItems.size() > 0) {
            // "All" matches in any letter case and copies every item.
            if (categoryName.equalsIgnoreCase("All")) {
                for (int i = 0; i < allItems.size(); i++) {
                    try {
                        listAllMinecraft.add(allItems.get(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                for (int i = 0; i < allItems.size(); i++) {
                    try {
                        // This category match is exact and case-sensitive. An item whose lookup
                        // throws is printed and skipped, and the loop continues.
                        if (allItems.get(i).getItem().getCategory().equals(categoryName)) {
                            listAllMinecraft.add(allItems.get(i));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
