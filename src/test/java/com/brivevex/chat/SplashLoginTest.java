/*
 * Covers the app's start: the splash screen's timing and handoff to login, the login words before
 * and after the server's strings arrive, local checks on empty fields, a rejected password and a
 * login reply that is not JSON. Tests reshape the server's replies by putting lambdas into its
 * route map before the app makes the request. Each test checks both what the screen shows and what
 * reached the server or the stored preferences.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solberix.helpers.PreferenceHelper;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest extends AppTest {

    @Test
    public void freshStartShowsSplashThenLoginWithWordsThenTheServersStrings() throws Exception {
        // Takes the real jsonphp reply once, then serves a copy where string 12 reads "Sign in".
        // This tells the app's built-in words apart from the server's.
        String settings = (String) server.routes.get("jsonphp").handle(new chatserver.ChatServer.Request());
        server.routes.put("jsonphp", r -> settings.replace("\"12\": \"Login\"", "\"12\": \"Sign in\""));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // After one second the splash screen has not moved on; after the second it has started
        // login and is finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Username", ((EditText) login.findViewById(R.id.et_username)).getHint().toString());
        assertEquals("Password", ((EditText) login.findViewById(R.id.et_password)).getHint().toString());
        assertEquals("Remember me", ((CheckBox) login.findViewById(R.id.cb_remember_me)).getText().toString());
        // The first login screen still shows the built-in "Login", since the server's strings are
        // not stored yet.
        assertEquals("Login", ((Button) login.findViewById(R.id.btn_login)).getText().toString());

        // Once the fetched settings are stored under JSON_PHP_DATA, a new login screen from the
        // same intent shows the server's "Sign in".
        waitFor(() -> PreferenceHelper.get("JSON_PHP_DATA") != null);
        assertTrue(PreferenceHelper.get("JSON_PHP_DATA").contains("\"USECOMET\""));
        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Sign in", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void emptyFieldsShowTheServersErrors() throws Exception {
        LoginActivity login = startToLogin();
        EditText username = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);
        // With both fields empty, only the username gets an error; once it is filled, only the
        // password does.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Your username, please", username.getError().toString());
        assertNull(password.getError());

        username.setText("alice");
        login.findViewById(R.id.btn_login).performClick();
        assertNull(username.getError());
        assertEquals("Your password, please", password.getError().toString());
        // No login request in the log shows these checks happen before anything is sent.
        assertFalse(server.log.toString().contains("login"));
    }

    @Test
    public void wrongPasswordKeepsTheFormAndSaysSo() throws Exception {
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        EditText password = login.findViewById(R.id.et_password);
        // The error arrives after the server replies, so the test waits for it; no activity starts
        // and LOGGED_IN stays unset.
        waitFor(() -> password.getError() != null);
        assertEquals("Incorrect username or password", password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PreferenceHelper.contains("LOGGED_IN"));
    }

    @Test
    public void replyThatIsNotJsonShowsTheUpgradeDialog() throws Exception {
        // The login route now answers with HTML, so the reply cannot be parsed as JSON. The app
        // must show an alert dialog and stay on the login screen.
        server.routes.put("login", r -> "<html>old server</html>");
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
