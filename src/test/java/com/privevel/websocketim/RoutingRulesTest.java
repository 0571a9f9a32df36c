/*
 * Checks three app rules without loading the chat history. The adapter marks a bubble as the
 * user's own when its sender is the user's id, either bare or with the sgys prefix. A chat whose
 * band fails loads nothing, adds no bubble on send and keeps the unsent text. A notification shows
 * a placeholder chosen by message type: [图片] for 2 and [语音] for 5.
 */
package com.privevel.websocketim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.adapter.MessageIMAdapter;
import com.privevel.websocketim.bean.MessageBean;
import com.privevel.websocketim.holder.MessageBaseHolder;
import com.privevel.websocketim.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Who a bubble belongs to, the failed-status branches and the notification text by kind. */
@RunWith(RobolectricTestRunner.class)
public class RoutingRulesTest extends ImTestSupport {

    @Test
    public void bubbleIsMineForMyIdWithOrWithoutThePrefixOnly() {
        // The adapter's own id is 1, so sgys1 and 1 count as mine while sgys12 does not; the
        // fourth item comes from another user and has type 9.
        MessageIMAdapter adapter = new MessageIMAdapter(context, "1");
        adapter.addAll(Arrays.asList(new Gson().fromJson(
                "[{\"from_uid\":\"sgys1\",\"type\":\"1\"},{\"from_uid\":\"1\",\"type\":\"1\"},"
                        + "{\"from_uid\":\"sgys12\",\"type\":\"1\"},{\"from_uid\":\"2\",\"type\":\"9\"}]", MessageBean[].class)));
        FrameLayout parent = new FrameLayout(context);
        boolean[] mine = new boolean[4];
        for (int i = 0; i < 4; i++) {
            // Each item gets a holder of its own view type, bound at its position; a visible
            // right-hand bubble means the message is mine.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            mine[i] = ((MessageBaseHolder) holder).rlRight.getVisibility() == View.VISIBLE;
        }
        assertEquals("[true, true, false, false]", Arrays.toString(mine));
    }

    @Test
    public void failedBandLoadsNoHistoryAndFailedSendAddsNoBubble() throws Exception {
        // An empty fromUserId leaves the chat without a user to bind.
        Intent intent = new Intent(context, ChatActivity.class).putExtra("fromUserId", "")
                .putExtra("toUserId", "2").putExtra("toUserName", "李医生");
        ChatActivity unbound = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Peer doctor = new Peer("2");
        // The peer sends a band with an empty uid and waits for the server's status 0 reply. The
        // pause and idle then let any reply to the app be handled before the history check.
        doctor.send("{\"type\":\"band\",\"from_uid\":\"\"}");
        doctor.frame("\"status\":\"0\"");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) unbound.findViewById(R.id.chat_list_rv)).getAdapter().getItemCount());

        ((EditText) unbound.findViewById(R.id.chat_message_input)).setText("在吗");
        Thread.sleep(600);
        // Sending from this unbound chat adds no bubble and leaves the text in the input.
        unbound.findViewById(R.id.send_btn).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) unbound.findViewById(R.id.chat_list_rv)).getAdapter().getItemCount());
        assertEquals("在吗", ((EditText) unbound.findViewById(R.id.chat_message_input)).getText().toString());
    }

    @Test
    public void notificationTextFollowsTheMessageKind() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same chatrev frame is sent each time with only msgType changed; the sender's name
        // goes in from_info.
        String frame = "{\"type\":\"chatrev\",\"msg\":\"x.png\",\"msgType\":\"%s\",\"from_info\":{\"from_name\":\"李医生\"}}";
        NotificationHelper.show(context, String.format(frame, "2"));
        assertEquals("[图片]", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationHelper.show(context, String.format(frame, "5"));
        assertEquals("[语音]", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
