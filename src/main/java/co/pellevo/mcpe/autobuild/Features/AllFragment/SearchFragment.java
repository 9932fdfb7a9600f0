/*
 * Shows the search results as a grid once, when the fragment's view is created.
 */
package co.pellevo.mcpe.autobuild.Features.AllFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results, MainActivity.listSearchedMinecraft, in the same grid as a category tab;
 * a tap opens the detail.
 */
public class SearchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rvcategory);
        // A tablet layout gets four columns and any other device gets two.
        int spanCount = getResources().getBoolean(R.bool.isTablet) ? 4 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        // Copies the current results, so a later search does not change this grid until the view
        // is created again. The copy also widens the element type to Object, which is what the
        // adapter takes.
        List<Object> items = new ArrayList<>(MainActivity.listSearchedMinecraft);
        recyclerView.setAdapter(new RecyclerViewMinecraftAdapter(getActivity(), items));
        return root;
    }
}
