/*
 * Checks how MainActivity gets its building catalogue. A first start downloads it from the stub
 * server and saves the list, the date and the data version; later starts use that cache only when
 * the version matches and the date is recent, and a failed download shows an error dialog while
 * the app stays open. cache writes the three preferences directly, and the After hook serves the
 * stub catalogue again because one test serves an empty folder.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import co.pellevo.mcpe.autobuild.AppRunner;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;
import co.pellevo.mcpe.autobuild.edm.model.MinecraftModel;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue is downloaded, cached with its date and data version, and reloaded by rule. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private final SharedPreference preference = new SharedPreference();

    @After
    public void serveAgain() throws Exception {
        AppRunner.serve(new File("stubs/catalogue"));
    }

    private static List<String> names(List<MinecraftItem> items) {
        List<String> names = new ArrayList<>();
        for (MinecraftItem item : items) names.add(item.getItem().getName());
        return names;
    }

    /** Caches a one-entry list, as an earlier start would have, with the given date and version. */
    private void cache(Calendar date, String version) {
        // The JSON goes through the app's own reader so the saved items have the same form as
        // downloaded ones.
        List<MinecraftItem> cached = new MinecraftModel().readJsonMinecraft(
                "[{\"name\":\"Cached Barn\",\"category\":\"house\",\"premium\":\"false\"}]");
        preference.saveMinecraftItems(RuntimeEnvironment.getApplication(), cached);
        preference.saveDate(RuntimeEnvironment.getApplication(), date.getTime());
        preference.saveDataVersion(RuntimeEnvironment.getApplication(), version);
    }

    @Test
    public void firstStartDownloadsAndCachesTheCatalogue() throws Exception {
        MainActivity activity = AppRunner.startAndLoadCatalogue();

        // The stub catalogue has five entries, and the saved list holds the same names in the same
        // order.
        assertEquals(5, MainActivity.listAllMinecraft.size());
        assertEquals(names(MainActivity.listAllMinecraft), names(preference.getMinecraftItems(activity)));
        assertEquals("1", preference.getDataVersion(activity));
        // The saved date must be within 60000 ms of now, that is, written during this start.
        assertTrue(System.currentTimeMillis() - preference.getDate(activity).getTime() < 60000);
    }

    @Test
    public void aRecentCacheOfTheSameVersionIsUsedWithoutARequest() throws Exception {
        cache(Calendar.getInstance(), "1");
        AppRunner.startAndLoadCatalogue();
        // Only the cached entry is listed, so no download replaced it.
        assertEquals(List.of("Cached Barn"), names(MainActivity.listAllMinecraft));
    }

    @Test
    public void anotherDataVersionOrAnOldCacheReloads() throws Exception {
        // Version 0 differs from the saved download's version 1, so the cache is dropped and all
        // five entries load.
        cache(Calendar.getInstance(), "0");
        AppRunner.startAndLoadCatalogue();
        assertEquals(5, MainActivity.listAllMinecraft.size());

        // A cache two months old but with the matching version also reloads, so age alone forces a
        // download.
        Calendar twoMonthsAgo = Calendar.getInstance();
        twoMonthsAgo.add(Calendar.MONTH, -2);
        cache(twoMonthsAgo, "1");
        AppRunner.startAndLoadCatalogue();
        assertEquals(5, MainActivity.listAllMinecraft.size());
    }

    @Test
    public void aServerErrorShowsTheConnectErrorDialogAndTheAppStaysUp() throws Exception {
        // An empty folder is served, so the catalogue request finds nothing and fails.
        AppRunner.serve(Files.createTempDirectory("empty").toFile());
        AppRunner.installGame();
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.idleUntil(() -> AppRunner.dialogSaying("Connect to server fail !") != null);
        assertFalse(activity.isFinishing());
        assertTrue(MainActivity.listAllMinecraft.isEmpty());
        // The loading view is hidden once the failure is shown.
        assertEquals(android.view.View.GONE, MainActivity.ll_loading.getVisibility());
        assertNotNull(activity.getWindow().getDecorView());
    }
}
