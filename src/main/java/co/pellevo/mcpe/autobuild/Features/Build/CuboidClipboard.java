/*
 * Holds a cuboid of block ids and data values in two flat byte arrays addressed by getOffset, and
 * moves it between worlds and command text. copy fills the arrays from an AreaBlockAccess. The
 * place variants write the arrays into a ChunkManager at a chunk-aligned origin, optionally
 * swapping blocks, and record that origin in LevelDBConverter. getBlockItems lists the distinct
 * catalogue items present, and mcFunctionGenerator emits fill commands. getBlockItems, the place
 * methods and mcFunctionGenerator pass each id through MainActivity.exceptionBlocksMap first, and
 * placement stops and returns null once EditorFragment.isBuildHouseCancelled is set.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import android.util.Log;

import co.pellevo.mcpe.autobuild.Features.Build.Interface.AreaBlockAccess;
import co.pellevo.mcpe.autobuild.Features.Build.Interface.SizeLimitedArea;
import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.edm.entities.BlockItem;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;
import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CuboidClipboard implements AreaBlockAccess, SizeLimitedArea {
    public static final int AIR = 0;

    /**
     * blocks and metaData are parallel arrays indexed by getOffset, one byte per cell. The
     * constructor keeps the given arrays as they are, so each needs width*height*length entries.
     */
    public byte[] blocks;
    public byte[] metaData;
    public byte[] chunk = new byte[163856];
    /**
     * Dimensions in cells: width along x, height along y, length along z.
     */
    protected int width;
    protected int height;
    protected int length;
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLength() {
        return length;
    }

    /**
     * Float components of size are truncated by the int cast, so 4.9 becomes 4. The arrays are
     * kept by reference, so later writes through this clipboard change the caller's arrays too.
     */
    public CuboidClipboard(Vector3f size, byte[] blocks, byte[] metaData) {
        this.width = (int) size.getX();
        this.height = (int) size.getY();
        this.length = (int) size.getZ();
        this.blocks = blocks;
        this.metaData = metaData;
    }

    /**
     * Allocates zeroed arrays, so every cell starts as id 0 with data 0.
     */
    public CuboidClipboard(Vector3f size) {
        this(size,
                new byte[(int)( size.getX() * size.getY() * size.getZ())],
                new byte[(int)( size.getX() * size.getY() * size.getZ())]);
    }


    @Override
    public int getBlockTypeId(int x, int y, int z) {
        // Read unsigned, so stored ids above 127 keep their value (208 stays 208).
        return this.blocks[this.getOffset(x, y, z)] & 0xFF;
    }

    @Override
    public void setBlockTypeId(int x, int y, int z, int id) {
        this.blocks[this.getOffset(x, y, z)] = (byte) id;
    }
    public void setBlockTypeId2(int x, int y, int z, int id) {
        this.blocks[this.getOffset(x, y, z)] = (byte) id;
    }
    public void setBlockTypeData2(int x, int y, int z, int id) {
    }

    @Override
    public int getBlockData(int x, int y, int z) {
        // Returned as a signed byte, so stored values 128..255 come back as -128..-1, unlike
        // getBlockTypeId.
        return this.metaData[this.getOffset(x, y, z)];
    }

    @Override
    public void setBlockData(int x, int y, int z, int data) {
        this.metaData[this.getOffset(x, y, z)] = (byte) data;
    }
    /**
     * Layout is y-major, then z, then x: with width 4 and length 3, (1, 2, 2) maps to 2*12 + 2*4 +
     * 1 = 33. There is no bounds check, so an x of width or more lands in the next z row instead
     * of failing.
     */
    public int getOffset(int x, int y, int z) {
        return ((y * width * length) + (z * width) + x);
    }
    public int getOffset2(int x, int y, int z,int dataOrId) {
        if (dataOrId==0) {
            return ((y * width * length) + (z * width) + x);
        }else{
            return ((y * width * length) + (z * width) + x);
        }
    }

    /**
     * Returns each distinct catalogue item found in the clipboard, in first-seen order along the
     * x, z, y scan. The list passed in is sorted in place by id, then data, so the caller sees its
     * order change. Id and data strings must parse as integers, or the sort throws
     * NumberFormatException.
     */
    public ArrayList<MinecraftBlockItem> getBlockItems(List<MinecraftBlockItem> minecraftBlockItems) {
        // The LinkedHashSet drops repeats of an item while keeping the order in which items were
        // first met.
        Set<MinecraftBlockItem> items = new LinkedHashSet<>();
        Comparator<MinecraftBlockItem> comparator = new Comparator<MinecraftBlockItem>() {
            @Override
            public int compare(MinecraftBlockItem item1, MinecraftBlockItem item2) {
                String id1Number=item1.getId_number();
                String id2Number=item2.getId_number();
                String data1=item1.getData();
                String data2=item2.getData();


                // Compare by id number first
                int comparison = Integer.compare(Integer.parseInt(id1Number), Integer.parseInt(id2Number));
                if (comparison != 0) {
                    return comparison;
                }

                // then by data value
                return Integer.parseInt(data1) - Integer.parseInt(data2);
            }
        };
        // binarySearch below is only correct on a list sorted by this same comparator, so the sort
        // must come first.
        Collections.sort(minecraftBlockItems, comparator);
        for (int x = 0; x < width; ++x) {
            for (int z = 0; z < length; ++z) {
                for (int y = 0; y < height; ++y) {
                    int id = this.getBlockTypeId(x, y, z);
                     // The remap happens before the search, so the item found is the one for the
                     // mapped id, paired with the cell's own data value.
                     if(MainActivity.exceptionBlocksMap.containsKey(String.valueOf(id))){
                          id = Integer.parseInt(MainActivity.exceptionBlocksMap.get("" + id));
                     }
                    int data = this.getBlockData(x, y, z);
                    int searchResult;
                    // Block ids are stored as signed bytes
                    if(id<0){id=id+256;}

                    // The probe carries only id and data. A negative result means no catalogue
                    // entry has that pair, and the cell is skipped.
                    searchResult = Collections.binarySearch(minecraftBlockItems,
                            new MinecraftBlockItem(String.valueOf(id), String.valueOf(data)) , comparator);

                    if(searchResult>=0) {
                        // Matches whose id number is 0 are left out, so air never appears in the
                        // result.
                        if (  Integer.parseInt(minecraftBlockItems.get(searchResult).getId_number())!=0) {
                            items.add(minecraftBlockItems.get(searchResult));
                        }
                    }
                }
            }
        }

        return new ArrayList<>(items);
    }

    /**
     * Writes the clipboard into a ChunkManager and replaces each cell whose (id, data) pair
     * matches a catalogue item with a non-empty new id and data. level must be a ChunkManager, or
     * the cast throws ClassCastException. Returns a list of an empty tile list, an empty extra
     * list, the sizes as width, length, height, and the position. On cancel it returns null and
     * leaves the blocks already written in place.
     */
    public List<Object> placeAdvanced(AreaBlockAccess level, Vector3f position, List<MinecraftBlockItem> minecraftBlockItems) {

        int baseX = (int) position.getX();
        int baseY = (int) position.getY();
        int baseZ = (int) position.getZ();
        List<Object> infoList = new ArrayList<>();

        ArrayList<Object> entities_tiles = new ArrayList<>();
        ArrayList<Object> entities_extra = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();

        ChunkManager chunkManager = (ChunkManager) level;
        sizes.add(width);
        sizes.add(length);
        sizes.add(height);
        Comparator<MinecraftBlockItem> comparator = new Comparator<MinecraftBlockItem>() {
            @Override
            public int compare(MinecraftBlockItem item1, MinecraftBlockItem item2) {
                String id1Number=item1.getId_number();
                String id2Number=item2.getId_number();

                String data1=item1.getData();
                String data2=item2.getData();


                // Compare by id number first
                int comparison = Integer.compare(Integer.parseInt(id1Number), Integer.parseInt(id2Number));
                if (comparison != 0) {
                    return comparison;
                }


                // then by data value
                return Integer.parseInt(data1) - Integer.parseInt(data2);
            }
        };
        // Sorting changes the caller's list and lets binarySearch below find entries in O(log n).
        Collections.sort(minecraftBlockItems, comparator);
            for (int x = 0; x < width; ++x) {
                for (int z = 0; z < length; ++z) {
                    for (int y = 0; y < height; ++y) {
                        // The flag is checked before every cell, so a cancel takes effect within
                        // one block.
                        if (EditorFragment.isBuildHouseCancelled) {
                            return null;
                        }
                        int id = this.getBlockTypeId(x, y, z);
                        int data = this.getBlockData(x, y, z);
                        if(MainActivity.exceptionBlocksMap.containsKey(String.valueOf(id))){
                            id = Integer.parseInt(MainActivity.exceptionBlocksMap.get("" + id));
                        }
                        // Align the placement origin to the 16-block chunk grid
                        int alignedX = (int) Math.floor(baseX / 16f) * 16;
                        // floor keeps negative positions on the grid below: baseX 37 gives 32, and
                        // baseX -5 gives floor(-0.3125) * 16 = -16. Y is not aligned, and the
                        // clipboard starts at the aligned corner rather than at baseX itself.
                        int alignedZ = (int) Math.floor(baseZ / 16f) * 16;
                        // Stores the clipboard's world corner for LevelDBConverter. The same value
                        // is rewritten for each y of column (0, 0).
                        if (x==0&&z==0) {
                            LevelDBConverter.beginX = alignedX + x;
                            LevelDBConverter.beginZ = alignedZ + z;
                        }
                        // The original id and data are written first, so cells without a
                        // replacement keep their own block.
                        chunkManager.setBlockTypeId2(alignedX + x,baseY + y, alignedZ + z,id);
                        chunkManager.setBlockTypeData2(alignedX + x,baseY + y, alignedZ + z,data);
                        // An empty catalogue skips the search and leaves every cell as copied.
                        if (minecraftBlockItems.size()>0) {
                            if(id<0){id=id+256;}
                            int searchResult = Collections.binarySearch(minecraftBlockItems,
                                    new MinecraftBlockItem(String.valueOf(id), String.valueOf(data)) , comparator);

                            if (searchResult>=0) {

                                // Only entries that carry a replacement overwrite the cell, and
                                // the new id and data must parse as integers.
                                if (!minecraftBlockItems.get(searchResult).getNewIdAndData().isEmpty()) {
                                    chunkManager.setBlockTypeId2(alignedX + x, baseY + y, alignedZ + z, Integer.parseInt(minecraftBlockItems.get(searchResult).getNewId()));
                                    chunkManager.setBlockTypeData2(alignedX + x, baseY + y, alignedZ + z, Integer.parseInt(minecraftBlockItems.get(searchResult).getNewData()));
                                }
                            }
                        }
                    }
                }
            }
            infoList.add(entities_tiles);
            infoList.add(entities_extra);
            infoList.add(sizes);
            infoList.add(position);
            return infoList;
    }

    /**
     * Places blocks the same way as placeAdvanced. A non-null blockItem turns every cell whose
     * remapped id is not 0 into that one block and keeps air as air, while a null blockItem makes
     * this a plain copy. Returns the same four-element list, or null on cancel.
     */
    public List<Object> place(AreaBlockAccess level, Vector3f position, BlockItem blockItem) {

        int baseX = (int) position.getX();
        int baseY = (int) position.getY();
        int baseZ = (int) position.getZ();
        List<Object> infoList = new ArrayList<>();

        ArrayList<Object> entities_tiles = new ArrayList<>();
        ArrayList<Object> entities_extra = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();

        ChunkManager chunkManager = (ChunkManager) level;
        sizes.add(width);
        sizes.add(length);
        sizes.add(height);
        for (int x = 0; x < width; ++x) {
            for (int z = 0; z < length; ++z) {
                for (int y = 0; y < height; ++y) {
                    if (EditorFragment.isBuildHouseCancelled) {
                        return null;
                    }
                    int id = this.getBlockTypeId(x, y, z);
                    int data = this.getBlockData(x, y, z);
                    if(MainActivity.exceptionBlocksMap.containsKey(String.valueOf(id))){
                        id = Integer.parseInt(MainActivity.exceptionBlocksMap.get("" + id));
                    }
                    int alignedX = (int) Math.floor(baseX / 16f) * 16;
                    int alignedZ = (int) Math.floor(baseZ / 16f) * 16;
                    if (x==0&&z==0) {
                        LevelDBConverter.beginX = alignedX + x;
                        LevelDBConverter.beginZ = alignedZ + z;
                    }
                    chunkManager.setBlockTypeId2(alignedX + x,baseY + y, alignedZ + z,id);
                    chunkManager.setBlockTypeData2(alignedX + x,baseY + y, alignedZ + z,data);
                    // Replace every non-air block with the chosen block
                    if(blockItem!=null) {
                        if (id != 0) {
                            chunkManager.setBlockTypeId2(alignedX + x, baseY + y, alignedZ + z, blockItem.getBlockId());
                            chunkManager.setBlockTypeData2(alignedX + x, baseY + y, alignedZ + z, blockItem.getBlockData());
                        }
                    }
                }
            }
        }
        infoList.add(entities_tiles);
        infoList.add(entities_extra);
        infoList.add(sizes);
        infoList.add(position);
        return infoList;
    }
    /**
     * Copies the clipboard unchanged into the ChunkManager at the chunk-aligned origin. It uses
     * the same remap, cancel check and four-element result as the other place methods.
     */
    public List<Object> place(AreaBlockAccess level, Vector3f position) {

        int baseX = (int) position.getX();
        int baseY = (int) position.getY();
        int baseZ = (int) position.getZ();
        List<Object> infoList = new ArrayList<>();

        ArrayList<Object> entities_tiles = new ArrayList<>();
        ArrayList<Object> entities_extra = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();

        ChunkManager chunkManager = (ChunkManager) level;
        sizes.add(width);
        sizes.add(length);
        sizes.add(height);
        for (int x = 0; x < width; ++x) {
            for (int z = 0; z < length; ++z) {
                for (int y = 0; y < height; ++y) {
                    if (EditorFragment.isBuildHouseCancelled) {
                        return null;
                    }
                    int id = this.getBlockTypeId(x, y, z);
                    int data = this.getBlockData(x, y, z);
                    if(MainActivity.exceptionBlocksMap.containsKey(String.valueOf(id))){
                        id = Integer.parseInt(MainActivity.exceptionBlocksMap.get("" + id));
                    }
                    int alignedX = (int) Math.floor(baseX / 16f) * 16;
                    int alignedZ = (int) Math.floor(baseZ / 16f) * 16;
                    if (x==0&&z==0) {
                        LevelDBConverter.beginX = alignedX + x;
                        LevelDBConverter.beginZ = alignedZ + z;
                    }
                    chunkManager.setBlockTypeId2(alignedX + x,baseY + y, alignedZ + z,id);
                    chunkManager.setBlockTypeData2(alignedX + x,baseY + y, alignedZ + z,data);
                }
            }
        }
        infoList.add(entities_tiles);
        infoList.add(entities_extra);
        infoList.add(sizes);
        infoList.add(position);
        return infoList;
    }

    /**
     * Builds a command script and hands the text, with the dimensions and outputPath, to
     * SchematicIO.writeToFile. The script has one fill line per non-air cell, preceded by fill
     * commands that clear the cuboid with air.
     */
    public File mcFunctionGenerator(String outputPath){

        Log.e("EEE","Size: "+width+"/"+length+"/"+height);
        String lines ="";
        for(int x = 0; x < this.width; ++x) {

            for(int z = 0; z < this.length; ++z) {
                for(int y = 0; y < this.height; ++y) {
                    int blockId = this.getBlockTypeId(x, y, z);
                    int blockData = this.getBlockData(x, y, z);
                    if (MainActivity.exceptionBlocksMap.containsKey(String.valueOf(blockId))) {
                        blockId = Integer.parseInt(MainActivity.exceptionBlocksMap.get("" + blockId));
                    }
                    // Cells with id 0 produce no line. Other ids are turned from the legacy number
                    // into a name through idLegacyAndNew, and a missing entry gives a null name,
                    // which makes addLine throw NullPointerException.
                    if (blockId != 0) {

                        if (blockId<0){ blockId=blockId+256;}
                        String id = MainActivity.idLegacyAndNew.get(""+blockId);

                        // x and z are shifted by 1, while y is not.
                        lines = lines + addLine(x+1, y, z+1, id, blockData);



                    }
                }
            }
        }
        String startFill="";

        // Clear the area with air first, split along z into fills of at most 32768 blocks
        if(this.length*this.width*this.height>32768){
            int start=0;
            // steps is how many z slices of width*height fit in 32768 blocks, and it is at least
            // 1, so the loop always advances. For example, width 10, height 20 and length 200 give
            // 40000 blocks and steps floor(32768/200) = 163, so the first fill covers z 0..162.
            int steps = Math.max(1, (int) Math.floor(32768/(this.height * this.width)));
            while((this.length-start)>=0){
                if((this.length-start)>0&&(start+steps)<=this.length){
                    startFill = startFill + "fill " + "~"+"~"+"~+" + start + " "+"~+"+(this.width-1)+"~+"+(this.height-1)+"~+"+(start+steps-1)+" minecraft:air"+"\n" ;
                    start =start+steps;
                }else{
                    // Writes the remainder. Continuing the example, start 163 + 163 passes 200, so
                    // one last fill covers z 163..199. When start already equals length, nothing
                    // is added and the loop ends.
                    if((this.length-start)>0) {
                        startFill = startFill + "fill " + "~" + "~" + "~+" + start + " " + "~+" + (this.width - 1) + "~+" + (this.height - 1) + "~+" + (start+(this.length-start) - 1) + " minecraft:air" + "\n";
                    }
                    break;
                }
            }
        }else{
            // A small cuboid is cleared with one fill from the origin to (width-1, height-1,
            // length-1).
            startFill = "fill "+"~"+"~"+"~ "+"~+"+(this.width-1)+"~+"+(this.height-1)+"~+"+(this.length-1)+" minecraft:air"+"\n" ;
        }

        // The air fills come before the block lines, so the clearing cannot erase blocks placed by
        // the script.
        return SchematicIO.writeToFile(startFill+lines,this.width,this.height,this.length,outputPath);

    }
    /**
     * Builds a fill from a cell to itself, which sets one block with name id and the data value,
     * as a line starting with a newline. Air names give an empty string.
     */
    public String addLine(int x, int y, int z, String id, int data){
        if(id.equalsIgnoreCase("minecraft:air")){
            return "";
        }
        return  "\nfill "+ "~"+"+"+x+"~"+"+"+y+"~"+"+"+z+" ~"+"+"+x+"~"+"+"+y+"~"+"+"+z+" " +id+" " + data;
    }
    /**
     * The setblock form of addLine, with the same relative position text and the same air rule.
     */
    public String addLineSet(int x, int y, int z, String id, int data){
        if(id.equalsIgnoreCase("minecraft:air")){
            return "";
        }
        return "\nsetblock " + "~"+"+"+x+"~"+"+"+y+"~"+"+"+z+" " +id+" " + data;
    }
    /**
     * Writes a fixed 256x256x256 cube through the level's own setters and reads this clipboard at
     * every coordinate 0..255, so the clipboard must span at least 256 cells on each axis. A
     * non-null blockItem replaces every non-zero id. No remap or cancel check is done here.
     */
    public void convertWorld (AreaBlockAccess level,BlockItem blockItem) {
        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < 256; z++) {
                for (int y = 0; y < 256; y++) {
                    int id = this.getBlockTypeId(x, y, z);
                    int data = this.getBlockData(x, y, z);
                    level.setBlockTypeId(x, y, z, id);
                    level.setBlockData(x, y, z, data);
                    if(blockItem!=null) {
                        if (id != 0) {
                            level.setBlockTypeId(x, y, z, blockItem.getBlockId());
                            level.setBlockData(x, y, z, blockItem.getBlockData());
                        }
                    }
                }

            }
        }
    }

    /**
     * The reverse of place: reads the cuboid starting at position from level into this clipboard,
     * cell by cell, with no chunk alignment or remapping.
     */
    public void copy(AreaBlockAccess level, Vector3f position) {
        int baseX = position.getBlockX();
        int baseY = position.getBlockY();
        int baseZ = position.getBlockZ();
        for (int x = 0; x < width; ++x) {
            for (int z = 0; z < length; ++z) {
                for (int y = 0; y < height; ++y) {
                    int id = level.getBlockTypeId(baseX + x,baseY + y, baseZ + z);
                    int data = level.getBlockData(baseX + x,baseY + y, baseZ + z);
                    this.setBlockTypeId(x,y, z,id);
                    this.setBlockData(x,y, z,data);
                }
            }
        }
    }
}
