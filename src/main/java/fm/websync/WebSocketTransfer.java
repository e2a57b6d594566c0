package fm.websync;

/**
 * WebSockets transfer.
 */
public class WebSocketTransfer extends SocketMessageTransfer {
    /**
     * INTERNAL: Raised when a web socket open fails and needs to invoke the on
     * open failure handler.
     */
    void handleOpenFailure(WebSocketOpenFailureArgs args) {
        // Does nothing when no handler is set. The other handle methods follow the same rule.
        if (getOnOpenFailure() != null) {
            getOnOpenFailure().invoke(args);
        }
    }

    /**
     * INTERNAL: Raised when a web socket open is complete and needs to invoke the on open success
     * handler.
     */
    void handleOpenSuccess(WebSocketOpenSuccessArgs args) {
        if (getOnOpenSuccess() != null) {
            getOnOpenSuccess().invoke(args);
        }
    }

    /**
     * Only the latest send is kept. Each sendMessagesAsync replaces it, and every received message
     * is answered against it.
     */
    private SendContext pendingSend;

    private WebSocket socket;

    /**
     * The socket to use for transferring messages.
     */
    private WebSocket getSocket() {
        return this.socket;
    }

    /**
     * Opens the underlying connection to the server.
     *
     * @param headers The headers to include in the open.
     */
    @Override
    public void open(java.util.HashMap headers) {
        WebSocketOpenArgs openArgs = new WebSocketOpenArgs();

        openArgs.setHandshakeTimeout(super.getHandshakeTimeout());
        openArgs.setHeaders(headers);
        // Each relay forwards a socket event back to this transfer's handle method and discards
        // any exception it raises.
        openArgs.setOnSuccess(new OpenSuccessRelay(this, this));
        openArgs.setOnFailure(new OpenFailureRelay(this, this));
        openArgs.setOnStreamFailure(new StreamFailureRelay(this, this));
        openArgs.setOnRequestCreated(super.getOnRequestCreated());
        openArgs.setOnResponseReceived(super.getOnResponseReceived());
        openArgs.setOnReceive(new ReceiveRelay(this, this));
        openArgs.setSender(super.getSender());

        getSocket().open(openArgs);
    }

    /**
     * INTERNAL: Raised when a message is received from the server and needs to invoke the
     * callback of the pending send.
     */
    void handleReceive(WebSocketReceiveArgs args) {
        // Requires an earlier sendMessagesAsync, since pendingSend is assigned nowhere else. Text
        // takes precedence over binary.
        fm.websync.Message[] messages = args.getIsText() ?
                fm.websync.Message.fromJsonMultiple(args.getTextMessage()) : fm.websync.Message.fromBinaryMultiple(args.getBinaryMessage());

        fm.websync.MessageResponseArgs response = new fm.websync.MessageResponseArgs(this.pendingSend.getRequest());

        response.setHeaders(new java.util.HashMap());
        response.setMessages(messages);

        this.pendingSend.getAction().invoke(response);
    }

    /**
     * Sends the messages to the server.
     *
     * @param args The request to send to the server.
     */
    @Override
    public MessageResponseArgs sendMessages(MessageRequestArgs args) {
        // Always throws, so only sendMessagesAsync is usable. sneakyThrow lets the checked
        // exception leave without a throws clause.
        throw sneakyThrow(new java.lang.Exception("Synchronous WebSockets are not supported."));
    }

    /**
     * Sends the messages to the server.
     *
     * @param args   The request to send to the server.
     * @param action The action that receives the response or error.
     */
    @Override
    public void sendMessagesAsync(MessageRequestArgs args, final fm.SingleAction action) {
        SendContext context = new SendContext();
        context.setRequest(args);
        context.setAction(action);

        WebSocketSendArgs sendArgs = new WebSocketSendArgs();

        sendArgs.setTimeout(context.getRequest().getTimeout());
        // Binary requests are encoded as binary. All other requests are encoded as text.
        if (context.getRequest().getIsBinary()) {
            sendArgs.setBinaryMessage(fm.websync.Message.toBinaryMultiple(context.getRequest().getMessages()));
        } else {
            sendArgs.setTextMessage(fm.websync.Message.toJsonMultiple(context.getRequest().getMessages()));
        }

        // Stored before the send, so handleReceive has a context for any reply.
        this.pendingSend = context;

        getSocket().send(sendArgs);
    }

    /**
     * The socket to use for transferring messages.
     */
    private void setSocket(WebSocket value) {
        this.socket = value;
    }

    /**
     * Shuts down the underlying connection to the server.
     */
    @Override
    public void shutdown() {
        getSocket().close();
    }

    /**
     * INTERNAL: Raised when a web socket stream failure occurs and needs to invoke the on stream
     * failure handler.
     */
    void handleStreamFailure(WebSocketStreamFailureArgs args) {
        if (getOnStreamFailure() != null) {
            getOnStreamFailure().invoke(args);
        }
    }

    public WebSocketTransfer(String url) {
        String newUrl = url.replace("https://", "wss://")
                .replace("http://", "ws://");

        setSocket(new WebSocket(newUrl));
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked exception escapes. The
        // return type only exists so callers can write throw.
        throw (T) thrown;
    }
}
