/*
 * Forwards an fm.TcpReceiveSuccessArgs from invoke to WebSocket.access$3400 on target;
 * TcpReceiveCompleteRelay takes the same type but calls access$3900.
 */
package fm.websync;

/**
 * Forwards a TCP receive success to the web socket.
 */
class TcpReceiveSuccessRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpReceiveSuccessRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayReceiveSuccess((fm.TcpReceiveSuccessArgs) sender);
    }


    public void relayReceiveSuccess(fm.TcpReceiveSuccessArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$3400(target, e);
        } catch (Exception ex) {
        }
    }
}
