/*
 * Checks how the editor's options change a .schematic build in world w1. Most tests get an editor
 * through GameWorlds.editorFor at a given Y, set a checkbox or field on its view, build, and read
 * blocks back with GameWorlds.blockAt. Block values are written as id:data, and null means nothing
 * was written there. The replace test also runs CustomBuildingBlockActivity and passes its result
 * back to the main activity. The last test exports afterwards from the detail screen.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The editor's options change what a .schematic build writes. */
@RunWith(RobolectricTestRunner.class)
public class BuildOptionsTest {
    /**
     * The world folder that editorFor builds into.
     */
    private static File world() {
        return GameWorlds.world("w1");
    }

    @Test
    public void withGrassTheGroundStopsBelowTheGrassHeight() throws Exception {
        // Wooden Hut at Y 70, with the ground option turned on and set to 68.
        EditorFragment editor = GameWorlds.editorFor("house", "Wooden Hut", 70);
        ((CheckBox) editor.getView().findViewById(R.id.cbGrass)).setChecked(true);
        ((EditText) editor.getView().findViewById(R.id.editGrass)).setText("68");
        GameWorlds.build(editor);

        // Grass sits at 67, just under 68, with dirt below and air from 69 up to the building,
        // whose first block is at (96, 70, 16).
        assertEquals("2:0", GameWorlds.blockAt(world(), 100, 67, 20));
        assertEquals("3:0", GameWorlds.blockAt(world(), 100, 64, 20));
        assertEquals("0:0", GameWorlds.blockAt(world(), 100, 69, 20));
        assertEquals("4:0", GameWorlds.blockAt(world(), 96, 70, 16));
    }

    @Test
    public void protectLowersABuildingThatWouldPassTheTop() throws Exception {
        // Protect is left at its default of on, which the next test turns off.
        EditorFragment editor = GameWorlds.editorFor("house", "Wooden Hut", 254);
        GameWorlds.build(editor);
        // Height 3 at Y 254 is moved down to 255 - 3.
        assertEquals("4:0", GameWorlds.blockAt(world(), 96, 252, 16));
        // Both the bottom, now at 252, and the top, at 254, stay under 255.
        assertEquals("5:0", GameWorlds.blockAt(world(), 96, 254, 16));
    }

    @Test
    public void withoutProtectABuildingPastTheTopIsNotWrittenAndFails() throws Exception {
        EditorFragment editor = GameWorlds.editorFor("house", "Wooden Hut", 254);
        ((CheckBox) editor.getView().findViewById(R.id.cbProtect)).setChecked(false);
        // The build button is tapped directly rather than through GameWorlds.build, and the test
        // waits for the failure toast instead of a success dialog.
        editor.getView().findViewById(R.id.lnBuil).performClick();
        AppRunner.idleUntil(() -> "Build failed !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRunner.dialogSaying("Build successful !!"));
        // blockAt gives null where no block was written, so nothing of the building reached the
        // world.
        assertNull(GameWorlds.blockAt(world(), 96, 254, 16));
    }

    @Test
    public void convertAllTurnsEveryBlockIntoTheChosenOne() throws Exception {
        EditorFragment editor = GameWorlds.editorFor("house", "Wooden Hut", 70);
        editor.getView().findViewById(R.id.tv_advanced_replace).performClick();
        MainActivity activity = MainActivity.getInstance();
        // The replace screen is started for a result, and that same request is used to build the
        // activity and to return its answer.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomBuildingBlockActivity replace = Robolectric.buildActivity(CustomBuildingBlockActivity.class, request).setup().get();
        // The block list fills in the background, so the test waits until the static
        // texturesDefault has entries before choosing.
        AppRunner.idleUntil(() -> !EditorFragment.texturesDefault.isEmpty());
        ((CheckBox) replace.findViewById(R.id.cbCustom)).setChecked(true);
        replace.findViewById(R.id.ll_add_change).performClick();
        // The replace screen's result is delivered to the main activity as if it had finished.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
        GameWorlds.build(editor);

        // The first block of blocks.json, stone, replaces every block but air.
        assertEquals("1:0", GameWorlds.blockAt(world(), 96, 70, 16));
        // (97, 71, 17) is air in the plain build too, and it stays air.
        assertEquals("1:0", GameWorlds.blockAt(world(), 96, 71, 17));
        assertEquals("0:0", GameWorlds.blockAt(world(), 97, 71, 17));
    }

    @Test
    public void javaIdsThatDifferInBedrockAreBuiltAndExportedAsBedrockBlocks() throws Exception {
        // Castle Wall holds blocks whose Java ids differ in Bedrock.
        EditorFragment editor = GameWorlds.editorFor("castle", "Castle Wall", 70);
        GameWorlds.build(editor);
        // The wall's white stained glass is Java id 95, Bedrock 241; its grass path is Java 208, Bedrock 198.
        assertEquals("241:0", GameWorlds.blockAt(world(), 97, 70, 16));
        // Id 98 is the same in both and is kept.
        assertEquals("98:0", GameWorlds.blockAt(world(), 96, 70, 16));
        assertEquals("198:0", GameWorlds.blockAt(world(), 96, 70, 17));

        MainActivity activity = (MainActivity) editor.requireActivity();
        // The success dialog is dismissed before back presses walk up to the detail screen.
        AppRunner.dialogSaying("Build successful !!").dismiss();
        while (!(AppRunner.top(activity) instanceof DetailFragment)) activity.onBackPressed();
        File written = AppRunner.exportFromDetail(activity, "Castle_Wall.mcfunction");
        // The export names the block by its Bedrock name, grass_path.
        assertTrue(Files.readAllLines(written.toPath()).contains("fill ~+1~+0~+2 ~+1~+0~+2 minecraft:grass_path 0"));
        // The next started activity after the export is the share chooser.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getData().getPath().endsWith("/Download/Castle_Wall.mcfunction"));
    }
}
