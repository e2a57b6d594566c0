/*
 * SingleAction that casts its argument to BindFailureArgs and passes it to
 * ClientExtensions.access$3100; exceptions raised there do not reach the caller.
 */
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.BindFailureArgs;

final class BindFailureAction extends SingleAction {
    @Override
    public void invoke(Object args) {
        this.onBindFailure((BindFailureArgs) args);
    }

    public void onBindFailure(BindFailureArgs args) {
        try {
            ClientExtensions.access$3100(args);
        } catch (Exception ex) {

        }
    }
}
