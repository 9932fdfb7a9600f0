package co.pellevo.mcpe.autobuild.edm.entities;

import java.io.Serializable;

/**
 * A world folder of the game (or a backup of one): its shown name, folder name, last-modified
 * date, icon path or Uri, and for a backup the building that was built after it.
 */
public class World implements Serializable {
    private String name;
    private String folder_name;
    private String date;
    private String world_icon;
    private String capacity;
    private String backup_building_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWorld_icon() {
        return world_icon;
    }

    public void setWorld_icon(String world_icon) {
        this.world_icon = world_icon;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getBackup_building_name() {
        return backup_building_name;
    }

    public void setBackup_building_name(String backup_building_name) {
        this.backup_building_name = backup_building_name;
    }
}
