package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stand-in server for a test, reached as the app reaches it, and waiting on the main looper. */
public abstract class ServerTestSupport {
    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data.json"));
        Constants.CHAT_SERVER_URL = server.wsUrl();
        // the app's own hosts reach the stand-in server
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Lets the main looper run for one frame's time (a looping animation never lets it be idle). */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            settle();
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

    /** Installs WeChat, signed as the WeChat SDK checks it, so that a share starts WeChat's entry activity. */
    protected void installWechat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /** The extras of the next activity started, when it is WeChat's: the share request; else null. */
    protected Bundle wechatShare() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getPackageName().equals("com.tencent.mm")) {
            return null;
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
    }
}
