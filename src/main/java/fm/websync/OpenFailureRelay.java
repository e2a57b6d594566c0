/*
 * WebSocketTransfer.open sets this as the open args' onFailure action; invoke casts to
 * WebSocketOpenFailureArgs and calls target.handleOpenFailure, which passes it to the transfer's
 * OnOpenFailure when one is set.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a web socket open failure to the transfer.
 */
class OpenFailureRelay extends fm.SingleAction {
    final fm.websync.WebSocketTransfer owner;
    final fm.websync.WebSocketTransfer target;

    OpenFailureRelay(fm.websync.WebSocketTransfer owner, fm.websync.WebSocketTransfer target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayOpenFailure((WebSocketOpenFailureArgs) sender);
    }


    public void relayOpenFailure(WebSocketOpenFailureArgs e) {
        // Exceptions from the handler are discarded.
        try {
            target.handleOpenFailure(e);
        } catch (Exception ex) {
        }
    }
}
