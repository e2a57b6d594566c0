package com.brivevex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import chatserver.ChatServer;
import com.solberix.jsonphp.JsonPhp;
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
        JsonPhp.setInstance(null);
        server = new ChatServer(ChatServer.defaultDataDir());
        server.start(80);
    }

    /** The heartbeats are process-wide singletons: stopped, the next test's main screen starts them again. */
    @After
    public void stopServer() {
        com.solberix.heartbeats.HeartbeatOneOnOne.getInstance().stopHeartbeatOneOnOne();
        com.solberix.heartbeats.HeartbeatChatroom.getInstance().stopHeartbeatChatroom();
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

    /** From a fresh start to the login screen, with the server's settings stored. */
    protected static LoginActivity startToLogin() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent[] next = { shadowOf(splash).getNextStartedActivity() };
        waitFor(() -> com.solberix.helpers.PreferenceHelper.get("JSON_PHP_DATA") != null);
        return Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
    }
}
