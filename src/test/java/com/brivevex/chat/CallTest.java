/*
 * Drives whole calls between alice and bob: accepted, rejected and cancelled, plus a failed
 * camera. Each test starts from alice's chat with bob and checks the screens on both sides, the
 * server log and the call-log rows stored for the conversation.
 */
package com.brivevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.solberix.helpers.PreferenceHelper;
import com.solberix.models.OneOnOneMessageModel;
import com.solberix.videochat.IncomingCallActivity;
import com.solberix.videochat.OutgoingCallActivity;
import com.solberix.videochat.VideoChatActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls between alice and bob. Both sides run in this one app: the test switches its session
 * between the two users, and the main screen's heartbeat then fetches that user's items.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends AppTest {
    /**
     * Each user's basedata, which actAs stores to make the app act as that user.
     */
    private String aliceData;
    private String bobData;

    /** Alice signs in and opens her chat with bob; bob is signed in too. */
    private SingleChatActivity openChatWithBob() throws Exception {
        CometChatActivity main = MainScreenTest.signIn("alice", "alice123");
        waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.lv_buddies)).getAdapter().getCount() == 2);
        aliceData = PreferenceHelper.get("BASE_DATA");
        bobData = loginOther("bob", "bob123");
        return Robolectric.buildActivity(SingleChatActivity.class, new Intent().putExtra("BUDDY_ID", 2)).setup().get();
    }

    /**
     * The heartbeat reads these stored values, so after this call its requests are made as the
     * given user.
     */
    private static void actAs(String baseData, int id) {
        PreferenceHelper.save("BASE_DATA", baseData);
        PreferenceHelper.save("USER_ID", String.valueOf(id));
    }

    /** Alice calls bob from the chat; returns her ringing call. */
    private OutgoingCallActivity call(SingleChatActivity chat) throws Exception {
        // Menu item 6 of the chat screen starts the call.
        shadowOf(chat).clickMenuItem(6);
        return follow(chat, OutgoingCallActivity.class);
    }

    /** As bob: the heartbeat brings alice's call, which asks him to accept or reject it. */
    private IncomingCallActivity ringAtBob() throws Exception {
        actAs(bobData, 2);
        Intent[] next = new Intent[1];
        // The incoming call is started from the application rather than from a shown activity, so
        // the wait watches the application's started intents.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, next[0]).setup().get();
        assertEquals("Call from alice cooper", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return incoming;
    }

    /** The call-log rows stored for the conversation of alice and bob, oldest first. */
    private static List<String> callRows(Activity activity) {
        List<String> rows = new ArrayList<>();
        // Alice is user 1 and bob user 2. Rows with message_type 1 are the call log, and inserting
        // each one at the front reverses the cursor's order.
        Cursor cursor = new OneOnOneMessageModel(activity).getAllMessages(1, 2);
        while (cursor.moveToNext()) {
            if ("1".equals(cursor.getString(cursor.getColumnIndex("message_type")))) {
                rows.add(0, cursor.getString(cursor.getColumnIndex("message")));
            }
        }
        cursor.close();
        return rows;
    }

    private static int remoteViews(VideoChatActivity chat) {
        return ((ViewGroup) chat.findViewById(R.id.fl_remote_video)).getChildCount();
    }

    @Test
    public void acceptedCallOpensTheVideoChatOnBothSidesAndLinksThemUntilHangUp() throws Exception {
        // A camera must exist for the local media to start.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        java.util.concurrent.atomic.AtomicInteger rendered = new java.util.concurrent.atomic.AtomicInteger();
        // Counts the bytes played by any audio track, to prove that audio was rendered.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> rendered.addAndGet(data.length));
        SingleChatActivity chat = openChatWithBob();
        OutgoingCallActivity ringing = call(chat);
        assertEquals("2", ringing.getIntent().getStringExtra("CALLER_ID"));

        IncomingCallActivity incoming = ringAtBob();
        // Bob accepts, and the server's confirmation opens his video chat.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoChatActivity bobsChat = follow(incoming, VideoChatActivity.class);
        assertEquals(ringing.getIntent().getStringExtra("ROOM_NAME"), bobsChat.getIntent().getStringExtra("ROOM_NAME"));

        // Acting as alice again, her heartbeat sees the acceptance and the ringing screen starts
        // her video chat.
        actAs(aliceData, 1);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(ringing).getNextStartedActivity()) != null);
        org.robolectric.android.controller.ActivityController<VideoChatActivity> alicesScreen = Robolectric.buildActivity(VideoChatActivity.class, next[0]).setup();
        VideoChatActivity alicesChat = alicesScreen.get();
        assertTrue(ringing.isFinishing());
        assertEquals("2", alicesChat.getIntent().getStringExtra("CALLER_ID"));
        // The call is linked when each side shows one remote view and some audio has been played.
        waitFor(() -> remoteViews(alicesChat) == 1 && remoteViews(bobsChat) == 1 && rendered.get() > 0);

        alicesChat.onBackPressed();
        assertTrue(alicesChat.isFinishing());
        // Destroying the activity runs ConferenceWrapper.stop, whose leave shows up as an
        // unsubscribe in the server log.
        alicesScreen.destroy();
        // The server appends to its log from its own threads, so the log is read under its lock.
        waitFor(() -> { synchronized (server.log) { return server.log.toString().contains("/meta/unsubscribe"); } });
        // Alice's hang-up brings the third row; the fourth comes once bob's side has closed.
        waitFor(() -> callRows(chat).size() == 3);
        actAs(bobData, 2);
        waitFor(() -> bobsChat.isFinishing());
        waitFor(() -> callRows(chat).size() == 4);
        List<String> rows = callRows(chat);
        assertEquals("Call from alice cooper", rows.get(0));
        assertEquals("Call to bob dylan", rows.get(1));
        assertTrue(rows.get(2).startsWith("Call ended, duration 0:"));
        // Both sides log the same end text, duration included.
        assertEquals(rows.get(2), rows.get(3));
    }

    @Test
    public void rejectedCallStopsRingingAndIsLogged() throws Exception {
        SingleChatActivity chat = openChatWithBob();
        OutgoingCallActivity ringing = call(chat);
        IncomingCallActivity incoming = ringAtBob();
        // Back is ignored because the window is not cancellable.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> incoming.isFinishing());
        // A rejection starts no video chat.
        assertEquals(null, shadowOf(incoming).getNextStartedActivity());

        actAs(aliceData, 1);
        waitFor(() -> ringing.isFinishing());
        waitFor(() -> callRows(chat).size() == 2);
        // The rejection is logged on alice's side of the conversation.
        assertEquals("Call to bob dylan rejected", callRows(chat).get(1));
    }

    @Test
    public void cancelledCallStopsRingingOnBothSides() throws Exception {
        SingleChatActivity chat = openChatWithBob();
        OutgoingCallActivity ringing = call(chat);
        IncomingCallActivity incoming = ringAtBob();

        actAs(aliceData, 1);
        // Back on the ringing screen sends the cancel request.
        ringing.onBackPressed();
        assertTrue(ringing.isFinishing());
        waitFor(() -> callRows(chat).size() == 2);
        assertEquals("Call to bob dylan cancelled", callRows(chat).get(1));

        actAs(bobData, 2);
        // Bob's heartbeat brings the end, and his incoming-call screen closes.
        waitFor(() -> incoming.isFinishing());
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Every camera open fails, as when another app holds the camera.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void failureToStartLocalMediaShowsTheErrorMessage() throws Exception {
        // A video chat opened directly, without a call.
        Intent intent = new Intent().putExtra("ROOM_NAME", "1_2_0").putExtra("CALLER_ID", "2");
        Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
        waitFor(() -> "Some problem occured while getting media devices".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.log) {
            // The test requires that no signalling request reached the server after the media
            // failed.
            assertTrue(server.log.stream().noneMatch(entry -> entry.startsWith("signalling")));
        }
    }
}
