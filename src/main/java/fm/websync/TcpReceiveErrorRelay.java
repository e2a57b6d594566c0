/*
 * Takes the same fm.TcpReceiveFailureArgs as TcpReceiveFailureRelay but routes it to
 * WebSocket.access$3800 on target rather than access$3300.
 */
package fm.websync;

/**
 * Forwards a TCP receive failure to the web socket.
 */
class TcpReceiveErrorRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpReceiveErrorRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayReceiveError((fm.TcpReceiveFailureArgs) sender);
    }


    public void relayReceiveError(fm.TcpReceiveFailureArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$3800(target, e);
        } catch (Exception ex) {
        }
    }
}
