package co.pellevo.mcpe.autobuild.edm.entities;

import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

/**
 * What the editor needs of a world's level.dat: the player, null when the file holds none, and
 * the dimension the player is in (0 is the overworld).
 */
public class Level {
    private Player player;
    private int dimension;

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    /**
     * The local player, with its position in block coordinates.
     */
    public static class Player {
        private final Vector3f location;

        public Player(Vector3f location) {
            this.location = location;
        }

        public Vector3f getLocation() {
            return location;
        }
    }
}
