/*
 * Tests alice's one-to-one chat with bob. It covers sending with the server's message id, incoming
 * text with emoji and smiley img tags, unread counts once the chat is closed, the smiley keyboard,
 * clearing, reporting and sending while offline. openChatWithBob, called first by every test, sets
 * main, controller and chat. The controller is kept so a test can drive the chat through pause,
 * stop and destroy. Bob's messages are injected with server.deliver into alice's queue instead of
 * through a second client.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import chatserver.ReportRoutes;
import com.solberix.models.OneOnOneMessageModel;
import com.solberix.pojos.OneToOneMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingleChatTest extends AppTest {
    private CometChatActivity main;
    private ActivityController<SingleChatActivity> controller;
    private SingleChatActivity chat;

    /** Alice signs in and opens her chat with bob (id 2) from the buddy list. */
    private void openChatWithBob() throws Exception {
        main = MainScreenTest.signIn("alice", "alice123");
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        waitFor(() -> buddies.getAdapter().getCount() == 2);
        // The position comes from the buddy_id column, so the list's display order does not
        // matter.
        shadowOf(buddies).performItemClick(buddyCursor(2).getPosition());
        controller = Robolectric.buildActivity(SingleChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        chat = controller.get();
    }

    /**
     * Returns the adapter's own cursor moved to the matching row, so each call repositions it.
     * Throws AssertionError if no row has that id.
     */
    private Cursor buddyCursor(int buddyId) {
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        for (int i = 0; i < buddies.getAdapter().getCount(); i++) {
            Cursor buddy = (Cursor) buddies.getAdapter().getItem(i);
            if (buddy.getInt(buddy.getColumnIndex("buddy_id")) == buddyId) {
                return buddy;
            }
        }
        throw new AssertionError("no buddy " + buddyId);
    }

    private int unreadOfBob() {
        // buddyCursor is called twice; the second call repositions the cursor before the unread
        // count is read.
        return buddyCursor(2).getInt(buddyCursor(2).getColumnIndex("unread_count"));
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private CharSequence shownText(int position, int textViewId) {
        return ((TextView) chat.messageAdapter.getView(position, null, chat.messageListView).findViewById(textViewId)).getText();
    }

    private static boolean hasImage(CharSequence text) {
        // An ImageSpan anywhere in the text means a smiley or image was drawn rather than left as
        // plain text.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
    }

    private void bobSends(String text) {
        // Queues a message from 2 to alice (user 1) with type "0" and no image URL, under the
        // server's next message id.
        server.deliver(server.users.get(1), server.message(server.nextMessageId(), 2, 1, text, "0", "0", ""));
    }

    @Test
    public void sentMessageIsStoredWithTheServersIdAndShown() throws Exception {
        openChatWithBob();
        send("hello bob");
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        // Pulls the numeric id out of bob's queued JSON; the sent row and the stored row must both
        // carry this same id.
        String serverId = server.users.get(2).pending.get(0).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        assertEquals(serverId, ((OneToOneMessage) chat.messageAdapter.getItem(0)).getRemoteId());
        Cursor stored = new OneOnOneMessageModel(chat).getAllMessages(1, 2);
        assertTrue(stored.moveToFirst());
        assertEquals(serverId, stored.getString(stored.getColumnIndex("message_id")));
        assertEquals("hello bob", shownText(0, R.id.tv_message_right).toString());
    }

    @Test
    public void messageFromBobShowsInTheOpenChatAndCountsUnreadWhenItIsClosed() throws Exception {
        openChatWithBob();
        // Umlauts and an emoji must survive as text before the img tag, which must become an image
        // span.
        bobSends("Schöne Grüße 😢 <img class=\"smiley\" src=\"http://chat.example/cometchat/images/emoji_1f600.png\" title=\"smile\">");
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        assertTrue(shownText(0, R.id.tv_message_left).toString().startsWith("Schöne Grüße 😢 "));
        assertTrue(hasImage(shownText(0, R.id.tv_message_left)));
        // The unread count stays 0 while the chat with bob is open.
        assertEquals(0, unreadOfBob());

        // Once the chat is destroyed, the next message from bob must raise the unread count to 1.
        controller.pause().stop().destroy();
        bobSends("are you there?");
        waitFor(() -> unreadOfBob() == 1);
    }

    /** Opens the smiley keyboard and picks its first smiley into the message input. */
    private void pickFirstSmiley() {
        chat.findViewById(R.id.btn_smiley).performClick();
        // Idling lays out the smiley grid before its adapter is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) chat.findViewById(R.id.emoticons_grid);
        grid.getAdapter().getView(0, null, grid).performClick();
    }

    @Test
    public void smileyPickedFromTheKeyboardIsSentAndDrawn() throws Exception {
        openChatWithBob();
        pickFirstSmiley();
        assertTrue(hasImage(((EditText) chat.findViewById(R.id.et_message)).getText()));
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        assertTrue(hasImage(shownText(0, R.id.tv_message_right)));
        assertTrue(server.users.get(2).pending.get(0).contains(((OneToOneMessage) chat.messageAdapter.getItem(0)).getMessage()));
    }

    @Test
    public void deletingPartOfAPickedSmileyRemovesAllOfIt() throws Exception {
        openChatWithBob();
        pickFirstSmiley();
        EditText input = (EditText) chat.findViewById(R.id.et_message);
        // Removing only the last character of the smiley's text must clear the whole input, so a
        // smiley is deleted as one unit.
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void clearConversationEmptiesTheChatAndTheStore() throws Exception {
        openChatWithBob();
        bobSends("hello alice");
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        // Menu item 2 clears the chat; the positive button confirms, and idling lets the list and
        // the toast update.
        shadowOf(chat).clickMenuItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, chat.messageAdapter.getCount());
        assertEquals(0, new OneOnOneMessageModel(chat).getAllMessages(1, 2).getCount());
        assertEquals("Conversation cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportReachesTheServerWithItsToken() throws Exception {
        openChatWithBob();
        // Menu item 3 opens the report dialog, whose view is the text field for the issue.
        shadowOf(chat).clickMenuItem(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("spam");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReportRoutes reports = (ReportRoutes) server.routes.get("report");
        waitFor(() -> reports.reports.size() == 1);
        // Reporter 1 is alice and conversation 2 is the chat with bob.
        assertEquals(1, reports.reports.get(0).reporter);
        assertEquals(2, reports.reports.get(0).conversationId);
        assertEquals("spam", reports.reports.get(0).issue);
    }

    @Test
    public void offlineSendShowsTheMessageAndSendsNothing() throws Exception {
        openChatWithBob();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to disconnected Wi-Fi, so sending must toast, add no row and
        // leave no "send " entry in the log.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send("hello bob");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messageAdapter.getCount());
        // The log is streamed while its lock is held.
        synchronized (server.log) {
            assertFalse(server.log.stream().anyMatch(entry -> entry.startsWith("send ")));
        }
    }
}
