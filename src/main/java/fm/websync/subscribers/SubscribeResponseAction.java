/*
 * DoubleAction registered for the subscribe-response event; it casts its arguments to Client and
 * ClientSubscribeResponseArgs and passes them to
 * SubscribeArgsExtensions.onClientSubscribeResponse, catching any exception it throws.
 */
package fm.websync.subscribers;

import fm.DoubleAction;
import fm.websync.Client;
import fm.websync.ClientSubscribeResponseArgs;

final class SubscribeResponseAction extends DoubleAction {
    @Override
    public void invoke(Object x, Object y) {
        this.onSubscribeResponse((Client) x, (ClientSubscribeResponseArgs) y);
    }

    public void onSubscribeResponse(Client x, ClientSubscribeResponseArgs y) {
        try {
            SubscribeArgsExtensions.onClientSubscribeResponse(x, y);
        } catch (Exception ex) {

        }
    }
}
