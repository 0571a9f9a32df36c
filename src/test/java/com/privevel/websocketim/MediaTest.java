/*
 * Drives the chat screen through its media paths against the test server, with recording, camera
 * and storage permissions granted. A picked photo and held voice clips are uploaded and sent,
 * voice bubbles play with an animated icon, and emoji go in as image spans. Ended calls add
 * summary bubbles, stored conversations open chats, and the upload helpers report success and
 * failure. The chat tests call open first, which fills chat and list; last and gridCell read and
 * drive those two fields. Message types seen here are 2 for a photo, 3 for a call summary and 5
 * for a voice clip.
 */
package com.privevel.websocketim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.ConversationActivityNew;
import com.privevel.websocketim.adapter.MessageIMAdapter;
import com.privevel.websocketim.bean.MessageBean;
import com.privevel.websocketim.callback.BaseCallBack;
import com.privevel.websocketim.callback.IMApiManager;
import com.privevel.websocketim.helper.AudioPlayer;
import com.privevel.websocketim.helper.DataResponce;
import com.privevel.websocketim.helper.UploadHelper;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/** Photos, voice clips, emoji, calls, stored conversations and uploads in the chat. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends ImTestSupport {
    /**
     * Set by open; null until a test calls it.
     */
    private ChatActivity chat;
    private RecyclerView list;

    @Before
    public void grant() {
        // Granted up front as runtime permissions for the recording, camera and storage paths.
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open() throws Exception {
        chat = openChat().get();
        list = chat.findViewById(R.id.chat_list_rv);
    }

    private MessageBean last() {
        // The newest bubble sits at index count - 1; on an empty list that index is -1 and get
        // throws.
        return ((MessageIMAdapter) list.getAdapter()).getItems().get(list.getAdapter().getItemCount() - 1);
    }

    /**
     * Opens the more panel, checks that the grid is visible, then lays out the grid and clicks the
     * cell at position. In the tests below, cell 0 leads to the photo path and cell 2 to the audio
     * call.
     */
    private void gridCell(int position) {
        chat.findViewById(R.id.more_btn).performClick();
        RecyclerView grid = chat.findViewById(R.id.gv_group);
        assertEquals(View.VISIBLE, grid.getVisibility());
        row(grid, position).performClick();
    }

    @Test
    public void pickedPhotoIsUploadedSentAndShown() throws Exception {
        // A three-byte temp file serves as the photo, and its path goes into the picture.file
        // property, which the test clears at its end.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        System.setProperty("picture.file", photo.getPath());
        open();
        // The doctor's peer connects before the send so it can catch the chatrev frame.
        Peer doctor = new Peer("2");
        gridCell(0);
        // The peer receives the photo as a chatrev frame with msgType 2.
        assertTrue(doctor.frame("chatrev").contains("\"msgType\":\"2\""));
        waitFor("the image bubble", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("2", last().getType());
        // The bubble carries the uploaded URL rather than the local path.
        assertTrue(last().getMsg().startsWith("http://chat.example/uploads/"));
        System.clearProperty("picture.file");
    }

    private void touch(int action, float y) {
        // Sends one touch event at x 10 and the given y to the voice button. It then runs the
        // looper so the handlers and tip updates land before the next check.
        chat.findViewById(R.id.chat_voice_input).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the button and has the microphone record into the clip. */
    private void speak(float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, y);
        // Writes a few bytes into the file the recorder uses, so the clip is not empty; the failed
        // case below skips this step.
        Files.write(new File(AudioPlayer.getInstance().getPath()).toPath(), new byte[]{0, 0, 0, 24});
    }

    private String tips() {
        return ((TextView) chat.findViewById(R.id.recording_tips)).getText().toString();
    }

    @Test
    public void heldVoiceClipIsSentWhileShortCancelledAndFailedOnesAreNot() throws Exception {
        open();
        chat.findViewById(R.id.voice_input_switch).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_voice_input).getVisibility());

        speak(500);
        // While the button is held at y 500, the tip asks the user to slide up to cancel.
        assertEquals("手指上滑，取消发送", tips());
        // A 1.5-second hold is long enough to send, while the 0.5-second hold below is refused as
        // too short.
        SystemClock.sleep(1500);
        touch(MotionEvent.ACTION_UP, 500);
        waitFor("the voice bubble", () -> list.getAdapter().getItemCount() == 4);
        // The clip joins the three history rows as type 5 with an uploaded URL.
        assertEquals("5", last().getType());
        assertTrue(last().getMsg().startsWith("http://chat.example/uploads/"));

        speak(500);
        SystemClock.sleep(500);
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals("说话时间太短", tips());

        speak(500);
        SystemClock.sleep(1500);
        // Sliding from y 500 to y 300 while holding switches the tip to release-to-cancel, and
        // releasing there drops the clip.
        touch(MotionEvent.ACTION_MOVE, 300);
        assertEquals("松开手指，取消发送", tips());
        touch(MotionEvent.ACTION_UP, 300);

        // the microphone gave nothing
        touch(MotionEvent.ACTION_DOWN, 500);
        // The hold is long enough, but no bytes were written, so the tip reports a failed
        // recording.
        SystemClock.sleep(1500);
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals("录音失败", tips());
        // The pause and idle give any late upload or bubble time to appear, so a count of 4 shows
        // that none of the last three holds added one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void tappedVoiceClipPlaysAnimatedAndATapWhilePlayingOnlyStops() throws Exception {
        // Gives the shadow player a 2000 ms clip with no preparation delay at this URL, so playing
        // it ends after two seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://chat.example/uploads/voice-2.m4a"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        open();
        // Row 1 of the history is a received voice clip, so its icon is the left one.
        View voice = row(list, 1);
        ImageView icon = voice.findViewById(R.id.img_audio_play_left);
        voice.performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // Three seconds of looper time outlast the two-second clip, so playback ends and the icon
        // stops animating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);

        voice.performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // A tap while the clip plays stops it and does not restart it.
        voice.performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void emojiIsInsertedAsAnImageAndDeletedWhole() throws Exception {
        open();
        chat.findViewById(R.id.face_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of more_groups is the emoji panel; within it, the first child is the
        // first emoji and the last is the delete key.
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.more_groups)).getChildAt(0);
        EditText input = chat.findViewById(R.id.chat_message_input);
        input.setText("好");
        // The cursor sits after 好, which is where the emoji goes.
        input.setSelection(1);
        panel.getChildAt(0).performClick();
        // The emoji is stored as the text [微笑] under one ImageSpan.
        assertEquals("好[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        View delete = panel.getChildAt(panel.getChildCount() - 1);
        delete.performClick();
        assertEquals("好", input.getText().toString());
        // The first delete removes the whole [微笑] span at once, and the second removes 好.
        delete.performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void endedCallsAreSummedUpInTheChat() throws Exception {
        open();
        gridCell(2);
        Intent call = shadowOf(chat).getNextStartedActivity();
        // The call is placed to peer id 2 with a user prefix.
        assertEquals("user2", call.getStringExtra("userId"));
        TRTCAudioCallActivity screen = Robolectric.buildActivity(TRTCAudioCallActivity.class, call).setup().get();
        // Finishing the call screen without a connection adds a type 3 summary reading [语音未接通],
        // "voice not connected".
        screen.finish();
        waitFor("the call summary", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("[语音未接通]", last().getMsg());
        assertEquals("3", last().getType());

        // A video call (type 2) that lasted 65 seconds is reported by a broadcast under the app's
        // permission; 65 s shows as 01:05.
        chat.sendBroadcast(new Intent("com.privevel.websocketim.my_broadcast").putExtra("type", 2).putExtra("time", 65),
                "com.privevel.websocketim.MY_BROADCAST");
        waitFor("the video summary", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("[视频通话 01:05]", last().getMsg());
    }

    @Test
    public void storedConversationsAreListedOrClosedWhenNone() throws Exception {
        ChatApplication.init(context);
        // Rows go straight into the conversation table: one sent by sgys1 to 2, then one received
        // from 3, which reuses the same values and keeps type 2.
        ContentValues row = new ContentValues();
        row.put("msgfrom", "sgys1");
        row.put("msgto", "2");
        row.put("type", "2");
        row.put("createtime", 1);
        LitePal.getDatabase().insert("conversationdbmodel", null, row);
        row.put("msgfrom", "3");
        row.put("msgto", "sgys1");
        row.put("createtime", 2);
        LitePal.getDatabase().insert("conversationdbmodel", null, row);

        ConversationActivityNew stored = Robolectric.buildActivity(ConversationActivityNew.class,
                new Intent(context, ConversationActivityNew.class).putExtra("userid", "sgys1")).setup().get();
        RecyclerView rows = stored.findViewById(R.id.chat_list_rv);
        // Both rows are listed, the one with createtime 1 first, and its type 2 message reads
        // [图片].
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("[图片]", ((TextView) row(rows, 0).findViewById(R.id.conversation_last_msg)).getText().toString());
        // A message the user sent opens the chat with its recipient.
        row(rows, 0).findViewById(R.id.item_left).performClick();
        assertEquals("2", shadowOf(stored).getNextStartedActivity().getStringExtra("toUserId"));
        // a message the user received opens the chat with its sender
        row(rows, 1).findViewById(R.id.item_left).performClick();
        Intent received = shadowOf(stored).getNextStartedActivity();
        assertEquals("sgys1", received.getStringExtra("fromUserId"));
        assertEquals("3", received.getStringExtra("toUserId"));

        ConversationActivityNew none = Robolectric.buildActivity(ConversationActivityNew.class,
                new Intent(context, ConversationActivityNew.class).putExtra("userid", "nobody")).setup().get();
        // With no stored conversation for the user, the screen finishes itself.
        assertTrue(none.isFinishing());
    }

    @Test
    public void uploadHelpersReportSuccessAndFailure() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), new byte[]{7});
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        DataResponce response = new DataResponce() {
            @Override
            public void onFail(String err) {
                results.add("fail " + err);
            }

            @Override
            public void onSucc(String data) {
                results.add("ok " + data);
            }
        };
        // PostImage calls back before it returns, since the untimed poll would otherwise give
        // null.
        UploadHelper.PostImage(file, response);
        assertTrue(results.poll().startsWith("ok http://chat.example/uploads/"));
        // A missing file and an empty file both fail, the empty one with "no file".
        UploadHelper.PostImage(new File(file.getPath() + ".missing"), response);
        assertTrue(results.poll().startsWith("fail "));
        UploadHelper.PostImage(File.createTempFile("empty", ".jpg"), response);
        assertEquals("fail no file", results.poll());

        // This upload reports asynchronously, so the test runs the looper until a result arrives,
        // then expects JSON with the uploaded url.
        IMApiManager.toUpDataImg(file, "a.jpg", new BaseCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                results.add("error " + e);
            }

            @Override
            public void onResponse(String text, int id) {
                results.add(text);
            }
        });
        waitFor("the upload", () -> !results.isEmpty());
        assertTrue(results.poll(1, TimeUnit.SECONDS).contains("\"url\":\"http://chat.example/uploads/"));
    }
}
