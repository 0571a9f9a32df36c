/*
 * Exercises InstallManager's install, wake-up, referrer and report flows through their entry
 * points against the HTTP server supplied by ServerTestSupport. Before each test the static
 * ApiEndpoints.baseUrl is pointed at that server, and the same "xinstall" preferences handed to
 * every InitResult are opened here, so saved config can be read back. Listener callbacks are
 * turned into queued results and polled with a timeout, and server.takeRequest() yields requests
 * in the order they were sent, which lets a test check that init comes before the install lookup
 * or the report.
 */
package com.pelnotec.xinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelnotec.xinstall.install.InitResult;
import com.pelnotec.xinstall.install.InstallManager;
import com.pelnotec.xinstall.install.ResultWaiter;
import com.pelnotec.xinstall.model.InstallConfig;
import com.pelnotec.xinstall.model.StatEvent;
import com.pelnotec.xinstall.net.ApiEndpoints;
import com.pelnotec.xinstall.referrer.PlayInstallReferrer;
import com.pelnotec.xinstall.task.ReportTask;
import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import server.ServerTestSupport;

/** The SDK's jobs, each from its entry point on InstallManager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InstallManagerTest extends ServerTestSupport {
    private SharedPreferences preferences;

    /**
     * Runs before each test, so the unreachable-server test's change to the static base URL does
     * not carry into the next test.
     */
    @Before
    public void pointAtServer() {
        ApiEndpoints.baseUrl = server.url();
        preferences = context.getSharedPreferences("xinstall", Context.MODE_PRIVATE);
    }

    /**
     * Each call gets a fresh ResultWaiter and InitResult, so no init state carries over between
     * managers; the app key picks the server's answer, with demoKey accepted and noSuchKey
     * rejected in these tests.
     */
    private InstallManager manager(String appKey, InstallConfig config) {
        InstallManager manager = new InstallManager(context, new ResultWaiter(), config, new InitResult(preferences));
        manager.setAppKey(appKey);
        return manager;
    }

    /**
     * Turns the callback into a return value: the listener queues {data, error}, and poll gives up
     * after 20 seconds with null, so a missing callback fails the caller when it indexes the
     * result instead of hanging.
     */
    private static Object[] install(InstallManager manager) throws InterruptedException {
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        manager.requestInstall(5, (data, error) -> results.add(new Object[]{data, error}));
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void requestInstallGetsTheLinkParamsAfterInit() throws Exception {
        InstallConfig config = new InstallConfig();
        InstallManager manager = manager("demoKey", config);
        Object[] result = install(manager);

        XAppData data = (XAppData) result[0];
        assertNull(result[1]);
        assertEquals("shop-poster", data.getChannelCode());
        assertEquals("10086", data.getData().get("recommed"));
        // The first recorded request is the init call, so init ran before the link params were
        // delivered.
        RecordedRequest init = server.takeRequest();
        assertEquals("/xinstall/app/android/demoKey/init", init.getPath());
        assertEquals("Android", init.getHeader("os"));
        // the config of the init answer is applied and saved
        assertEquals("1", config.firstOption);
        assertTrue(config.installId.startsWith("xi"));
        assertEquals(config.toString(), preferences.getString("config_data", null));
    }

    @Test
    public void requestInstallReportsAFailedInit() throws Exception {
        // The server's retCode 1002 and its text end up in the message as "1002 : unknown appKey
        // noSuchKey" after a fixed prefix, while the error's own code becomes 1000, the same
        // mapping ServerResponse.parse shows in RulesTest.
        Object[] result = install(manager("noSuchKey", new InstallConfig()));

        XAppError error = (XAppError) result[1];
        assertNull(result[0]);
        assertEquals("1000", error.getRetCode());
        assertEquals("初始化失败：1002 : unknown appKey noSuchKey", error.getMessage());
    }

    @Test
    public void requestInstallReportsAnUnreachableServer() throws Exception {
        // Port 1 on the loopback address refuses the connection, so the message carries the
        // ConnectException text after the init prefix; the message is also passed as the assertion
        // text so a failure shows it.
        ApiEndpoints.baseUrl = "http://127.0.0.1:1";
        XAppError error = (XAppError) install(manager("demoKey", new InstallConfig()))[1];
        assertTrue(error.getMessage(), error.getMessage().startsWith("初始化失败：java.net.ConnectException"));
    }

    @Test
    public void wakeUpIsReportedAndItsParamsHandedToTheListener() throws Exception {
        InstallManager manager = manager("demoKey", new InstallConfig());
        Uri uri = Uri.parse("pharmacy://open?channelCode=sms&goodid=42");
        manager.reportWakeUp(uri);
        RecordedRequest report = server.takeRequest();
        assertEquals("/xinstall/app/android/demoKey/wakeup", report.getPath());
        // clone() reads a copy of the recorded body and leaves the original buffer unread.
        assertTrue(report.getBody().clone().readUtf8().contains("goodid=42"));

        BlockingQueue<XAppData> results = new LinkedBlockingQueue<>();
        // The params are read from the URI passed in: channelCode becomes the channel code and
        // goodid lands in the data map.
        manager.requestWakeUp(uri, (data, error) -> results.add(data));
        XAppData data = results.poll(10, TimeUnit.SECONDS);
        assertEquals("sms", data.getChannelCode());
        assertEquals("42", data.getData().get("goodid"));
    }

    @Test
    public void playReferrerConnectsAndReportsItsSetupResult() {
        PlayInstallReferrer referrer = manager("demoKey", new InstallConfig()).createPlayReferrer();
        // no Play Store here: the client answers its setup at once, with a code other than OK
        assertNotEquals(-1, referrer.responseCode);
        // Without a successful setup no referrer string is read.
        assertNull(referrer.referrer);
    }

    @Test
    public void reportPostsTheStoredStatsAndDeletesTheFile() throws Exception {
        InstallManager manager = manager("demoKey", new InstallConfig());
        // Seeds the report file with a JSON array holding one event, the form ReportTask reads
        // back.
        try (FileWriter writer = new FileWriter(manager.reportFile)) {
            writer.write(new JSONArray().put(new StatEvent(1, "open", 1).toJson()).toString());
        }
        new ReportTask(manager).run();

        // The manager had not been initialised, so the task first runs init, which supplies the
        // xi-prefixed install id that the report body then carries.
        assertEquals("/xinstall/app/android/demoKey/init", server.takeRequest().getPath());
        RecordedRequest report = server.takeRequest();
        assertEquals("/xinstall/app/android/demoKey/report", report.getPath());
        String body = report.getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"name\":\"open\"") && body.contains("\"xinstallId\":\"xi"));
        // A successful post removes the file and sets lastReportTime above zero.
        assertFalse(manager.reportFile.exists());
        assertTrue(manager.lastReportTime > 0);
    }
}
