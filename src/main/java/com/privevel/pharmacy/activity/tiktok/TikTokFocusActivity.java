package com.privevel.pharmacy.activity.tiktok;

import com.privevel.pharmacy.utils.HttpUtils;

/**
 * 关注：the videos of the followed authors, played as the feed plays them.
 */
public class TikTokFocusActivity extends TikTok2Activity {

    @Override
    protected String listUrl() {
        return HttpUtils.FOCUS_API_URL;
    }

    interface CallShare {
        void shareToWx(String url, String title, String picurl, String desc);

        void showComment(String id, int pos);

        void jumpUserInfo(String authorId, int pos, String liveType, String roomId, String clinicid);
    }
}
