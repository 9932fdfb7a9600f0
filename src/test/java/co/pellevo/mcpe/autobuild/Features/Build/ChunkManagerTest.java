/*
 * Checks that ChunkManager writes blocks into a world's LevelDB in the expected byte layout.
 * Blocks are set and read back in memory, saved with saveAll, and the manager is closed. Then the
 * same folder is opened with the iq80 LevelDB library and the raw sub-chunk value is read under a
 * key built by subChunkKey. The byte offsets are checked against the local x, z, y of each block.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Blocks set through ChunkManager land in the world's LevelDB under the game's sub-chunk keys. */
@RunWith(RobolectricTestRunner.class)
public class ChunkManagerTest {

    /**
     * Ten bytes: chunk X and chunk Z as little-endian 4-byte ints, then the tag byte 0x2f and the
     * sub-chunk index.
     */
    private static byte[] subChunkKey(int chunkX, int chunkZ, int index) {
        return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(chunkX).putInt(chunkZ).put((byte) 0x2f).put((byte) index).array();
    }

    @Test
    public void savedBlocksAreReadBackAtTheSameCoordinates() throws Exception {
        File db = Files.createTempDirectory("world-db").toFile();
        // cbGrass is a static field that no shown editor fills here, so a CheckBox on the
        // application context is put in it before the manager is made.
        EditorFragment.cbGrass = new CheckBox(RuntimeEnvironment.getApplication());
        ChunkManager manager = new ChunkManager(db, null);
        // x 20, z -3 is chunk (1, -1) at local (4, 13); y 70 is sub-chunk 4 at local y 6.
        manager.setBlockTypeId2(20, 70, -3, 35);
        manager.setBlockTypeData2(20, 70, -3, 14);
        // X 21 is the next block along X in the same chunk, at local x 5.
        manager.setBlockTypeId2(21, 70, -3, 20);
        // Values read back come from the manager's memory, before anything is saved.
        assertEquals(35, manager.getBlockTypeId(20, 70, -3));
        assertEquals(14, manager.getBlockData(20, 70, -3));

        // saveAll takes two empty lists, a size (16, 16, 16) and a position (16, 64, -16); it
        // answers 1 here, and only sub-chunk 4 is found stored.
        List<Object> infos = Arrays.asList(new ArrayList<>(), new ArrayList<>(), Arrays.asList(16, 16, 16),
                new Vector3f(16, 64, -16));
        assertEquals(1, manager.saveAll(infos));
        manager.close();

        DB stored = Iq80DBFactory.factory.open(db, new Options());
        try {
            byte[] section = stored.get(subChunkKey(1, -1, 4));
            assertNotNull(section);
            assertEquals(LevelDBConverter.TERRAIN_LENGTH, section.length);
            // Index is x*256 + z*16 + y: 4*256 + 13*16 + 6 = 1238, and the leading byte shifts it
            // to 1239.
            int index = (4 << 8) | (13 << 4) | 6;
            assertEquals(35, section[1 + index]);
            // X 21 gives local x 5: 5*256 + 208 + 6 = 1494.
            assertEquals(20, section[1 + ((5 << 8) | (13 << 4) | 6)]);
            // Metadata nibbles follow the 4096 ids; an even index keeps its value in the low nibble.
            assertEquals(14, section[1 + 4096 + index / 2] & 0x0F);
            // No block was set at Y 80 to 95, so no section exists there.
            assertNull(stored.get(subChunkKey(1, -1, 5)));
        } finally {
            stored.close();
        }
    }
}
