package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the servers the app talks to (attribution, chat, upload, video), which can't be had: one
 * small program on this machine. It keeps its state in memory, seeded from a JSON data file, and
 * computes every answer from the requests. Requests reach it directly or through the JVM's proxy
 * settings (http.proxyHost/http.proxyPort), which send the app's own hosts here; it routes by path.
 * <p>
 * Run: {@code StandInServer <port> <data.json>}.
 */
public final class StandInServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final AttributionApi attribution;
    private final ChatServer chat;
    private final UploadApi upload = new UploadApi();
    private final VideoApi video;

    public StandInServer(JsonObject data) {
        attribution = new AttributionApi(data.getAsJsonObject("xinstall"));
        chat = new ChatServer(data.getAsJsonObject("im"));
        video = new VideoApi(data.getAsJsonObject("video"));
        server.setDispatcher(this);
    }

    public static StandInServer start(int port, File data) throws IOException {
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        StandInServer standIn = new StandInServer(JsonParser.parseString(text).getAsJsonObject());
        standIn.server.start(port);
        return standIn;
    }

    public int port() {
        return server.getPort();
    }

    /** The chat server's address: ws://127.0.0.1:port. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The next request that reached the server, in the order they came; null after ten seconds. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /** How many chat connections are open. */
    public int chatConnections() {
        return chat.openConnections();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // A proxied request names the whole URL ("http://host/path"); routing uses the path.
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return chat.upgrade();
        }
        String path = request.getRequestLine().split(" ")[1].replaceFirst("^[a-z]+://[^/]+", "");
        if (path.startsWith("/xinstall/app/android/")) {
            return attribution.handle(path, request);
        }
        if (path.equals("/index.php/api/common/upload") || path.startsWith("/uploads/")) {
            return upload.handle(path, request);
        }
        if (path.endsWith(".png")) {
            return image(path);
        }
        if (path.startsWith("/api/")) {
            return video.handle(path.replaceFirst("\\?.*", ""), HttpUrl.get("http://host" + path));
        }
        return new MockResponse().setResponseCode(404).setBody("no route: " + path);
    }

    /** A picture for any .png path (covers, avatars): one colour, from the path. */
    private static MockResponse image(String path) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        Buffer png = new Buffer();
        try {
            ImageIO.write(image, "png", png.outputStream());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on " + standIn.url());
        Thread.currentThread().join();
    }
}
