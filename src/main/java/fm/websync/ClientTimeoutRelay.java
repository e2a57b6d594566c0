/*
 * Passes the invoke argument, without a cast, to Client.access$3800 on target.
 */
package fm.websync;

/**
 * Forwards the invocation argument to the client.
 */
class ClientTimeoutRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientTimeoutRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(java.lang.Object sender) {
        // Any Exception the target throws is caught and discarded.
        try {
            Client.access$3800(target, sender);
        } catch (Exception ex) {
        }
    }
}
