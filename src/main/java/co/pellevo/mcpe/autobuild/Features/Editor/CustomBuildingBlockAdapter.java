/*
 * Shows one row per schematic block, pairing each original block with its replacement by index
 * from two parallel lists that the caller owns and changes. Tapping a row's right-hand image opens
 * one shared picker dialog, built by initDialog from the full catalogue grouped by id and filtered
 * by name. The tap records which origin item is being edited; a pick in the picker reports the
 * chosen item and that item's index to SetNewImageListener, then closes the dialog. setItemEnable
 * turns row taps off while replace-all mode is active.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.BlockItem;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;
import co.pellevo.mcpe.autobuild.edm.model.Convert;
import co.pellevo.mcpe.autobuild.edm.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * data_change must be at least as long as data_origin, since the row count comes from data_origin
 * and each bind reads both lists at the same position.
 */
public class CustomBuildingBlockAdapter extends RecyclerView.Adapter<CustomBuildingBlockAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<MinecraftBlockItem> data_origin;
    private ArrayList<MinecraftBlockItem> data_change;
    SetNewImageListener listener;

    /**
     * The list references are stored as given, so later edits to them appear after a notify call.
     */
    public CustomBuildingBlockAdapter(Context mContext, ArrayList<MinecraftBlockItem> data_origin, ArrayList<MinecraftBlockItem> data_change, SetNewImageListener listener) {
        this.mContext = mContext;
        this.data_origin = data_origin;
        this.data_change = data_change;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_change_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Textures are base64 strings, decoded to bitmaps again on every bind.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        byte[] originBytes = data_origin.get(position).imgBase64ToByte(data_origin.get(position).getTexture());
        Bitmap texturesOrigin = BitmapFactory.decodeByteArray(originBytes, 0, originBytes.length,options);

        byte[] changedBytes = data_change.get(position).imgBase64ToByte(data_change.get(position).getTexture());
        Bitmap textureChanges = BitmapFactory.decodeByteArray(changedBytes, 0, changedBytes.length,options);

        holder.oldTexture.setImageBitmap(texturesOrigin);
        holder.tvOldCustomBlockName.setText(data_origin.get(position).getReadable());

        // Matching readable names, ignoring case, mean the row is unchanged, shown as an empty
        // frame with N/A.
        if (data_origin.get(position).getReadable().equalsIgnoreCase(data_change.get(position).getReadable())) {
            holder.newTexture.setImageResource(R.drawable.block_frame);
            holder.tvNewCustomBlockName.setText("N/A");
        } else {
            holder.newTexture.setImageBitmap(textureChanges);
            holder.tvNewCustomBlockName.setText(data_change.get(position).getReadable());
        }

        holder.newTexture.setOnClickListener((v) -> {
            // Taps are dropped while rows are disabled, within 500 ms of the previous accepted
            // tap, or before initDialog has built the dialog.
            if (!isEnable) return;

            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (skinDialog != null) {
                System.out.println("Init dialog change block DONE");
                searchView.clearFocus();
                skinDialog.show();
                // Recording the edited origin item lets the picker callback find the row index
                // later; the picker reports back only on a user pick, after these fields are set.
                currentImageView = holder.newTexture;
                currentBlockItem = data_origin.get(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data_origin.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    /**
     * Each initDialog call replaces it.
     */
    public AlertDialog skinDialog;
    /**
     * Cleared by setItemEnable while replace-all mode is on and checked on each row tap.
     */
    boolean isEnable = true;
    /**
     * Origin item of the row whose picker is open.
     */
    MinecraftBlockItem currentBlockItem;
    ImageView currentImageView;
    RecyclerView recyclerViewDialog;
    SearchView searchView;

    /**
     * Builds the picker entries: items are sorted by numeric id and then by data, and each run of
     * equal ids becomes one entry headed by its first item, the one with the lowest data, and
     * listing every item of the run. Example: (1,0), (5,0), (1,2) sorts to (1,0), (1,2), (5,0) and
     * gives two entries, id 1 with two items and id 5 with one. id_number and data must parse as
     * integers.
     */
    private ArrayList<MinecraftBlockItemExpand> mergedMinecraftItem(ArrayList<MinecraftBlockItem> blockItemNormals){
        // Sorts a copy so the caller's list order is left untouched.
        ArrayList<MinecraftBlockItem> temp = new ArrayList<>(blockItemNormals);
        ArrayList<MinecraftBlockItemExpand> result = new ArrayList<>();

        Collections.sort(temp, new Comparator<MinecraftBlockItem>() {
            @Override
            public int compare(MinecraftBlockItem d1, MinecraftBlockItem d2) {
                int c = Integer.compare(Integer.parseInt(d1.getId_number()), Integer.parseInt(d2.getId_number()));
                if (c != 0) {
                    return c;
                }

                return Integer.parseInt(d1.getData()) - Integer.parseInt(d2.getData());
            }
        });

        String currentId = "0";
        MinecraftBlockItemExpand currentBlockItemExpand = null;

        // Group the sorted items by id; items with id "0" before the first group are skipped
        for(MinecraftBlockItem blockItemNormal : temp){
            if(blockItemNormal.getId_number().equalsIgnoreCase(currentId)){
                if(currentBlockItemExpand != null){
                    currentBlockItemExpand.getListItemExpand().add(blockItemNormal);
                }
            }else{
                // A new id closes the previous group.
                if(currentBlockItemExpand != null){
                    result.add(currentBlockItemExpand);
                }

                currentId = blockItemNormal.getId_number();
                currentBlockItemExpand = new MinecraftBlockItemExpand(blockItemNormal.getTexture(),blockItemNormal.getReadable(), blockItemNormal.getId_number(), blockItemNormal.getId(), blockItemNormal.getData(),new ArrayList<>());
                currentBlockItemExpand.getListItemExpand().add(blockItemNormal);
            }
        }

        // The last group has no later id to close it, so it is added here.
        if(currentBlockItemExpand != null){
            result.add(currentBlockItemExpand);
        }

        return result;
    }

    /**
     * Wraps each item as its own entry with an empty sub-list, without grouping.
     */
    private List<MinecraftBlockItemExpand> listBlockToExpand(List<MinecraftBlockItem> blockItemNormals){
        List<MinecraftBlockItemExpand> blockItemExpands = new ArrayList<>();
        for(MinecraftBlockItem blockItemNormal : blockItemNormals){
            MinecraftBlockItemExpand minecraftBlockItemExpand = new MinecraftBlockItemExpand(blockItemNormal.getTexture(),blockItemNormal.getReadable(), blockItemNormal.getId_number(), blockItemNormal.getId(), blockItemNormal.getData(),new ArrayList<>());
            blockItemExpands.add(minecraftBlockItemExpand);
        }

        return blockItemExpands;
    }

    /**
     * Builds the shared replacement picker; rows can open it only after this runs, and a later
     * call replaces it with a new dialog.
     */
    public void initDialog(ArrayList<MinecraftBlockItem> minecraftBlockItems) {
        ArrayList<MinecraftBlockItemExpand> blockItems = mergedMinecraftItem(minecraftBlockItems);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = View.inflate(mContext, R.layout.layout_choose_skin, null);
        dialogBuilder.setView(dialogView);
        recyclerViewDialog = dialogView.findViewById(R.id.rvSkin);

        skinDialog = dialogBuilder.create();

        recyclerViewDialog.setLayoutManager(new GridLayoutManager(mContext, 6));
        int spanCount = 6;
        // 1 dp of spacing across 6 columns.
        int spacing = (int) Convert.dipToPixels(mContext, 1);
        boolean includeEdge = true;
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
        recyclerViewDialog.setHasFixedSize(true);

        searchView = dialogView.findViewById(R.id.searchView);

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Put Block's name here...");

        // The picker adapter receives both the grouped entries and the flat list.
        PopupRecyclerViewFullAdapter adapterSkin = new PopupRecyclerViewFullAdapter(mContext, blockItems, minecraftBlockItems);

        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println(query);
                adapterSkin.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                System.out.println(query);
                // filter recycler view as the query changes
                adapterSkin.getFilter().filter(query);
                return false;
            }
        });
        adapterSkin.setOnItemClickListener(new ItemListener() {
            @Override
            public void onClick(MinecraftBlockItemExpand minecraftBlockItem) {
                // Because row taps set the same timestamp, a pick made within 500 ms of opening
                // the dialog is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if(listener != null){
                    // indexOf uses the items' equals and returns the first match; that index is
                    // the row the activity overwrites in texturesChange.
                    listener.onSetNewImage(minecraftBlockItem,data_origin.indexOf(currentBlockItem));
                }

                // The dialog is cancelled, not rebuilt, so it stays ready for later row taps.
                skinDialog.cancel();
            }

            @Override
            public void onClick(BlockItem blockItem) {

            }
        });
        recyclerViewDialog.setAdapter(adapterSkin);
        recyclerViewDialog.addItemDecoration(itemDecoration);
    }


    /**
     * Holds the two images and two labels of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView oldTexture;
        ImageView newTexture;
        TextView tvOldCustomBlockName;
        TextView tvNewCustomBlockName;

        MyViewHolder(View itemView) {
            super(itemView);
            oldTexture = itemView.findViewById(R.id.imgOldCustomBlock);
            newTexture = itemView.findViewById(R.id.imgNewCustomBlock);
            tvOldCustomBlockName = itemView.findViewById(R.id.tvOldCustomBlockName);
            tvNewCustomBlockName = itemView.findViewById(R.id.tvNewCustomBlockName);
        }
    }

    /**
     * Time of the last accepted tap, shared by row taps and picker selections.
     */
    private long mLastClickTime = 0;


    /**
     * The activity's checkbox passes the inverse of replace-all mode here.
     */
    public void setItemEnable(boolean enable) {
        isEnable = enable;
    }
}
