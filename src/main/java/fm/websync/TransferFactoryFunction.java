/*
 * A SingleFunction that builds a socket transfer from a URL string, returning null instead of
 * throwing when creation fails.
 */
package fm.websync;

final class TransferFactoryFunction extends fm.SingleFunction {
    @Override
    public java.lang.Object invoke(java.lang.Object obj) {
        // A non-String argument throws ClassCastException.
        return createTransfer((String) obj);
    }


    public fm.websync.SocketMessageTransfer createTransfer(String url) {
        fm.websync.SocketMessageTransfer transfer = null;

        try {
            return MessageTransferFactory.createSocketTransfer(url);
        } catch (Exception ex) {
        }
        return transfer;
    }
}
