/*
 * Shows the full block picker grid, sorted so blocks with more variants come first. A parent tile
 * expands in place, inserting its variants right after itself, and collapses again on the next
 * tap. Other tiles go to the ItemListener. Searching replaces the grid with a flat list of
 * matching variants from listItem, and an empty query restores data. dataFiltered is the list
 * drawn, and it starts as the very same list object as data.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PopupRecyclerViewFullAdapter extends RecyclerView.Adapter<PopupRecyclerViewFullAdapter.MyViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Top-level grid entries, sorted in the constructor.
     */
    private ArrayList<MinecraftBlockItemExpand> data;
    /**
     * Flat list of every variant, searched by the filter.
     */
    private ArrayList<MinecraftBlockItem> listItem;
    /**
     * Rows currently drawn. Expanding and collapsing insert into and remove from this list.
     */
    private ArrayList<MinecraftBlockItemExpand> dataFiltered;
    ItemListener onItemClickListener;
    private long mLastClickTime = 0;
    /**
     * The parents that are currently expanded, used to pick the tile colour and the plus or minus
     * icon.
     */
    private List<Integer> listIndexTarget = new ArrayList<>();
    private List<MinecraftBlockItemExpand> listExpanded = new ArrayList<>();
    public void setOnItemClickListener(ItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopupRecyclerViewFullAdapter(Context mContext, ArrayList<MinecraftBlockItemExpand> data, ArrayList<MinecraftBlockItem> listItem) {
        // Items with more variants first, then by numeric id
        Collections.sort(data, new Comparator<MinecraftBlockItemExpand>() {
            @Override
            public int compare(MinecraftBlockItemExpand s1, MinecraftBlockItemExpand s2) {
                int size1 = s1.getListItemExpand().size();
                int size2 = s2.getListItemExpand().size();
                int comparison = Integer.compare(size2, size1);

                if (comparison != 0) {
                    return comparison;
                }
                // When variant counts tie, items are ordered by numeric id, so "5" comes before
                // "12". Every id_number must parse as an int.
                return Integer.parseInt(s1.getId_number()) - Integer.parseInt(s2.getId_number());
            }
        });
        this.mContext = mContext;
        this.data = data;
        this.listItem = listItem;
        // Because this is the same list as data, expanding with no active search also inserts the
        // children into data.
        this.dataFiltered = data;
        // Sets each role from its variant count: 0 gives CHILD, 1 gives NONE, and 2 or more gives
        // PARENT.
        for (int i=0; i<data.size(); i++){
            MinecraftBlockItemExpand item = data.get(i);
            if (item.getListItemExpand().size() == 1){
                item.setTypeItem(MinecraftBlockItemExpand.GridTypeItem.NONE);
            }
            if (item.getListItemExpand().size() == 0){
                item.setTypeItem(MinecraftBlockItemExpand.GridTypeItem.CHILD);
            }
            if (item.getListItemExpand().size() > 1){
                item.setTypeItem(MinecraftBlockItemExpand.GridTypeItem.PARENT);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_skinitem,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The texture string is turned into bytes by imgBase64ToByte and decoded into the tile's
        // bitmap.
        byte[] imgBase64ToByte = dataFiltered.get(position).imgBase64ToByte(dataFiltered.get(position).getTexture());
        Bitmap bitmapBase64 = BitmapFactory.decodeByteArray(imgBase64ToByte, 0, imgBase64ToByte.length);
        holder.imageView.setImageBitmap(bitmapBase64);
        // Expanded parents and children get the darker 0xFF5E5E5E background, while collapsed
        // parents and NONE tiles get the lighter 0xFF8A8A8A. Only parents show the plus or minus
        // marker.
        switch (dataFiltered.get(position).getTypeItem()){
            case PARENT:
                if (listExpanded.contains(dataFiltered.get(position))){
                    holder.imageView.setBackgroundColor(0xFF5E5E5E);
                }else {
                    holder.imageView.setBackgroundColor(0xFF8A8A8A);
                }
                holder.imageMoreBlock.setVisibility(View.VISIBLE);
                if (listExpanded.contains(dataFiltered.get(position))){
                    holder.imageMoreBlock.setImageResource(R.drawable.ic_minus_white);
                }else {
                    holder.imageMoreBlock.setImageResource(R.drawable.ic_plus_white);
                }
                break;
            case NONE:
                holder.imageView.setBackgroundColor(0xFF8A8A8A);
                holder.imageMoreBlock.setVisibility(View.GONE);
                break;
            case CHILD:
                holder.imageView.setBackgroundColor(0xFF5E5E5E);
                holder.imageMoreBlock.setVisibility(View.GONE);
                break;

        }

        // A long press shows the block's readable name.
        holder.itemView.setOnLongClickListener(view ->{
            Toast.makeText(mContext,dataFiltered.get(position).getReadable(),Toast.LENGTH_SHORT).show();
            return true;
        });
        holder.itemView.setOnClickListener(view ->{
            // Ignore clicks that come within 500 ms of the previous one
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // For example, a parent at position 4 with 3 variants inserts them at 5, 6 and 7 when
            // expanded. Collapsing removes the item at position 5 three times, which relies on the
            // children still sitting directly after their parent.
            if (dataFiltered.get(position).getListItemExpand().size() > 1) {
                if (listExpanded.contains(dataFiltered.get(position))) {
                    listExpanded.remove(dataFiltered.get(position));
                    for (int i = 0; i < dataFiltered.get(position).getListItemExpand().size(); i++) {
                        dataFiltered.remove(dataFiltered.get(position + 1));
                    }
                    holder.imageMoreBlock.setImageResource(R.drawable.ic_plus);
                } else {
                    listExpanded.add(dataFiltered.get(position));
                    List<MinecraftBlockItemExpand> listExpand = listBlockToExpand(dataFiltered.get(position).getListItemExpand());
                    dataFiltered.addAll(position + 1, listExpand);
                    holder.imageMoreBlock.setImageResource(R.drawable.ic_minus);
                }
                // Every position shifts after an insert or remove, so the whole grid is rebound.
                // Positions captured by the older click lambdas are replaced.
                notifyDataSetChanged();
            } else {
                if (onItemClickListener != null){
                    onItemClickListener.onClick(dataFiltered.get(position));
                }
            }
        });

    }
    /**
     * Wraps each variant with an empty variant list, so it keeps the CHILD role. It is drawn dark
     * with no marker, and a tap on it goes to the listener.
     */
    private List<MinecraftBlockItemExpand> listBlockToExpand(List<MinecraftBlockItem> listItem){
        List<MinecraftBlockItemExpand> listReturn = new ArrayList<>();
        for (MinecraftBlockItem item : listItem){
            MinecraftBlockItemExpand more = new MinecraftBlockItemExpand(item.getTexture(), item.getReadable(), item.getId_number(),item.getId(), item.getData(), new ArrayList<>());
            listReturn.add(more);
        }
        return listReturn;
    }

    @Override
    public int getItemCount() {
        return dataFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String strSearch = charSequence.toString();
                ArrayList<MinecraftBlockItemExpand> result;
                if (strSearch.isEmpty()) {
                    result = data;
                } else {
                    ArrayList<MinecraftBlockItemExpand> listFiltered = new ArrayList<>();
                    for (MinecraftBlockItem item : listItem) {
                        if (item.getReadable().toLowerCase().contains(strSearch.toLowerCase())) {
                            MinecraftBlockItemExpand listEx = new MinecraftBlockItemExpand(item.getTexture(), item.getReadable(), item.getId_number(),item.getId(), item.getData(), new ArrayList<>());
                            listFiltered.add(listEx);
                        }
                    }
                    result = listFiltered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The drawn list is swapped for the result and the grid is redrawn. listExpanded
                // is left unchanged.
                dataFiltered = (ArrayList<MinecraftBlockItemExpand>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView imageMoreBlock;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView2);
            imageMoreBlock = itemView.findViewById(R.id.imageMoreBlock);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
