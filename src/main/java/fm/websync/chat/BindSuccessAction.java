/*
 * SingleAction that casts its argument to BindSuccessArgs and passes it to
 * ClientExtensions.access$3200; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.BindSuccessArgs;

final class BindSuccessAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onBindSuccess((BindSuccessArgs) args);
    }

    public void onBindSuccess(BindSuccessArgs args) {
        try {
            ClientExtensions.access$3200(args);
        } catch (Exception ex) {

        }
    }
}
