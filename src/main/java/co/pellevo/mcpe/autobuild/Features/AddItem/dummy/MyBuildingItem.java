/*
 * Immutable pair holding a building's name and its path, both set once in the constructor.
 */
package co.pellevo.mcpe.autobuild.Features.AddItem.dummy;

public class MyBuildingItem {
    public final String buildingName;
    public final String buildingPath;

    public MyBuildingItem(String _buildingName, String _buildingPath) {
        buildingName = _buildingName;
        buildingPath = _buildingPath;
    }
}
