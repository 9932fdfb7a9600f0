/*
 * Checks that the editor loads the player's position from the chosen world and refuses a world
 * whose level.dat cannot be read. Worlds are made with GameWorlds.makeWorld before the app starts.
 * A building is added to the map, and the editor is opened on a world by name. The position fields
 * fill in the background, so each check first waits with idleUntil.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Features.SelectMap.SelectionMapFragment;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor and its tutorial. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The text of one of the editor's position fields.
     */
    private static String text(EditorFragment editor, int id) {
        return ((EditText) editor.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theEditorFillsThePlayerPositionAndOpensItsTutorial() throws Exception {
        GameWorlds.registerDocumentsProvider();
        // Z -20.7 should show as -20, not -21, so the fields round toward zero rather than floor
        // as Vector3f's block getters do.
        GameWorlds.makeWorld("w1", "My World", new float[]{100.5f, 70f, -20.7f});
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        EditorFragment editor = GameWorlds.openEditor(activity, GameWorlds.addToMap(activity, "house", "Wooden Hut"), "My World");

        AppRunner.idleUntil(() -> !text(editor, R.id.editX).isEmpty());
        assertEquals("100", text(editor, R.id.editX));
        assertEquals("70", text(editor, R.id.editY));
        assertEquals("-20", text(editor, R.id.editZ));

        // The grass help link starts EditorTutorialActivity.
        editor.getView().findViewById(R.id.tutorial_grass).performClick();
        assertEquals(EditorTutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWorldWhoseLevelCannotBeReadIsRefused() throws Exception {
        GameWorlds.registerDocumentsProvider();
        File world = GameWorlds.makeWorld("w1", "Good World", new float[]{1, 70, 1});
        byte[] levelDat = Files.readAllBytes(new File(world, "level.dat").toPath());
        File broken = GameWorlds.makeWorld("w2", "Broken World", new float[]{5, 70, 5});
        // Dropping the last 12 bytes leaves a level.dat that cannot be read.
        Files.write(new File(broken, "level.dat").toPath(), Arrays.copyOf(levelDat, levelDat.length - 12));
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        SelectionMapFragment select = GameWorlds.addToMap(activity, "house", "Wooden Hut");
        // A good world is opened first and left with a back press, so the refusal is not what
        // happens on first use.
        EditorFragment good = GameWorlds.openEditor(activity, select, "Good World");
        AppRunner.idleUntil(() -> !text(good, R.id.editX).isEmpty());
        activity.onBackPressed();

        EditorFragment editor = GameWorlds.openEditor(activity, select, "Broken World");
        // The refusal is a dialog, and the X field stays empty.
        AppRunner.idleUntil(() -> AppRunner.dialogSaying("Can't load this world") != null);
        assertTrue(text(editor, R.id.editX).isEmpty());
    }
}
