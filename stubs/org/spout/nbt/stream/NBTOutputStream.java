// Stand-in for the NBT library's writer (not served by any registry): writes one named tag and all
// it holds, big-endian or little-endian, gzip or plain.
package org.spout.nbt.stream;

import org.spout.nbt.ByteArrayTag;
import org.spout.nbt.ByteTag;
import org.spout.nbt.CompoundTag;
import org.spout.nbt.DoubleTag;
import org.spout.nbt.FloatTag;
import org.spout.nbt.IntArrayTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.ListTag;
import org.spout.nbt.LongArrayTag;
import org.spout.nbt.LongTag;
import org.spout.nbt.ShortTag;
import org.spout.nbt.StringTag;
import org.spout.nbt.Tag;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes a tag tree in the layout the reader expects: writeTag emits the root's type byte, name
 * and payload, and writePayload recurses, closing each compound with a zero byte and giving each
 * list an element type byte and a count before its unnamed payloads. With gzip, the flush after
 * writeTag does not finish the file; the gzip trailer is written only by close.
 */
public class NBTOutputStream implements Closeable {
    private final DataOutputStream out;
    private final boolean littleEndian;

    /** A gzip-compressed, big-endian stream. */
    public NBTOutputStream(OutputStream os) throws IOException {
        this(os, true, false);
    }

    public NBTOutputStream(OutputStream os, boolean compressed, boolean littleEndian) throws IOException {
        this.out = new DataOutputStream(compressed ? new GZIPOutputStream(os) : os);
        this.littleEndian = littleEndian;
    }

    public void writeTag(Tag tag) throws IOException {
        out.writeByte(tag.getTypeId());
        writeString(tag.getName());
        writePayload(tag);
        out.flush();
    }

    private void writePayload(Tag tag) throws IOException {
        switch (tag.getTypeId()) {
            case 1:
                out.writeByte(((ByteTag) tag).getValue());
                break;
            case 2:
                writeShort(((ShortTag) tag).getValue());
                break;
            case 3:
                writeInt(((IntTag) tag).getValue());
                break;
            case 4:
                writeLong(((LongTag) tag).getValue());
                break;
            case 5:
                writeInt(Float.floatToIntBits(((FloatTag) tag).getValue()));
                break;
            case 6:
                writeLong(Double.doubleToLongBits(((DoubleTag) tag).getValue()));
                break;
            case 7: {
                byte[] bytes = ((ByteArrayTag) tag).getValue();
                writeInt(bytes.length);
                out.write(bytes);
                break;
            }
            case 8:
                writeString(((StringTag) tag).getValue());
                break;
            case 9: {
                ListTag<?> list = (ListTag<?>) tag;
                out.writeByte(list.getElementTypeId());
                writeInt(list.getValue().size());
                for (Tag element : list.getValue()) writePayload(element);
                break;
            }
            case 10:
                for (Tag child : ((CompoundTag) tag).getValue()) {
                    out.writeByte(child.getTypeId());
                    writeString(child.getName());
                    writePayload(child);
                }
                out.writeByte(0);
                break;
            case 11: {
                int[] ints = ((IntArrayTag) tag).getValue();
                writeInt(ints.length);
                for (int i : ints) writeInt(i);
                break;
            }
            case 12: {
                long[] longs = ((LongArrayTag) tag).getValue();
                writeInt(longs.length);
                for (long l : longs) writeLong(l);
                break;
            }
            default:
                throw new IOException("Invalid NBT tag type " + tag.getTypeId());
        }
    }

    private void writeShort(int value) throws IOException {
        out.writeShort(littleEndian ? Short.reverseBytes((short) value) : value);
    }

    private void writeInt(int value) throws IOException {
        out.writeInt(littleEndian ? Integer.reverseBytes(value) : value);
    }

    private void writeLong(long value) throws IOException {
        out.writeLong(littleEndian ? Long.reverseBytes(value) : value);
    }

    private void writeString(String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeShort(bytes.length);
        out.write(bytes);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
