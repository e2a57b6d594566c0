/*
 * Routes a ClientEventArgs from invoke to Client.access$4000 on target, keeping only two Client
 * references as state.
 */
package fm.websync;

/**
 * INTERNAL: Forwards client event arguments to the client.
 */
class ClientPingRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientPingRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayPing((ClientEventArgs) sender);
    }


    public void relayPing(ClientEventArgs e) {
        // Any Exception from the target is caught and ignored.
        try {
            Client.access$4000(target, e);
        } catch (Exception ex) {
        }
    }
}
