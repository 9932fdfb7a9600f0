// Stand-in for the NBT library's CompoundTag (not served by any registry): NBT type 10, its
// children in their stored order.
package org.spout.nbt;

import java.util.List;

public class CompoundTag extends Tag<List<Tag>> {
    public CompoundTag(String name, List<Tag> value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 10;
    }
}
