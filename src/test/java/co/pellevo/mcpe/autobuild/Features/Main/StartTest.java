/*
 * Runs the first start of MainActivity under Robolectric, with and without the game's package
 * installed, and checks the age dialog. OK stores the privacy acceptance and the ad content "PG",
 * keeps the activity open, and the dialog does not return on a second start. Cancel finishes the
 * activity. Without the game, OK leads to a MaterialDialog whose "QUIT NOW" button finishes the
 * activity. Dialogs are looked up in ShadowDialog's list of shown dialogs, and the main looper is
 * idled after each click so that posted work and new dialogs take effect.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first start through MyApplication and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void installGame() {
        PackageInfo game = new PackageInfo();
        // The third test leaves this package out and gets the install dialog, so this is the
        // package the app checks for.
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    /** The age dialog: the catalogue is not served in this test, so an error dialog may be newer. */
    private static AlertDialog ageDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The age dialog is told apart from other AlertDialogs by its np_years view, and
            // dismissed ones are skipped through isShowing.
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.np_years) != null) {
                return (AlertDialog) dialog;
            }
        }
        // Null means no age dialog is showing, which the restart check expects once acceptance is
        // stored.
        return null;
    }

    private static MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() alone leaves tasks posted during start unrun; idling runs them so the age dialog
        // is shown.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void okOnTheAgeDialogStoresTheAcceptanceAndIsNotAskedAgain() {
        installGame();
        MainActivity activity = start();
        AlertDialog ageDialog = ageDialog();
        assertNotNull(ageDialog);
        assertTrue(((TextView) ageDialog.findViewById(R.id.link_privacy)).getText().toString().contains("Privacy Policy"));

        ageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreference preference = new SharedPreference();
        // Acceptance is stored as a non-empty string, so an empty value means not yet accepted.
        assertFalse(preference.getPrivacyPolicyAcceptance(activity).isEmpty());
        assertEquals("PG", preference.getAdContent(activity));
        assertFalse(activity.isFinishing());

        // Clearing the shown-dialog list keeps the first start's dialog from being found, so a
        // non-null result could only come from the second start.
        ShadowDialog.reset();
        start();
        assertEquals(null, ageDialog());
    }

    @Test
    public void cancelOnTheAgeDialogLeaves() {
        installGame();
        MainActivity activity = start();
        ageDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheGameTheInstallDialogOffersToQuit() {
        // No installGame here, so the game package is absent.
        MainActivity activity = start();
        ageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        MaterialDialog install = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The last MaterialDialog in the list is kept, so a later one overrides an earlier
            // one.
            if (dialog instanceof MaterialDialog) install = (MaterialDialog) dialog;
        }
        assertNotNull(install);
        assertEquals("QUIT NOW", install.getActionButton(DialogAction.NEGATIVE).getText().toString());
        install.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
