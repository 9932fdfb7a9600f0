/*
 * Callback interface the building list uses to report which item was tapped.
 */
package co.pellevo.mcpe.autobuild.Features.AddItem;

import co.pellevo.mcpe.autobuild.Features.AddItem.dummy.MyBuildingItem;

public interface MyBuildingListener {
    void onClick(MyBuildingItem item);
}
