/*
 * Turns invoke into a call on target: the sender, cast to ClientEventArgs, goes to
 * Client.access$3700.
 */
package fm.websync;

/**
 * INTERNAL: Forwards client event arguments to the client.
 */
class ClientMessageRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientMessageRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayMessage((ClientEventArgs) sender);
    }


    public void relayMessage(ClientEventArgs e) {
        // An Exception thrown by the target call is swallowed, so invoke returns normally either
        // way.
        try {
            Client.access$3700(target, e);
        } catch (Exception ex) {
        }
    }
}
