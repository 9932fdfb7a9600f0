package co.pellevo.mcpe.autobuild.Features.SelectMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.Main.GuideActivity;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.GameWorlds;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7 add to map and J9 select world. */
@RunWith(RobolectricTestRunner.class)
public class WorldSelectTest {

    @Test
    public void addToMapDownloadsThePlanAndTheFirstUseAsksForTheGameFolder() throws Exception {
        GameWorlds.registerDocumentsProvider();
        GameWorlds.makeWorld("w1", "My World", new float[]{100.5f, 70f, -20.5f});
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        AppRunner.itemNamed(AppRunner.tabGrid(activity, "house"), "Wooden Hut").performClick();
        AppRunner.top(activity).getView().findViewById(R.id.btnAddMap).performClick();
        AppRunner.idleUntil(() -> AppRunner.top(activity) instanceof SelectionMapFragment);
        File plan = new File(activity.getCacheDir(), "plan.schematic");
        assertEquals(new File("stubs/catalogue/files/hut.schematic").length(), plan.length());

        androidx.appcompat.app.AlertDialog permission = (androidx.appcompat.app.AlertDialog) AppRunner.dialogSaying("Permission");
        shadowOf(activity).clearNextStartedActivities();
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.top(activity);
        // The guide opens over the system picker.
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (picker.getComponent() != null) picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, ExternalStorageProvider.pickTree(GameWorlds.COM_MOJANG));
        SelectionMapFragment select = (SelectionMapFragment) AppRunner.top(activity);
        ListView worlds = select.getView().findViewById(R.id.lvMap);
        AppRunner.idleUntil(() -> worlds.getVisibility() == View.VISIBLE && worlds.getAdapter().getCount() == 1);
        assertTrue(new SharedPreference().getMojangUri(activity).toString().endsWith("com.mojang"));
        View row = worlds.getAdapter().getView(0, null, worlds);
        assertEquals("My World", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtDate)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} .*"));
    }
}
