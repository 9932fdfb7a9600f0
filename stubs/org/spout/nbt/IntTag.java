// Stand-in for the NBT library's IntTag (not served by any registry): NBT type 3.
package org.spout.nbt;

public class IntTag extends Tag<Integer> {
    public IntTag(String name, Integer value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 3;
    }
}
