package co.pellevo.mcpe.autobuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Environment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import catalogue.CatalogueServer;

import com.sun.net.httpserver.HttpServer;

import co.pellevo.mcpe.autobuild.Features.AllFragment.AllFragment;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does, against the catalogue stand-in, for the tests and the start command. */
public final class AppRunner {
    private static HttpServer server;
    /** The controller of the activity that startAndLoadCatalogue started last. */
    public static ActivityController<MainActivity> controller;

    private AppRunner() {
    }

    /** The catalogue stand-in, once per JVM, on catalogue.port (default 8642, as R.string.url_data says). */
    public static void serveCatalogue() throws IOException {
        if (server == null) serve(new File("stubs/catalogue"));
    }

    /** Serves another folder in the catalogue's place (one without catalogue.json answers 404). */
    public static void serve(File root) throws IOException {
        stopCatalogue();
        server = CatalogueServer.start(Integer.getInteger("catalogue.port", CatalogueServer.DEFAULT_PORT), root);
    }

    private static void stopCatalogue() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    public static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    /** Runs the main looper until the condition holds; background work gets real time meanwhile. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The newest showing dialog with a text (title, message or button) that equals text. */
    public static Dialog dialogSaying(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) return dialog;
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    /** The grid of the category tab named category ("All" for all), after showing that tab. */
    public static RecyclerView tabGrid(MainActivity activity, String category) {
        PagerAdapter tabs = MainActivity.viewPager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.getPageTitle(i).toString().equalsIgnoreCase(category)) MainActivity.viewPager.setCurrentItem(i);
        }
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllFragment && category.equals(((AllFragment) fragment).getCategoryName())
                    && fragment.getView() != null) {
                return layOut(fragment.getView().findViewById(R.id.rvcategory));
            }
        }
        throw new AssertionError("No tab " + category);
    }

    public static RecyclerView layOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** The names of the buildings shown in a grid, in order; more-apps slots are left out. */
    public static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View adText = grid.getChildAt(i).findViewById(R.id.adText);
            if (adText != null && adText.getVisibility() == View.VISIBLE) continue;
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    public static View itemNamed(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (((TextView) item.findViewById(R.id.txtName)).getText().toString().equals(name)) return item;
        }
        throw new AssertionError("No item " + name + " in " + names(grid));
    }

    /** The screen on top of the tabs, or null. */
    public static Fragment top(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * FileProvider keeps its paths per authority in a static cache, while Robolectric gives each
     * test new storage folders: the cache is emptied so that each test's folders are used.
     */
    private static void forgetFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As on a phone, the public folders (Download, ...) lie inside external storage; Robolectric
     * puts them beside it unless told.
     */
    public static void phoneStorage() {
        File publicRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(publicRoot.toPath());
        new File(publicRoot, Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    /** Export .mcfunction on the detail screen on top; waits for the share and returns the file written in Download. */
    public static File exportFromDetail(MainActivity activity, String fileName) {
        shadowOf(activity).clearNextStartedActivities();
        top(activity).getView().findViewById(R.id.btnAddMapToAddonMaker).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    /** First start with the game installed: accepts the age dialog and waits for the category tabs. */
    public static MainActivity startAndLoadCatalogue() throws IOException {
        forgetFileProviderPaths();
        phoneStorage();
        serveCatalogue();
        installGame();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AlertDialog age = (AlertDialog) dialogWith(R.id.np_years);
        if (age != null) {
            age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idleUntil(() -> MainActivity.viewPager.getAdapter() != null);
        return activity;
    }
}
