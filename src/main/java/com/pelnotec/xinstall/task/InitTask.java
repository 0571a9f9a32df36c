/*
 * Turns the install manager's initialization outcome into a ServerResponse, blocking until the
 * init latch opens or the timeout passes. If the wait reports false, a FAILURE response with code
 * "1000" carries the stored error text. Otherwise a SUCCESS response with code "0000" carries the
 * stored data, and its tid is handed to the manager.
 */
package com.pelnotec.xinstall.task;

import com.pelnotec.xinstall.install.InitResult;
import com.pelnotec.xinstall.install.InstallManager;
import com.pelnotec.xinstall.model.ServerResponse;
import com.pelnotec.xinstall.core.net.ResultCode;

import java.util.concurrent.Callable;

/**
 * @Description 初始化任务
 */
public final class InitTask implements Callable<ServerResponse> {

    // sdk管理类
    private InstallManager installCore;
    // 阻塞时间
    private long timeout;

    public InitTask(InstallManager installCore, long timeout) {
        this.installCore = installCore;
        this.timeout = timeout;
    }

    /**
     * sdk初始化任务
     * @return 初始化结果
     */
    @Override
    public ServerResponse call() {
        // 阻塞获取初始化结果
        boolean initResult = installCore.getInitLatch().await(timeout);
        InitResult initInfo = installCore.getInitResult();

        // 初始化失败直接返回
        if (!initResult) {
            String info = initInfo.getError();
            ServerResponse response =
                    new ServerResponse(ResultCode.FAILURE, "1000");
            response.message = "初始化失败："+info;
            return response;
        } else {
            String data = initInfo.getData();
            ServerResponse response =
                    new ServerResponse(ResultCode.SUCCESS, "0000");
            response.data = data;
            // Only the success path passes a tid to the manager; the failure return leaves it
            // untouched.
            installCore.updateTid(response.tid);
            return response;
        }
    }
}
