/*
 * Starts a ChatServer on port 80 around each test and joins two audio-only conferences to channel
 * "/call" through separate signalling clients, expecting each side to bring up exactly one link.
 * join is public and static so that CallMediaTest reuses it for its peers. It blocks until the
 * client has connected and then until the conference join succeeds, and it fails after ten seconds
 * at either step.
 */
package fm.icelink.websync;

import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;
import fm.SingleAction;
import fm.icelink.Conference;
import fm.icelink.Stream;
import fm.icelink.StreamFormat;
import fm.icelink.StreamType;
import fm.websync.Client;
import fm.websync.ConnectArgs;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two peers join one conference over the chat server stand-in's signalling. */
public class JoinConferenceTest {
    private static final String URL = "http://chat.example/cometchat/api/signalling";
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer(ChatServer.defaultDataDir());
        server.start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SingleAction countDown(final CountDownLatch latch) {
        return new SingleAction() {
            public void invoke(Object args) {
                latch.countDown();
            }
        };
    }

    /** Connects a signalling client and joins the conference with it. */
    public static Client join(Conference conference, String channel) throws Exception {
        // The client must have connected before joinConference is called, hence this first wait.
        CountDownLatch connected = new CountDownLatch(1);
        Client client = new Client(URL);
        ConnectArgs connectArgs = new ConnectArgs();
        connectArgs.setOnSuccess(countDown(connected));
        client.connect(connectArgs);
        assertTrue("connected", connected.await(10, TimeUnit.SECONDS));

        CountDownLatch joined = new CountDownLatch(1);
        JoinConferenceArgs args = new JoinConferenceArgs(channel, conference);
        args.setOnSuccess(countDown(joined));
        ClientExtensions.joinConference(client, args);
        assertTrue("joined", joined.await(10, TimeUnit.SECONDS));
        // The caller owns the returned client and disconnects it when done, as both tests here do.
        return client;
    }

    @Test
    public void joinConferenceOverTheStandInSignallingJoinsTwoPeersToOneConference() throws Exception {
        // Both sides offer the same audio format: PCMU at 8000 Hz with one channel.
        Conference ann = new Conference(new Stream(StreamType.Audio, new StreamFormat("PCMU", 8000, "1")));
        Conference bob = new Conference(new Stream(StreamType.Audio, new StreamFormat("PCMU", 8000, "1")));
        CountDownLatch up = new CountDownLatch(2);
        ann.addOnLinkUp(countDown(up));
        bob.addOnLinkUp(countDown(up));

        Client annClient = join(ann, "/call");
        Client bobClient = join(bob, "/call");

        assertTrue("both links up", up.await(20, TimeUnit.SECONDS));
        // Exactly one link each: the two joins to one channel pair the peers only with each other.
        assertTrue(ann.getLinks().length == 1 && bob.getLinks().length == 1);
        annClient.disconnect();
        bobClient.disconnect();
        ann.unlinkAll();
        bob.unlinkAll();
    }
}
