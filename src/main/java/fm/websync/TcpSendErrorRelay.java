/*
 * Takes the same fm.TcpSendFailureArgs as TcpSendFailureRelay but routes it to
 * WebSocket.access$3500 on target rather than access$4000.
 */
package fm.websync;

/**
 * Forwards a TCP send failure to the web socket.
 */
class TcpSendErrorRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpSendErrorRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relaySendError((fm.TcpSendFailureArgs) sender);
    }


    public void relaySendError(fm.TcpSendFailureArgs e) {
        // Any Exception from the target call is swallowed.
        try {
            WebSocket.access$3500(target, e);
        } catch (Exception ex) {
        }
    }
}
