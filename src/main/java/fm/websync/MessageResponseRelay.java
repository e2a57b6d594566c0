/*
 * Passes a MessageResponseArgs received by invoke to MessageTransfer.access$3100 on target, so the
 * transfer can take it as a SingleAction callback.
 */
package fm.websync;

/**
 * Forwards a message response to the message transfer.
 */
class MessageResponseRelay extends fm.SingleAction {
    final fm.websync.MessageTransfer owner;
    final fm.websync.MessageTransfer target;

    MessageResponseRelay(fm.websync.MessageTransfer owner, fm.websync.MessageTransfer target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        // The cast happens before the try, so a wrong sender type throws ClassCastException.
        relayMessageResponse((fm.websync.MessageResponseArgs) sender);
    }


    public void relayMessageResponse(MessageResponseArgs e) {
        try {
            MessageTransfer.access$3100(target, e);
        } catch (Exception ex) {
        }
    }
}
