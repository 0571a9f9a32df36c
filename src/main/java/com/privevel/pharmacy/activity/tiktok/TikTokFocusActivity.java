package com.privevel.pharmacy.activity.tiktok;

import com.privevel.pharmacy.utils.HttpUtils;

import java.util.List;

/**
 * 关注：the videos of the followed authors, played as the feed plays them through TiktokFocusAdapter.
 * Its CallShare is the one it inherits from TikTok2Activity.
 */
public class TikTokFocusActivity extends TikTok2Activity {

    @Override
    protected String listUrl() {
        return HttpUtils.FOCUS_API_URL;
    }

    @Override
    protected Tiktok2Adapter newAdapter(List<TiktokBean> videoList) {
        return new TiktokFocusAdapter(videoList);
    }
}
