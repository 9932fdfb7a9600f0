/*
 * Shows the saved favorites as a grid. onCreateView rebuilds MainActivity.favoriteList from
 * SharedPreference, then wraps that same list in a FavoriteAdapter stored in
 * MainActivity.favoriteAdapter. onAttach must run first, because mActivity supplies the context
 * for the preference read, the tablet flag and the adapter.
 */
package co.pellevo.mcpe.autobuild.Features.Favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    Activity mActivity;
    private RecyclerView rvAllMinecraft;
    SharedPreference sharedPreference = new SharedPreference();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all, container, false);

        rvAllMinecraft = rootView.findViewById(R.id.rvcategory);

        getFavoriteItems();

        // Four columns on tablets, two otherwise.
        boolean isTablet = mActivity.getResources().getBoolean(R.bool.isTablet);
        GridLayoutManager mLayoutManager;
        if (isTablet) {
            mLayoutManager = new GridLayoutManager(mActivity, 4);
        }
        else {
            mLayoutManager = new GridLayoutManager(mActivity, 2);
        }

        // The adapter gets the static list itself, so its star handler's removals from
        // MainActivity.favoriteList change what it shows; keeping it in MainActivity makes it
        // reachable outside this fragment.
        MainActivity.favoriteAdapter = new FavoriteAdapter(mActivity, MainActivity.favoriteList);
        rvAllMinecraft.setLayoutManager(mLayoutManager);
        rvAllMinecraft.setAdapter(MainActivity.favoriteAdapter);

        return rootView;
    }

    /**
     * Copies each stored entry into a new MinecraftItem with the same key and item; when
     * getFavorites returns null, MainActivity.favoriteList keeps whatever value it had before.
     */
    public void getFavoriteItems() {
        List<MinecraftItem> favorites = sharedPreference.getFavorites(mActivity);

        if (favorites != null) {
            MainActivity.favoriteList = new ArrayList<MinecraftItem>();
            for (int i = 0; i < favorites.size(); i++) {
                MinecraftItem item = new MinecraftItem();
                item.setKey(favorites.get(i).getKey());
                item.setItem(favorites.get(i).getItem());
                MainActivity.favoriteList.add(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
