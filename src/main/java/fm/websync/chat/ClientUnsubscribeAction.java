/*
 * SingleAction that casts its argument to ClientUnsubscribeArgs and passes it to
 * ClientExtensions.access$4100; exceptions raised there never reach the caller of invoke.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.subscribers.ClientUnsubscribeArgs;

final class ClientUnsubscribeAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onClientUnsubscribe((ClientUnsubscribeArgs) args);
    }

    public void onClientUnsubscribe(ClientUnsubscribeArgs args) {
        try {
            ClientExtensions.access$4100(args);
        } catch (Exception ex) {

        }
    }
}
