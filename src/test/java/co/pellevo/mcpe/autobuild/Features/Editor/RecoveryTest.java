/*
 * Checks the editor's backup recovery: building a plan into a world leaves one backup, which the
 * recovery dialog lists, restores over the world and then deletes. backups opens the dialog from
 * the editor and waits until its list has an adapter, so every read sees a filled list. The first
 * test runs build, restore and delete in that order, because the restore needs the backup the
 * build makes and the delete needs that backup still listed after the restore.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A world's backups are listed, one is restored over the world, one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /**
     * Opens a new recovery dialog on each call; the list is filled after the click, so the main
     * looper is idled until the adapter is set.
     */
    private static ListView backups(EditorFragment editor) {
        editor.getView().findViewById(R.id.lnRecovery).performClick();
        Dialog dialog = AppRunner.dialogWith(R.id.lvRecovery);
        ListView list = dialog.findViewById(R.id.lvRecovery);
        AppRunner.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void restoringTheBackupBringsTheWorldBackAndDeletingRemovesIt() throws Exception {
        EditorFragment editor = GameWorlds.editorFor("house", "Wooden Hut", 70);
        GameWorlds.build(editor);
        File world = GameWorlds.world("w1");
        // A block at this spot shows the build wrote into the world before the backup is used.
        assertEquals("4:0", GameWorlds.blockAt(world, 96, 70, 16));

        ListView list = backups(editor);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("My World", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Before build Wooden Hut", ((TextView) row.findViewById(R.id.txtBuildingName)).getText().toString());
        list.performItemClick(row, 0, 0);
        AppRunner.idleUntil(() -> "File restored successful !!!".equals(ShadowToast.getTextOfLatestToast()));
        // After the restore the spot is empty again and the build's name marker file is gone, so
        // the world matches its state before the build.
        assertNull(GameWorlds.blockAt(world, 96, 70, 16));
        assertFalse(new File(world, "building_name_Wooden Hut.txt").exists());

        // A new dialog is opened to reach the delete icon of the single row.
        list = backups(editor);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Deleting removes the backup from disk as well as from the list.
        assertEquals(0, new File(GameWorlds.comMojang(), "backup/w1").listFiles().length);
    }

    @Test
    public void beforeAnyBackupTheListSaysThereIsNone() throws Exception {
        EditorFragment editor = GameWorlds.editorFor("house", "Wooden Hut", 70);
        editor.getView().findViewById(R.id.lnRecovery).performClick();
        // With no backup, the click shows this toast instead of a list dialog.
        AppRunner.idleUntil(() -> "No backup found, please create a backup !!!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
