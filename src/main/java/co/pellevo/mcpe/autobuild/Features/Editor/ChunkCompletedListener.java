/*
 * Single-method callback interface that hands a ChunkManager to its implementer through
 * onCompleted.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import co.pellevo.mcpe.autobuild.Features.Build.ChunkManager;

public interface ChunkCompletedListener {
    void onCompleted(ChunkManager chunkManager);
}
