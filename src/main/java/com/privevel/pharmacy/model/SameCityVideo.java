/*
 * Mirrors the list answer as code, then data.res holding a total and a list of videos, each with a
 * nested author and shop. Every nested class implements Serializable too, since serializing the
 * top object writes the whole tree and a non-serializable member would throw
 * NotSerializableException. ViedeoListModel and UserVideoList reuse this shape, the latter by
 * subclassing DataBean. Apart from like_number, fields have only getters.
 */
package com.privevel.pharmacy.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the video list (/api/Recordingvideo/list and the same-city list); Serializable, as it
 * travels in Intent extras.
 */
public class SameCityVideo implements Serializable {
    /**
     * Raw status code; this class fixes no values.
     */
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
            /**
             * An int here, while ReplayModel keeps its total as a long; it is separate from the
             * size of data.
             */
            private int total;
            private List<DataBean> data;

            public int getTotal() {
                return total;
            }

            public List<DataBean> getData() {
                return data;
            }

            /** One video: its author, counts, live room and shop. */
            public static class DataBean implements Serializable {
                /**
                 * id and user_id are ints; user also carries an id of its own.
                 */
                private int id;
                private int user_id;
                private String name;
                private String content;
                private String image;
                private String playurl;
                /**
                 * like_type, follow_type and the counts are ints; no meaning for their values is
                 * fixed here.
                 */
                private int like_type;
                private int like_number;
                private int comment_number;
                private int follow_type;
                /**
                 * zb_type and zb_room_id are kept as Strings.
                 */
                private String zb_type;
                private String zb_room_id;
                private String clinicid;
                private UserBean user;
                private ShopInfoBean shop_info;

                public int getId() {
                    return id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }

                public String getImage() {
                    return image;
                }

                public String getPlayurl() {
                    return playurl;
                }

                public int getLike_type() {
                    return like_type;
                }

                public int getLike_number() {
                    return like_number;
                }

                /**
                 * The only setter in the tree, so the like count can be changed in place after
                 * loading; like_type has no setter and keeps its loaded value.
                 */
                public void setLike_number(int like_number) {
                    this.like_number = like_number;
                }

                public int getComment_number() {
                    return comment_number;
                }

                public int getFollow_type() {
                    return follow_type;
                }

                public String getZb_type() {
                    return zb_type;
                }

                public String getZb_room_id() {
                    return zb_room_id;
                }

                public String getClinicid() {
                    return clinicid;
                }

                public UserBean getUser() {
                    return user;
                }

                public ShopInfoBean getShop_info() {
                    return shop_info;
                }

                /**
                 * Serializable like its parent; without it, writing a DataBean with a user set
                 * would throw NotSerializableException.
                 */
                public static class UserBean implements Serializable {
                    private int id;
                    private String avatar;
                    private String nickname;
                    private String username;

                    public int getId() {
                        return id;
                    }

                    public String getAvatar() {
                        return avatar;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public String getUsername() {
                        return username;
                    }
                }

                /**
                 * Only the shop's id and name are kept; the id is an int.
                 */
                public static class ShopInfoBean implements Serializable {
                    private int id;
                    private String name;

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
