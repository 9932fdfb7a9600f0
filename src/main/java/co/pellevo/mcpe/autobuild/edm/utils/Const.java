/*
 * Holds string keys for remote-config values, built-in JSON fallbacks and an int request code.
 */
package co.pellevo.mcpe.autobuild.edm.utils;

/**
 * Remote-config keys, the built-in category and help lists used when the remote values are empty,
 * and request codes.
 */
public class Const {
    /**
     * Each key's value is its own name, so the remote-config parameter must carry exactly this
     * name to be found.
     */
    public static final String NO_OF_DATA_BETWEEN_ADS = "NO_OF_DATA_BETWEEN_ADS";
    public static final String FIRST_AD_INDEX = "FIRST_AD_INDEX";
    public static final String VERSION_DATA = "VERSION_DATA";
    public static final String AD_RATE = "AD_RATE";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String CATEGORY_DATA = "CATEGORY_DATA";
    public static final String HELP_DATA = "HELP_DATA";
    public static final String MORE_APPS = "MORE_APPS";
    public static final String GUIDE_VIDEO_CODE = "GUIDE_VIDEO_CODE";
    public static final String SHOW_ADD_TO_ADDON_MAKER = "SHOW_ADD_TO_ADDON_MAKER";
    public static final String SHOW_NATIVE_BANNER = "SHOW_NATIVE_BANNER";
    public static final String FEATURE_APPS = "FEATURE_APPS";
    public static final String FEATURE_BANNER = "FEATURE_BANNER";

    /** Category names, as the catalogue's "category" values spell them. */
    public static final String CATEGORY_DATA_VALUE = "[\"house\",\"castle\",\"modern\",\"medieval\",\"statue\"]";

    /**
     * A JSON array in the shape Help reads, with one question and one answer per object. Renaming
     * the fields in Help without renaming them here would leave those fields null when this
     * fallback is parsed.
     */
    public static final String HELP_DATA_VALUE = "["
            + "{\"question\":\"How do I build a building?\",\"answer\":\"Open a building, tap Add to map, choose a world, set X/Y/Z and tap Build.\"},"
            + "{\"question\":\"Where is my world folder?\",\"answer\":\"Pick the game's com.mojang folder when the app asks for it.\"},"
            + "{\"question\":\"How do I undo a build?\",\"answer\":\"In the editor, tap Recovery and restore the backup made before the build.\"}"
            + "]";

    /**
     * A request code for activity results. A result is matched only when the receiving check
     * compares against this same value.
     */
    public static final int BLOCK_CHANGE_CODE = 1001;
}
