/*
 * Brokers STUN traffic and application data for one ICE host candidate over a UDP socket or a
 * virtual UDP socket, preferring the real socket whenever one was supplied. Outgoing requests are
 * stored in a transaction table keyed by the Base64 of their transaction ID and retransmitted by a
 * per-request TimeoutTimer with doubling delays. The receive loop (startListening, doListen,
 * listen) parses each datagram, unwraps TURN data indications, and then either completes a pending
 * request or hands binding requests, DTLS records or raw data to the host candidate. Outgoing
 * payloads are wrapped in send indications whenever a relay address is given.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.BooleanHolder;
import fm.Convert;
import fm.HashMapExtensions;
import fm.Holder;
import fm.IntegerExtensions;
import fm.Log;
import fm.MathAssistant;
import fm.SingleAction;
import fm.StringExtensions;
import fm.TimeoutTimer;
import fm.UdpReceiveArgs;
import fm.UdpReceiveCompleteArgs;
import fm.UdpReceiveFailureArgs;
import fm.UdpReceiveSuccessArgs;
import fm.UdpSendArgs;
import fm.UdpSendFailureArgs;
import fm.UdpSendSuccessArgs;
import fm.UdpSocket;

import java.util.HashMap;

/**
 *
 * Represents an ICE message broker.
 *
 */
class ICEMessageBroker {

    /**
     * Base retransmission delay, set to 100 in the static initializer; sendRequest multiplies it
     * by 2 to the power of the attempt number.
     */
    private static int _retransmissionTimeout;

    private UdpSocket _socket;

    /**
     *
     * Retrieves the {@link UdpSocket} instance used for communicating.
     *
     */
    public UdpSocket getSocket() {
        return _socket;
    }

    private void setSocket(UdpSocket value) {
        _socket = value;
    }

    private VirtualUdpSocket _virtualSocket;

    /**
     *
     * Retrieves the {@link VirtualUdpSocket} instance used for communicating.
     *
     */
    public VirtualUdpSocket getVirtualSocket() {
        return _virtualSocket;
    }

    private void setVirtualSocket(VirtualUdpSocket value) {
        _virtualSocket = value;
    }

    /**
     *
     * Determines whether or not the current instance is closed.
     *
     */
    public boolean getIsClosed() {
        // Closed as soon as either socket reports closed, so when both are present a closed
        // virtual socket also stops the receive loop and every send.
        if ((getSocket() != null && getSocket().getIsClosed()) || (getVirtualSocket() != null && getVirtualSocket().getIsClosed())) {
            return true;
        }

        return false;
    }

    /**
     * Key under which sendRequest stores each request's TimeoutTimer in the request args' dynamic
     * values. listenReceiveSuccess and sendRequestFailure read the timer back through this key.
     */
    private String _timerKey = "fm.timer";

    /**
     * Requests waiting for a response, keyed by the Base64 text of the transaction ID. Entries are
     * added in sendRequest, looked up on receive and removed by cleanup. Every access is guarded
     * by _transactionsLock because receive callbacks and senders can run on different threads.
     */
    private HashMap<String, ICESendRequestArgs> _pendingTransactions = new HashMap<String, ICESendRequestArgs>();

    private Object _transactionsLock = new Object();

    /**
     * Guarded by _listeningLock. It is set once and never cleared here, so only the first call to
     * startListening starts the receive loop.
     */
    private boolean _listening = false;

    private Object _listeningLock = new Object();

    /**
     * Receive args built lazily on the first listen call and reused for every later receive, so
     * the three handlers are attached only once.
     */
    private UdpReceiveArgs _listenArgs = null;

    private ICEHostCandidate _hostCandidate;

    /**
     *
     * Initializes a new instance of the ICEMessageBroker class.
     *
     * @param socket             The {@link UdpSocket} instance used for communicating.
     * @param virtualSocket      The {@link VirtualUdpSocket} instance used for communicating.
     * @param hostCandidateValue The {@link ICEHostCandidate} instance being brokered.
     */
    public ICEMessageBroker(UdpSocket socket, VirtualUdpSocket virtualSocket, ICEHostCandidate hostCandidateValue) {
        // At least one of the two sockets is required; every later send or receive checks
        // getSocket first and falls back to the virtual socket only when it is null.
        if (socket == null && virtualSocket == null) {
            throw rethrow(new Exception("socket cannot be null."));
        }

        if (hostCandidateValue == null) {
            throw rethrow(new Exception("hostCandidate cannot be null."));
        }

        setSocket(socket);
        setVirtualSocket(virtualSocket);
        _hostCandidate = hostCandidateValue;
        // Each handler wrapper casts the untyped argument to its typed overload and swallows any
        // exception, so a failing handler cannot break the socket's callback chain.
        _listenReceiveSuccessEvent = new SingleAction() {
            public void invoke(UdpReceiveSuccessArgs args) {
                try {
                    listenReceiveSuccess(args);
                }
                catch (Exception ex) {
                }
            }

            public void invoke(Object args) {
                invoke((UdpReceiveSuccessArgs) args);
            }
        };
        _listenReceiveFailureEvent = new SingleAction() {
            public void invoke(UdpReceiveFailureArgs args) {
                try {
                    listenReceiveFailure(args);
                }
                catch (Exception ex) {
                }
            }

            public void invoke(Object args) {
                invoke((UdpReceiveFailureArgs) args);
            }
        };
        _listenReceiveCompleteEvent = new SingleAction() {
            public void invoke(UdpReceiveCompleteArgs args) {
                try {
                    listenReceiveComplete(args);
                }
                catch (Exception ex) {
                }
            }

            public void invoke(Object args) {
                invoke((UdpReceiveCompleteArgs) args);
            }
        };
    }

    /**
     * Removes the request's transaction from the pending table so that later datagrams with the
     * same ID are no longer matched to it. Calling it for an ID that is absent does nothing.
     */
    private void cleanup(STUNMessage message) {
        String key = Convert.toBase64String(message.getTransactionId());
        synchronized (_transactionsLock) {
            if (_pendingTransactions.containsKey(key)) {
                HashMapExtensions.remove(_pendingTransactions, key);
            }
        }
    }

    /**
     * Starts one receive and tells doListen whether to loop again. It returns true only when the
     * UdpSocket completed the receive inline and filled the holders; the result is then dispatched
     * here, on the current thread. A false result ends the loop, and listenReceiveComplete,
     * registered as the completion handler, calls doListen again.
     */
    private boolean listen() {
        try {
            if (_listenArgs == null) {
                UdpReceiveArgs args = new UdpReceiveArgs(null);
                args.setOnSuccess(_listenReceiveSuccessEvent);
                args.setOnFailure(_listenReceiveFailureEvent);
                args.setOnComplete(_listenReceiveCompleteEvent);

                _listenArgs = args;
            }

            if (getSocket() != null) {
                Holder<UdpReceiveSuccessArgs> udpReceiveSuccessArgsHolder = new Holder<UdpReceiveSuccessArgs>(null);
                Holder<UdpReceiveFailureArgs> udpReceiveFailureArgsHolder = new Holder<UdpReceiveFailureArgs>(null);
                Holder<UdpReceiveCompleteArgs> udpReceiveCompleteArgsHolder = new Holder<UdpReceiveCompleteArgs>(null);

                boolean receivedAsync = getSocket().receiveAsync(_listenArgs, udpReceiveSuccessArgsHolder, udpReceiveFailureArgsHolder, udpReceiveCompleteArgsHolder);

                UdpReceiveSuccessArgs udpReceiveSuccessArgs = udpReceiveSuccessArgsHolder.getValue();
                UdpReceiveFailureArgs udpReceiveFailureArgs = udpReceiveFailureArgsHolder.getValue();
                UdpReceiveCompleteArgs udpReceiveCompleteArgs = udpReceiveCompleteArgsHolder.getValue();

                // A false return means no inline result; the outcome is delivered through the
                // handlers on _listenArgs instead.
                if (!receivedAsync) {
                    return false;
                }

                if (udpReceiveSuccessArgs != null) {
                    _listenReceiveSuccessEvent.invoke(udpReceiveSuccessArgs);
                }
                else {
                    _listenReceiveFailureEvent.invoke(udpReceiveFailureArgs);
                }
                return true;
            }

            // The virtual socket path always reports through the callbacks on _listenArgs, so this
            // returns false and the loop waits for listenReceiveComplete.
            getVirtualSocket().receiveAsync(_listenArgs);
            return false;
        }
        catch (Exception ex) {
            if (Log.getIsDebugEnabled()) {
                Log.debug(StringExtensions.format("Could not receive on socket. {0}", ex.getMessage()));
            }

            // Any receive exception closes whichever socket is in use; getIsClosed then turns
            // true, and both the loop and all later sends stop.
            if (getSocket() != null) {
                getSocket().close();
            }
            else {
                getVirtualSocket().close();
            }

            return false;
        }
    }

    private SingleAction _listenReceiveCompleteEvent;

    /**
     * Completion handler for asynchronous receives; it restarts the loop so that one receive is
     * always outstanding while the socket is open.
     */
    final void listenReceiveComplete(UdpReceiveCompleteArgs args) {
        doListen();
    }

    private SingleAction _listenReceiveFailureEvent;

    final void listenReceiveFailure(UdpReceiveFailureArgs args) {

    }

    private SingleAction _listenReceiveSuccessEvent;

    /**
     * Dispatches one received datagram. postProcess may replace the buffer and sender with the
     * payload and peer of a TURN data indication. A datagram that is not STUN goes to the DTLS or
     * the data handler. A STUN message whose transaction is pending completes that request. Any
     * other binding request is raised to the host candidate, and other unmatched STUN messages are
     * dropped.
     */
    final void listenReceiveSuccess(UdpReceiveSuccessArgs args) {
        byte[] buffer = args.getBuffer();
        TransportAddress remoteAddress = new TransportAddress(args.getRemoteIPAddress(), args.getRemotePort());

        Holder<byte[]> bufferHolder = new Holder<byte[]>(buffer);
        Holder<TransportAddress> remoteAddressHolder = new Holder<TransportAddress>(remoteAddress);
        BooleanHolder viaRelayHolder = new BooleanHolder(false);

        STUNMessage message = postProcess(buffer, remoteAddress, bufferHolder, remoteAddressHolder, viaRelayHolder);

        buffer = bufferHolder.getValue();
        remoteAddress = remoteAddressHolder.getValue();
        boolean viaRelay = viaRelayHolder.getValue();

        if (message == null) {
            // first byte in the DTLS record range
            if (ArrayExtensions.getLength(buffer) > 0 && buffer[0] >= 20 && buffer[0] <= 63) {
                raiseOnDtls(buffer, remoteAddress, viaRelay, args.getDiscardedPacketCount());
            }
            else {
                raiseOnData(buffer, remoteAddress, viaRelay, args.getDiscardedPacketCount());
            }
        }
        else {
            String key = Convert.toBase64String(message.getTransactionId());
            ICESendRequestArgs sendRequestArgs;
            synchronized (_transactionsLock) {
                Holder<ICESendRequestArgs> sendRequestArgsHolder = new Holder<ICESendRequestArgs>(null);
                HashMapExtensions.tryGetValue(_pendingTransactions, key, sendRequestArgsHolder);
                sendRequestArgs = sendRequestArgsHolder.getValue();
            }

            if (sendRequestArgs == null) {
                if (message instanceof STUNBindingRequest) {
                    raiseOnRequest(message, remoteAddress, viaRelay, args.getDiscardedPacketCount());
                }
            }
            else {
                // The timer was stored under _timerKey by sendRequest. Success and complete are
                // raised only when stop() returns true, which keeps a late or duplicate response
                // from reporting after a timeout or failure path has already handled the request.
                TimeoutTimer timer = (TimeoutTimer) sendRequestArgs.getDynamicValue(_timerKey);
                if (timer.stop()) {
                    raiseSendRequestSuccess(sendRequestArgs, message, remoteAddress, args.getDiscardedPacketCount());
                    raiseSendRequestComplete(sendRequestArgs);
                }
            }
        }
    }

    /**
     * Parses the datagram and reports, through the holders, the buffer, sender and relay flag that
     * the caller should use. For a data indication the holders receive the inner data, the XOR
     * peer address and true, and the inner bytes are parsed again. If either parse throws, the
     * holders fall back to the original datagram, its sender and false. A null return tells the
     * caller the datagram is not STUN.
     */
    private STUNMessage postProcess(byte[] buffer, TransportAddress remoteAddress, Holder<byte[]> bufferHolder, Holder<TransportAddress> remoteAddressHolder, BooleanHolder viaRelayHolder) {
        STUNMessage message = null;

        try {
            message = STUNMessage.parseBytes(buffer);

            if (message instanceof STUNDataIndication) {
                STUNDataAttribute data = message.getData();
                STUNXorPeerAddressAttribute xorPeerAddress = message.getXorPeerAddress();

                bufferHolder.setValue(data.getData());
                remoteAddressHolder.setValue(new TransportAddress(xorPeerAddress.getIPAddress(), xorPeerAddress.getPort()));
                viaRelayHolder.setValue(true);

                return STUNMessage.parseBytes(bufferHolder.getValue());
            }
        }
        catch (Exception ex) {
        }

        bufferHolder.setValue(buffer);
        remoteAddressHolder.setValue(remoteAddress);
        viaRelayHolder.setValue(false);

        return message;
    }

    /**
     * Wraps an outgoing payload for a TURN relay. When relayAddress is set, the payload goes
     * inside a send indication whose XOR peer address names the real destination, and the relay
     * becomes the datagram's target. Without a relay, the buffer and address pass through
     * unchanged. Results come back through the holders, and the caller must read them before
     * sending.
     */
    private void preProcess(byte[] buffer, TransportAddress address, TransportAddress relayAddress, Holder<byte[]> bufferHolder, Holder<TransportAddress> addressHolder) {
        if (relayAddress != null) {
            STUNSendIndication sendIndication = new STUNSendIndication();
            // The indication's own transaction ID is passed in because the XOR peer address
            // encoding depends on the transaction ID of the message that carries it.
            sendIndication.setXorPeerAddress(new STUNXorPeerAddressAttribute(address.getIPAddress(), address.getPort(), sendIndication.getTransactionId()));
            sendIndication.setData(new STUNDataAttribute(buffer));

            buffer = sendIndication.getBytes();
            address = relayAddress;

            bufferHolder.setValue(buffer);
            addressHolder.setValue(address);
        }
        else {
            bufferHolder.setValue(buffer);
            addressHolder.setValue(address);
        }
    }

    private void raiseOnData(byte[] buffer, TransportAddress remoteAddress, boolean viaRelay, int discardedPacketCount) {
        if (_hostCandidate != null) {
            _hostCandidate.raiseData(buffer, remoteAddress, viaRelay, discardedPacketCount);
        }
    }

    private void raiseOnDtls(byte[] buffer, TransportAddress remoteAddress, boolean viaRelay, int discardedPacketCount) {
        if (_hostCandidate != null) {
            _hostCandidate.raiseDtls(buffer, remoteAddress, viaRelay, discardedPacketCount);
        }
    }

    private void raiseOnRequest(STUNMessage request, TransportAddress remoteAddress, boolean viaRelay, int discardedPacketCount) {
        if (_hostCandidate != null) {
            _hostCandidate.raiseRequest(request, remoteAddress, viaRelay, discardedPacketCount);
        }
    }

    /**
     * The host candidate may veto the send by returning false. With no host candidate the send is
     * always allowed. The two sibling hooks for requests and responses follow the same rule.
     */
    private boolean raiseOnSendData(byte[] buffer, TransportAddress remoteAddress, TransportAddress relayAddress) {
        if (_hostCandidate != null) {
            return _hostCandidate.raiseSendData(buffer, remoteAddress, relayAddress);
        }
        return true;
    }

    private boolean raiseOnSendRequest(ICESendRequestArgs args) {
        if (_hostCandidate != null) {
            return _hostCandidate.raiseSendRequest(args);
        }
        return true;
    }

    private boolean raiseOnSendResponse(ICESendResponseArgs args) {
        if (_hostCandidate != null) {
            return _hostCandidate.raiseSendResponse(args);
        }
        return true;
    }

    /**
     * Gives the request's own before-send callback a chance to cancel. When it sets cancel, this
     * returns false and sendRequest returns without sending, arming a timer or raising failure or
     * complete.
     */
    private boolean raiseSendRequestBeforeSend(ICESendRequestArgs sendRequestArgs) {
        boolean success = true;
        if (sendRequestArgs.getOnBeforeSend() != null) {
            ICESendRequestBeforeSendArgs args = new ICESendRequestBeforeSendArgs();
            args.setMessageBroker(this);
            args.setRequest(sendRequestArgs.getRequest());
            args.setAddress(sendRequestArgs.getAddress());
            args.setAttempt(sendRequestArgs.getAttempt());
            args.setTurnRelay(sendRequestArgs.getTurnRelay());
            args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
            args.setCancel(false);

            sendRequestArgs.getOnBeforeSend().invoke(args);

            if (args.getCancel()) {
                success = false;
            }
        }
        return success;
    }

    private void raiseSendRequestComplete(ICESendRequestArgs sendRequestArgs) {
        if (sendRequestArgs.getOnComplete() != null) {
            ICESendRequestCompleteArgs args = new ICESendRequestCompleteArgs();
            args.setMessageBroker(this);
            args.setRequest(sendRequestArgs.getRequest());
            args.setAddress(sendRequestArgs.getAddress());
            args.setAttempt(sendRequestArgs.getAttempt());
            args.setMaxAttempts(sendRequestArgs.getMaxAttempts());
            args.setTurnRelay(sendRequestArgs.getTurnRelay());
            args.setDynamicProperties(sendRequestArgs.getDynamicProperties());

            sendRequestArgs.getOnComplete().invoke(args);
        }
    }

    /**
     * Removes the pending transaction before notifying, so a response arriving after the failure
     * no longer finds the request. The stopped flag is true only when the host candidate vetoed
     * the request in sendRequest.
     */
    private void raiseSendRequestFailure(ICESendRequestArgs sendRequestArgs, Exception ex, boolean stopped) {
        cleanup(sendRequestArgs.getRequest());

        if (sendRequestArgs.getOnFailure() != null) {
            ICESendRequestFailureArgs args = new ICESendRequestFailureArgs();
            args.setMessageBroker(this);
            args.setRequest(sendRequestArgs.getRequest());
            args.setAddress(sendRequestArgs.getAddress());
            args.setAttempt(sendRequestArgs.getAttempt());
            args.setMaxAttempts(sendRequestArgs.getMaxAttempts());
            args.setTurnRelay(sendRequestArgs.getTurnRelay());
            args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
            args.setException(ex);
            args.setStopped(stopped);

            sendRequestArgs.getOnFailure().invoke(args);
        }
    }

    /**
     * A received message whose transaction matched is still checked by validateResponse. A valid
     * one removes the transaction and raises success with the responder's address. An invalid one,
     * such as an error response, is reported as a failure instead. In both cases the caller then
     * raises complete.
     */
    private void raiseSendRequestSuccess(ICESendRequestArgs sendRequestArgs, STUNMessage response, TransportAddress remoteAddress, int discardedPacketCount) {
        Exception ex = validateResponse(sendRequestArgs, response, remoteAddress);
        if (ex == null) {
            cleanup(sendRequestArgs.getRequest());

            if (sendRequestArgs.getOnSuccess() != null) {
                ICESendRequestSuccessArgs args = new ICESendRequestSuccessArgs();
                args.setMessageBroker(this);
                args.setRequest(sendRequestArgs.getRequest());
                args.setAddress(sendRequestArgs.getAddress());
                args.setAttempt(sendRequestArgs.getAttempt());
                args.setMaxAttempts(sendRequestArgs.getMaxAttempts());
                args.setTurnRelay(sendRequestArgs.getTurnRelay());
                args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
                args.setResponse(response);
                args.setRemoteAddress(remoteAddress);
                args.setDiscardedPacketCount(discardedPacketCount);

                sendRequestArgs.getOnSuccess().invoke(args);
            }
        }
        else {
            raiseSendRequestFailure(sendRequestArgs, ex, false);
        }
    }

    private void raiseSendResponseComplete(ICESendResponseArgs sendResponseArgs) {
        if (sendResponseArgs.getOnComplete() != null) {
            ICESendResponseCompleteArgs args = new ICESendResponseCompleteArgs();
            args.setResponse(sendResponseArgs.getResponse());
            args.setAddress(sendResponseArgs.getAddress());
            args.setTurnRelay(sendResponseArgs.getTurnRelay());
            args.setDynamicProperties(sendResponseArgs.getDynamicProperties());

            sendResponseArgs.getOnComplete().invoke(args);
        }
    }

    private void raiseSendResponseFailure(ICESendResponseArgs sendResponseArgs, Exception ex) {
        if (sendResponseArgs.getOnFailure() != null) {
            ICESendResponseFailureArgs args = new ICESendResponseFailureArgs();
            args.setResponse(sendResponseArgs.getResponse());
            args.setAddress(sendResponseArgs.getAddress());
            args.setTurnRelay(sendResponseArgs.getTurnRelay());
            args.setDynamicProperties(sendResponseArgs.getDynamicProperties());
            args.setException(ex);

            sendResponseArgs.getOnFailure().invoke(args);
        }
    }

    private void raiseSendResponseSuccess(ICESendResponseArgs sendResponseArgs) {
        if (sendResponseArgs.getOnSuccess() != null) {
            ICESendResponseSuccessArgs args = new ICESendResponseSuccessArgs();
            args.setResponse(sendResponseArgs.getResponse());
            args.setAddress(sendResponseArgs.getAddress());
            args.setTurnRelay(sendResponseArgs.getTurnRelay());
            args.setDynamicProperties(sendResponseArgs.getDynamicProperties());

            sendResponseArgs.getOnSuccess().invoke(args);
        }
    }

    /**
     *
     * Sends data as a STUN send indication (if required) over the established connection.
     *
     * @param buffer        The data to send.
     * @param address       The remote address to send to.
     * @param turnCandidate The relay address to send through, or null to send directly.
     * @return The result of the socket send, or -1 if nothing was sent.
     */
    public int sendData(byte[] buffer, TransportAddress address, TransportAddress turnCandidate) {
        // Sends synchronously and returns the socket's result. It returns -1 when the host
        // candidate vetoes the send, when the broker is closed, or when the send throws; a throw
        // also closes the socket in use.
        if (buffer == null) {
            throw rethrow(new Exception("buffer cannot be null."));
        }

        if (address == null) {
            throw rethrow(new Exception("address cannot be null."));
        }

        if (raiseOnSendData(buffer, address, turnCandidate)) {
            if (getIsClosed()) {
                return -1;
            }

            try {
                Holder<byte[]> bufferHolder = new Holder<byte[]>(buffer);
                Holder<TransportAddress> addressHolder = new Holder<TransportAddress>(address);

                // For relayed data the buffer becomes a send indication and the address becomes
                // the relay, so the values read back from the holders, not the arguments, are
                // sent.
                preProcess(buffer, address, turnCandidate, bufferHolder, addressHolder);

                buffer = bufferHolder.getValue();
                address = addressHolder.getValue();

                if (getSocket() != null) {
                    return getSocket().send(buffer, address.getIPAddress(), address.getPort());
                }
                return getVirtualSocket().send(buffer, address.getIPAddress(), address.getPort());
            }
            catch (Exception ex) {
                if (Log.getIsDebugEnabled()) {
                    Log.debug("Could not send on socket.", ex);
                }

                if (getSocket() != null) {
                    getSocket().close();
                }
                else {
                    getVirtualSocket().close();
                }
            }
        }
        return -1;
    }

    /**
     *
     * Sends a STUN request over the established connection.
     *
     */
    public void sendRequest(ICESendRequestArgs args) {
        if (args == null) {
            throw rethrow(new Exception("sendRequestArgs cannot be null."));
        }

        // Each retransmission reenters here through sendRequestTimeoutCallback, so the before-send
        // and host-candidate hooks run again on every attempt, not only the first.
        if (raiseSendRequestBeforeSend(args)) {
            if (raiseOnSendRequest(args)) {
                int attempt = args.getAttempt();
                // Capping the attempt at 16 bounds the delay at 2^16 times the base timeout.
                attempt = MathAssistant.min(attempt, 16);

                // The timer carries the request args as its state. When it fires before being
                // stopped, sendRequestTimeoutCallback decides whether to retransmit or fail.
                TimeoutTimer timer = new TimeoutTimer(new SingleAction() {
                    public void invoke(Object state) {
                        try {
                            sendRequestTimeoutCallback(state);
                        }
                        catch (Exception ex) {
                        }
                    }
                }, args);

                // exponential back-off between retransmissions
                timer.start((int) MathAssistant.pow(2.0, attempt) * _retransmissionTimeout);

                // Storing the new timer replaces the previous attempt's timer under the same key,
                // so responses and failures stop the timer of the current attempt.
                args.setDynamicValue(_timerKey, timer);

                try {
                    if (getIsClosed()) {
                        throw new Exception("Socket closed.");
                    }

                    // The transaction is registered before the datagram goes out, so a response
                    // that arrives at once can still be matched. Retransmissions reuse the same
                    // request, so the put overwrites the same key.
                    String key = Convert.toBase64String(args.getRequest().getTransactionId());
                    synchronized (_transactionsLock) {
                        HashMapExtensions.getItem(_pendingTransactions).put(key, args);
                    }

                    byte[] buffer = args.getRequest().getBytes();
                    TransportAddress address = args.getAddress();

                    Holder<byte[]> bufferHolder = new Holder<byte[]>(buffer);
                    Holder<TransportAddress> addressHolder = new Holder<TransportAddress>(address);

                    preProcess(buffer, address, args.getTurnRelay(), bufferHolder, addressHolder);

                    buffer = bufferHolder.getValue();
                    address = addressHolder.getValue();

                    if (getSocket() != null) {
                        // The request args ride along as the send's state, so sendRequestFailure
                        // can recover the request and its timer. Only a failure handler is
                        // attached; success is signalled later by a matching response or ends in a
                        // timeout.
                        UdpSendArgs sendArgs = new UdpSendArgs(buffer, address.getIPAddress(), address.getPort(), args);
                        sendArgs.setOnFailure(new SingleAction() {
                            public void invoke(UdpSendFailureArgs args) {
                                try {
                                    sendRequestFailure(args);
                                }
                                catch (Exception ex) {
                                }
                            }

                            public void invoke(Object args) {
                                invoke((UdpSendFailureArgs) args);
                            }
                        });
                        getSocket().sendAsync(sendArgs);
                    }
                    else {
                        UdpSendArgs sendArgs = new UdpSendArgs(buffer, address.getIPAddress(), address.getPort(), args);
                        sendArgs.setOnFailure(new SingleAction() {
                            public void invoke(UdpSendFailureArgs args) {
                                try {
                                    sendRequestFailure(args);
                                }
                                catch (Exception ex) {
                                }
                            }

                            public void invoke(Object args) {
                                invoke((UdpSendFailureArgs) args);
                            }
                        });
                        getVirtualSocket().sendAsync(sendArgs);
                    }
                }
                catch (Exception ex) {
                    // The timer was already started, so failure and complete are raised only if
                    // stop() succeeds; this avoids a second report if the timer fires as well.
                    if (timer.stop()) {
                        raiseSendRequestFailure(args, new Exception(StringExtensions.format("Could not send request. {0}", ex.getMessage()), ex), false);
                        raiseSendRequestComplete(args);
                    }
                }
            }
            else {
                // The host candidate vetoed the request. It is reported as failed with stopped set
                // to true, and no timer is started or transaction registered.
                raiseSendRequestFailure(args, new Exception("Request stopped before sending."), true);
                raiseSendRequestComplete(args);
            }
        }
    }

    /**
     * Handles an asynchronous send error for a request. The exception is replaced with "Socket
     * closed." when the broker has closed, and the error is reported only if this call is the one
     * that stops the request's timer.
     */
    final void sendRequestFailure(UdpSendFailureArgs args) {
        ICESendRequestArgs sendRequestArgs = (ICESendRequestArgs) args.getState();

        TimeoutTimer timer = (TimeoutTimer) sendRequestArgs.getDynamicValue(_timerKey);
        if (timer.stop()) {
            Exception ex = args.getException();
            if (getIsClosed()) {
                ex = new Exception("Socket closed.");
            }

            raiseSendRequestFailure(sendRequestArgs, new Exception(StringExtensions.format("Could not send request. {0}", ex.getMessage()), ex), false);
            raiseSendRequestComplete(sendRequestArgs);
        }
    }

    /**
     * Timer callback for an unanswered attempt. The check uses the attempt number before it is
     * incremented. For example, with maxAttempts 3, attempts 0, 1 and 2 time out and are resent;
     * when attempt 3 times out, 3 >= 3 holds, the attempt becomes 4 and the request fails with
     * "Request timed out.". A maxAttempts of zero or less never meets the first condition, so the
     * request is resent on every timeout.
     */
    final void sendRequestTimeoutCallback(Object state) {
        ICESendRequestArgs args = (ICESendRequestArgs) state;

        int attempt = args.getAttempt() + 1;
        if (args.getMaxAttempts() > 0 && args.getAttempt() >= args.getMaxAttempts()) {
            args.setAttempt(attempt);
            raiseSendRequestFailure(args, new Exception("Request timed out."), false);
            raiseSendRequestComplete(args);
        }
        else {
            args.setAttempt(attempt);
            sendRequest(args);
        }
    }

    /**
     *
     * Sends a STUN response over the established connection.
     *
     */
    public void sendResponse(ICESendResponseArgs args) {
        // Responses are sent once, with no timer, retransmission or transaction entry. The outcome
        // comes only from the socket's success or failure callback, each of which is followed by
        // complete.
        if (args == null) {
            throw rethrow(new Exception("sendResponseArgs cannot be null."));
        }

        // When the host candidate vetoes the response, nothing is sent and no success, failure or
        // complete callback is raised.
        if (raiseOnSendResponse(args)) {
            try {
                if (getIsClosed()) {
                    throw new Exception("Socket closed.");
                }

                byte[] buffer = args.getResponse().getBytes();
                TransportAddress address = args.getAddress();

                Holder<byte[]> bufferHolder = new Holder<byte[]>(buffer);
                Holder<TransportAddress> addressHolder = new Holder<TransportAddress>(address);

                preProcess(buffer, address, args.getTurnRelay(), bufferHolder, addressHolder);

                buffer = bufferHolder.getValue();
                address = addressHolder.getValue();

                if (getSocket() != null) {
                    UdpSendArgs sendArgs = new UdpSendArgs(buffer, address.getIPAddress(), address.getPort(), args);
                    sendArgs.setOnSuccess(new SingleAction() {
                        public void invoke(UdpSendSuccessArgs args) {
                            try {
                                sendResponseSuccess(args);
                            }
                            catch (Exception ex) {
                            }
                        }

                        public void invoke(Object args) {
                            invoke((UdpSendSuccessArgs) args);
                        }
                    });
                    sendArgs.setOnFailure(new SingleAction() {
                        public void invoke(UdpSendFailureArgs args) {
                            try {
                                sendResponseFailure(args);
                            }
                            catch (Exception ex) {
                            }
                        }

                        public void invoke(Object args) {
                            invoke((UdpSendFailureArgs) args);
                        }
                    });
                    getSocket().sendAsync(sendArgs);
                }
                else {
                    UdpSendArgs sendArgs = new UdpSendArgs(buffer, address.getIPAddress(), address.getPort(), args);
                    sendArgs.setOnSuccess(new SingleAction() {
                        public void invoke(UdpSendSuccessArgs args) {
                            try {
                                sendResponseSuccess(args);
                            }
                            catch (Exception ex) {
                            }
                        }

                        public void invoke(Object args) {
                            invoke((UdpSendSuccessArgs) args);
                        }
                    });
                    sendArgs.setOnFailure(new SingleAction() {
                        public void invoke(UdpSendFailureArgs args) {
                            try {
                                sendResponseFailure(args);
                            }
                            catch (Exception ex) {
                            }
                        }

                        public void invoke(Object args) {
                            invoke((UdpSendFailureArgs) args);
                        }
                    });
                    getVirtualSocket().sendAsync(sendArgs);
                }
            }
            catch (Exception ex) {
                // A closed broker, a serialization error or a synchronous send exception ends
                // here, reported as a failure followed by complete.
                raiseSendResponseFailure(args, new Exception(StringExtensions.format("Could not send response. {0}", ex.getMessage()), ex));
                raiseSendResponseComplete(args);
            }
        }

    }

    /**
     * The response args are recovered from the send state set in sendResponse. The failure is
     * reported and then complete is raised, with no timer check because responses have no timer.
     */
    final void sendResponseFailure(UdpSendFailureArgs args) {
        ICESendResponseArgs sendResponseArgs = (ICESendResponseArgs) args.getState();
        Exception ex = args.getException();
        if (getIsClosed()) {
            ex = new Exception("Socket closed.");
        }

        raiseSendResponseFailure(sendResponseArgs, new Exception(StringExtensions.format("Could not end sending response. {0}", ex.getMessage()), ex));
        raiseSendResponseComplete(sendResponseArgs);
    }

    final void sendResponseSuccess(UdpSendSuccessArgs args) {
        ICESendResponseArgs sendResponseArgs = (ICESendResponseArgs) args.getState();

        raiseSendResponseSuccess(sendResponseArgs);
        raiseSendResponseComplete(sendResponseArgs);
    }

    /**
     *
     * Starts listening for incoming messages, unless already listening.
     *
     */
    public void startListening() {
        // The flag is tested and set under the lock so that concurrent callers cannot start two
        // receive loops. doListen itself runs outside the lock.
        synchronized (_listeningLock) {
            if (_listening) {
                return;
            }

            _listening = true;
        }

        doListen();
    }

    /**
     * Keeps starting receives while results arrive inline. It stops once the socket closes or a
     * receive goes asynchronous, in which case listenReceiveComplete resumes it.
     */
    private void doListen() {
        while (!getIsClosed() && listen()) ;
    }

    /**
     * Returns null for an acceptable response, or else the exception to report. When the request
     * is a binding request, the response must be a binding response, otherwise an
     * invalid-response-type exception results. Each byte of the request's transaction ID must then
     * equal the response's byte at the same index. An error response must carry an error code; its
     * code is mapped to a specific STUNException, or to an unknown-code exception when no mapping
     * exists.
     */
    private Exception validateResponse(ICESendRequestArgs sendRequestArgs, STUNMessage response, TransportAddress remoteAddress) {
        if (!(sendRequestArgs.getRequest() instanceof STUNBindingRequest) || response instanceof STUNBindingResponse) {
            for (int i = 0; i < ArrayExtensions.getLength(sendRequestArgs.getRequest().getTransactionId()); i++) {
                if (sendRequestArgs.getRequest().getTransactionId()[i] != response.getTransactionId()[i]) {
                    return new STUNInvalidTransactionIdException("Response transaction ID does not match request transaction ID.");
                }
            }

            STUNMessageType messageType = response.getMessageType();
            if (messageType != null && messageType.equals(STUNMessageType.ErrorResponse)) {
                STUNErrorCodeAttribute errorCode = response.getErrorCode();
                if (errorCode == null) {
                    return new STUNInvalidErrorCodeException("Error response received, but no error code was supplied.");
                }
                else {
                    STUNException exception = STUNException.createException(errorCode.getCode(), response);
                    if (exception == null) {
                        exception = new STUNUnknownErrorCodeException(StringExtensions.format("Server responded with an unknown error code ({0}).", IntegerExtensions.toString(errorCode.getCode())), errorCode.getCode());
                    }
                    return exception;
                }
            }

            return null;
        }

        return new STUNInvalidResponseTypeException("Response type is invalid.");
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Java does not check the generic cast, so the original Throwable is thrown unchanged.
        // Callers write "throw rethrow(...)" only to satisfy the compiler; the method itself never
        // returns.
        throw (T) thrown;
    }

    static {
        ICEMessageBroker._retransmissionTimeout = 100;
    }

}
