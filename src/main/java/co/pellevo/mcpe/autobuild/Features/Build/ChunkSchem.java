/*
 * Holds one 16-by-16 block column at chunk coordinates keyX and keyZ, found by shifting block
 * coordinates right by 4. Block ids live in blockData, indexed y * 256 + z * 16 + x over 256
 * heights. A separate byte buffer of 16 sections of 10241 bytes each is addressed through
 * getOffsetBedrock. Equality and hashing use only the two chunk coordinates.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

public class ChunkSchem{
	int keyX;
	int keyZ;
	byte[] data = new byte[16 * TERRAIN_LENGTH];
	int[] blockData = new int[65536];
	
	public ChunkSchem(int blockX, int blockZ){
		this.keyX = blockX >> 4;
		this.keyZ = blockZ >> 4;
	}
	public ChunkSchem(int blockX, int blockZ, byte[] data){
		this.keyX = blockX >> 4;
		this.keyZ = blockZ >> 4;
		this.data = data;
	}

	public int getKeyX() {
		return keyX;
	}

	public void setKeyX(int keyX) {
		this.keyX = keyX;
	}

	public int getKeyZ() {
		return keyZ;
	}

	public void setKeyZ(int keyZ) {
		this.keyZ = keyZ;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int[] getBlockData() {
		return blockData;
	}

	public void setBlockData(int[] blockData) {
		this.blockData = blockData;
	}
	
	public void setBlockDataAt(int relX, int relY, int relZ, int id) {
        // Only upper bounds are tested: a coordinate at or above 16, 256 or 16 is skipped without
        // error.
        if (relX < ChunkManager.CONST_CHUNK_WIDTH && relY < ChunkManager.CONST_CHUNK_HEIGHT && relZ < ChunkManager.CONST_CHUNK_LENGTH) {
        		blockData[(relY * 16 * 16) + (relZ * 16) + relX] = id;
        }
    }
    public void setBlockTypeId2(int relX, int relY, int relZ, int typeId) {
        if (relX < ChunkManager.CONST_CHUNK_WIDTH && relY < ChunkManager.CONST_CHUNK_HEIGHT && relZ < ChunkManager.CONST_CHUNK_LENGTH) {
            int oldOffset = getOffsetBedrock(relX, relY, relZ);
            data[oldOffset+1] = (byte)typeId;
        }
    }
    public void setBlockTypeData2(int relX, int relY, int relZ, int data) {
        if (relX < ChunkManager.CONST_CHUNK_WIDTH && relY < ChunkManager.CONST_CHUNK_HEIGHT && relZ < ChunkManager.CONST_CHUNK_LENGTH) {
            int oldOffset = getOffsetBedrock(relX, relY, relZ);
            // The slot is section start + 1 + 4096 + remainder / 2, with odd remainders in the
            // high nibble. For offset 10533 that is section 1 and remainder 292, so the low nibble
            // of byte 14484 is set.
            int oldData = this.data[(oldOffset / TERRAIN_LENGTH)* TERRAIN_LENGTH + 1 + 4096 + (oldOffset % TERRAIN_LENGTH) /2];
            if(oldOffset % TERRAIN_LENGTH % 2 == 1){
                oldData = (oldData &0x0F) | ((data & 0x0F)<<4) ;
            } else {
                oldData = (oldData &0xF0) |  (data & 0x0F);
            }
            this.data[(oldOffset / TERRAIN_LENGTH) * TERRAIN_LENGTH + 1 + 4096 + (oldOffset % TERRAIN_LENGTH) /2] = (byte)oldData;
        }
    }
    private static final int TERRAIN_LENGTH = 10241;

   
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ChunkSchem that = (ChunkSchem) o;

		if (keyX != that.keyX) return false;
        return keyZ == that.keyZ;
    }

	@Override
	public int hashCode() {
		return 31 * keyX + keyZ;
	}

    /**
     * For x 1, y 20, z 2 the offset is 256 + 32 + 10241 + 4 = 10533.
     */
    public static int getOffsetBedrock(int x, int y, int z) {
        return x * 256 + z * 16 + y / 16 * TERRAIN_LENGTH + y % 16;
    }
    
}
