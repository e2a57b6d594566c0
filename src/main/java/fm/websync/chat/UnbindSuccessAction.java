/*
 * SingleAction that casts its argument to UnbindSuccessArgs and passes it to
 * ClientExtensions.access$3700; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.UnbindSuccessArgs;

final class UnbindSuccessAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onUnbindSuccess((UnbindSuccessArgs) args);
    }

    public void onUnbindSuccess(UnbindSuccessArgs args) {
        try {
            ClientExtensions.access$3700(args);
        } catch (Exception ex) {

        }
    }
}
