package co.pellevo.mcpe.autobuild.edm.entities;

import java.io.Serializable;

/**
 * A catalogue building as the lists hold it: the building, its key and whether it is a favourite.
 */
public class MinecraftItem implements Serializable {
    private String key;
    private Minecraft item;
    private boolean favorite;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Minecraft getItem() {
        return item;
    }

    public void setItem(Minecraft item) {
        this.item = item;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
