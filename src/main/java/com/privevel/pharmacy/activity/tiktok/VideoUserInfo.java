/*
 * Holds an author-profile answer: a status code and data.info with identity, two follow counts,
 * likes, type flags and location. Getters only; nothing here assigns a field.
 */
package com.privevel.pharmacy.activity.tiktok;

/** An author's profile (data.info). */
public class VideoUserInfo {
    /**
     * Raw status code; no values are defined here.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            /**
             * id is an int while doctor_id is a String.
             */
            private int id;
            private String username;
            private String nickname;
            private String avatar;
            private String introduction;
            /**
             * passive_follow_nums and follow_nums are separate int counts, 0 until filled.
             */
            private int passive_follow_nums;
            private int follow_nums;
            private int like_number;
            /**
             * Typed Object, so its shape depends on whatever fills it; check its type before use.
             */
            private Object address;
            /**
             * shop_type and doctor_type are ints with no meaning fixed in this class.
             */
            private int shop_type;
            private int doctor_type;
            private String doctor_id;
            /**
             * Coordinates are kept as Strings; parse them before any arithmetic.
             */
            private String latitude;
            private String longitude;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getIntroduction() {
                return introduction;
            }

            public int getPassive_follow_nums() {
                return passive_follow_nums;
            }

            public int getFollow_nums() {
                return follow_nums;
            }

            public int getLike_number() {
                return like_number;
            }

            public Object getAddress() {
                return address;
            }

            public int getShop_type() {
                return shop_type;
            }

            public int getDoctor_type() {
                return doctor_type;
            }

            public String getDoctor_id() {
                return doctor_id;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
