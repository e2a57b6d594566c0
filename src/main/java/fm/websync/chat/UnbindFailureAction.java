/*
 * SingleAction that casts its argument to UnbindFailureArgs and passes it to
 * ClientExtensions.access$3600; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.UnbindFailureArgs;

final class UnbindFailureAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onUnbindFailure((UnbindFailureArgs) args);
    }

    public void onUnbindFailure(UnbindFailureArgs args) {
        try {
            ClientExtensions.access$3600(args);
        } catch (Exception ex) {

        }
    }
}
