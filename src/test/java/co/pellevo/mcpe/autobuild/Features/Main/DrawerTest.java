/*
 * Taps each of the eight drawer rows by position and checks what follows. Rows 1, 3 and 5 open the
 * building list, help and more-apps fragments and row 0 unwinds them; rows 2, 6 and 4 open the
 * store page, the video link after a dialog, and the privacy policy dialog. Row 7 writes a
 * screenshot to external storage and shares it through a chooser, and a test blocks that write to
 * check nothing is shared.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.AddItem.ListBuildingItemFragment;
import co.pellevo.mcpe.autobuild.Features.Help.HelpFragment;
import co.pellevo.mcpe.autobuild.Features.MoreApps.MoreAppFragment;
import co.pellevo.mcpe.autobuild.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Every row of the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Clicks with a null view and the position as id, which reaches the list's item listener;
     * AppRunner.top is then called to settle the screen before the caller reads it.
     */
    private static void row(MainActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, position, position);
        AppRunner.top(activity);
    }

    @Test
    public void screensOpenFromTheDrawerAndHomeUnwindsThem() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        assertEquals(8, drawer.getAdapter().getCount());

        row(activity, 1);
        assertTrue(AppRunner.top(activity) instanceof ListBuildingItemFragment);
        row(activity, 3);
        HelpFragment help = (HelpFragment) AppRunner.top(activity);
        // The help list has three entries and the more-apps list has a fixed first entry.
        assertEquals(3, ((ListView) help.getView().findViewById(R.id.lvHelp)).getAdapter().getCount());
        row(activity, 5);
        MoreAppFragment moreApps = (MoreAppFragment) AppRunner.top(activity);
        ListView apps = moreApps.getView().findViewById(R.id.lvMoreApp);
        assertEquals("Auto Builder", apps.getAdapter().getItem(0));

        row(activity, 0);
        // Row 0 unwinds every opened screen, leaving no fragment on top.
        assertNull(AppRunner.top(activity));
    }

    @Test
    public void rateVideoGuideAndPrivacyPolicyRows() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        shadowOf(activity).clearNextStartedActivities();

        row(activity, 2);
        // Row 2 opens the store page for the app's own package.
        assertEquals(Uri.parse("market://details?id=co.pellevo.mcpe.autobuild"), shadowOf(activity).getNextStartedActivity().getData());

        row(activity, 6);
        // Row 6 shows a dialog first, and only its positive button starts the video link.
        androidx.appcompat.app.AlertDialog video = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        video.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.top(activity);
        assertEquals(Uri.parse("https://youtu.be/zwreE5j0C0g"), shadowOf(activity).getNextStartedActivity().getData());

        row(activity, 4);
        Dialog policy = ShadowDialog.getLatestDialog();
        // Row 4 shows a dialog whose message begins with "Privacy Policy".
        assertTrue(((TextView) policy.findViewById(android.R.id.message)).getText().toString().startsWith("Privacy Policy"));
    }

    @Test
    public void shareWritesTheScreenshotAndSharesIt() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        shadowOf(activity).clearNextStartedActivities();
        row(activity, 7);

        File screenshot = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        // The screenshot has content, and the shared stream is a URI from the app's file provider
        // authority ending in the file's name.
        assertTrue(screenshot.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("co.pellevo.mcpe.autobuild.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("screenshot.png"));
    }

    @Test
    public void aScreenshotThatCannotBeWrittenIsNotShared() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        // A directory made at the screenshot's path blocks the write, so no chooser starts and a
        // toast reports the failure.
        new File(Environment.getExternalStorageDirectory(), "screenshot.png").mkdirs();
        shadowOf(activity).clearNextStartedActivities();
        row(activity, 7);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Can't save the screenshot!", ShadowToast.getTextOfLatestToast());
    }
}
