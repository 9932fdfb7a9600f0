package co.pellevo.mcpe.autobuild.Features.Build;

import org.spout.nbt.CompoundTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.StringTag;

/**
 * One block of database/blockStates.json as the NBT tags of a palette entry: name, states and
 * version.
 */
public class BlockStates {
    private final StringTag name;
    private final CompoundTag states;
    private final IntTag version;

    public BlockStates(StringTag name, CompoundTag states, IntTag version) {
        this.name = name;
        this.states = states;
        this.version = version;
    }
}
