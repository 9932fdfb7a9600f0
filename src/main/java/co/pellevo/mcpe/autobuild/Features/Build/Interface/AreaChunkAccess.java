/*
 * Adds lookup of a Chunk by chunk coordinates to block access.
 */
package co.pellevo.mcpe.autobuild.Features.Build.Interface;

import co.pellevo.mcpe.autobuild.Features.Build.Chunk;

public interface AreaChunkAccess extends AreaBlockAccess {
    public Chunk getChunk(int chunkX, int chunkZ);
}
