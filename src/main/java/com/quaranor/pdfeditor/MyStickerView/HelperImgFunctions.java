/*
 * Converts dp to whole pixels by the screen density, rounding half up. For example, 2 dp at
 * density 2.75 gives 5.5, which rounds to 6.
 */
package com.quaranor.pdfeditor.MyStickerView;

import android.content.Context;

public class HelperImgFunctions {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
