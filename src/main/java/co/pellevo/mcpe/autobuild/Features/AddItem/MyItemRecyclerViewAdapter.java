/*
 * Binds each MyBuildingItem's name and path into a row and forwards row taps to an optional
 * MyBuildingListener. The list is held by reference, so the owner changes it and then calls
 * notifyDataSetChanged.
 */
package co.pellevo.mcpe.autobuild.Features.AddItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.AddItem.dummy.MyBuildingItem;
import co.pellevo.mcpe.autobuild.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link MyBuildingItem}.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Not a copy: additions and removals made by the caller show up after the caller notifies the
     * adapter.
     */
    private final List<MyBuildingItem> mValues;
    /**
     * May be null or replaced at any time; taps are ignored while it is null.
     */
    private MyBuildingListener onItemClickListener;

    public MyItemRecyclerViewAdapter(List<MyBuildingItem> items) {
        mValues = items;
    }

    public void setOnItemClickListener(MyBuildingListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_list_building_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvBuildingName.setText(mValues.get(position).buildingName);
        holder.tvBuildingPath.setText(mValues.get(position).buildingPath);

        // Each bind installs a fresh click handler that looks up the item at the bound position
        // when tapped and uses whatever listener is set at that moment.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(mValues.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's two text views so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvBuildingName;
        public final TextView tvBuildingPath;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvBuildingName = view.findViewById(R.id.tvBuildingName);
            tvBuildingPath = view.findViewById(R.id.tvBuildingPath);
        }
    }
}
