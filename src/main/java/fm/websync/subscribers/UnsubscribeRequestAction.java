/*
 * DoubleAction registered for the unsubscribe-request event; it casts its arguments to Client and
 * ClientUnsubscribeRequestArgs and passes them to
 * SubscribeArgsExtensions.onClientUnsubscribeRequest, catching any exception it throws.
 */
package fm.websync.subscribers;

import fm.DoubleAction;
import fm.websync.Client;
import fm.websync.ClientUnsubscribeRequestArgs;

final class UnsubscribeRequestAction extends DoubleAction {
    @Override
    public void invoke(Object x, Object y) {
        this.onUnsubscribeRequest((Client) x, (ClientUnsubscribeRequestArgs) y);
    }

    public void onUnsubscribeRequest(Client x, ClientUnsubscribeRequestArgs y) {
        try {
            SubscribeArgsExtensions.onClientUnsubscribeRequest(x, y);
        } catch (Exception ex) {

        }
    }
}
