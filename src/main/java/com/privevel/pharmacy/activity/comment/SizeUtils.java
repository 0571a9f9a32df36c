/*
 * Converts dp to px with the system density, rounding to nearest: 10 dp at 2.75 gives 28.
 */
package com.privevel.pharmacy.activity.comment;

import android.content.res.Resources;

public class SizeUtils {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
