package com.xinstall.listener;

import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

/**
 * 唤醒参数回调, in the same form as XInstallListener.
 */
public interface XWakeUpListener {
    void onWakeUpFinish(XAppData data, XAppError error);
}
