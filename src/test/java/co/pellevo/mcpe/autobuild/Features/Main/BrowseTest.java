/*
 * Checks the category tabs and favourites against the stub catalogue: each tab grid shows only its
 * own buildings, a tap opens the detail, and a starred building stays in the Favorite tab across
 * restarts until its star is cleared. Each restart goes through AppRunner.startAndLoadCatalogue,
 * so the star has to survive outside the activity. favourites switches the pager to page 0 and
 * takes the Favorite fragment that has a view.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Favorite.FavoriteFragment;
import co.pellevo.mcpe.autobuild.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Browsing and favourites, from the category tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void eachTabListsItsOwnBuildingsAndATapOpensTheDetail() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();

        assertEquals(List.of("Wooden Hut", "Brick Cottage"), AppRunner.names(AppRunner.tabGrid(activity, "house")));
        assertEquals(List.of("Stone Tower", "Castle Wall", "Golden Statue"),
                AppRunner.names(AppRunner.tabGrid(activity, "castle")));
        // No building of the stub catalogue is in the modern category, so that grid is empty.
        assertTrue(AppRunner.names(AppRunner.tabGrid(activity, "modern")).isEmpty());

        AppRunner.itemNamed(AppRunner.tabGrid(activity, "castle"), "Stone Tower").performClick();
        assertTrue(AppRunner.top(activity) instanceof DetailFragment);
        // The detail screen reads its building from DetailFragment's static minecraft field.
        assertEquals("Stone Tower", DetailFragment.minecraft.getName());
    }

    @Test
    public void aStarredBuildingIsAFavouriteUntilItsStarIsClearedAcrossRestarts() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        AppRunner.itemNamed(AppRunner.tabGrid(activity, "house"), "Wooden Hut").findViewById(R.id.imgStar).performClick();

        AppRunner.tabGrid(activity, "castle");
        assertEquals(List.of("Wooden Hut"), AppRunner.names(favourites()));

        // A fresh start still lists the starred building, so the star is kept in storage.
        activity = AppRunner.startAndLoadCatalogue();
        RecyclerView favourites = favourites();
        assertEquals(List.of("Wooden Hut"), AppRunner.names(favourites));
        AppRunner.itemNamed(favourites, "Wooden Hut").findViewById(R.id.imgStar).performClick();
        // Clearing the star removes the row at once, before any restart.
        assertTrue(AppRunner.names(AppRunner.layOut(favourites)).isEmpty());

        AppRunner.startAndLoadCatalogue();
        assertFalse(AppRunner.names(favourites()).contains("Wooden Hut"));
    }

    /**
     * Page 0 is the favourites page; fragments without a view are skipped, and the test fails if
     * none is found.
     */
    private static RecyclerView favourites() {
        MainActivity.viewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : MainActivity.getInstance().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteFragment && fragment.getView() != null) {
                return AppRunner.layOut(fragment.getView().findViewById(R.id.rvcategory));
            }
        }
        throw new AssertionError("No Favorite tab");
    }
}
