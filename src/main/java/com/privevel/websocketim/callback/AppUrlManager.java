/*
 * Holds the image upload address and a dialog flag that always returns true.
 */
package com.privevel.websocketim.callback;

public class AppUrlManager {

    public static String baseImageUploadUrl = "http://chat.example/";
    /**
     * Built once when the class loads, so a later change to baseImageUploadUrl does not alter this
     * address.
     */
    public static String UPDATAIMG = baseImageUploadUrl + "index.php/api/common/upload";

    public static boolean isShowDialog() {
        return true;
    }
}
