/*
 * Loads asset tables into shared static state, reads the local player's position from a LevelDB
 * world, and parses block-structure files. loadDataFromJson fills blockStatesList, and
 * loadDataCustom fills J2BCompare. readSchem reads J2BCompare for non-mcstructure files, so
 * loadDataCustom must run first. readSchem parses one of two NBT layouts into a
 * CuboidClipboardSchem holding dimensions, a per-block palette index array, a palette map keyed by
 * index text, and the indices of air, dirt and grass. byteArrayToVarintArray unpacks the compact
 * form of the block array.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.litl.leveldb.DB;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spout.nbt.ByteArrayTag;
import org.spout.nbt.ByteTag;
import org.spout.nbt.CompoundTag;
import org.spout.nbt.FloatTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.ListTag;
import org.spout.nbt.ShortTag;
import org.spout.nbt.StringTag;
import org.spout.nbt.Tag;
import org.spout.nbt.stream.NBTInputStream;

public class NBTManager {
    /**
     * Each loadDataFromJson call appends without clearing, so loading twice duplicates entries.
     */
    public static List<BlockStates> blockStatesList = new ArrayList<>();
    /**
     * Maps Java block-state strings to Bedrock strings; every key contains ']' because bare names
     * get "[]" appended.
     */
    public static HashMap<String,String> J2BCompare = new HashMap<>();

    /**
     * In spout NBT the (false, true) flags read the record as uncompressed, little-endian NBT.
     */
    public static List<Float> getPlayerPos(DB db) throws IOException {
        byte[] data = db.get("~local_player".getBytes("UTF-8"));
        NBTInputStream nbtInputStream = new NBTInputStream(new ByteArrayInputStream(data), false, true);
        CompoundTag tag = (CompoundTag) nbtInputStream.readTag();
        return readPlayer(tag);
    }

    /**
     * Returns the three floats of the first top-level tag named "Pos", or an empty list when there
     * is none. readVector throws if Pos has fewer than three entries.
     */
    public static List<Float> readPlayer(CompoundTag tag){
        List<Tag> list = tag.getValue();
        for (Tag subTag:list) {
            String name = subTag.getName();
            if(name.equals("Pos")){
                ListTag<FloatTag> values = (ListTag) subTag;
                return readVector(values);
            }
        }
        return new ArrayList<>();
    }

    public static List<Float> readVector(ListTag<FloatTag> values){
        List<FloatTag>  floatTags = values.getValue();
        List<Float> positions = new ArrayList<>();
        positions.add(floatTags.get(0).getValue());
        positions.add(floatTags.get(1).getValue());
        positions.add(floatTags.get(2).getValue());
        return positions;
    }

    public static void nbtToJson(Context context)  throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open("database/blockpalette.nbt");
        NBTInputStream nbtInputStream = new NBTInputStream(inputStream);
        CompoundTag compoundTag = (CompoundTag)nbtInputStream.readTag();
        nbtInputStream.close();
    }

    /**
     * Each array element becomes a BlockStates made of its name, version and a states compound. A
     * state is an object whose "type" member picks the tag class and whose other members each
     * become a tag named after the state. Example: state "age" with type "int" and another member
     * 2 yields IntTag("age", 2). Types other than byte, int and string add nothing.
     */
    public static void loadDataFromJson(Context context){
        AssetManager assetManager = context.getAssets();
        String json = "";

        try {
            InputStream is = assetManager.open("database/blockStates.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        JsonArray jsonArray = gson.fromJson(json, JsonArray.class);
        for (JsonElement blockElement: jsonArray) {
            JsonObject jsonObject = blockElement.getAsJsonObject();
            StringTag name = new StringTag("name",jsonObject.get("name").getAsString());
            IntTag version = new IntTag("version", jsonObject.get("version").getAsInt());
            CompoundTag states;
            // Gson prints an empty object as "{}", so a block without states gets an empty
            // compound.
            if(jsonObject.get("states").toString().equalsIgnoreCase("{}")){
                states = new CompoundTag("states",new ArrayList<>());
            }else{
                JsonObject statesObj = jsonObject.getAsJsonObject("states");
                List<Tag> statesList = new ArrayList<>();
                for (Map.Entry<String,JsonElement> entry :
                        statesObj.entrySet()) {
                    for (Map.Entry<String,JsonElement> stateEntry :
                            entry.getValue().getAsJsonObject().entrySet()) {
                        // The type marker only chooses the tag class; it never becomes a tag
                        // itself.
                        if(stateEntry.getKey().equalsIgnoreCase("type"))continue;
                        switch (entry.getValue().getAsJsonObject().get("type").getAsString()){
                            case "byte":
                                statesList.add(new ByteTag(entry.getKey(), stateEntry.getValue().getAsByte()));
                                break;
                            case "int":
                                statesList.add(new IntTag(entry.getKey(), stateEntry.getValue().getAsInt()));
                                break;
                            case "string":
                                statesList.add(new StringTag(entry.getKey(), stateEntry.getValue().getAsString()));
                                break;
                        }


                    }
                }
                states = new CompoundTag("states",statesList);
            }
            BlockStates blockStates = new BlockStates(name,states,version);
            blockStatesList.add(blockStates);
        }

    }

    /**
     * A plain key gets "[]" so it matches the bracketed form readSchem builds: "minecraft:stone"
     * is stored as "minecraft:stone[]". If two keys normalize to the same string, the one iterated
     * later overwrites the earlier.
     */
    public static void loadDataCustom(Context context) {
        AssetManager assetManager = context.getAssets();
        String json = "";
        try {
            InputStream is = assetManager.open("database/blocksJ2B.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        for (Map.Entry<String,JsonElement> entry:jsonObject.entrySet()) {
            String keyJava = entry.getKey();
            if(!keyJava.contains("]"))keyJava+="[]";
            String valueBedrock = entry.getValue().getAsString();
            J2BCompare.put(keyJava,valueBedrock);
        }
        Log.e("EEE", "J2BCompare.size(): " + J2BCompare.size() );
    }

    /**
     * Picks the format from the last path segment. A name containing ".mcstructure" is read as
     * uncompressed little-endian NBT. Anything else goes through the default gzip stream and is
     * read through the tags Width, Height, Length, BlockData and Palette.
     */
    public static CuboidClipboardSchem readSchem(File file) throws IOException{
        String[] s = file.getPath().split("/");
        NBTInputStream nbtInputStream;
        CompoundTag compoundTag;
        String format = "schem";
        if(s[s.length-1].contains(".mcstructure")){
            nbtInputStream = new NBTInputStream(new FileInputStream(file),false,true);
            try {
                compoundTag = (CompoundTag) nbtInputStream.readTag();
            } finally {
                nbtInputStream.close();
            }
            format = "mcstructure";
        }else{
            nbtInputStream = new NBTInputStream(new FileInputStream(file));
            try {
                compoundTag = (CompoundTag) nbtInputStream.readTag();
            } finally {
                nbtInputStream.close();
            }
        }


        Map<String,CompoundTag> blocks = new HashMap<>();
        byte[] blockDataSchem = {};
        int[] blockDataStructure = {};
        CompoundTag paletteSchem = null;
        // A material not found in the palette is appended later, so the returned clipboard always
        // has indices for air, dirt and grass.
        boolean[] checkMaterial = {false,false,false};
        /* 0 => Air
        * 1 => dirt
        * 2 => grass
        * */
        int airIndex = 0;
        int dirtIndex = 0;
        int grassIndex = 0;
        int w = 0;
        int h = 0;
        int l = 0;

        // Tags are matched by name in one pass; only in the mcstructure branch does their order
        // matter.
        for (Tag tag:compoundTag.getValue()) {
            String name = tag.getName();
            if(format.equals("schem")){
                if(name.equals("Width")){
                    w = ((ShortTag) tag).getValue();
                }else if(name.equals("Height")){
                    h = ((ShortTag) tag).getValue();
                }else if(name.equals("Length")){
                    l = ((ShortTag) tag).getValue();
                }else if(name.equals("BlockData")){
                    blockDataSchem = ((ByteArrayTag) tag).getValue();
                }else if(name.equals("Palette")){
                    paletteSchem = (CompoundTag) tag;
                }else if(name.equals("PaletteMax")){
                    int a = ((IntTag) tag).getValue();
                    Log.e("EEE", "Max palette: " + a );
                }
            }else{
                if(name.equals("size")){
                    List<Object> values = (List<Object>) tag.getValue();
                    w = ((IntTag) values.get(0)).getValue();
                    h = ((IntTag) values.get(1)).getValue();
                    l = ((IntTag) values.get(2)).getValue();
                    Log.e("EEE", "size: " + w + "-" + h + "-" + l);
                }else if(name.equals("structure")){
                    List<Tag> valuesOfStructure = (List<Tag>) tag.getValue();
                    for (Tag tagStructure:valuesOfStructure) {
                        String nameTagStructure = tagStructure.getName();
                        if(nameTagStructure.equals("block_indices")){
                            List<Object> values = (List<Object>) tagStructure.getValue();
                            // Only the first layer of block_indices is read.
                            List<IntTag> indices = (List<IntTag>) ((Tag) values.get(0)).getValue();
                            // Depends on "size" preceding "structure" in the root compound. If it
                            // came later, a dimension would still be 0, the indices would be
                            // skipped and blockDataStructure would stay empty.
                            if(w==0||h==0||l==0)continue;
                            // Computed as long so large dimensions cannot wrap. A 2x3x4 structure
                            // needs at least 24 indices, and any beyond the volume are ignored.
                            long volume = (long) w * l * h;
                            if (w < 0 || h < 0 || l < 0 || volume > indices.size()) {
                                throw new IOException("Invalid structure size: " + w + "-" + h + "-" + l);
                            }
                            int blockCount = (int) volume;
                            int[] data = new int[blockCount];
                            for (int i = 0; i < blockCount; i++) {
                                data[i] = indices.get(i).getValue();
                            }
                            blockDataStructure = data;
                        }else if(nameTagStructure.equals("palette")){
                            List<Object> values = (List<Object>) tagStructure.getValue();
                            // only the first tag of the first palette entry is read
                            ListTag list = (ListTag) ((CompoundTag) values.get(0)).getValue().get(0);
                            for (int i = 0; i < list.getValue().size(); i++) {
                                CompoundTag paletteEntry = (CompoundTag) list.getValue().get(i);
                                // Entries are keyed by list position as text, matching the values
                                // in block_indices. If a name appears twice, the later position
                                // becomes its material index.
                                blocks.put(i+"",paletteEntry);
                                Log.e("EEE", "name: " + ((StringTag)paletteEntry.getValue().get(0)).getValue());
                                if(((StringTag)paletteEntry.getValue().get(0)).getValue().equalsIgnoreCase("minecraft:air")){
                                    checkMaterial[0] = true;
                                    airIndex = i;
                                }
                                if(((StringTag)paletteEntry.getValue().get(0)).getValue().equalsIgnoreCase("minecraft:dirt")){
                                    checkMaterial[1] = true;
                                    dirtIndex = i;
                                }
                                if(((StringTag)paletteEntry.getValue().get(0)).getValue().equalsIgnoreCase("minecraft:grass")){
                                    checkMaterial[2] = true;
                                    grassIndex = i;
                                }
                            }
                        }
                    }
                }
            }

        }

        if(format.equals("schem")){
            // Each Palette tag maps a Java state string to an index; that index as text becomes
            // the key in blocks.
            for (Tag tag:paletteSchem.getValue()) {
                String key = tag.getName();
                String value = tag.getValue().toString();
                if(!key.contains("]"))key+="[]";
                if(J2BCompare.containsKey(key)){
                    blocks.put(value,Utils.stringToCompoundTag(J2BCompare.get(key)));
                }else{

                    // An unmapped detector rail is retried with waterlogged=true inserted before
                    // ']', e.g. "...shape=north_south]" becomes
                    // "...shape=north_south,waterlogged=true]".
                    if(key.contains("minecraft:detector_rail[powered=false,shape=")){
                        if(!key.contains("waterlogged"))key = key.replace("]",",waterlogged=true]");
                    }

                    // Still unmapped: the Java string itself is parsed and stored, and the
                    // air/dirt/grass checks are skipped for this entry.
                    if(J2BCompare.get(key)==null){
                        blocks.put(value,Utils.stringToCompoundTag(key));
                        continue;
                    }else{
                        blocks.put(value,Utils.stringToCompoundTag(J2BCompare.get(key)));

                    }
                }
                // Detection compares the mapped Bedrock string, ignoring case, and takes the index
                // from the palette tag's integer value.
                if(J2BCompare.get(key).equalsIgnoreCase("minecraft:air[]")){
                    airIndex = (int) tag.getValue();
                    checkMaterial[0] = true;
                }
                if(J2BCompare.get(key).equalsIgnoreCase("minecraft:dirt[dirt_type=normal]")){
                    dirtIndex = (int) tag.getValue();
                    checkMaterial[1] = true;
                }
                if(J2BCompare.get(key).equalsIgnoreCase("minecraft:grass[]")){
                    grassIndex = (int) tag.getValue();
                    checkMaterial[2] = true;
                }
            }

            int[] blockData = new int[blockDataSchem.length];

            // block data is varint-encoded when its length differs from the volume
            boolean checkBlockData = ((w*h*l) != (blockDataSchem.length));

            // Example: a 2x2x2 schematic with 8 bytes is copied byte by byte. A palette index
            // above 127 needs two varint bytes, so the length no longer matches 8 and the array is
            // decoded instead.
            if(checkBlockData){

                blockData =  byteArrayToVarintArray(blockDataSchem);
            }else{
                for (int i = 0; i < blockDataSchem.length ; i++) {
                    blockData[i] = blockDataSchem[i];
                }
            }
            // A missing material is stored under key blocks.size(), which is a fresh key only when
            // palette indices run 0..n-1 without gaps. With five entries and air and grass
            // missing, air gets index 5 and grass gets 6.
            for (int i = 0; i < 3 ; i++) {
                if(!checkMaterial[i]){
                    String value = "";
                    switch (i){
                        case 0:
                            airIndex = blocks.size();
                            value = "minecraft:air[]";
                            break;
                        case 1:
                            dirtIndex = blocks.size();
                            value = "minecraft:dirt[]";
                            break;
                        case 2:
                            grassIndex = blocks.size();
                            value = "minecraft:grass_block[]";
                            break;
                    }
                    blocks.put(blocks.size()+"",Utils.stringToCompoundTag(value));
                }
            }

            return new CuboidClipboardSchem(Arrays.asList(w,h,l),blockData,blocks,airIndex,grassIndex,dirtIndex);
        }else{
            // Same fill for mcstructure, whose keys are already contiguous list positions.
            for (int i = 0; i < 3 ; i++) {
                if(!checkMaterial[i]){
                    String value = "";
                    switch (i){
                        case 0:
                            airIndex = blocks.size();
                            value = "minecraft:air[]";
                            break;
                        case 1:
                            dirtIndex = blocks.size();
                            value = "minecraft:dirt[]";
                            break;
                        case 2:
                            grassIndex = blocks.size();
                            value = "minecraft:grass_block[]";
                            break;
                    }
                    blocks.put(blocks.size()+"",Utils.stringToCompoundTag(value));
                }
            }
            Log.e("EEE", "blockDataStructure: " + blockDataStructure.length );
            return new CuboidClipboardSchem(Arrays.asList(w,h,l),blockDataStructure,blocks,airIndex,grassIndex,dirtIndex);
        }


    }

    /**
     * Reads the file only to log each root tag name and the size values; it returns nothing.
     */
    public static void readMCStructure(File file) throws IOException{
        NBTInputStream nbtInputStream = new NBTInputStream(new FileInputStream(file),false,true);
        CompoundTag compoundTag = (CompoundTag) nbtInputStream.readTag();
        nbtInputStream.close();
        int[] sizes = new int[3];
        for (Tag tag:compoundTag.getValue()) {
            String name = tag.getName();
            Log.e("EEE", name);
            if(name.equals("size")){
                List<IntTag> values = (List<IntTag>) ((ListTag)tag).getValue();
                for (int i = 0; i < values.size(); i++) {
                    sizes[i] = values.get(i).getValue();
                }
                Log.e("EEE", " " + Arrays.toString(sizes));
            }
        }
    }

    /**
     * Decodes LEB128-style varints: each byte adds its low 7 bits, lowest group first, and a set
     * high bit means another byte follows. Example: 0xC8 0x01 0x05 gives 72 | 1<<7 = 200, then 5,
     * so the result is [200, 5]. More than five bytes in one value throws. A last byte with its
     * high bit set reads past the array and throws ArrayIndexOutOfBoundsException.
     */
    public static int[] byteArrayToVarintArray(byte[] bytes){
        List<Integer> resultList = new ArrayList<>();
        int patternPosition = 0;
        while (patternPosition < bytes.length){
            int data = 0;
            int bytePosition = 0;
            while(true){
                byte currentByte = bytes[patternPosition];
                data |= (currentByte & 0x7F) << (7 * bytePosition++);
                if (bytePosition > 5) {
                    throw new RuntimeException("VarInt too big (probably corrupted data)");
                }

                if ((currentByte & 0x80) != 0x80) break;

                patternPosition++;
            }
            // The inner loop stops on the terminating byte, so this steps past it to the next
            // value.
            patternPosition++;
            resultList.add(data);
        }
        int[] result = new int[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            result[i] = resultList.get(i);
        }
        return result;
    }
}
