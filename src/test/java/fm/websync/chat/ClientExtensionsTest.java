/*
 * Connects two signalling clients to a ChatServer and joins them to "/room" with ClientExtensions.
 * It checks what each client sees as the other joins, publishes and leaves, either by an explicit
 * leave or by disconnecting. record turns every callback into a line on one shared queue. next
 * takes one line with a ten-second limit, and assertEvents takes a fixed number of lines and
 * compares them in any order, since the two clients report on separate threads. A ChatServer is
 * started before and stopped after each test.
 */
package fm.websync.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;
import fm.SingleAction;
import fm.websync.Client;
import fm.websync.ConnectArgs;
import fm.websync.PublishArgs;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two signalling clients on the chat server stand-in, joined to one channel by the chat extension. */
public class ClientExtensionsTest {
    private static final String URL = "http://chat.example/cometchat/api/signalling";
    private ChatServer server;
    /** Every event the clients see, as "who: what". */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new ChatServer(ChatServer.defaultDataDir());
        server.start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns only after the connect callback, so the joins that follow never run on an
     * unconnected client.
     */
    private Client connect(String who) throws Exception {
        Client client = new Client(URL);
        ConnectArgs args = new ConnectArgs();
        args.setOnSuccess(record(who, o -> "connected"));
        client.connect(args);
        assertEquals(who + ": connected", next());
        return client;
    }

    private void join(Client client, String who) {
        JoinArgs args = new JoinArgs("/room");
        // The user id is the nickname plus "-id"; the event lines name users by nickname only.
        args.setUserId(who + "-id");
        args.setUserNickname(who);
        // The success line lists the users already in the channel, so the first joiner sees [] and
        // the second sees [ann].
        args.setOnSuccess(record(who, o -> "joined with " + users(((JoinSuccessArgs) o).getUsers())));
        args.setOnUserJoin(record(who, o -> "sees " + ((UserJoinArgs) o).getJoinedUser().getUserNickname() + " join"));
        args.setOnUserLeave(record(who, o -> "sees " + ((UserLeaveArgs) o).getLeftUser().getUserNickname() + " leave"));
        args.setOnReceive(record(who, o -> ((JoinReceiveArgs) o).getPublishingUser().getUserNickname() + " says " + ((JoinReceiveArgs) o).getDataJson()));
        ClientExtensions.join(client, args);
    }

    @Test
    public void joinedClientsSeeEachOtherJoinPublishAndLeave() throws Exception {
        Client ann = connect("ann");
        Client bob = connect("bob");
        join(ann, "ann");
        assertEquals("ann: joined with []", next());
        join(bob, "bob");
        assertEvents("bob: joined with [ann]", "ann: sees bob join");

        // The data is a JSON string literal, reported back as raw JSON with its quotes; the
        // publisher receives its own message too.
        bob.publish(new PublishArgs("/room", "\"hello\""));
        assertEvents("ann: bob says \"hello\"", "bob: bob says \"hello\"");

        LeaveArgs leave = new LeaveArgs(new String[] { "/room" }, null);
        leave.setOnSuccess(record("bob", o -> "left as " + ((LeaveSuccessArgs) o).userNickname));
        ClientExtensions.leave(bob, leave);
        assertEvents("bob: left as bob", "ann: sees bob leave");
        ann.disconnect();
        bob.disconnect();
    }

    @Test
    public void disconnectingClientLeavesTheChannel() throws Exception {
        Client ann = connect("ann");
        Client bob = connect("bob");
        join(ann, "ann");
        assertEquals("ann: joined with []", next());
        join(bob, "bob");
        assertEvents("bob: joined with [ann]", "ann: sees bob join");
        // No leave is sent here; Ann still gets a leave event once Bob disconnects.
        bob.disconnect();
        assertEquals("ann: sees bob leave", next());
        ann.disconnect();
    }

    private interface Describe {
        String of(Object args);
    }

    private SingleAction record(String who, Describe describe) {
        return new SingleAction() {
            @Override
            public void invoke(Object args) {
                events.add(who + ": " + describe.of(args));
            }
        };
    }

    /**
     * Joins nicknames with commas and no spaces inside brackets: ann alone gives [ann] and no
     * users give [].
     */
    private static String users(ChatUser[] users) {
        StringBuilder names = new StringBuilder();
        for (ChatUser user : users) {
            names.append(names.length() == 0 ? "" : ",").append(user.getUserNickname());
        }
        return "[" + names + "]";
    }

    private String next() throws InterruptedException {
        String event = events.poll(10, TimeUnit.SECONDS);
        // A null from poll means no event came within ten seconds; failing here gives a clear
        // message instead of a later comparison with null.
        assertTrue("timed out", event != null);
        return event;
    }

    /** The events in any order (they come from two clients' threads). */
    private void assertEvents(String... expected) throws InterruptedException {
        List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            seen.add(next());
        }
        // Sorting both lists makes the comparison independent of arrival order while still
        // requiring the same count of each event.
        java.util.Collections.sort(seen);
        List<String> wanted = new java.util.ArrayList<>(java.util.Arrays.asList(expected));
        java.util.Collections.sort(wanted);
        assertEquals(wanted, seen);
    }
}
