/*
 * Lists the backup copies of Minecraft worlds and lets the user delete each one from its row. Each
 * row shows the world name, the building the backup was made before, and its date. On Android 11
 * and later, deletion goes through the Mojang folder URI saved in SharedPreference. On older
 * versions it deletes files directly under a fixed external-storage path. A successful delete
 * removes the World from the list passed to the constructor and refreshes the list.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.World;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import java.io.File;
import java.util.List;

public class ListviewRecoveryAdapter extends BaseAdapter {
    private List<World> data;
    private Activity mActivity;
    private LayoutInflater inflater = null;
    private String worldFolder;
    /**
     * Backups are looked up under this root as backup/<worldFolder>/<world folder name>.
     */
    protected final String MINECRAFT_DIR = "/storage/emulated/0/Android/data/com.mojang.minecraftpe/files/games/com.mojang/";
    /**
     * The list is kept by reference, so rows deleted here are also removed from the caller's list.
     */
    public ListviewRecoveryAdapter(Activity activity, List<World> data, String folderPath) {
        this.mActivity = activity;
        this.data = data;
        this.worldFolder = folderPath;
        inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated for each position, and every listener below captures that row's
        // World.
        View v = inflater.inflate(R.layout.custom_listview_recovery,null);
        TextView txtWorldName = v.findViewById(R.id.txtName);
        TextView txtBuildingName = v.findViewById(R.id.txtBuildingName);
        TextView txtDate = v.findViewById(R.id.txtDate);
        ImageView imgDelete = v.findViewById(R.id.imgDelete);
        World world = data.get(position);
        String buildingName = "";
        // On API 30 and later, the building name comes from the World entity. Earlier versions
        // read it from the backup folder path, for example MINECRAFT_DIR + "backup/w1/abc" when
        // worldFolder is "w1" and the folder name is "abc".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            buildingName = world.getBackup_building_name();
        } else {
            buildingName = Utils.getBuildingNameByWorldPath(MINECRAFT_DIR + "backup/" + worldFolder + "/" + world.getFolder_name());
        }
        txtWorldName.setText(world.getName());
        txtBuildingName.setText("Before build " + buildingName);
        txtDate.setText(world.getDate());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Scoped storage: delete through the granted Mojang tree URI
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Walks the granted Mojang tree down to backup/<worldFolder>/<folder name>,
                    // using the same layout as the file path branch.
                    DocumentFile mojangDf = DocumentFile.fromTreeUri(mActivity, new SharedPreference().getMojangUri(mActivity));
                    DocumentFile backupFolder = mojangDf.findFile("backup").findFile(worldFolder);
                    DocumentFile worldBackup = backupFolder.findFile(world.getFolder_name());
                    // The row is dropped only if the backup document was found and the provider
                    // reports that the delete succeeded.
                    if (worldBackup != null && worldBackup.delete()){
                        data.remove(world);
                        notifyDataSetChanged();
                        Toast.makeText(mActivity, "Delete", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "Delete fail", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the same path as the building name lookup, MINECRAFT_DIR + "backup/"
                    // + worldFolder + "/" + folder name.
                    String filePath = MINECRAFT_DIR + "backup/" + worldFolder + "/";
                    File worldBackup = new File(filePath + world.getFolder_name());
                    // The row is removed only when the backup folder is gone.
                    deleteRecursive(worldBackup);
                    if (!worldBackup.exists()) {
                        data.remove(world);
                        notifyDataSetChanged();
                        Toast.makeText(mActivity, "Delete", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "Delete fail", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return v;
    }
    /**
     * Deletes children before their parent, because File.delete only removes a directory once it
     * is empty. A plain file skips the loop and is deleted directly.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()){
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

}
