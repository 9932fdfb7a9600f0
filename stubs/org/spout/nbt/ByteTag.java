// Stand-in for the NBT library's ByteTag (not served by any registry): NBT type 1.
package org.spout.nbt;

public class ByteTag extends Tag<Byte> {
    public ByteTag(String name, Byte value) {
        super(name, value);
    }

    public ByteTag(String name, boolean value) {
        super(name, (byte) (value ? 1 : 0));
    }

    @Override
    public int getTypeId() {
        return 1;
    }
}
