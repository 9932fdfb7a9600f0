package co.pellevo.mcpe.autobuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import android.widget.ListView;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.Features.Build.DBKey;
import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Features.SelectMap.SelectionMapFragment;
import co.pellevo.mcpe.autobuild.edm.entities.World;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.spout.nbt.CompoundTag;
import org.spout.nbt.FloatTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.ListTag;
import org.spout.nbt.StringTag;
import org.spout.nbt.stream.NBTInputStream;
import org.spout.nbt.stream.NBTOutputStream;

/**
 * The game's side, which is not on these machines: its com.mojang folder with worlds as the game
 * lays them out, and the system's documents provider over it.
 */
public final class GameWorlds {
    public static final String COM_MOJANG = "Android/data/com.mojang.minecraftpe/files/games/com.mojang";

    private GameWorlds() {
    }

    /** The system side of the folder picker: the primary storage volume and the documents provider. */
    public static void registerDocumentsProvider() {
        AppRunner.phoneStorage();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated;0", Environment.getExternalStorageDirectory(),
                "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
    }

    /**
     * From the detail of a catalogue building: Add to map, the first-use permission dialog and the
     * system picker, answered with the game's com.mojang folder. Returns the world selection screen.
     */
    public static SelectionMapFragment addToMap(MainActivity activity, String tab, String building) {
        AppRunner.itemNamed(AppRunner.tabGrid(activity, tab), building).performClick();
        AppRunner.top(activity).getView().findViewById(R.id.btnAddMap).performClick();
        AppRunner.idleUntil(() -> AppRunner.top(activity) instanceof SelectionMapFragment);
        return pickGameFolder(activity);
    }

    public static SelectionMapFragment pickGameFolder(MainActivity activity) {
        AppRunner.top(activity);
        androidx.appcompat.app.AlertDialog permission = (androidx.appcompat.app.AlertDialog) AppRunner.dialogSaying("Permission");
        shadowOf(activity).clearNextStartedActivities();
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.top(activity);
        return answerPicker(activity);
    }

    /** The system picker's answer: the game's com.mojang folder. */
    public static SelectionMapFragment answerPicker(MainActivity activity) {
        Intent picker;
        do {
            picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.getAction()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, ExternalStorageProvider.pickTree(COM_MOJANG));
        return (SelectionMapFragment) AppRunner.top(activity);
    }

    /** Taps the world named name in the world list and returns the editor it opens. */
    public static EditorFragment openEditor(MainActivity activity, SelectionMapFragment select, String name) {
        ListView worlds = select.getView().findViewById(R.id.lvMap);
        AppRunner.idleUntil(() -> indexOf(worlds, name) >= 0);
        int position = indexOf(worlds, name);
        worlds.performItemClick(null, position, position);
        return (EditorFragment) AppRunner.top(activity);
    }

    private static int indexOf(ListView worlds, String name) {
        for (int i = 0; worlds.getAdapter() != null && i < worlds.getAdapter().getCount(); i++) {
            if (((World) worlds.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    /**
     * World "My World" (folder w1) with its player at (100.5, playerY, 20.5), the app started, the
     * building added to map and the world open in the editor with its position filled.
     */
    public static EditorFragment editorFor(String tab, String building, float playerY) throws IOException {
        registerDocumentsProvider();
        makeWorld("w1", "My World", new float[]{100.5f, playerY, 20.5f});
        MainActivity activity = AppRunner.startAndLoadCatalogue();
        EditorFragment editor = openEditor(activity, addToMap(activity, tab, building), "My World");
        AppRunner.idleUntil(() -> ((TextView) editor.getView().findViewById(R.id.editX)).getText().length() > 0);
        return editor;
    }

    /** Build in the editor of world w1, then waits for the success dialog and the world's db written back. */
    public static void build(EditorFragment editor) {
        AppRunner.idleUntil(() -> ((TextView) editor.getView().findViewById(R.id.editX)).getText().length() > 0);
        editor.getView().findViewById(R.id.lnBuil).performClick();
        File cacheDb = new File(editor.requireActivity().getExternalCacheDir(), "w1/db");
        File worldDb = new File(world("w1"), "db");
        AppRunner.idleUntil(() -> AppRunner.dialogSaying("Build successful !!") != null && sameFiles(cacheDb, worldDb));
    }

    private static boolean sameFiles(File a, File b) {
        String[] names = a.list();
        if (names == null || b.list() == null || names.length != b.list().length) return false;
        for (String name : names) {
            if (new File(a, name).length() != new File(b, name).length()) return false;
        }
        return true;
    }

    public static File comMojang() {
        File folder = new File(Environment.getExternalStorageDirectory(), COM_MOJANG);
        new File(folder, "minecraftWorlds").mkdirs();
        return folder;
    }

    public static File world(String folder) {
        return new File(comMojang(), "minecraftWorlds/" + folder);
    }

    /** A level.dat: version and length, little-endian, then little-endian NBT; no player when pos is null. */
    public static byte[] levelDat(float[] pos, int dimension) throws IOException {
        ByteArrayOutputStream nbt = new ByteArrayOutputStream();
        CompoundTag root = pos == null
                ? new CompoundTag("", Arrays.asList(new StringTag("LevelName", "World")))
                : new CompoundTag("", Arrays.asList(new StringTag("LevelName", "World"), new CompoundTag("Player", Arrays.asList(
                        new ListTag<>("Pos", 5, Arrays.asList(new FloatTag("", pos[0]), new FloatTag("", pos[1]), new FloatTag("", pos[2]))),
                        new IntTag("DimensionId", dimension)))));
        new NBTOutputStream(nbt, false, true).writeTag(root);
        byte[] body = nbt.toByteArray();
        return ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(body.length).put(body).array();
    }

    /** A world whose player stands at pos, with a LevelDB holding one block of stone under it. */
    public static File makeWorld(String folder, String name, float[] pos) throws IOException {
        File world = world(folder);
        new File(world, "db").mkdirs();
        Files.write(new File(world, "level.dat").toPath(), levelDat(pos, 0));
        Files.write(new File(world, "levelname.txt").toPath(), name.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(world, "world_icon.jpeg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        DB db = Iq80DBFactory.factory.open(new File(world, "db"), new Options().createIfMissing(true));
        try {
            db.put("~local_player".getBytes(StandardCharsets.UTF_8), new byte[0]);
        } finally {
            db.close();
        }
        return world;
    }

    /**
     * The block at (x, y, z) of a world's LevelDB: "id:data" for a legacy sub-chunk (version 0),
     * the palette name for a paletted one (version 8), null when the sub-chunk is absent.
     */
    public static String blockAt(File world, int x, int y, int z) throws IOException {
        // A copy is read, as opening a LevelDB writes to its folder.
        File copy = Files.createTempDirectory("db").toFile();
        for (File file : new File(world, "db").listFiles()) Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
        byte[] section;
        DB db = Iq80DBFactory.factory.open(copy, new Options().createIfMissing(false));
        try {
            section = db.get(DBKey.getKey(x >> 4, z >> 4, (byte) 0x2f, (byte) (y >> 4)));
        } finally {
            db.close();
        }
        if (section == null) return null;
        int index = ((x & 15) << 8) | ((z & 15) << 4) | (y & 15);
        if (section[0] == 0) {
            int meta = section[1 + 4096 + index / 2];
            return (section[1 + index] & 0xFF) + ":" + (index % 2 == 1 ? (meta >> 4) & 15 : meta & 15);
        }
        int bits = (section[2] & 0xFF) >> 1;
        int perWord = 32 / bits;
        int words = (4096 + perWord - 1) / perWord;
        ByteBuffer buffer = ByteBuffer.wrap(section).order(ByteOrder.LITTLE_ENDIAN);
        int word = buffer.getInt(3 + 4 * (index / perWord));
        int paletteIndex = (word >>> ((index % perWord) * bits)) & ((1 << bits) - 1);
        int paletteSize = buffer.getInt(3 + 4 * words);
        NBTInputStream palette = new NBTInputStream(new ByteArrayInputStream(section, 7 + 4 * words,
                section.length), false, true);
        for (int i = 0; i < paletteSize; i++) {
            CompoundTag entry = (CompoundTag) palette.readTag();
            if (i == paletteIndex) return ((StringTag) entry.getValue().get(0)).getValue();
        }
        throw new IOException("Palette index " + paletteIndex + " past " + paletteSize);
    }
}
