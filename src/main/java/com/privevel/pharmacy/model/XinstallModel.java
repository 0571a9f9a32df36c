/*
 * Holds one recommed string that Gson reads from JSON. The key must be spelled recommed exactly,
 * or the field stays null.
 */
package com.privevel.pharmacy.model;

import com.google.gson.Gson;

public class XinstallModel {
    private String recommed;

    public static XinstallModel objectFromData(String str) {

        return new Gson().fromJson(str, XinstallModel.class);
    }

    public String getRecommed() {
        return recommed;
    }

    public void setRecommed(String recommed) {
        this.recommed = recommed;
    }
}
