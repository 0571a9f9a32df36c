package com.pelnotec.xinstall.install;

import com.pelnotec.xinstall.core.listener.ResultListener;
import com.pelnotec.xinstall.core.net.ResultCode;
import com.pelnotec.xinstall.model.ServerResponse;
import com.pelnotec.xinstall.util.ThreadPools;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A task and the listener of its response, run as one; with a delay, the listener gets a failure
 * once the task has taken that many seconds.
 */
final class TaskPair implements Runnable {
    private final Callable<ServerResponse> task;
    private final ResultListener listener;
    long delay;

    TaskPair(Callable<ServerResponse> task, ResultListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        ServerResponse response;
        try {
            response = delay > 0
                    ? ThreadPools.getExecutor().submit(task).get(delay, TimeUnit.SECONDS)
                    : task.call();
        } catch (Exception e) {
            response = new ServerResponse(ResultCode.FAILURE, "1000");
            response.message = e.toString();
        }
        listener.onResult(response);
    }
}
