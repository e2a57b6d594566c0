/*
 * Base for a two-peer link that moves through initialize, create (offer or answer), accept of the
 * remote offer/answer, and close, each guarded by flags in _stateLock. The abstract *Internal
 * methods do the transport work and report back through onCreateSuccess/Failure,
 * onAcceptSuccess/Failure, onCloseComplete and initializeComplete, which update state and fire the
 * per-call callbacks held in the args objects. Remote candidates that arrive before both create
 * and accept have succeeded are buffered and flushed by whichever of those two finishes last.
 * Link-wide events (init, up, down, candidate, offer/answer, RTP/RTCP) are fired through raise*
 * methods; handler exceptions go to the unhandled-exception event first.
 */
package fm.icelink;

import fm.AsyncException;
import fm.Delegate;
import fm.EmptyAction;
import fm.Guid;
import fm.IntegerExtensions;
import fm.Log;
import fm.SingleAction;

import java.util.ArrayList;

/**
 * Represents a link between two peers.
 */
public abstract class BaseLink extends BaseConference {
    /**
     * Random GUID string made once per link in the constructor and stamped on every local
     * offer/answer by onCreateSuccess.
     */
    private String _tieBreaker;
    public String getTieBreaker() {
        return _tieBreaker;
    }
    
    private String _peerId;
    public String getPeerId() {
        return _peerId;
    }
    public void setPeerId(String value) {
        _peerId = value;
    }
    
    private Object _peerState;
    public Object getPeerState() {
        return _peerState;
    }
    public void setPeerState(Object value) {
        _peerState = value;
    }
    
    private Conference _conference;
    public Conference getConference() {
        return _conference;
    }
    void setConference(Conference value) {
        _conference = value;
    }
    
    /**
     * Set from the offer flag in create: true when this side called createOffer, false for
     * createAnswer.
     */
    private boolean __controlling;
    public boolean getControlling() {
        return __controlling;
    }
    
    /**
     * Set by raiseCandidate as soon as any public or relay local candidate is seen, even when that
     * candidate type is suppressed and not raised.
     */
    private boolean __reachedServer;
    public boolean getReachedServer() {
        return __reachedServer;
    }
    
    /**
     * Set to true when accept stores its args, before the accept work runs, so it does not depend
     * on the accept succeeding.
     */
    private boolean __reachedPeer;
    public boolean getReachedPeer() {
        return __reachedPeer;
    }
    
    private boolean __wasUp;
    public boolean getWasUp() {
        return __wasUp;
    }
    
    private OfferAnswer __remoteOfferAnswer;
    public OfferAnswer getRemoteOfferAnswer() {
        return __remoteOfferAnswer;
    }
    
    private OfferAnswer __localOfferAnswer;
    public OfferAnswer getLocalOfferAnswer() {
        return __localOfferAnswer;
    }
    
    private boolean __isCreating;
    public boolean getIsCreating() {
        return __isCreating;
    }
    
    private boolean __hasCreated;
    public boolean getHasCreated() {
        return __hasCreated;
    }
    
    private boolean __isAccepting;
    public boolean getIsAccepting() {
        return __isAccepting;
    }
    
    private boolean __hasAccepted;
    public boolean getHasAccepted() {
        return __hasAccepted;
    }
    
    private boolean __isClosing;
    public boolean getIsClosing() {
        return __isClosing;
    }
    
    private boolean __hasClosed;
    public boolean getHasClosed() {
        return __hasClosed;
    }
    
    private boolean __isOpening;
    public boolean getIsOpening() {
        return __isOpening;
    }
    
    private boolean __hasOpened;
    public boolean getHasOpened() {
        return __hasOpened;
    }
    
    private boolean __isOpened;
    public boolean getIsOpened() {
        return __isOpened;
    }
    
    /**
     * Package-visible so the subclass can fill it in before raiseUp copies it into the LinkUpArgs.
     */
    Stream[] __negotiatedStreams;
    public Stream[] getNegotiatedStreams() {
        return __negotiatedStreams;
    }
    
    private ArrayList __allLocalCandidates;
    private Object __allLocalCandidatesLock;
    
    /**
     * Returns a snapshot made under the lock, so callers can iterate while raiseCandidate keeps
     * adding candidates on another thread.
     */
    public Candidate[] getAllLocalCandidates() {
        synchronized (__allLocalCandidatesLock) {
            return (Candidate[])(__allLocalCandidates.toArray(new Candidate[0]));
        }
    }
    
    
    /**
     * Builds the type list from a snapshot of the local candidates, in the same order; an empty
     * cache gives an empty array.
     */
    public CandidateType[] getAllLocalCandidateTypes() {
        ArrayList types = new ArrayList();
        Candidate[] candidates = getAllLocalCandidates();
        for (Candidate candidate : candidates) {
            types.add(candidate.getType());
        }
        return (CandidateType[])(types.toArray(new CandidateType[0]));
    }
    
    private ArrayList __allRemoteCandidates;
    private Object __allRemoteCandidatesLock;
    
    /**
     * Snapshot of every remote candidate passed to addRemoteCandidate, including those still
     * buffered for later delivery.
     */
    public Candidate[] getAllRemoteCandidates() {
        synchronized (__allRemoteCandidatesLock) {
            return (Candidate[])(__allRemoteCandidates.toArray(new Candidate[0]));
        }
    }
    
    public CandidateType[] getAllRemoteCandidateTypes() {
        ArrayList types = new ArrayList();
        Candidate[] candidates = getAllRemoteCandidates();
        for (Candidate candidate : candidates) {
            types.add(candidate.getType());
        }
        return (CandidateType[])(types.toArray(new CandidateType[0]));
    }
    
    /**
     * Held between initialize and initializeComplete; read into a local before it is invoked.
     */
    private SingleAction _initializeCallback;
    /**
     * Gate checked by create and accept; it turns true only in initializeComplete, so both must
     * wait for the initialize callback.
     */
    private boolean _initialized;
    /**
     * Guards the creating/accepting/closing/opening flags and the early-candidate buffer, so that
     * a candidate is either buffered or added directly, never lost between the two.
     */
    private Object _stateLock;
    private CreateArgs _createArgs;
    private AcceptArgs _acceptArgs;
    private CloseArgs _closeArgs;
    /**
     * Remote candidates that arrived before both create and accept succeeded; drained by
     * onCreateSuccess or onAcceptSuccess, whichever completes second.
     */
    private ArrayList _earlyCandidates;
    
    /**
     * Instantiates a new instance of this class.
     */
    protected BaseLink() {
        // A fresh GUID per instance gives each link its own tie-breaker value.
        _tieBreaker = Guid.newGuid().toString();
        
        __isCreating = false;
        __hasCreated = false;
        __isAccepting = false;
        __hasAccepted = false;
        __isClosing = false;
        __hasClosed = false;
        __isOpening = false;
        __hasOpened = false;
        __isOpened = false;
        
        __negotiatedStreams = null;
        
        // Each candidate list has its own lock, separate from _stateLock, so caching a candidate
        // never waits on a state change.
        __allLocalCandidates = new ArrayList();
        __allLocalCandidatesLock = new Object();
        
        __allRemoteCandidates = new ArrayList();
        __allRemoteCandidatesLock = new Object();
        
        _initialized = false;
        _createArgs = null;
        _acceptArgs = null;
        _closeArgs = null;
        _earlyCandidates = new ArrayList();
        _stateLock = new Object();
        _initializeCallback = null;
        
        // Each once-only event (init, up, down) has its own flag and lock so the three guards do
        // not block each other.
        _raisedInit = false;
        _raisedInitLock = new Object();
        _raisedUp = false;
        _raisedUpLock = new Object();
        _raisedDown = false;
        _raisedDownLock = new Object();
    }
    
    private void cacheLocalCandidate(Candidate candidate) {
        synchronized (__allLocalCandidatesLock) {
            __allLocalCandidates.add(candidate);
        }
    }
    
    private void cacheRemoteCandidate(Candidate candidate) {
        synchronized (__allRemoteCandidatesLock) {
            __allRemoteCandidates.add(candidate);
        }
    }
    
    /**
     * Argument, port-range and initialization errors escape to the caller as unchecked exceptions;
     * errors after that point, including a second accept, are reported only through the args'
     * failure and complete callbacks.
     */
    public void accept(AcceptArgs acceptArgs) {
        try {
            if (acceptArgs == null) {
                throw new Exception("acceptArgs cannot be null.");
            }
            // Example: RtpPortMin 6000 with RtpPortMax 5000 is rejected here before any state
            // changes.
            if (super.getRtpPortMin() > super.getRtpPortMax()) {
                throw new Exception("RTPPortMin cannot be greater than RTPPortMax.");
            }
            if (!_initialized) {
                throw new Exception("Link must be initialized before an offer/answer can be accepted.");
            }
            
            try {
                synchronized (_stateLock) {
                    // A call while an accept is running or after one succeeded is refused; after a
                    // failed accept both flags are false again, so a retry is allowed.
                    if (getIsAccepting() || getHasAccepted()) {
                        throw new Exception("Accept can only be invoked once.");
                    }
                    _acceptArgs = acceptArgs;
                    __isAccepting = true;
                    __hasAccepted = false;
                    __reachedPeer = true;
                }
                
                // Stored before acceptInternal runs, so it stays set even if the accept later
                // fails.
                __remoteOfferAnswer = acceptArgs.getOfferAnswer();
                
                if (Log.getIsDebugEnabled()) {
                    logOfferAnswer(acceptArgs.getOfferAnswer(), false);
                }
                
                try {
                    acceptInternal(acceptArgs, new AcceptSuccessAction(this, this), new AcceptFailureAction(this, this));
                }
                catch (Exception ex) {
                    synchronized (_stateLock) {
                        __isAccepting = false;
                        __hasAccepted = false;
                    }
                    throw ex;
                }
            }
            catch (Exception ex) {
                    
                // Fire failure event.
                raiseAcceptFailure(acceptArgs, ex);
                
                // Fire complete event.
                raiseAcceptComplete(acceptArgs);
                
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        
    }
    
    /**
     * Every remote candidate is cached for getAllRemoteCandidates first, even if it is then held
     * back.
     */
    public void addRemoteCandidate(Candidate candidate) {
        try {
            
            // Check parameters
            if (candidate == null) {
                throw new Exception("candidate cannot be null.");
            }

            // Cache the candidate.
            cacheRemoteCandidate(candidate);
            
            // Log.
            if (Log.getIsDebugEnabled()) {
                logCandidate(candidate, false);
            }
            
            // Hold the candidate until both create and accept have finished.
            synchronized (_stateLock) {
                // Checked under the same lock that onCreateSuccess and onAcceptSuccess use when
                // they flush, so a candidate arriving during the flush is either in the list
                // before the drain or sees both flags set and is added directly.
                if (!getHasCreated() || !getHasAccepted()) {
                    _earlyCandidates.add(candidate);
                    return;
                }
            }
            
            // Add candidate.
            addRemoteCandidateInternal(candidate);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        
    }
    
    /**
     * Only one close is accepted: the flags are set here and onCloseComplete marks the link
     * closed, so any later call reports a failure through the complete callback instead of closing
     * again.
     */
    public void close(CloseArgs closeArgs) {
        try {
            
            // Check parameters
            if (closeArgs == null) {
                throw new Exception("closeArgs cannot be null.");
            }
            
            try {
                
                // Update state.
                synchronized (_stateLock) {
                    if (getIsClosing() || getHasClosed()) {
                        throw new Exception("Close can only be invoked once.");
                    }
                    _closeArgs = closeArgs;
                    __isClosing = true;
                }
                
                // Attempt to close link.
                closeInternal(closeArgs, new CloseCompleteAction(this, this));
                
            }
            catch (Exception ex) {
                
                // Fire complete event.
                raiseCloseComplete(closeArgs, ex);
                
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        
    }
    
    
    /**
     * Attempt to close with default arguments.
     */
    public void close() {
        close(new CloseArgs());
    }
    
    /**
     * Shared by createOffer and createAnswer; the offer flag decides both which kind
     * createInternal builds and whether this side is controlling.
     */
    private void create(CreateArgs createArgs, boolean offer) {
        try {
            
            // Check parameters
            if (createArgs == null) {
                throw new Exception("createArgs cannot be null.");
            }
            // Same checks as accept: these errors reach the caller as exceptions, while later ones
            // go to the create callbacks.
            if (super.getRtpPortMin() > super.getRtpPortMax()) {
                throw new Exception("RTPPortMin cannot be greater than RTPPortMax.");
            }
            if (!_initialized) {
                throw new Exception("Link must be initialized before an offer/answer can be created.");
            }
            
            try {
                
                // Update state.
                synchronized (_stateLock) {
                    if (getIsCreating() || getHasCreated()) {
                        throw new Exception("Create can only be invoked once.");
                    }
                    // Controlling is fixed here, before createInternal, so onCreateSuccess can
                    // later mark the result as offer or answer from it.
                    __controlling = offer;
                    _createArgs = createArgs;
                    __isCreating = true;
                    __hasCreated = false;
                }
                
                // Attempt to create offer/answer.
                createInternal(createArgs, offer, new SingleAction() { public void invoke(Object o) { onCreateSuccess((OfferAnswer)o); } }, new SingleAction() { public void invoke(Object o) { onCreateFailure((Exception)o); } });
                
            }
            catch (Exception ex) {
                
                // Fire failure event.
                raiseCreateFailure(createArgs, ex);
                
                // Fire complete event.
                raiseCreateComplete(createArgs);
                
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        
    }
    
    public void createAnswer(CreateArgs createArgs) {
        create(createArgs, false);
    }
    
    public void createOffer(CreateArgs createArgs) {
        create(createArgs, true);
    }
    
    private SingleAction _onInit;
    
    /**
     * Occurs when this link begins signaling.
     */
    public void addOnInit(SingleAction value) {
        // Handlers are combined through Delegate; every raise* method copies the field to a local
        // before checking it, so a concurrent remove cannot null it between check and call.
        _onInit = (SingleAction)Delegate.combine(_onInit, value);
    }
    
    /**
     * Occurs when this link begins signaling.
     */
    public void removeOnInit(SingleAction value) {
        _onInit = (SingleAction)Delegate.remove(_onInit, value);
    }
    
    private SingleAction _onUp;
    
    /**
     * Occurs when this link finishes signaling successfully.
     */
    public void addOnUp(SingleAction value) {
        _onUp = (SingleAction)Delegate.combine(_onUp, value);
    }
    
    /**
     * Occurs when this link finishes signaling successfully.
     */
    public void removeOnUp(SingleAction value) {
        _onUp = (SingleAction)Delegate.remove(_onUp, value);
    }
    
    private SingleAction _onDown;
    
    /**
     * Occurs when this link goes down.
     */
    public void addOnDown(SingleAction value) {
        _onDown = (SingleAction)Delegate.combine(_onDown, value);
    }
    
    /**
     * Occurs when this link goes down.
     */
    public void removeOnDown(SingleAction value) {
        _onDown = (SingleAction)Delegate.remove(_onDown, value);
    }
    
    private SingleAction _onCandidate;
    
    /**
     * Occurs when a new local candidate is available.
     */
    public void addOnCandidate(SingleAction value) {
        _onCandidate = (SingleAction)Delegate.combine(_onCandidate, value);
    }
    
    /**
     * Occurs when a new local candidate is available.
     */
    public void removeOnCandidate(SingleAction value) {
        _onCandidate = (SingleAction)Delegate.remove(_onCandidate, value);
    }
    
    private SingleAction _onOfferAnswer;
    
    /**
     * Occurs when an offer or answer is created.
     */
    public void addOnOfferAnswer(SingleAction value) {
        _onOfferAnswer = (SingleAction)Delegate.combine(_onOfferAnswer, value);
    }
    
    /**
     * Occurs when an offer or answer is created.
     */
    public void removeOnOfferAnswer(SingleAction value) {
        _onOfferAnswer = (SingleAction)Delegate.remove(_onOfferAnswer, value);
    }
    
    private SingleAction _onUnhandledException;
    
    /**
     * Occurs when an exception was thrown in an event handler.
     */
    public void addOnUnhandledException(SingleAction value) {
        _onUnhandledException = (SingleAction)Delegate.combine(_onUnhandledException, value);
    }
    
    /**
     * Occurs when an exception was thrown in an event handler.
     */
    public void removeOnUnhandledException(SingleAction value) {
        _onUnhandledException = (SingleAction)Delegate.remove(_onUnhandledException, value);
    }
    
    private SingleAction _onReceiveRTCP;
    
    /**
     * Occurs when an RTCP packet is received.
     */
    public void addOnReceiveRTCP(SingleAction value) {
        _onReceiveRTCP = (SingleAction)Delegate.combine(_onReceiveRTCP, value);
    }
    
    /**
     * Occurs when an RTCP packet is received.
     */
    public void removeOnReceiveRTCP(SingleAction value) {
        _onReceiveRTCP = (SingleAction)Delegate.remove(_onReceiveRTCP, value);
    }
    
    private SingleAction _onReceiveRTP;
    
    /**
     * Occurs when an RTP packet is received.
     */
    public void addOnReceiveRTP(SingleAction value) {
        _onReceiveRTP = (SingleAction)Delegate.combine(_onReceiveRTP, value);
    }
    
    /**
     * Occurs when an RTP packet is received.
     */
    public void removeOnReceiveRTP(SingleAction value) {
        _onReceiveRTP = (SingleAction)Delegate.remove(_onReceiveRTP, value);
    }
    
    /**
     * Implementations must call exactly one of onSuccess or onFailure when the accept work
     * finishes.
     */
    abstract void acceptInternal(AcceptArgs args, EmptyAction onSuccess, SingleAction onFailure);
    
    abstract void addRemoteCandidateInternal(Candidate candidate);
    
    abstract void closeInternal(CloseArgs args, SingleAction onComplete);
    
    /**
     * onSuccess receives the generated OfferAnswer and onFailure the Exception, matching the casts
     * in create.
     */
    abstract void createInternal(CreateArgs args, boolean offer, SingleAction onSuccess, SingleAction onFailure);
    
    /**
     * Initialize this link with the specified signaling server addresses.
     * @param serverAddresses An array of signaling server addresses.
     * @param streams An array of RTP streams to exchange over this link.
     * @param callback A callback action invoked when initialization of this link is completed.
     */
    public void initialize(String[] serverAddresses, Stream[] streams, SingleAction callback) {
        // Server addresses and streams are stored on the base conference before initializeInternal
        // starts, so the subclass can read them.
        super.setServerAddresses(serverAddresses);
        super.setStreams(streams);
        // Stored before initializeInternal in case it completes synchronously and calls
        // initializeComplete at once.
        _initializeCallback = callback;
        initializeInternal(new InitializeCompleteAction(this, this));
    }
    
    abstract void initializeInternal(SingleAction onInitializeComplete);
    
    /**
     * Sets _initialized before invoking the callback so the callback can call createOffer,
     * createAnswer or accept right away.
     */
    final void initializeComplete(Link state) {
        SingleAction callback = _initializeCallback;
        _initialized = true;
        if (callback != null) {
            callback.invoke(state);
        }
    }
    
    private void logCandidate(Candidate candidate, boolean local) {
        String linePrefix = (local ? "Local" : "Remote");
        String lineType = "", mediaIndex = "", trickledCandidate = candidate.getSdpCandidateAttribute();

        CandidateType type = candidate.getType();
        // Any type other than Private or Relay is logged as public.
        if (type == null ? type == CandidateType.Private : type.equals(CandidateType.Private)) {
            lineType = " private";
        }
        else if (type == null ? type == CandidateType.Relay : type.equals(CandidateType.Relay)) {
            lineType = " relay";
        }
        else {
            lineType = " public";
        }
  
        // The media index is added only when the candidate carries one; otherwise the stream part
        // of the line is blank.
        if (candidate.getSdpMediaIndex().getHasValue()) {
            mediaIndex = " " + IntegerExtensions.toString(candidate.getSdpMediaIndex().getValue());
        }

        // Strips all trailing newlines so the log line ends cleanly; for example "abc\n\n" becomes
        // "abc".
        while (trickledCandidate.endsWith("\n"))
        {
            trickledCandidate = fm.StringExtensions.substring(trickledCandidate, 0, fm.StringExtensions.getLength(trickledCandidate) - 1);
        }

        // Produces, for example, "Local SDP relay candidate for stream 0:" followed by the
        // candidate on the next line.
        Log.debugFormat(
            "{0} SDP{1} candidate for stream{2}:{3}{4}", 
            new String[] { linePrefix, lineType, mediaIndex, "\n", trickledCandidate }
        );
    }
    
    private void logOfferAnswer(OfferAnswer offerAnswer, boolean local) {
        String linePrefix = (local ? "Local" : "Remote");
        String offerAnswerWord = (offerAnswer.getIsOffer() ? "offer" : "answer");
        String sdpMessage = offerAnswer.getSdpMessage();

        // Same trailing-newline trimming as logCandidate, applied to the whole SDP message.
        while (sdpMessage.endsWith("\n"))
        {
            sdpMessage = fm.StringExtensions.substring(sdpMessage, 0, fm.StringExtensions.getLength(sdpMessage) - 1);
        }
        
        Log.debugFormat(
            "{0} SDP {1}:{2}{3}", 
            new String[] { linePrefix, offerAnswerWord, "\n", sdpMessage }
        );
    }
    
    /**
     * Clearing both flags lets a new accept call pass the once-only guard.
     */
    final void onAcceptFailure(Exception exception) {
        
        // The args are read from the field set by accept; the null check below skips callbacks if
        // none were stored.
        AcceptArgs args = _acceptArgs;
        
        // Update state.
        synchronized (_stateLock) {
            __isAccepting = false;
            __hasAccepted = false;
        }
        
        // Fire events
        if (args != null) {
            
            // Fire failure event.
            raiseAcceptFailure(args, exception);
            
            // Fire complete event.
            raiseAcceptComplete(args);
            
        }
        
    }
    
    final void onAcceptSuccess() {
        
        AcceptArgs args = _acceptArgs;
        
        // Update state.
        synchronized (_stateLock) {
            __isAccepting = false;
            __hasAccepted = true;
            
            // If create has already succeeded, this is the second of the two to finish and
            // delivers the buffered candidates; otherwise onCreateSuccess will do it later.
            if (getHasCreated()) {
                // Add early candidates.
                for (Object item : _earlyCandidates) { Candidate candidate = (Candidate)item;
                    try {
                        addRemoteCandidateInternal(candidate);
                    }
                    catch (Exception ex) {
                        Log.error("Could not add early remote candidate.", ex);
                    }
                }
            }
        }
        
        // Fire events.
        if (args != null) {
        
            // Fire success event.
            raiseAcceptSuccess(args);
        
            // Fire complete event.
            raiseAcceptComplete(args);
        
        }
        
    }
    
    /**
     * Called once closeInternal finishes; marks the link closed whether or not an exception
     * occurred, and passes that exception on to the complete callback.
     */
    final void onCloseComplete(Exception exception) {
        
        CloseArgs args = _closeArgs;
        
        // Update state.
        synchronized (_stateLock) {
            __isClosing = false;
            __hasClosed = true;
        }
        
        // Fire complete event.
        if (args != null) {
            raiseCloseComplete(args, exception);
        }
        
        
    }
    
    /**
     * Resetting both flags lets createOffer or createAnswer be called again after a failure.
     */
    final void onCreateFailure(Exception exception) {
        
        CreateArgs args = _createArgs;
        
        // Update state.
        synchronized (_stateLock) {
            __isCreating = false;
            __hasCreated = false;
        }
        
        // Fire events.
        if (args != null) {
        
            // Fire failure event.
            raiseCreateFailure(args, exception);
        
            // Fire complete event.
            raiseCreateComplete(args);
        
        }
        
    }
    
    final void onCreateSuccess(OfferAnswer offerAnswer) {
        
        CreateArgs args = _createArgs;
        
        // Update state.
        synchronized (_stateLock) {
            __isCreating = false;
            __hasCreated = true;
            
            // Mirror of onAcceptSuccess: the flush runs here only when accept finished first, so
            // the buffer is drained by exactly one of the two.
            if (getHasAccepted()) {
                // Add early candidates.
                for (Object item : _earlyCandidates) { Candidate candidate = (Candidate)item;
                    try {
                        addRemoteCandidateInternal(candidate);
                    }
                    catch (Exception ex) {
                        Log.error("Could not add early remote candidate.", ex);
                    }
                }
            }
        }
        
        // Marks the result as offer or answer from the controlling flag set in create, and stamps
        // this link's tie breaker on it.
        offerAnswer.setIsOffer(getControlling());
        offerAnswer.setTieBreaker(getTieBreaker());
        
        // Fire offer/answer event.
        raiseOfferAnswer(offerAnswer);
        
        // Fire events.
        if (args != null) {
        
            // Fire success event.
            raiseCreateSuccess(args, offerAnswer);
        
            // Fire complete event.
            raiseCreateComplete(args);
        
        }
        
    }
    
    /**
     * Each per-call event carries this link, the offer/answer that was accepted and the caller's
     * dynamic properties; nothing is built when no handler is set.
     */
    private void raiseAcceptComplete(AcceptArgs acceptArgs) {
        
        if (acceptArgs.getOnComplete() != null) {
            
            AcceptCompleteArgs ev = new AcceptCompleteArgs();
            ev.setLink((Link)this);
            ev.setOfferAnswer(acceptArgs.getOfferAnswer());
            ev.setDynamicProperties(acceptArgs.getDynamicProperties());
            
            acceptArgs.getOnComplete().invoke(ev);
            
        }
        
    }
    
    private void raiseAcceptFailure(AcceptArgs acceptArgs, Exception exception) {
        
        if (acceptArgs.getOnFailure() != null) {
            
            AcceptFailureArgs ev = new AcceptFailureArgs();
            ev.setLink((Link)this);
            ev.setOfferAnswer(acceptArgs.getOfferAnswer());
            ev.setDynamicProperties(acceptArgs.getDynamicProperties());
            ev.setException(exception);
            
            acceptArgs.getOnFailure().invoke(ev);
            
        }
        
    }
    
    private void raiseAcceptSuccess(AcceptArgs acceptArgs) {
        
        if (acceptArgs.getOnSuccess() != null) {
            
            AcceptSuccessArgs ev = new AcceptSuccessArgs();
            ev.setLink((Link)this);
            ev.setOfferAnswer(acceptArgs.getOfferAnswer());
            ev.setDynamicProperties(acceptArgs.getDynamicProperties());
            
            acceptArgs.getOnSuccess().invoke(ev);
            
        }
        
    }
    
    /**
     * Classifies the local candidate, records whether a server was reached, and forwards it only
     * if its type is private, public or relay and that type is not suppressed.
     */
    void raiseCandidate(Candidate candidate) {
        CandidateType type = candidate.getType();
        boolean isPrivateCandidate = (type == null ? type == CandidateType.Private : type.equals(CandidateType.Private));
        boolean isPublicCandidate = (type == null ? type == CandidateType.Public : type.equals(CandidateType.Public));
        boolean isRelayCandidate = (type == null ? type == CandidateType.Relay : type.equals(CandidateType.Relay));
        
        // Example: a relay candidate with relay suppression on still sets __reachedServer here,
        // but fails the check below and is not raised.
        boolean reachedServer = (isPublicCandidate || isRelayCandidate);
        if (reachedServer) {
            __reachedServer = true;
        }
        
        // Only known candidate types that are not suppressed are raised.
        if ((isPrivateCandidate && !super.getSuppressPrivateCandidates()) ||
            (isPublicCandidate && !super.getSuppressPublicCandidates()) ||
            (isRelayCandidate && !super.getSuppressRelayCandidates())) {
            LinkCandidateArgs ev = new LinkCandidateArgs();
            ev.setLink((Link)this);
            ev.setConference(getConference());
            ev.setCandidate(candidate);
            ev.setDynamicProperties(super.getDynamicProperties());
    
            SingleAction onCandidate = _onCandidate;
            if (onCandidate != null) {
                // Caching and debug logging happen only on this path, where a handler is present
                // to receive the candidate.
                cacheLocalCandidate(candidate);

                if (Log.getIsDebugEnabled()) {
                    logCandidate(candidate, true);
                }

                try {
                    onCandidate.invoke(ev);
                }
                catch (Exception ex) {
                    
                    // Handle unhandled events.
                    if (!raiseUnhandledException(ex)) {
                        AsyncException.asyncThrow(ex, "Link -> OnCandidate");
                    }
                    
                }
            }
        }
    }
    
    
    /**
     * Per-call close event carries the reason from the close args and the exception, which is null
     * on a normal close.
     */
    private void raiseCloseComplete(CloseArgs closeArgs, Exception exception) {
        
        if (closeArgs.getOnComplete() != null) {
            
            CloseCompleteArgs ev = new CloseCompleteArgs();
            ev.setLink((Link)this);
            ev.setDynamicProperties(closeArgs.getDynamicProperties());
            ev.setReason(closeArgs.getReason());
            ev.setException(exception);
            
            closeArgs.getOnComplete().invoke(ev);
            
        }
        
    }
    
    /**
     * Create events carry no offer/answer on complete or failure; only the success event includes
     * the generated one.
     */
    private void raiseCreateComplete(CreateArgs createArgs) {
        
        if (createArgs.getOnComplete() != null) {
            
            CreateCompleteArgs ev = new CreateCompleteArgs();
            ev.setLink((Link)this);
            ev.setDynamicProperties(createArgs.getDynamicProperties());
            
            createArgs.getOnComplete().invoke(ev);
            
        }
        
    }

    private void raiseCreateFailure(CreateArgs createArgs, Exception exception) {
        
        if (createArgs.getOnFailure() != null) {
            
            CreateFailureArgs ev = new CreateFailureArgs();
            ev.setLink((Link)this);
            ev.setDynamicProperties(createArgs.getDynamicProperties());
            ev.setException(exception);
            
            createArgs.getOnFailure().invoke(ev);
            
        }
        
    }

    private void raiseCreateSuccess(CreateArgs createArgs, OfferAnswer offerAnswer) {
        
        if (createArgs.getOnSuccess() != null) {
            
            CreateSuccessArgs ev = new CreateSuccessArgs();
            ev.setLink((Link)this);
            ev.setDynamicProperties(createArgs.getDynamicProperties());
            ev.setOfferAnswer(offerAnswer);
            
            createArgs.getOnSuccess().invoke(ev);
            
        }
        
    }
    
    private boolean _raisedInit;
    private Object _raisedInitLock;
    
    /**
     * Once-only: the first call wins under _raisedDownLock and later calls return at once,
     * whatever exception or reason they carry.
     */
    void raiseDown(Exception ex, String reason) {
        
        // Make sure we've only raised this event once.
        synchronized (_raisedDownLock) {
            if (_raisedDown) {
                return;
            }
            else {
                _raisedDown = true;
            }
        }
        
        // Update state.
        synchronized (_stateLock) {
            // Clears opening and opened but leaves hasOpened, so a link that was up still reports
            // that it once opened.
            __isOpening = false;
            __isOpened = false;
        }
        
        // Fire 'OnDown'.
        LinkDownArgs ev = new LinkDownArgs();
        ev.setLink((Link)this);
        ev.setConference(getConference());
        ev.setException(ex);
        ev.setReason(reason);
        ev.setDynamicProperties(super.getDynamicProperties());
        
        Stream[] streams = super.getStreams();
        // Each stream receives the same down args before the link's own OnDown handler runs.
        for (Stream stream : streams) {
            stream.raiseDown(ev);
        }
        
        SingleAction onDown = _onDown;
        if (onDown != null) {
            try {
                onDown.invoke(ev);
            }
            catch (Exception callbackException) {
                
                // Handle unhandled events.
                if (!raiseUnhandledException(callbackException)) {
                    AsyncException.asyncThrow(callbackException, "Link -> OnDown");
                }
                
            }
        }
    }
    
    /**
     * Guarded once-only like raiseDown; marks the link as opening and tells streams, then OnInit
     * handlers, whether this side initiated.
     */
    void raiseInit(boolean initiator) {

        // Make sure we've only raised this event once.
        synchronized (_raisedInitLock) {
            if (_raisedInit) {
                return;
            }
            else {
                _raisedInit = true;
            }
        }

        // Update state.
        synchronized (_stateLock) {
            __isOpening = true;
        }

        // Fire 'OnInit'.
        LinkInitArgs ev = new LinkInitArgs();
        ev.setLink((Link)this);
        ev.setConference(getConference());
        ev.setInitiator(initiator);
        ev.setDynamicProperties(super.getDynamicProperties());
        
        Stream[] streams = super.getStreams();
        for (Stream stream : streams) {
            stream.raiseInit(ev);
        }
        
        SingleAction onInit = _onInit;
        if (onInit != null) {
            try {
                onInit.invoke(ev);
            }
            catch (Exception callbackException) {
                
                // Handle unhandled events.
                if (!raiseUnhandledException(callbackException)) {
                    AsyncException.asyncThrow(callbackException, "Link -> OnInit");
                }
                
            }
        }
    }
    
    /**
     * Stores the local offer/answer first so getLocalOfferAnswer returns it while the handlers
     * run.
     */
    void raiseOfferAnswer(OfferAnswer localOfferAnswer) {
        
        // Set local offer/answer.
        __localOfferAnswer = localOfferAnswer;
        
        // Log.
        if (Log.getIsDebugEnabled()) {
            logOfferAnswer(localOfferAnswer, true);
        }
        
        // Fire 'OnOfferAnswer'.
        LinkOfferAnswerArgs ev = new LinkOfferAnswerArgs();
        ev.setLink((Link)this);
        ev.setConference(getConference());
        ev.setOfferAnswer(localOfferAnswer);
        ev.setDynamicProperties(super.getDynamicProperties());
        
        SingleAction onOfferAnswer = _onOfferAnswer;
        if (onOfferAnswer != null) {
            try {
                onOfferAnswer.invoke(ev);
            }
            catch (Exception callbackException) {
                
                // Handle unhandled events.
                if (!raiseUnhandledException(callbackException)) {
                    AsyncException.asyncThrow(callbackException, "Link -> OnOfferAnswer");
                }
                
            }
        }
    }
    
    /**
     * Event args are built by the caller; this only dispatches them, with the same exception
     * routing as the other events.
     */
    void raiseReceiveRTCP(LinkReceiveRTCPArgs ev) {
        SingleAction onReceiveRTCP = _onReceiveRTCP;
        if (onReceiveRTCP != null) {
            try {
                onReceiveRTCP.invoke(ev);
            }
            catch (Exception callbackException) {
                
                // Handle unhandled events.
                if (!raiseUnhandledException(callbackException)) {
                    AsyncException.asyncThrow(callbackException, "Link -> OnReceiveRTCP");
                }
                
            }
        }
    }
    
    void raiseReceiveRTP(LinkReceiveRTPArgs ev) {
        SingleAction onReceiveRTP = _onReceiveRTP;
        if (onReceiveRTP != null) {
            try {
                onReceiveRTP.invoke(ev);
            }
            catch (Exception callbackException) {
                
                // Handle unhandled events.
                if (!raiseUnhandledException(callbackException)) {
                    AsyncException.asyncThrow(callbackException, "Link -> OnReceiveRTP");
                }
                
            }
        }
    }
    
    /**
     * Returns true only when a handler exists and sets Handled on the args; callers then skip
     * their own asyncThrow.
     */
    boolean raiseUnhandledException(Exception ex) {
        boolean handled = false;
        SingleAction onUnhandledException = _onUnhandledException;
        if (onUnhandledException != null) {
            UnhandledExceptionArgs ev = new UnhandledExceptionArgs();
            ev.setException(ex);
            // An exception from the unhandled-exception handler itself is thrown asynchronously
            // rather than routed back into this method, which would loop.
            try {
                onUnhandledException.invoke(ev);
            }
            catch (Exception callbackException) {

                // Prevent recursive unhandled exceptions.
                AsyncException.asyncThrow(callbackException, "Link -> OnUnhandledException");

            }
            // Read even after the handler threw, so a handler that set Handled before failing
            // still counts as handled.
            handled = ev.getHandled();
        }
        return handled;
    }
    
    private boolean _raisedUp;
    private Object _raisedUpLock;

    /**
     * Guarded once-only like raiseDown; moves the link from opening to opened and sets hasOpened,
     * which raiseDown does not clear.
     */
    void raiseUp() {

        // Make sure we've only raised this event once.
        synchronized (_raisedUpLock) {
            if (_raisedUp) {
                return;
            }
            else {
                _raisedUp = true;
            }
        }

        // Update state.
        synchronized (_stateLock) {
            __isOpening = false;
            __isOpened = true;
            __hasOpened = true;
        }

        // Fire 'OnUp'.
        LinkUpArgs ev = new LinkUpArgs();
        ev.setLink((Link)this);
        ev.setConference(getConference());
        // Negotiated streams must already be set by the subclass, because this copies whatever the
        // field holds at this moment.
        ev.setNegotiatedStreams(getNegotiatedStreams());
        ev.setDynamicProperties(super.getDynamicProperties());
        
        // Set before the streams and handlers are told, so getWasUp is already true inside any
        // OnUp handler.
        __wasUp = true;
        Stream[] streams = super.getStreams();
        for (Stream stream : streams) {
            stream.raiseUp(ev);
        }
        
        SingleAction onUp = _onUp;
        if (onUp != null) {
            try {
                onUp.invoke(ev);
            }
            catch (Exception callbackException) {
                
                // Handle unhandled events.
                if (!raiseUnhandledException(callbackException)) {
                    AsyncException.asyncThrow(callbackException, "Link -> OnUp");
                }
                
            }
        }
    }
        
    private boolean _raisedDown;
    private Object _raisedDownLock;
    
    // Lets checked exceptions pass through methods that declare none.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the original Throwable, checked or not, pass up unchanged;
        // the declared return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
    
}
