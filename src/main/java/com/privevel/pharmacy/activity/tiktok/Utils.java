package com.privevel.pharmacy.activity.tiktok;

import android.view.View;
import android.view.ViewGroup;

public class Utils {

    /** Takes the view out of the layout it is in, if any. */
    public static void removeViewFormParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
