/*
 * WebSocketTransfer.open sets this as the open args' onReceive action; invoke casts to
 * WebSocketReceiveArgs and calls target.handleReceive, which decodes the messages and answers the
 * pending send's action.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a received web socket message to the transfer.
 */
class ReceiveRelay extends fm.SingleAction {
    final fm.websync.WebSocketTransfer owner;
    final fm.websync.WebSocketTransfer target;

    ReceiveRelay(fm.websync.WebSocketTransfer owner, fm.websync.WebSocketTransfer target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayReceive((WebSocketReceiveArgs) sender);
    }


    public void relayReceive(WebSocketReceiveArgs e) {
        // Exceptions from decoding or the action are caught here.
        try {
            target.handleReceive(e);
        } catch (Exception ex) {
        }
    }
}
