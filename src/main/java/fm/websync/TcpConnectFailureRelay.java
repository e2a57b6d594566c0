/*
 * Forwards an fm.TcpConnectFailureArgs from invoke to WebSocket.access$3100 on target, so a
 * WebSocket method can serve as a SingleAction callback.
 */
package fm.websync;

/**
 * Forwards a TCP connect failure to the web socket.
 */
class TcpConnectFailureRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpConnectFailureRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayConnectFailure((fm.TcpConnectFailureArgs) sender);
    }


    public void relayConnectFailure(fm.TcpConnectFailureArgs e) {
        // An Exception from the target is caught and discarded, never reaching invoke's caller.
        try {
            WebSocket.access$3100(target, e);
        } catch (Exception ex) {
        }
    }
}
