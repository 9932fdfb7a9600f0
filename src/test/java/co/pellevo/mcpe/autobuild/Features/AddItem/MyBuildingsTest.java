/*
 * Tests importing one's own building file from the drawer's building list. openList taps drawer
 * position 1 and takes the screen on top; importTower puts a copy of the tower schem in Download,
 * taps add, answers the file chooser with a document Uri, and returns the naming dialog. The tests
 * then check four cases: confirming a name, an empty name, recreating the activity, and a listed
 * file that no longer exists. Each test reads the stored list back through SharedPreference. Each
 * test starts the app through AppRunner.startAndLoadCatalogue, which also places Download inside
 * external storage.
 */
package co.pellevo.mcpe.autobuild.Features.AddItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.AddItem.dummy.MyBuildingItem;
import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Features.SelectMap.SelectionMapFragment;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A building file of one's own, imported from the drawer's "List Building" and built. */
@RunWith(RobolectricTestRunner.class)
public class MyBuildingsTest {
    /**
     * Reads and writes the list of the user's buildings as stored for a given context, so
     * assertions see what the app saved.
     */
    private final SharedPreference preference = new SharedPreference();

    private static ListBuildingItemFragment openList(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        // Position 1 (id 1, no view) opens the building list; if another screen lands on top, the
        // cast below throws ClassCastException.
        drawer.performItemClick(null, 1, 1);
        return (ListBuildingItemFragment) AppRunner.top(activity);
    }

    /** Add, then the system file picker answers with Download/my_tower.schem; returns the name dialog. */
    private static Dialog importTower(MainActivity activity, ListBuildingItemFragment list) throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Files.copy throws if my_tower.schem already exists, so importTower can run once per
        // test; each test gets fresh storage folders.
        Files.copy(new File("stubs/catalogue/files/tower.schem").toPath(), new File(downloads, "my_tower.schem").toPath());
        list.getView().findViewById(R.id.btnAddUserBuilding).performClick();
        // The chooser wraps the real request in EXTRA_INTENT, which is why the next line unwraps
        // it before checking for GET_CONTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The id "primary:Download/my_tower.schem" names a path under external storage, and
        // phoneStorage placed Download there, so it points at the file copied above.
        Uri picked = DocumentsContract.buildDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Download/my_tower.schem");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // top idles the main looper, so the result is handled and the naming dialog shown before
        // it is looked up; the returned screen is not needed.
        AppRunner.top(activity);
        // Null when no dialog holds the name field; callers then fail on findViewById.
        return AppRunner.dialogWith(R.id.etBuildingName);
    }

    @Test
    public void anImportedFileIsNamedListedAndBuilt() throws Exception {
        GameWorlds.registerDocumentsProvider();
        // With the player at (100.5, 70, 20.5) the build starts at (110, 70, 30), which is the
        // block checked after building.
        File world = GameWorlds.makeWorld("w1", "My World", new float[]{100.5f, 70f, 20.5f});
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        ListBuildingItemFragment list = openList(activity);
        Dialog name = importTower(activity, list);
        // The proposed name is the picked file's name without its extension: my_tower.schem gives
        // my_tower.
        assertEquals("my_tower", ((EditText) name.findViewById(R.id.etBuildingName)).getText().toString());
        name.findViewById(R.id.btnAddItem).performClick();

        // Confirming copies the picked file into the app's files folder under its own name; that
        // copy is what the list later hands on.
        File copy = new File(activity.getFilesDir(), "my_tower.schem");
        assertTrue(copy.exists());
        assertEquals(1, ((RecyclerView) list.getView().findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("my_tower", preference.getListUserBuilding(activity).get(0).buildingName);
        EditorFragment editor = GameWorlds.openEditor(activity, GameWorlds.pickGameFolder(activity), "My World");
        GameWorlds.build(editor);
        assertEquals("minecraft:stonebrick", GameWorlds.blockAt(world, 110, 70, 30));

        // Later, a tap on the listed building goes to the world list with that file again.
        activity.onBackPressed();
        // After the second back press the list screen shows again, and its view is reused; layOut
        // gives the grid a size so its rows exist as children.
        activity.onBackPressed();
        RecyclerView rows = AppRunner.layOut(list.getView().findViewById(R.id.list));
        rows.getChildAt(0).performClick();
        SelectionMapFragment select = (SelectionMapFragment) AppRunner.top(activity);
        // The world list receives the path of the copy in the files folder, not of the file in
        // Download.
        assertEquals(copy.getPath(), select.getArguments().getString(EditorFragment.USER_SCHEMATIC_FILE));
    }

    @Test
    public void theListIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        openList(activity);
        // recreate destroys and rebuilds the activity held by the controller that
        // startAndLoadCatalogue set.
        MainActivity recreated = AppRunner.controller.recreate().get();
        // The list must be the fragment in frame_container of the new activity, not only of the
        // old one.
        assertTrue(AppRunner.top(recreated) instanceof ListBuildingItemFragment);
    }

    @Test
    public void anEmptyNameAddsNothingAndKeepsTheDialog() throws Exception {
        GameWorlds.registerDocumentsProvider();
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        ListBuildingItemFragment list = openList(activity);
        Dialog name = importTower(activity, list);
        ((EditText) name.findViewById(R.id.etBuildingName)).setText("");
        // With the name field emptied, confirming must change nothing but show a toast.
        name.findViewById(R.id.btnAddItem).performClick();

        // The dialog stays open so the name can be typed again, and no entry is stored.
        assertTrue(name.isShowing());
        assertEquals("Please set building's name!", ShadowToast.getTextOfLatestToast());
        assertTrue(preference.getListUserBuilding(activity).isEmpty());
        assertTrue(AppRunner.top(activity) instanceof ListBuildingItemFragment);
    }

    @Test
    public void aListedBuildingWhoseFileIsGoneIsDropped() throws Exception {
        // Storage is set before the entry is stored through the application context, since no
        // activity exists yet; startAndLoadCatalogue sets it again.
        AppRunner.phoneStorage();
        // The entry points at a path that does not exist.
        preference.setListUserBuilding(org.robolectric.RuntimeEnvironment.getApplication(),
                SharedPreference.ListUserBuildingAction.ADD, new MyBuildingItem("gone", "/nowhere/gone.schem"));
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        ListBuildingItemFragment list = openList(activity);
        RecyclerView rows = AppRunner.layOut(list.getView().findViewById(R.id.list));
        // Tapping the stale row shows a toast and removes the entry from both the adapter and the
        // stored list.
        rows.getChildAt(0).performClick();

        assertEquals("File not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(preference.getListUserBuilding(activity).isEmpty());
    }
}
