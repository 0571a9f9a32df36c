package com.privevel.pharmacy.activity.tiktok;

/** Whether the user follows an author: data.info 1 yes. */
public class UserFocusStatus {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int info;

        public int getInfo() {
            return info;
        }
    }
}
