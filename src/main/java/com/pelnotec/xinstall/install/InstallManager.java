/*
 * Schedules the install, wake-up and Play referrer work on the shared executor, each as a task or
 * a TaskPair built around this manager. The constructor queues init, which waits for a token from
 * the first waiter, and then queues the ReportTask. Play referrer support is probed once by class
 * lookup, and createPlayReferrer opens a referrer client connection only when that library is
 * present.
 */
package com.pelnotec.xinstall.install;

import android.content.Context;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.pelnotec.xinstall.model.InstallConfig;
import com.pelnotec.xinstall.referrer.PlayInstallReferrer;
import com.pelnotec.xinstall.task.InitTask;
import com.pelnotec.xinstall.task.InstallParamCallback;
import com.pelnotec.xinstall.task.PlayReferrerTask;
import com.pelnotec.xinstall.task.ReportTask;
import com.pelnotec.xinstall.task.WakeUpListenerTask;
import com.pelnotec.xinstall.task.WakeUpUriFetcher;
import com.pelnotec.xinstall.task.WakeUpUriTask;
import com.pelnotec.xinstall.core.util.LogUtils;
import com.xinstall.listener.XInstallListener;
import com.xinstall.listener.XWakeUpListener;

public final class InstallManager extends BaseInstall {
    private static boolean referrerAvailable;


    static {
        // Set once at class load: true only if InstallReferrerClient loads, and any Throwable,
        // including linkage errors, leaves it false.
        try {
            Class<?> clz = Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            referrerAvailable = (clz != null);
        } catch (Throwable e) {
            referrerAvailable = false;
        }
    }


    public InstallManager(Context context, ResultWaiter waiter, InstallConfig config,InitResult storage) {
        super(context, waiter, config, storage);
        // Init runs when the first task waits for it; the stored stats are reported after it.
        executor.execute(() -> {
            init();
            executor.execute(new ReportTask(this));
        });
    }

    public final void requestInstall(long delay, XInstallListener listener) {
        // A non-positive delay becomes 10 (for example 0 or -5), and that value goes to both
        // InitTask and the pair.
        final long interval = delay <= 0 ? 10L : delay;
        InitTask initTask = new InitTask( this, interval );
        InstallParamCallback callback = new InstallParamCallback(listener);

        TaskPair taskPair = new TaskPair(initTask, callback);
        taskPair.delay = interval;

        executor.execute(taskPair);
    }


    /**
     * description: 上报唤醒消息
     **/
    public final void reportWakeUp(Uri uri) {
        WakeUpUriTask wakeupUriTask = new WakeUpUriTask( uri, this );
        executor.execute(wakeupUriTask);
    }


    /**
     * description: 请求唤醒参数
     **/
    public final void requestWakeUp(Uri uri, XWakeUpListener listener) {
        WakeUpUriFetcher wakeupUriFetcherTask = new WakeUpUriFetcher(uri, this);
        WakeUpListenerTask wakeupListenerTask = new WakeUpListenerTask(listener, uri, this );

        TaskPair taskPair = new TaskPair(wakeupUriFetcherTask, wakeupListenerTask);
        executor.execute(taskPair);
    }


    /**
     * description: 创建 PlayInstallReferrer服务
     **/
    public final PlayInstallReferrer createPlayReferrer() {
        if (!referrerAvailable) {
            // Returns null when the referrer library is absent, so callers must check.
            return null;
        }

        final PlayInstallReferrer referrer = new PlayInstallReferrer();
        Context context = this.context.getApplicationContext();
        if (LogUtils.debug) {
            LogUtils.log( "PlayInstallReferrer setUp" );
        }

        referrer.client = InstallReferrerClient.newBuilder(context).build();
        // startConnection is asynchronous, so the referrer is returned before its StateListener
        // hears the result.
        referrer.client.startConnection( referrer.new StateListener() );
        return referrer;
    }


    public final void requestPlayReferrer() {
        PlayReferrerTask playReferrerTask = new PlayReferrerTask( this );
        executor.execute(playReferrerTask);
    }

}
