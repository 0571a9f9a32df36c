/*
 * Callback that receives the ServerResponse of a finished request task.
 */
package com.pelnotec.xinstall.core.listener;

import com.pelnotec.xinstall.model.ServerResponse;

public interface ResultListener {
    void onResult(ServerResponse response);
}
