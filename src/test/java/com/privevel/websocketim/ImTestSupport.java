package com.privevel.websocketim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.StandInServer;

/** The stand-in server for the IM tests, a second chat user, and waiting on the main looper. */
public abstract class ImTestSupport {
    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data.json"));
        Constants.CHAT_SERVER_URL = server.wsUrl();
        // the app's own hosts (uploads, avatars) reach the stand-in server
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("imid", "sgys1").commit();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** The chat of sgys1 with the doctor 2, its history loaded. */
    protected ActivityController<ChatActivity> openChat() throws Exception {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("fromUserId", "sgys1")
                .putExtra("toUserId", "2").putExtra("toUserName", "李医生")
                .putExtra("toUserAvatar", "http://images.example/head/2.png").putExtra("fromUserAvater", "");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.chat_list_rv);
        waitFor("the history", () -> list.getAdapter().getItemCount() == 3);
        return controller;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The row at a position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Another user on the chat server, sending and collecting frames. */
    protected final class Peer extends WebSocketListener {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Peer(String uid) throws InterruptedException {
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.wsUrl()).build(), this);
            send("{\"type\":\"get_contact\",\"from_uid\":\"" + uid + "\"}");
            frame("get_contact");
        }

        void send(String frame) {
            socket.send(frame);
        }

        /** The next frame that holds the text. */
        String frame(String text) throws InterruptedException {
            while (true) {
                String frame = received.poll(10, TimeUnit.SECONDS);
                assertTrue("no frame with " + text, frame != null);
                if (frame.contains(text)) {
                    return frame;
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
        }
    }
}
