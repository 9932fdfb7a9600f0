/*
 * Holds the string key that identifies the storage permission type.
 */
package co.pellevo.mcpe.autobuild.BaseClass;

public class PermissionType {
    public static String STORAGE = "STORAGE";
}
