package co.pellevo.mcpe.autobuild.edm.model.helper;

import co.pellevo.mcpe.autobuild.edm.entities.Level;
import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spout.nbt.CompoundTag;
import org.spout.nbt.FloatTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.ListTag;
import org.spout.nbt.Tag;
import org.spout.nbt.stream.NBTInputStream;

/**
 * Reads a world's level.dat: an 8-byte header (storage version and payload length, both
 * little-endian) followed by little-endian NBT. The player is taken from the "Player" compound,
 * its position from "Pos" and its dimension from "DimensionId"; a file without them gives a Level
 * whose player is null. A file cut short throws.
 */
public class LevelDataConverter {

    public static Level read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            new DataInputStream(in).readFully(new byte[8]);
            NBTInputStream nbt = new NBTInputStream(in, false, true);
            Tag root = nbt.readTag();
            Level level = new Level();
            if (!(root instanceof CompoundTag)) return level;
            CompoundTag player = (CompoundTag) child((CompoundTag) root, "Player");
            if (player == null) return level;
            Tag pos = child(player, "Pos");
            if (pos instanceof ListTag && ((ListTag<?>) pos).getValue().size() == 3) {
                List<?> values = ((ListTag<?>) pos).getValue();
                level.setPlayer(new Level.Player(new Vector3f(
                        ((FloatTag) values.get(0)).getValue(),
                        ((FloatTag) values.get(1)).getValue(),
                        ((FloatTag) values.get(2)).getValue())));
            }
            Tag dimension = child(player, "DimensionId");
            if (dimension instanceof IntTag) level.setDimension(((IntTag) dimension).getValue());
            return level;
        }
    }

    private static Tag child(CompoundTag compound, String name) {
        for (Tag tag : compound.getValue()) {
            if (tag.getName().equals(name)) return tag;
        }
        return null;
    }
}
