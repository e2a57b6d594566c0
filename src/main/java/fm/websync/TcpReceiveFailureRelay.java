/*
 * Forwards an fm.TcpReceiveFailureArgs from invoke to WebSocket.access$3300 on target;
 * TcpReceiveErrorRelay takes the same type but calls access$3800.
 */
package fm.websync;

/**
 * Forwards a TCP receive failure to the web socket.
 */
class TcpReceiveFailureRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpReceiveFailureRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayReceiveFailure((fm.TcpReceiveFailureArgs) sender);
    }


    public void relayReceiveFailure(fm.TcpReceiveFailureArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$3300(target, e);
        } catch (Exception ex) {
        }
    }
}
