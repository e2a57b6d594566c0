/*
 * Holds a binary message alongside a WebSocketSendArgs; each field starts null and changes only
 * through its setter, which stores the given reference as is.
 */
package fm.websync;

/**
 * The internal send payload.
 */
class SendPayload {
    private byte[] binaryMessage;

    public byte[] getBinaryMessage() {
        return binaryMessage;
    }

    private WebSocketSendArgs sendArgs;

    public WebSocketSendArgs getSendArgs() {
        return sendArgs;
    }

    public void setBinaryMessage(byte[] value) {
        this.binaryMessage = value;
    }

    public void setSendArgs(WebSocketSendArgs value) {
        this.sendArgs = value;
    }

}
