package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import chatserver.ChatServer;
import com.solberix.models.OneOnOneMessageModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CometTest extends AppTest {

    @Test
    public void withCometOnMessagesArriveThroughTheSubscriptionUntilLogout() throws Exception {
        server.useComet = true;
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("ONE_ON_ONE_HEARTBEAT_UPDATAION"));
        waitFor(() -> server.comet.subscribed.contains("user_1"));

        ChatServer.User alice = server.findUser("alice");
        ChatServer.Request send = new ChatServer.Request();
        send.user = server.findUser("bob");
        send.params.put("to", "1");
        send.params.put("message", "hi over comet");
        server.routes.get("send").handle(send);
        assertTrue(alice.pending.isEmpty());
        waitFor(() -> !broadcasts.isEmpty());
        assertTrue(broadcasts.get(0).hasExtra("NEW_MESSAGE"));
        Cursor messages = new OneOnOneMessageModel(main).getAllMessages(1, 2);
        assertTrue(messages.moveToFirst());
        assertEquals("hi over comet", messages.getString(messages.getColumnIndex("message")));

        shadowOf(main).clickMenuItem(1);
        waitFor(() -> server.comet.subscribed.isEmpty());
        server.routes.get("send").handle(send);
        assertEquals(1, alice.pending.size());
    }
}
