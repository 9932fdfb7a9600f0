/*
 * Exports the Wooden Hut catalogue building as a .mcfunction and checks both the written lines and
 * the share that follows. The building is opened from the house tab. exportFromDetail taps export,
 * waits for a started activity, and names the file in Download. The same started chooser is then
 * unwrapped to check the shared Uri.
 */
package co.pellevo.mcpe.autobuild.Features.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A catalogue building exported as a .mcfunction and shared. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Test
    public void theWrittenFunctionFileIsTheOneShared() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        AppRunner.itemNamed(AppRunner.tabGrid(activity, "house"), "Wooden Hut").performClick();
        File written = AppRunner.exportFromDetail(activity, "Wooden_Hut.mcfunction");
        List<String> lines = Files.readAllLines(written.toPath(), StandardCharsets.UTF_8);
        // The first line clears the 3×3×3 box from ~ to ~+2 with air before any block is placed.
        assertEquals("fill ~~~ ~+2~+2~+2 minecraft:air", lines.get(0));
        assertTrue(lines.contains("fill ~+1~+0~+1 ~+1~+0~+1 minecraft:cobblestone 0"));
        assertTrue(lines.contains("fill ~+1~+1~+2 ~+1~+1~+2 minecraft:glass 0"));
        // One clearing line plus 26 single-block fill lines.
        assertEquals(1 + 26, lines.stream().filter(line -> line.startsWith("fill")).count());

        // The chooser started by the export wraps the SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getData();
        // The file is shared through the app's FileProvider authority, and its path still ends in
        // Download.
        assertEquals("co.pellevo.mcpe.autobuild.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/Download/Wooden_Hut.mcfunction"));
    }
}
