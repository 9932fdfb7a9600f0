/*
 * Declares reads and writes of a block's type id and data value at x, y, z coordinates, plus a
 * second pair of setters.
 */
package co.pellevo.mcpe.autobuild.Features.Build.Interface;

public interface AreaBlockAccess {
    int getBlockTypeId(int x , int y , int z);

    int getBlockData(int x , int y , int z);

    void setBlockTypeId(int x , int y , int z , int id);
    void setBlockData(int x , int y , int z , int data) ;

    void setBlockTypeId2(int x, int y, int z, int id);

    void setBlockTypeData2(int x, int y, int z, int data);

}
