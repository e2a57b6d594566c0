/*
 * SingleAction that casts its argument to UnsubscribeFailureArgs and passes it to
 * ClientExtensions.access$3800; exceptions raised there never reach the caller of invoke.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.UnsubscribeFailureArgs;

final class UnsubscribeFailureAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onUnsubscribeFailure((UnsubscribeFailureArgs) args);
    }

    public void onUnsubscribeFailure(UnsubscribeFailureArgs args) {
        try {
            ClientExtensions.access$3800(args);
        } catch (Exception ex) {

        }
    }
}
