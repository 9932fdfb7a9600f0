// Stand-in for the NBT library's ListTag (not served by any registry): NBT type 9, unnamed elements
// of one type.
package org.spout.nbt;

import java.util.List;

public class ListTag<T extends Tag> extends Tag<List<T>> {
    private final int elementTypeId;

    /** elementTypeId is the NBT type id of the elements (0 for an empty list of no type). */
    public ListTag(String name, int elementTypeId, List<T> value) {
        super(name, value);
        this.elementTypeId = elementTypeId;
    }

    @Override
    public List<T> getValue() {
        return super.getValue();
    }

    public int getElementTypeId() {
        return elementTypeId;
    }

    @Override
    public int getTypeId() {
        return 9;
    }
}
