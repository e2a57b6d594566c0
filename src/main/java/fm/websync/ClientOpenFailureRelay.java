/*
 * Hands a SocketOpenFailureArgs from invoke to target through Client.access$3200, acting as a
 * SingleAction callback.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a socket open failure to the client.
 */
class ClientOpenFailureRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientOpenFailureRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayOpenFailure((SocketOpenFailureArgs) sender);
    }


    public void relayOpenFailure(SocketOpenFailureArgs e) {
        // Exceptions from the target are caught and discarded; none reaches the caller of invoke.
        try {
            Client.access$3200(target, e);
        } catch (Exception ex) {
        }
    }
}
