// Stand-in for the NBT library's StringTag (not served by any registry): NBT type 8.
package org.spout.nbt;

public class StringTag extends Tag<String> {
    public StringTag(String name, String value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 8;
    }
}
