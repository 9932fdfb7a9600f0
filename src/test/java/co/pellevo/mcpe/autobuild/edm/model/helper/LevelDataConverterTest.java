/*
 * Builds level.dat files in the game's layout and checks what LevelDataConverter.read gets from
 * them. The layout is an 8-byte little-endian header holding version 8 and the body length, then
 * little-endian uncompressed NBT. The tests cover the player's block position and dimension, a
 * null player when the Player compound is absent, and an IOException for a file cut short.
 * levelDat can drop a given number of trailing bytes, which the last test uses.
 */
package co.pellevo.mcpe.autobuild.edm.model.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import co.pellevo.mcpe.autobuild.edm.entities.Level;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.spout.nbt.CompoundTag;
import org.spout.nbt.FloatTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.ListTag;
import org.spout.nbt.StringTag;
import org.spout.nbt.Tag;
import org.spout.nbt.stream.NBTOutputStream;

public class LevelDataConverterTest {

    /** A level.dat as the game writes it: version and length, little-endian, then LE NBT. */
    private static File levelDat(List<Tag> rootChildren, int cut) throws IOException {
        ByteArrayOutputStream nbt = new ByteArrayOutputStream();
        // The flags mean no compression and little-endian byte order, as the game writes it.
        new NBTOutputStream(nbt, false, true).writeTag(new CompoundTag("", rootChildren));
        byte[] body = nbt.toByteArray();
        ByteBuffer file = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        file.putInt(8).putInt(body.length).put(body);
        File out = File.createTempFile("level", ".dat");
        // cut drops that many bytes from the end; 0 keeps the whole file.
        Files.write(out.toPath(), Arrays.copyOf(file.array(), file.capacity() - cut));
        return out;
    }

    private static List<Tag> withPlayer(int dimension) {
        // List element type 5 is NBT's float tag, matching the three FloatTags.
        ListTag<FloatTag> pos = new ListTag<>("Pos", 5, Arrays.asList(
                new FloatTag("", 12.5f), new FloatTag("", 70f), new FloatTag("", -3.25f)));
        CompoundTag player = new CompoundTag("Player", Arrays.asList(pos, new IntTag("DimensionId", dimension)));
        return Arrays.asList(new StringTag("LevelName", "My World"), player);
    }

    @Test
    public void readsThePlayerPositionAndDimension() throws IOException {
        Level level = LevelDataConverter.read(levelDat(withPlayer(1), 0));

        // Block coordinates are floored: 12.5 gives 12 and -3.25 gives -4, where truncation toward
        // zero would give -3.
        assertEquals(12, level.getPlayer().getLocation().getBlockX());
        assertEquals(70, level.getPlayer().getLocation().getBlockY());
        assertEquals(-4, level.getPlayer().getLocation().getBlockZ());
        // DimensionId 1 from the Player compound becomes the level's dimension.
        assertEquals(1, level.getDimension());
    }

    @Test
    public void aLevelWithoutPlayerDataHasNoPlayer() throws IOException {
        Level level = LevelDataConverter.read(levelDat(Arrays.asList(new StringTag("LevelName", "Empty")), 0));
        assertNull(level.getPlayer());
    }

    @Test
    public void aTruncatedFileThrows() throws IOException {
        // With 10 bytes cut, the header's body length is larger than what the file still holds, so
        // reading must fail.
        File truncated = levelDat(withPlayer(0), 10);
        assertThrows(IOException.class, () -> LevelDataConverter.read(truncated));
    }
}
