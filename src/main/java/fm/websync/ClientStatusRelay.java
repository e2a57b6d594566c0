/*
 * Forwards a ClientEventArgs from invoke to target through Client.access$3500, as a SingleAction
 * callback.
 */
package fm.websync;

/**
 * INTERNAL: Forwards client event arguments to the client.
 */
class ClientStatusRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientStatusRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayStatus((ClientEventArgs) sender);
    }


    public void relayStatus(ClientEventArgs e) {
        // A failing target call is caught and dropped here; a bad cast in invoke still throws.
        try {
            Client.access$3500(target, e);
        } catch (Exception ex) {
        }
    }
}
