/*
 * Serves block reads and writes at world coordinates over a LevelDB world by splitting each
 * coordinate into a 16-wide chunk position and a local offset, then handing the call to a Chunk.
 * Chunks load lazily: getChunk checks a one-entry cache, then the chunks map, and only then reads
 * the raw record from the database, keeping both the parsed chunk and the raw bytes. saveAll later
 * writes back every loaded chunk flagged needsSaving. The constructor opens the database.
 * openDatabase skips when a handle is already held, so closeDatabase has to run before a new
 * handle can be opened.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import android.app.Activity;
import android.util.Log;

import co.pellevo.mcpe.autobuild.Features.Build.Interface.AreaChunkAccess;
import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;

import com.litl.leveldb.DB;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkManager implements AreaChunkAccess {
	private File dbFile;
    public Map<Chunk.Key, Chunk> chunks;
    /**
     * Raw record bytes per position, as read by loadChunk; an entry holds null when the position
     * had no stored data.
     */
    private Map<Chunk.Key, byte[]> tempDataList;
    private DB db;
    private Activity mActivity;
    public static final int CONST_CHUNK_WIDTH = 1 << 4;
    public static final int CONST_CHUNK_HEIGHT = 1 << 8;
    public static final int CONST_CHUNK_LENGTH = 1 << 4;
    public static final int CONST_BIOME_COLOR = 1 << 10;
    public static final int CONST_HEIGHT_MAP = 1 << 8;
    public static final int CONST_SKYLIGHT_PER_CHUNK = 1 << 15;
    public static final int CONST_BLOCKLIGHT_PER_CHUNK = CONST_SKYLIGHT_PER_CHUNK;
    /**
     * Byte sizes of the packed chunk layout: block ids take twice the 32768 used by each of the
     * other per-block arrays, and all six parts add up to 65536 + 32768 + 32768 + 32768 + 256 +
     * 1024 = 165120.
     */
    public static final int CONST_BLOCK_PER_CHUNK = CONST_SKYLIGHT_PER_CHUNK << 1;
    public static final int CONST_METADATA_PER_CHUNK = CONST_SKYLIGHT_PER_CHUNK;
    public static final int CONST_SUM_BYTES_PER_CHUNK = CONST_BLOCK_PER_CHUNK + CONST_METADATA_PER_CHUNK + CONST_BLOCKLIGHT_PER_CHUNK + CONST_SKYLIGHT_PER_CHUNK + CONST_HEIGHT_MAP + CONST_BIOME_COLOR;
    /**
     * 65536 + 1024 + 256 = 66816 bytes: the block-id array plus the biome colour and height map
     * sizes.
     */
    private static final int ADDITIONAL_LENGTH = CONST_BLOCK_PER_CHUNK + CONST_BIOME_COLOR + CONST_HEIGHT_MAP;
    /**
     * One-entry cache for getChunk; on a miss lastKey is changed in place rather than replaced.
     */
    private Chunk.Key lastKey;
    private Chunk lastChunk; 
    Chunk.Key tmpKey ;
    /**
     * Read by refillChunk to decide whether stored records are refilled; it starts false.
     */
    private boolean isConflict = false; 

    public ChunkManager(File dbFile, Activity mActivity){
    	this.chunks = new HashMap<>();
    	this.tempDataList = new HashMap<>();
        this.lastKey = null;
        this.lastChunk = null;
    	this.tmpKey = new Chunk.Key(0, 0);
    	this.dbFile = dbFile;
    	this.mActivity = mActivity;
        openDatabase();
    }

	/**
	 * Opens only when no handle is held; an IOException is rethrown unchecked, so no manager is
	 * left with a null handle.
	 */
	public void openDatabase(){
		if(db == null){
	        try {
				db = LevelDBConverter.openDatabase(dbFile);
			} catch (IOException e) {
				e.printStackTrace();
				throw new java.io.UncheckedIOException(e);
			}
		};
	}

	public void close() throws IOException {
		closeDatabase();
	}

	/**
	 * Nulling db is what lets a later openDatabase open a new handle.
	 */
	public void closeDatabase() {
		db.close();
		db = null;
	}

    @Override
    public Chunk getChunk(int chunkX, int chunkZ) {
    	
    	// Repeated lookups in the same chunk, as when walking blocks inside one column, return
    	// here without touching the map.
    	if(lastKey != null && lastKey.getX() == chunkX && lastKey.getZ() == chunkZ){
    		return lastChunk;
    	}else{
    		if(lastKey == null){
    			lastKey = new Chunk.Key(chunkX, chunkZ);
    		}else{
    			lastKey.setX(chunkX);
    			lastKey.setZ(chunkZ);
    		}
    		// A miss consults the chunks map first and reads from the database only for a position
    		// that was never loaded.
    		lastChunk = chunks.get(lastKey);
    		if(lastChunk== null){
    			lastChunk = loadChunk(lastKey);
        	}
    		return lastChunk;
    	} 
    }
    
    /**
     * Loads a chunk even when no record exists: with null data the new Chunk stays empty, and the
     * null is still kept in tempDataList. getChunk passes lastKey, which it later changes in
     * place, so both maps get their own Chunk.Key instances built from it.
     */
    public Chunk loadChunk(Chunk.Key tmpKey){
    	Chunk newChunk = new Chunk(tmpKey.getX(), tmpKey.getZ());
    	byte[] data = LevelDBConverter.getChunkData(db, tmpKey.getX(), tmpKey.getZ());
    	tempDataList.put(new Chunk.Key(tmpKey), data);
    	if(data != null){
    		newChunk.loadFromByteArray(data);
    	}
    	chunks.put(new Chunk.Key(tmpKey), newChunk);
		return newChunk;
    }

    @Override
    public int getBlockData(int x, int y, int z) {
        // Shifts floor for negative values, so x = 37 gives chunk 2 and local 5, and x = -1 gives
        // chunk -1 and local 15; the other accessors below split coordinates the same way.
        return this.getChunk(x >> 4, z >> 4).getBlockData(x & 0xF, y, z & 0xF);
    }

    @Override
    public int getBlockTypeId(int x, int y, int z) {
        return this.getChunk(x >> 4, z >> 4).getBlockTypeId(x & 0xF, y, z & 0xF);
    }

    @Override
    public void setBlockTypeId(int x, int y, int z, int typeId) {
        this.getChunk(x >> 4, z >> 4).setBlockTypeId(x & 0xF, y, z & 0xF, typeId);
    }

    @Override
    public void setBlockTypeId2(int x, int y, int z, int typeId) {
        this.getChunk(x >> 4, z >> 4).setBlockTypeId2(x & 0xF, y, z & 0xF, typeId);
    }

    @Override
    public void setBlockTypeData2(int x, int y, int z, int data) {
        this.getChunk(x >> 4, z >> 4).setBlockTypeData2(x & 0xF, y, z & 0xF, data);
    }

    
    @Override
    public void setBlockData(int x, int y, int z, int data) {
        this.getChunk(x >> 4, z >> 4).setBlockData(x & 0xF, y, z & 0xF, data);
    }
    
	public int getHighestBlockYAt(int x, int z) {
        return this.getChunk(x >> 4, z >> 4).getHighestBlockYAt(x & 0xF, z & 0xF);
	}

    /**
     * Runs refillChunk first, then walks every loaded chunk and writes those with needsSaving
     * through saveChunk, returning how many were written. Element 2 of infodataList must be a
     * List<Integer>, and the whole list is passed on to LevelDBConverter.writeChunkData.
     */
    public int saveAll(List<Object> infodataList) {
    	
    	refillChunk();
    	
		List<Integer> lengthList = (List<Integer>) infodataList.get(2);
		System.err.println("Save chunk...");
        int ret = 0;
        System.err.println("ChunkS size:" + chunks.size());
        int groundFloor = lengthList.get(0) * lengthList.get(1) / CONST_CHUNK_HEIGHT;
        //save displayed chunk
		for (Map.Entry<Chunk.Key, Chunk> entry : chunks.entrySet()) {
	           Chunk.Key key  =  entry.getKey();
	           Chunk chunk  =  entry.getValue();
	       	    // Each map key must name the same position as its chunk; a mismatch stops saving
	       	    // with an AssertionError before that chunk is written under the wrong position.
	       	    if(key.getX() != chunk.x || key.getZ() != chunk.z){
	    			Log.e("EEE", "WTF: key x = " + key.getX() +" z = " + key.getZ() +" chunk x="+chunk.x +" chunk z="+chunk.z);
	    			throw new AssertionError("WTF: key x = " + key.getX() +" z = " + key.getZ() +" chunk x="+chunk.x +" chunk z="+chunk.z );
	       	    }
                if (chunk.needsSaving) {
                        this.saveChunk(infodataList, chunk);
                        ret++;
                }
        }
        return ret;
    }

	/**
	 * Compares every loaded chunk with every raw record, so its cost grows with the product of the
	 * two map sizes. For a record at the same position, when the record is null or isConflict is
	 * set, it fills a terrain buffer from generated layers. It keeps the chunk's own bytes from
	 * EditorFragment.highestY upward and its nonzero bytes in the range after the block ids, then
	 * puts a new empty Chunk under that position.
	 */
	private void refillChunk() {
		
    	byte[] totalByteArr = new byte[ADDITIONAL_LENGTH];
		for (Map.Entry<Chunk.Key, Chunk> entry : chunks.entrySet()) {
	         for (Map.Entry<Chunk.Key, byte[]> tmpEntry : tempDataList.entrySet()) {
	        	Chunk.Key key  =  entry.getKey();
	            Chunk.Key tmpKey  =  tmpEntry.getKey();
   				byte [] tmp = new byte[CONST_SUM_BYTES_PER_CHUNK];
	            if(tmpEntry.getValue() != null){
	            	tmp = tmpEntry.getValue();
	            }
	            // only refilled on a conflict for the same chunk position
	            if(tmp == null || isConflict){
	            	if(key.getX()==tmpKey.getX() && key.getZ()==tmpKey.getZ()){
	            		//fill terrain
				        byte[] terrainData = generateGrassData (EditorFragment.highestY);
				        byte[] chunkData = entry.getValue().saveToByteArray();
				        for (int x = 0; x < 256; x++) {
				            for (int z = 0; z < 256; z++) {
				            	if(z >= EditorFragment.highestY){
				                	int idx = x * 256 + z;
				                    terrainData[idx] = chunkData[idx];
				            	}
				            }
				        }
	            		//chunkID
				        for (int z = CONST_BLOCK_PER_CHUNK; z < CONST_BLOCK_PER_CHUNK + CONST_SKYLIGHT_PER_CHUNK; z++) {
		            		if(chunkData[z] != 0){
		                        terrainData[z] = chunkData[z];
				        	}
				        }
				        for (int z = 0; z < ADDITIONAL_LENGTH; z++){
				        	terrainData[z + CONST_BLOCK_PER_CHUNK + CONST_SKYLIGHT_PER_CHUNK] = totalByteArr[z];
				        }
    					Chunk newChunk = new Chunk(key.getX(), key.getZ());
			        	chunks.put(new Chunk.Key(key.getX(), key.getZ()), newChunk);
	            	}
	            }
	           
	         }
		}
	}

    /**
     * Returns 83200 bytes; the first 16384 hold 256 columns of 64 heights at x * 64 + z, and the
     * rest stay zero. For groundFloor 10, height 9 gets 2, heights 6 to 8 get 3, heights 0 to 5
     * get 1, and heights 10 to 63 are 0.
     */
    private byte[] generateGrassData(float groundFloor) {
        byte[] terrainGrassData = new byte[CONST_CHUNK_WIDTH * CONST_CHUNK_LENGTH * 64 + ADDITIONAL_LENGTH];
        //terrain
        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < 64; z++) {
                if(z < groundFloor){
                	//grass is on top. just cover grass on top 
                    int idx = x * 64 + z;
                    terrainGrassData[ idx] = 2;
                    if(z < groundFloor -1 ){
                    	terrainGrassData[ idx] = 3;
                    }
                    if(z < groundFloor - 4 ){
                    	terrainGrassData[ idx] = 1;
                    }
                }else{
                	//air
                    terrainGrassData[x * 64 + z] = 0;
                }
            }
        }
        return terrainGrassData;
    }
    
    protected void saveChunk(List<Object> infodataList, Chunk chunk) {
            byte[] data = chunk.saveToByteArray();
            LevelDBConverter.writeChunkData(this.db, chunk.x,chunk.z, data, infodataList, chunk);
    }

	/**
	 * lastKey and lastChunk are reset with the map, because otherwise getChunk could return a
	 * chunk that is no longer in chunks.
	 */
	public void unloadChunks(boolean save) {
        if (save) {
            saveAll(null);
        }
        this.chunks.clear();
        this.lastKey = null;
        this.lastChunk = null;
    }

}
