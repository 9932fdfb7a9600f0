/*
 * Serializable record of one block, made of an integer id, an integer data value and an optional
 * textures string. The data value stays 0 when the one-argument constructor is used, and textures
 * stays null unless the three-argument constructor or setTextures supplies it.
 */
package co.pellevo.mcpe.autobuild.edm.entities;

import java.io.Serializable;

public class BlockItem implements Serializable {
    private String textures;
    private int blockId;
    private int blockData = 0;

    public BlockItem(int id) {
        this.blockId = id;
    }

    public BlockItem(int id, int blockData) {
        this.blockId = id;
        this.blockData = blockData;
    }

    public BlockItem(String textures, int id, int blockData) {
        this.textures = textures;
        this.blockId = id;
        this.blockData = blockData;
    }

    public String getTextures() {
        return textures;
    }

    public void setTextures(String textures) {
        this.textures = textures;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public int getBlockData() {
        return blockData;
    }

    public void setBlockData(int blockData) {
        this.blockData = blockData;
    }
}
