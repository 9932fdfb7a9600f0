package co.pellevo.mcpe.autobuild.BaseClass;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Accepts an edit only when the resulting text parses to an integer within min and max, inclusive,
 * or to one with fewer digits than min, which typing on may still bring into range.
 */
public class InputFilterMinMax implements InputFilter {
    private int min, max;
    Activity mActivity;
    public InputFilterMinMax(Activity mActivity, int min, int max) {
        this.min = min;
        this.max = max;
        this.mActivity = mActivity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit, e.g. "6" plus typed "5" gives "65".
        try {
            // Remove the string out of destination that is to be replaced
            String newVal = dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend, dest.toString().length());
            // Add the new string in
            newVal = newVal.substring(0, dstart) + source.toString()
                    + newVal.substring(dstart, newVal.length());
            int input = Integer.parseInt(newVal);
            if (isInRange(min, max, input) || (input >= 0 && newVal.length() < String.valueOf(min).length()))
                return null;
            else{
                Toast.makeText(mActivity, "You are only allowed to build with position from "+min+" to "+max+" !!", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException nfe) { }
        // Returning "" drops the inserted text; a deletion has an empty source, so deletions still
        // go through. Text that is empty or "-" fails to parse and is rejected without a toast.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Bounds may be passed in either order.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
