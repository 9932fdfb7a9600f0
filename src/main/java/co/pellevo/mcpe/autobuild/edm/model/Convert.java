/*
 * Converts between units for layout sizes.
 */
package co.pellevo.mcpe.autobuild.edm.model;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for layout sizes.
 */
public class Convert {

    public static float dipToPixels(Context context, float dipValue) {
        // Scales by the display density: 8 dp on a density of 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }
}
