package co.pellevo.mcpe.autobuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import catalogue.CatalogueServer;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does, against the catalogue stand-in, for the tests and the start command. */
public final class AppRunner {
    private static boolean serving;

    private AppRunner() {
    }

    /** The catalogue stand-in, once per JVM, on catalogue.port (default 8642, as R.string.url_data says). */
    public static void serveCatalogue() throws IOException {
        if (serving) return;
        int port = Integer.getInteger("catalogue.port", CatalogueServer.DEFAULT_PORT);
        CatalogueServer.start(port, new File("stubs/catalogue"));
        serving = true;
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

    public static AlertDialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** First start with the game installed: accepts the age dialog and waits for the category tabs. */
    public static MainActivity startAndLoadCatalogue() throws IOException {
        serveCatalogue();
        installGame();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog age = dialogWith(R.id.np_years);
        if (age != null) {
            age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idleUntil(() -> MainActivity.viewPager.getAdapter() != null);
        return activity;
    }
}
