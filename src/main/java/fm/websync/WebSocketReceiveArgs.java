package fm.websync;

/**
 * Holds one received frame. handleReceive parses the text when it is set and otherwise parses the
 * binary bytes.
 */
public class WebSocketReceiveArgs extends fm.Dynamic {
    private byte[] binaryMessage;

    /**
     * The received binary message.
     */
    public byte[] getBinaryMessage() {
        return binaryMessage;
    }

    /**
     * Indicates whether the message is a text message.
     */
    public boolean getIsText() {
        // True whenever text is set, even if binary is set as well.
        return getTextMessage() != null;
    }

    private String textMessage;

    /**
     * The received text message.
     */
    public String getTextMessage() {
        return textMessage;
    }


    public void setBinaryMessage(byte[] value) {
        this.binaryMessage = value;
    }

    public void setTextMessage(String value) {
        this.textMessage = value;
    }
}
