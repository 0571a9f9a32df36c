package com.privevel.pharmacy.activity.tiktok;

/**
 * One page of a video feed: the video, its author, counts, live room and shop.
 */
public class TiktokBean {
    public String title;
    /** "0" when the author is not followed. */
    public String focusStatus;
    public String authorId;
    public String authorImgUrl;
    public String dynamicCover;
    /** 1 liked, 2 not. */
    public int likeCount;
    public String videoId;
    public String coverImgUrl;
    public String videoPlayUrl;
    public String videoDownloadUrl;
    public String likeNum;
    public String commentNum;
    public String authorName;
    /** "1" when the author is live now. */
    public String zbType;
    public String roomId;
    public String clinicid;
    public String authorMobile;
    public String shopId;
    public String shopName;
}
