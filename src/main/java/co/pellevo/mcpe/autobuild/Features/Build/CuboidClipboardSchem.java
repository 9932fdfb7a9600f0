/*
 * Holds a schematic as its dimensions, a flat int array of block entries and a palette of named
 * CompoundTag entries, together with caller-supplied AIR, GRASS and DIRT values. It only stores
 * these values and hands them back.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import java.util.List;
import java.util.Map;

import org.spout.nbt.CompoundTag;

public class CuboidClipboardSchem {

    protected int width;
    protected int height;
    protected int length;

    private int[] blockData;
    private Map<String, CompoundTag> palette;
    private int AIR=0;
    private int GRASS=0;
    private int DIRT=0;
    /**
     * size is read as width, height, length from indexes 0, 1, 2. blocks and palette are kept by
     * reference and returned the same way by the getters.
     */
    public CuboidClipboardSchem(List<Integer> size,
                                int[] blocks, Map<String, CompoundTag> palette,
                                int AIR, int GRASS, int DIRT) {
        this.width = size.get(0);
        this.height = size.get(1);
        this.length = size.get(2);
        this.blockData = blocks;
        this.palette = palette;
        this.AIR=AIR;
        this.GRASS=GRASS;
        this.DIRT=DIRT;
    }


    public int getAIR() {
        return AIR;
    }

    public void setAIR(int AIR) {
        this.AIR = AIR;
    }

    public int getGRASS() {
        return GRASS;
    }

    public void setGRASS(int GRASS) {
        this.GRASS = GRASS;
    }

    public int getDIRT() {
        return DIRT;
    }

    public void setDIRT(int DIRT) {
        this.DIRT = DIRT;
    }
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLength() {
        return length;
    }

    public int[] getBlockData() {
        return blockData;
    }

    public Map<String, CompoundTag> getPalette() {
        return palette;
    }
    public void setPalette(Map<String, CompoundTag> palette) {
        this.palette = palette;
    }
}
