package fm.websync;

/**
 * Outgoing payload. The constructor sets the timeout to 15000, and WebSocketTransfer replaces it
 * with the request's own timeout.
 */
public class WebSocketSendArgs extends fm.Dynamic {
    private byte[] binaryMessage;

    /**
     * The message to send, in binary.
     */
    public byte[] getBinaryMessage() {
        return binaryMessage;
    }

    /**
     * Indicates whether the message is a text message.
     */
    boolean getIsText() {
        // True whenever text is set. WebSocketTransfer sets text only for requests that are not
        // binary.
        return getTextMessage() != null;
    }

    private String textMessage;

    /**
     * The message to send, in text.
     */
    public String getTextMessage() {
        return textMessage;
    }

    private int timeout;

    /**
     * Gets the timeout for the request. Default is 15000.
     */
    public int getTimeout() {
        return timeout;
    }


    public void setBinaryMessage(byte[] value) {
        this.binaryMessage = value;
    }

    public void setTextMessage(String value) {
        this.textMessage = value;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public WebSocketSendArgs() {
        setTimeout(15000);
    }
}
