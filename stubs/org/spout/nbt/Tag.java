// Stand-in for the NBT library's tag base class (not served by any registry), written from the
// app's callers: a named value of one of the NBT types.
package org.spout.nbt;

public abstract class Tag<T> {
    private final String name;
    private final T value;

    protected Tag(String name, T value) {
        this.name = name == null ? "" : name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    /** The NBT type id written before a tag or a list's elements. */
    public abstract int getTypeId();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(\"" + name + "\"): " + value;
    }
}
