package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for PictureSelector's image loader (see PictureSelector).
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
