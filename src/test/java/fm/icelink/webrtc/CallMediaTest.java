package fm.icelink.webrtc;

import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;
import fm.DoubleAction;
import fm.SingleAction;
import fm.icelink.Conference;
import fm.icelink.Link;
import fm.icelink.Stream;
import fm.icelink.websync.JoinConferenceTest;
import fm.websync.Client;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A call's media between two peers joined over the stand-in signalling: what one captures reaches the other. */
@RunWith(RobolectricTestRunner.class)
public class CallMediaTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer(ChatServer.defaultDataDir());
        server.start(80);
        DefaultAndroidProviders.setAndroidContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Conference conference(LocalMediaStream local, final CountDownLatch up, final AtomicReference<Link> link) {
        Conference conference = new Conference(new Stream[] { new AudioStream(local, false) });
        conference.addOnLinkUp(new SingleAction() {
            public void invoke(Object args) {
                link.set(((fm.icelink.LinkUpArgs) args).getLink());
                up.countDown();
            }
        });
        return conference;
    }

    private static LocalMediaStream localMedia() {
        GetMediaArgs args = new GetMediaArgs(true, false);
        args.setAudioCaptureProvider(DefaultAndroidProviders.getAudioCaptureProvider());
        return new DistributorMedia().getMedia(args);
    }

    @Test
    public void audioFromOnePeerReachesTheOther() throws Exception {
        CountDownLatch up = new CountDownLatch(2);
        AtomicReference<Link> annLink = new AtomicReference<Link>();
        AtomicReference<Link> bobLink = new AtomicReference<Link>();
        Conference ann = conference(localMedia(), up, annLink);
        Conference bob = conference(localMedia(), up, bobLink);
        Client annClient = JoinConferenceTest.join(ann, "/call");
        Client bobClient = JoinConferenceTest.join(bob, "/call");
        assertTrue("both links up", up.await(20, TimeUnit.SECONDS));

        final CountDownLatch heard = new CountDownLatch(1);
        long end = System.currentTimeMillis() + 10000;
        while (LinkExtensions.getRemoteStream(bobLink.get()) == null || LinkExtensions.getRemoteStream(bobLink.get()).getAudioTracks().length == 0) {
            assertTrue("remote audio track", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        LinkExtensions.getRemoteStream(bobLink.get()).getAudioTracks()[0].addOnAudioCaptured(new DoubleAction<MediaStreamTrack, AudioBuffer>() {
            public void invoke(MediaStreamTrack track, AudioBuffer buffer) {
                if (buffer.getLength() > 0 && buffer.getData()[buffer.getIndex()] == 0) {
                    heard.countDown();
                }
            }
        });
        assertTrue("ann's silence heard by bob", heard.await(10, TimeUnit.SECONDS));
        annClient.disconnect();
        bobClient.disconnect();
        ann.unlinkAll();
        bob.unlinkAll();
    }
}
