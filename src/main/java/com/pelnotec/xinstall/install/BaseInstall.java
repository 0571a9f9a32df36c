/*
 * Holds the shared state and network steps for the install service: context, app key, config, init
 * result, device data, and the URL and header builders for server calls. init() blocks until a
 * ResultWaiter puts a token in its queue, then posts to the init endpoint. It stores the data or
 * the error in the InitResult, passes the returned config to handleConfig, and releases the
 * waiter's latch. handleConfig merges a changed config, persists it under config_data, and mirrors
 * a non-empty installId into the CacheManager under appKey. getCommonParams and getRequestHeaders
 * share one map kept on DeviceInfo, so values written into it stay for later calls.
 */
package com.pelnotec.xinstall.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnotec.xinstall.cache.CacheManager;
import com.pelnotec.xinstall.core.net.HttpClientFactory;
import com.pelnotec.xinstall.core.net.ResultCode;
import com.pelnotec.xinstall.model.InstallConfig;
import com.pelnotec.xinstall.model.ServerResponse;
import com.pelnotec.xinstall.net.ApiEndpoints;
import com.pelnotec.xinstall.util.AppInfo;
import com.pelnotec.xinstall.util.DeviceInfo;
import com.pelnotec.xinstall.util.ThreadPools;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

public class BaseInstall {
    protected Context context;
    protected String appKey;
    protected ResultWaiter waiter;
    protected InstallConfig config;
    protected InitResult storage;
    protected DeviceInfo deviceInfo;
    protected AppInfo appInfo;
    protected CacheManager installStore;  /* installId 缓存 */
    protected ThreadPoolExecutor executor;
    protected String tid;
    public File reportFile;       /* 待上报的统计，StatEvent 的 JSON 数组 */
    public long lastReportTime;

    public BaseInstall(Context context, ResultWaiter waiter, InstallConfig config,InitResult storage) {
        this.context = context;
        this.waiter = waiter;
        this.config = config;
        this.storage = storage;
        this.executor = ThreadPools.getExecutor();

        this.deviceInfo = DeviceInfo.getInstance(context);
        this.appInfo = AppInfo.getInstance( context );
        this.installStore = CacheManager.getInstance( context );
        this.reportFile = new File(context.getFilesDir(), "xinstall_report");
    }

    /**
     * description: 初始化：第一个等待结果的任务放入令牌后请求 init，填好结果，应用配置，放开等待
     **/
    protected final void init() {
        try {
            // Blocks until ResultWaiter.waitForState offers a token, so the init request goes out
            // only once some caller waits for a result. On interrupt it returns without counting
            // the latch down, and waiters then wake only at their timeout and get false.
            this.waiter.queue.take();
        } catch (InterruptedException e) {
            return;
        }
        this.waiter.state = ResultState.INITIALIZING;
        // updateTid runs before the code check, so a tid from a failed response is kept as well.
        ServerResponse response = HttpClientFactory.getClient(false)
                .post(buildUrl("init"), getRequestHeaders(), "{}");
        updateTid(response.tid);
        if (response.code == ResultCode.SUCCESS) {
            this.storage.data = response.mapJson;
            handleConfig(response.config);
            this.waiter.state = ResultState.SUCCESS;
        } else {
            this.storage.error = response.message;
            this.waiter.state = ResultState.FAILED;
        }
        // The latch is counted down on both outcomes, so every waiter wakes and reads the final
        // state.
        this.waiter.latch.countDown();
    }

    /**
     * description: 配置
     **/
    public final void handleConfig(String responseData) {
        // An empty config string also skips the installId mirroring below.
        if (TextUtils.isEmpty(responseData)) {
            return ;
        }
        InstallConfig responseConfig = InstallConfig.fromJson(responseData);
        InstallConfig current = this.config;
        boolean unchanged = false;
        // The config counts as unchanged when it is the same object, or the same class with all
        // five options and installId equal by Objects.equals. A difference in installId alone
        // still takes the update path.
        if (current == responseConfig) {
            unchanged = true;
        } else if (current.getClass() == responseConfig.getClass()
                && Objects.equals(current.firstOption, responseConfig.firstOption)
                && Objects.equals(current.secondOption, responseConfig.secondOption)
                && Objects.equals(current.thirdOption, responseConfig.thirdOption)
                && Objects.equals(current.fourthOption, responseConfig.fourthOption)
                && Objects.equals(current.fifthOption, responseConfig.fifthOption)) {
            unchanged = Objects.equals(current.installId, responseConfig.installId);
        }
        // 配置发生变化
        if (!unchanged) {
            // 更新配置
            this.config.update(responseConfig);
            // 保存配置
            try {
                // Any exception while saving is swallowed, so onChanged still runs after update.
                SharedPreferences.Editor editor = this.storage.preferences.edit();
                editor.putString("config_data", this.config.toString());
                editor.apply();
            } catch (Exception e) {
                // 保存失败时忽略
            }

            this.config.onChanged();
        }

        // This runs whether or not the config changed: a non-empty installId is written under
        // appKey unless the cached value already equals it.
        if (!TextUtils.isEmpty(this.config.installId)) {
            String installId = this.config.installId;
            String cached = installStore.getInstallId(appKey);
            if (cached == null || !cached.equals(installId)) {
                installStore.store.put(appKey, installId);
            }
        }
    }


    /**
     * description: 通用参数，请求param
     **/
    public final IdentityHashMap<String, String> getCommonParams() {
        // The map is built once and kept on DeviceInfo, so later calls return the same instance
        // with device fields from the first call; extraParams are copied in last.
        DeviceInfo info = this.deviceInfo;
        if (info.params == null) {
            info.params = new IdentityHashMap<>();
            info.params.put("os", "Android");
            info.params.put("brand", info.brand);
            info.params.put("model", info.model);
            info.params.put("pkg", info.packageName);
            info.params.put("version", info.versionName);
            info.params.put("deviceId", info.deviceId);
            info.params.put("serialNumber", info.serialNumber);
            info.params.put("androidId", info.androidId);
            info.params.put("macAddress", info.macAddress);
            info.params.put("certFinger", info.getCertFinger());
            info.params.put("width", String.valueOf(info.width));
            info.params.put("height", String.valueOf(info.height));
            info.params.put("versionCode", String.valueOf(info.versionCode));
            info.params.put("apiVersion", "1.0.3");
            info.params.put("buildId", info.buildId);
            info.params.put("buildDisplay", info.buildDisplay);
            info.params.putAll(info.extraParams);
        }
        // IdentityHashMap matches keys by reference, and these string literals are interned, so
        // each put of installId or isx replaces the earlier value instead of adding an entry.
        IdentityHashMap<String, String> p = info.params; // device
        // Reads the cached id only when the config has none; when the config has an id, that id is
        // sent.
        String installId = TextUtils.isEmpty(this.config.installId) ? this.installStore.getInstallId(appKey) : this.config.installId;

        p.put("installId", installId);
        // Example: an empty config id with nothing cached gives installId null and isx "true".
        p.put("isx", installId == null || installId.trim().isEmpty() ? "true"  : "false");

        return  p;
    }


    public final String buildUrl(String endPoint) {
        // Example: with appKey abc and endPoint init, the URL ends in
        // /xinstall/app/android/abc/init; if setAppKey was never called, the path holds null.
        return String.format("%s/xinstall/app/android/%s/%s", ApiEndpoints.baseUrl, this.appKey, endPoint);
    }


    public final Context getContext() {
        return this.context;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final ResultWaiter getWaiter() {
        return this.waiter;
    }


    public final InstallConfig getConfig() {
        return this.config;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final InitResult getStorage() {
        return this.storage;
    }

    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public final AppInfo getAppInfo() {
        return this.appInfo;
    }

    public final ResultWaiter getInitLatch() {
        return this.waiter;
    }

    public final InitResult getInitResult() {
        return this.storage;
    }

    /**
     * A response without a tid keeps the one already known.
     */
    public final void updateTid(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            this.tid = tid;
        }
    }

    /**
     * The common params plus the tid the server gave, sent as request headers.
     */
    public final IdentityHashMap<String, String> getRequestHeaders() {
        // This is the shared map from getCommonParams, so a tid put here stays in it for later
        // common params too.
        IdentityHashMap<String, String> headers = getCommonParams();
        if (this.tid != null) {
            headers.put("tid", this.tid);
        }
        return headers;
    }

}
