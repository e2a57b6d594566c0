/*
 * SingleAction that casts its argument to ClientSubscribeArgs and passes it to
 * ClientExtensions.access$4000; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.subscribers.ClientSubscribeArgs;

final class ClientSubscribeAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onClientSubscribe((ClientSubscribeArgs) args);
    }

    public void onClientSubscribe(ClientSubscribeArgs args) {
        try {
            ClientExtensions.access$4000(args);
        } catch (Exception ex) {

        }
    }
}
