/*
 * Restarts the test chat server from a copied data directory whose settings switch USECOMET from
 * "0" to "1", signs alice in and opens her chat with bob. A message bob sends must then reach the
 * open chat while alice's pending list stays empty. After logout, once the server's comet
 * subscriber set is empty, the same send lands in pending instead. Delivery through the
 * subscription therefore holds only while alice is signed in.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import chatserver.ChatServer;
import java.io.File;
import com.solberix.pojos.OneToOneMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CometTest extends AppTest {

    @Test
    public void withCometOnMessagesArriveThroughTheSubscriptionUntilLogout() throws Exception {
        // the same server with the settings' config USECOMET "1"
        server.stop();
        // The settings edit below is made on a temporary copy, so the default data directory keeps
        // USECOMET at "0".
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("data");
        for (File file : ChatServer.defaultDataDir().listFiles()) {
            java.nio.file.Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        java.nio.file.Path settings = data.resolve("settings.json");
        // A plain text replace: if the file does not contain exactly "USECOMET": "0" with that
        // spacing, nothing changes and the subscription wait below never holds.
        java.nio.file.Files.writeString(settings, java.nio.file.Files.readString(settings).replace("\"USECOMET\": \"0\"", "\"USECOMET\": \"1\""));
        server = new ChatServer(data.toFile());
        server.start(80);
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        waitFor(() -> server.comet.subscribed.contains("user_1"));
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        waitFor(() -> buddies.getAdapter().getCount() == 2);
        int bob = 0;
        // Scans for the row whose first column is 2, bob's id; the loop has no upper bound, so bob
        // must be in the list.
        while (((android.database.Cursor) buddies.getAdapter().getItem(bob)).getInt(0) != 2) {
            bob++;
        }
        shadowOf(buddies).performItemClick(bob);
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ChatServer.User alice = server.findUser("alice");
        ChatServer.Request send = new ChatServer.Request();
        send.user = server.findUser("bob");
        send.params.put("to", "1");
        send.params.put("message", "hi over comet");
        server.routes.get("send").handle(send);
        // An empty pending list shows the message went over the subscription rather than into
        // alice's queue.
        assertTrue(alice.pending.isEmpty());
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        assertEquals("hi over comet", ((OneToOneMessage) chat.messageAdapter.getItem(0)).getMessage());

        // Menu item 1 logs out, as in the main screen logout test.
        shadowOf(main).clickMenuItem(1);
        waitFor(() -> server.comet.subscribed.isEmpty());
        server.routes.get("send").handle(send);
        // With no subscriber left, the server queues the message for alice instead.
        assertEquals(1, alice.pending.size());
    }
}
