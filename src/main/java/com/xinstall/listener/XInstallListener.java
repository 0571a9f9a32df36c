package com.xinstall.listener;

import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

/**
 * 安装参数回调：data with no error, an error with no data, or both null when the data could not be
 * read.
 */
public interface XInstallListener {
    void onInstallFinish(XAppData data, XAppError error);
}
