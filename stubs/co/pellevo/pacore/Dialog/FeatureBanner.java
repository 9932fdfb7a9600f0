// Stand-in for the maker's shared library (not served): the featured banner as the remote-config
// FEATURE_BANNER JSON gives it.
package co.pellevo.pacore.Dialog;

public class FeatureBanner {
    private String image;
    private String packageName;
}
