/*
 * Sends an image file as a multipart POST to the shared upload address through OkHttpUtils,
 * passing the outcome to the caller's callback.
 */
package com.privevel.websocketim.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

public class IMApiManager {
    /***
     *
     * 上传图片
     *
     */
    public static void toUpDataImg(File file, String fileName, BaseCallBack callBack) {
        // The file goes in form field "file" under the caller's fileName, and callBack receives
        // the response or the error.
        OkHttpUtils.post()
                .url(AppUrlManager.UPDATAIMG)
                .addFile("file", fileName, file)
                .addHeader("Content-Type", "image/jpeg")
                .build()
                .execute(callBack);
    }
}
