/*
 * Callbacks for a tapped block item; the basic adapter uses one overload and the full adapter the
 * other.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import co.pellevo.mcpe.autobuild.edm.entities.BlockItem;

public interface ItemListener {
     @Deprecated
     void onClick(BlockItem block);
     void onClick(MinecraftBlockItemExpand item);
}
