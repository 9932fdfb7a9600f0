package co.pellevo.mcpe.autobuild.Features.Build;

import com.google.gson.JsonObject;

import org.spout.nbt.StringTag;

/**
 * One block of the block-state table (block1_17.json): its name as an NBT string tag and its
 * states as they stand in the table.
 */
public class BlockState {
    private final StringTag name;
    private final JsonObject states;

    public BlockState(StringTag name, JsonObject states) {
        this.name = name;
        this.states = states;
    }
}
