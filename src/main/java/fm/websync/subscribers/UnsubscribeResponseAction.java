/*
 * DoubleAction registered for the unsubscribe-response event; it casts its arguments to Client and
 * ClientUnsubscribeResponseArgs and passes them to
 * SubscribeArgsExtensions.onClientUnsubscribeResponse, catching any exception it throws.
 */
package fm.websync.subscribers;

import fm.DoubleAction;
import fm.websync.Client;
import fm.websync.ClientUnsubscribeResponseArgs;

final class UnsubscribeResponseAction extends DoubleAction {
    @Override
    public void invoke(Object x, Object y) {
        this.onUnsubscribeResponse((Client) x, (ClientUnsubscribeResponseArgs) y);
    }

    public void onUnsubscribeResponse(Client x, ClientUnsubscribeResponseArgs y) {
        try {
            SubscribeArgsExtensions.onClientUnsubscribeResponse(x, y);
        } catch (Exception ex) {

        }
    }
}
