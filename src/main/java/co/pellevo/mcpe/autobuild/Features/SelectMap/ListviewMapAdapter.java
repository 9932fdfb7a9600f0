package co.pellevo.mcpe.autobuild.Features.SelectMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.World;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Adapter over the caller's own list, read live, so whoever changes that list must call
 * notifyDataSetChanged for rows to update.
 */
public class ListviewMapAdapter extends BaseAdapter {
    private Activity activity;
    private List<World> data;
    private LayoutInflater inflater=null;
    public ListviewMapAdapter(Activity activity, List<World> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids do not stay tied to a world if the list is
        // reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused. The null parent
        // means the row root's layout_* attributes are not applied.
        View vi = inflater.inflate(R.layout.custom_listview_map, null);
        TextView name = vi.findViewById(R.id.txtName);
        TextView date = vi.findViewById(R.id.txtDate);
        TextView capacity = vi.findViewById(R.id.txtCapacity);
        ImageView imageView = vi.findViewById(R.id.imgWorldIcon);

        World world = data.get(position);

        name.setText(world.getName());
        date.setText(world.getDate());
        capacity.setText(world.getCapacity());

        // The same split the fragment uses to choose between path access and tree Uri access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //on older Android the icon is a plain file path
            File f = new File(world.getWorld_icon());
            // A missing icon file leaves the image view showing whatever the layout sets.
            if (f.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());                          //converting into bitmap
                imageView.setImageBitmap(bitmap);
            }
        } else {
            //on newer Android the icon is a content Uri granted through DocumentFile,
            //so it is loaded with Glide instead of BitmapFactory
            Glide.with(activity)
                    .load(Uri.parse(world.getWorld_icon()))
                    .into(imageView);
        }

        return vi;
    }
}
