/*
 * Wraps an OkHttp websocket in RxJava types. connect opens the socket through a WebSocketListener
 * that feeds one shared serialized PublishProcessor, send turns a message into text through the
 * WebSocketConverterFactory and writes it, and disconnect closes the socket. The socket reference
 * that connect stores is the state send and disconnect need, so both fail until connect has been
 * subscribed. A PublishProcessor does not replay, so events pushed before anyone subscribes to
 * eventStream are lost.
 */
package com.privevel.socketlib.rxwebsocket;

import com.privevel.socketlib.WebSocketConverterFactory;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket over OkHttp with RxJava: connect, send and disconnect as Singles, and everything that
 * happens on the socket (open, queued sends, received text, close) on one event stream. Subscribe
 * to the stream before connecting to see the Open event.
 */
public class RxWebsocket {

    /** What the event stream carries. */
    public interface Event {
    }

    public static final class Open implements Event {
    }

    public static final class Closed implements Event {
    }

    /**
     * Carries the object exactly as passed to send, before it was turned into text.
     */
    public static final class QueuedMessage<T> implements Event {
        private final T message;

        QueuedMessage(T message) {
            this.message = message;
        }

        public T message() {
            return message;
        }
    }

    public static final class Message implements Event {
        private final String data;

        Message(String data) {
            this.data = data;
        }

        public String data() {
            return data;
        }
    }

    /** Sees each received text before the event stream does, and may change it. */
    public interface ReceiveInterceptor {
        String intercept(String data);
    }

    private final OkHttpClient client;
    private final String url;
    private final WebSocketConverterFactory converterFactory;
    private final ReceiveInterceptor interceptor;
    /**
     * toSerialized keeps OkHttp's listener thread and the threads calling send from making
     * overlapping onNext calls.
     */
    private final FlowableProcessor<Event> events = PublishProcessor.<Event>create().toSerialized();
    /**
     * Assigned as soon as connect's Single is subscribed, before the server answers; each new
     * subscription replaces it.
     */
    private WebSocket webSocket;

    private RxWebsocket(Builder builder, OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
        this.converterFactory = builder.converterFactory;
        this.interceptor = builder.interceptor;
    }

    public Flowable<Event> eventStream() {
        // Buffers events for a slow subscriber instead of failing with a backpressure error; each
        // call returns a new buffered view of the same processor.
        return events.onBackpressureBuffer();
    }

    /** Opens the socket when subscribed; succeeds once the server has accepted it. */
    public Single<Open> connect() {
        // Each subscription opens a new socket; the Single succeeds once on open or errors on
        // failure, while later closes reach only the event stream.
        return Single.create(emitter -> webSocket = client.newWebSocket(new Request.Builder().url(url).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket socket, Response response) {
                        Open open = new Open();
                        // Open goes to the stream before the Single succeeds, so stream
                        // subscribers see it first.
                        events.onNext(open);
                        emitter.onSuccess(open);
                    }

                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        // With an interceptor, the text it returns replaces the received text in
                        // the Message event.
                        events.onNext(new Message(interceptor == null ? text : interceptor.intercept(text)));
                    }

                    @Override
                    public void onClosing(WebSocket socket, int code, String reason) {
                        // Answers the server's close with the same code and reason so the
                        // handshake completes and onClosed follows.
                        socket.close(code, reason);
                    }

                    @Override
                    public void onClosed(WebSocket socket, int code, String reason) {
                        events.onNext(new Closed());
                    }

                    @Override
                    public void onFailure(WebSocket socket, Throwable t, Response response) {
                        events.onNext(new Closed());
                        // tryOnError does nothing when the Single has already succeeded, so a
                        // failure after opening shows only as Closed on the stream.
                        emitter.tryOnError(t);
                    }
                }));
    }

    /** Queues the message, converted to text, on the open socket. */
    public <T> Single<QueuedMessage<T>> send(T message) {
        return Single.fromCallable(() -> {
            // A null socket, or a false from OkHttp's send when it will not queue the text, fails
            // the Single with IllegalStateException.
            if (webSocket == null || !webSocket.send(converterFactory.toText(message))) {
                throw new IllegalStateException("websocket is not open: " + message);
            }
            QueuedMessage<T> queued = new QueuedMessage<>(message);
            // This event means OkHttp has queued the text, not that the server received it.
            events.onNext(queued);
            return queued;
        });
    }

    public Single<Closed> disconnect(int code, String reason) {
        return Single.fromCallable(() -> {
            if (webSocket == null) {
                throw new IllegalStateException("websocket is not open");
            }
            // close only starts the closing handshake; the Closed returned here is a new object,
            // and the stream gets its own Closed later from onClosed.
            webSocket.close(code, reason);
            return new Closed();
        });
    }

    public static final class Builder {
        /**
         * Without addConverterFactory, Strings go as they are and other objects as Gson JSON.
         */
        private WebSocketConverterFactory converterFactory = WebSocketConverterFactory.create();
        private ReceiveInterceptor interceptor;

        public Builder addConverterFactory(WebSocketConverterFactory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public Builder addReceiveInterceptor(ReceiveInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public RxWebsocket build(OkHttpClient client, String url) {
            return new RxWebsocket(this, client, url);
        }
    }
}
