/*
 * Carries a room id, clinic id and phone number that Gson fills from JSON by exact field name; the
 * getters and setters only read and write those fields.
 */
package com.privevel.pharmacy.model;

import com.google.gson.Gson;

public class LiveNumNew {

    private String room_id;
    private int clinicid;
    private String phone;

    /**
     * Builds a new Gson on each call. A missing clinicid stays 0, and missing strings stay null.
     */
    public static LiveNumNew objectFromData(String str) {

        return new Gson().fromJson(str, LiveNumNew.class);
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getClinicid() {
        return clinicid;
    }

    public void setClinicid(int clinicid) {
        this.clinicid = clinicid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
