/*
 * Drives the Advanced replace screen that swaps a plan's block types before the build, then checks
 * the world the build writes. openReplace opens the hut's editor, builds a real
 * CustomBuildingBlockActivity from the intent the editor started and waits for the editor's
 * default textures. chooseRedWoolFor taps a row's new-block icon, filters the picker down to one
 * cell and taps it. A choice reaches the editor only through the activity result, which the test
 * hands back to MainActivity itself before building. The fields carry the editor, the main
 * activity and the started intent between these steps.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.AddItem.dummy.MyBuildingItem;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Replacing a building's block types before the build. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceBlocksTest {
    /**
     * All these tests build into the world named w1.
     */
    private static File world() {
        return GameWorlds.world("w1");
    }
    private MainActivity activity;
    private EditorFragment editor;
    /**
     * The intent the editor started for a result, kept so the result can be delivered against the
     * same request.
     */
    private Intent request;

    /** Lets the screens' 500 ms double-tap guard pass before the next tap. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Idling after the click runs whatever the click posted before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView has no children until it is laid out, so the list is laid out first; only the
     * rows it lays out are read, in screen order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        AppRunner.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Matches the old block name exactly and fails the test when no laid-out row has it.
     */
    private static View rowNamed(RecyclerView list, String name) {
        AppRunner.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvOldCustomBlockName)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("No row " + name);
    }

    /** The hut's editor, then its Advanced replace screen with the plan's blocks loaded. */
    private CustomBuildingBlockActivity openReplace() throws Exception {
        editor = GameWorlds.editorFor("house", "Wooden Hut", 70);
        activity = MainActivity.getInstance();
        editor.getView().findViewById(R.id.tv_advanced_replace).performClick();
        // The editor starts the screen for a result rather than showing it, so the test builds the
        // activity from the recorded intent.
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomBuildingBlockActivity replace = Robolectric.buildActivity(CustomBuildingBlockActivity.class, request).setup().get();
        // The screen is not read until the editor's static texturesDefault list has been filled.
        AppRunner.idleUntil(() -> !EditorFragment.texturesDefault.isEmpty());
        return replace;
    }

    /** The block picker of the replace screen's list. */
    private static AlertDialog skinDialog(RecyclerView blocks) {
        // Reaches the picker through the adapter's skinDialog field rather than through the shown
        // dialogs.
        return ((CustomBuildingBlockAdapter) blocks.getAdapter()).skinDialog;
    }

    private static void chooseRedWoolFor(RecyclerView blocks, String name) {
        tap(rowNamed(blocks, name).findViewById(R.id.imgNewCustomBlock));
        RecyclerView picker = skinDialog(blocks).findViewById(R.id.rvSkin);
        ((SearchView) skinDialog(blocks).findViewById(R.id.searchView)).setQuery("red wool", false);
        // Filtering does not finish at once, so the looper is idled until one cell is left; that
        // cell is then tapped.
        AppRunner.idleUntil(() -> picker.getAdapter().getItemCount() == 1);
        tap(AppRunner.layOut(picker).getChildAt(0));
    }

    @Test
    public void aChosenReplacementIsBuilt() throws Exception {
        CustomBuildingBlockActivity replace = openReplace();
        RecyclerView blocks = replace.findViewById(R.id.rv_changed_block);
        // The rows list the plan's three block types in this order, and none has a replacement
        // yet, shown as N/A.
        assertEquals(List.of("Cobblestone", "Oak Wood Planks", "Glass"), texts(blocks, R.id.tvOldCustomBlockName));
        assertEquals(List.of("N/A", "N/A", "N/A"), texts(blocks, R.id.tvNewCustomBlockName));

        // The picker groups variants by id: the first group with variants, planks, opens into three.
        tap(rowNamed(blocks, "Glass").findViewById(R.id.imgNewCustomBlock));
        RecyclerView picker = skinDialog(blocks).findViewById(R.id.rvSkin);
        // groups counts the picker's cells before any group is opened.
        int groups = picker.getAdapter().getItemCount();
        AppRunner.layOut(picker);
        for (int i = 0; i < picker.getChildCount(); i++) {
            View cell = picker.getChildAt(i);
            // The more-block icon marks a group with variants; only the first such cell is tapped,
            // and opening it adds three cells.
            if (cell.findViewById(R.id.imageMoreBlock).getVisibility() == View.VISIBLE) {
                tap(cell);
                break;
            }
        }
        assertEquals(groups + 3, picker.getAdapter().getItemCount());

        // The picker is cancelled so chooseRedWoolFor can open it again from the Glass row.
        skinDialog(blocks).cancel();
        chooseRedWoolFor(blocks, "Glass");
        assertEquals("Red Wool", ((TextView) rowNamed(blocks, "Glass").findViewById(R.id.tvNewCustomBlockName)).getText().toString());

        tap(replace.findViewById(R.id.ll_add_change));
        // The add-change button finishes the screen with RESULT_OK, and the test passes its result
        // intent to the main activity by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
        GameWorlds.build(editor);
        // The cell that reads "20:0" when the choice is dropped reads "35:14" here, while the
        // neighbouring cell keeps its block, so only the Glass type was swapped.
        assertEquals("35:14", GameWorlds.blockAt(world(), 96, 71, 17));
        assertEquals("4:0", GameWorlds.blockAt(world(), 96, 70, 16));
    }

    @Test
    public void aPlanThatCannotBeListedShowsAnErrorInsteadOfCrashing() throws Exception {
        // Sets up its own world and a user plan, copied from a stub file under a schematic name,
        // instead of using the catalogue hut.
        GameWorlds.registerDocumentsProvider();
        GameWorlds.makeWorld("w1", "My World", new float[]{100.5f, 70f, 20.5f});
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tower.schematic");
        Files.copy(new File("stubs/catalogue/files/tower.schem").toPath(), own.toPath());
        new SharedPreference().setListUserBuilding(RuntimeEnvironment.getApplication(),
                SharedPreference.ListUserBuildingAction.ADD, new MyBuildingItem("tower", own.getPath()));
        activity = AppRunner.startAndLoadCatalogue();
        ((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
        AppRunner.layOut(AppRunner.top(activity).getView().findViewById(R.id.list)).getChildAt(0).performClick();
        editor = GameWorlds.openEditor(activity, GameWorlds.pickGameFolder(activity), "My World");
        editor.getView().findViewById(R.id.tv_advanced_replace).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomBuildingBlockActivity replace = Robolectric.buildActivity(CustomBuildingBlockActivity.class, request).setup().get();

        // The convert-all button showing marks the end of loading; by then the error toast is
        // shown, the loading view is hidden and the list has no rows.
        AppRunner.idleUntil(() -> replace.findViewById(R.id.ll_convert_all).getVisibility() == View.VISIBLE);
        assertEquals("Error! Please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, replace.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(0, ((RecyclerView) replace.findViewById(R.id.rv_changed_block)).getAdapter().getItemCount());
    }

    @Test
    public void backDropsTheChoiceAndTheBuildKeepsTheOriginals() throws Exception {
        CustomBuildingBlockActivity replace = openReplace();
        chooseRedWoolFor(replace.findViewById(R.id.rv_changed_block), "Glass");

        // Back asks for confirmation first, and confirming finishes the screen.
        replace.onBackPressed();
        MaterialDialog lost = (MaterialDialog) AppRunner.dialogSaying("Your working will be lost !");
        tap(lost.getActionButton(DialogAction.POSITIVE));
        assertTrue(replace.isFinishing());
        // The third changed texture still reads Glass, so the dropped choice never reached the
        // editor, and the build writes the original block.
        assertEquals("Glass", EditorFragment.texturesChange.get(2).getReadable());

        GameWorlds.build(editor);
        assertEquals("20:0", GameWorlds.blockAt(world(), 96, 71, 17));
    }
}
