/*
 * Routes a ClientEventArgs from invoke to Client.access$4100 on target, wrapping the call as a
 * SingleAction.
 */
package fm.websync;

/**
 * INTERNAL: Forwards client event arguments to the client.
 */
class ClientPongRelay extends fm.SingleAction {
    final fm.websync.Client owner;
    final fm.websync.Client target;

    ClientPongRelay(fm.websync.Client owner, fm.websync.Client target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        // Cast failures escape invoke; exceptions inside the target call do not.
        relayPong((ClientEventArgs) sender);
    }


    public void relayPong(ClientEventArgs e) {
        try {
            Client.access$4100(target, e);
        } catch (Exception ex) {
        }
    }
}
