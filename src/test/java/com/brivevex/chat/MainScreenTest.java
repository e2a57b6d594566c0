/*
 * Drives the main screen against the test server: the buddy and room lists filled at sign-in, the
 * splash screen skipping login when already signed in, a logo folder that cannot be written, the
 * idle timer marking a user away, and logout. signIn is shared with the other test classes. It
 * fills the login form, ticks remember-me, clicks login and returns the main activity that login
 * starts. The tests then read server state (user status, request log) to check what the app sent.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.solberix.factories.LocalStorageFactory;
import com.solberix.helpers.PreferenceHelper;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** Signs in from the login screen and returns the main screen. */
    static CometChatActivity signIn(String username, String password) throws Exception {
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember_me)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return follow(login, CometChatActivity.class);
    }

    @Test
    public void signInListsTheServersBuddiesAndRooms() throws Exception {
        CometChatActivity main = signIn("alice", "alice123");
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        ListView rooms = (ListView) main.findViewById(R.id.lv_chatrooms);
        // The server's data holds two buddies and two rooms for alice, so both lists are waited
        // for together.
        waitFor(() -> buddies.getAdapter().getCount() == 2 && rooms.getAdapter().getCount() == 2);
        assertEquals("1", PreferenceHelper.get("USER_ID"));
        // Sign-in also stores the app logo under the logo storage path as cc_logo.png.
        assertTrue(new File(LocalStorageFactory.getAppLogoStoragePath() + "cc_logo.png").exists());
    }

    @Test
    public void startWhileSignedInOpensTheMainScreenOnce() throws Exception {
        signIn("alice", "alice123");
        // Dropping the logo timestamp makes the assertion below show that the splash screen stores
        // it again on its own.
        PreferenceHelper.removeKey("APP_LOGO_TIMESTAMP");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        follow(splash, CometChatActivity.class);
        assertTrue(PreferenceHelper.contains("APP_LOGO_TIMESTAMP"));
        // Once the main screen has started polling receive, a further second of idle time must not
        // make the splash screen start a second activity.
        waitFor(() -> server.log.toString().contains("receive"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aLogoThatCannotBeSavedStillOpensTheMainScreen() throws Exception {
        signIn("alice", "alice123");
        PreferenceHelper.removeKey("APP_LOGO_TIMESTAMP");
        File folder = new File(LocalStorageFactory.getAppLogoStoragePath());
        // a file where the logo folder should be, so the logo can't be written
        assertTrue(new File(folder, "cc_logo.png").delete() && folder.delete() && folder.createNewFile());
        follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), CometChatActivity.class);
    }

    @Test
    public void idleUserShowsAsAwayToOthers() throws Exception {
        signIn("alice", "alice123");
        // Bob signs in separately so his receive basedata reply shows how alice appears to others.
        String bob = loginOther("bob", "bob123");
        assertTrue(post("receive", "basedata", bob).contains("\"s\":\"available\""));
        // Sixty seconds of idle main-looper time lets alice's idle timer fire, after which the
        // server records her as away.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor(() -> "away".equals(server.findUser("alice").status));
        assertTrue(post("receive", "basedata", bob).contains("\"n\":\"alice cooper\",\"l\":\"\",\"a\":\"avatars/alice.png\",\"s\":\"away\""));
    }

    @Test
    public void logoutEndsTheSessionAndRemembersTheForm() throws Exception {
        CometChatActivity main = signIn("alice", "alice123");
        shadowOf(main).clickMenuItem(1);
        LoginActivity login = follow(main, LoginActivity.class);
        waitFor(() -> server.log.toString().contains("logout"));
        assertEquals("offline", server.findUser("alice").status);
        assertFalse(PreferenceHelper.contains("LOGGED_IN"));
        assertEquals("alice", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("alice123", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        // Counts the log entries before idling ten seconds; any entry after that count containing
        // receive would mean polling survived logout.
        int polls = server.log.size();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> true);
        assertFalse(server.log.subList(polls, server.log.size()).toString().contains("receive"));
    }
}
