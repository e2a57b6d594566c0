/*
 * Takes the same fm.TcpSendSuccessArgs as TcpSendSuccessRelay but routes it to
 * WebSocket.access$3600 on target rather than access$4100.
 */
package fm.websync;

/**
 * Forwards a TCP send success to the web socket.
 */
class TcpSendCompleteRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpSendCompleteRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relaySendComplete((fm.TcpSendSuccessArgs) sender);
    }


    public void relaySendComplete(fm.TcpSendSuccessArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$3600(target, e);
        } catch (Exception ex) {
        }
    }
}
