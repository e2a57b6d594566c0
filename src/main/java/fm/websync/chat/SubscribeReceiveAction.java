/*
 * SingleAction that casts its argument to SubscribeReceiveArgs and passes it to
 * ClientExtensions.access$3400; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.SubscribeReceiveArgs;

final class SubscribeReceiveAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onSubscribeReceive((SubscribeReceiveArgs) args);
    }

    public void onSubscribeReceive(SubscribeReceiveArgs args) {
        try {
            ClientExtensions.access$3400(args);
        } catch (Exception ex) {

        }
    }
}
