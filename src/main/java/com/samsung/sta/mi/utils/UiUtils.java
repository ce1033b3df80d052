package com.samsung.sta.mi.utils;

import android.content.res.Resources;

/**
 * Screen unit helpers.
 */
public class UiUtils {

    /**
     * Converts density-independent pixels to pixels with the screen's density, rounded.
     */
    public static int dpToPx(int dp) {
        // System density, so no context is needed: 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
