/*
 * Runs one peer connection on top of an ICEAgent. initializeInternal resolves each configured
 * server address through Dns, and the last lookup to finish invokes the completion callback;
 * createInternal or acceptInternal then lazily builds the agent, picks its role and attaches event
 * handlers once. Caller callbacks ride on the ICE argument objects as dynamic values and are
 * pulled back out by the on* handlers, which also disconnect the agent on failure. Once the agent
 * is up, each negotiated stream may get a jitter buffer, received RTP and RTCP are raised first on
 * the application's stream and then on the link, and the send methods validate payload types
 * before handing packets to the agent.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.EmptyAction;
import fm.Global;
import fm.Holder;
import fm.IntegerHolder;
import fm.Log;
import fm.SingleAction;

import java.util.ArrayList;

/**
 * Represents a single (established or in-progress) link between a local
 * application and a remote peer. This link provides ICE configured via
 * trickle-ICE, host, reflexive, lan/wan support, and media transport
 * via secure in-band RTP/RTCP multiplexing over DTLS/SRTP.
 */
public class Link extends BaseLink
{
    /* --------------------------------------------------------------------- *
     * private members
     * --------------------------------------------------------------------- */

    private static String _streamKey = "fm.icelink.stream";
    /**
     * Dynamic-value keys under which each ICEMediaStream carries its Stream: the application's
     * stream under the first key and the negotiated one under this key.
     */
    private static String _negotiatedStreamKey = "fm.icelink.negotiatedStream";

    /**
     * One slot per configured server address, filled by index as DNS lookups finish; it is passed
     * to the agent and to every media stream when the agent is built.
     */
    private TransportAddress[] _resolvedServerAddresses;
    private ICEAgent _agent = null;
    /**
     * Lookups still outstanding; it is only read and decremented under _resolvesRemainingLock
     * because DNS callbacks can arrive concurrently.
     */
    private int _resolvesRemaining = 0;
    private Object _resolvesRemainingLock = new Object();

    /* --------------------------------------------------------------------- *
     * internal methods
     * --------------------------------------------------------------------- */

    @Override
    void acceptInternal(
        final AcceptArgs args,
        final EmptyAction success,
        final SingleAction failure)
    {
        // lazy initialize
        if (_agent == null)
        {
            // Accepting side of the exchange, so the agent is Controlled; events are attached only
            // when the agent is first built so handlers are never registered twice.
            _agent = createAgent(ICEAgentRole.Controlled);
            attachEvents();
        }

        // call
        final ICEAcceptArgs iceArgs = new ICEAcceptArgs(args.getOfferAnswer());
        // Both handlers discard any exception thrown while reporting the outcome, so the agent
        // never sees it.
        iceArgs.setOnFailure(new SingleAction<ICEAcceptFailureArgs>()
        {
            public void invoke(ICEAcceptFailureArgs e)
            {
                try
                {
                    onAcceptInternalFailure(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        iceArgs.setOnSuccess(new SingleAction<ICEAcceptSuccessArgs>()
        {
            public void invoke(ICEAcceptSuccessArgs e)
            {
                try
                {
                    onAcceptInternalSuccess(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        // The caller's callbacks travel with the ICE arguments and come back on the result args,
        // where onAcceptInternalSuccess and onAcceptInternalFailure read them by these exact keys.
        iceArgs.setDynamicValue("success", success);
        iceArgs.setDynamicValue("failure", failure);
        _agent.accept(iceArgs);
    }

    @Override
    void addRemoteCandidateInternal(Candidate candidate)
    {
        _agent.addRemoteCandidate(candidate);
    }

    /**
     * Routes every agent event to its matching on* handler; handler exceptions are discarded
     * rather than thrown back into the agent.
     */
    private void attachEvents()
    {
        _agent.addOnInit(new SingleAction<ICEAgentInitArgs>()
        {
            public void invoke(ICEAgentInitArgs e)
            {
                try
                {
                    onAgentInit(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        _agent.addOnUp(new SingleAction<ICEAgentUpArgs>()
        {
            public void invoke(ICEAgentUpArgs e)
            {
                try
                {
                    onAgentUp(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        _agent.addOnCandidate(new SingleAction<ICEAgentCandidateArgs>()
        {
            public void invoke(ICEAgentCandidateArgs e)
            {
                try
                {
                    onAgentCandidate(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        _agent.addOnReceiveRTP(new SingleAction<ICEAgentReceiveRTPArgs>()
        {
            public void invoke(ICEAgentReceiveRTPArgs e)
            {
                try
                {
                    onAgentReceiveRTP(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        _agent.addOnReceiveRTCP(new SingleAction<ICEAgentReceiveRTCPArgs>()
        {
            public void invoke(ICEAgentReceiveRTCPArgs e)
            {
                try
                {
                    onAgentReceiveRTCP(e);
                }
                catch (Exception ex)
                {
                }
            }
        });
        _agent.addOnDown(new AgentDownAction(this, this));
    }

    @Override
    void closeInternal(CloseArgs args, final SingleAction complete)
    {
        // With no agent ever built there is nothing to disconnect, so the caller is completed at
        // once with a null exception.
        if (_agent == null)
        {
            complete.invoke(null);
        }
        else
        {
            // The completion callback is stored under "complete" and invoked later by
            // onDisconnectComplete with the disconnect's exception.
            final ICEDisconnectArgs iceArgs = new ICEDisconnectArgs(args.getReason());
            iceArgs.setOnComplete(new DisconnectCompleteAction(this, this));
            iceArgs.setDynamicValue("complete", complete);
            _agent.disconnect(iceArgs);
        }
    }

    /**
     * Builds the agent from the link's settings; the server addresses passed are whatever
     * initializeInternal has stored, so resolved addresses reach the agent only if initialization
     * finished first.
     */
    private ICEAgent createAgent(ICEAgentRole role)
    {
        // create agent
        ICEAgent agent = new ICEAgent(
            role,
            _resolvedServerAddresses,
            getMediaStreams(),
            super.getRelayUsername(),
            super.getRelayRealm(),
            super.getRelayPassword(),
            super.getDtlsCertificate()
            );

        // set early candidates
        CandidateMode candidateMode = super.getCandidateMode();
        // Null-safe comparison: a null mode is compared by reference instead of calling equals on
        // it.
        agent.setEarlyCandidates(
            candidateMode == null ? candidateMode == CandidateMode.Early : candidateMode.equals(CandidateMode.Early));
        agent.setEarlyCandidatesTimeout(super.getEarlyCandidatesTimeout());

        // set virtual adapters
        agent.setVirtualAdapters(super.getVirtualAdapters());

        // set suppressions
        agent.setSuppressPrivateCandidates(super.getSuppressPrivateCandidates());
        agent.setSuppressPublicCandidates(super.getSuppressPublicCandidates());
        agent.setSuppressRelayCandidates(super.getSuppressRelayCandidates());

        return agent;
    }

    @Override
    void createInternal(
        CreateArgs args,
        boolean isController,
        final SingleAction success,
        final SingleAction failure)
    {
        // lazy initialize
        if (_agent == null)
        {
            // The creating side takes the Controlling role only when isController is true; an
            // agent built earlier keeps its existing role.
            _agent = createAgent(
                isController ? ICEAgentRole.Controlling : ICEAgentRole.Controlled);
            attachEvents();
        }

        // call
        final ICECreateArgs iceArgs = new ICECreateArgs();
        // Create outcomes arrive at onCreateInternalSuccess or onCreateInternalFailure, which read
        // the caller's callbacks back from the "success" and "failure" dynamic values.
        iceArgs.setOnFailure(new CreateFailureAction(this, this));
        iceArgs.setOnSuccess(new CreateSuccessAction(this, this));
        iceArgs.setDynamicValue("success", success);
        iceArgs.setDynamicValue("failure", failure);
        _agent.create(iceArgs);
    }

    /**
     * Handles one finished lookup: the state carries the slot index, port and completion callback
     * set by initializeInternal.
     */
    final void dnsResolveCallback(String[] addresses, Object state)
    {
        LinkInitializeState initializeState = (LinkInitializeState)state;

        // A null result falls back to the loopback address, so a failed lookup still fills its
        // slot and still counts down.
        String[] resolvedAddresses = addresses == null ? new String[] { "127.0.0.1" } : addresses;

        // Only the first resolved address is used; for example a lookup yielding two addresses
        // with port 3478 stores the first address with port 3478.
        TransportAddress addr = new TransportAddress(resolvedAddresses[0], initializeState.getPort());
        Log.infoFormat("Server address resolved to {0}.", new String[] { addr.toString() });

        // The write and decrement happen under one lock, so with N lookups exactly one callback
        // brings the count to zero and proceeds; the other N-1 return here.
        synchronized (_resolvesRemainingLock)
        {
            _resolvedServerAddresses[initializeState.getIndex()] = addr;
            _resolvesRemaining--;
            if (_resolvesRemaining > 0) return;
        }

        // The completion callback runs outside the lock, receiving this link.
        if (initializeState.getComplete() != null) initializeState.getComplete().invoke(this);
    }

    /**
     * Builds one event args object and raises it twice, first on the application's Stream
     * recovered from the media stream, then on the link.
     */
    private void doRaiseReceiveRTCP(RTCPPacket[] packets, ICEMediaStream mediaStream)
    {
        // get this stream
        Stream stream = Stream.fromICEMediaStream(mediaStream);

        // raise packets on stream, then on link
        LinkReceiveRTCPArgs e = new LinkReceiveRTCPArgs();
        e.setLink(this);
        e.setConference(super.getConference());
        e.setPackets(packets);
        e.setStream(stream);
        e.setDynamicProperties(super.getDynamicProperties());

        // getStream reads back the Stream that getMediaStreams stored when the agent was built.
        getStream(mediaStream).doRaiseReceiveRTCP(e);
        super.raiseReceiveRTCP(e);
    }

    private void doRaiseReceiveRTP(
        RTPPacket packet,
        ICEMediaStream mediaStream,
        ICEMediaFormat mediaFormat)
    {
        // get this stream
        Stream stream = Stream.fromICEMediaStream(mediaStream);

        // raise packet on stream, then on link
        LinkReceiveRTPArgs e = new LinkReceiveRTPArgs();
        e.setLink(this);
        e.setConference(super.getConference());
        e.setPacket(packet);
        e.setStream(stream);
        // The format is looked up by the packet's RTP payload type and is null when no format of
        // the stream matches.
        e.setStreamFormat(getMatchingStreamFormat(stream, mediaFormat));
        e.setDynamicProperties(super.getDynamicProperties());

        getStream(mediaStream).doRaiseReceiveRTP(e);
        super.raiseReceiveRTP(e);
    }

    /**
     * Server-reflexive and peer-reflexive types map to Public, relayed to Relay, and anything
     * else, host candidates included, to Private. A null type is compared by reference rather than
     * through equals.
     */
    private CandidateType getCandidateTypeFromSDP(String sdpCandidateType)
    {
        return
            (sdpCandidateType == null ? sdpCandidateType == SDPCandidateType.getServerReflexive() :
            sdpCandidateType.equals(SDPCandidateType.getServerReflexive()))
            ? CandidateType.Public :
            (sdpCandidateType == null ? sdpCandidateType == SDPCandidateType.getPeerReflexive() :
            sdpCandidateType.equals(SDPCandidateType.getPeerReflexive()))
            ? CandidateType.Public :
            (sdpCandidateType == null ? sdpCandidateType == SDPCandidateType.getRelayed() :
            sdpCandidateType.equals(SDPCandidateType.getRelayed()))
            ? CandidateType.Relay :
            CandidateType.Private;
    }

    /**
     * Linear scan returning the first format whose payload type equals the packet's, or null when
     * none does.
     */
    private StreamFormat getMatchingStreamFormat(Stream stream, ICEMediaFormat mediaFormat)
    {
        StreamFormat[] formats = stream.getFormats();
        for (StreamFormat format : formats)
        {
            if (format.getPayloadType() == mediaFormat.getRtpPayloadType())
            {
                return format;
            }
        }
        return null;
    }

    /**
     * Converts each application stream into an ICEMediaStream, giving each stream a running
     * payload-type counter and its index.
     */
    private ICEMediaStream[] getMediaStreams()
    {
        ArrayList<ICEMediaStream> copy = new ArrayList<ICEMediaStream>();

        Stream[] streams = super.getStreams();
        // 96 is the first dynamic RTP payload type. toICEMediaStream writes the next free value
        // into the holder, and the following stream continues from it; if the first stream leaves
        // 98, the second starts at 98.
        int nextPayloadType = 96;
        int streamIndex = 0;
        for (Stream stream : streams)
        {
            IntegerHolder nextPayloadTypeHolder = new IntegerHolder(0);
            ICEMediaStream mediaStream = Stream.toICEMediaStream(
                stream, nextPayloadType, nextPayloadTypeHolder, _resolvedServerAddresses, streamIndex);
            nextPayloadType = nextPayloadTypeHolder.getValue();
            // Port range and per-stream buffering settings are copied onto the media stream after
            // conversion.
            mediaStream._rtpPortMin = super.getRtpPortMin();
            mediaStream._rtpPortMax = super.getRtpPortMax();
            mediaStream._maxQueuedPackets = stream.getMaxQueuedPackets();
            mediaStream._jitterBufferDelay = stream.getJitterBufferDelay();
            copy.add(mediaStream);
            // Links the media stream back to the application's Stream so received packets can
            // later be raised on that object.
            setStream(mediaStream, stream);
            streamIndex++;
        }

        return copy.toArray(new ICEMediaStream[0]);
    }

    /**
     * Returns the negotiated Stream stored by onAgentUp, or null when none was stored or the value
     * is not a Stream.
     */
    private Stream getNegotiatedStream(ICEMediaStream mediaStream)
    {
        return
            (Stream)
            (Global.tryCast(mediaStream.getDynamicValue(_negotiatedStreamKey), Stream.class));
    }

    /**
     * Returns the application's Stream stored by getMediaStreams, or null when the stored value is
     * not a Stream.
     */
    private Stream getStream(ICEMediaStream mediaStream)
    {
        return
            (Stream)
            (Global.tryCast(mediaStream.getDynamicValue(_streamKey), Stream.class));
    }

    /**
     * Resolves every configured server address before the agent is built. With no addresses the
     * array is empty and complete runs immediately; otherwise it runs from the last DNS callback.
     */
    @Override
    void initializeInternal(SingleAction complete)
    {
        String[] serverAddressesRaw = super.getServerAddresses();
        if (serverAddressesRaw == null || ArrayExtensions.getLength(serverAddressesRaw) == 0)
        {
            _resolvesRemaining = 0;
            _resolvedServerAddresses = new TransportAddress[_resolvesRemaining];
            if (complete != null) complete.invoke(this);
        }
        else
        {
            // The counter is set to the full count before any lookup starts, so an early callback
            // cannot see zero while lookups are still being launched.
            _resolvesRemaining = ArrayExtensions.getLength(serverAddressesRaw);
            _resolvedServerAddresses = new TransportAddress[_resolvesRemaining];
            for (int i = 0; i < ArrayExtensions.getLength(serverAddressesRaw); i++)
            {
                // parse address
                String addr = serverAddressesRaw[i];
                Holder hostHolder = new Holder(null);
                IntegerHolder portHolder = new IntegerHolder(0);
                // Splits each raw address into host and port; the host is resolved, the port
                // travels in the state object to the callback.
                BaseConference.parseAddress(addr, hostHolder, portHolder);
                String host = (String)hostHolder.getValue();
                int port = portHolder.getValue();

                // start resolving address
                LinkInitializeState state = new LinkInitializeState();
                // Each lookup gets its own state so its callback knows which slot to fill.
                state.setComplete(complete);
                state.setPort(port);
                state.setIndex(i);
                Dns.resolve(
                    host,
                    new DnsResolveAction(this, this),
                    state);
            }
        }
    }

    /* --------------------------------------------------------------------- *
     * outer methods
     * --------------------------------------------------------------------- */

    /**
     * Initializes a new instance with default settings.
     */
    public Link()
    {
        // Only logs; agent creation waits for createInternal or acceptInternal.
        Log.info("Link initializing with LAN/WAN support.");
    }

    /**
     * Disconnects the agent, then reports a failure whose message names the step and appends the
     * underlying exception's message.
     */
    final void onAcceptInternalFailure(ICEAcceptFailureArgs args)
    {
        ICEAgentRole role = _agent.getRole();
        // A role other than Controlling, null included, was accepting an offer; a Controlling
        // agent was accepting an answer. For example a Controlled agent failing with "bad sdp"
        // reports "Could not accept offer. bad sdp".
        String message = (role == null ? role != ICEAgentRole.Controlling :
            !role.equals(ICEAgentRole.Controlling))
            ? "Could not accept offer." : "Could not accept answer.";
        _agent.disconnect(new ICEDisconnectArgs(message));
        ((SingleAction)args.getDynamicValue("failure")).invoke(
            new Exception(fm.StringExtensions.format("{0} {1}", message, args.getException().getMessage()), args.getException()));
    }

    /**
     * Invokes the caller's success callback stashed under "success" by acceptInternal.
     */
    final void onAcceptInternalSuccess(ICEAcceptSuccessArgs args)
    {
        ((EmptyAction)args.getDynamicValue("success")).invoke();
    }

    /**
     * Forwards each locally gathered candidate to the link's candidate event.
     */
    final void onAgentCandidate(ICEAgentCandidateArgs args)
    {
        super.raiseCandidate(args.getCandidate());
    }

    /**
     * Builds the down message from the agent's reason: a reason of "timeout" gives "Link closed.
     * (timeout)", while a null or empty reason gives just "Link closed.". The raw reason is also
     * passed on by itself.
     */
    final void onAgentDown(ICEAgentDownArgs args)
    {
        String message = fm.StringExtensions.isNullOrEmpty(args.getReason()) ? "Link closed." :
            fm.StringExtensions.concat("Link closed.", " (", args.getReason(), ")");
        super.raiseDown(new Exception(message), args.getReason());
    }

    /**
     * Reports whether this side is controlling; a null role reports false.
     */
    final void onAgentInit(ICEAgentInitArgs args)
    {
        ICEAgentRole role = args.getRole();
        super.raiseInit(role == null ? role == ICEAgentRole.Controlling : role.equals(ICEAgentRole.Controlling));
    }

    /**
     * RTCP is never jitter-buffered and is raised as soon as it arrives.
     */
    final void onAgentReceiveRTCP(ICEAgentReceiveRTCPArgs args)
    {
        doRaiseReceiveRTCP(args.getPackets(), args.getMediaStream());
    }

    /**
     * Routes each RTP packet either through the negotiated stream's jitter buffer or straight to
     * the receive events.
     */
    final void onAgentReceiveRTP(ICEAgentReceiveRTPArgs args)
    {
        // buffer packet
        Stream negotiatedStream = getNegotiatedStream(args.getMediaStream());
        // A buffer exists only when onAgentUp created one because the stream's jitter buffer delay
        // was positive.
        if (negotiatedStream != null && negotiatedStream._jitterBuffer != null)
        {
            // first, push this packet
            JitterBuffer jitterBuffer = negotiatedStream._jitterBuffer;
            // The new packet keeps its stream and format so they can be raised later, once it
            // leaves the buffer.
            JitterBufferPacket newPacket = new JitterBufferPacket();
            newPacket.setPacket(args.getPacket());
            newPacket.setMediaStream(args.getMediaStream());
            newPacket.setMediaFormat(args.getMediaFormat());
            jitterBuffer.addPacket(newPacket);

            // then, consider popping old packets
            for (int i = 0; i < jitterBuffer.getMaxDepth(); i++)
            {
                // Pops at most the buffer's maximum depth per arrival and stops at the first null,
                // meaning the buffer holds nothing ready; popped packets are raised in removal
                // order.
                JitterBufferPacket oldPacket = jitterBuffer.removePacket();
                if (oldPacket == null) return;
                doRaiseReceiveRTP(
                    oldPacket.getPacket(),
                    oldPacket.getMediaStream(),
                    oldPacket.getMediaFormat());
            }
        }
        else
        {
            // no jitter buffer, so raise immediately
            doRaiseReceiveRTP(
                args.getPacket(),
                args.getMediaStream(),
                args.getMediaFormat());
        }
    }

    /**
     * Builds the negotiated streams from the agent's media streams before the up event, so
     * handlers of raiseUp already see them.
     */
    final void onAgentUp(ICEAgentUpArgs args)
    {
        // instantiate streams
        ArrayList<Stream> copy = new ArrayList<Stream>();
        for (int i = 0; i < ArrayExtensions.getLength(args.getMediaStreams()); i++)
        {
            ICEMediaStream mediaStream = args.getMediaStreams()[i];
            // Disabled media streams are left out of the negotiated list and get no negotiated
            // Stream stored on them.
            if (mediaStream.getDisabled()) continue;
            Stream stream = Stream.fromICEMediaStream(mediaStream);
            if (stream.getJitterBufferDelay() > 0)
            {
                // Any positive jitter buffer delay gets a buffer constructed with 5 and named
                // after the SDP media type; a delay of zero or less gets none.
                JitterBuffer newJitterBuffer = new JitterBuffer(5);
                newJitterBuffer.setName(mediaStream.getSdpMediaType());
                stream._jitterBuffer = newJitterBuffer;
            }
            copy.add(stream);
            // onAgentReceiveRTP finds the jitter buffer through this stored value.
            setNegotiatedStream(mediaStream, stream);
        }
        __negotiatedStreams = copy.toArray(new Stream[0]);
        super.raiseUp();
    }

    /**
     * Mirrors onAcceptInternalFailure: the agent is disconnected, then the stored failure callback
     * gets the combined message and the original exception.
     */
    final void onCreateInternalFailure(ICECreateFailureArgs args)
    {
        ICEAgentRole role = _agent.getRole();
        // A non-Controlling agent, null included, was creating an answer; a Controlling agent was
        // creating an offer.
        String message = (role == null ? role != ICEAgentRole.Controlling :
            !role.equals(ICEAgentRole.Controlling))
            ? "Could not create answer." : "Could not create offer.";
        _agent.disconnect(new ICEDisconnectArgs(message));
        ((SingleAction)args.getDynamicValue("failure")).invoke(
            new Exception(fm.StringExtensions.format("{0} {1}", message, args.getException().getMessage()), args.getException()));
    }

    /**
     * Hands the created offer or answer to the success callback stored by createInternal.
     */
    final void onCreateInternalSuccess(ICECreateSuccessArgs args)
    {
        ((SingleAction)args.getDynamicValue("success")).invoke(
            args.getOfferAnswer());
    }

    /**
     * Completes closeInternal's caller with the disconnect's exception.
     */
    final void onDisconnectComplete(ICEDisconnectCompleteArgs args)
    {
        ((SingleAction)args.getDynamicValue("complete")).invoke(args.getException());
    }

    /**
     * Sends an RTCP packet over this link, for the specified media stream.
     */
    public int sendRTCP(Stream stream, RTCPPacket packet)
    {
        // Wraps the single packet in a one-element array and uses the array overload.
        return sendRTCP(stream, new RTCPPacket[] { packet });
    }

    /**
     * Sends RTCP packets over this link, for the specified media stream.
     */
    public int sendRTCP(Stream stream, RTCPPacket[] packets)
    {
        // Returns -1 without sending when there is no agent, the link is not opened, the stream is
        // null or no negotiated stream matches; a null packet array is thrown as an error.
        try
        {
            if (_agent != null && super.getIsOpened())
            {
                if (packets == null)
                {
                    throw new Exception("Packets cannot be null.");
                }

                // check that payload type is proper
                if (stream != null)
                {
                    Stream negotiatedStream = stream.getMatchingNegotiatedStream(super.getNegotiatedStreams());
                    if (negotiatedStream != null)
                    {
                        // The payload type comes from the negotiated stream's format, not from the
                        // caller's stream.
                        int payloadType = negotiatedStream.getFormat().getPayloadType();

                        // check that payload type is in range
                        if (payloadType > 127)
                        {
                            // Valid values are 0 to 127 minus 72 to 76, which RTCP packet types
                            // would collide with when RTP and RTCP share a port. For example 73
                            // throws while 96 passes.
                            throw new Exception("Payload types greater than 127 are not allowed.");
                        }
                        else if (payloadType < 0)
                        {
                            throw new Exception("Payload types less than 0 are not allowed.");
                        }
                        else if (payloadType >= 72 && payloadType <= 76)
                        {
                            throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
                        }

                        // The range checks make the byte cast lossless, so 96 is sent as 96.
                        return _agent.sendRTCP((byte)payloadType, packets);
                    }
                }
            }
            return -1;
        }
        catch (Throwable thrown)
        {
            // Rethrows whatever was caught unchanged, checked exceptions included, without
            // declaring them.
            throw rethrow(thrown);
        }
    }

    /**
     * Sends an RTP packet over this link, for the specified media stream.
     */
    public int sendRTP(Stream stream, StreamFormat streamFormat, RTPPacket packet)
    {
        // Same rules as sendRTCP, and the caller's format must also match one of the negotiated
        // stream's formats, otherwise the result is -1.
        try
        {
            if (_agent != null && super.getIsOpened())
            {
                if (packet == null)
                {
                    throw new Exception("Packet cannot be null.");
                }

                // check that payload type is proper
                if (stream != null)
                {
                    Stream negotiatedStream = stream.getMatchingNegotiatedStream(super.getNegotiatedStreams());
                    if (negotiatedStream != null && streamFormat != null)
                    {
                        // The payload type sent is the negotiated format's, which may differ from
                        // the one on the caller's format object.
                        StreamFormat negotiatedStreamFormat = streamFormat.getMatchingNegotiatedFormat(negotiatedStream.getFormats());
                        if (negotiatedStreamFormat != null)
                        {
                            int payloadType = negotiatedStreamFormat.getPayloadType();

                            // check that payload type is in range
                            if (payloadType > 127)
                            {
                                throw new Exception("Payload types greater than 127 are not allowed.");
                            }
                            else if (payloadType < 0)
                            {
                                throw new Exception("Payload types less than 0 are not allowed.");
                            }
                            else if (payloadType >= 72 && payloadType <= 76)
                            {
                                throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
                            }

                            // Safe to cast to byte because the checks above limit the value to 0
                            // to 127.
                            return _agent.sendRTP((byte)payloadType, packet);
                        }
                    }
                }
            }
            return -1;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Read back by getNegotiatedStream during receive.
     */
    private void setNegotiatedStream(ICEMediaStream mediaStream, Stream stream)
    {
        mediaStream.setDynamicValue(_negotiatedStreamKey, stream);
    }

    /**
     * Read back by getStream when raising receive events.
     */
    private void setStream(ICEMediaStream mediaStream, Stream stream)
    {
        mediaStream.setDynamicValue(_streamKey, stream);
    }

    // rethrows any throwable without declaring it as checked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Declaring a RuntimeException return lets callers write throw rethrow(...), so the
        // compiler treats the catch branch as ending there.
        throw (T)thrown;
    }

    /**
     * Gets a collection of local candidates used by this link.
     */
    public Candidate[] getLocalCandidates()
    {
        // One entry per media stream that has an active pair with a local candidate; empty before
        // the agent exists.
        ArrayList<Candidate> candidates = new ArrayList<Candidate>();
        if (_agent != null && _agent.getMediaStreams() != null)
        {
            for (ICEMediaStream mediaStream : _agent.getMediaStreams())
            {
                // Streams without an active pair contribute nothing, so the result can be shorter
                // than the stream count.
                if (mediaStream.getActiveCandidatePair() != null)
                {
                    ICECandidate iceCandidate = mediaStream.getActiveCandidatePair().getLocalCandidate();
                    if (iceCandidate != null)
                    {
                        Candidate candidate = iceCandidate.toCandidate();
                        candidates.add(candidate);
                    }
                }
            }
        }
        return candidates.toArray(new Candidate[0]);
    }

    /**
     * Gets a collection of remote candidates used by this link.
     */
    public Candidate[] getRemoteCandidates()
    {
        // Same selection as getLocalCandidates, using the pair's remote candidate.
        ArrayList<Candidate> candidates = new ArrayList<Candidate>();
        if (_agent != null && _agent.getMediaStreams() != null)
        {
            for (ICEMediaStream mediaStream : _agent.getMediaStreams())
            {
                if (mediaStream.getActiveCandidatePair() != null)
                {
                    ICECandidate iceCandidate = mediaStream.getActiveCandidatePair().getRemoteCandidate();
                    if (iceCandidate != null)
                    {
                        Candidate candidate = iceCandidate.toCandidate();
                        candidates.add(candidate);
                    }
                }
            }
        }
        return candidates.toArray(new Candidate[0]);
    }

    /**
     * Gets a collection of local candidate types used by this link.
     */
    public CandidateType[] getLocalCandidateTypes()
    {
        // One entry per media stream with an active pair, in stream order, so index i matches the
        // same stream in getRemoteCandidateTypes.
        ArrayList<CandidateType> candidateTypes = new ArrayList<CandidateType>();
        if (_agent != null && _agent.getMediaStreams() != null)
        {
            for (ICEMediaStream mediaStream : _agent.getMediaStreams())
            {
                if (mediaStream.getActiveCandidatePair() != null)
                {
                    // The candidate is not null-checked here, unlike in getLocalCandidates.
                    String rawCandidateType =
                        SDPCandidateType.getCandidateTypeForCandidate(mediaStream.getActiveCandidatePair().getLocalCandidate());
                    CandidateType candidateType = getCandidateTypeFromSDP(rawCandidateType);
                    candidateTypes.add(candidateType);
                }
            }
        }
        return candidateTypes.toArray(new CandidateType[0]);
    }

    /**
     * Gets a collection of remote candidate types used by this link.
     */
    public CandidateType[] getRemoteCandidateTypes()
    {
        // Built with the same stream filter as getLocalCandidateTypes, so both arrays line up by
        // stream.
        ArrayList<CandidateType> candidateTypes = new ArrayList<CandidateType>();
        if (_agent != null && _agent.getMediaStreams() != null)
        {
            for (ICEMediaStream mediaStream : _agent.getMediaStreams())
            {
                if (mediaStream.getActiveCandidatePair() != null)
                {
                    String rawCandidateType =
                        SDPCandidateType.getCandidateTypeForCandidate(mediaStream.getActiveCandidatePair().getRemoteCandidate());
                    CandidateType candidateType = getCandidateTypeFromSDP(rawCandidateType);
                    candidateTypes.add(candidateType);
                }
            }
        }
        return candidateTypes.toArray(new CandidateType[0]);
    }

    /**
     * Gets a boolean indicating whether this link is relayed.
     * The link is relayed if at least one of the stream candidate pairs is relayed.
     */
    public boolean getIsRelayed()
    {
        // True as soon as any stream's pair is relayed; false when there are no pairs or the
        // per-stream array is null.
        boolean isRelayed = false;
        // A null result from getIsStreamRelayed is treated the same as no relayed streams.
        boolean[] isStreamRelayed = getIsStreamRelayed();
        if (isStreamRelayed != null)
        {
            for (int i = 0; i < ArrayExtensions.getLength(isStreamRelayed); i++)
            {
                if (isStreamRelayed[i])
                {
                    isRelayed = true;
                    break;
                }
            }
        }
        return isRelayed;
    }

    /**
     * Gets a collection of booleans indicating whether the candidates for the streams
     * in this link are relayed.
     * The candidate for a stream is relayed if the stream candidate pair is relayed.
     * Returns null if the local and remote candidate counts differ.
     */
    public boolean[] getIsStreamRelayed()
    {
        // Reads each list once; the stream's pair counts as relayed when either end is a Relay
        // candidate.
        CandidateType[] localCandidateTypes = getLocalCandidateTypes();
        CandidateType[] remoteCandidateTypes = getRemoteCandidateTypes();
        // Arrays of different lengths cannot be paired by index, so no per-stream answer is given.
        if (ArrayExtensions.getLength(localCandidateTypes) != ArrayExtensions.getLength(remoteCandidateTypes))
        {
            return null;
        }
        boolean[] isStreamRelayed = new boolean[ArrayExtensions.getLength(localCandidateTypes)];
        for (int i = 0; i < ArrayExtensions.getLength(isStreamRelayed); i++)
        {
            CandidateType localCandidateType = localCandidateTypes[i];
            CandidateType remoteCandidateType = remoteCandidateTypes[i];
            // For example Private on one side and Relay on the other gives true, while Public with
            // Public gives false.
            isStreamRelayed[i] =
                (localCandidateType == null ? localCandidateType == CandidateType.Relay : localCandidateType.equals((CandidateType.Relay)))
                ||
                (remoteCandidateType == null ? remoteCandidateType == CandidateType.Relay : remoteCandidateType.equals((CandidateType.Relay)));
        }
        return isStreamRelayed;
    }
}
