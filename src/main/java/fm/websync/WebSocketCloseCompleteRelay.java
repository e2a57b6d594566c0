/*
 * Forwards a WebSocketCloseCompleteArgs from invoke to WebSocket.access$3700 on target, so a
 * WebSocket method can serve as a SingleAction callback.
 */
package fm.websync;

/**
 * Forwards close completion to the web socket.
 */
class WebSocketCloseCompleteRelay extends fm.SingleAction {
    final fm.websync.WebSocket owner;
    final fm.websync.WebSocket target;

    WebSocketCloseCompleteRelay(fm.websync.WebSocket owner, fm.websync.WebSocket target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        relayCloseComplete((fm.websync.WebSocketCloseCompleteArgs) sender);
    }

    public void relayCloseComplete(WebSocketCloseCompleteArgs e) {
        // An Exception from the target is caught and discarded, never reaching invoke's caller.
        try {
            WebSocket.access$3700(target, e);
        } catch (Exception ex) {
        }
    }
}
