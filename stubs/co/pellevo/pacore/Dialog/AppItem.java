// Stand-in for the maker's shared library (not served): one featured app as the remote-config
// FEATURE_APPS JSON lists it.
package co.pellevo.pacore.Dialog;

public class AppItem {
    private String name;
    private String packageName;
    private String icon;
}
