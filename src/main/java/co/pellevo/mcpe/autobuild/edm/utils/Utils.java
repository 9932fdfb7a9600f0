/*
 * Static helpers for an Android app that works with game world folders. They list worlds from a
 * plain directory path or from a Storage Access Framework tree URI, read each world's display name
 * and icon, and copy or delete world directories for backup and restore. World listing treats each
 * direct subfolder as a world, takes its name from levelname.txt or falls back to the folder name
 * when level.dat is present, and wraps each result in a World entity. The File-based copy polls
 * two static cancel flags on EditorFragment, so a cancel set elsewhere stops it midway. Other
 * helpers open store, video and social links with a web fallback, check whether the game package
 * is installed, and turn block state strings into NBT compound tags.
 */
package co.pellevo.mcpe.autobuild.edm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.World;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.spout.nbt.ByteTag;
import org.spout.nbt.CompoundTag;
import org.spout.nbt.IntTag;
import org.spout.nbt.StringTag;
import org.spout.nbt.Tag;

/**
 * Holds only static methods and no fields of its own; the shared state it reads lives in
 * MainActivity.mIsAmazonDevice and the EditorFragment cancel flags.
 */
public class Utils extends co.pellevo.pacore.Utilities.Utils {

    /**
     * Pumps is into os in 1024-byte chunks until read returns -1. Neither stream is closed here,
     * so the caller keeps ownership of both; any exception ends the copy early and is not passed
     * to the caller.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                // Only count bytes are written, since the last read usually fills the buffer only
                // partly.
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a long toast; Toast.makeText needs a thread with a Looper, so call this from the UI
     * thread.
     */
    public static void showMessage(final Activity mActivity, final String mMessage) {
        Toast.makeText(mActivity, mMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Returns a deep link wrapping FACEBOOK_URL when the app with package com.facebook.katana is
     * installed at or above the checked version code, and the plain URL otherwise. A missing
     * package raises NameNotFoundException, which is caught, so the plain URL is returned.
     */
    public static String getFacebookPageURL(Context context, String FACEBOOK_URL) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return FACEBOOK_URL; //normal web url
    }

    /**
     * Tries the URL from getFacebookPageURL first; if starting it throws, the plain web URL is
     * opened instead. The fallback startActivity sits outside any try, so a failure there reaches
     * the caller.
     */
    public static void openFacebookURL(Activity mActivity, String FACEBOOK_URL) {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            String facebookUrl = getFacebookPageURL(mActivity, FACEBOOK_URL);
            facebookIntent.setData(Uri.parse(facebookUrl));
            mActivity.startActivity(facebookIntent);
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
        }
    }

    /**
     * setPackage limits the first intent to a single app; when that app is missing, startActivity
     * throws and the catch reopens the same URL with no package, so any viewer such as a browser
     * can take it.
     */
    public static void openYouTubeURL(Activity mActivity, String YOUTUBE_URL) {
        try {
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
            youtubeIntent.setPackage("com.google.android.youtube");
            youtubeIntent.setData(Uri.parse(YOUTUBE_URL));
            mActivity.startActivity(youtubeIntent);
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL)));
        }
    }

    public static void openApp(Activity mActivity, String mPackageName) {
        if (MainActivity.mIsAmazonDevice) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "amzn://apps/android?p=" + mPackageName)));
            } catch (Exception e) {
                e.printStackTrace();
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://www.amazon.com/gp/mas/dl/android?p=" + mPackageName)));
            }

        } else {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + mPackageName)));
            } catch (Exception e) {
                e.printStackTrace();
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + mPackageName)));
            }
        }
    }

    /**
     * Lists worlds under a plain directory path; each direct subfolder counts as a world if it
     * holds levelname.txt or level.dat. Returns null when the folder cannot be listed or is empty,
     * but an empty list when it has entries and none qualify, so callers must handle both.
     */
    public static ArrayList<World> getMinecraftWorld(String filepath) {
        ArrayList<World> worlds = new ArrayList<>();
        File f = new File(filepath);
        // mkdirs creates the folder if it is absent, so a first call on a new path lists an empty
        // folder and returns null instead of failing.
        f.mkdirs();
        File[] files = f.listFiles();
        if (files == null)
            return null;
        if (files.length == 0)
            return null;
        else {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    File[] worldItems = files[i].listFiles();
                    String levelname = "";
                    String world_icon = "";
                    // The name comes from levelname.txt. level.dat supplies the folder name only
                    // as a fallback when levelname.txt has not appeared earlier in the listing,
                    // and a later levelname.txt overwrites that fallback. Example: items
                    // [level.dat, levelname.txt] containing My World in folder abc end up named My
                    // World.
                    for (int j = 0; j < worldItems.length; j++) {
                        if (worldItems[j].getName().equals("levelname.txt")) {
                            levelname = readLevelName(filepath + "/" + files[i].getName() + "/" + "levelname.txt");
                        } else if (worldItems[j].getName().equals("level.dat") && levelname == "") {
                            levelname = files[i].getName();
                        }
                        // The icon path stays empty when the folder has no world_icon.jpeg.
                        if (worldItems[j].getName().equals("world_icon.jpeg"))
                            world_icon = worldItems[j].getAbsolutePath();
                    }
                    // Folders with neither levelname.txt nor level.dat keep an empty name and are
                    // skipped.
                    if (levelname.equals("")) {
                    } else {
                        File file = new File(filepath + "/" + files[i].getName());
                        // The shown date is the world folder's own modification time, not that of
                        // any file inside it, formatted in the default time zone as dd/MM/yyyy
                        // HH:mm:ss.
                        long lastModified = file.lastModified();
                        Date lastModDate = new Date(lastModified);
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String date_modify = formatter.format(lastModDate);
                        World world = new World();
                        world.setName(levelname);
                        world.setFolder_name(files[i].getName());
                        world.setDate(date_modify);
                        world.setWorld_icon(world_icon);
                        worlds.add(world);
                    }

                }
            }
        }
        return worlds;
    }

    /**
     * Returns the part after the prefix of the first child named building_name_..., or an empty
     * string when there is none. The prefix has 14 characters, so building_name_Castle.txt yields
     * Castle.txt; unlike getBuildingNameByUri, the extension is kept.
     */
    public static String getBuildingNameByWorldPath(String worldPath) {
        File f = new File(worldPath);
        String buildingName = "";
        File[] files = f.listFiles();
        for (final File file : files) {
            String fileName = file.getName();
            if (fileName.startsWith("building_name_")) {
                buildingName = fileName.substring(14);
                break;
            }
        }
        return buildingName;
    }

    /**
     * Runs the same search over a DocumentFile listing and also strips .txt, so
     * building_name_Castle.txt yields Castle. Every occurrence of .txt is removed, not only a
     * trailing one.
     */
    public static String getBuildingNameByUri(DocumentFile documentFile) {
        String buildingName = "";
        DocumentFile[] files = documentFile.listFiles();
        for (final DocumentFile file : files) {
            String fileName = file.getName();
            if (fileName.startsWith("building_name_")) {
                buildingName = fileName.substring(14);
                buildingName = buildingName.replace(".txt", "");
                break;
            }
        }
        return buildingName;

    }

    /**
     * Reads the whole file and joins its lines with no separator, so a file with lines My and
     * World gives MyWorld. Errors are printed, and whatever was read before them is returned,
     * which is an empty string if the file cannot be opened.
     */
    public static String readLevelName(String filepath) {
        String line = "";
        String ret = "";
        File file = new File(filepath);
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            while ((line = br.readLine()) != null) {
                ret += line;
            }
            br.close();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return ret;
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has children. The
     * results of delete are not checked, so anything that cannot be removed stays without notice.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Skips any child whose name contains "resource_packs". When replaceDb is set, any
     * target child whose name contains "db" is deleted before it is recopied, so no files from an
     * earlier copy stay mixed with the new ones.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation, boolean replaceDb) throws IOException {
        // In the target, a directory is created if needed and each child is copied recursively; a
        // file is copied in 1024-byte chunks. Names are matched with contains, so a child named
        // world_resource_packs.json is also skipped, and with replaceDb any name containing db,
        // such as dbindex, is deleted first.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() &&
                    !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " +
                        targetLocation.getAbsolutePath());
            }


            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                // The delete runs before the resource_packs check, so a child whose name contains
                // both db and resource_packs is removed from the target and not copied back.
                if (children[i].contains("db") && replaceDb) {
                    deleteRecursive(new File(targetLocation, children[i]));
                }
                if (!children[i].contains("resource_packs")) {
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]), replaceDb);
                    // The cancel flags are static fields of EditorFragment. Checking them after
                    // each child's recursive copy stops the whole walk and leaves the target
                    // holding only the children copied so far.
                    if (EditorFragment.isBackupCancelled) {
                        break;
                    }
                    if (EditorFragment.isRecoveryCancelled) {
                        break;
                    }
                }
            }
        } else {
            // Missing parent folders are created so that a single file can be copied into a deep
            // new path.
            File parent = targetLocation.getParentFile();
            // make sure the directory exists
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);
            try {
                // Copy the bits
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    // A cancel seen mid-file stops after the current chunk and leaves a truncated
                    // target file; the finally block still closes both streams.
                    if (EditorFragment.isBackupCancelled) {
                        break;
                    }
                    if (EditorFragment.isRecoveryCancelled) {
                        break;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }

    /**
     * Returns true only when the platform reports an active network that is connected; it does not
     * test whether any host can be reached.
     */
    public static boolean isOnline(Activity mActivity) {

        ConnectivityManager cm = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the installed game package's versionName and returns true when the number before its
     * first dot is above zero: 1.20.1 gives 1 and true, 0.16.0 gives 0 and false. A missing
     * package yields false. Only NameNotFoundException is caught, so a versionName with no dot
     * fails at the [1] index and a non-numeric first part fails in Integer.valueOf, both throwing
     * out of this method.
     */
    public static boolean checkVersion1(Context context) {
        boolean check = false;
        PackageManager pm = context.getPackageManager();
        String appName;
        try {
            PackageInfo pl = pm.getPackageInfo("com.mojang.minecraftpe", PackageManager.GET_ACTIVITIES);

            appName = pl.versionName;
            String version = appName.split("\\.")[0];
            String release = appName.split("\\.")[1];

            int versionInt = Integer.valueOf(version);
            if (versionInt > 0) {
                check = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return check;
    }

    /**
     * Starts the game when checkInstallMCPE finds it and otherwise shows the install dialog. Any
     * exception, such as a failure from startActivity, opens the game's store listing through
     * openApp instead.
     */
    public static void launchMinecraft(Activity mActivity) {
        try {
            if (checkInstallMCPE(mActivity)) {
                Intent launcher = mActivity.getPackageManager()
                        .getLaunchIntentForPackage("com.mojang.minecraftpe");
                mActivity.startActivity(launcher);
            } else {
                dialogInstallMCPE(mActivity);
            }
        } catch (Exception e) {
            Utils.openApp(mActivity, "com.mojang.minecraftpe");
            e.printStackTrace();
        }
    }

    /**
     * Scans the installed package list linearly for the game package id, so its cost grows with
     * the number of installed packages.
     */
    public static boolean checkInstallMCPE(Activity mActivity) {
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.mojang.minecraftpe")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Performs the same scan for the same package id as checkInstallMCPE, so both return the same
     * result.
     */
    public static boolean checkInstallAddonMaker(Activity mActivity) {
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.mojang.minecraftpe")) {
                return true;
            }
        }
        return false;
    }

    /**
     * cancelable(false) keeps the back key and outside taps from closing the dialog, so the user
     * must pick a button. The positive button opens the game's store listing through openApp, and
     * the negative one only dismisses.
     */
    public static void dialogInstallMCPE(final Activity mActivity) {
        new MaterialDialog.Builder(mActivity)
                .content(R.string.message_install_minecraft)
                .positiveText("DOWNLOAD GAME")
                .negativeText("CANCEL")
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Utils.openApp(mActivity, "com.mojang.minecraftpe");
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Parses a block string of the form name[key=value,...] into a compound holding a name string,
     * a states compound and a fixed int version, in that order. Example: a:b[x=1,y=true,z=c] gives
     * name a:b with states x as IntTag 1, y as ByteTag and z as StringTag c; a:b[] gives an empty
     * states compound. The input must contain [, or the [1] index throws.
     */
    public static CompoundTag stringToCompoundTag(String str) {
        String name;
        CompoundTag state;

        name = str.split("\\[")[0];
        // Every ] is removed, not only the last one, so the state text cannot itself contain ].
        String blocks = str.split("\\[")[1].replace("]", "");
        StringTag stringTagName = new StringTag("name", name);
        IntTag intTagVersion = new IntTag("version", 17879555);
        if (blocks.isEmpty()) {
            state = new CompoundTag("states", new ArrayList<>());
        } else {
            List<Tag> tag = new ArrayList<>();
            // States are split on every comma, so a value containing a comma is cut into separate
            // entries, and each of those then needs its own =.
            String[] statesString = blocks.split(",");
            for (String block : statesString) {
                tag.add(Utils.decodeStateString(block));
            }
            state = new CompoundTag("states", tag);
        }
        return new CompoundTag("", Arrays.asList(new Tag[]{stringTagName, state, intTagVersion}));
    }

    /**
     * Splits key=value at =; anything after a second = is dropped, and a part with no = throws.
     * Only unsigned digit runs become IntTag, so -1 stays a StringTag, and digits beyond int range
     * make parseInt throw. true and false in any case become ByteTag, and everything else becomes
     * a StringTag.
     */
    private static Tag decodeStateString(String string) {
        String name;
        String state;
        name = string.split("=")[0];
        state = string.split("=")[1];
        if (state.matches("[0-9]+")) {
            return new IntTag(name, Integer.parseInt(state));
        } else if (state.equalsIgnoreCase("true") || state.equalsIgnoreCase("false")) {
            return new ByteTag(name, Boolean.parseBoolean(state));
        } else {
            return new StringTag(name, state);
        }
    }

    /**
     * Turns a palette keyed by index strings into a list where each value sits at its parsed key.
     * Keys must be exactly 0 to size-1: {"1": B, "0": A} gives [A, B], a key at or above the size
     * throws IndexOutOfBoundsException, and a non-numeric key throws NumberFormatException.
     */
    public static List<CompoundTag> mapPaletteToList(Map<String, CompoundTag> map) {
        List<CompoundTag> list = new ArrayList<CompoundTag>();
        // The list is first filled with size nulls so that set can place entries in any order; a
        // plain add would follow the map's iteration order.
        for (int i = 0; i < map.entrySet().size(); i++) {
            list.add(null);
        }
        for (Map.Entry<String, CompoundTag> entry : map.entrySet()) {
            list.set(Integer.parseInt(entry.getKey()), entry.getValue());
        }
        return list;
    }

    /**
     * Lists worlds through the Storage Access Framework: it opens the tree folderUri, takes its
     * child named levelName and treats each subfolder of that child as a world. The naming rules
     * match getMinecraftWorld, except that levelname.txt is matched ignoring case. The icon is
     * stored as a content URI string, and every missing folder or empty listing returns an empty
     * list instead of null.
     */
    public static ArrayList<World> getMinecraftWorldUri(Context context, Uri folderUri, String levelName) throws IOException {
        ArrayList<World> result = new ArrayList<>();
        DocumentFile rootFolder = DocumentFile.fromTreeUri(context, folderUri);
        if(rootFolder == null) {
            return new ArrayList<>();
        }
        DocumentFile worldFolder = rootFolder.findFile(levelName);
        if(worldFolder == null) {
            return new ArrayList<>();
        }
        DocumentFile[] worldFiles = worldFolder.listFiles();
        if (worldFiles.length == 0)
            return new ArrayList<>();
        else {
            for (int i = 0; i < worldFiles.length; i++) {
                if (worldFiles[i].isDirectory()) {
                    System.out.println("is directory");
                    DocumentFile[] worldItems = worldFiles[i].listFiles();
                    System.out.println("items.length: " + worldItems.length);
                    String levelname = "";
                    String world_icon = "";
                    for (int j = 0; j < worldItems.length; j++) {
                        if (worldItems[j].getName().equalsIgnoreCase("levelname.txt")) {
                            levelname = readLevelName(context, worldItems[j].getUri());
                        } else if (worldItems[j].getName().equals("level.dat") && levelname == "") {
                            levelname = worldFiles[i].getName();
                        }
                        if (worldItems[j].getName().equals("world_icon.jpeg"))
                            world_icon = worldItems[j].getUri().toString();
                    }
                    if (levelname.equals("")) {
                    } else {
                        System.out.println("world name: " + levelname);
                        // Here lastModified comes from the DocumentFile, and a provider that does
                        // not report it gives 0, which formats as the epoch in the local time
                        // zone.
                        long lastModified = worldFiles[i].lastModified();
                        Date lastModDate = new Date(lastModified);
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String date_modify = formatter.format(lastModDate);
                        World world = new World();
                        world.setName(levelname);
                        world.setFolder_name(worldFiles[i].getName());
                        world.setDate(date_modify);
                        world.setWorld_icon(world_icon);
                        result.add(world);
                    }

                } else {
                    System.out.println("is not directory");
                }
            }
        }
        return result;
    }

    /**
     * Works like getMinecraftWorldUri but looks under folderUri/backup/levelName, and each world
     * also records a building name taken from an item whose name contains building_name_.
     */
    public static ArrayList<World> getMinecraftWorldUriForBackup(Context context, Uri folderUri, String levelName) throws IOException {
        ArrayList<World> result = new ArrayList<>();
        DocumentFile rootFolder = DocumentFile.fromTreeUri(context, folderUri);
        if(rootFolder == null) {
            return new ArrayList<>();
        }
        DocumentFile backupFolder = rootFolder.findFile("backup");
        if(backupFolder == null) {
            return new ArrayList<>();
        }
        DocumentFile worldFolder = backupFolder.findFile(levelName);
        if(worldFolder == null) {
            return new ArrayList<>();
        }
        DocumentFile[] worldFiles = worldFolder.listFiles();
        if (worldFiles.length == 0)
            return new ArrayList<>();
        else {
            for (int i = 0; i < worldFiles.length; i++) {
                if (worldFiles[i].isDirectory()) {
                    DocumentFile[] worldItems = worldFiles[i].listFiles();
                    String levelname = "";
                    String world_icon = "";
                    String backup_building_name = "";
                    for (int j = 0; j < worldItems.length; j++) {
                        if (worldItems[j].getName().equalsIgnoreCase("levelname.txt")) {
                            levelname = readLevelName(context, worldItems[j].getUri());
                        } else if (worldItems[j].getName().equals("level.dat") && levelname == "") {
                            levelname = worldFiles[i].getName();
                        }
                        if (worldItems[j].getName().equals("world_icon.jpeg"))
                            world_icon = worldItems[j].getUri().toString();
                        // substring(14) expects the name to start with the 14-character prefix, so
                        // building_name_Tower.txt gives Tower. If several items match, the last
                        // one in the listing wins.
                        if (worldItems[j].getName().contains("building_name_"))
                            backup_building_name = worldItems[j].getName().substring(14).replace(".txt", "");
                    }
                    if (levelname.equals("")) {
                    } else {
                        long lastModified = worldFiles[i].lastModified();
                        Date lastModDate = new Date(lastModified);
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String date_modify = formatter.format(lastModDate);
                        World world = new World();
                        world.setName(levelname);
                        world.setFolder_name(worldFiles[i].getName());
                        world.setDate(date_modify);
                        world.setWorld_icon(world_icon);
                        world.setBackup_building_name(backup_building_name);
                        result.add(world);
                    }

                }
            }
        }
        return result;
    }

    /**
     * Reads a content URI line by line and joins the lines with no separator. openInputStream may
     * return null, which requireNonNull turns into a NullPointerException; IOExceptions propagate,
     * and try-with-resources closes both the reader and the stream.
     */
    private static String readLevelName(Context context, Uri levelNameUri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream in = context.getContentResolver().openInputStream(levelNameUri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(in)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Copies a DocumentFile tree into an existing target folder and skips children named
     * resource_packs or behavior_packs, compared by whole name and ignoring case. Each child is
     * first created in the target with createFile or createDirectory and then copied into; no
     * cancel flags are checked here.
     */
    public static void copyDirectory(Context context, DocumentFile sourceLocation, DocumentFile targetLocation) throws IOException {
        if (sourceLocation.isDirectory()) {
            // The target must already exist because this variant never creates it; the IOException
            // text reports the resolved real path.
            if (!targetLocation.exists()) {
                throw new IOException("Cannot create dir " + RealPathUtil.getRealPath(context, targetLocation.getUri()));
            }
            DocumentFile[] children = sourceLocation.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (!children[i].getName().equalsIgnoreCase("resource_packs") && !children[i].getName().equalsIgnoreCase("behavior_packs")) {
                    // Files get the generic application/octet-stream type; directories are created
                    // empty and then filled by the recursive call.
                    if (children[i].isFile())
                        copyDirectory(context, children[i], targetLocation.createFile("application/octet-stream", children[i].getName()));
                    if (children[i].isDirectory())
                        copyDirectory(context, children[i], targetLocation.createDirectory(children[i].getName()));
                }
            }
        } else {
            if (targetLocation != null && !targetLocation.exists()) {
                throw new IOException("Cannot create dir " +
                        targetLocation.getUri());
            }
            // A target name containing .bin is renamed with every .bin removed before the bytes
            // are written, so level.dat.bin becomes level.dat.
            if (targetLocation.getName().contains(".bin")) {
                targetLocation.renameTo(targetLocation.getName().replace(".bin", ""));
            }
            // Bytes are copied in 1024-byte chunks through the content resolver, and the finally
            // block closes both streams even when a write fails.
            InputStream in = context.getContentResolver().openInputStream(sourceLocation.getUri());
            OutputStream out = context.getContentResolver().openOutputStream(targetLocation.getUri());
            try {
                // Copy the bits
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }

        }
    }

    /**
     * Copies inputStream into destination in 8 KiB chunks and replaces any existing file content.
     * Only the output stream is closed here; the caller still owns inputStream and must close it.
     */
    public static void writeInputStreamToFile(InputStream inputStream, File destination)
            throws IOException {

        try (OutputStream outputStream = new FileOutputStream(destination)) {
            int read;
            byte[] bytes = new byte[8 * 1024];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        }
    }

    /**
     * Maps null to an empty string and returns any other string unchanged.
     */
    public static String replaceNull(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }
}
