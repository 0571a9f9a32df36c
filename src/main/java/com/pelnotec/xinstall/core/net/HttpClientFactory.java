/*
 * Sends JSON POST requests through OkHttp and turns each outcome into a ServerResponse for the
 * caller. getClient derives a client from one shared base and only chooses whether connection
 * failures are retried. post copies the non-null headers, parses the answer and stamps it with the
 * tid response header. An answer that does not parse, or an IOException or
 * IllegalArgumentException during the call, becomes a FAILURE response built with "1000" whose
 * message holds the HTTP status and body or the exception text.
 */
package com.pelnotec.xinstall.core.net;

import com.pelnotec.xinstall.model.ServerResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：every answer comes back as a ServerResponse, a failed one included, never null.
 */
public final class HttpClientFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Single base client; clients derived with newBuilder share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static Client getClient(boolean retryOnFailure) {
        return new Client(client.newBuilder().retryOnConnectionFailure(retryOnFailure).build());
    }

    public static final class Client {
        private final OkHttpClient http;

        Client(OkHttpClient http) {
            this.http = http;
        }

        /**
         * Posts the JSON body with the params as headers; the tid header of the answer is kept.
         */
        public ServerResponse post(String url, Map<String, String> headers, String body) {
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null values are skipped because OkHttp's header() throws on a null value.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            try (Response answer = http.newCall(builder.build()).execute()) {
                String text = answer.body() == null ? "" : answer.body().string();
                ServerResponse response = ServerResponse.parse(text);
                // Text that ServerResponse cannot parse, such as an HTML error page with status
                // 502, becomes the message "502 : <html>...".
                if (response == null) {
                    response = new ServerResponse(ResultCode.FAILURE, "1000");
                    response.message = answer.code() + " : " + text;
                }
                // Set on parsed and unparsed answers alike; it is null when the header is absent.
                response.tid = answer.header("tid");
                return response;
            } catch (IOException | IllegalArgumentException e) {
                ServerResponse response = new ServerResponse(ResultCode.FAILURE, "1000");
                response.message = e.toString();
                return response;
            }
        }
    }
}
