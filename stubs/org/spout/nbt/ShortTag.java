// Stand-in for the NBT library's ShortTag (not served by any registry): NBT type 2.
package org.spout.nbt;

public class ShortTag extends Tag<Short> {
    public ShortTag(String name, Short value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 2;
    }
}
