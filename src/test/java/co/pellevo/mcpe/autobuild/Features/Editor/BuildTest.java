/*
 * Builds catalogue buildings of three file types into world w1 and checks the blocks left in its
 * LevelDB. buildInto opens the editor at Y 70 and builds. The first test also checks the backup
 * folder under com.mojang/backup/w1, made before any block is written. Block values are id:data
 * for the schematic and block names for schem and mcstructure.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.pellevo.mcpe.autobuild.GameWorlds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Building a catalogue building into a world, after a backup. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /** The player stands at (100.5, 70, 20.5): the editor builds from (110, 70, 30). */
    private static File buildInto(String tab, String building) throws Exception {
        // editorFor makes the world, opens the building, and sets Y 70; build presses build and
        // waits.
        GameWorlds.build(GameWorlds.editorFor(tab, building, 70));
        return GameWorlds.world("w1");
    }

    @Test
    public void aSchematicIsBackedUpThenBuiltOnTheChunkGridWithGroundUnderIt() throws Exception {
        File world = buildInto("house", "Wooden Hut");

        File[] backups = new File(GameWorlds.comMojang(), "backup/w1").listFiles();
        // Exactly one backup folder exists, named with _backup, holding the building's name file
        // and level.dat.
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().contains("_backup"));
        assertTrue(new File(backups[0], "building_name_Wooden Hut.txt").exists());
        assertTrue(new File(backups[0], "level.dat").exists());
        // The backup has no block where the building starts, so it was copied before building.
        assertNull(GameWorlds.blockAt(backups[0], 96, 70, 16));

        // The legacy path aligns X and Z to the chunk grid: (110, 30) becomes (96, 16).
        assertEquals("4:0", GameWorlds.blockAt(world, 96, 70, 16));
        assertEquals("20:0", GameWorlds.blockAt(world, 96, 71, 17));
        assertEquals("0:0", GameWorlds.blockAt(world, 97, 71, 17));
        assertEquals("5:0", GameWorlds.blockAt(world, 97, 72, 17));
        // Below the building, its section is filled with dirt up to grass just under Y.
        assertEquals("2:0", GameWorlds.blockAt(world, 100, 69, 20));
        assertEquals("3:0", GameWorlds.blockAt(world, 100, 66, 20));
    }

    @Test
    public void aSchemIsBuiltWithItsPaletteAtThePosition() throws Exception {
        File world = buildInto("castle", "Stone Tower");
        // The schem path keeps the exact position (110, 70, 30) with no chunk alignment.
        assertEquals("minecraft:stonebrick", GameWorlds.blockAt(world, 110, 70, 30));
        assertEquals("minecraft:stonebrick", GameWorlds.blockAt(world, 111, 71, 31));
        assertEquals("minecraft:glass", GameWorlds.blockAt(world, 111, 72, 31));
        assertEquals("minecraft:air", GameWorlds.blockAt(world, 110, 73, 30));
    }

    @Test
    public void anMcstructureIsBuiltBottomToTop() throws Exception {
        // The lowest layer holds gold, then iron, with glowstone on top.
        File world = buildInto("castle", "Golden Statue");
        assertEquals("minecraft:gold_block", GameWorlds.blockAt(world, 110, 70, 30));
        assertEquals("minecraft:iron_block", GameWorlds.blockAt(world, 110, 71, 30));
        assertEquals("minecraft:glowstone", GameWorlds.blockAt(world, 110, 72, 30));
    }
}
