package com.privevel.socketlib;

import com.google.gson.Gson;

/**
 * Turns what is sent into the socket's text: a String goes as it is (the bare "heart"), anything
 * else as its JSON.
 */
public class WebSocketConverterFactory {
    private final Gson gson;

    private WebSocketConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static WebSocketConverterFactory create() {
        return new WebSocketConverterFactory(new Gson());
    }

    public String toText(Object message) {
        return message instanceof String ? (String) message : gson.toJson(message);
    }
}
