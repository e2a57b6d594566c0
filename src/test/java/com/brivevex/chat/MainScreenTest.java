package com.brivevex.chat;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** Signs in from the login screen and returns the main screen. */
    static CometChatActivity signIn(String username, String password) throws Exception {
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return follow(login, CometChatActivity.class);
    }

    @Test
    public void signInListsTheServersBuddiesAndRooms() throws Exception {
        CometChatActivity main = signIn("alice", "alice123");
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        ListView rooms = (ListView) main.findViewById(R.id.lv_chatrooms);
        waitFor(() -> buddies.getAdapter().getCount() == 2 && rooms.getAdapter().getCount() == 2);
        assertEquals("1", com.solberix.helpers.PreferenceHelper.get("USER_ID"));
    }
}
