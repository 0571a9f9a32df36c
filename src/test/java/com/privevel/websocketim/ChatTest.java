/*
 * Exercises the chat screen against the test chat server and scripted peers: a three-message
 * history, sending, receiving and leaving. Sent text is expected at the peer first and as a bubble
 * after the ack. While ChatActivity.setData(true) is in force, an incoming message is one bubble;
 * after setData(false) it becomes a notification, and with the chat closed it refreshes the list.
 * chatFromList and backToList step both activities through their lifecycles in device order, so
 * sockets and broadcast receivers are opened and closed as they would be there.
 */
package com.privevel.websocketim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.ConversationActivity;
import com.privevel.websocketim.holder.MessageBaseHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat screen: history, sending, receiving and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ImTestSupport {

    /**
     * Asserts that exactly one of the two bubble containers is visible, then counts the row as the
     * user's own when the right one shows.
     */
    private static boolean isMine(RecyclerView list, int position) {
        MessageBaseHolder holder = (MessageBaseHolder) list.getChildViewHolder(row(list, position));
        assertTrue(holder.rlLeft.getVisibility() != holder.rlRight.getVisibility());
        return holder.rlRight.getVisibility() == View.VISIBLE;
    }

    private static String bubbleText(RecyclerView list, int position) {
        // The text view is chosen by side, so a bubble on the wrong side fails here or in isMine.
        int id = isMine(list, position) ? R.id.tv_message_right : R.id.tv_message_left;
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsPeerLeftAndSelfRightScrolledToTheEnd() throws Exception {
        // The opened chat's history is peer, peer, self, and the list is scrolled so its third and
        // last row is visible.
        ChatActivity chat = openChat().get();
        RecyclerView list = chat.findViewById(R.id.chat_list_rv);
        assertEquals(false, isMine(list, 0));
        assertEquals("您好，请问哪里不舒服？", bubbleText(list, 0));
        assertEquals(false, isMine(list, 1));
        assertEquals(true, isMine(list, 2));
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void sendingTextShowsItOnTheAckAndEmptyTextIsRefused() throws Exception {
        ChatActivity chat = openChat().get();
        RecyclerView list = chat.findViewById(R.id.chat_list_rv);
        Peer doctor = new Peer("2");
        EditText input = chat.findViewById(R.id.chat_message_input);
        input.setText("谢谢医生 band");
        // Typing swaps the more button for the send button.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.send_btn).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.more_btn).getVisibility());
        Thread.sleep(600);
        chat.findViewById(R.id.send_btn).performClick();

        // The doctor's peer must have received a chatrev frame with the text before the bubble is
        // awaited; the fourth row then shows it and the input is cleared.
        assertTrue(doctor.frame("chatrev").contains("谢谢医生 band"));
        waitFor("the sent bubble", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("谢谢医生 band", bubbleText(list, 3));
        assertEquals(true, isMine(list, 3));
        assertEquals("", input.getText().toString());

        Thread.sleep(600);
        // The input is now empty, so this send is refused with a toast.
        chat.findViewById(R.id.send_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // a type's name in a text of the history routes nowhere: the history loads with it
        RecyclerView again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get().findViewById(R.id.chat_list_rv);
        // Four rows, the new text included, show the history loaded despite that text.
        waitFor("the history with the text", () -> again.getAdapter().getItemCount() == 4);
    }

    /** Opens the doctor's chat from the list, as a tap does, and sends the list to the back. */
    private ActivityController<ChatActivity> chatFromList(ActivityController<ConversationActivity> conversations,
                                                          int history) throws Exception {
        RecyclerView contacts = conversations.get().findViewById(R.id.chat_list_rv);
        // Two contacts are expected; the doctor's row is found by title, so their order does not
        // matter.
        waitFor("the contacts", () -> contacts.getAdapter().getItemCount() == 2);
        int doctor = ((TextView) row(contacts, 0).findViewById(R.id.conversation_title)).getText().equals("李医生") ? 0 : 1;
        row(contacts, doctor).performClick();
        Intent intent = shadowOf(conversations.get()).getNextStartedActivity();
        // The list is paused and stopped before the chat is set up, as when a new screen covers
        // it.
        conversations.pause().stop();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        RecyclerView list = chat.get().findViewById(R.id.chat_list_rv);
        // The caller gives the expected history size: 3 at first, 5 once two received messages are
        // kept.
        waitFor("the history", () -> list.getAdapter().getItemCount() == history);
        return chat;
    }

    /** Leaves the chat by its back icon; the list comes to the front again. */
    private static void backToList(ActivityController<ChatActivity> chat, ActivityController<ConversationActivity> conversations) {
        chat.get().findViewById(R.id.img_back).performClick();
        // The back click only finishes the chat; the lifecycle calls are made by hand, then the
        // list is restarted and resumed.
        chat.pause().stop().destroy();
        conversations.restart().start().resume();
    }

    /** Waits for the bubble, then lets the looper run a while: a copy of it would show by then. */
    private static void waitForBubble(RecyclerView list, String text, int count) throws Exception {
        // Polls until the last row carries the text, so a count reached by other rows does not
        // pass.
        waitFor("the bubble " + text, () -> list.getAdapter().getItemCount() >= count
                && bubbleText(list, list.getAdapter().getItemCount() - 1).equals(text));
        // About 25 rounds of settling and 20 ms sleeps give a duplicate delivery time to add a row
        // before the exact count is checked.
        for (int i = 0; i < 25; i++) {
            settle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        // A received message must sit on the peer's side.
        assertEquals(false, isMine(list, count - 1));
    }

    @Test
    public void receivedMessageIsOneBubbleWhileLiveElseANotification() throws Exception {
        // With setData(true), incoming messages are expected as bubbles in the open chat.
        ChatActivity.setData(true);
        ActivityController<ConversationActivity> conversations = Robolectric.buildActivity(ConversationActivity.class).setup();
        ActivityController<ChatActivity> chat = chatFromList(conversations, 3);
        RecyclerView list = chat.get().findViewById(R.id.chat_list_rv);
        Peer doctor = new Peer("2");
        doctor.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"多喝水\"}");
        waitForBubble(list, "多喝水", 4);
        doctor.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"按时吃药\"}");
        waitForBubble(list, "按时吃药", 5);

        // the chat opened again still shows a message once
        backToList(chat, conversations);
        // Reopened from the list, the chat's history holds all five messages, and the next message
        // must still show once.
        chat = chatFromList(conversations, 5);
        RecyclerView again = chat.get().findViewById(R.id.chat_list_rv);
        doctor.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"早点休息\"}");
        waitForBubble(again, "早点休息", 6);

        ChatActivity.setData(false);
        // After setData(false) the same kind of message raises a notification titled with the
        // doctor's name, and the open chat gains no row.
        doctor.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"多运动\",\"msgType\":\"1\"}");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("来自李医生的一条消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("多运动", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(6, again.getAdapter().getItemCount());

        // with the chat closed, a message refreshes the list
        backToList(chat, conversations);
        RecyclerView contacts = conversations.get().findViewById(R.id.chat_list_rv);
        doctor.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"明天复诊\"}");
        // The doctor's row moves to position 0 with the new text while the list keeps two rows.
        waitFor("the refreshed list", () -> contacts.getAdapter().getItemCount() == 2 && ((TextView) row(contacts, 0)
                .findViewById(R.id.conversation_last_msg)).getText().toString().equals("明天复诊"));
        conversations.pause().stop().destroy();
    }

    @Test
    public void leavingSendsChatBackAndRefreshesTheList() throws Exception {
        ActivityController<ConversationActivity> conversations = Robolectric.buildActivity(ConversationActivity.class).setup();
        RecyclerView contacts = conversations.get().findViewById(R.id.chat_list_rv);
        waitFor("the contacts", () -> contacts.getAdapter().getItemCount() == 2);
        // Before the chat is opened, the doctor's row (index 1) shows an unread badge.
        assertEquals(View.VISIBLE, row(contacts, 1).findViewById(R.id.conversation_unread).getVisibility());

        ActivityController<ChatActivity> chat = openChat();
        chat.get().findViewById(R.id.img_back).performClick();
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        // the chat's receiver is gone and its socket closes; the list's stays
        assertTrue(shadowOf(chat.get().getApplication()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.getBroadcastReceiver() instanceof ChatActivity.ReceiveBroadCast));
        // One connection remains, the list's.
        waitFor("the chat's socket closed", () -> server.chatConnections() == 1);
        // the chat read the doctor's message; the list asks again on the type 7 broadcast
        waitFor("the refreshed list", () -> contacts.getAdapter().getItemCount() == 2
                && row(contacts, 1).findViewById(R.id.conversation_unread).getVisibility() == View.GONE);
    }
}
