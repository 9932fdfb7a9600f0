/*
 * Drives the options-menu search on a MainActivity with the catalogue loaded, under Robolectric,
 * and checks three things: the results grid, the static MainActivity.listSearchedMinecraft, and
 * that tapping a result opens the detail screen. The search helper builds a fresh menu on the
 * activity and submits a query through its SearchView. It then returns the results grid of the
 * SearchFragment that the submit put on top.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.Features.AllFragment.SearchFragment;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search box of the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static RecyclerView search(MainActivity activity, String query) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The search box is reached through the menu item's action view, so onCreateOptionsMenu
        // must run on this menu first.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Passing true submits the query, so the submit listener runs and not only a text-change
        // callback; the SearchFragment check that follows depends on that.
        searchView.setQuery(query, true);
        assertTrue(AppRunner.top(activity) instanceof SearchFragment);
        return AppRunner.layOut(AppRunner.top(activity).getView().findViewById(R.id.rvcategory));
    }

    @Test
    public void aNamePartFindsItsBuildingsAndATapOpensTheDetail() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();

        RecyclerView results = search(activity, "TOWER");
        // The query is in capitals but still finds "Stone Tower", so matching ignores case, and no
        // other catalogue name contains "tower".
        assertEquals(List.of("Stone Tower"), AppRunner.names(results));
        // The static list holds the same single match that the grid shows.
        assertEquals(1, MainActivity.listSearchedMinecraft.size());

        AppRunner.itemNamed(results, "Stone Tower").performClick();
        assertTrue(AppRunner.top(activity) instanceof DetailFragment);
        // The tapped building is handed over through the static DetailFragment.minecraft, so its
        // name must match the tapped row.
        assertEquals("Stone Tower", DetailFragment.minecraft.getName());
    }

    @Test
    public void aTextMatchingNothingShowsAnEmptyList() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        assertEquals(0, search(activity, "spaceship").getAdapter().getItemCount());
        // A query with no match also leaves the static list empty, not holding an earlier search.
        assertTrue(MainActivity.listSearchedMinecraft.isEmpty());
    }
}
