// Stand-in for the NBT library's LongTag (not served by any registry): NBT type 4.
package org.spout.nbt;

public class LongTag extends Tag<Long> {
    public LongTag(String name, Long value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 4;
    }
}
