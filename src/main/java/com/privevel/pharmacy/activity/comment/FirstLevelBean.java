/*
 * A top-level comment, always row type 1 in the comment adapter. It carries the video author id
 * and its list of replies, which stays null until set.
 */
package com.privevel.pharmacy.activity.comment;

import java.util.List;

/**
 * A comment on a video (item type 1) with its replies.
 */
public class FirstLevelBean extends CommentBean {
    private String videoAuthorid;
    private List<SecondLevelBean> secondLevelBeans;

    @Override
    public int getItemType() {
        return 1;
    }

    public void setVideoAuthorid(String videoAuthorid) {
        this.videoAuthorid = videoAuthorid;
    }

    public List<SecondLevelBean> getSecondLevelBeans() {
        return secondLevelBeans;
    }

    public void setSecondLevelBeans(List<SecondLevelBean> secondLevelBeans) {
        this.secondLevelBeans = secondLevelBeans;
    }
}
