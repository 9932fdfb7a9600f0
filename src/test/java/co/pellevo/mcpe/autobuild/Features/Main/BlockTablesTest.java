/*
 * Starts MainActivity and checks the block tables its start-up loads. The loop sleeps and drains
 * the main looper until both the exception map and NBTManager's Java-to-Bedrock table hold
 * entries, or ten seconds pass, and then sample entries of each table are compared.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import co.pellevo.mcpe.autobuild.Features.Build.NBTManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity's start-up loads the block tables that building and replacing use. */
@RunWith(RobolectricTestRunner.class)
public class BlockTablesTest {

    @Test
    public void startUpLoadsTheTablesAndMapsJavaIdsToBedrockIds() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With a 10000 ms deadline the loop ends even if loading stalls, and the asserts then run
        // on whatever has loaded.
        long deadline = System.currentTimeMillis() + 10000;
        while ((MainActivity.exceptionBlocksMap.isEmpty() || NBTManager.J2BCompare.isEmpty())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("minecraft:stone", MainActivity.idLegacyAndNew.get("1"));
        assertFalse(MainActivity.allBlockState.isEmpty());
        // A Java schematic's grass path (208) and stained glass (95) are Bedrock 198 and 241.
        assertEquals("198", MainActivity.exceptionBlocksMap.get("208"));
        assertEquals("241", MainActivity.exceptionBlocksMap.get("95"));
        // An id outside the exceptions, such as 1, has no entry.
        assertEquals(null, MainActivity.exceptionBlocksMap.get("1"));
        // Keys of the Java-to-Bedrock table carry a bracketed state list, empty here.
        assertEquals("minecraft:planks[wood_type=oak]", NBTManager.J2BCompare.get("minecraft:oak_planks[]"));
    }
}
