package co.pellevo.mcpe.autobuild;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import co.pellevo.mcpe.autobuild.Features.AllFragment.AllFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README; not part of the test run): starts the app on Robolectric as the
 * launcher does, against the catalogue stand-in and with the system's folder picker and a game world
 * stood in, prints what the main screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The system's folder picker and the game's folder with one world, for the world side.
        GameWorlds.registerDocumentsProvider();
        GameWorlds.makeWorld("world1", "My World", new float[]{100.5f, 70f, 20.5f});
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        PagerAdapter tabs = MainActivity.viewPager.getAdapter();
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getCount(); i++) shown.append(' ').append(tabs.getPageTitle(i)).append(',');
        shown.setLength(shown.length() - 1);
        shown.append("\nOpen tab: ").append(tabs.getPageTitle(MainActivity.viewPager.getCurrentItem()));
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllFragment && "All".equals(((AllFragment) fragment).getCategoryName())) {
                RecyclerView grid = fragment.getView().findViewById(R.id.rvcategory);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    shown.append("\n  ").append(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText());
                }
            }
        }
        shown.append("\nGame folder: ").append(GameWorlds.comMojang()).append(" (world \"My World\")");
        System.out.println(shown);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screenshot = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }
}
