/*
 * WebSocketTransfer.open sets this as the open args' onSuccess action; invoke casts to
 * WebSocketOpenSuccessArgs and calls target.handleOpenSuccess, which passes it to the transfer's
 * OnOpenSuccess when one is set.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a web socket open success to the transfer.
 */
class OpenSuccessRelay extends fm.SingleAction {
    final fm.websync.WebSocketTransfer owner;
    final fm.websync.WebSocketTransfer target;

    OpenSuccessRelay(fm.websync.WebSocketTransfer owner, fm.websync.WebSocketTransfer target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayOpenSuccess((WebSocketOpenSuccessArgs) sender);
    }


    public void relayOpenSuccess(WebSocketOpenSuccessArgs e) {
        // Exceptions from the handler are discarded.
        try {
            target.handleOpenSuccess(e);
        } catch (Exception ex) {
        }
    }
}
