package co.pellevo.mcpe.autobuild.Features.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * LevelDB keys of the game's chunk records: chunk x and z as little-endian int32, then the record
 * tag (0x2f sub-chunk terrain, 0x30 2D data), then the sub-chunk index for sub-chunk records.
 */
public class DBKey {

    public static byte[] getKey(int x, int z, byte tag) {
        return ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putInt(x).putInt(z).put(tag).array();
    }

    public static byte[] getKey(int x, int z, byte tag, byte subChunk) {
        return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putInt(x).putInt(z).put(tag).put(subChunk).array();
    }
}
