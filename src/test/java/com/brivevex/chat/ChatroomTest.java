/*
 * Tests joining, creating, messaging in, inviting to and leaving chatrooms. Alice is signed into
 * the app, while bob acts through requests run directly on the server object. Each test checks the
 * app's screens, its stored preferences and the server's room state.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import chatserver.ChatServer;
import com.solberix.helpers.PreferenceHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatroomTest extends AppTest {

    /** Clicks the named room of the main screen's list. */
    static void clickRoom(CometChatActivity main, String name) throws Exception {
        // Waits for at least two rooms, then clicks the first whose name column matches. A missing
        // name fails the test with that name.
        ListView rooms = (ListView) main.findViewById(R.id.lv_chatrooms);
        waitFor(() -> rooms.getAdapter().getCount() >= 2);
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            Cursor room = (Cursor) rooms.getAdapter().getItem(i);
            if (room.getString(room.getColumnIndex("name")).equals(name)) {
                shadowOf(rooms).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** A second user's request, made on the server object. */
    Object call(String route, int userId, String... params) throws Exception {
        // Skips HTTP: the route's handler runs on a request made as the given user. Params are
        // read in name-value pairs, so an odd count throws.
        ChatServer.Request request = new ChatServer.Request();
        request.user = server.users.get(userId);
        for (int i = 0; i < params.length; i += 2) {
            request.params.put(params[i], params[i + 1]);
        }
        return server.routes.get(route).handle(request);
    }

    static ChatroomActivity joinLobby(CometChatActivity main) throws Exception {
        clickRoom(main, "Lobby");
        return follow(main, ChatroomActivity.class);
    }

    @Test
    public void openRoomIsJoinedWithoutAPassword() throws Exception {
        ChatroomActivity room = joinLobby(MainScreenTest.signIn("alice", "alice123"));
        // The Lobby is room 1 and needs no password.
        assertEquals(1, room.chatroomId);
        assertTrue(server.chatrooms.rooms.get(1).members.contains(1));
        assertEquals("1", PreferenceHelper.get("CURRENT_CHATROOM_ID"));
    }

    @Test
    public void protectedRoomAsksForItsPassword() throws Exception {
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        clickRoom(main, "Secret Club");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText("open up");
        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Incorrect password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());

        clickRoom(main, "Secret Club");
        prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText("sesame");
        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // With the right password, room 2 opens.
        assertEquals(2, follow(main, ChatroomActivity.class).chatroomId);
        assertTrue(server.chatrooms.rooms.get(2).members.contains(1));
    }

    @Test
    public void bannedUserIsToldAndCantComeBack() throws Exception {
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        joinLobby(main);
        // A server-side removal that the app must notice on its own and report as a ban, clearing
        // the stored room.
        server.chatrooms.remove(1, 1, true);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("You have been banned from this chatroom", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceHelper.get("CURRENT_CHATROOM_ID"));

        // Joining again is refused with a second toast and no room screen.
        clickRoom(main, "Lobby");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("You have been banned from this chatroom", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void createChecksNameAndPasswordThenOpensTheNewRoom() throws Exception {
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        // Menu item 2 opens the create screen.
        shadowOf(main).clickMenuItem(2);
        CreateChatroomActivity create = follow(main, CreateChatroomActivity.class);
        create.findViewById(R.id.btn_create_chatroom).performClick();
        // An empty name is refused before anything is sent.
        assertEquals("Please enter a chatroom name", create.chatroomNameField.getError().toString());

        create.chatroomNameField.setText("Book club");
        ((Spinner) create.findViewById(R.id.sp_chatroom_type)).setSelection(1);
        // Idling lets the spinner's listener relabel the option field after type 1 is picked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Password", ((TextView) create.findViewById(R.id.tv_chatroom_option)).getText().toString());
        create.findViewById(R.id.btn_create_chatroom).performClick();
        assertEquals("Please enter a password", create.passwordField.getError().toString());

        create.passwordField.setText("pages");
        // With both fields filled, the room is created and opened, and the create screen closes.
        create.findViewById(R.id.btn_create_chatroom).performClick();
        ChatroomActivity room = follow(create, ChatroomActivity.class);
        assertEquals("Book club", server.chatrooms.rooms.get(room.chatroomId).name);
        assertEquals("pages", server.chatrooms.rooms.get(room.chatroomId).password);
        assertTrue(create.isFinishing());
    }

    @Test
    public void roomMessagesGoBothWaysAndCountAsUnreadWhenClosed() throws Exception {
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        ChatroomActivity room = joinLobby(main);
        // Bob joins the Lobby and writes first, so alice's screen must receive his message.
        call("joinchatroom", 2, "id", "1", "password", "");
        call("sendchatroom", 2, "currentroom", "1", "message", "hi all");
        waitFor(() -> room.chatroomAdapter.getCount() == 1);
        room.findViewById(R.id.btn_chatroom_smiley).performClick();
        // The smiley button fills the smiley panel with one child.
        assertEquals(1, ((android.view.ViewGroup) room.findViewById(R.id.rl_chatroom_smileys)).getChildCount());
        ((EditText) room.findViewById(R.id.et_chatroom_message)).setText("hello bob");
        room.findViewById(R.id.btn_chatroom_send).performClick();
        waitFor(() -> room.chatroomAdapter.getCount() == 2);
        // Message 1 of the room is alice's, stored as JSON text.
        assertTrue(server.chatrooms.rooms.get(1).messages.get(1).contains("\"message\":\"hello bob\""));

        // The room screen is closed directly, so later messages count as unread.
        room.finish();
        room.onDestroy();
        ListView rooms = (ListView) main.findViewById(R.id.lv_chatrooms);
        TextView[] lobby = new TextView[1];
        // The badge starts hidden and shows 1 after bob writes again.
        waitFor(() -> (lobby[0] = (TextView) rooms.getChildAt(0).findViewById(R.id.tv_unread)).getVisibility() == android.view.View.GONE);
        call("sendchatroom", 2, "currentroom", "1", "message", "still there?");
        waitFor(() -> (lobby[0] = (TextView) rooms.getChildAt(0).findViewById(R.id.tv_unread)).getText().toString().equals("1"));
        assertEquals("Lobby", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void invitedBuddyGetsAnInviteToTheRoom() throws Exception {
        ChatroomActivity room = joinLobby(MainScreenTest.signIn("alice", "alice123"));
        shadowOf(room).clickMenuItem(1);
        InviteUserActivity invite = follow(room, InviteUserActivity.class);
        ListView buddies = (ListView) invite.findViewById(R.id.lv_invite_users);
        waitFor(() -> buddies.getChildCount() == 2);
        android.view.View ticked = buddies.getChildAt(0).findViewById(R.id.cc_invite_user_select_checkbox);
        ticked.performClick();
        invite.findViewById(R.id.btn_invite_send).performClick();
        // Each checkbox's tag holds its buddy's user id.
        int invited = Integer.parseInt((String) ticked.getTag());
        waitFor(() -> !server.users.get(invited).pending.isEmpty());
        String pending = server.users.get(invited).pending.toString();
        // The invite is a messageType 2 item whose inner JSON, escaped inside the string, names
        // the Lobby.
        assertTrue(pending, pending.contains("\"messageType\":\"2\"") && pending.contains("\\\"name\\\":\\\"Lobby\\\""));
        // Alice's two buddies are users 2 and 3, so 5 - invited is the other one: inviting 2 must
        // leave 3 with nothing pending.
        assertTrue(server.users.get(5 - invited).pending.isEmpty());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void invitedUserJoinsFromTheInviteRow() throws Exception {
        // Before alice signs in, bob joins Secret Club and invites her, so the invite waits for
        // her.
        call("joinchatroom", 2, "id", "2", "password", "sesame");
        call("invite", 2, "id", "2", "users", "1");
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        waitFor(() -> buddies.getAdapter().getCount() == 2);
        Cursor bob = (Cursor) buddies.getAdapter().getItem(0);
        // Picks bob's row whatever order the list has.
        shadowOf(buddies).performItemClick(bob.getInt(bob.getColumnIndex("buddy_id")) == 2 ? 0 : 1);
        SingleChatActivity chat = follow(main, SingleChatActivity.class);
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        TextView row = (TextView) chat.messageAdapter.getView(0, null, chat.messageListView).findViewById(R.id.tv_message_left);
        Spanned text = (Spanned) row.getText();
        // Clicking the link in the invite message joins room 2.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(row);
        assertEquals(2, follow(chat, ChatroomActivity.class).chatroomId);
        assertTrue(server.chatrooms.rooms.get(2).members.contains(1));
    }

    @Test
    public void leavingTellsTheServerAndClosesTheRoom() throws Exception {
        ChatroomActivity room = joinLobby(MainScreenTest.signIn("alice", "alice123"));
        // Menu item 2 of the room screen leaves the room.
        shadowOf(room).clickMenuItem(2);
        waitFor(() -> !server.chatrooms.rooms.get(1).members.contains(1));
        assertNull(PreferenceHelper.get("CURRENT_CHATROOM_ID"));
        assertTrue(room.isFinishing());
    }
}
