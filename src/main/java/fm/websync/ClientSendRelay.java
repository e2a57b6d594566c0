/*
 * Passes whatever object invoke receives, uncast, to Client.access$3600 on target.
 */
package fm.websync;

/**
 * INTERNAL: Forwards the invocation argument to the client.
 */
class ClientSendRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientSendRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // Exceptions from the target are swallowed, so an Exception never leaves invoke.
        try {
            Client.access$3600(target, sender);
        } catch (Exception ex) {
        }
    }
}
