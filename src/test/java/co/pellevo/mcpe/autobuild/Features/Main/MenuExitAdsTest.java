/*
 * Checks the options menu, the exit dialog on back, and the ad and remote-config state after
 * start-up. select builds a MenuBuilder, fills it through onCreateOptionsMenu and passes the
 * chosen item to onOptionsItemSelected, so menu handling runs without a shown toolbar. The ads
 * test expects no native or banner ad to fill in this setup and remote config to keep its default
 * values.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.MoreApps.MoreAppFragment;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The options menu, the exit dialog, ads and remote config. */
@RunWith(RobolectricTestRunner.class)
public class MenuExitAdsTest {

    private static void select(MainActivity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    @Test
    public void theMenuOpensMoreAppsAndSharesFromItsPopup() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        select(activity, R.id.action_more_app);
        assertTrue(AppRunner.top(activity) instanceof MoreAppFragment);

        shadowOf(activity).clearNextStartedActivities();
        // Waits until the share action's view exists in the activity before selecting it.
        AppRunner.idleUntil(() -> activity.findViewById(R.id.action_share) != null);
        select(activity, R.id.action_share);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's first item starts a share chooser.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backOnTheHomeScreenAsksBeforeLeaving() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        activity.onBackPressed();
        Dialog exit = AppRunner.dialogWith(R.id.btnExit);
        // The exit dialog keeps its native ad slot hidden, as no ad is loaded here.
        assertEquals(View.GONE, exit.findViewById(R.id.native_ads).getVisibility());
        // Cancel dismisses the dialog and keeps the activity; the exit button on a second dialog
        // finishes it.
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AppRunner.dialogWith(R.id.btnExit).findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsNeverFillAndRemoteConfigServesTheDefaults() throws Exception {
        // Setting up the androidx startup provider initializes ProcessLifecycleOwner, whose state
        // must reach STARTED for the check below.
        Robolectric.setupContentProvider(InitializationProvider.class);
        MainActivity activity = AppRunner.startAndLoadCatalogue();

        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        // No native ad is kept, the banner holds no view and the native banner container stays
        // hidden.
        assertTrue(MainActivity.unifiedNativeAdList.isEmpty());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adViewBanner)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_native_container).getVisibility());

        // Each remote value equals its default: the category data constant, data version 1, ad
        // rate 3 and the add-on maker option turned on.
        assertEquals(Const.CATEGORY_DATA_VALUE, MainActivity.categoryData);
        assertEquals(1, MainActivity.versionData);
        assertEquals(3, MainActivity.adRate);
        assertTrue(MainActivity.showAddToAddonMaker);
    }
}
