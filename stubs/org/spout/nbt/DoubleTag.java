// Stand-in for the NBT library's DoubleTag (not served by any registry): NBT type 6.
package org.spout.nbt;

public class DoubleTag extends Tag<Double> {
    public DoubleTag(String name, Double value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 6;
    }
}
