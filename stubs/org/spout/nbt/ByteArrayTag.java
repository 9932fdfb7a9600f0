// Stand-in for the NBT library's ByteArrayTag (not served by any registry): NBT type 7.
package org.spout.nbt;

public class ByteArrayTag extends Tag<byte[]> {
    public ByteArrayTag(String name, byte[] value) {
        super(name, value);
    }

    @Override
    public int getTypeId() {
        return 7;
    }
}
