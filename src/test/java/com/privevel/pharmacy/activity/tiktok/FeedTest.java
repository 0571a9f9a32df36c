/*
 * Drives the video feed screens end to end under Robolectric against the HTTP server from
 * ServerTestSupport, whose answers fix the counts, ids and media paths asserted here. Each test
 * opens a screen through open or an activity builder, waits with waitFor for the asynchronous
 * loads, and calls settle after each swipe or broadcast. page finds an attached pager page by its
 * holder's position, and takeRequest drains recorded requests until one matches. The user id
 * stored in SharedPreferenceUtil decides who the viewer is: 1 by default, 2 when a test acts as
 * the video's author.
 */
package com.privevel.pharmacy.activity.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.comment.FirstLevelBean;
import com.privevel.pharmacy.activity.shop.MarketActivity;
import com.privevel.pharmacy.config.NewMyJavascriptInterface;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.tencent.liteav.demo.liveroom.ui.LiveRoomActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import server.ServerTestSupport;

/** The video feed (TikTok2Activity), as the start opens it, against the stand-in video API. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends ServerTestSupport {
    /**
     * The screen under test and its pager; open sets both, and the city-player test swaps pager so
     * page() searches that screen.
     */
    private TikTok2Activity feed;
    private VerticalViewPager pager;

    @Before
    public void signIn() {
        // the live authors' pulse never ends: frames run only as the tests let time pass
        ShadowChoreographer.setPaused(true);
        // Every request carries user_id 1; tests that act as the video's author switch it to 2,
        // the author id that the follow requests name.
        SharedPreferenceUtil.init(context);
        SharedPreferenceUtil.saveString("user_id", "1");
    }

    private void open(int index) throws Exception {
        open(TikTok2Activity.class, index);
    }

    private void open(Class<? extends TikTok2Activity> screen, int index) throws Exception {
        // setup() runs the activity through create, start and resume; the index extra picks the
        // item it starts on, so open(2) plays the third video.
        feed = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("index", index)).setup().get();
        pager = feed.findViewById(R.id.vvp);
        // The first page of the list holds 10 items; waiting for playback as well means the
        // starting item has been bound and started.
        waitFor("the first page", () -> pager.getAdapter().getCount() == 10 && feed.mVideoView.isPlaying());
    }

    private boolean laidOut() {
        // Measures and lays out the whole window at 1080 by 1920 so the pager's attached pages
        // match its current item before they are searched; the result is always true.
        View window = pager.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        return true;
    }

    private View page(int position) {
        laidOut();
        // Only attached children are searched; a position the pager has not attached ends in the
        // AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            Object holder = page.getTag();
            // Any holder that is not a Tiktok2Adapter one is cast to TiktokCityListAdapter's, so
            // another tag type fails with ClassCastException; the profile test reads
            // TiktokUserListAdapter holders in its own loop.
            if ((holder instanceof Tiktok2Adapter.ViewHolder ? ((Tiktok2Adapter.ViewHolder) holder).mPosition
                    : ((TiktokCityListAdapter.ViewHolder) holder).mPosition) == position) {
                return page;
            }
        }
        throw new AssertionError("page " + position + " is not attached");
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void feedPlaysFromTheIndexSwipesAndLoadsTheNextPageAtItemNine() throws Exception {
        // Index 2 starts on the third item, video 3, and the playing page hides its cover
        // thumbnail.
        open(2);
        assertEquals("http://media.example/video/3.mp4", feed.mVideoView.getUrl());
        assertTrue(feed.mVideoView.isLooping());
        assertEquals(View.GONE, page(2).findViewById(R.id.iv_thumb).getVisibility());

        // Swipes one page at a time, settling after each, up to item 9, the last of the first 10;
        // reaching it plays video 10 and loads the next 10 items, so the count becomes 20.
        for (int i = 3; i <= 9; i++) {
            pager.setCurrentItem(i);
            settle();
        }
        assertEquals("http://media.example/video/10.mp4", feed.mVideoView.getUrl());
        waitFor("the second page", () -> pager.getAdapter().getCount() == 20);
    }

    @Test
    public void tabBroadcastPlaysOnTuijianAndPausesOnOtherTabs() throws Exception {
        open(0);
        // The change broadcast names the selected tab: zhibo pauses playback and tuijian resumes
        // it, each checked after settle.
        feed.sendBroadcast(new Intent("com.privevel.pharmacy.change").putExtra("type", "zhibo"));
        settle();
        assertFalse(feed.mVideoView.isPlaying());
        feed.sendBroadcast(new Intent("com.privevel.pharmacy.change").putExtra("type", "tuijian"));
        settle();
        assertTrue(feed.mVideoView.isPlaying());
    }

    @Test
    public void likeTogglesTheHeartAndTheCountAndTellsTheServer() throws Exception {
        open(0);
        View page = page(0);
        // The first video starts liked with 2, so the first click unlikes it to 1 and sends
        // type=2; the second click likes it again, back to 2, with type=1.
        assertEquals("2", text(page, R.id.tv_like));
        page.findViewById(R.id.iv_dianzan).performClick();
        assertEquals("1", text(page, R.id.tv_like));
        assertTrue(takeRequest("/like").getRequestLine().contains("/api/Recordingvideo/like?id=1&type=2&user_id=1"));
        page.findViewById(R.id.iv_dianzan).performClick();
        assertEquals("2", text(page, R.id.tv_like));
        assertTrue(takeRequest("/like").getRequestLine().contains("type=1"));
    }

    private okhttp3.mockwebserver.RecordedRequest takeRequest(String part) throws InterruptedException {
        // Consumes recorded requests in order until one's request line contains part; the skipped
        // ones are lost to later calls, and server.takeRequest() blocks until the next request
        // arrives.
        while (true) {
            okhttp3.mockwebserver.RecordedRequest request = server.takeRequest();
            if (request.getRequestLine().contains(part)) {
                return request;
            }
        }
    }

    @Test
    public void followHidesThePlusTellsTheServerAndChangefocusUpdatesTheAuthorsPages() throws Exception {
        open(0);
        View page = page(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_focus).getVisibility());
        // Following swaps the plus button for the iv_focus_roate view and sends type=1 for author
        // 2 as user 1.
        page.findViewById(R.id.iv_focus).performClick();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_focus).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_focus_roate).getVisibility());
        assertTrue(takeRequest("/api/User/focus").getRequestLine().contains("to_user_id=2&type=1&user_id=1"));

        // the item keeps the follow: the page built again hides the button
        Thread.sleep(500);
        for (int i = 1; i <= 6; i++) {
            pager.setCurrentItem(i);
            settle();
        }
        for (int i = 5; i >= 0; i--) {
            pager.setCurrentItem(i);
            settle();
        }
        assertEquals(View.INVISIBLE, page(0).findViewById(R.id.iv_focus).getVisibility());

        // video 3 is the same author's, on page 2
        feed.sendBroadcast(new Intent("com.privevel.pharmacy.changefocus").putExtra("change_focus", "0").putExtra("authorId", "2"));
        settle();
        // change_focus 0 with authorId 2 unfollows that author on every page of theirs, so both
        // page 0 and page 2 show the plus again.
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.iv_focus).getVisibility());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.iv_focus).getVisibility());
    }

    private RecyclerView openComments() throws Exception {
        // ShadowDialog.getLatestDialog() is the last dialog created, so the sheet must be read
        // before anything else opens a dialog.
        page(0).findViewById(R.id.iv_chat).performClick();
        waitFor("the comment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
    }

    @Test
    public void commentsShowWithRepliesAndLoadPageByPageUntilTheTotal() throws Exception {
        open(0);
        RecyclerView list = openComments();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 comments plus one reply row, so row 1 is the first comment's
        // reply.
        assertEquals(11, adapter.getItemCount());
        assertEquals("评论1", text(row(list, 0), R.id.tv_content));
        assertEquals("谢谢关注", text(row(list, 1), R.id.tv_content));
        // Bringing row 10, the last one loaded, into view loads the next page, adding two rows for
        // 13; comment 12's content is read from the adapter's data.
        row(list, 10);
        waitFor("the second page", () -> adapter.getItemCount() == 13);
        assertEquals("评论12", ((FirstLevelBean) adapter.getData().get(12)).getContent());
        // Reaching row 12 loads nothing more: 13 is the total, so the count stays.
        row(list, 12);
        settle();
        assertEquals(13, adapter.getItemCount());

        // the author's reply to a comment of the second page goes to that comment
        SharedPreferenceUtil.saveString("user_id", "2");
        // As author 2, clicking row 12 opens the reply input and send confirms it; the request
        // names comment id 12, which came from the second page.
        row(list, 12).findViewById(R.id.rl_group).performClick();
        send("谢谢");
        assertTrue(takeRequest("/comment_reply").getRequestLine().contains("comment_reply?id=12&"));
    }

    @Test
    public void noCommentsShowThePlaceholder() throws Exception {
        open(1);
        pager.setCurrentItem(1);
        page(1).findViewById(R.id.iv_chat).performClick();
        waitFor("the comment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        // Video 2 has no comments: the list holds a single row of view type 4, the placeholder.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(4, list.getAdapter().getItemViewType(0));
    }

    private void send(String text) {
        // Works on the most recent dialog, so it must directly follow the click that opened the
        // input dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(text);
        input.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void postedCommentGoesOnTopAndRaisesTheCountAndTheAuthorsReplyGoesUnderIt() throws Exception {
        open(0);
        RecyclerView list = openComments();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_comment).performClick();
        send("讲得好");
        // The posted comment is inserted at row 0, and the page's comment count goes to 13.
        waitFor("the new comment", () -> text(row(list, 0), R.id.tv_content).equals("讲得好"));
        assertEquals("13", text(page(0), R.id.tv_chat));

        // replies go out when the viewer is the video's author
        SharedPreferenceUtil.saveString("user_id", "2");
        // The new comment shifted the old rows down, so row 1 is the first original comment; its
        // reply lands at row 3, after the reply already at row 2.
        row(list, 1).findViewById(R.id.rl_group).performClick();
        send("谢谢");
        waitFor("the reply", () -> text(row(list, 3), R.id.tv_content).equals("谢谢"));
        takeRequest("/comment_reply");
        // the new comment's id is not known: a reply to it names none rather than another comment
        row(list, 0).findViewById(R.id.rl_group).performClick();
        send("欢迎");
        assertTrue(takeRequest("/comment_reply").getRequestLine().contains("comment_reply?id=&"));

        // Liking row 1 raises its count to 1 in place.
        row(list, 1).findViewById(R.id.ll_like).performClick();
        assertEquals("1", text(row(list, 1), R.id.tv_like_count));
    }

    @Test
    public void shareBuildsTheWechatRequestsAndCancelCloses() throws Exception {
        installWechat();
        open(0);
        page(0).findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.iv_friend).performClick();
        // Each share is polled through wechatShare() until it is non-null; the one-element Bundle
        // array lets the lambda store it, since a lambda can only capture effectively final
        // locals.
        Bundle[] request = new Bundle[1];
        waitFor("the chat share", () -> (request[0] = wechatShare()) != null);
        // iv_friend targets the chat scene with a thumbnail and the video's URL as the web page;
        // iv_friendcircle below targets the timeline scene instead.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request[0].getInt("_wxapi_sendmessagetowx_req_scene"));
        assertNotNull(request[0].getByteArray("_wxobject_thumbdata"));
        assertEquals("http://media.example/video/1.mp4", request[0].getString("_wxwebpageobject_webpageUrl"));

        page(0).findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_friendcircle).performClick();
        waitFor("the moments share", () -> (request[0] = wechatShare()) != null);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request[0].getInt("_wxapi_sendmessagetowx_req_scene"));

        page(0).findViewById(R.id.iv_share).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        last.findViewById(R.id.tv_cancel).performClick();
        assertFalse(last.isShowing());

        // a cover that can't be loaded still shares, with the placeholder picture
        pager.setCurrentItem(1);
        settle();
        page(1).findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_friend).performClick();
        waitFor("the share without its cover", () -> (request[0] = wechatShare()) != null);
        assertNotNull(request[0].getByteArray("_wxobject_thumbdata"));
    }

    @Test
    public void reportOpensTheFormThatItsPageCloses() throws Exception {
        open(0);
        page(0).findViewById(R.id.iv_share).performClick();
        // Report in the share dialog starts the report form with the video id;
        // getNextStartedActivity hands out the started intents one at a time.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_report).performClick();
        Intent report = shadowOf(feed).getNextStartedActivity();
        assertEquals("1", report.getStringExtra("videoId"));
        ReportActivity form = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        // closeReportActivity is the call the form's page makes, and it finishes the activity.
        new NewMyJavascriptInterface(form).closeReportActivity();
        assertTrue(form.isFinishing());
    }

    @Test
    public void shopLiveRoomAndAvatarOpenTheirScreens() throws Exception {
        open(0);
        // The shop name opens the market for shop 5; page 1's author is live, so its live label
        // shows and the jump opens that live room.
        page(0).findViewById(R.id.tv_shopname).performClick();
        Intent market = shadowOf(feed).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("5", market.getStringExtra("shopId"));

        pager.setCurrentItem(1);
        settle();
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.tv_live).getVisibility());
        page(1).findViewById(R.id.tv_jumplive).performClick();
        Intent live = shadowOf(feed).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("room3", live.getStringExtra("liveid"));
        // The jump also stores livenum 7 and userName usern1 in the live room's preferences file.
        assertEquals("7", context.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE).getString("livenum", ""));
        assertEquals("usern1", context.getSharedPreferences("com.tencent.demo", Context.MODE_PRIVATE).getString("userName", ""));

        // The avatar opens the profile of author 3, page 1's author.
        page(1).findViewById(R.id.iv_head).performClick();
        Intent author = shadowOf(feed).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("3", author.getStringExtra("authorId"));
    }

    @Test
    public void followFeedPlaysTheFollowedAuthorsVideos() throws Exception {
        // TikTokFocusActivity swaps in TiktokFocusAdapter, and its list starts at video 2, so
        // index 0 plays that one; nicknames are shown with an @ prefix.
        open(TikTokFocusActivity.class, 0);
        assertTrue(pager.getAdapter() instanceof TiktokFocusAdapter);
        assertEquals("http://media.example/video/2.mp4", feed.mVideoView.getUrl());
        assertEquals("@张药师", text(page(1), R.id.tv_nickname));
    }

    private com.privevel.pharmacy.activity.search.SearchMainActivity search() throws Exception {
        com.privevel.pharmacy.activity.search.SearchMainActivity search =
                Robolectric.setupActivity(com.privevel.pharmacy.activity.search.SearchMainActivity.class);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("讲");
        // IME_ACTION_SEARCH on the keyword field starts the search; the first page of results
        // holds 8 cells.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = search.findViewById(R.id.recyclerview_city);
        waitFor("the results", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8);
        return search;
    }

    @Test
    public void searchShowsTheGridAndAppendsTheNextPage() throws Exception {
        com.privevel.pharmacy.activity.search.SearchMainActivity search = search();
        RecyclerView grid = search.findViewById(R.id.recyclerview_city);
        View live = row(grid, 1);
        // A live author's cell shows the nickname in tv_distance and the live label, which row 0
        // hides.
        assertEquals("张药师", text(live, R.id.tv_distance));
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_live).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.tv_live).getVisibility());
        // a cell keeps its cover's height although the adapter inflates it without a parent
        assertEquals(Math.round(240 * context.getResources().getDisplayMetrics().density), live.getHeight());

        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) search.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Load more appends a second page of 8, for 16; the height checked above is 240 dp in
        // pixels, 240 px at density 1.0 and 480 px at 2.0.
        waitFor("the next page", () -> grid.getAdapter().getItemCount() == 16);
    }

    @Test
    public void aResultOpensTheCityPlayerThatPlaysLikesFollowsCommentsAndShares() throws Exception {
        installWechat();
        com.privevel.pharmacy.activity.search.SearchMainActivity search = search();
        row(search.findViewById(R.id.recyclerview_city), 2).findViewById(R.id.iv_cover).performClick();
        Intent player = shadowOf(search).getNextStartedActivity();
        // Cover 2 opens TikTokCityListActivity at index 2, which is then built from that intent;
        // pager is reassigned so page() searches it.
        assertEquals(TikTokCityListActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("index", 0));
        TikTokCityListActivity city = Robolectric.buildActivity(TikTokCityListActivity.class, player).setup().get();
        pager = city.findViewById(R.id.vvp);
        waitFor("the city player", () -> city.mVideoView.isPlaying());
        assertEquals("http://media.example/video/3.mp4", city.mVideoView.getUrl());
        // Swiping to 3 plays video 4, then back to 2 so page 2 is current for the actions below.
        pager.setCurrentItem(3);
        settle();
        assertEquals("http://media.example/video/4.mp4", city.mVideoView.getUrl());
        pager.setCurrentItem(2);
        settle();

        View page = page(2);
        page.findViewById(R.id.iv_dianzan).performClick();
        assertTrue(takeRequest("/like").getRequestLine().contains("id=3&type="));
        page.findViewById(R.id.iv_focus).performClick();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_focus).getVisibility());
        assertTrue(takeRequest("/api/User/focus").getRequestLine().contains("to_user_id=2&type=1&user_id=1"));

        page.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_friend).performClick();
        waitFor("the share", () -> wechatShare() != null);

        page.findViewById(R.id.iv_chat).performClick();
        // The wait also needs rl_comment, so it passes only once the latest dialog is the comment
        // sheet and not the share dialog from before.
        waitFor("the comment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_comment) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_comment).performClick();
        send("讲得好");
        // Video 3 had no comments, so posting one sets its count to 1.
        waitFor("the comment count", () -> text(page(2), R.id.tv_chat).equals("1"));

        // the author's reply to a comment of video 1's second page goes to that comment
        SharedPreferenceUtil.saveString("user_id", "2");
        // Steps back to video 1 one page at a time, now as author 2.
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(0);
        settle();
        page(0).findViewById(R.id.iv_chat).performClick();
        RecyclerView[] comments = new RecyclerView[1];
        // The one-element array lets the lambda keep the list it found; 11 rows is video 1's first
        // page.
        waitFor("video 1's comments", () -> (comments[0] = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists)) != null
                && comments[0].getAdapter() != null && comments[0].getAdapter().getItemCount() == 11);
        row(comments[0], 10);
        waitFor("the second page", () -> comments[0].getAdapter().getItemCount() == 13);
        row(comments[0], 12).findViewById(R.id.rl_group).performClick();
        send("谢谢");
        assertTrue(takeRequest("/comment_reply").getRequestLine().contains("comment_reply?id=12&"));
    }

    @Test
    public void profileShowsTheAuthorTogglesTheFollowAndListsTheVideos() throws Exception {
        UserMainActivity profile = Robolectric.buildActivity(UserMainActivity.class,
                new Intent(context, UserMainActivity.class).putExtra("authorId", "2")).setup().get();
        // Waits for the profile load; the account, counts, intro and market row all come from
        // author 2's answer.
        waitFor("the author", () -> text(profile.getWindow().getDecorView(), R.id.tv_account).equals("视频账号：2"));
        View screen = profile.getWindow().getDecorView();
        assertEquals("0 粉丝", text(screen, R.id.tv_fans_num));
        assertEquals("2 点赞", text(screen, R.id.tv_zan_num));
        assertEquals("内科医生", text(screen, R.id.tv_intro));
        assertEquals("上海市黄浦区人民路1号", text(screen, R.id.tv_address));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_market).getVisibility());
        // The follow label is filled in asynchronously, so it is awaited before the click.
        waitFor("the follow state", () -> text(screen, R.id.btn_focus).equals("关注"));

        // Following flips the label, adds one fan, and broadcasts changefocus with change_focus 1
        // for the feeds.
        screen.findViewById(R.id.btn_focus).performClick();
        assertEquals("取消关注", text(screen, R.id.btn_focus));
        assertEquals("1 粉丝", text(screen, R.id.tv_fans_num));
        waitFor("the changefocus broadcast", () -> shadowOf(profile.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.privevel.pharmacy.changefocus".equals(i.getAction()) && "1".equals(i.getStringExtra("change_focus"))));

        RecyclerView grid = profile.findViewById(R.id.recyclerview_user);
        waitFor("the videos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8);
        // Profile cells are 160 dp tall; the next page adds 4 more, for 12.
        assertEquals(Math.round(160 * context.getResources().getDisplayMetrics().density), row(grid, 0).getHeight());
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) profile.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor("the next videos", () -> grid.getAdapter().getItemCount() == 12);
        row(grid, 0).findViewById(R.id.iv_cover).performClick();
        Intent player = shadowOf(profile).getNextStartedActivity();
        assertEquals(TikTokUserListActivity.class.getName(), player.getComponent().getClassName());
        TikTokUserListActivity videos = Robolectric.buildActivity(TikTokUserListActivity.class, player).setup().get();
        waitFor("the author's player", () -> videos.mVideoView.isPlaying());
        assertEquals("http://media.example/video/1.mp4", videos.mVideoView.getUrl());

        // unliking the video there takes one like off the profile (changezan)
        VerticalViewPager pages = videos.findViewById(R.id.vvp);
        // Pager children are not in position order, so the loop clicks only the one whose holder
        // is at position 0.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((TiktokUserListAdapter.ViewHolder) pages.getChildAt(i).getTag()).mPosition == 0) {
                pages.getChildAt(i).findViewById(R.id.iv_dianzan).performClick();
            }
        }
        waitFor("the profile's likes", () -> text(screen, R.id.tv_zan_num).equals("1 点赞"));

        // the author's reply to a comment of the second page goes to that comment
        SharedPreferenceUtil.saveString("user_id", "2");
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((TiktokUserListAdapter.ViewHolder) pages.getChildAt(i).getTag()).mPosition == 0) {
                pages.getChildAt(i).findViewById(R.id.iv_chat).performClick();
            }
        }
        RecyclerView comments = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        row(comments, 10);
        waitFor("the second page", () -> comments.getAdapter().getItemCount() == 13);
        row(comments, 12).findViewById(R.id.rl_group).performClick();
        send("谢谢");
        assertTrue(takeRequest("/comment_reply").getRequestLine().contains("comment_reply?id=12&"));
    }

    @Test
    public void profileLinksOpenFansShopMarketChatMapAndBigPicture() throws Exception {
        // Initialises the chat module and stores a head picture path before the profile opens,
        // ahead of the chat link below.
        com.privevel.websocketim.ChatApplication.init(context);
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("pichead", "/head/1.png").commit();
        UserMainActivity profile = Robolectric.buildActivity(UserMainActivity.class,
                new Intent(context, UserMainActivity.class).putExtra("authorId", "2")).setup().get();
        View screen = profile.getWindow().getDecorView();
        waitFor("the author", () -> text(screen, R.id.tv_account).equals("视频账号：2"));

        screen.findViewById(R.id.tv_fans_num).performClick();
        // Fans and following start a screen told apart by the jump extra, 1 and 2.
        assertEquals("1", shadowOf(profile).getNextStartedActivity().getStringExtra("jump"));
        screen.findViewById(R.id.tv_focus_num).performClick();
        assertEquals("2", shadowOf(profile).getNextStartedActivity().getStringExtra("jump"));
        screen.findViewById(R.id.tv_market).performClick();
        Intent market = shadowOf(profile).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("2", market.getStringExtra("authorID"));

        screen.findViewById(R.id.btn_shop).performClick();
        // The shop button reveals the embedded WebView, which loads the shop list for author 2.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.webview_shop).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) screen.findViewById(R.id.webview_shop)).getLastLoadedUrl().endsWith("ShopList?id=2"));

        screen.findViewById(R.id.btn_send).performClick();
        // Send opens ChatActivity addressed to author 2.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(com.privevel.websocketim.activity.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("toUserId"));

        screen.findViewById(R.id.tv_address).performClick();
        // The address opens a dialog holding tv_gaode, and the avatar opens a dialog showing the
        // picture in image.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode));
        screen.findViewById(R.id.iv_head).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.image));
    }
}
