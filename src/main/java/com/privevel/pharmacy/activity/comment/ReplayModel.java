/*
 * Holds one answer of the comment list: a status code and data.res, which carries the total and a
 * list of top-level comments, each with its author's avatar and a flat list of replies. Only
 * getters exist, so nothing here assigns a field and each stays null or zero until filled from
 * outside.
 */
package com.privevel.pharmacy.activity.comment;

import java.util.List;

/** A page of a video's comments: the total and the comments with their replies. */
public class ReplayModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public static class ResBean {
            /**
             * A long, separate from the size of data, which holds only this page.
             */
            private long total;
            private List<CommentBean> data;

            public long getTotal() {
                return total;
            }

            public List<CommentBean> getData() {
                return data;
            }

            /**
             * Not the package's top-level CommentBean; it is reached through
             * ReplayModel.DataBean.ResBean.
             */
            public static class CommentBean {
                private String id;
                private String user_id;
                private String content;
                /**
                 * Time as a long; no unit is fixed here.
                 */
                private long create_time;
                /**
                 * The author object carries only an avatar.
                 */
                private UserBean user;
                private List<ReplyBean> reply;

                public String getId() {
                    return id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public String getContent() {
                    return content;
                }

                public long getCreate_time() {
                    return create_time;
                }

                public UserBean getUser() {
                    return user;
                }

                public List<ReplyBean> getReply() {
                    return reply;
                }

                public static class UserBean {
                    private String avatar;

                    public String getAvatar() {
                        return avatar;
                    }
                }

                /**
                 * A reply keeps its avatar on itself rather than in a user object, and has no
                 * reply list, so the tree stops at two levels.
                 */
                public static class ReplyBean {
                    private String id;
                    private String user_id;
                    private String content;
                    private long create_time;
                    private String avatar;

                    public String getId() {
                        return id;
                    }

                    public String getUser_id() {
                        return user_id;
                    }

                    public String getContent() {
                        return content;
                    }

                    public long getCreate_time() {
                        return create_time;
                    }

                    public String getAvatar() {
                        return avatar;
                    }
                }
            }
        }
    }
}
