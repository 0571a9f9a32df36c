package com.privevel.websocketim.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * A callback of the IM's HTTP calls that hands on the answer's text.
 */
public abstract class BaseCallBack extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
