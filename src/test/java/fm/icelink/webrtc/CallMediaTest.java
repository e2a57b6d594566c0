/*
 * Runs a full call between two peers in one Robolectric process. A ChatServer carries the
 * signalling, and each Peer builds local audio and video from the default Android providers; both
 * join channel "/call" through JoinConferenceTest.join. The test idles the main looper until both
 * links are up and Bob's remote stream has one audio and one video track. It then waits for Ann's
 * silent audio to reach Bob and for a frame pushed into Ann's shadow camera to colour Bob's remote
 * view. start registers a front camera and the JPEG codec before any Peer exists, and stop shuts
 * the server after each test.
 */
package fm.icelink.webrtc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import chatserver.ChatServer;
import fm.DoubleAction;
import fm.EmptyFunction;
import fm.SingleAction;
import fm.SingleFunction;
import fm.icelink.Conference;
import fm.icelink.Link;
import fm.icelink.LinkUpArgs;
import fm.icelink.Stream;
import fm.icelink.websync.JoinConferenceTest;
import fm.websync.Client;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A call between two peers joined over the stand-in signalling: what one captures reaches the other. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallMediaTest {
    private ChatServer server;

    @Before
    public void start() throws Exception {
        server = new ChatServer(ChatServer.defaultDataDir());
        server.start(80);
        // Set before any Peer asks DefaultAndroidProviders for capture or render providers.
        DefaultAndroidProviders.setAndroidContext(RuntimeEnvironment.getApplication());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing in Robolectric's shadow camera list, giving the video
        // capture provider a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        // Video goes as JPEG pictures (the preferred codec; RED alone carries none).
        VideoStream.registerCodec(VideoStream.getJpegEncodingName(), 90000, VideoStream.getJpegPayloadType(), new EmptyFunction() {
            public Object invoke() {
                return new JpegCodec();
            }
        }, true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** One peer as the call screen sets it up: local media, its streams (SDES, no DTLS), the conference. */
    private static class Peer {
        /**
         * Kept as the concrete type so the test can reach its camera field and push preview frames
         * into Ann's camera.
         */
        AndroidVideoCaptureProvider camera = (AndroidVideoCaptureProvider) DefaultAndroidProviders.getVideoCaptureProvider(LayoutScale.Contain);
        /**
         * Set by the link-up callback and read by the test thread while it polls.
         */
        AtomicReference<Link> link = new AtomicReference<Link>();
        Conference conference;

        Peer(final CountDownLatch up) {
            GetMediaArgs args = new GetMediaArgs(true, true);
            args.setAudioCaptureProvider(DefaultAndroidProviders.getAudioCaptureProvider());
            args.setVideoCaptureProvider(camera);
            args.setCreateVideoRenderProvider(new SingleFunction<CreateVideoRenderProviderArgs, VideoRenderProvider>() {
                public VideoRenderProvider invoke(CreateVideoRenderProviderArgs e) {
                    return DefaultAndroidProviders.getVideoRenderProvider(LayoutScale.Contain);
                }
            });
            LocalMediaStream local = new DistributorMedia().getMedia(args);
            conference = new Conference(new Stream[] { new AudioStream(local, false), new VideoStream(local, false) });
            // Each peer counts the shared latch down when its link comes up, so a count of zero
            // means both sides are linked.
            conference.addOnLinkUp(new SingleAction() {
                public void invoke(Object args) {
                    link.set(((LinkUpArgs) args).getLink());
                    up.countDown();
                }
            });
        }
    }

    /**
     * holds() is called again on every poll, so a condition may repeat side effects, as the
     * frame-pushing condition below does.
     */
    private interface Condition {
        boolean holds();
    }

    /** Idles the main looper (the renderer draws there) until the condition holds. */
    private static void waitFor(String what, Condition condition) throws InterruptedException {
        // Each failed check first asserts that the 20-second deadline has not passed, so a stuck
        // wait fails with the given message instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the signalling and media threads time to work between idles.
            Thread.sleep(10);
        }
    }

    @Test
    public void audioAndVideoFromOnePeerReachTheOther() throws Exception {
        final CountDownLatch up = new CountDownLatch(2);
        Peer ann = new Peer(up);
        final Peer bob = new Peer(up);
        Client annClient = JoinConferenceTest.join(ann.conference, "/call");
        Client bobClient = JoinConferenceTest.join(bob.conference, "/call");
        waitFor("both links up", () -> up.getCount() == 0);
        // The remote stream can appear after link-up, so its presence and track counts are polled
        // as well.
        waitFor("remote tracks", () -> LinkExtensions.getRemoteStream(bob.link.get()) != null
                && LinkExtensions.getRemoteStream(bob.link.get()).getAudioTracks().length == 1
                && LinkExtensions.getRemoteStream(bob.link.get()).getVideoTracks().length == 1);

        // Ann's microphone stand-in gives silence; it reaches Bob's remote audio track.
        final CountDownLatch heard = new CountDownLatch(1);
        LinkExtensions.getRemoteStream(bob.link.get()).getAudioTracks()[0].addOnAudioCaptured(new DoubleAction<MediaStreamTrack, AudioBuffer>() {
            public void invoke(MediaStreamTrack track, AudioBuffer buffer) {
                // Only the sample at the buffer's index is checked, and a value of zero there
                // counts as silence; empty buffers are ignored.
                if (buffer.getLength() > 0 && buffer.getData()[buffer.getIndex()] == 0) {
                    heard.countDown();
                }
            }
        });
        waitFor("ann's silence heard by bob", () -> heard.getCount() == 0);

        // Ann's camera stand-in gives a red frame (NV21); Bob's remote video view turns red.
        final byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 81);
        for (int i = 640 * 480; i < frame.length; i += 2) {
            frame[i] = (byte) 240;
            frame[i + 1] = (byte) 90;
        }
        final View remoteView = (View) LinkExtensions.getRemoteVideoControl(bob.link.get());
        final Camera annCamera = ann.camera.camera;
        // The frame is pushed again on every poll, so frames keep coming until the path to Bob's
        // view carries one through.
        waitFor("ann's frame shown by bob", () -> {
            shadowOf(annCamera).invokePreviewCallback(frame);
            int colour = ((ColorDrawable) remoteView.getBackground()).getColor();
            // The loose bounds accept any strongly red colour, leaving room for the loss of JPEG
            // encoding and colour conversion.
            return Color.red(colour) > 200 && Color.green(colour) < 60 && Color.blue(colour) < 120;
        });

        annClient.disconnect();
        bobClient.disconnect();
        ann.conference.unlinkAll();
        bob.conference.unlinkAll();
    }
}
