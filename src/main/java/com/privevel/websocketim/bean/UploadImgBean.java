package com.privevel.websocketim.bean;

/** The upload reply: data.url, where the file now is. */
public class UploadImgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
