package co.pellevo.mcpe.autobuild.Features.Build;

import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

/**
 * An axis-aligned box given by a start corner and a size. The end is exclusive: x + width is one
 * past the last block.
 */
public class CuboidRegion {
    /**
     * Starting X position.
     */
    public int x;
    /**
     * Starting Y position.
     */
    public int y;
    /**
     * Starting Z position.
     */
    public int z;

    public int width;
    public int height;
    public int length;

    /**
     * Creates a region from a start position and its size.
     *
     * @param x
     * @param y
     * @param z
     * @param width
     * @param height
     * @param depth
     */
    public CuboidRegion(int x, int y, int z, int width, int height, int depth) {
        this.x = x;
        this.y = y;
        this.z = z;

        this.width = width;
        this.height = height;
        this.length = depth;
    }
    /**
     * point2 is taken as the size, not the opposite corner; fromPoints handles two corners.
     */
    public CuboidRegion(Vector3f point1, Vector3f point2) {
        this((int)point1.getX(), (int)point1.getY(), (int)point1.getZ(),(int)point2.getX(), (int)point2.getY(), (int)point2.getZ());
    }


    /**
     * Copy constructor.
     *
     * @param region the region to clone
     */
    public CuboidRegion(CuboidRegion region) {
        this(region.x, region.y, region.z, region.width, region.height, region.length);
    }

    /**
     * Returns whether a region contains another region.
     *
     * @param other the other region
     * @return true if this region contains the other one
     */
    public boolean contains(CuboidRegion other) {
        int ox = other.x;
        int oy = other.y;
        int oz = other.z;
        // Shared faces count as contained, so a region contains itself.
        return ox >= x && ox + other.width <= x + width
                && oy >= y && oy + other.height <= y + height
                && oz >= z && oz + other.length <= z + length;
    }

    /**
     * Create a new region covering the area shared by this region and
     * the given region.
     *
     * @param other the other region
     * @return a new region
     */
    public CuboidRegion createIntersection(CuboidRegion other) {
        // For disjoint regions a size comes out negative. X 0 with width 5 against x 10 with width
        // 3 gives x1 10, x2 5 and width -5, which isValid rejects. Touching regions give size 0.
        int x1 = this.x > other.x ? this.x : other.x;
        int y1 = this.y > other.y ? this.y : other.y;
        int z1 = this.z > other.z ? this.z : other.z;

        int x2 = this.x + this.width < other.x + other.width ? this.x + this.width : other.x + other.width;
        int y2 = this.y + this.height < other.y + other.height ? this.y + this.height : other.y + other.height;
        int z2 = this.z + this.length < other.z + other.length ? this.z + this.length : other.z + other.length;

        return new CuboidRegion(x1, y1, z1, x2 - x1, y2 - y1, z2 - z1);
    }

    public boolean isValid() {
        return width >= 0 && height >= 0 && length >= 0;
    }

    public Vector3f getSize() {
        return new Vector3f(width, height, length);
    }

    public Vector3f getPosition() {
        return new Vector3f(x, y, z);
    }


    /**
     * Return the number of blocks in the region.
     *
     * @return the number of blocks in the region
     */
    public int getBlockCount() {
        // A negative size makes the count negative or wrongly positive. Large sizes can overflow
        // int.
        return width * height * length;
    }

    /**
     * Get a new bounding box from two points.
     *
     * @param pos1 position 1
     * @param pos2 position 2
     * @return a cuboid region
     */
    public static CuboidRegion fromPoints(Vector3f pos1, Vector3f pos2) {
        // Remember that a cuboid region includes the block at pos1 and pos2,
        // so therefore 1 is added to the size values
        int minX = (int) (pos1.getX() < pos2.getX() ? pos1.getX() : pos2.getX());
        // Casts truncate toward zero, so -2.5 becomes -2. Corners x 3 and -2 give minX -2 and
        // width 6.
        int maxX = (int) (pos1.getX() >= pos2.getX() ? pos1.getX() : pos2.getX());
        int minY = (int) (pos1.getY() < pos2.getY() ? pos1.getY() : pos2.getY());
        int maxY = (int) (pos1.getY() >= pos2.getY()  ? pos1.getY() : pos2.getY() );
        int minZ = (int) (pos1.getZ() < pos2.getZ() ? pos1.getZ() : pos2.getZ());
        float maxZ = pos1.getZ() >= pos2.getZ() ? pos1.getZ() : pos2.getZ();

        return new CuboidRegion(minX, minY, minZ, maxX - minX + 1, maxY - minY + 1, ((int) maxZ) - minZ + 1);
    }

}
