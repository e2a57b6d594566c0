/*
 * Forwards a SocketOpenSuccessArgs passed to invoke to Client.access$3300 on target, as a
 * SingleAction callback.
 */
package fm.websync;

/**
 * INTERNAL: Forwards a socket open success to the client.
 */
class ClientOpenSuccessRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientOpenSuccessRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // The cast runs outside the try, so a wrongly typed sender still throws
        // ClassCastException.
        relayOpenSuccess((SocketOpenSuccessArgs) sender);
    }


    public void relayOpenSuccess(SocketOpenSuccessArgs e) {
        try {
            Client.access$3300(target, e);
        } catch (Exception ex) {
        }
    }
}
