package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the members this app
 * calls, over OkHttp. GET sends the params in the query, POST as a multipart form with its files;
 * the callback runs on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static final class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addFile(String name, String fileName, File file) {
            files.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder();
            // POST always goes as a multipart form here, params included. okhttputils' form
            // builder sends a URL-encoded form when no file is added and switches to multipart
            // only when there are files.
            if (post) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    files.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
                request.url(url).post(files.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                request.url(query.build());
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return new RequestCall(client.newCall(request.build()));
        }
    }

    public static final class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        /**
         * Only parseNetworkResponse, onResponse and onError are called, each with id 0.
         * okhttputils also calls onBefore and onAfter around the request and passes on the id set
         * on the builder.
         */
        public <T> void execute(Callback<T> callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainThread.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        T result = callback.parseNetworkResponse(response, 0);
                        mainThread.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        mainThread.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
