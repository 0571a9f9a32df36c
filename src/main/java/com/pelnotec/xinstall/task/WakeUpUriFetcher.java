/*
 * Posts the wake-up uri to the "wakeup" endpoint with the manager's headers, passes the answer's
 * tid to the manager and returns the answer.
 */
package com.pelnotec.xinstall.task;

import android.net.Uri;

import com.pelnotec.xinstall.core.net.HttpClientFactory;
import com.pelnotec.xinstall.install.InstallManager;
import com.pelnotec.xinstall.model.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * @Description 请求唤醒参数：sends the uri the app was opened with to "wakeup"
 */
public final class WakeUpUriFetcher implements Callable<ServerResponse> {

    private Uri uri;
    private InstallManager installCore;

    public WakeUpUriFetcher(Uri uri, InstallManager installCore) {
        this.uri = uri;
        this.installCore = installCore;
    }

    @Override
    public ServerResponse call() throws JSONException {
        // A null uri is sent as the text "null", because of String.valueOf.
        String body = new JSONObject().put("uri", String.valueOf(uri)).toString();
        // Connection failures are not retried.
        ServerResponse response = HttpClientFactory.getClient(false)
                .post(installCore.buildUrl("wakeup"), installCore.getRequestHeaders(), body);
        // Runs for failed answers too, where tid may be null.
        installCore.updateTid(response.tid);
        return response;
    }
}
