package co.pellevo.mcpe.autobuild.edm.entities;

/**
 * One app of the remote-config MORE_APPS list. A packageName that starts with "http" is a web
 * link instead of a store package.
 */
public class App {
    private String name;
    private String packageName;
    private String icon;
    private String banner;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }
}
