package com.privevel.pharmacy.activity.comment;

/**
 * A reply to a comment (item type 2): firstId is the comment it answers, position that comment's
 * index, childPosition its own index among the replies.
 */
public class SecondLevelBean extends CommentBean {
    private String firstId;
    private String replyUserName;
    private int isReply;
    private int childPosition;

    @Override
    public int getItemType() {
        return 2;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
