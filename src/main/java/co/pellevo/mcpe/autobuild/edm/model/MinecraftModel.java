/*
 * Moves JSON text between files and lists of MinecraftItem. writeFile stores a string,
 * readFileMinecraft reads a whole file and parses it as an array of Minecraft, and
 * readJsonMinecraft parses a string the same way. Both readers wrap each Minecraft in a new
 * MinecraftItem through setItem. They catch parse and I/O failures and return the list built so
 * far instead of throwing.
 */
package co.pellevo.mcpe.autobuild.edm.model;

import co.pellevo.mcpe.autobuild.edm.entities.Minecraft;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MinecraftModel {

    public void writeFile(String content, File file) {
        try {

            // Opening a FileOutputStream truncates an existing file, so each call replaces the
            // whole content, and the writer uses the platform default charset.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fileOutputStream);
            out.append(content);
            out.close();
            fileOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing, unreadable or malformed file yields an empty list. Each parsed entry is wrapped in its own
     * MinecraftItem.
     */
    public List<MinecraftItem> readFileMinecraft(File filename) {

        List<Minecraft> minecraftList = new ArrayList<>();
        try {
            FileInputStream fileInputStream = new FileInputStream(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line, jsonStr = "";
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, which leaves the parse result unchanged because
                // whitespace between JSON tokens is optional.
                jsonStr += line;
            }
            // For an empty file Gson returns null, Arrays.asList then throws, and the catch leaves
            // minecraftList empty.
            minecraftList = Arrays.asList(new Gson().fromJson(jsonStr, Minecraft[].class));
            // Copies the fixed-size view from Arrays.asList into a resizable ArrayList.
            minecraftList = new ArrayList<>(minecraftList);

            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MinecraftItem> minecraftItems = new ArrayList<>();
        for (int i = 0; i < minecraftList.size(); i++) {
            MinecraftItem item = new MinecraftItem();
            item.setItem(minecraftList.get(i));
            minecraftItems.add(item);
        }
        return minecraftItems;
    }

    public List<MinecraftItem> readJsonMinecraft(String jsonStr) {
        List<MinecraftItem> minecraftList = new ArrayList<>();
        try {
            // For empty input Gson returns null and arr.length throws; the catch then returns the
            // empty list.
            Minecraft[] arr = new Gson().fromJson(jsonStr, Minecraft[].class);
            for (int i = 0; i < arr.length; i++) {
                MinecraftItem item = new MinecraftItem();
                item.setItem(arr[i]);
                minecraftList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minecraftList;
    }

}
