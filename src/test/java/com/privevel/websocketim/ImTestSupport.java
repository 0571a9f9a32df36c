/*
 * Gives the chat tests a signed-in user and a ready chat screen, on top of ServerTestSupport's
 * server and looper waits. Before each test, sgys1 is stored as imid in the user preferences.
 * openChat then builds ChatActivity for sgys1 talking to user 2 and waits until its list shows
 * three history rows. Peer opens its own WebSocket to the same server, registers with a
 * get_contact frame and queues every text frame it receives, so a test can wait for a frame that
 * holds a given text.
 */
package com.privevel.websocketim;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.activity.ChatActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.ServerTestSupport;

/** The IM tests' user sgys1, a second chat user, and the chat with the doctor. */
public abstract class ImTestSupport extends ServerTestSupport {

    @Before
    public void signIn() {
        // commit rather than apply, so the id is written before the activity under test reads the
        // preferences.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("imid", "sgys1").commit();
    }

    /** The chat of sgys1 with the doctor 2, its history loaded. */
    protected ActivityController<ChatActivity> openChat() throws Exception {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("fromUserId", "sgys1")
                .putExtra("toUserId", "2").putExtra("toUserName", "李医生")
                .putExtra("toUserAvatar", "http://images.example/head/2.png").putExtra("fromUserAvater", "");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.chat_list_rv);
        // Later tests count from these three rows; for example, a sent photo makes four.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 3);
        return controller;
    }

    /** Another user on the chat server, sending and collecting frames. */
    protected final class Peer extends WebSocketListener {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Peer(String uid) throws InterruptedException {
            // The socket takes this object as its listener, so frames that arrive from now on fill
            // received.
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.wsUrl()).build(), this);
            // Registers the uid and blocks until the get_contact reply, so the server knows the
            // peer before the test sends anything.
            send("{\"type\":\"get_contact\",\"from_uid\":\"" + uid + "\"}");
            frame("get_contact");
        }

        void send(String frame) {
            socket.send(frame);
        }

        /** The next frame that holds the text. */
        String frame(String text) throws InterruptedException {
            while (true) {
                // Each poll waits up to ten seconds, and a null result fails the test; frames
                // without the text are dropped, so a later call can't see them.
                String frame = received.poll(10, TimeUnit.SECONDS);
                assertTrue("no frame with " + text, frame != null);
                if (frame.contains(text)) {
                    return frame;
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Runs on OkHttp's reader thread; the blocking queue hands each frame to the test
            // thread.
            received.add(text);
        }
    }
}
