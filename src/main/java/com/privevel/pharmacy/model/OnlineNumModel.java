/*
 * Maps a JSON response that holds a status code, a message, a time string and a nested block of
 * live viewing statistics. objectFromData parses the whole response into these fields by their
 * exact snake_case names. DataBean can also be parsed on its own from a bare data object. Numbers
 * missing from the JSON stay 0, and missing objects or strings stay null.
 */
package com.privevel.pharmacy.model;

import com.google.gson.Gson;

public class OnlineNumModel {

    private int code;
    private String msg;
    private String time;
    /**
     * Null when the response has no data object, so check it before reading the statistics.
     */
    private DataBean data;

    public static OnlineNumModel objectFromData(String str) {

        return new Gson().fromJson(str, OnlineNumModel.class);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be built and parsed without an enclosing OnlineNumModel.
     */
    public static class DataBean {

        private int live_id;
        private int look_total;
        /**
         * Kept as text, while the 24-hour average is a double. Gson reads either a JSON string or
         * a JSON number into this field.
         */
        private String look_timeaver_total;
        /**
         * Current and peak online counts as received. Nothing here checks that the current count
         * stays at or below the peak.
         */
        private int num_online;
        private int num_online_max;
        private int look_24h;
        /**
         * Stays 0.0 when absent, which looks the same as a real zero average.
         */
        private double look_timeaver_24h;

        /**
         * Parses only the inner statistics object, without the code and msg wrapper around it.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public int getLive_id() {
            return live_id;
        }

        public void setLive_id(int live_id) {
            this.live_id = live_id;
        }

        public int getLook_total() {
            return look_total;
        }

        public void setLook_total(int look_total) {
            this.look_total = look_total;
        }

        public String getLook_timeaver_total() {
            return look_timeaver_total;
        }

        public void setLook_timeaver_total(String look_timeaver_total) {
            this.look_timeaver_total = look_timeaver_total;
        }

        public int getNum_online() {
            return num_online;
        }

        public void setNum_online(int num_online) {
            this.num_online = num_online;
        }

        public int getNum_online_max() {
            return num_online_max;
        }

        public void setNum_online_max(int num_online_max) {
            this.num_online_max = num_online_max;
        }

        public int getLook_24h() {
            return look_24h;
        }

        public void setLook_24h(int look_24h) {
            this.look_24h = look_24h;
        }

        public double getLook_timeaver_24h() {
            return look_timeaver_24h;
        }

        public void setLook_timeaver_24h(double look_timeaver_24h) {
            this.look_timeaver_24h = look_timeaver_24h;
        }
    }
}
