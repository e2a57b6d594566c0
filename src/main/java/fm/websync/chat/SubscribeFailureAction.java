/*
 * SingleAction that casts its argument to SubscribeFailureArgs and passes it to
 * ClientExtensions.access$3300; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.SubscribeFailureArgs;

final class SubscribeFailureAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onSubscribeFailure((SubscribeFailureArgs) args);
    }

    public void onSubscribeFailure(SubscribeFailureArgs args) {
        try {
            ClientExtensions.access$3300(args);
        } catch (Exception ex) {

        }
    }
}
