/*
 * Holds one tracked event and turns it into a JSON object for sending.
 */
package com.pelnotec.xinstall.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatEvent {
    public int type;
    public String name;
    public int value;
    public long timeSeconds;
    public long duration;
    public boolean sent = false;

    public StatEvent() {
    }

    public StatEvent(int type, String name, int value) {
        this.type = type;
        this.name = name;
        this.value = value;
        // The time is kept in whole seconds; for example 12345678 milliseconds becomes 12345.
        timeSeconds = System.currentTimeMillis() / 1000;
    }

    /**
     * Only the time is set here; type, value and duration stay 0 and name stays null.
     */
    public StatEvent(long seconds) {
        this.timeSeconds = seconds;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // With org.json, putting a null name drops the key, so events without a name have no
            // name field.
            json.put("name", name);
            json.put("value", value);
            json.put("timeSeconds", timeSeconds);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means that if a put throws, the object is still returned,
            // holding only the fields added before the failure.
            return json;
        }
    }
}
