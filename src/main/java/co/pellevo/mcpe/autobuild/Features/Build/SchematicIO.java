package co.pellevo.mcpe.autobuild.Features.Build;

import android.os.Environment;
import android.util.Log;

import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.spout.nbt.ByteArrayTag;
import org.spout.nbt.CompoundTag;
import org.spout.nbt.ShortTag;
import org.spout.nbt.StringTag;
import org.spout.nbt.Tag;
import org.spout.nbt.stream.NBTInputStream;

public class SchematicIO {

    /**
     * Writes the schematic string as text into the public Downloads directory under the given
     * name, replacing any file there. Returns that file, or null if any write step throws.
     */
    public static File writeToFile(String schematic, int width, int length, int height, String name) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, name);
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.append(schematic);
            fileWriter.flush();
            Log.e("save", "done");
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a schematic file into a clipboard holding its size, block ids
     * and block data.
     *
     * @param file NBT Schematic file (*.schematic)
     * @return CuboidClipboard
     * @throws IOException if I/O errors occur
     */
    public static CuboidClipboard read(File file) throws IOException {
        NBTInputStream stream = new NBTInputStream(new FileInputStream(file));

        // Schematic tag
        Tag rootTag;
        // The stream is closed once the root tag is read, because the whole compound is already in
        // memory, or when reading it fails.
        try {
            rootTag = stream.readTag();
        } finally {
            stream.close();
        }
        // A missing size tag leaves that dimension at 0, and missing Blocks or Data leaves the
        // array null. These values reach the clipboard unchanged.
        short width = 0;
        short height = 0;
        short length = 0;
        byte[] blockId = null;
        byte[] blockData = null;

        // Get child tags
        for (Tag tag : ((CompoundTag) rootTag).getValue()) {
            final String name = tag.getName();
            if (name.equals("Width")) {
                width = ((ShortTag) tag).getValue();

            } else if (name.equals("Height")) {
                height = ((ShortTag) tag).getValue();

            } else if (name.equals("Length")) {
                length = ((ShortTag) tag).getValue();

            } else if (name.equals("Materials")) {
                ((StringTag) tag).getValue();
            } else if (name.equals("Blocks")) {
                blockId = ((ByteArrayTag) tag).getValue();
            } else if (name.equals("Data")) {
                blockData = ((ByteArrayTag) tag).getValue();
            } else if (name.equals("Entities")) {
            } else if (name.equals("TileEntities")) {
            }
        }
        // The vector order is width, height, length. This is not the order the tags appear in the
        // file.
        return new CuboidClipboard(
                new Vector3f(width, height, length),
                blockId, blockData);
    }
}
