/*
 * DoubleAction registered for the subscribe-end event; it casts its two arguments to Client and
 * ClientSubscribeEndArgs and passes them to SubscribeArgsExtensions.onClientSubscribeEnd without
 * letting exceptions escape.
 */
package fm.websync.subscribers;

import fm.DoubleAction;
import fm.websync.Client;
import fm.websync.ClientSubscribeEndArgs;

final class SubscribeEndAction extends DoubleAction {
    @Override
    public void invoke(Object x, Object y) {
        this.onSubscribeEnd((Client) x, (ClientSubscribeEndArgs) y);
    }

    public void onSubscribeEnd(Client x, ClientSubscribeEndArgs y) {
        try {
            SubscribeArgsExtensions.onClientSubscribeEnd(x, y);
        } catch (Exception ex) {

        }
    }
}
