package com.luck.picture.lib;

import android.app.Activity;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for PictureSelector's camera and gallery (devices): the picked picture is the file the
 * run names in the system property picture.file; without one, the pick is cancelled.
 */
public final class PictureSelector {

    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    public PictureSelector openCamera(int mimeType) {
        return this;
    }

    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        return this;
    }

    public PictureSelector synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelector loadImageEngine(ImageEngine engine) {
        return this;
    }

    /**
     * No picker opens: the listener is answered before forResult returns, unlike PictureSelector,
     * which answers only after the user picks or cancels.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        String picked = System.getProperty("picture.file");
        if (picked == null || !new File(picked).isFile()) {
            listener.onCancel();
            return;
        }
        List<LocalMedia> result = Collections.singletonList(new LocalMedia(picked));
        listener.onResult(result);
    }
}
