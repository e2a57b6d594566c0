/*
 * Relays a MessageResponseArgs received through invoke to the target Client via
 * Client.access$3100, as a SingleAction.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a message response to the client.
 */
class ClientMessageResponseRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientMessageResponseRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A null sender passes the cast and reaches the target as null; any other type throws
        // ClassCastException.
        relayMessageResponse((MessageResponseArgs) sender);
    }


    public void relayMessageResponse(MessageResponseArgs e) {
        try {
            Client.access$3100(target, e);
        } catch (Exception ex) {
        }
    }
}
