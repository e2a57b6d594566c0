/*
 * Drives a TcpSocket against a plain ServerSocket on the loopback address through connect, send,
 * receive and a receive that times out. Every callback pushes a text line onto one shared queue.
 * The test takes those lines in order, so the asserted order is also the order in which the socket
 * raised its callbacks.
 */
package fm;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** A TCP socket round trip on loopback. */
public class SocketsTest {
    private static final String LOOPBACK = java.net.InetAddress.getLoopbackAddress().getHostAddress();

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Receive successes add the received bytes as text and receive failures add the timed-out
     * flag, for example "received pong" or "receive timed out true"; any other event adds only its
     * label.
     */
    private SingleAction record(final String what) {
        return new SingleAction() {
            @Override
            public void invoke(Object args) {
                if (args instanceof TcpReceiveSuccessArgs) {
                    events.add(what + " " + new String(((TcpReceiveSuccessArgs) args).getBuffer()));
                } else if (args instanceof TcpReceiveFailureArgs) {
                    events.add(what + " timed out " + ((TcpReceiveFailureArgs) args).getTimedOut());
                } else {
                    events.add(what);
                }
            }
        };
    }

    private String next() throws InterruptedException {
        // Returns null after five seconds without an event, which then fails the equality check
        // that follows.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void tcpSocketSendsReceivesAndTimesOut() throws Exception {
        // Port 0 lets the system pick a free port, which the socket reads back through
        // getLocalPort.
        try (ServerSocket listener = new ServerSocket(0)) {
            TcpSocket socket = new TcpSocket(LOOPBACK, listener.getLocalPort(), false);
            TcpConnectArgs connect = new TcpConnectArgs();
            connect.setOnSuccess(record("connected"));
            socket.connectAsync(connect);
            assertEquals("connected", next());
            // accept runs only after the connect callback, so the client's connection is already
            // waiting on the listener.
            try (Socket peer = listener.accept()) {
                TcpSendArgs send = new TcpSendArgs("ping".getBytes());
                send.setOnSuccess(record("sent"));
                send.setOnComplete(record("send complete"));
                socket.sendAsync(send);
                assertEquals("sent", next());
                assertEquals("send complete", next());
                byte[] got = new byte[4];
                peer.getInputStream().read(got);
                assertEquals("ping", new String(got));

                peer.getOutputStream().write("pong".getBytes());
                // The peer has already written "pong", so this receive succeeds; the next receive,
                // with 100 instead of 1000, finds nothing more to read and reports a timeout
                // through its failure callback.
                TcpReceiveArgs receive = new TcpReceiveArgs(1000);
                receive.setOnSuccess(record("received"));
                socket.receiveAsync(receive);
                assertEquals("received pong", next());

                receive = new TcpReceiveArgs(100);
                receive.setOnFailure(record("receive"));
                socket.receiveAsync(receive);
                assertEquals("receive timed out true", next());
            }
            socket.close();
        }
    }
}
