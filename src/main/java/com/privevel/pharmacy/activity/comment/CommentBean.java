/*
 * Plain holder of the fields that the comment sheet's adapter reads for comments and replies
 * alike; each field stays null or 0 until it is set. getItemType is left to subclasses, which fix
 * the adapter row type: FirstLevelBean returns 1, and the adapter casts type 2 rows to
 * SecondLevelBean.
 */
package com.privevel.pharmacy.activity.comment;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * What a comment and a reply have alike: who wrote what and when, its likes, and where it stands
 * (position: the comment's index among the comments; positionCount: the list row after it).
 */
public abstract class CommentBean implements MultiItemEntity {
    private String id;
    private String userId;
    private String userName;
    private String headImg;
    private String content;
    /**
     * Holds seconds or milliseconds. The adapter treats values below 100000000000 as seconds, so
     * 1600000000 is multiplied by 1000.
     */
    private long createTime;
    /**
     * A value of 1 means liked, and the adapter then shows the liked icon.
     */
    private int isLike;
    private int likeCount;
    private int totalCount;
    private int position;
    private int positionCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionCount() {
        return positionCount;
    }

    public void setPositionCount(int positionCount) {
        this.positionCount = positionCount;
    }
}
