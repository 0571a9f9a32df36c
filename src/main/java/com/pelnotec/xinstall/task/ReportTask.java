/*
 * Sends the locally stored report entries to the server in one request and clears them once the
 * server accepts them. A run first waits on the manager's init latch and logs the stored error if
 * initialization did not finish. It then stops if read permission is off or the report file holds
 * no entries. Otherwise the entries are posted under "report", beside the config's installId, to
 * the "report" URL with the manager's headers.
 */
package com.pelnotec.xinstall.task;

import com.pelnotec.xinstall.install.InstallManager;
import com.pelnotec.xinstall.core.net.HttpClientFactory;
import com.pelnotec.xinstall.core.net.ResultCode;
import com.pelnotec.xinstall.core.util.FileUtils;
import com.pelnotec.xinstall.core.util.LogUtils;
import com.pelnotec.xinstall.model.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 上报任务
 */
public final class ReportTask implements Runnable {

    private InstallManager sdk;

    public ReportTask(InstallManager sdk) {
        this.sdk = sdk;
    }

    /**
     * 上报安装和活跃
     */
    @Override
    public void run() {
        // 判断sdk初始化状态
        boolean isInit = sdk.getInitLatch().await(10);
        if(!isInit){
            String err = sdk.getInitResult().getError();
            LogUtils.info("未初始化:"+err);
            return;
        }
        // 没有读取权限，直接返回
        if(!sdk.getConfig().getReadPermissionStatus()){
            return;
        }

        // 读取上报消息
        JSONArray report = FileUtils.readJsonArray(sdk.reportFile);
        // 没有上报消息，直接返回
        if(report.length()==0){
            return;
        }

        JSONObject body=new JSONObject();
        try {
            body.put("xinstallId",sdk.getConfig().installId);
            body.put("report",report);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 发起请求
        ServerResponse response = HttpClientFactory.getClient(false)
                .post(sdk.buildUrl("report"), sdk.getRequestHeaders(), body.toString());

        // The tid is updated from every response, whether the report succeeded or failed.
        sdk.updateTid(response.tid);
        if(response.code==ResultCode.SUCCESS){
            if(LogUtils.debug)LogUtils.info("上报成功:"+response.message);
        }else{
            if(LogUtils.debug)LogUtils.warn("上报失败: "+response.message);
        }
        // 上报成功，删除文件
        if(response.code==ResultCode.SUCCESS){
            // Entries are removed only on success; after a failure the file stays, so a later run
            // reads and sends the same entries again.
            if(sdk.reportFile.exists()){
                sdk.reportFile.delete();
            }
            // Set only after a successful report, so a failed attempt does not count as the last
            // report.
            sdk.lastReportTime = System.currentTimeMillis();
        }

    }
}
