/*
 * Shows a grid of block items as images loaded from the app's assets. A tap on a tile hands that
 * BlockItem to the listener through the BlockItem overload.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.BlockItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PopupRecyclerViewAdapter extends RecyclerView.Adapter<PopupRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<BlockItem> data;
    ItemListener onItemClickListener;

    public void setOnItemClickListener(ItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopupRecyclerViewAdapter(Context mContext, ArrayList<BlockItem> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_skinitem,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Glide.with(mContext)
                .asBitmap()
                .load("file:///android_asset/" + data.get(position).getTextures() + ".png")
                .apply(new RequestOptions().placeholder(R.drawable.snow))
                .into(holder.imageView);
        // The listener is read when the tap happens, so one set after binding still gets the
        // click. The position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null)
                onItemClickListener.onClick(data.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView2);
        }
    }
}
