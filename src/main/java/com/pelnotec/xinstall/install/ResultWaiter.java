/*
 * Acts as a one-shot gate between callers waiting for init and BaseInstall.init: a waiter offers a
 * token into the one-slot queue, and init takes it, runs, and counts the latch down.
 */
package com.pelnotec.xinstall.install;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ResultWaiter {
    public ResultState state;
    public CountDownLatch latch;
    public LinkedBlockingQueue<Object> queue;
    private Object lock;

    {
        this.latch = new CountDownLatch(1);
        this.queue = new LinkedBlockingQueue<>(1);
        this.lock = new Object();
    };

    public final boolean waitForState(long timeout) {
        // offer on a full one-slot queue fails quietly, so at most one token is pending; the wait
        // lasts timeout plus 2 seconds, for example 10 gives 12.
        if  (this.state == null || this.state == ResultState.INITIALIZING || this.state == ResultState.FAILED) {
            this.queue.offer(this.lock);
            try {
                this.latch.await(timeout + 2L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return  this.state == ResultState.SUCCESS;
    }

    public final boolean await(long timeout) {
        return waitForState(timeout);
    }
}
