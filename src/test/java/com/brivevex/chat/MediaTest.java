/*
 * Exercises sending and receiving images and videos in one-to-one chats and chatrooms against the
 * test server. Outgoing files go through pick: it writes the bytes to a temp file, chooses the
 * chat's menu item and answers the GET_CONTENT picker with that file's URI. Incoming files go
 * through bobUploads, which calls the server's upload route directly as bob. Tests then render
 * rows with getView so the adapter can fetch files, wait for local copies, and click images or
 * download icons to check the preview screen or a view intent. Native graphics mode lets the
 * preview decode a real drawable.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chatserver.ChatServer;
import com.solberix.factories.LocalStorageFactory;
import com.solberix.pojos.ChatroomMessage;
import com.solberix.pojos.OneToOneMessage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest extends AppTest {
    /**
     * Read from the project's drawable folder relative to the working directory; a missing file
     * fails class setup through read's AssertionError.
     */
    private static final byte[] IMAGE = read(new File("src/main/res/drawable/ic_generic_default_image.png"));
    /**
     * Only the bytes are compared, so the video content need not be playable.
     */
    private static final byte[] VIDEO = "not really a movie".getBytes();

    /**
     * Wraps checked exceptions in AssertionError so read works in the static initializers above
     * and inside the tests.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Alice opens her chat with bob from the buddy list. */
    private SingleChatActivity openChatWithBob() throws Exception {
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        ListView buddies = (ListView) main.findViewById(R.id.lv_buddies);
        waitFor(() -> buddies.getAdapter().getCount() == 2);
        // Both rows are checked by displayed name; if none reads "Bob Dylan", nothing is clicked
        // and no next activity is started.
        for (int i = 0; i < 2; i++) {
            if (((TextView) buddies.getAdapter().getView(i, null, buddies).findViewById(R.id.tv_name)).getText().toString().equals("Bob Dylan")) {
                shadowOf(buddies).performItemClick(i);
            }
        }
        return Robolectric.buildActivity(SingleChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Picks the file with the chat's menu item and the platform picker's result. */
    private static void pick(Activity chat, int menuItem, byte[] data) throws Exception {
        // Only the file's content is compared later, so its name and suffix do not matter.
        File file = File.createTempFile("picked", ".bin");
        Files.write(file.toPath(), data);
        chat.onOptionsItemSelected(new RoboMenuItem(menuItem));
        // The chat must have started the picker for a result, and the assertion checks that it
        // asks for GET_CONTENT.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Returning RESULT_OK with a file URI stands in for the user choosing that file.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Bob's upload to alice (to) or the room (currentroom). */
    private Object bobUploads(String route, String targetKey, String fileName, byte[] data) throws Exception {
        ChatServer.Request request = new ChatServer.Request();
        // User 2 is bob; target "1" is alice for "to" or room 1 for "currentroom". The name goes
        // in params and the bytes in files, both under "Filedata".
        request.user = server.users.get(2);
        request.params.put(targetKey, "1");
        request.params.put("Filedata", fileName);
        request.files.put("Filedata", data);
        return server.routes.get(route).handle(request);
    }

    private static byte[] download(String url) throws Exception {
        // Opens a plain URL stream, so the image URL stored in the message must be reachable from
        // the test JVM.
        return new java.net.URL(url).openStream().readAllBytes();
    }

    @Test
    public void imageSentOneToOneReachesTheBuddyAndAReceivedOneIsDownloadedAndPreviewed() throws Exception {
        SingleChatActivity chat = openChatWithBob();
        // Menu item 4 picks an image in a one-to-one chat; the confirm dialog's send button then
        // uploads it.
        pick(chat, 4, IMAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_image).performClick();
        waitFor(() -> chat.messageAdapter.getCount() == 1);
        OneToOneMessage sent = (OneToOneMessage) chat.messageAdapter.getItem(0);
        // A sent image has type "8", and its message text is the local path, checked by reading
        // the bytes back.
        assertEquals("8", sent.getMessageType());
        assertArrayEquals(IMAGE, read(new File(sent.getMessage())));
        String toBob = server.users.get(2).pending.get(0);
        // The queued JSON is passed as the assertion message so a failure shows what bob received.
        assertTrue(toBob, toBob.contains("\"messageType\":\"8\"") && toBob.contains("\"image_url\":\"" + sent.getImageUrl() + "\""));
        assertArrayEquals(IMAGE, download(sent.getImageUrl()));

        bobUploads("sendimage", "to", "bob.png", IMAGE);
        waitFor(() -> chat.messageAdapter.getCount() == 2);
        // The row is rendered once so the adapter can fetch the received image; the wait then
        // checks that the path it stores exists.
        chat.messageAdapter.getView(1, null, chat.messageListView);
        waitFor(() -> new File(((OneToOneMessage) chat.messageAdapter.getItem(1)).getMessage()).exists());
        String path = ((OneToOneMessage) chat.messageAdapter.getItem(1)).getMessage();
        // The local file keeps the uploaded name after an underscore, for example ..._bob.png.
        assertTrue(path.endsWith("_bob.png"));
        chat.messageAdapter.getView(1, null, chat.messageListView).findViewById(R.id.iv_image_left).performClick();
        ImagePreviewActivity preview = follow(chat, ImagePreviewActivity.class);
        assertEquals(path, preview.getIntent().getStringExtra("INTENT_IMAGE_MESSAGE"));
        assertTrue(((ImageView) preview.findViewById(R.id.iv_image_preview)).getDrawable() != null);
        preview.findViewById(R.id.btn_image_preview_close).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void imageSentInAChatroomReachesTheRoomAndAReceivedOneIsDownloadedAndPreviewed() throws Exception {
        ChatroomActivity room = ChatroomTest.joinLobby(MainScreenTest.signIn("alice", "alice123"));
        // In a chatroom the image picker is menu item 3, not 4.
        pick(room, 3, IMAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_image).performClick();
        waitFor(() -> room.chatroomAdapter.getCount() == 1);
        ChatroomMessage sent = (ChatroomMessage) room.chatroomAdapter.getItem(0);
        assertArrayEquals(IMAGE, read(new File(sent.getMessage())));
        // Room 1's stored history must carry the image URL of the sent message.
        assertTrue(server.chatrooms.rooms.get(1).messages.get(0).contains(sent.getImageURL()));

        // Bob is made a member of room 1 before his upload targets it.
        server.chatrooms.rooms.get(1).members.add(2);
        bobUploads("sendimage", "currentroom", "bob.png", IMAGE);
        waitFor(() -> room.chatroomAdapter.getCount() == 2);
        room.chatroomAdapter.getView(1, null, room.messageListView);
        waitFor(() -> new File(((ChatroomMessage) room.chatroomAdapter.getItem(1)).getMessage()).exists());
        room.chatroomAdapter.getView(1, null, room.messageListView).findViewById(R.id.cc_chatroom_image_preview_left).performClick();
        ImagePreviewActivity preview = follow(room, ImagePreviewActivity.class);
        assertEquals(((ChatroomMessage) room.chatroomAdapter.getItem(1)).getMessage(), preview.getIntent().getStringExtra("INTENT_IMAGE_MESSAGE"));
    }

    @Test
    public void videoSentShowsUploadingThenSentAndAReceivedOneIsDownloadedAndOpened() throws Exception {
        SingleChatActivity chat = openChatWithBob();
        java.util.concurrent.CountDownLatch uploaded = new java.util.concurrent.CountDownLatch(1);
        ChatServer.Route upload = server.routes.get("sendvideo");
        // The upload route is wrapped so it waits up to ten seconds on the latch before calling
        // the real handler, or returns null if the latch is never released. This keeps the upload
        // open while the test looks at the row.
        server.routes.put("sendvideo", r -> uploaded.await(10, java.util.concurrent.TimeUnit.SECONDS) ? upload.handle(r) : null);
        pick(chat, 5, VIDEO);
        // Idling the main looper shows the row while the upload is still held; type "6" marks it
        // as uploading.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("6", ((OneToOneMessage) chat.messageAdapter.getItem(0)).getMessageType());
        uploaded.countDown();
        // After the latch is released, the row switches to type "5", sent. Bob's queued copy
        // carries type "4".
        waitFor(() -> "5".equals(((OneToOneMessage) chat.messageAdapter.getItem(0)).getMessageType()));
        OneToOneMessage sent = (OneToOneMessage) chat.messageAdapter.getItem(0);
        assertArrayEquals(VIDEO, read(new File(sent.getMessage())));
        assertTrue(server.users.get(2).pending.get(0).contains("\"messageType\":\"4\""));

        bobUploads("sendvideo", "to", "bob.mp4", VIDEO);
        waitFor(() -> chat.messageAdapter.getCount() == 2);
        // The first click downloads the video (the row becomes type "5"); the second click on the
        // same icon opens it with ACTION_VIEW and the file's URI.
        chat.messageAdapter.getView(1, null, chat.messageListView).findViewById(R.id.iv_download_left).performClick();
        waitFor(() -> "5".equals(((OneToOneMessage) chat.messageAdapter.getItem(1)).getMessageType()));
        String path = ((OneToOneMessage) chat.messageAdapter.getItem(1)).getMessage();
        assertArrayEquals(VIDEO, read(new File(path)));
        chat.messageAdapter.getView(1, null, chat.messageListView).findViewById(R.id.iv_download_left).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(path)), open.getData());
    }

    @Test
    public void missingLocalFilesAreDownloadedAgain() throws Exception {
        SingleChatActivity chat = openChatWithBob();
        bobUploads("sendimage", "to", "bob.png", IMAGE);
        bobUploads("sendvideo", "to", "bob.mp4", VIDEO);
        waitFor(() -> chat.messageAdapter.getCount() == 2);
        // Renders the image row and downloads the video so both have local files before they are
        // deleted.
        chat.messageAdapter.getView(0, null, chat.messageListView);
        chat.messageAdapter.getView(1, null, chat.messageListView).findViewById(R.id.iv_download_left).performClick();
        waitFor(() -> new File(((OneToOneMessage) chat.messageAdapter.getItem(0)).getMessage()).exists()
                && "5".equals(((OneToOneMessage) chat.messageAdapter.getItem(1)).getMessageType()));
        File image = new File(((OneToOneMessage) chat.messageAdapter.getItem(0)).getMessage());
        File video = new File(((OneToOneMessage) chat.messageAdapter.getItem(1)).getMessage());
        assertTrue(image.delete() && video.delete());

        // With the files gone, the video row shows "File not found!". Re-rendering row 0 and
        // clicking the status icon on row 1 must bring both files back.
        chat.messageAdapter.getView(0, null, chat.messageListView);
        View row = chat.messageAdapter.getView(1, null, chat.messageListView);
        assertEquals("File not found!", ((TextView) row.findViewById(R.id.tv_message_left)).getText().toString());
        row.findViewById(R.id.iv_status).performClick();
        waitFor(() -> image.exists() && video.exists());
        assertArrayEquals(VIDEO, read(video));
    }

    /** Rows of an image not downloaded (3), a captioned one (7) and a captioned stored one (9): type, text, extra. */
    private static String[][] otherImageRows() {
        // Row 3 stores the image locally first; the captioned rows put the caption before a "|".
        // The third value of each row is the image the preview is expected to get.
        String url = "http://chat.example/cometchat/files/x.png";
        String path = LocalStorageFactory.writeFile(LocalStorageFactory.getImageStoragePath(), "x.png", IMAGE).getAbsolutePath();
        return new String[][] { { "3", url, url }, { "7", "look|" + url, url }, { "9", "look|" + path, path } };
    }

    @Test
    public void otherOneToOneImageRowsOpenThePreviewWithTheirImage() throws Exception {
        SingleChatActivity chat = openChatWithBob();
        String[][] rows = otherImageRows();
        for (String[] row : rows) {
            // Each row is delivered from 2 to alice with its type. rows[0][1], the remote URL, is
            // used as image_url for every row.
            server.deliver(server.users.get(1), server.message(server.nextMessageId(), 2, 1, row[1], "0", row[0], rows[0][1]));
        }
        waitFor(() -> chat.messageAdapter.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            chat.messageAdapter.getView(i, null, chat.messageListView).findViewById(R.id.iv_image_left).performClick();
            // The preview gets the remote URL for the type 3 and 7 rows and the local path for the
            // type 9 row.
            assertEquals(rows[i][2], shadowOf(chat).getNextStartedActivity().getStringExtra("INTENT_IMAGE_MESSAGE"));
        }
    }

    @Test
    public void otherChatroomImageRowsOpenThePreviewWithTheirImage() throws Exception {
        ChatroomActivity room = ChatroomTest.joinLobby(MainScreenTest.signIn("alice", "alice123"));
        String[][] rows = otherImageRows();
        for (String[] row : rows) {
            // Raw JSON entries are appended straight to room 1's history; the adapter reaches
            // three once the client picks them up.
            server.chatrooms.rooms.get(1).messages.add("{\"id\":\"" + server.nextMessageId() + "\",\"fromid\":\"2\",\"from\":\"bob\",\"message\":\""
                    + row[1] + "\",\"sent\":1,\"messageType\":\"" + row[0] + "\",\"image_url\":\"" + rows[0][1]
                    + "\",\"text_color\":\"#000000\",\"inserted_by\":\"0\"}");
        }
        waitFor(() -> room.chatroomAdapter.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            room.chatroomAdapter.getView(i, null, room.messageListView).findViewById(R.id.cc_chatroom_image_preview_left).performClick();
            assertEquals(rows[i][2], shadowOf(room).getNextStartedActivity().getStringExtra("INTENT_IMAGE_MESSAGE"));
        }
    }
}
