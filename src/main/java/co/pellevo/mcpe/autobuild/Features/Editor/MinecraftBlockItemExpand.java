/*
 * A block item that also carries its variant items, plus a grid role. The full picker adapter uses
 * that role to choose how the tile is drawn and what a tap does.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;

import java.util.ArrayList;
import java.util.List;

public class MinecraftBlockItemExpand extends MinecraftBlockItem {

    private List<MinecraftBlockItem> listItemExpand = new ArrayList<MinecraftBlockItem>();
    /**
     * Defaults to CHILD. The full adapter's constructor reassigns it from the variant count, while
     * wrappers made later for variants or search hits keep CHILD.
     */
    private GridTypeItem typeItem = GridTypeItem.CHILD;

    public MinecraftBlockItemExpand(String texture, String readable, String id_number, String id, String data, List<MinecraftBlockItem> listItemExpand) {
        super(texture, readable, id_number, id, data);
        this.listItemExpand = listItemExpand;
    }

    public List<MinecraftBlockItem> getListItemExpand() {
        return listItemExpand;
    }

    public void setListItemExpand(List<MinecraftBlockItem> listItemExpand) {
        this.listItemExpand = listItemExpand;
    }
    public GridTypeItem getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(GridTypeItem typeItem) {
        this.typeItem = typeItem;
    }

    /**
     * PARENT has two or more variants and can expand, NONE has exactly one, and CHILD has none.
     */
    enum GridTypeItem{
       NONE,
       PARENT,
       CHILD;
    }
}
