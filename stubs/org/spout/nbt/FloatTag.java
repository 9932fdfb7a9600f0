// Stand-in for the NBT library's FloatTag (not served by any registry): NBT type 5.
package org.spout.nbt;

public class FloatTag extends Tag<Float> {
    public FloatTag(String name, Float value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 5;
    }
}
