/*
 * DoubleAction registered for the subscribe-request event; it casts its arguments to Client and
 * ClientSubscribeRequestArgs and passes them to SubscribeArgsExtensions.onClientSubscribeRequest,
 * catching any exception it throws.
 */
package fm.websync.subscribers;

import fm.DoubleAction;
import fm.websync.Client;
import fm.websync.ClientSubscribeRequestArgs;

final class SubscribeRequestAction extends DoubleAction {
    @Override
    public void invoke(Object x, Object y) {
        this.onSubscribeRequest((Client) x, (ClientSubscribeRequestArgs) y);
    }

    public void onSubscribeRequest(Client x, ClientSubscribeRequestArgs y) {
        try {
            SubscribeArgsExtensions.onClientSubscribeRequest(x, y);
        } catch (Exception ex) {

        }
    }
}
