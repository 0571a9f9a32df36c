/*
 * Covers login leading to the conversation list, the list as ConversationActivity, and the same
 * list as ConversationFragment inside a plain FragmentActivity. Each list test waits for two
 * contacts from the test server and checks row text and unread badges. A Peer pushes a chatsend
 * frame, the test waits for the refreshed row, then a row tap must start ChatActivity with the
 * right extras. Lifecycles are driven by hand, and server.chatConnections() counts open sockets to
 * show that restart or resume keeps one socket and destroy closes it.
 */
package com.privevel.websocketim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.activity.ConversationActivity;
import com.privevel.websocketim.activity.LoginActivity;
import com.privevel.websocketim.bean.GlobalVal;
import com.privevel.websocketim.fragment.ConversationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in, the conversation list as an activity and as a fragment. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ImTestSupport {

    @Test
    public void loginOpensTheConversationsAndAsksForAName() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // An empty user name is refused with a toast and nothing opens.
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_user)).setText("sgys1");
        // With a name, login opens the conversation list and finishes itself.
        login.findViewById(R.id.login_btn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, login.isFinishing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsContactsRefreshesOnChatrevAndOpensAChat() throws Exception {
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        ConversationActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.chat_list_rv);
        waitFor("the contacts", () -> list.getAdapter().getItemCount() == 2);

        // Before any new message, the doctor is row 1 with one unread message, and an image
        // message shows as a placeholder text.
        View doctor = row(list, 1);
        assertEquals("李医生", text(doctor, R.id.conversation_title));
        assertEquals("头疼[微笑]", text(doctor, R.id.conversation_last_msg));
        assertEquals("1", text(doctor, R.id.conversation_unread));
        View patient = row(list, 0);
        assertEquals("[图片]", text(patient, R.id.conversation_last_msg));
        // The total unread count is set asynchronously, so it is polled rather than read once.
        waitFor("the unread total", () -> GlobalVal.UN_READ_NUM.equals("2"));

        Peer peer = new Peer("2");
        peer.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"按时吃药\",\"msgType\":\"1\"}");
        // The new message moves the doctor to row 0 and raises its unread count to 2.
        waitFor("the refreshed list", () -> list.getAdapter().getItemCount() == 2
                && text(row(list, 0), R.id.conversation_last_msg).equals("按时吃药"));
        assertEquals("2", text(row(list, 0), R.id.conversation_unread));
        // The list also passes the message on as the first broadcast, with type 6.
        Intent forwarded = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(6, forwarded.getIntExtra("type", 0));

        // a restart keeps the one socket (the peer has the other) and asks for the list again; a
        // type's name in a text routes nowhere
        controller.pause().stop().restart().start().resume();
        peer.send("{\"type\":\"chatsend\",\"from_uid\":\"2\",\"to_uid\":\"sgys1\",\"msg\":\"手环band坏了\",\"msgType\":\"1\"}");
        waitFor("the list with the text", () -> list.getAdapter().getItemCount() == 2
                && text(row(list, 0), R.id.conversation_last_msg).equals("手环band坏了"));
        // Two connections: the list's single socket and the peer's.
        assertEquals(2, server.chatConnections());

        // Row 0 is now the doctor, so the chat opens with the doctor's id and name.
        row(list, 0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sgys1", chat.getStringExtra("fromUserId"));
        assertEquals("2", chat.getStringExtra("toUserId"));
        assertEquals("李医生", chat.getStringExtra("toUserName"));
        controller.pause().stop().destroy();
        // Destroying the list closes its socket, leaving only the peer's, and unregisters its
        // receiver.
        waitFor("the socket closed", () -> server.chatConnections() == 1);
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.getBroadcastReceiver() instanceof ConversationActivity.ReceiveBroadCast));
    }

    @Test
    public void fragmentListsTheContactsInAnyActivity() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConversationFragment.newInstance("sgys1", "sig")).commitNow();
        RecyclerView list = host.findViewById(R.id.chat_list_rv);
        waitFor("the contacts", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("张三", text(row(list, 0), R.id.conversation_title));
        // No activity starts before the tap; the tap opens the chat with the first contact's id.
        assertNull(shadowOf(host).getNextStartedActivity());
        row(list, 0).performClick();
        assertEquals("sgys3", shadowOf(host).getNextStartedActivity().getStringExtra("toUserId"));

        // resumed again, it keeps its one socket; destroyed, it closes it
        controller.pause().resume().pause().resume();
        waitFor("the list again", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, server.chatConnections());
        controller.pause().stop().destroy();
        waitFor("the socket closed", () -> server.chatConnections() == 0);
    }
}
