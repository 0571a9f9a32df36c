/*
 * Adapts a ServerResponse for install parameters to the XInstallListener callback. A SUCCESS code
 * has its data parsed by AppDataParser and delivered with a null error. Any other code becomes an
 * XAppError built from the response's retCode and message, delivered with null data.
 */
package com.pelnotec.xinstall.task;

import com.pelnotec.xinstall.core.listener.ResultListener;
import com.pelnotec.xinstall.core.net.ResultCode;
import com.pelnotec.xinstall.core.util.AppDataParser;
import com.pelnotec.xinstall.core.util.LogUtils;
import com.pelnotec.xinstall.model.ServerResponse;
import com.xinstall.listener.XInstallListener;
import com.xinstall.model.XAppData;
import com.xinstall.model.XAppError;

import org.json.JSONException;

/**
 * @Description 安装传参数回调
 */
public final class InstallParamCallback implements ResultListener {

    /**
     * May be null; every callback site checks it, so with no listener the outcome is only logged
     * or printed.
     */
    private XInstallListener listener;

    public InstallParamCallback(XInstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ServerResponse response) {
        if (response.code==ResultCode.SUCCESS){
            if(LogUtils.debug)LogUtils.info("获取安装传参成功:"+response.data);
            try {
                // A JSONException from parsing skips the success callback below and is reported
                // through the catch instead.
                XAppData appData = AppDataParser.parse(response.data);
                if(listener !=null){
                    listener.onInstallFinish(appData,null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(listener !=null){
                    // Unparseable success data is reported as an error with the parser's message.
                    listener.onInstallFinish(null,new XAppError("1000",e.getMessage()));
                }
            }
        }else{
            if(LogUtils.debug)LogUtils.warn("获取安装传参失败:" + response.message);
            if(listener !=null){
                // The server's own retCode is passed through here, unlike the fixed "1000" used
                // when parsing fails.
                XAppError error = new XAppError(response.retCode,response.message);
                listener.onInstallFinish(null,error);
            }

        }
    }
}
