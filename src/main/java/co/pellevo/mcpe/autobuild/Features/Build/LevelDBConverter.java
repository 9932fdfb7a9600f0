/*
 * Writes a built chunk's terrain into a LevelDB world. writeChunkData first fills the part of the
 * section below the structure's base with block ids in the Chunk. It then copies each 16-high
 * section the structure touches out of chunk.data into its own database key, and stores an array
 * from generateGrassData under a second key. openDatabase opens the store with retries; the other
 * helpers read one chunk key or dump bytes to a text file.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import android.os.Environment;

import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

import com.litl.leveldb.DB;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class LevelDBConverter {
    public static final int chunkW = 16;
    public static final int chunkL = 16;
    public static final int chunkH = 16;
    public static final int vol = (chunkW * chunkL * chunkH);
    public static final int area = (chunkW * chunkL);
    public static final int POS_HEIGHTMAP = 0;
    /**
     * One section record is a leading byte, 4096 block ids and three half-size arrays: 1 + 4096 +
     * 3*2048 = 10241 bytes. writeChunkData slices chunk.data in steps of this size.
     */
    public static final int TERRAIN_LENGTH = (1 + vol + 3 * (vol / 2));
    public static final int POS_BLOCK_IDS = 0 + 1;
    public static final int POS_META_DATA = POS_BLOCK_IDS + vol;
    public static final int POS_BLOCK_LIGHT = POS_META_DATA + vol;
    public static final int POS_SKY_LIGHT = POS_META_DATA + (vol / 2);
    public static final int POS_BIOME_DATA = area * 2;
    public static final int DATA2D_LENGTH = area * 3;
    public static final int POS_VERSION = 0;
    public static int serverChunkTickRange = 6;
    public static int beginX;
    public static int beginZ;
    private static byte subChunkIndex;
    private static boolean check = true;


    /**
     * Tries up to ten times to construct and open the database, sleeping 200 ms after each
     * failure. When every attempt fails it returns null instead of throwing, so callers must check
     * the result.
     */
    static public DB openDatabase(final File dir) throws IOException {
        int i = 0;
        while (i < 10) {
            try {
                DB database = new DB(dir);
                database.open();
                return database;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(200);
                    i++;
                } catch (Exception interrupted) {
                }
            }
        }
        return null;
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same tag byte as writeChunkData's section keys but with no section index byte
     * appended.
     */
    public static byte[] getChunkData(DB db, int x, int z) {
        return db.get(DBKey.getKey(x, z, (byte) (0x2f & 0xff)));
    }

    /**
     * Writes at most the first 100 bytes as comma-separated decimals and overwrites the file on
     * each call. The last value gets ']' only when it is the array's final byte: {1,2,3} becomes
     * "1,2,3]". Null or empty input writes nothing, and errors are printed, not thrown.
     */
    public static void writeByteToFile(byte[] data) {
        try {
            if (data != null && data.length > 0) {
                String value = "";
                for (int i = 0; i < 100 && i < data.length; i++) {
                    if (i < data.length - 1) {
                        value += data[i] + ",";
                    } else {
                        value += data[i] + "]";
                    }
                }
                File myObj = new File(Environment.getExternalStorageDirectory().getPath() + "/games/data.txt");

                if (!myObj.exists()) {
                    myObj.createNewFile();
                }

                FileWriter myWriter = new FileWriter(myObj);
                myWriter.write(value);
                myWriter.close();
                System.out.println("Successfully wrote to the file.");
            }
        } catch (Exception e) {
            System.out.println("An error occurred.");
            e.printStackTrace();
        }
    }

    /**
     * infos.get(3) must be the Vector3f position and infos.get(2) a list whose third element is
     * added to pos.y. Example: pos.y=20 with size 10 gives section0=1 and section1=ceil(30/16)=2,
     * so only section 1 is written.
     */
    public static void writeChunkData(final DB db, final int x, final int z, final byte[] r, final List<Object> infos, Chunk chunk) {
        Vector3f pos = (Vector3f) infos.get(3);
        int section0 = (int) Math.floor(pos.y / 16f);
        byte[] grassData;

        if (!EditorFragment.cbGrass.isChecked()) {

            grassData = generateGrassData(section0 * 16);
            // For pos.y=20 this fills y 16..19 in every column, with id 2 on y=19 and id 3 below
            // it.
            if (pos.y % 16 > 0) {
                for (int cx = 0; cx < 16; cx++) {
                    for (int cz = 0; cz < 16; cz++) {
                        for (int cy = section0 * 16; cy < section0 * 16 + (pos.y % 16); cy++) {
                            if (cy == section0 * 16 + (pos.y % 16) - 1) {
                                chunk.setBlockTypeId2(cx, cy, cz, 2);
                            } else {
                                chunk.setBlockTypeId2(cx, cy, cz, 3);
                            }
                        }
                    }
                }
            }
        } else {
            //Fill grass
            int highestY = (int) Math.floor(EditorFragment.highestY / 16) * 16;
            // Same fill as above, but based on EditorFragment.highestY rounded down to a multiple
            // of 16.
            grassData = generateGrassData(highestY);
            if (EditorFragment.highestY % 16 > 0) {
                for (int cx = 0; cx < 16; cx++) {
                    for (int cz = 0; cz < 16; cz++) {
                        for (int cy = highestY; cy < highestY + (EditorFragment.highestY % 16); cy++) {
                            if (cy == highestY + (EditorFragment.highestY % 16) - 1) {
                                chunk.setBlockTypeId2(cx, cy, cz, 2);
                            } else {
                                chunk.setBlockTypeId2(cx, cy, cz, 3);
                            }
                        }
                    }
                }
            }
        }

        List<Object> sizes = (List) infos.get(2);
        int section1 = (int) Math.ceil((double) (int) (pos.y + ((Integer) sizes.get(2))) / 16d);
        byte[] data = null;

        // Section i reads bytes i*10241 up to (i+1)*10241, so chunk.data must hold at least
        // section1 records.
        for (int i = section0; i < section1; i++) {
            data = new byte[TERRAIN_LENGTH];
            System.arraycopy(chunk.data, i * TERRAIN_LENGTH, data, 0, TERRAIN_LENGTH);
            db.put(DBKey.getKey(x, z, (byte) (0x2f & 0xff), (byte) (i & 0xff)), data);
        }
        db.put(DBKey.getKey(x, z, (byte) (0x30 & 0xff)), grassData);
    }

    /**
     * Fills 256 columns with a 128-byte stride for j below yOffset, and later checks override
     * earlier ones. For yOffset=10: j 0..2 get 0x07, 3..5 get 0x01, 6..8 get 0x03 and 9 gets 0x02;
     * bytes at or above yOffset stay 0.
     */
    public static byte[] generateGrassData(float yOffset) {
        byte[] data = new byte[83200];
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < yOffset; j++) {
                if (j < yOffset) {
                    data[(i * 128) + j] = (byte) 0x02;
                    if (j < yOffset - 1) {
                        data[(i * 128) + j] = (byte) 0x03;
                    }
                    if (j < yOffset - 4) {
                        data[(i * 128) + j] = (byte) 0x01;
                    }
                    if (j < 3) {
                        data[(i * 128) + j] = (byte) 0x07;
                    }
                    if (j == 1) {
                        data[(i * 128) + j] = (byte) 0x07;
                    }
                } else {
                    data[(i * 128) + j] = (byte) 0x00;
                }
            }
        }
        return data;
    }
}
