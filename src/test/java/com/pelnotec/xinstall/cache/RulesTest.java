/*
 * Checks InstallManager.handleConfig together with the install-id cache, plus the smaller rules of
 * BaseCache, FileCache, ServerResponse.parse, ResultWaiter and the common request params.
 * CacheManager is one instance for the process, so before each test its static field is cleared by
 * reflection and the store is chosen afresh. The preferences opened here are the "xinstall" file
 * InitResult writes, so a test can read what was saved under config_data. CountingCache stubs
 * BaseCache's load and save hooks to count storage calls and to decide whether a save succeeds.
 */
package com.pelnotec.xinstall.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.pelnotec.xinstall.core.net.ResultCode;
import com.pelnotec.xinstall.install.InitResult;
import com.pelnotec.xinstall.install.InstallManager;
import com.pelnotec.xinstall.install.ResultWaiter;
import com.pelnotec.xinstall.install.ResultState;
import com.pelnotec.xinstall.model.InstallConfig;
import com.pelnotec.xinstall.model.ServerResponse;
import com.pelnotec.xinstall.model.StatEvent;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** handleConfig with the install-id cache, and the rules the SDK's comments give. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences("xinstall", Context.MODE_PRIVATE);

    @Before
    public void newCacheManager() throws Exception {
        // CacheManager is one for the process; each test starts with none
        Field instance = CacheManager.class.getDeclaredField("instance");
        // setAccessible allows writing the field whatever its access, and a null target is how
        // reflection writes a static field.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void changedConfigIsUpdatedSavedAnnouncedAndItsInstallIdCached() {
        InstallConfig config = new InstallConfig();
        AtomicInteger announced = new AtomicInteger();
        config.addObserver((o, arg) -> announced.incrementAndGet());
        InstallManager manager = new InstallManager(context, new ResultWaiter(), config, new InitResult(preferences));
        manager.setAppKey("demoKey");

        // The JSON becomes the config's fields: installId xi7 is set, the whole config is saved
        // under config_data as its toString(), the observer is told once, and the id goes to the
        // cache under the app key.
        manager.handleConfig("{\"firstOption\":\"1\",\"installId\":\"xi7\"}");

        assertEquals("xi7", config.installId);
        assertEquals(config.toString(), preferences.getString("config_data", null));
        assertEquals(1, announced.get());
        // Android Q and later keep the id in MediaStore; a new store reads it back
        assertTrue(CacheManager.getInstance(context).store instanceof MediaStoreCache);
        // A fresh MediaStoreCache holds nothing in memory, so reading xi7 back shows the id
        // reached storage.
        assertEquals("xi7", new MediaStoreCache(context).get("demoKey"));

        // the same options and id again: nothing is saved or announced
        preferences.edit().clear().commit();
        // The preferences were cleared first, so a save would show up again; none does, which
        // means the repeat is compared against the config in memory, not the stored copy.
        manager.handleConfig("{\"firstOption\":\"1\",\"installId\":\"xi7\"}");
        assertEquals(1, announced.get());
        assertNull(preferences.getString("config_data", null));
    }

    @Test
    public void fileCacheKeepsTheValueInAFileOnExternalStorage() {
        // External storage is marked mounted before FileCache is used; every read goes through a
        // new instance, so the value comes back from the file, and an unknown key gives null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileCache(context).put("demoKey", "xi9");
        assertEquals("xi9", new FileCache(context).get("demoKey"));
        assertNull(new FileCache(context).get("otherKey"));
    }

    /** A store that counts its loads and saves, and succeeds in saving as told. */
    static final class CountingCache extends BaseCache {
        /**
         * loads and saves count calls to the two storage hooks; saveWorks is what save reports.
         */
        int loads;
        int saves;
        boolean saveWorks;

        CountingCache(boolean saveWorks) {
            super(null);
            this.saveWorks = saveWorks;
        }

        @Override
        String load(String key) {
            loads++;
            return "stored";
        }

        @Override
        boolean save(String key, String value) {
            saves++;
            return saveWorks;
        }
    }

    @Test
    public void baseCacheReadsStorageUntilASaveSucceedsAndSkipsRepeats() {
        CountingCache failing = new CountingCache(false);
        failing.put("k", null);
        assertEquals(0, failing.saves);
        failing.put("k", "v");
        // After a failed save the remembered value is not trusted: get falls back to load and
        // returns stored, not v. A put of null never reaches save.
        assertEquals("stored", failing.get("k"));
        assertEquals(1, failing.loads);

        CountingCache working = new CountingCache(true);
        // Repeating the value already saved is skipped, and get answers from memory without
        // calling load; a different value is saved again.
        working.put("k", "v");
        working.put("k", "v");
        assertEquals(1, working.saves);
        assertEquals("v", working.get("k"));
        assertEquals(0, working.loads);
        working.put("k", "w");
        assertEquals(2, working.saves);
    }

    @Test
    public void serverResponseParseBranches() throws Exception {
        // A 0000 answer gives SUCCESS; config is taken out of map and the remaining map entries
        // become mapJson, here only channelCode.
        ServerResponse ok = ServerResponse.parse("{\"retCode\":\"0000\",\"retMsg\":\"ok\",\"map\":{\"config\":\"{}\",\"channelCode\":\"c\"}}");
        assertEquals(ResultCode.SUCCESS, ok.code);
        assertEquals("ok", ok.message);
        assertEquals("{}", ok.config);
        assertEquals("{\"channelCode\":\"c\"}", ok.mapJson);

        // A code other than 0000 still counts as success when map carries a config, and retCode is
        // rewritten to 0000.
        ServerResponse configOnly = ServerResponse.parse("{\"retCode\":\"2001\",\"map\":{\"config\":\"{}\"}}");
        assertEquals(ResultCode.SUCCESS, configOnly.code);
        assertEquals("0000", configOnly.retCode);

        // Without a config the answer fails: retCode becomes 1000 and the message joins the
        // server's code and text as "2001 : bad key".
        ServerResponse failed = ServerResponse.parse("{\"retCode\":\"2001\",\"retMsg\":\"bad key\",\"map\":{}}");
        assertEquals(ResultCode.FAILURE, failed.code);
        assertEquals("1000", failed.retCode);
        assertEquals("2001 : bad key", failed.message);

        // An empty object gives code 1001 with empty text, and input that is not JSON yields null
        // instead of a response.
        assertEquals("1001 : ", ServerResponse.parse("{}").message);
        assertNull(ServerResponse.parse("<html>"));
    }

    @Test
    public void resultWaiterWaitsOnlyWhileInitIsOpen() {
        // With state SUCCESS, await returns true at once and queues nothing; with FAILED and the
        // latch released, it returns false.
        ResultWaiter done = new ResultWaiter();
        done.state = ResultState.SUCCESS;
        assertTrue(done.await(100));
        assertTrue(done.queue.isEmpty());

        ResultWaiter failed = new ResultWaiter();
        failed.state = ResultState.FAILED;
        failed.latch.countDown();
        assertFalse(failed.await(100));

        ResultWaiter open = new ResultWaiter();
        // While init is still open, await(0) blocks for at least 2000 ms, returns false and leaves
        // one entry in the queue.
        long start = System.currentTimeMillis();
        assertFalse(open.await(0));
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(1, open.queue.size());
    }

    @Test
    public void commonParamsCarryTheDeviceAndTheInstallIdRule() throws Exception {
        InstallConfig config = new InstallConfig();
        InstallManager manager = new InstallManager(context, new ResultWaiter(), config, new InitResult(preferences));
        manager.setAppKey("paramsKey");
        CacheManager.getInstance(context).store.put("paramsKey", "cached1");

        // IdentityHashMap compares keys by reference, so these lookups by literal succeed because
        // the manager's keys are the same interned string literals.
        IdentityHashMap<String, String> params = manager.getCommonParams();
        assertEquals("Android", params.get("os"));
        assertEquals("com.privevel.pharmacy", params.get("pkg"));
        assertEquals("1.0.3", params.get("apiVersion"));
        assertEquals("cached1", params.get("installId"));
        assertEquals("false", params.get("isx"));

        // an id the config knows is sent in place of the cached one
        config.installId = "xi3";
        params = manager.getCommonParams();
        assertEquals("xi3", params.get("installId"));
        assertEquals("false", params.get("isx"));

        JSONObject event = new StatEvent(2, "pay", 5).toJson();
        assertEquals("pay", event.getString("name"));
        // timeSeconds is the clock in seconds, accepted within 2 seconds of now.
        assertEquals(System.currentTimeMillis() / 1000, event.getLong("timeSeconds"), 2);
    }
}
