/*
 * Pairs a message request with the action that gets its response;
 * WebSocketTransfer.sendMessagesAsync stores one as pendingSend and handleReceive reads both back.
 */
package fm.websync;

/**
 * The send context.
 */
/* package private */ class SendContext {
    private MessageRequestArgs request;

    public MessageRequestArgs getRequest() {
        return request;
    }

    private fm.SingleAction action;

    public fm.SingleAction getAction() {
        return action;
    }

    public void setRequest(MessageRequestArgs value) {
        this.request = value;
    }

    public void setAction(fm.SingleAction value) {
        this.action = value;
    }

}
