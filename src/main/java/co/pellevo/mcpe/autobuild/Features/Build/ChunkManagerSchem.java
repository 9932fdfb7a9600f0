/*
 * Turns a flat schematic block array into 16-by-16 block columns and writes each column into a
 * LevelDB world. initChunkSchem spreads the blocks into ChunkSchem objects held in mapChunk, keyed
 * by the chunk coordinates as "cx cz". build then calls writeChunkData for each column, which adds
 * ground layers, writes one palette-encoded record per 16-high section within the requested depth,
 * and writes a terrain record. The clipboard given to the constructor is kept in a static field
 * and supplies the air, grass and dirt ids and the palette. It must therefore be set before any of
 * these run, and the most recently constructed instance's clipboard applies to every instance.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import android.util.Log;

import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import com.litl.leveldb.DB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spout.nbt.CompoundTag;
import org.spout.nbt.stream.NBTOutputStream;

public class ChunkManagerSchem {
	public List<ChunkSchem> chunkList = new ArrayList<ChunkSchem>();
	public Map<String, ChunkSchem> mapChunk = new HashMap<>();
	private static CuboidClipboardSchem schem;
    /**
     * Also the stride between sections in ChunkSchem.blockData.
     */
    public static final int vol = 4096;   // 16x16x16
    public static final int TERRAIN_LENGTH = 10241;
    public static final int CHUNK_COLUMN_COUNT = 256;
    public static final int WORLD_HEIGHT = 128;
    public static final int POS_VERSION = 0;
    public static final int POS_BLOCK_IDS = 0x01;
    public static final int POS_META_DATA = 0x1001;
    public static final int POS_SKY_LIGHT = 0x1801;
    public static final int POS_BLOCK_LIGHT = 0x2001;
    public static final int area = 16 * 16;     // X and Z
    public static final int chunkW = 16;
    public static final int chunkH = 16;
    public static final int chunkL = 16;
    public static final int CONST_CHUNK_WIDTH = 1 << 4;
    public static final int CONST_CHUNK_HEIGHT = 1 << 8;
    public static final int CONST_CHUNK_LENGTH = 1 << 4;
    int lastX = 0;
    int lastZ = 0;
    
    public ChunkManagerSchem(CuboidClipboardSchem schem) {
		ChunkManagerSchem.schem = schem;
	}

	/**
	 * Clears earlier columns, then reads one of two layouts. Without pe the index is (z * width +
	 * x) + y * width * length, so with width 4 and length 3 the block at x 1, y 2, z 1 sits at 5 +
	 * 24 = 29. With pe the array is read in order, x outermost, then the height loop, then the
	 * length loop. The origin is added to every coordinate, and only X and Z are reduced to 0..15,
	 * so Y stays absolute.
	 */
	public void initChunkSchem( CuboidClipboardSchem schem, int width, int height,
			int length, List<Float> origin, int[] data, boolean pe) {
		chunkList.clear();
		mapChunk.clear();
		if(!pe){
			for (int x = 0; x < width; x++) {
				for (int z = 0; z < length; z++) {
					for (int y = 0; y < height; y++) {
						int blockdata = data[ (z * width  + x) +  y * width * length];
						getChunk(
								(int)(x + origin.get(0)),
								(int)(z + origin.get(2)))
								.setBlockDataAt(
										(int)(x + origin.get(0)) &(16-1),
										(int)(y+ origin.get(1)),
										(int)(z + origin.get(2)) &(16-1)
										, blockdata );
					}
				}
			}
		}else{
	        int index = 0;
			for (int x = 0; x < width; x++) {
				for (int z = 0; z < height; z++) {
					for (int y = 0; y < length; y++) {
						int blockdata=data[index++];
						getChunk(
								(int)(x + origin.get(0)),
								(int)(y + origin.get(2)))
								.setBlockDataAt(
										(int)(x + origin.get(0)) &(16-1),
										(int)(z+ origin.get(1)),
										(int)(y + origin.get(2)) &(16-1)
										, blockdata );
					}
				}
			}
		}
	}
	/**
	 * Takes block coordinates, not chunk coordinates. A new column is filled with the clipboard's
	 * air id before first use, so positions never set read as air.
	 */
	private ChunkSchem getChunk(int x, int z){
		if(!mapChunk.containsKey((x >> 4) + " " + (z >> 4)) ){
			ChunkSchem newChunk = new ChunkSchem(x,z);
			Arrays.fill(newChunk.getBlockData(), (byte) schem.getAIR());
			mapChunk.put((x >> 4) + " " + (z >> 4), newChunk);
		}
		return mapChunk.get((x >> 4) + " " + (z >> 4));
	}

	/**
	 * Works on one column: the sections written run from floor(originY / 16) up to ceil((originY +
	 * deepTest) / 16), capped at 16, so originY 20 with deepTest 30 gives sections 1, 2 and 3. The
	 * grass checkbox chooses where the ground level comes from. Partial ground layers are drawn
	 * into the column's own block data before the sections are copied out, so they end up in the
	 * written records.
	 */
	public void writeChunkData(final DB db, List<Float> origin, ChunkSchem chunk, int deepTest) {
		byte[] terrainGrassData ;
		int chunkMin = (int) Math.floor(origin.get(1)/16);
		int chunkMax = (int) Math.ceil((origin.get(1) + deepTest)/16);
		if(chunkMax > CONST_CHUNK_WIDTH){
			chunkMax = CONST_CHUNK_WIDTH;
		}
		int startGroundHeight = chunkMin * 16;
		float bottomChunkY = startGroundHeight;
		if(!EditorFragment.cbGrass.isChecked()){
			terrainGrassData = generateGrassData (bottomChunkY);
			// With originY 20 this fills heights 16 to 19 at every x and z of the column, dirt
			// from 16 to 18 and grass at 19.
			if(origin.get(1) % 16 > 0){
				for(int x = 0; x< 16; x ++){
					for(int z = 0; z< 16; z ++){
						for(int y = startGroundHeight; y < bottomChunkY + origin.get(1) % 16; y ++){
							if(y == bottomChunkY + origin.get(1) % 16 - 1){
								//grass
								chunk.setBlockDataAt(x,y,z,schem.getGRASS());
							}else{
								chunk.setBlockDataAt(x,y,z, schem.getDIRT());
							}
						}
					}
				}
			}
		}else{
			// Here the ground level comes from EditorFragment.highestY: for 37 the terrain starts
			// at 32, and heights 32 to 36 are filled with grass at 36.
			startGroundHeight = (int) Math.floor(EditorFragment.highestY/16) * 16;
			terrainGrassData = generateGrassData (startGroundHeight);
	        if (EditorFragment.highestY % 16 > 0) {
		        for (int x = 0; x < 16; x++) {
		            for (int z = 0; z < 16; z++) {
		            	for(int y = startGroundHeight; y < EditorFragment.highestY%16 + startGroundHeight; y ++){
		                    if(y == EditorFragment.highestY%16 + startGroundHeight -1){
		                    	//grass
		                        chunk.setBlockDataAt(x,y,z,schem.getGRASS());
		                    }else{
		        				chunk.setBlockDataAt(x,y,z, schem.getDIRT());
		                    }
		            	}
		                
		            }
		        }
	        }
		}
        for (int chunkY = chunkMin; chunkY < chunkMax; chunkY++) {
        	int[] subchunk = new int[vol];
        	Arrays.fill(subchunk, schem.getAIR());
			// Section chunkY is the run of 4096 entries starting at 4096 * chunkY, that is heights
			// 16 * chunkY to 16 * chunkY + 15, because blockData is indexed y * 256 + z * 16 + x.
			System.arraycopy(chunk.getBlockData(), vol*chunkY, subchunk, 0, vol);
			saveChunkSubChunks(db,
					chunk, 
					DBKey.getKey(
						chunk.keyX, chunk.keyZ, (byte)(47), (byte)chunkY
					)
					, subchunk
					);
        }
        		// The terrain record is written once per column, after all its sections, under the
        		// column key with its own tag byte.
        		db.put(
				DBKey.getKey(chunk.keyX, chunk.keyZ, (byte)(48)),
        		terrainGrassData
        			);

	}
    /**
     * Returns 83200 bytes laid out as 256 columns of 128 heights at x * 128 + z, filling only
     * heights below groundFloor. For groundFloor 16, height 15 gets 2, heights 12 to 14 get 3,
     * heights 3 to 11 get 1 and heights 0 to 2 get 7; a groundFloor of 0 leaves every byte zero.
     */
    private byte[] generateGrassData(float groundFloor) {
        byte[] terrainGrassData = new byte[83200];
        //terrain
        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < groundFloor; z++) {
                if(z < groundFloor){
                	//grass is on top. just cover grass on top 
                	int idx = x * WORLD_HEIGHT + z;
                    terrainGrassData[ idx] = 2;
                    if(z < groundFloor -1 ){
                    	terrainGrassData[ idx] = 3;
                    }
                    if(z < groundFloor - 4 ){
                    	terrainGrassData[ idx] = 1;
                    }
                	if(z < 3 || z == 1){
                		//bedrock
                		terrainGrassData[ idx] = (byte)7;
                	}
                }else{
                	//air
                    terrainGrassData[x * WORLD_HEIGHT + z] = 0;
                }
            }
        }
        return terrainGrassData;
    }

	/**
	 * Columns are written in HashMap order, which is unspecified; each column's records use only
	 * its own keys.
	 */
	public void build(DB db, List<Float> origin, int deepTest) {
		Log.e("EEE", "mapChunk.size(): " + mapChunk.size());
		for (Map.Entry<String, ChunkSchem> entry : mapChunk.entrySet()) {
			writeChunkData(db, origin, entry.getValue(), deepTest);
		}
	}

	    /**
	     * Builds one section record: the two header bytes, then a single block storage. content is
	     * indexed y * 256 + z * 16 + x and is regrouped into fullblock[x][y][z]. If encoding
	     * throws, the trace is printed and whatever was written so far is still stored under key.
	     */
	    public static void saveChunkSubChunks(DB db, ChunkSchem chunk, byte[] key, int[] content) {
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        out.write(8);
	        out.write(1);
			int[][][] fullblock = new int[16][16][16];
	        for (int tx = 0; tx < 16; tx++) {
	            for (int tz = 0; tz < 16; tz++) {
	                for (int ty = 0; ty < 16; ty++) {
						fullblock[tx][ty][tz] = content[(ty << 8) + (tz << 4) + tx];
	                }
	            }
	        }
	        List<CompoundTag> palette = Utils.mapPaletteToList(schem.getPalette());
			try {
				addBlockStorageToOutputStream(out, palette, fullblock);
			} catch (IOException e) {
				e.printStackTrace();
			}

	        db.put(key, out.toByteArray());
	    }
	    private static void addBlockStorageToOutputStream(OutputStream stream, List<CompoundTag> paletteList, int[][][] fullblock) throws IOException {
			// Bits per entry are ceil(log2(palette size)) with a minimum of 1, raised to the next
			// value in validPower: a palette of 20 needs 5 and keeps 5, while 100 needs 7 and
			// becomes 8.
			int bitsPerBlock = (int) Math.max(Math.ceil(Math.log(paletteList.size()) / Math.log(2)), 1);
			byte[] validPower = new byte[]{1, 2, 3, 4, 5, 6, 8, 16};
			for (byte power : validPower) {
				if (power >= bitsPerBlock) {
					bitsPerBlock = power;
					break;
				}
			}
			//write bits per block
			stream.write((byte) (bitsPerBlock << 1));
			//write blocks
			//4096 is LevelDB blocks in a single subchunk
			int blocksPerWord = (int) Math.floor(32.0 / bitsPerBlock);
			// Each 32-bit word packs floor(32 / bits) entries and leaves its top bits zero. With 5
			// bits that is 6 entries per word and ceil(4096 / 6) = 683 words, and the check on i *
			// blocksPerWord + wordByte lets the last word hold only 4 entries.
			int wordsPerChunk = (int) Math.ceil((double) vol / blocksPerWord);
			int block = 0;
			for (int i = 0; i < wordsPerChunk; i++) {
				int word = 0;
				int bitPosition = 0;
				for (int wordByte = blocksPerWord - 1; wordByte >= 0; wordByte--) {
					if (i * blocksPerWord + wordByte < vol) {
						// Entries fill a word from bit 0 upward in block order, and block n maps
						// to x = n / 256, z = (n / 16) % 16, y = n % 16, so y varies fastest.
						word |= fullblock[block / 256][(block % 16)][((block % 256)/16)] << bitPosition;
	                    block++;
	                    bitPosition += bitsPerBlock;
					}
				}
				// The word is written least significant byte first.
				stream.write((byte) word);
				stream.write((byte) (word >>> 8));
				stream.write((byte) (word >>> 16));
				stream.write((byte) (word >>> 24));
			}
			//write palette
			stream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(paletteList.size()).array());
			for (CompoundTag tag : paletteList) {
				NBTOutputStream nbtstream = new NBTOutputStream(stream, false, true);
				nbtstream.writeTag(tag);
			}
		}

}
