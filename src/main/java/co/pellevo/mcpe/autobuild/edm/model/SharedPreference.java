/*
 * Stores app state in one private SharedPreferences file named PREFS_NAME. It keeps favorites, a
 * cached item list, user buildings, an open counter, the policy-acceptance time, a saved date, the
 * data version, ad content and a stored Uri. Each list is kept as a single Gson JSON array under
 * its own key. Every add or remove reads the whole list, changes it and writes it back. Writes use
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package co.pellevo.mcpe.autobuild.edm.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import co.pellevo.mcpe.autobuild.Features.AddItem.dummy.MyBuildingItem;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SharedPreference {

    public static final String PREFS_NAME = "MINECRAFT_AUTO_BUILDER_APP";
    public static final String FAVORITES = "Favorites";
    public static final String USER_BUILDING = "USER_BUILDING";
    public static final String AD_CONTENT = "AD_CONTENT";
    public static final String MOJANG_URI = "MOJANG_URI";
    public static final String DATA_VERSION = "Data_Version";
    public static final String ITEMS = "ITEMS";
    public static final String NUM_OPEN = "NUMBER OPEN";
    public static final String ACCEPT_POLICY = "ACCEPT POLICY";

    public SharedPreference() {
        super();
    }

    // This four methods are used for maintaining favorites.
    public void saveFavorites(Context context, List<MinecraftItem> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES, jsonFavorites);
        editor.apply();
    }

    public void addFavorite(Context context, MinecraftItem favorite) {
        List<MinecraftItem> favorites = getFavorites(context);
        // getFavorites returns null when no favorites have been stored yet, which is why this
        // check is needed.
        if (favorites == null)
            favorites = new ArrayList<>();
        favorites.add(favorite);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, MinecraftItem favorite) {
        ArrayList<MinecraftItem> favorites = getFavorites(context);
        if (favorites != null) {
            for (MinecraftItem item : favorites) {
                // Items match by name only; the first stored item whose name equals the argument's
                // is removed, and the loop breaks at once so the iterator is not advanced after
                // the removal.
                if (item.getItem().getName().equals(favorite.getItem().getName())) {
                    favorites.remove(item);
                    break;
                }
            }
            // The list is saved even when nothing matched, which writes the same JSON back.
            saveFavorites(context, favorites);
        }
    }

    public ArrayList<MinecraftItem> getFavorites(Context context) {
        SharedPreferences settings;
        List<MinecraftItem> favorites;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // When the key is absent this returns null, whereas getMinecraftItems returns an empty
        // list.
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            MinecraftItem[] favoriteItems = new Gson().fromJson(jsonFavorites,
                    MinecraftItem[].class);

            favorites = Arrays.asList(favoriteItems);
            // Copying into an ArrayList makes the list modifiable and makes the cast on return
            // valid.
            favorites = new ArrayList<>(favorites);
        } else
            return null;

        return (ArrayList<MinecraftItem>) favorites;
    }

    //-------------------------------------------------------------------

    public void saveNum(Context context, int num) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(NUM_OPEN, num);
        editor.apply();
    }

    public int getNum(Context context) {
        // Returns 0 until saveNum is first called.
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getInt(NUM_OPEN, 0);
    }

    //-------------------------------------------------------------------

    public void setPrivacyPolicyAcceptance(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        // Stored as text in the pattern dd/MM/yyyy HH:mm using the device locale, so readers get a
        // formatted string, not a timestamp.
        String dateString = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
        editor.putString(ACCEPT_POLICY, dateString);
        System.out.println(dateString);
        editor.apply();
    }

    public String getPrivacyPolicyAcceptance(Context context) {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE)
                .getString(ACCEPT_POLICY, "");
    }


    public void saveDate(Context context, Date date) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        // Stored as milliseconds, so getDate can rebuild the exact instant.
        editor.putLong("Date", date.getTime());
        editor.apply();
    }

    public Date getDate(Context context) {
        long l = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getLong("Date", 0L);
        Date date = new Date();
        date.setTime(l);
        return date;
    }

    public void saveDataVersion(Context context, String dataVersion) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(DATA_VERSION, dataVersion);
        editor.apply();
    }

    public String getDataVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns "0" when no version has been saved.
        if (sharedPreferences.contains(DATA_VERSION))
            return sharedPreferences.getString(DATA_VERSION, "0");
        return "0";
    }


    /**
     * Selects what setListUserBuilding does; NONE matches no case and rewrites the stored list
     * unchanged.
     */
    public enum ListUserBuildingAction {NONE, ADD, REMOVE}

    public void saveMinecraftItems(Context context, List<MinecraftItem> minecraftItems) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonItems = gson.toJson(minecraftItems);
        editor.putString(ITEMS, jsonItems);
        editor.apply();
    }

    public void addMinecraftItems(Context context, MinecraftItem minecraftItem) {
        List<MinecraftItem> minecraftItems = getMinecraftItems(context);
        if (minecraftItems == null)
            minecraftItems = new ArrayList<>();
        minecraftItems.add(minecraftItem);
        saveMinecraftItems(context, minecraftItems);
    }

    public void removeMinecraftItems(Context context, MinecraftItem minecraftItem) {
        ArrayList<MinecraftItem> minecraftItems = getMinecraftItems(context);
        if (minecraftItems != null) {
            for (MinecraftItem item : minecraftItems) {
                // Uses the same single, name-only match as removeFavorite.
                if (item.getItem().getName().equals(minecraftItem.getItem().getName())) {
                    minecraftItems.remove(item);
                    break;
                }
            }
            saveMinecraftItems(context, minecraftItems);
        }
    }

    public ArrayList<MinecraftItem> getMinecraftItems(Context context) {
        SharedPreferences settings;
        List<MinecraftItem> minecraftItems;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (settings.contains(ITEMS)) {
            String jsonItems = settings.getString(ITEMS, null);
            MinecraftItem[] items = new Gson().fromJson(jsonItems,
                    MinecraftItem[].class);

            minecraftItems = Arrays.asList(items);
            minecraftItems = new ArrayList<>(minecraftItems);
        } else
            return new ArrayList<MinecraftItem>();

        return (ArrayList<MinecraftItem>) minecraftItems;
    }


    public String getAdContent(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // "G" is returned whenever the key is absent.
        String adContent = "G";
        if (settings.contains(AD_CONTENT)) {
            adContent = settings.getString(AD_CONTENT, "");
            System.out.println("get ad content: " + adContent);

            return adContent;
        }
        return "G";
    }

    public void setAdContent(Context context, String content) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Both branches end with the new content stored under AD_CONTENT.
        if (settings.contains(AD_CONTENT)) {
            editor.remove(AD_CONTENT);
            editor.putString(AD_CONTENT, content);
        } else {
            editor.putString(AD_CONTENT, content);
        }
        editor.apply();
    }

    public List<MyBuildingItem> getListUserBuilding(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        List<MyBuildingItem> listBuilding = new ArrayList<>();
        if (settings.contains(USER_BUILDING)) {
            String userBuildingJson = settings.getString(USER_BUILDING, null);
            MyBuildingItem[] myBuildingItems = new Gson().fromJson(userBuildingJson, MyBuildingItem[].class);

            listBuilding = Arrays.asList(myBuildingItems);
            listBuilding = new ArrayList<>(listBuilding);
        } else {
            return listBuilding;
        }
        return listBuilding;
    }

    public void setListUserBuilding(Context context, ListUserBuildingAction action, MyBuildingItem myBuilding) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (settings.contains(USER_BUILDING)) {
            // The removal is only queued in the editor until apply(), and a put of the new list
            // always follows, so getListUserBuilding below still reads the stored list.
            editor.remove(USER_BUILDING);
        }
        Gson gson = new Gson();
        List<MyBuildingItem> listBuilding = getListUserBuilding(context);
        switch (action) {
            case ADD:
                // ADD replaces an entry with the same name and path instead of duplicating it; the
                // match is removed and the new item is appended, so adding an existing building
                // again moves it to the end.
                for (MyBuildingItem mb : listBuilding) {
                    if (myBuilding.buildingName.contentEquals(mb.buildingName) && myBuilding.buildingPath.contentEquals(mb.buildingPath)) {
                        listBuilding.remove(mb);
                        break;
                    }
                }
                listBuilding.add(myBuilding);
                break;

            case REMOVE:
                // REMOVE drops the first entry that matches both name and path; if none matches,
                // the list is written back unchanged.
                for (MyBuildingItem mb : listBuilding) {
                    if (myBuilding.buildingName.contentEquals(mb.buildingName) && myBuilding.buildingPath.contentEquals(mb.buildingPath)) {
                        listBuilding.remove(mb);
                        break;
                    }
                }
                editor.putString(USER_BUILDING, gson.toJson(listBuilding));
                editor.apply();
                return;
        }
        editor.putString(USER_BUILDING, gson.toJson(listBuilding));
        editor.apply();
    }

    public Uri getMojangUri(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return Uri.parse(sharedPreferences.getString(MOJANG_URI, ""));

    }

    public void setMojangUri(Context context, Uri uri) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored in its string form, which getMojangUri parses back into a Uri.
        editor.putString(MOJANG_URI, uri.toString());
        editor.apply();
    }

}
