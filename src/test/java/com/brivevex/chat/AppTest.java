package com.brivevex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import chatserver.ChatServer;
import com.solberix.heartbeats.HeartbeatChatroom;
import com.solberix.heartbeats.HeartbeatOneOnOne;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** Runs the chat server stand-in on port 80 for each test, and waits for the app's replies. */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer(ChatServer.defaultDataDir());
        server.start(80);
    }

    @After
    public void stopServer() {
        // the app's singletons outlive a test in this JVM, a process outlives none
        HeartbeatOneOnOne.getInstance().stopHeartbeatOneOnOne();
        HeartbeatChatroom.getInstance().stopHeartbeatChatroom();
        com.solberix.jsonphp.JsonPhp.setInstance(null);
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // fake time goes on too: background loopers (the image loader's) wait on it
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, and starts that one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A request of another user (another HTTP client of the stand-in); returns the reply. */
    protected static String post(String api, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://chat.example/cometchat/api/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Logs another user in over HTTP; returns its basedata. */
    protected static String loginOther(String username, String password) throws Exception {
        return new org.json.JSONObject(post("login", "username", username, "password", password)).getString("basedata");
    }

    /** From a fresh start to the login screen, created when it is started; returns it once the server's settings are stored. */
    protected static LoginActivity startToLogin() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        waitFor(() -> com.solberix.helpers.PreferenceHelper.get("JSON_PHP_DATA") != null);
        return login;
    }
}
