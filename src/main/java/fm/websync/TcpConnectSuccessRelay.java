/*
 * Forwards an fm.TcpConnectSuccessArgs from invoke to WebSocket.access$3200 on target, so a
 * WebSocket method can serve as a SingleAction callback.
 */
package fm.websync;

/**
 * Forwards a TCP connect success to the web socket.
 */
class TcpConnectSuccessRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpConnectSuccessRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayConnectSuccess((fm.TcpConnectSuccessArgs) sender);
    }


    public void relayConnectSuccess(fm.TcpConnectSuccessArgs e) {
        // An Exception from the target is caught and discarded, never reaching invoke's caller.
        try {
            WebSocket.access$3200(target, e);
        } catch (Exception ex) {
        }
    }
}
