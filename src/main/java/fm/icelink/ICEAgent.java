/*
 * Negotiates and runs an ICE session over a set of media streams, from the SDP offer and answer
 * through connectivity checks to media delivery. create and accept each run once, in either order.
 * Calling create first makes this side the offerer, and accept then trims its streams to the
 * answer; calling accept first makes create answer the stored offer. The second of the two starts
 * doICE. Peer RTP, RTCP and close events are queued under _stateLock until concludeProcessing
 * moves the agent to Completing and flushes them, and a timer then runs finalProcessing to lock
 * each stream's active pair.
 */
package fm.icelink;

import fm.BitAssistant;
import fm.CallbackState;
import fm.DoubleAction;
import fm.LockedRandomizer;
import fm.Log;
import fm.SingleAction;
import fm.TimeoutTimer;

/**
 * Extends fm.Dynamic, whose dynamic properties are copied onto every agent-level event raised
 * here: candidate, init, up, down and the two receive events.
 */
class ICEAgent extends fm.Dynamic
{
    /**
     * Maps an RTP payload type (0 to 127, the 7-bit RTP field) to the stream that carries it;
     * filled by buildMediaStreamsByFormat and read by getMediaStream when sending.
     */
    private ICEMediaStream[] _mediaStreamsByFormat = new ICEMediaStream[128];
    /**
     * Runs gatherCandidatesEarlyTimeout once the early-candidate timeout passes; only set when
     * create takes the early-candidate path.
     */
    private TimeoutTimer _earlyCandidatesTimer = null;
    /**
     * Local candidates collected while early candidates are enabled; appended by processCandidate
     * and copied out by gatherCandidatesEarlyTimeout, both under _earlyCandidateResultsLock.
     */
    private java.util.ArrayList _earlyCandidateResults = new java.util.ArrayList();
    private Object _earlyCandidateResultsLock = new Object();
    /**
     * Local streams in SDP media-line order, so an SDP media index doubles as the list index in
     * performAddRemoteCandidate, and a stream's index picks its media section in
     * gatheredCandidatesEarly.
     */
    private java.util.ArrayList _mediaStreams = new java.util.ArrayList();
    /**
     * Guards _state, the checks that make create, accept and disconnect one-shot, and the peer
     * RTP, RTCP and close queues.
     */
    private Object _stateLock = new Object();
    /**
     * _peerReady turns true once doICE has set the peer credentials and started checks; until then
     * raiseLocalCandidate holds candidates in _candidateArgsQueue under _peerReadyLock.
     */
    private boolean _peerReady = false; private Object _peerReadyLock = new Object();
    private java.util.ArrayList _candidateArgsQueue = new java.util.ArrayList();
    /**
     * Peer events that arrive before the agent reaches Completing; concludeProcessing replays them
     * in arrival order while holding _stateLock.
     */
    private java.util.ArrayList _peerRTPPacketArgsQueue = new java.util.ArrayList();
    private java.util.ArrayList _peerRTCPPacketsArgsQueue = new java.util.ArrayList();
    private java.util.ArrayList _peerCloseArgsQueue = new java.util.ArrayList();
    /**
     * Count of stream close callbacks still outstanding for the current disconnect; set to the
     * stream count in disconnect and decremented by disconnectComplete under _disconnectLock.
     */
    private int _disconnectsRemaining = 0;
    private Object _disconnectLock = new Object();

    /**
     * Takes the peer's SDP. If create already ran, this is the answer: local streams are trimmed
     * to it, indexed by payload type, given its inline candidates, and doICE is started. Otherwise
     * this is the offer: only onInit is raised, and create later builds the answer from
     * _acceptMessage. A repeat call throws to the caller without any callbacks.
     */
    public void accept(final ICEAcceptArgs args)
    {
        try
        {
            synchronized (_stateLock)
            {
                // Checked and set under _stateLock so two concurrent accept calls cannot both
                // pass.
                if (_acceptArgs != null)
                {
                    throw new Exception("Accept has already been invoked.");
                }
                else { _acceptArgs = args; }
            }

            // Parsed outside the inner try, so an exception from SDPMessage.parse reaches the
            // caller instead of onFailure.
            _acceptMessage = SDPMessage.parse(args.getOfferAnswer().getSdpMessage());

            try
            {
                if (_createArgs != null)
                {
                    processAnsweredMediaStreams(ICEMediaStream.fromSDPMediaDescriptions(_acceptMessage.getMediaDescriptions(), _acceptMessage, this.getServerAddresses()));
                    // Built only after processAnsweredMediaStreams, so formats the answer rejected
                    // are never mapped to a stream.
                    buildMediaStreamsByFormat();
                    // Candidates embedded in the answer's media sections are added now, so they
                    // are already present when doICE starts the checks.
                    addEarlyRemoteCandidates(_acceptMessage);
                }
                else
                {
                    // Offer received before create: nothing else happens here, and create builds
                    // the answering streams from _acceptMessage.
                    raiseInit();
                }
            }
            catch (Exception ex)
            {
                // Failure is reported as onFailure followed by onComplete, and doICE is skipped.
                this.raiseAcceptFailure(ex);
                this.raiseAcceptComplete();
                return;
            }

            this.raiseAcceptSuccess();
            this.raiseAcceptComplete();

            // Only the offerer path starts ICE here; on the answerer path finishCreate starts it
            // after the answer is produced.
            if (_createArgs != null)
            {
                this.doICE();
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Walks every media section of message and hands each candidate attribute to
     * performAddRemoteCandidate, with the section's position as the stream index. The boolean
     * result is ignored, so rejected candidates are dropped with at most a debug log.
     */
    private void addEarlyRemoteCandidates(final SDPMessage message)
    {
        for (int i = 0; i < fm.ArrayExtensions.getLength(message.getMediaDescriptions()); i++)
        {
            final SDPMediaDescription description = message.getMediaDescriptions()[i];
            for (final SDPAttribute attr : description.getMediaAttributes())
            {
                if (attr instanceof SDPCandidateAttribute)
                {
                    performAddRemoteCandidate(i, (SDPCandidateAttribute)attr);
                }
            }
        }
    }

    /**
     * Handlers are combined into a multicast delegate. The raise methods copy the field to a local
     * first, so a concurrent remove cannot null it between the check and the invoke.
     */
    public void addOnCandidate(fm.SingleAction value) { _onCandidate = (fm.SingleAction)fm.Delegate.combine(_onCandidate, value); }
    private fm.SingleAction _onCandidate;

    public void addOnDown(fm.SingleAction value) { _onDown = (fm.SingleAction)fm.Delegate.combine(_onDown, value); }
    private fm.SingleAction _onDown;

    public void addOnInit(fm.SingleAction value) { _onInit = (fm.SingleAction)fm.Delegate.combine(_onInit, value); }
    private fm.SingleAction _onInit;

    public void addOnReceiveRTCP(fm.SingleAction value) { _onReceiveRTCP = (fm.SingleAction)fm.Delegate.combine(_onReceiveRTCP, value); }
    private fm.SingleAction _onReceiveRTCP;

    public void addOnReceiveRTP(fm.SingleAction value) { _onReceiveRTP = (fm.SingleAction)fm.Delegate.combine(_onReceiveRTP, value); }
    private fm.SingleAction _onReceiveRTP;

    public void addOnUp(fm.SingleAction value) { _onUp = (fm.SingleAction)fm.Delegate.combine(_onUp, value); }
    private fm.SingleAction _onUp;

    /**
     * Adds a trickled peer candidate. Returns false without parsing when the candidate has no SDP
     * media index or the index is outside 0 to stream count minus 1; with two streams, index 2
     * returns false. Otherwise it returns the result of performAddRemoteCandidate.
     */
    public boolean addRemoteCandidate(final Candidate peerCandidate)
    {
        if (peerCandidate.getSdpMediaIndex().getHasValue() && peerCandidate.getSdpMediaIndex().getValue() >= 0 && peerCandidate.getSdpMediaIndex().getValue() < fm.ArrayListExtensions.getCount(_mediaStreams))
        {
            return performAddRemoteCandidate(peerCandidate.getSdpMediaIndex().getValue(), (SDPCandidateAttribute)SDPAttribute.parse(peerCandidate.getSdpCandidateAttribute()));
        }
        else
        {
            return false;
        }
    }

    /**
     * Fills _mediaStreamsByFormat from every stream's formats, ignoring payload types outside 0 to
     * 127. When two streams list the same payload type, the later stream in _mediaStreams wins.
     * Entries are only set, never cleared.
     */
    private void buildMediaStreamsByFormat()
    {
        for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
        {
            for (final ICEMediaFormat mediaFormat : mediaStream.getMediaFormats())
            {
                if (mediaFormat.getRtpPayloadType() >= 0 && mediaFormat.getRtpPayloadType() < _mediaStreamsByFormat.length)
                {
                    _mediaStreamsByFormat[mediaFormat.getRtpPayloadType()] = mediaStream;
                }
            }
        }
    }

    /**
     * Called whenever a nomination or DTLS step may have finished the last stream. It returns
     * quietly while any running check list has no nominated pair or any DTLS stream is still
     * handshaking. It then fails the agent if any check list or DTLS handshake failed; otherwise
     * it moves to Completing, raises onUp and drains the queued peer events.
     */
    void concludeProcessing()
    {
        Log.debug("Checking whether processing can be concluded...");

        for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
        {
            ICECheckListState state = mediaStream.getCheckList().getState();
            // A stream whose check list is not Running, for example Completed or Failed, does not
            // block; only a running list without a nomination does.
            if (state == ICECheckListState.Running && !mediaStream.getValidList().getHasNominated())
            {
                Log.debug("Cannot conclude processing - not all streams have a nominated candidate pair.");
                return;
            }
        }

        // This pass and the one above run without the lock, so they only decide whether to go on;
        // the failure checks below run under _stateLock.
        for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
        {
            ICEDtlsState dtlsState = mediaStream.getDtlsState();
            if (mediaStream.getUseDtls() && dtlsState == ICEDtlsState.Running)
            {
                Log.debug("Cannot conclude processing - not all streams have completed DTLS handshake.");
                return;
            }
        }

        synchronized (_stateLock)
        {
            // A single failed check list marks the whole agent Failed.
            for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
            {
                ICECheckListState state = mediaStream.getCheckList().getState();
                if (state == ICECheckListState.Failed)
                {
                    _state = ICEAgentState.Failed;
                }
            }

            // _state is tested after the loop, so onDown is raised once per call even when several
            // streams failed.
            if (_state == ICEAgentState.Failed)
            {
                raiseDown("One or more media streams failed to initialize.");
                return;
            }

            for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
            {
                ICEDtlsState dtlsState = mediaStream.getDtlsState();
                if (mediaStream.getUseDtls() && dtlsState == ICEDtlsState.Failed)
                {
                    _state = ICEAgentState.Failed;
                }
            }

            if (_state == ICEAgentState.Failed)
            {
                raiseDown("One or more media streams failed to complete DTLS handshake.");
                return;
            }

            // A second nomination or DTLS completion lands here once the agent is already
            // Completing or Completed.
            if (_state == ICEAgentState.Completing || _state == ICEAgentState.Completed)
            {
                Log.debug("Ignoring repeat call to conclude processing.");
                return;
            }

            Log.debug("Concluding processing...");
            // Completing is set before the drain, so later calls to the raisePeer methods deliver
            // directly. Because the drain runs under _stateLock, those calls wait for it, and
            // queued events are delivered before any later ones.
            _state = ICEAgentState.Completing;

            // raise up

            raiseUp();

            // process queued packets

            for (final ICEPeerRTPPacketArgs args : (java.util.ArrayList<ICEPeerRTPPacketArgs>)_peerRTPPacketArgsQueue)
            {
                // Queued events are replayed by kind: every queued RTP packet first, then RTCP,
                // then peer closes.
                processPeerRTPPacket(args.getPacket(), args.getLocalCandidate(), args.getRemoteAddress(), args.getMediaStream(), args.getMediaFormat());
            }
            _peerRTPPacketArgsQueue.clear();

            for (final ICEPeerRTCPPacketsArgs args : (java.util.ArrayList<ICEPeerRTCPPacketsArgs>)_peerRTCPPacketsArgsQueue)
            {
                processPeerRTCPPackets(args.getPackets(), args.getLocalCandidate(), args.getRemoteAddress(), args.getMediaStream());
            }
            _peerRTCPPacketsArgsQueue.clear();

            for (final ICEPeerCloseArgs args : (java.util.ArrayList<ICEPeerCloseArgs>)_peerCloseArgsQueue)
            {
                // processPeerCloseArgs calls disconnect, which takes _stateLock again; Java
                // monitors are reentrant, so this thread does not block on itself.
                processPeerCloseArgs(args.getReason());
            }
            _peerCloseArgsQueue.clear();

            // Any exception from finalProcessing is swallowed inside the timer callback and never
            // leaves the timer.
            final TimeoutTimer timer = new TimeoutTimer(new SingleAction() { public void invoke(Object o) { try { finalProcessing(o); } catch (Exception ex) { } } }, null);
            Log.debug("Setting timeout for final processing...");

            // finalProcessing is deferred, not called here, so the check thread keeps running for
            // the 500 given to TimeoutTimer.start before the pairs are locked.
            timer.start(500);
        }
    }

    /**
     * Produces the local SDP. If accept already stored an offer, the answering streams are derived
     * from it through processOfferedMediaStreams; otherwise onInit is raised and the desired
     * streams are offered as given. A repeat call throws to the caller. With early candidates
     * enabled, the SDP waits for the early-candidate timer and carries the gathered candidates;
     * otherwise it is delivered at once and candidates go out through onCandidate.
     */
    public void create(final ICECreateArgs args)
    {
        try
        {
            synchronized (_stateLock)
            {
                if (_createArgs != null)
                {
                    throw new Exception("Create has already been invoked.");
                }
                else { _createArgs = args; }
            }

            SDPMessage message;

            try
            {
                if (_acceptArgs != null)
                {
                    // Answerer path: each offered media section yields exactly one stream,
                    // disabled if nothing matched, so _mediaStreams keeps the offer's media-line
                    // count and order.
                    fm.ArrayListExtensions.addRange(_mediaStreams, this.processOfferedMediaStreams(ICEMediaStream.fromSDPMediaDescriptions(_acceptMessage.getMediaDescriptions(), _acceptMessage, this.getServerAddresses())));
                    buildMediaStreamsByFormat();
                    addEarlyRemoteCandidates(_acceptMessage);
                }
                else
                {
                    raiseInit();
                    // Offerer path: the desired streams themselves become the session streams, and
                    // buildMediaStreamsByFormat waits until accept has trimmed them to the answer.
                    fm.ArrayListExtensions.addRange(_mediaStreams, this._desiredMediaStreams);
                }

                // The origin and session name are fixed. Media descriptions follow _mediaStreams
                // order, which is the order an SDP media index refers to.
                message = new SDPMessage(new SDPOrigin("127.0.0.1"), "IceLink");

                for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
                {
                    message.addMediaDescription(mediaStream.toSDPMediaDescription());
                }
            }
            catch (Exception ex)
            {
                // A failure here skips candidate gathering and SDP delivery entirely.
                raiseCreateFailure(ex);
                raiseCreateComplete();
                return;
            }

            if (this.getEarlyCandidates())
            {
                gatherCandidatesEarly(new DoubleAction() { public void invoke(Object o, Object o2) { gatheredCandidatesEarly((ICECandidate[])o, (SDPMessage)o2); } }, message);
            }
            else
            {
                finishCreate(message);
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Stops checks and closes every stream. Completion is reported later, through
     * disconnectComplete after the last stream's close callback. The agent is marked Inactive at
     * once, so later sends return -1 and a second disconnect fails.
     */
    public void disconnect(final ICEDisconnectArgs args)
    {
        try
        {
            synchronized (_stateLock)
            {
                // Only one disconnect may run at a time; _disconnectArgs is cleared again when all
                // streams have closed.
                if (_disconnectArgs != null)
                {
                    throw new Exception("Disconnect operation is currently running.");
                }
                else { _disconnectArgs = args; }

                // _disconnectArgs is already set when this throws, so the catch below treats it as
                // this call's own failure.
                if (_state == ICEAgentState.Inactive)
                {
                    throw new Exception("Agent is inactive.");
                }

                // stop the check thread
                _checkThread.stop();

                // stop gathering and checking data on media streams
                _disconnectsRemaining = fm.ArrayListExtensions.getCount(_mediaStreams);
                for (final ICEMediaStream stream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
                {
                    // Each close carries the reason back as its callback state, and
                    // disconnectComplete passes it on to onDown.
                    stream.close(args.getReason(), new CallbackState(new fm.SingleAction() { public void invoke(Object o) { disconnectComplete((String)o); } }, args.getReason()));
                }

                _state = ICEAgentState.Inactive;
            }
        }
        catch (Exception ex)
        {
            // Another disconnect owns _disconnectArgs: only this call's completion is reported,
            // with the exception, and the running disconnect is left alone.
            if (_disconnectArgs != args)
            {
                raiseDisconnectComplete(args, ex);
                return;
            }
            // This call's own failure, an agent that was already inactive: raise onDown, report
            // completion with the exception, then release the slot.
            raiseDown(args.getReason());
            raiseDisconnectComplete(args, ex);
            _disconnectArgs = null;
        }
    }

    /**
     * Counts down the close callbacks. Only the call that brings the count to zero raises onDown
     * with the reason and reports completion without an exception. With three streams, the first
     * two calls return early and the third finishes the disconnect.
     */
    final void disconnectComplete(final Object result)
    {
        synchronized (_disconnectLock)
        {
            _disconnectsRemaining--;
            if (_disconnectsRemaining > 0) return;
        }

        raiseDown((String)result);
        raiseDisconnectComplete(_disconnectArgs, null);
        _disconnectArgs = null;
    }

    /**
     * Starts connectivity checking once both SDPs are known. The Inactive-to-Running test under
     * _stateLock lets only one of its callers, accept or finishCreate, get past it. It applies the
     * peer's session-level credentials, gives every local stream the peer streams, sets the check
     * lists running and starts the check thread, then releases queued local candidates. Any
     * exception raises onDown with its message prefixed by "ICE processing failed. ".
     */
    private void doICE()
    {
        synchronized (_stateLock)
        {
            if (_state != ICEAgentState.Inactive)
            {
                return;
            }
            else { _state = ICEAgentState.Running; }
        }

        // With early candidates, gathering already ran in create, so it is not repeated.
        if (!this.getEarlyCandidates())
        {
            gatherCandidates();
        }

        try
        {
            // Only session-level ufrag and password attributes are read; each one found overwrites
            // the peer credentials on every local stream.
            for (final SDPAttribute sessionAttribute : _acceptMessage.getSessionAttributes())
            {
                if (sessionAttribute instanceof SDPIceUfragAttribute)
                {
                    SDPIceUfragAttribute ufragAttribute = (SDPIceUfragAttribute)sessionAttribute;
                    for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
                    {
                        mediaStream.setPeerUsername(ufragAttribute.getUfrag());
                    }
                }
                else if (sessionAttribute instanceof SDPIcePasswordAttribute)
                {
                    SDPIcePasswordAttribute passwordAttribute = (SDPIcePasswordAttribute)sessionAttribute;
                    for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
                    {
                        mediaStream.setPeerPassword(passwordAttribute.getPassword());
                    }
                }
            }

            java.util.ArrayList mediaStreams = new java.util.ArrayList();

            // Peer streams are numbered by media-line position, matching the local stream order.
            int index = 0;
            for (final SDPMediaDescription mediaDescription : _acceptMessage.getMediaDescriptions())
            {
                mediaStreams.add(ICEMediaStream.fromSDPMediaDescription(mediaDescription, _acceptMessage, this.getServerAddresses(), index++));
            }

            for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
            {
                // Every local stream receives the same array holding all peer streams.
                mediaStream.initialize((ICEMediaStream[])mediaStreams.<ICEMediaStream>toArray(new ICEMediaStream[0]));
            }

            for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
            {
                mediaStream.getCheckList().setState(ICECheckListState.Running);
            }

            // The check thread starts only after every check list is Running.
            _checkThread.start();

            // Marking the peer ready and draining under the same lock that raiseLocalCandidate
            // queues under means no candidate can be queued after the drain and then left behind.
            synchronized (_peerReadyLock)
            {
                _peerReady = true;
                for (final ICELocalCandidateArgs args : (java.util.ArrayList<ICELocalCandidateArgs>)_candidateArgsQueue)
                {
                    processCandidate(args.getCandidate());
                }
                _candidateArgsQueue.clear();
            }
        }
        catch (Exception ex)
        {
            raiseDown(fm.StringExtensions.concat("ICE processing failed. ", ex.getMessage()));
        }
    }

    /**
     * Runs from the timer set in concludeProcessing. Under _stateLock it moves the agent to
     * Completed and stops the check thread. For each stream it then marks the check list
     * Completed, locks the active pair and starts keep-alives on it. The argument is the timer
     * state and is not read.
     */
    final void finalProcessing(final Object unused)
    {
        synchronized (_stateLock)
        {
            Log.debug("Stopping threads...");

            _state = ICEAgentState.Completed;
            _checkThread.stop();

            Log.debug("Locking active candidate pairs...");

            for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
            {
                mediaStream.getCheckList().setState(ICECheckListState.Completed);
                mediaStream.lockActiveCandidatePair();
                mediaStream.getActiveCandidatePair().startKeepAlive();
            }
        }
    }

    /**
     * Delivers the SDP text as the OfferAnswer of onSuccess, then onComplete. On the answerer path
     * accept has already stored the offer, so ICE starts now; on the offerer path ICE waits for
     * accept.
     */
    private void finishCreate(final SDPMessage message)
    {
        final OfferAnswer answer = new OfferAnswer();
        answer.setSdpMessage(message.toString());
        raiseCreateSuccess(answer);
        raiseCreateComplete();

        if (_acceptArgs != null)
        {
            doICE();
        }
    }

    /**
     * Collects local addresses and asks each enabled stream to discover candidates from them, with
     * the TURN credentials. Without virtual adapters, the address family follows the first server
     * address, or IPv4 when there are no servers. With virtual adapters, each adapter's IP becomes
     * one local address with the fixed mask and number shown. Exceptions are logged, not thrown,
     * so doICE goes on even if discovery fails.
     */
    private void gatherCandidates()
    {
        try
        {
            java.util.ArrayList localAddresses = null;

            if (this.getVirtualAdapters() == null)
            {
                AddressType addressType = fm.ArrayExtensions.getLength(this.getServerAddresses()) == 0 ? AddressType.IPv4 : LocalNetwork.getAddressType(this.getServerAddresses()[0].getIPAddress());
                localAddresses = new java.util.ArrayList(java.util.Arrays.asList(LocalNetwork.getLocalAddresses(addressType)));

                for (final ICELocalAddress localAddress : (java.util.ArrayList<ICELocalAddress>)localAddresses)
                {
                    for (final TransportAddress serverAddress : this.getServerAddresses())
                    {
                        // Logs an error, without stopping, when a server is on the same local
                        // network as a local address but is not that address itself.
                        if (localAddress.isLocalAddress(serverAddress.getIPAddress()) && !java.util.Objects.equals(localAddress.getIPAddress(), serverAddress.getIPAddress()))
                        {
                            Log.errorFormat("Local address {0} and server address {1} appear to be on the same local network. STUN/TURN servers should reside on public networks separate from peer networks.", new String[] { localAddress.getIPAddress(), serverAddress.getIPAddress() });
                        }
                    }
                }
            }
            else
            {
                localAddresses = new java.util.ArrayList();
                for (int i = 0; i < fm.ArrayExtensions.getLength(this.getVirtualAdapters()); i++)
                {
                    VirtualAdapter virtualAdapter = this.getVirtualAdapters()[i];
                    localAddresses.add(new ICELocalAddress(virtualAdapter.getIPAddress(), "255.255.255.0", 1000000000L));
                }
            }

            // The debug listing is guarded so toString is not called on each address unless debug
            // logging is on.
            if (Log.getIsDebugEnabled())
            {
                for (final ICELocalAddress localAddress : (java.util.ArrayList<ICELocalAddress>)localAddresses)
                {
                    Log.debugFormat("Discovered local address {0}.", new String[] { localAddress.toString() });
                }
            }

            for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
            {
                // Disabled streams, such as unmatched offered streams, gather no candidates.
                if (!mediaStream.getDisabled())
                {
                    mediaStream.discoverCandidates((ICELocalAddress[])localAddresses.<ICELocalAddress>toArray(new ICELocalAddress[0]), _turnUsername, _turnRealm, _turnPassword);
                }
            }
        }
        catch (Exception ex)
        {
            Log.error("Could not discover candidates.", ex);
        }
    }

    /**
     * The timer is started before gathering, so getEarlyCandidatesTimeout bounds the whole wait
     * from the start of discovery. The SDP message rides along as the timer state.
     */
    private void gatherCandidatesEarly(final DoubleAction callback, final SDPMessage message)
    {
        _gatherCandidatesEarlyCallback = callback;
        _earlyCandidatesTimer = new TimeoutTimer(new SingleAction() { public void invoke(Object o) { gatherCandidatesEarlyTimeout(o); } }, message);
        _earlyCandidatesTimer.start(getEarlyCandidatesTimeout());
        gatherCandidates();
    }

    /**
     * Copies the candidates collected so far under the lock and hands them, with the pending SDP,
     * to the stored callback. Candidates that arrive afterwards are still appended to the list but
     * are not part of this SDP.
     */
    final void gatherCandidatesEarlyTimeout(final Object result)
    {
        SDPMessage message = (SDPMessage)result;

        ICECandidate[] candidates;
        synchronized (_earlyCandidateResultsLock)
        {
            candidates = (ICECandidate[])_earlyCandidateResults.<ICECandidate>toArray(new ICECandidate[0]);
        }

        _gatherCandidatesEarlyCallback.invoke(candidates, message);
    }

    /**
     * Appends each candidate as an attribute of the media section at its stream's index, then
     * finishes create. A candidate whose stream index is 1 goes into the second media description.
     */
    final void gatheredCandidatesEarly(final ICECandidate[] candidates, final SDPMessage message)
    {
        for (final ICECandidate candidate : candidates)
        {
            message.getMediaDescriptions()[candidate.getComponent().getMediaStream().getIndex()].addMediaAttribute(candidate.toSDPCandidateAttribute());
        }

        finishCreate(message);
    }

    /**
     * When true, candidates are embedded in the SDP from create instead of being raised through
     * onCandidate.
     */
    boolean getEarlyCandidates() { return _earlyCandidates; }
    void setEarlyCandidates(boolean value) { _earlyCandidates = value; }
    private boolean _earlyCandidates;

    int getEarlyCandidatesTimeout() { return _earlyCandidatesTimeout; }
    /**
     * Passed straight to TimeoutTimer.start in gatherCandidatesEarly.
     */
    void setEarlyCandidatesTimeout(int value) { _earlyCandidatesTimeout = value; }
    private int _earlyCandidatesTimeout;

    private fm.DoubleAction _gatherCandidatesEarlyCallback;

    /**
     * Looks up the stream for a payload type, returning null when it is negative or unmapped.
     * Because byte is signed, values 128 to 255 arrive negative and return null; 96 returns
     * whichever stream last listed payload type 96.
     */
    private ICEMediaStream getMediaStream(byte payloadType)
    {
        if (payloadType < 0 || payloadType >= _mediaStreamsByFormat.length)
        {
            return null;
        }
        return _mediaStreamsByFormat[payloadType];
    }

    /**
     * Returns a new array on each call, so changes to the array do not reach _mediaStreams.
     */
    public ICEMediaStream[] getMediaStreams()
    {
        return (ICEMediaStream[])_mediaStreams.<ICEMediaStream>toArray(new ICEMediaStream[0]);
    }

    public ICEAgentRole getRole() { return _role; }
    private void setRole(ICEAgentRole value) { _role = value; }
    private ICEAgentRole _role;

    public TransportAddress[] getServerAddresses() { return _serverAddresses; }
    private void setServerAddresses(TransportAddress[] value) { _serverAddresses = value; }
    private TransportAddress[] _serverAddresses;

    public boolean getSuppressPrivateCandidates() { return _suppressPrivateCandidates; }
    public void setSuppressPrivateCandidates(boolean value) { _suppressPrivateCandidates = value; }
    private boolean _suppressPrivateCandidates;

    public boolean getSuppressPublicCandidates() { return _suppressPublicCandidates; }
    public void setSuppressPublicCandidates(boolean value) { _suppressPublicCandidates = value; }
    private boolean _suppressPublicCandidates;

    public boolean getSuppressRelayCandidates() { return _suppressRelayCandidates; }
    public void setSuppressRelayCandidates(boolean value) { _suppressRelayCandidates = value; }
    private boolean _suppressRelayCandidates;

    long getTieBreaker() { return _tieBreaker; }
    /**
     * Set once in the constructor from random bytes.
     */
    private void setTieBreaker(long value) { _tieBreaker = value; }
    private long _tieBreaker;

    VirtualAdapter[] getVirtualAdapters() { return _virtualAdapters; }
    void setVirtualAdapters(VirtualAdapter[] value) { _virtualAdapters = value; }
    private VirtualAdapter[] _virtualAdapters;

    /**
     * Returns the first Waiting pair, scanning streams in order and only those whose check list is
     * Running; null when none is waiting. Pairs that raisePeerRequest adds enter as Waiting and so
     * show up here.
     */
    ICECandidatePair getWaitingCandidatePair()
    {
        for (final ICEMediaStream mediaStream : (java.util.ArrayList<ICEMediaStream>)_mediaStreams)
        {
            if (mediaStream.getCheckList().getState() == ICECheckListState.Running)
            {
                for (final ICECandidatePair candidatePair : mediaStream.getCheckList().getCandidatePairs())
                {
                    if (candidatePair.getState() == ICECandidatePairState.Waiting)
                    {
                        return candidatePair;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sets up the agent before any create or accept. desiredMediaStreams must not be null, since
     * it is iterated directly. One cname, ufrag and password are generated and shared by all
     * desired streams. A DTLS certificate is created for the first stream that offers DTLS when
     * none was passed, or regenerated when it is expiring and set to auto-regenerate. Each
     * stream's encryption is then initialized with the default role.
     */
    public ICEAgent(ICEAgentRole role, TransportAddress[] serverAddresses, ICEMediaStream[] desiredMediaStreams, String turnUsername, String turnRealm, String turnPassword, Certificate dtlsCertificate)
    {
        this.setRole(role);
        // A null server list becomes empty, which gatherCandidates treats as IPv4 with no servers.
        this.setServerAddresses(serverAddresses == null ? new TransportAddress[0] : serverAddresses);
        _desiredMediaStreams = desiredMediaStreams;

        // Null TURN credentials become empty strings before they reach discoverCandidates.
        _turnUsername = turnUsername == null ? fm.StringExtensions.empty : turnUsername;
        _turnRealm = turnRealm == null ? fm.StringExtensions.empty : turnRealm;
        _turnPassword = turnPassword == null ? fm.StringExtensions.empty : turnPassword;
        _dtlsCertificate = dtlsCertificate;

        _generatedCname = SDPIceUfragAttribute.generateUfrag();
        _generatedUsername = SDPIceUfragAttribute.generateUfrag();
        // The password is generated from the username.
        _generatedPassword = SDPIcePasswordAttribute.generatePassword(_generatedUsername);

        for (final ICEMediaStream mediaStream : _desiredMediaStreams)
        {
            mediaStream.setAgent(this);
            mediaStream.setCname(_generatedCname);
            mediaStream.setUsername(_generatedUsername);
            mediaStream.setPassword(_generatedPassword);

            if (mediaStream.getOfferDtls())
            {
                if (_dtlsCertificate == null)
                {
                    _dtlsCertificate = Certificate.generateCertificate();
                }
                else if (_dtlsCertificate.getIsExpiring() && _dtlsCertificate.getAutoRegenerate())
                {
                    _dtlsCertificate.regenerate();
                }
                mediaStream.setDtlsCertificate(_dtlsCertificate);
            }

            mediaStream.initializeEncryption(mediaStream.getOfferDtls(), EncryptionRole.Default);
        }

        _state = ICEAgentState.Inactive;

        // Eight random bytes are read in network byte order as one 64-bit tie breaker.
        byte[] tieBreakerBuffer = new byte[8];
        LockedRandomizer.nextBytes(tieBreakerBuffer);
        this.setTieBreaker(BitAssistant.toLongNetwork(tieBreakerBuffer, 0));

        // The check thread is created here but only started in doICE.
        _checkThread = new ICECheckThread(this);
    }

    /**
     * Adds a parsed candidate to the stream at sdpMediaIndex and reports whether it was taken. An
     * out-of-range index returns false before anything is logged. Only UDP, compared in lower
     * case, with component id 1 is accepted; a TCP candidate, or a UDP candidate for component 2,
     * returns false after a debug log.
     */
    private boolean performAddRemoteCandidate(int sdpMediaIndex, SDPCandidateAttribute candidateAttribute)
    {
        boolean successful = true;

        if (sdpMediaIndex < 0 || sdpMediaIndex >= fm.ArrayListExtensions.getCount(_mediaStreams))
        {
            return false;
        }

        ICEMediaStream mediaStream = (ICEMediaStream)fm.ArrayListExtensions.getItem(_mediaStreams).get(sdpMediaIndex);
        if (java.util.Objects.equals(fm.StringExtensions.toLower(candidateAttribute.getProtocol()), "udp"))
        {
            // only component 1 is accepted, RTCP must be multiplexed
            if (candidateAttribute.getComponentId() != 1)
            {
                if (Log.getIsDebugEnabled())
                {
                    Log.debugFormat("Could not add SDP candidate '{0}' for {1} stream. Non-multiplexed RTCP streams are not supported.", new String[] { candidateAttribute.toString(), mediaStream.getSdpMediaType() });
                }
                successful = false;
            }
            else
            {
                mediaStream.addRemoteCandidate(ICECandidate.fromSDPCandidateAttribute(candidateAttribute, mediaStream.getComponent()));
                successful = true;
            }
        }
        else
        {
            if (Log.getIsDebugEnabled())
            {
                Log.debugFormat("Could not add SDP candidate '{0}' for {1} stream. Non-UDP candidates are not supported.", new String[] { candidateAttribute.toString(), mediaStream.getSdpMediaType() });
            }
            successful = false;
        }
        return successful;
    }

    /**
     * Trims each offered local stream to what the answer at the same index accepted. The answer
     * must have exactly as many streams as were offered. Each local stream takes the answer's
     * disabled flag and fingerprint, keeps only the encryption modes the answer lists, and keeps
     * only formats matching on encoding name, clock rate, encoding parameters and payload type. If
     * local offered 96 and 97 and the answer lists only the same codec at 96, then 97 is removed.
     */
    private void processAnsweredMediaStreams(ICEMediaStream[] mediaStreams)
    {
        try
        {
            // A count mismatch throws, and accept reports it as onFailure.
            if (fm.ArrayListExtensions.getCount(_mediaStreams) != fm.ArrayExtensions.getLength(mediaStreams))
            {
                throw new Exception("Answer contained an unexpected number of media streams.");
            }

            for (int i = 0; i < fm.ArrayExtensions.getLength(mediaStreams); i++)
            {
                final ICEMediaStream offeredMediaStream = mediaStreams[i];

                final ICEMediaStream localMediaStream = (ICEMediaStream)fm.ArrayListExtensions.getItem(_mediaStreams).get(i);
                localMediaStream.setDisabled(offeredMediaStream.getDisabled());
                localMediaStream.setRemoteFingerprintAttribute(offeredMediaStream.getFingerprintAttribute());

                for (final EncryptionMode localEncryptionMode : localMediaStream.getEncryptionModes())
                {
                    boolean encryptionModeFound = false;
                    for (final EncryptionMode peerEncryptionMode : offeredMediaStream.getEncryptionModes())
                    {
                        if (java.util.Objects.equals(localEncryptionMode, peerEncryptionMode))
                        {
                            encryptionModeFound = true;
                            break;
                        }
                    }
                    if (!encryptionModeFound)
                    {
                        localMediaStream.removeEncryptionMode(localEncryptionMode);
                    }
                }

                for (final ICEMediaFormat localMediaFormat : localMediaStream.getMediaFormats())
                {
                    boolean mediaFormatFound = false;
                    for (final ICEMediaFormat peerMediaFormat : offeredMediaStream.getMediaFormats())
                    {
                        // Unlike processOfferedMediaStreams, payload type is part of the match
                        // here.
                        if (java.util.Objects.equals(localMediaFormat.getEncodingName(), peerMediaFormat.getEncodingName()) &&
                            localMediaFormat.getClockRate() == peerMediaFormat.getClockRate() &&
                            java.util.Objects.equals(localMediaFormat.getEncodingParameters(), peerMediaFormat.getEncodingParameters()) &&
                            localMediaFormat.getRtpPayloadType() == peerMediaFormat.getRtpPayloadType())
                        {
                            mediaFormatFound = true;
                            break;
                        }
                    }
                    if (!mediaFormatFound)
                    {
                        localMediaStream.removeMediaFormat(localMediaFormat);
                    }
                }
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Routes a local candidate into _earlyCandidateResults when early candidates are enabled,
     * otherwise out through onCandidate.
     */
    private void processCandidate(ICECandidate candidate)
    {
        if (this.getEarlyCandidates())
        {
            synchronized (_earlyCandidateResultsLock)
            {
                _earlyCandidateResults.add(candidate);
            }
        }
        else
        {
            raiseCandidate(candidate.toCandidate());
        }
    }

    /**
     * Builds one answering stream per offered stream, in offered order. For each offer it takes
     * the first desired stream of the same media type that yields at least one common format and,
     * unless DTLS is used, a common encryption mode. DTLS is used only when both sides offer it.
     * Offers with no match become disabled copies of the offer, so the result always has the
     * offer's length.
     */
    private ICEMediaStream[] processOfferedMediaStreams(ICEMediaStream[] offeredMediaStreams)
    {
        java.util.ArrayList allowedMediaStreams = new java.util.ArrayList();

        for (final ICEMediaStream offeredMediaStream : offeredMediaStreams)
        {
            boolean dtls = false;
            ICEMediaStream allowedMediaStream = null;

            for (final ICEMediaStream desiredMediaStream : _desiredMediaStreams)
            {
                if (java.util.Objects.equals(desiredMediaStream.getSdpMediaType(), offeredMediaStream.getSdpMediaType()))
                {
                    // Recomputed for each desired stream of the matching type, so it holds the
                    // value for the last one examined.
                    if (desiredMediaStream.getOfferDtls() && offeredMediaStream.getOfferDtls()) { dtls = true; }
                    else { dtls = false; }

                    // dtls will take care of encryption for us, so only
                    // worry about if the encryption modes match if
                    // dtls is not enabled

                    if (fm.ArrayExtensions.getLength(offeredMediaStream.getEncryptionModes()) > 0 || dtls)
                    {
                        java.util.ArrayList commonMediaFormats = new java.util.ArrayList();
                        // Common formats keep the offered format objects and their order, so the
                        // answer uses the peer's payload type numbers. A format offered at 111
                        // that matches a desired format at 96 on name, clock rate and parameters
                        // is kept as 111.
                        for (final ICEMediaFormat offeredMediaFormat : offeredMediaStream.getMediaFormats())
                        {
                            for (final ICEMediaFormat desiredMediaFormat : desiredMediaStream.getMediaFormats())
                            {
                                if (java.util.Objects.equals(desiredMediaFormat.getEncodingName(), offeredMediaFormat.getEncodingName()) && desiredMediaFormat.getClockRate() == offeredMediaFormat.getClockRate() && java.util.Objects.equals(desiredMediaFormat.getEncodingParameters(), offeredMediaFormat.getEncodingParameters()))
                                {
                                    commonMediaFormats.add(offeredMediaFormat);
                                    // The break takes each offered format at most once, even if
                                    // several desired formats match it.
                                    break;
                                }
                            }
                        }

                        // Collected in offered order, so the first offered mode that both sides
                        // support is the one kept below.
                        java.util.ArrayList commonEncryptionModes = new java.util.ArrayList();
                        for (final EncryptionMode offeredEncryptionMode : offeredMediaStream.getEncryptionModes())
                        {
                            for (final EncryptionMode desiredEncryptionMode : desiredMediaStream.getEncryptionModes())
                            {
                                if (java.util.Objects.equals(offeredEncryptionMode, desiredEncryptionMode))
                                {
                                    commonEncryptionModes.add(offeredEncryptionMode);
                                    break;
                                }
                            }
                        }

                        // if a match, create allowed media stream and break out

                        if (fm.ArrayListExtensions.getCount(commonMediaFormats) > 0 && (dtls || fm.ArrayListExtensions.getCount(commonEncryptionModes) > 0))
                        {
                            ICEMediaStream mediaStream = new ICEMediaStream
                            (
                                this.getServerAddresses(),
                                (ICEMediaFormat[])commonMediaFormats.<ICEMediaFormat>toArray(new ICEMediaFormat[0]),
                                desiredMediaStream.getSdpMediaType(),
                                desiredMediaStream.getRtpMode(),
                                // only the first common encryption mode is used
                                dtls ? new EncryptionMode[0] : new EncryptionMode[] { (EncryptionMode)fm.ArrayListExtensions.getItem(commonEncryptionModes).get(0) },
                                desiredMediaStream.getEncryptionRole(),
                                dtls,
                                offeredMediaStream.getIndex()
                            );
                            // Port range, queue size and jitter buffer delay are copied from the
                            // desired stream because the constructor above does not take them.
                            mediaStream._rtpPortMin = desiredMediaStream._rtpPortMin;
                            mediaStream._rtpPortMax = desiredMediaStream._rtpPortMax;
                            mediaStream._maxQueuedPackets = desiredMediaStream._maxQueuedPackets;
                            mediaStream._jitterBufferDelay = desiredMediaStream._jitterBufferDelay;
                            mediaStream.setDynamicProperties(desiredMediaStream.getDynamicProperties());
                            // Only the DTLS case stores the peer fingerprint here.
                            if (dtls) { mediaStream.setRemoteFingerprintAttribute(offeredMediaStream.getFingerprintAttribute()); }
                            allowedMediaStream = mediaStream;
                            break;
                        }
                    }
                }
            }

            // if no match exists, disable the media stream
            if (allowedMediaStream == null)
            {
                // The unmatched stream mirrors the offer, so the answer still has a media section
                // at this position.
                allowedMediaStream = new ICEMediaStream
                (
                    this.getServerAddresses(),
                    offeredMediaStream.getMediaFormats(),
                    offeredMediaStream.getSdpMediaType(),
                    offeredMediaStream.getRtpMode(),
                    offeredMediaStream.getEncryptionModes(),
                    offeredMediaStream.getEncryptionRole(),
                    offeredMediaStream.getOfferDtls(),
                    offeredMediaStream.getIndex()
                );
                allowedMediaStream.setDisabled(true);
            }

            // Matched and disabled streams alike get the agent's shared cname and credentials.
            allowedMediaStream.setAgent(this);
            allowedMediaStream.setCname(_generatedCname);
            allowedMediaStream.setUsername(_generatedUsername);
            allowedMediaStream.setPassword(_generatedPassword);

            // Same certificate handling as the constructor: one certificate is shared by all
            // streams and generated on first need.
            if (allowedMediaStream.getOfferDtls())
            {
                if (_dtlsCertificate == null)
                {
                    _dtlsCertificate = Certificate.generateCertificate();
                }
                else if (_dtlsCertificate.getIsExpiring() && _dtlsCertificate.getAutoRegenerate())
                {
                    _dtlsCertificate.regenerate();
                }
                allowedMediaStream.setDtlsCertificate(_dtlsCertificate);
            }

            // Encryption is initialized with the offer's role, not the desired stream's role
            // passed to the constructor.
            allowedMediaStream.initializeEncryption(dtls, offeredMediaStream.getEncryptionRole());

            // associate crypto tags between the offered and local crypto attributes
            if (offeredMediaStream.getCryptoAttributes() != null && allowedMediaStream.getCryptoAttributes() != null)
            {
                // For each suite both sides list, the local attribute takes the offered tag; an
                // offered suite with tag 2 gives the matching local attribute tag 2.
                for (final SDPCryptoAttribute offeredCryptoAttribute : offeredMediaStream.getCryptoAttributes())
                {
                    for (final SDPCryptoAttribute allowedCryptoAttribute : allowedMediaStream.getCryptoAttributes())
                    {
                        if (java.util.Objects.equals(offeredCryptoAttribute.getCryptoSuite(), allowedCryptoAttribute.getCryptoSuite()))
                        {
                            allowedCryptoAttribute.setTag(offeredCryptoAttribute.getTag());
                        }
                    }
                }
            }

            allowedMediaStreams.add(allowedMediaStream);
        }

        return (ICEMediaStream[])allowedMediaStreams.<ICEMediaStream>toArray(new ICEMediaStream[0]);
    }

    /**
     * Turns a peer close into a disconnect with the peer's reason; its completion callback raises
     * onDown only when the disconnect reported no exception.
     */
    private void processPeerCloseArgs(String reason)
    {
        final ICEDisconnectArgs e = new ICEDisconnectArgs(reason);
        e.setOnComplete(new SingleAction() { public void invoke(Object o) { processPeerCloseArgsComplete((ICEDisconnectCompleteArgs)o); } });
        this.disconnect(e);
    }

    final void processPeerCloseArgsComplete(final ICEDisconnectCompleteArgs e)
    {
        if (e.getException() == null)
        {
            raiseDown(e.getReason());
        }
    }

    /**
     * Only the stream and packets reach onReceiveRTCP, and a null array is dropped.
     */
    private void processPeerRTCPPackets(RTCPPacket[] packets, ICECandidate localCandidate, TransportAddress remoteAddress, ICEMediaStream mediaStream)
    {
        if (packets != null)
        {
            raiseReceiveRTCP(mediaStream, packets);
        }
    }

    /**
     * Only the stream, format and packet reach onReceiveRTP, and a null packet is dropped.
     */
    private void processPeerRTPPacket(RTPPacket packet, ICECandidate localCandidate, TransportAddress remoteAddress, ICEMediaStream mediaStream, ICEMediaFormat mediaFormat)
    {
        if (packet != null)
        {
            raiseReceiveRTP(mediaStream, mediaFormat, packet);
        }
    }

    /**
     * Every accept callback reads _acceptArgs, so these run only after accept has stored it; a
     * missing handler is skipped.
     */
    private void raiseAcceptComplete()
    {
        if (_acceptArgs.getOnComplete() != null)
        {
            final ICEAcceptCompleteArgs e = new ICEAcceptCompleteArgs();
            e.setOfferAnswer(_acceptArgs.getOfferAnswer());
            e.setDynamicProperties(_acceptArgs.getDynamicProperties());
            _acceptArgs.getOnComplete().invoke(e);
        }
    }

    private void raiseAcceptFailure(Exception exception)
    {
        if (_acceptArgs.getOnFailure() != null)
        {
            final ICEAcceptFailureArgs e = new ICEAcceptFailureArgs();
            e.setOfferAnswer(_acceptArgs.getOfferAnswer());
            e.setDynamicProperties(_acceptArgs.getDynamicProperties());
            e.setException(exception);
            _acceptArgs.getOnFailure().invoke(e);
        }
    }

    private void raiseAcceptSuccess()
    {
        if (_acceptArgs.getOnSuccess() != null)
        {
            final ICEAcceptSuccessArgs e = new ICEAcceptSuccessArgs();
            e.setOfferAnswer(_acceptArgs.getOfferAnswer());
            e.setDynamicProperties(_acceptArgs.getDynamicProperties());
            // The streams are copied into a new array after any trimming done by
            // processAnsweredMediaStreams.
            e.setMediaStreams((ICEMediaStream[])_mediaStreams.<ICEMediaStream>toArray(new ICEMediaStream[0]));
            _acceptArgs.getOnSuccess().invoke(e);
        }
    }

    private void raiseCandidate(final Candidate candidate)
    {
        fm.SingleAction temp = _onCandidate;
        if (temp != null)
        {
            final ICEAgentCandidateArgs e = new ICEAgentCandidateArgs();
            e.setCandidate(candidate);
            e.setDynamicProperties(this.getDynamicProperties());
            temp.invoke(e);
        }
    }

    /**
     * Like the accept callbacks, these read _createArgs and so run only after create has stored
     * it.
     */
    private void raiseCreateComplete()
    {
        if (_createArgs.getOnComplete() != null)
        {
            final ICECreateCompleteArgs e = new ICECreateCompleteArgs();
            e.setDynamicProperties(_createArgs.getDynamicProperties());
            _createArgs.getOnComplete().invoke(e);
        }
    }

    private void raiseCreateFailure(Exception exception)
    {
        if (_createArgs.getOnFailure() != null)
        {
            final ICECreateFailureArgs e = new ICECreateFailureArgs();
            e.setDynamicProperties(_createArgs.getDynamicProperties());
            e.setException(exception);
            _createArgs.getOnFailure().invoke(e);
        }
    }

    private void raiseCreateSuccess(OfferAnswer answer)
    {
        if (_createArgs.getOnSuccess() != null)
        {
            final ICECreateSuccessArgs e = new ICECreateSuccessArgs();
            e.setDynamicProperties(_createArgs.getDynamicProperties());
            e.setOfferAnswer(answer);
            _createArgs.getOnSuccess().invoke(e);
        }
    }

    /**
     * Disconnects the whole agent, not just one stream; its completion callback raises onDown only
     * when no exception was reported.
     */
    void raiseDeadStream()
    {
        final ICEDisconnectArgs e = new ICEDisconnectArgs("Dead stream detected.");
        e.setOnComplete(new SingleAction() { public void invoke(Object o) { raiseDeadStreamComplete((ICEDisconnectCompleteArgs)o); } });
        this.disconnect(e);
    }

    final void raiseDeadStreamComplete(final ICEDisconnectCompleteArgs e)
    {
        if (e.getException() == null)
        {
            raiseDown(e.getReason());
        }
    }

    /**
     * A null args, which disconnectComplete passes once _disconnectArgs has been cleared, raises
     * nothing.
     */
    private void raiseDisconnectComplete(final ICEDisconnectArgs args, final Exception exception)
    {
        if (args == null) return;

        if (args.getOnComplete() != null)
        {
            final ICEDisconnectCompleteArgs e = new ICEDisconnectCompleteArgs();
            e.setDynamicProperties(args.getDynamicProperties());
            e.setReason(args.getReason());
            e.setException(exception);
            args.getOnComplete().invoke(e);
        }
    }

    private void raiseDown(String reason)
    {
        fm.SingleAction temp = _onDown;
        if (temp != null)
        {
            final ICEAgentDownArgs e = new ICEAgentDownArgs();
            e.setReason(reason);
            e.setDynamicProperties(this.getDynamicProperties());
            temp.invoke(e);
        }
    }

    /**
     * Raised from whichever of create or accept finds the other not yet invoked, before any
     * streams are set up.
     */
    private void raiseInit()
    {
        fm.SingleAction temp = _onInit;
        if (temp != null)
        {
            final ICEAgentInitArgs e = new ICEAgentInitArgs();
            e.setRole(this.getRole());
            e.setDynamicProperties(this.getDynamicProperties());
            temp.invoke(e);
        }
    }

    /**
     * Entry point for each discovered local candidate. Before doICE marks the peer ready,
     * candidates are held in _candidateArgsQueue; afterwards, or whenever early candidates are
     * enabled, they go straight to processCandidate. The unlocked test only saves taking the lock
     * once the peer is ready; the locked test is the one that decides.
     */
    void raiseLocalCandidate(ICECandidate candidate)
    {
        if (!_peerReady && !this.getEarlyCandidates()) // checked again under the lock
        {
            synchronized (_peerReadyLock)
            {
                if (!_peerReady)
                {
                    final ICELocalCandidateArgs args = new ICELocalCandidateArgs();
                    args.setCandidate(candidate);
                    _candidateArgsQueue.add(args);
                    return;
                }
            }
        }

        processCandidate(candidate);
    }

    /**
     * Defers a peer close until concludeProcessing drains it, so onUp and the queued media come
     * before the disconnect. Once the agent is Completing or Completed, the disconnect runs at
     * once, outside _stateLock.
     */
    void raisePeerClose(String reason)
    {
        synchronized (_stateLock)
        {
            if (_state == ICEAgentState.Completing || _state == ICEAgentState.Completed)
            {
                // processed below
            }
            else
            {
                final ICEPeerCloseArgs args = new ICEPeerCloseArgs();
                args.setReason(reason);
                _peerCloseArgsQueue.add(args);

                return;
            }
        }

        processPeerCloseArgs(reason);
    }

    /**
     * Handles an incoming STUN binding request. It is answered only when its username equals local
     * ufrag, a colon, then peer ufrag, and its integrity verifies against the local password;
     * local "abcd" and peer "wxyz" require "abcd:wxyz". A valid request gets a response and then
     * drives a check: the sender becomes a known or new peer-reflexive remote candidate, its pair
     * is added as Waiting if new, and a controlled agent acts on USE-CANDIDATE.
     */
    void raisePeerRequest(STUNMessage message, ICECandidate localCandidate, TransportAddress remoteAddress, ICEMediaStream mediaStream)
    {
        STUNUsernameAttribute usernameAttribute = message.getUsername();
        if (usernameAttribute == null)
        {
            if (Log.getIsDebugEnabled())
            {
                Log.debugFormat("Ignoring request from {0}. Username required.", new String[] { remoteAddress.toString(), mediaStream.getPeerUsername() });
            }
        }
        else if (!java.util.Objects.equals(usernameAttribute.getValue(), fm.StringExtensions.format("{0}:{1}", mediaStream.getUsername(), mediaStream.getPeerUsername())))
        {
           if (Log.getIsDebugEnabled())
           {
               Log.debugFormat("Ignoring request from {0}. Username validation failed.", new String[] { remoteAddress.toString(), mediaStream.getPeerUsername() });
           }
        }
        else if (!message.getMessageIntegrity().isValid(STUN.createShortTermKey(mediaStream.getPassword())))
        {
            if (Log.getIsDebugEnabled())
            {
                Log.debugFormat("Ignoring request from {0}. Message integrity check failed.", new String[] { remoteAddress.toString() });
            }
        }
        else
        {
            if (Log.getIsDebugEnabled())
            {
                Log.debugFormat("Sending response from {0} to {1}.", new String[] { localCandidate.getBaseCandidate().toString(), remoteAddress.toString() });
            }

            // The response echoes the sender's address as an XOR-mapped address, is signed with
            // the same short-term key, and carries a fingerprint.
            STUNBindingResponse response = new STUNBindingResponse(message.getTransactionId(), true);
            response.setXorMappedAddress(new STUNXorMappedAddressAttribute(remoteAddress.getIPAddress(), remoteAddress.getPort(), message.getTransactionId()));
            response.setMessageIntegrity(new STUNMessageIntegrityAttribute(STUN.createShortTermKey(mediaStream.getPassword())));
            response.setFingerprint(new STUNFingerprintAttribute());

            // A response from a relayed candidate goes back through its TURN server; for any other
            // candidate the relay stays null.
            TransportAddress turnServerAddress = (localCandidate instanceof ICERelayedCandidate) ? ((ICERelayedCandidate)localCandidate).getServerAddress() : null;

            final ICESendResponseArgs args = new ICESendResponseArgs(response, remoteAddress);
            args.setTurnRelay(turnServerAddress);
            ((ICEHostCandidate)localCandidate.getHostCandidate()).getMessageBroker().sendResponse(args);

            // figure out if this is a new candidate
            // or an existing one
            ICECandidatePair candidatePair = null;

            // A request from an address not yet known as a remote candidate reveals a new
            // peer-reflexive candidate.
            ICECandidate peerReflexiveCandidate = localCandidate.getComponent().getMediaStream().getCheckList().findMatchingRemoteCandidate(remoteAddress.getIPAddress(), remoteAddress.getPort());
            if (peerReflexiveCandidate == null)
            {
                // New peer-reflexive candidate
                peerReflexiveCandidate = new ICEPeerReflexiveCandidate(remoteAddress.getIPAddress(), remoteAddress.getPort(), localCandidate.getComponent(), (ICEHostCandidate)localCandidate.getHostCandidate());
                // Its priority comes from the priority attribute of the request.
                peerReflexiveCandidate.setPriority(message.getPriority().getPriority());

                if (Log.getIsDebugEnabled())
                {
                    Log.debugFormat("Learned new remote peer reflexive candidate {0} for {1} stream.", new String[] { peerReflexiveCandidate.toString(), localCandidate.getComponent().getMediaStream().getSdpMediaType() });
                }

                candidatePair = new ICECandidatePair(localCandidate, peerReflexiveCandidate, localCandidate.getComponent());
            }
            else
            {
                candidatePair = new ICECandidatePair(localCandidate, peerReflexiveCandidate, localCandidate.getComponent());
            }

            // Pair priority depends on which side is controlling, so it is set with this agent's
            // role.
            candidatePair.setPriority(this.getRole());

            // look for an existing pair in the check list
            ICECandidatePair originalPair = localCandidate.getComponent().getMediaStream().getCheckList().findMatchingCandidatePair(candidatePair);

            // A new pair enters as Waiting, where getWaitingCandidatePair will find it.
            if (originalPair == null)
            {
                candidatePair.setState(ICECandidatePairState.Waiting);
                localCandidate.getComponent().getMediaStream().getCheckList().addCandidatePair(candidatePair);
                originalPair = candidatePair;
            }

            // Only the controlled side acts on USE-CANDIDATE.
            if (this.getRole() == ICEAgentRole.Controlled && message.getUseCandidate() != null)
            {
                // If the pair's check already succeeded, the nomination applies now and may
                // complete the agent; otherwise the flag is only recorded on the pair.
                if (originalPair.getState() == ICECandidatePairState.Succeeded)
                {
                    originalPair.getValidPair().setNominated(true);

                    if (Log.getIsDebugEnabled())
                    {
                        Log.debugFormat("Peer nominated {0} for {1} stream.", new String[] { originalPair.getValidPair().toString(), originalPair.getComponent().getMediaStream().getSdpMediaType() });
                    }

                    if (originalPair.getValidPair().getComponent().getMediaStream().getUseDtls())
                    {
                        // DTLS starts on nomination, and concludeProcessing holds off while it is
                        // still running.
                        originalPair.getValidPair().getComponent().getMediaStream().startDtls();
                    }

                    this.concludeProcessing();
                }
                else
                {
                    originalPair.setUseCandidateReceived(true);
                }
            }
        }
    }

    /**
     * Queues RTCP until the agent is Completing or Completed; after that it delivers directly,
     * outside _stateLock.
     */
    void raisePeerRTCPPackets(RTCPPacket[] packets, ICECandidate localCandidate, TransportAddress remoteAddress, ICEMediaStream mediaStream)
    {
        synchronized (_stateLock)
        {
            if (_state == ICEAgentState.Completing || _state == ICEAgentState.Completed)
            {
                // processed below
            }
            else
            {
                final ICEPeerRTCPPacketsArgs args = new ICEPeerRTCPPacketsArgs();
                args.setPackets(packets);
                args.setLocalCandidate(localCandidate);
                args.setRemoteAddress(remoteAddress);
                args.setMediaStream(mediaStream);
                _peerRTCPPacketsArgsQueue.add(args);

                return;
            }
        }

        processPeerRTCPPackets(packets, localCandidate, remoteAddress, mediaStream);
    }

    /**
     * Same queueing as raisePeerRTCPPackets, with the format kept so onReceiveRTP can report it.
     */
    void raisePeerRTPPacket(RTPPacket packet, ICECandidate localCandidate, TransportAddress remoteAddress, ICEMediaStream mediaStream, ICEMediaFormat mediaFormat)
    {
        synchronized (_stateLock)
        {
            if (_state == ICEAgentState.Completing || _state == ICEAgentState.Completed)
            {
                // processed below
            }
            else
            {
                final ICEPeerRTPPacketArgs args = new ICEPeerRTPPacketArgs();
                args.setPacket(packet);
                args.setLocalCandidate(localCandidate);
                args.setRemoteAddress(remoteAddress);
                args.setMediaStream(mediaStream);
                args.setMediaFormat(mediaFormat);
                _peerRTPPacketArgsQueue.add(args);

                return;
            }
        }

        processPeerRTPPacket(packet, localCandidate, remoteAddress, mediaStream, mediaFormat);
    }

    private void raiseReceiveRTCP(ICEMediaStream mediaStream, RTCPPacket[] packets)
    {
        fm.SingleAction temp = _onReceiveRTCP;
        if (temp != null)
        {
            final ICEAgentReceiveRTCPArgs e = new ICEAgentReceiveRTCPArgs();
            e.setMediaStream(mediaStream);
            e.setPackets(packets);
            e.setDynamicProperties(this.getDynamicProperties());
            temp.invoke(e);
        }
    }

    private void raiseReceiveRTP(ICEMediaStream mediaStream, ICEMediaFormat mediaFormat, RTPPacket packet)
    {
        fm.SingleAction temp = _onReceiveRTP;
        if (temp != null)
        {
            final ICEAgentReceiveRTPArgs e = new ICEAgentReceiveRTPArgs();
            e.setMediaStream(mediaStream);
            e.setMediaFormat(mediaFormat);
            e.setPacket(packet);
            e.setDynamicProperties(this.getDynamicProperties());
            temp.invoke(e);
        }
    }

    private void raiseUp()
    {
        fm.SingleAction temp = _onUp;
        if (temp != null)
        {
            final ICEAgentUpArgs e = new ICEAgentUpArgs();
            e.setRole(this.getRole());
            e.setMediaStreams(this.getMediaStreams());
            e.setDynamicProperties(this.getDynamicProperties());
            temp.invoke(e);
        }
    }

    public void removeOnCandidate(fm.SingleAction value) { _onCandidate = (fm.SingleAction)fm.Delegate.remove(_onCandidate, value); }
    public void removeOnDown(fm.SingleAction value) { _onDown = (fm.SingleAction)fm.Delegate.remove(_onDown, value); }
    public void removeOnInit(fm.SingleAction value) { _onInit = (fm.SingleAction)fm.Delegate.remove(_onInit, value); }
    public void removeOnReceiveRTCP(fm.SingleAction value) { _onReceiveRTCP = (fm.SingleAction)fm.Delegate.remove(_onReceiveRTCP, value); }
    public void removeOnReceiveRTP(fm.SingleAction value) { _onReceiveRTP = (fm.SingleAction)fm.Delegate.remove(_onReceiveRTP, value); }
    public void removeOnUp(fm.SingleAction value) { _onUp = (fm.SingleAction)fm.Delegate.remove(_onUp, value); }

    /// <summary>
    /// Sends an array of RTCP packets to a remote peer.
    /// </summary>
    /// <param name="payloadType">The payload type of the data to send.</param>
    /// <param name="packets">The RTCP packets to send.</param>
	public int sendRTCP(byte payloadType, RTCPPacket[] packets)
	{
        try
        {
            // -1 is returned when the agent is not yet Completing or Completed, when no stream
            // owns payloadType, or when the send throws.
            int result = -1;

            synchronized (_stateLock)
            {
                if (_state == ICEAgentState.Completing || _state == ICEAgentState.Completed)
                {
                    // ready to send
                }
                else
                {
                    return result;
                }
            }

            // The stream is found by payload type through _mediaStreamsByFormat, so formats
            // removed during negotiation find no stream.
            ICEMediaStream mediaStream = getMediaStream(payloadType);
            if (mediaStream != null)
            {
                if (mediaStream.getDisabled())
                {
                    // Sending on a disabled stream throws to the caller, unchecked, instead of
                    // returning -1.
                    throw new Exception("Cannot send. Media stream is unsupported by peer.");
                }
                else
                {
                    try
                    {
                        result = mediaStream.sendRTCP(packets);
                    }
                    catch (Exception ex)
                    {
                        // A failed send disconnects the whole agent and leaves the result at -1.
                        this.disconnect(new ICEDisconnectArgs(fm.StringExtensions.format("Could not send RTCP. {0}", ex.getMessage())));
                    }
                }
            }

            return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
	}

    /// <summary>
    /// Sends RTP data to a remote peer.
    /// </summary>
    /// <param name="payloadType">The payload type of the data to send.</param>
    /// <param name="packet">The RTP packet to send.</param>
	public int sendRTP(byte payloadType, RTPPacket packet)
	{
        try
        {
            int result = -1;

            synchronized (_stateLock)
            {
                if (_state == ICEAgentState.Completing || _state == ICEAgentState.Completed)
                {
                    // ready to send
                }
                else
                {
                    return result;
                }
            }

            // Same lookup and return rules as sendRTCP.
            ICEMediaStream mediaStream = getMediaStream(payloadType);
            if (mediaStream != null)
            {
                if (mediaStream.getDisabled())
                {
                    throw new Exception("Cannot send. Media stream is unsupported by peer.");
                }
                else
                {
                    // The packet's payload type is overwritten with the one used for the lookup.
                    packet.setPayloadType(payloadType);
                    try
                    {
                        result = mediaStream.sendRTP(packet);
                    }
                    catch (Exception ex)
                    {
                        this.disconnect(new ICEDisconnectArgs(fm.StringExtensions.format("Could not send RTP. {0}", ex.getMessage())));
                    }
                }
            }

            return result;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
	}

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Never returns normally; callers write throw rethrow(...) only so the compiler treats the
        // path as ending.
        throw (T)thrown;
    }

    /**
     * Inactive from construction, Running in doICE, Completing in concludeProcessing, Completed in
     * finalProcessing; Failed when a check list or DTLS fails, and Inactive again on disconnect.
     */
    private ICEAgentState _state;
    private Certificate _dtlsCertificate;
    private ICECheckThread _checkThread;
    /**
     * Generated once in the constructor and shared by every stream, whether offered or answering.
     */
    private String _generatedCname;
    private String _generatedUsername;
    private String _generatedPassword;
    private ICEMediaStream[] _desiredMediaStreams;

    private String _turnUsername;
    private String _turnRealm;
    private String _turnPassword;

    /**
     * Set while a disconnect is in progress, and cleared when it completes or fails on its own.
     */
    private ICEDisconnectArgs _disconnectArgs;
    /**
     * Each is set once under _stateLock, and which one is present first decides whether this agent
     * offers or answers.
     */
    private ICEAcceptArgs _acceptArgs;
    private ICECreateArgs _createArgs;
    /**
     * The peer's parsed SDP from accept, read later by create and doICE.
     */
    private SDPMessage _acceptMessage;
}
