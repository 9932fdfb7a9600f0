// Stand-in for the maker's shared library (not served): the base of the app's Utils, which adds
// everything the app calls.
package co.pellevo.pacore.Utilities;

public class Utils {
}
