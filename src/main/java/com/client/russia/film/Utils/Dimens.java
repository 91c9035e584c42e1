/*
 * Converts dp to pixels using the system density, rounded to the nearest pixel: 12 dp at density
 * 1.5 gives 18 px.
 */
package com.client.russia.film.Utils;

import android.content.res.Resources;

public class Dimens {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
