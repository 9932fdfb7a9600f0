/*
 * Serializable block entry that stores every value as a string and converts to and from JSON with
 * Gson. It also moves images between Bitmap, base64 text and raw bytes. The newIdAndData field
 * holds a combined "id-data" string that getNewId and getNewData split on the hyphen, so
 * setNewIdAndData must be called before either getter.
 */
package co.pellevo.mcpe.autobuild.edm.entities;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class MinecraftBlockItem implements Serializable {

    String texture;
    String readable;
    String id_number;
    String id;
    String data;

    public MinecraftBlockItem(String texture, String readable, String id_number, String id, String data) {
        this.texture = texture;
        this.readable = readable;
        this.id_number = id_number;
        this.id = id;
        this.data = data;
    }

    public MinecraftBlockItem(String id_number) {
        this.id_number = id_number;
    }

    public MinecraftBlockItem(String id_number, String data) {
        this.id_number = id_number;
        this.data = data;
    }


    /**
     * The int argument is not stored; texture, id and data stay null.
     */
    public MinecraftBlockItem(int i,String id_number, String readable) {
        this.id_number = id_number;
        this.readable = readable;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public byte[] imgBase64ToByte(String img64) {
        // Removes a PNG data-URL prefix if there is one, so plain base64 and prefixed input decode
        // to the same bytes.
        String base64Image = img64.replace("data:image/png;base64,", "");
        return Base64.decode(base64Image, Base64.DEFAULT);
    }

    public String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100, so transparency is not kept. Base64.DEFAULT wraps the
        // output with line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public String getReadable() {
        return readable;
    }

    public void setReadable(String readable) {
        this.readable = readable;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Serializes the argument, not this instance; Gson includes newIdAndData and by default omits
     * null fields.
     */
    public String encode(MinecraftBlockItem minecraftItem) {
        return new Gson().toJson(minecraftItem);
    }

    /**
     * Returns a new object and leaves this one unchanged.
     */
    public MinecraftBlockItem decode(String json) {
        return new Gson().fromJson(json, MinecraftBlockItem.class);
    }

    String newIdAndData;

    public String getNewIdAndData(){
        return newIdAndData;
    }

    public String getNewId(){
        // For "35-14" the split gives ["35", "14"] and this returns "35"; without a hyphen the
        // whole string is returned.
        return getNewIdAndData().split("-")[0];
    }

    public String getNewData(){
        // For "35-14" this returns "14"; without a hyphen index 1 does not exist and
        // ArrayIndexOutOfBoundsException is thrown.
        return getNewIdAndData().split("-")[1];
    }

    public void setNewIdAndData(String newIdWithData){
        newIdAndData = newIdWithData;
    }
}
