/*
 * Delivers a SocketStreamFailureArgs passed to invoke to target via Client.access$3400, acting as
 * a SingleAction callback.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a socket stream failure to the client.
 */
class ClientStreamFailureRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientStreamFailureRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // A null sender is forwarded as null; a sender of another type throws ClassCastException
        // here.
        relayStreamFailure((SocketStreamFailureArgs) sender);
    }


    public void relayStreamFailure(SocketStreamFailureArgs e) {
        try {
            Client.access$3400(target, e);
        } catch (Exception ex) {
        }
    }
}
