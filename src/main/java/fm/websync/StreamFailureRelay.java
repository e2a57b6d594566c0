/*
 * WebSocketTransfer.open sets this as the onStreamFailure action; invoke casts to
 * WebSocketStreamFailureArgs and calls target.handleStreamFailure, which passes it to the
 * transfer's OnStreamFailure when one is set.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a web socket stream failure to the transfer.
 */
class StreamFailureRelay extends fm.SingleAction {
    final fm.websync.WebSocketTransfer owner;
    final fm.websync.WebSocketTransfer target;

    StreamFailureRelay(fm.websync.WebSocketTransfer owner, fm.websync.WebSocketTransfer target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayStreamFailure((WebSocketStreamFailureArgs) sender);
    }


    public void relayStreamFailure(WebSocketStreamFailureArgs e) {
        // Exceptions from the handler are caught and dropped.
        try {
            target.handleStreamFailure(e);
        } catch (Exception ex) {
        }
    }
}
