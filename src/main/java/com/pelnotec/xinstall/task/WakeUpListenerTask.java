/*
 * Turns a wake-up ServerResponse into a call to the app's XWakeUpListener. On SUCCESS it passes
 * the parsed XAppData; otherwise it passes an XAppError with the response's code and message.
 */
package com.pelnotec.xinstall.task;

import android.net.Uri;

import com.pelnotec.xinstall.core.listener.ResultListener;
import com.pelnotec.xinstall.core.net.ResultCode;
import com.pelnotec.xinstall.core.util.AppDataParser;
import com.pelnotec.xinstall.core.util.LogUtils;
import com.pelnotec.xinstall.install.InstallManager;
import com.pelnotec.xinstall.model.ServerResponse;
import com.xinstall.listener.XWakeUpListener;
import com.xinstall.model.XAppError;

import org.json.JSONException;

/**
 * @Description 唤醒参数回调
 */
public final class WakeUpListenerTask implements ResultListener {

    private XWakeUpListener listener;
    private Uri uri;
    private InstallManager installCore;

    public WakeUpListenerTask(XWakeUpListener listener, Uri uri, InstallManager installCore) {
        this.listener = listener;
        this.uri = uri;
        this.installCore = installCore;
    }

    @Override
    public void onResult(ServerResponse response) {
        // With no listener the result is dropped, not even logged.
        if (listener == null) {
            return;
        }
        if (response.code == ResultCode.SUCCESS) {
            // A SUCCESS whose mapJson does not parse is reported as error "1000" with the parser's
            // message.
            try {
                listener.onWakeUpFinish(AppDataParser.parse(response.mapJson), null);
            } catch (JSONException e) {
                listener.onWakeUpFinish(null, new XAppError("1000", e.getMessage()));
            }
        } else {
            // Any code other than SUCCESS lands here, an unset 0 included; the uri is logged only
            // in debug mode.
            if (LogUtils.debug) LogUtils.warn("获取唤醒参数失败 " + uri + ": " + response.message);
            listener.onWakeUpFinish(null, new XAppError(response.retCode, response.message));
        }
    }
}
