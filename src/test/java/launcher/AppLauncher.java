package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * Starts the app as its users would, with Robolectric as the Android host: the stand-in server on
 * a data file, then one activity (the launcher by default) with its extras, the main looper run
 * for a few seconds, and a PNG of its window. Not a test.
 * <p>
 * Args: [activity class] [key=value extra]... [user:key=value, a value in the "user" preferences]...
 * System properties: data (the server's data file), png (the picture, default target/screen.png).
 */
public final class AppLauncher {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(0, new File(System.getProperty("data", "stubs/server/data.json")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("chat.server.url", server.wsUrl());
        System.setProperty("xinstall.baseUrl", server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("launch.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        @SuppressWarnings("unchecked")
        public void launch() throws Exception {
            String[] args = System.getProperty("launch.args").split("\n");
            String name = args[0].isEmpty() ? "com.privevel.pharmacy.activity.BottomNavMainActivity" : args[0];
            Context context = RuntimeEnvironment.getApplication();
            // as the start does, for a screen opened past it
            com.privevel.pharmacy.utils.SharedPreferenceUtil.init(context);
            Intent intent = new Intent(context, Class.forName(name));
            for (int i = 1; i < args.length; i++) {
                String[] pair = args[i].split("=", 2);
                if (pair[0].startsWith("user:")) {
                    context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                            .putString(pair[0].substring(5), pair[1]).commit();
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
            // frames run as time passes, so a looping animation can't hold the looper
            ShadowChoreographer.setPaused(true);
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
            for (int i = 0; i < 150; i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            View window = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            File png = new File(System.getProperty("png", "target/screen.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen of " + name + ": " + png.getAbsolutePath());
        }
    }
}
