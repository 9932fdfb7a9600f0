// Stand-in for the NBT library's reader (not served by any registry): reads one named tag and all
// it holds, big-endian (Java edition files) or little-endian (the phone game's files), gzip or plain.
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
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Decodes one named tag tree from a stream: readTag reads a type byte and a name, then readPayload
 * recurses by type, with compounds calling readTag until a zero byte ends them and lists reading
 * unnamed payloads of one element type. Numbers and lengths are byte-reversed when littleEndian is
 * set, and any gzip layer is opened in the constructor, so neither choice can change partway
 * through a stream.
 */
public class NBTInputStream implements Closeable {
    private final DataInputStream in;
    private final boolean littleEndian;

    /** A gzip-compressed, big-endian stream, as .schematic and .schem files are. */
    public NBTInputStream(InputStream is) throws IOException {
        this(is, true, false);
    }

    public NBTInputStream(InputStream is, boolean compressed, boolean littleEndian) throws IOException {
        this.in = new DataInputStream(compressed ? new GZIPInputStream(is) : is);
        this.littleEndian = littleEndian;
    }

    /** Reads the next named tag; null for an end tag. */
    public Tag readTag() throws IOException {
        int type = in.readUnsignedByte();
        if (type == 0) return null;
        return readPayload(type, readString());
    }

    private Tag readPayload(int type, String name) throws IOException {
        switch (type) {
            case 1:
                return new ByteTag(name, in.readByte());
            case 2:
                return new ShortTag(name, readShort());
            case 3:
                return new IntTag(name, readInt());
            case 4:
                return new LongTag(name, readLong());
            case 5:
                return new FloatTag(name, Float.intBitsToFloat(readInt()));
            case 6:
                return new DoubleTag(name, Double.longBitsToDouble(readLong()));
            case 7: {
                byte[] bytes = new byte[length()];
                in.readFully(bytes);
                return new ByteArrayTag(name, bytes);
            }
            case 8:
                return new StringTag(name, readString());
            case 9: {
                int elementType = in.readUnsignedByte();
                int size = length();
                List<Tag> elements = new ArrayList<>();
                for (int i = 0; i < size; i++) elements.add(readPayload(elementType, ""));
                return new ListTag<>(name, elementType, elements);
            }
            case 10: {
                List<Tag> children = new ArrayList<>();
                Tag child;
                while ((child = readTag()) != null) children.add(child);
                return new CompoundTag(name, children);
            }
            case 11: {
                int[] ints = new int[length()];
                for (int i = 0; i < ints.length; i++) ints[i] = readInt();
                return new IntArrayTag(name, ints);
            }
            case 12: {
                long[] longs = new long[length()];
                for (int i = 0; i < longs.length; i++) longs[i] = readLong();
                return new LongArrayTag(name, longs);
            }
            default:
                throw new IOException("Invalid NBT tag type " + type);
        }
    }

    private int length() throws IOException {
        int length = readInt();
        if (length < 0) throw new IOException("Negative NBT length " + length);
        return length;
    }

    private short readShort() throws IOException {
        short value = in.readShort();
        return littleEndian ? Short.reverseBytes(value) : value;
    }

    private int readInt() throws IOException {
        int value = in.readInt();
        return littleEndian ? Integer.reverseBytes(value) : value;
    }

    private long readLong() throws IOException {
        long value = in.readLong();
        return littleEndian ? Long.reverseBytes(value) : value;
    }

    private String readString() throws IOException {
        byte[] bytes = new byte[readShort() & 0xFFFF];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
