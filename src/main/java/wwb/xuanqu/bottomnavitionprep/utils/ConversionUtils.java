/*
 * Static dp and pixel conversions, scaled by the system display density.
 */
package wwb.xuanqu.bottomnavitionprep.utils;

import android.content.res.Resources;

public class ConversionUtils {
    public static int getPixelsFromDp(float dpNum) {
        // The cast truncates: 1.3 dp at density 2.0 gives 2.6, returned as 2.
        return (int) (dpNum * Resources.getSystem().getDisplayMetrics().density);
    }
    public static float getDpFromPixels(int pixelNum) {
        return (float) (pixelNum) / Resources.getSystem().getDisplayMetrics().density;
    }

}
