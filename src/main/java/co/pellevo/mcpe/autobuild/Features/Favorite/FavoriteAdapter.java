/*
 * Fills the favorites grid, binding each MinecraftItem to a thumbnail, a name, a premium badge and
 * a star. Tapping a cell opens a DetailFragment in the activity's frame_container. Tapping the
 * star removes the entry from the stored favorites and from MainActivity.favoriteList, then
 * redraws the grid. The star state is read from SharedPreference on every bind, and the hosting
 * Activity must be a FragmentActivity.
 */
package co.pellevo.mcpe.autobuild.Features.Favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.Minecraft;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;
import co.pellevo.mcpe.autobuild.edm.model.Convert;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private LayoutInflater inflater;
    private List<MinecraftItem> data;
    /**
     * Static, so it counts item taps across every adapter instance for as long as the class is
     * loaded.
     */
    public static int click = 0;
    SharedPreference sharedPreference = new SharedPreference();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtName;
        ImageView imgStar;
        ImageView imgPremium;

        public MyViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            imgStar = view.findViewById(R.id.imgStar);
            imgPremium = view.findViewById(R.id.imgPremium);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    /**
     * The list is held by reference, not copied; FavoriteFragment passes MainActivity.favoriteList
     * itself, so removals in the star handler shrink this adapter's data.
     */
    public FavoriteAdapter(Activity mActivity, List<MinecraftItem> data) {
        this.mActivity = mActivity;
        this.data = data;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout_ attributes of the item layout are not
        // applied and RecyclerView supplies default layout params.
        View view = inflater.inflate(R.layout.custom_gridview_item, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MinecraftItem minecraftItem = getItem(position);
        final Minecraft minecraft = getItem(position).getItem();

        // A new MyViewHolder is built over the recycled item view, so the view lookups run again
        // on each bind.
        final MyViewHolder viewHolder = new MyViewHolder(holder.itemView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click++;

                displayDetail(position);
            }
        });

        // On tablets the thumbnail is forced to 200dp tall, converted to pixels; the cast assumes
        // imgThumb sits inside a FrameLayout.
        boolean isTablet = mActivity.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) viewHolder.imgThumb.getLayoutParams();
            int height = (int) Convert.dipToPixels(mActivity, 200);
            linearParams.height = height;
            viewHolder.imgThumb.setLayoutParams(linearParams);
        }

        Glide.with(mActivity)
                .load(minecraft.getThumb_url())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.building))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgThumb);

        // Names over 18 characters are cut: a 25-character name shows its first 18 characters plus
        // "...", 21 in all, while an 18-character name is shown as is.
        String name = minecraft.getName();
        if (minecraft.getName().length() > 18) {
            name = minecraft.getName().substring(0, 18) + "...";
        }

        // getPremium() must not be null here, since equals is called on it; only the exact string
        // "true" shows the badge.
        String premium = minecraft.getPremium();
        if (premium.equals("true")) {
            viewHolder.imgPremium.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgPremium.setVisibility(View.GONE);
        }

        viewHolder.txtName.setText(name);

        if (checkFavoriteMinecraft(minecraftItem)) {
            viewHolder.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star_checked));
        }
        else {
            viewHolder.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star));
        }

        // Removes the entry from storage and from the shared list, then notifyDataSetChanged
        // rebinds every cell so the positions captured by the click listeners match the shortened
        // list.
        viewHolder.imgStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreference.removeFavorite(mActivity, minecraftItem);
                viewHolder.imgStar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_star));
                MainActivity.favoriteList.remove(minecraftItem);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The whole MinecraftItem goes into the bundle as a Serializable under "minecraft", the key a
     * reader of these arguments must use.
     */
    private void displayDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("minecraft", getItem(position));

        DetailFragment detailFragment = new DetailFragment();
        detailFragment.setArguments(bundle);
        display(detailFragment, "TAG_DETAIL_FRAGMENT");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public MinecraftItem getItem(int position) {
        return data.get(position);
    }

    /**
     * Reloads the stored favorites on every call and matches on the build's name, not the key, so
     * two entries with the same name count as one; a null list or any exception during the lookup
     * yields false.
     */
    public boolean checkFavoriteMinecraft(MinecraftItem checkedMinecraft) {
        boolean check = false;
        List<MinecraftItem> favorites = null;
        try {
            favorites = sharedPreference.getFavorites(mActivity);
            if (favorites != null) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (checkedMinecraft.getItem().getName().equals(favorites.get(i).getItem().getName())) {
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
     * Replaces whatever is in frame_container and records the swap on the back stack under the
     * same tag, so Back returns to the grid; the cast fails unless mActivity is a
     * FragmentActivity.
     */
    public void display(Fragment fragment, String tag) {
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.frame_container, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
