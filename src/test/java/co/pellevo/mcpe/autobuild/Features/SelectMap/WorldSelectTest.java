/*
 * Tests the Add to map path from a building's detail screen. The plan file is downloaded to the
 * cache, and the first use shows a permission dialog, then the guide and the system folder picker.
 * Once the picker is answered with the game's com.mojang folder, the world list shows the world.
 * GameWorlds provides the system documents provider and game folders on Robolectric's external
 * storage. Two more tests show that a game folder with no worlds, or with no minecraftWorlds
 * folder at all, ends in the dialog holding btnCreate.
 */
package co.pellevo.mcpe.autobuild.Features.SelectMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.Main.GuideActivity;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding to a map and selecting the world. */
@RunWith(RobolectricTestRunner.class)
public class WorldSelectTest {

    @Test
    public void addToMapDownloadsThePlanAndTheFirstUseAsksForTheGameFolder() throws Exception {
        GameWorlds.registerDocumentsProvider();
        // One world, folder w1 and name "My World", so the list below must hold exactly one entry.
        GameWorlds.makeWorld("w1", "My World", new float[]{100.5f, 70f, 20.5f});
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        AppRunner.itemNamed(AppRunner.tabGrid(activity, "house"), "Wooden Hut").performClick();
        AppRunner.top(activity).getView().findViewById(R.id.btnAddMap).performClick();
        AppRunner.idleUntil(() -> AppRunner.top(activity) instanceof SelectionMapFragment);
        File plan = new File(activity.getCacheDir(), "plan.schematic");
        // The cached plan must have the length of hut.schematic as served from stubs/catalogue, so
        // the Wooden Hut's file was downloaded in full.
        assertEquals(new File("stubs/catalogue/files/hut.schematic").length(), plan.length());

        androidx.appcompat.app.AlertDialog permission = (androidx.appcompat.app.AlertDialog) AppRunner.dialogSaying("Permission");
        // Clearing earlier started activities leaves only those started by the permission click to
        // inspect.
        shadowOf(activity).clearNextStartedActivities();
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.top(activity);
        // The guide opens over the system picker.
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // answerPicker skips started activities until the ACTION_OPEN_DOCUMENT_TREE one and
        // answers it with RESULT_OK and the com.mojang tree.
        SelectionMapFragment select = GameWorlds.answerPicker(activity);
        ListView worlds = select.getView().findViewById(R.id.lvMap);
        // The list fills after the picker result arrives, so the test waits until it is visible
        // and holds the single world.
        AppRunner.idleUntil(() -> worlds.getVisibility() == View.VISIBLE && worlds.getAdapter().getCount() == 1);
        // The picked tree's URI is stored and ends with the com.mojang folder.
        assertTrue(new SharedPreference().getMojangUri(activity).toString().endsWith("com.mojang"));
        View row = worlds.getAdapter().getView(0, null, worlds);
        assertEquals("My World", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // The date row reads as two-digit day and month, a four-digit year, then a space and the
        // rest, e.g. "05/03/2024 10:15".
        assertTrue(((TextView) row.findViewById(R.id.txtDate)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} .*"));
    }

    @Test
    public void aGameFolderWithoutWorldsShowsTheNotFoundDialog() throws Exception {
        GameWorlds.registerDocumentsProvider();
        // comMojang() creates com.mojang/minecraftWorlds but no world inside it.
        GameWorlds.comMojang();
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        GameWorlds.addToMap(activity, "castle", "Stone Tower");
        // The not-found dialog is recognized by its btnCreate view.
        AppRunner.idleUntil(() -> AppRunner.dialogWith(R.id.btnCreate) != null);
        assertNotNull(AppRunner.dialogWith(R.id.btnCreate));
    }

    @Test
    public void aGameFolderWithoutItsWorldsFolderShowsTheNotFoundDialog() throws Exception {
        GameWorlds.registerDocumentsProvider();
        // Only com.mojang is created here, without minecraftWorlds below it.
        new File(Environment.getExternalStorageDirectory(), GameWorlds.COM_MOJANG).mkdirs();
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        GameWorlds.addToMap(activity, "castle", "Stone Tower");
        AppRunner.idleUntil(() -> AppRunner.dialogWith(R.id.btnCreate) != null);
    }
}
