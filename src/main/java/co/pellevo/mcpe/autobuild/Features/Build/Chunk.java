package co.pellevo.mcpe.autobuild.Features.Build;

/**
 * One 16x256x16 chunk column in the legacy sub-chunk layout, the counterpart of ChunkSchem: data
 * holds 16 sections of LevelDBConverter.TERRAIN_LENGTH bytes (a version byte, 4096 block ids,
 * then 2048 bytes of metadata nibbles and the light arrays), a block at
 * ChunkSchem.getOffsetBedrock(x, y, z) + 1. Setting a block marks the chunk for saving.
 */
public class Chunk {
    private static final int SECTION = LevelDBConverter.TERRAIN_LENGTH;

    public final int x;
    public final int z;
    public boolean needsSaving = false;
    public byte[] data = new byte[16 * SECTION];

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }

    private static boolean inside(int x, int y, int z) {
        return x >= 0 && x < 16 && y >= 0 && y < 256 && z >= 0 && z < 16;
    }

    /** Index of the byte holding the block's metadata nibble; odd offsets use the high nibble. */
    private static int metaIndex(int offset) {
        return offset / SECTION * SECTION + 1 + 4096 + (offset % SECTION) / 2;
    }

    public int getBlockTypeId(int x, int y, int z) {
        if (!inside(x, y, z)) return 0;
        return data[ChunkSchem.getOffsetBedrock(x, y, z) + 1] & 0xFF;
    }

    public int getBlockData(int x, int y, int z) {
        if (!inside(x, y, z)) return 0;
        int offset = ChunkSchem.getOffsetBedrock(x, y, z);
        int b = data[metaIndex(offset)];
        return offset % SECTION % 2 == 1 ? (b >> 4) & 0x0F : b & 0x0F;
    }

    public void setBlockTypeId2(int x, int y, int z, int typeId) {
        if (!inside(x, y, z)) return;
        data[ChunkSchem.getOffsetBedrock(x, y, z) + 1] = (byte) typeId;
        needsSaving = true;
    }

    public void setBlockTypeData2(int x, int y, int z, int blockData) {
        if (!inside(x, y, z)) return;
        int offset = ChunkSchem.getOffsetBedrock(x, y, z);
        int index = metaIndex(offset);
        int old = data[index];
        if (offset % SECTION % 2 == 1) {
            old = (old & 0x0F) | ((blockData & 0x0F) << 4);
        } else {
            old = (old & 0xF0) | (blockData & 0x0F);
        }
        data[index] = (byte) old;
        needsSaving = true;
    }

    public void setBlockTypeId(int x, int y, int z, int typeId) {
        setBlockTypeId2(x, y, z, typeId);
    }

    public void setBlockData(int x, int y, int z, int blockData) {
        setBlockTypeData2(x, y, z, blockData);
    }

    /** The y of the highest non-air block of a column, or -1 when the column is empty. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = 255; y >= 0; y--) {
            if (getBlockTypeId(x, y, z) != 0) return y;
        }
        return -1;
    }

    /** Takes a stored record: its bytes fill the sections from the first one on. */
    public void loadFromByteArray(byte[] stored) {
        System.arraycopy(stored, 0, data, 0, Math.min(stored.length, data.length));
    }

    public byte[] saveToByteArray() {
        return data.clone();
    }

    /** Chunk coordinates as a map key; ChunkManager reuses one instance and copies it to store. */
    public static class Key {
        private int x;
        private int z;

        public Key(int x, int z) {
            this.x = x;
            this.z = z;
        }

        public Key(Key other) {
            this(other.x, other.z);
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getZ() {
            return z;
        }

        public void setZ(int z) {
            this.z = z;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;
            Key key = (Key) o;
            return x == key.x && z == key.z;
        }

        @Override
        public int hashCode() {
            return 31 * x + z;
        }
    }
}
