// Stand-in for the NBT library's LongArrayTag (not served by any registry): NBT type 12.
package org.spout.nbt;

public class LongArrayTag extends Tag<long[]> {
    public LongArrayTag(String name, long[] value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 12;
    }
}
