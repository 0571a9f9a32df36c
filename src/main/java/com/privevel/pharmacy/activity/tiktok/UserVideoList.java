package com.privevel.pharmacy.activity.tiktok;

import com.privevel.pharmacy.model.SameCityVideo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of one author's videos, in the video list's shape; Serializable, as it travels in Intent
 * extras.
 */
public class UserVideoList implements Serializable {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public static class ResBean implements Serializable {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean extends SameCityVideo.DataBeanX.ResBean.DataBean {
            }
        }
    }
}
