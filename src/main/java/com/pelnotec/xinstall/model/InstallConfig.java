/*
 * Holds the server's install config as six nullable strings and converts it to and from JSON using
 * the same keys. fromJson builds a fresh config, and update copies all six fields into an existing
 * one. onChanged marks the config changed and notifies its observers. update alone notifies
 * nobody, so a caller that wants observers told must call onChanged after it.
 */
package com.pelnotec.xinstall.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observable;

/**
 * The server's config, as JSON: five options, the install id; the first option "1" allows reading
 * and reporting stats. Observers hear of each change.
 */
public final class InstallConfig extends Observable {
    public String firstOption;
    public String secondOption;
    public String thirdOption;
    public String fourthOption;
    public String fifthOption;
    public String installId;

    /**
     * Malformed JSON gives an empty config.
     */
    public static InstallConfig fromJson(String json) {
        InstallConfig config = new InstallConfig();
        // If parsing throws, the exception comes from the JSONObject constructor before any field
        // is set, so all six fields stay null.
        try {
            JSONObject root = new JSONObject(json);
            // A missing key yields null, not the empty string.
            config.firstOption = root.optString("firstOption", null);
            config.secondOption = root.optString("secondOption", null);
            config.thirdOption = root.optString("thirdOption", null);
            config.fourthOption = root.optString("fourthOption", null);
            config.fifthOption = root.optString("fifthOption", null);
            config.installId = root.optString("installId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    public void update(InstallConfig other) {
        firstOption = other.firstOption;
        secondOption = other.secondOption;
        thirdOption = other.thirdOption;
        fourthOption = other.fourthOption;
        fifthOption = other.fifthOption;
        installId = other.installId;
    }

    public void onChanged() {
        setChanged();
        notifyObservers();
    }

    public boolean getReadPermissionStatus() {
        return "1".equals(firstOption);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put drops the key for a null value. Null fields are therefore
            // left out, and fromJson reads them back as null.
            json.put("firstOption", firstOption);
            json.put("secondOption", secondOption);
            json.put("thirdOption", thirdOption);
            json.put("fourthOption", fourthOption);
            json.put("fifthOption", fifthOption);
            json.put("installId", installId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
