/*
 * Takes the same fm.TcpReceiveSuccessArgs as TcpReceiveSuccessRelay but routes it to
 * WebSocket.access$3900 on target rather than access$3400.
 */
package fm.websync;

/**
 * Forwards a TCP receive success to the web socket.
 */
class TcpReceiveCompleteRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpReceiveCompleteRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayReceiveComplete((fm.TcpReceiveSuccessArgs) sender);
    }


    public void relayReceiveComplete(fm.TcpReceiveSuccessArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$3900(target, e);
        } catch (Exception ex) {
        }
    }
}
