/*
 * SingleAction that casts its argument to UnsubscribeSuccessArgs and passes it to
 * ClientExtensions.access$3900; exceptions raised there never reach the caller of invoke.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.UnsubscribeSuccessArgs;

final class UnsubscribeSuccessAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onUnsubscribeSuccess((UnsubscribeSuccessArgs) args);
    }

    public void onUnsubscribeSuccess(UnsubscribeSuccessArgs args) {
        try {
            ClientExtensions.access$3900(args);
        } catch (Exception ex) {

        }
    }
}
