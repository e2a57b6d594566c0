/*
 * Forwards an fm.TcpSendSuccessArgs from invoke to WebSocket.access$4100 on target;
 * TcpSendCompleteRelay takes the same type but calls access$3600.
 */
package fm.websync;

/**
 * Forwards a TCP send success to the web socket.
 */
class TcpSendSuccessRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    TcpSendSuccessRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relaySendSuccess((fm.TcpSendSuccessArgs) sender);
    }


    public void relaySendSuccess(fm.TcpSendSuccessArgs e) {
        // Any Exception from the target call is swallowed here.
        try {
            WebSocket.access$4100(target, e);
        } catch (Exception ex) {
        }
    }
}
