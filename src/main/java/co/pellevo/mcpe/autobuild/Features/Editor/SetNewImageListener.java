/*
 * Callback that receives a block item along with the position it applies to.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;

public interface SetNewImageListener {
    void onSetNewImage(MinecraftBlockItem item, int position);
}
