/*
 * SingleAction that casts its argument to SubscribeSuccessArgs and passes it to
 * ClientExtensions.access$3500; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.SubscribeSuccessArgs;

final class SubscribeSuccessAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onSubscribeSuccess((SubscribeSuccessArgs) args);
    }

    public void onSubscribeSuccess(SubscribeSuccessArgs args) {
        try {
            ClientExtensions.access$3500(args);
        } catch (Exception ex) {

        }
    }
}
