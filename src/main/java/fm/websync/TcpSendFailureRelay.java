/*
 * Forwards an fm.TcpSendFailureArgs from invoke to WebSocket.access$4000 on target;
 * TcpSendErrorRelay takes the same type but calls access$3500.
 */
package fm.websync;

/**
 * Forwards a TCP send failure to the web socket.
 */
class TcpSendFailureRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpSendFailureRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relaySendFailure((fm.TcpSendFailureArgs) sender);
    }


    public void relaySendFailure(fm.TcpSendFailureArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$4000(target, e);
        } catch (Exception ex) {
        }
    }
}
