// Stand-in for the NBT library's IntArrayTag (not served by any registry): NBT type 11.
package org.spout.nbt;

public class IntArrayTag extends Tag<int[]> {
    public IntArrayTag(String name, int[] value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 11;
    }
}
