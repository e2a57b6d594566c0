/*
 * Manages a set of peer links, one per peer ID, sharing this conference's server addresses and
 * streams. Links are created by cacheLink, either locally through link() or when a remote offer
 * arrives through receiveOfferAnswer, and are published in _links only after their asynchronous
 * initialize completes in onLinkInitialize. Offers, answers and candidates go out through the
 * SignalProvider, and incoming ones come back through the handlers attached to it. Each attempt is
 * guarded by a TimeoutTimer that is started in createAndSend and cleared on link-up or drop. Link
 * and signal events are re-raised to listeners, whose exceptions go first to the
 * unhandled-exception listeners.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.AsyncException;
import fm.Delegate;
import fm.DoubleAction;
import fm.Global;
import fm.HashMapExtensions;
import fm.Holder;
import fm.IntegerExtensions;
import fm.IntegerMap;
import fm.LockedRandomizer;
import fm.Log;
import fm.SingleAction;
import fm.StringExtensions;
import fm.TimeoutTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/** 
 * A multilateral WebRTC connection.
 */
public class Conference extends BaseConference
{
	/**
	 * Keys under which cacheLink stores values on a new Link so that onLinkInitialize can read
	 * them back once the asynchronous initialize finishes.
	 */
	private static String _peerIdKey = "fm.icelink.conference.peerId";
	private static String _peerStateKey = "fm.icelink.conference.peerState";
	private static String _callbackKey = "fm.icelink.conference.callback";
	private static String _stateKey = "fm.icelink.conference.state";
	
	private SignalProvider __signalProvider;
	
	/** 
	 * Get or set the provider of signalling for the conference. This is required to transport connection data between two peers.
	 */
	public SignalProvider getSignalProvider()
	{
		return __signalProvider;
	}
	
	public void setSignalProvider(SignalProvider value)
	{
		// Detaching from the old provider before storing the new one means only the current
		// provider can deliver offers and candidates; setting null leaves no provider attached.
		detachSignalEvents();
	
		__signalProvider = value;
	
		attachSignalEvents();
	}
	
	/**
	 * Compared in cacheLink: any value of 0 or less means no limit, so a negative value also
	 * allows unlimited links.
	 */
	private int _maxLinks;
	
	/** 
	 * Get or set the maximum number of peers that can open links to this conference. Use 0 for unlimited links.
	 */
	public int getMaxLinks()
	{
		return _maxLinks;
	}
	
	public void setMaxLinks(int value)
	{
		_maxLinks = value;
	}
	
	/**
	 * Each listener field holds a multicast delegate built by Delegate.combine; the raise methods
	 * copy it into a local before invoking, so a listener removed concurrently cannot cause a null
	 * call.
	 */
	private SingleAction _onLinkCandidate;
	
	/** 
	 * Occurs when a connection has local candidates gathered and ready to share with the remote side.
	 */
	public void addOnLinkCandidate(SingleAction value)
	{
		_onLinkCandidate = (SingleAction) Delegate.combine(_onLinkCandidate, value);
	}
	
	public void removeOnLinkCandidate(SingleAction value)
	{
		_onLinkCandidate = (SingleAction) Delegate.remove(_onLinkCandidate, value);
	}
	
	private SingleAction _onLinkDown;
	
	/** 
	 * Occurs when a connection is closed.
	 */
	public void addOnLinkDown(SingleAction value)
	{
		_onLinkDown = (SingleAction) Delegate.combine(_onLinkDown, value);
	}
	
	public void removeOnLinkDown(SingleAction value)
	{
		_onLinkDown = (SingleAction) Delegate.remove(_onLinkDown, value);
	}
	
	private SingleAction _onLinkInit;
	
	/** 
	 * Occurs when a connection is about to be initialized.
	 */
	public void addOnLinkInit(SingleAction value)
	{
		_onLinkInit = (SingleAction) Delegate.combine(_onLinkInit, value);
	}
	
	public void removeOnLinkInit(SingleAction value)
	{
		_onLinkInit = (SingleAction) Delegate.remove(_onLinkInit, value);
	}
	
	private SingleAction _onLinkOfferAnswer;
	
	/** 
	 * Occurs when a connection has created an offer/answer.
	 */
	public void addOnLinkOfferAnswer(SingleAction value)
	{
		_onLinkOfferAnswer = (SingleAction) Delegate.combine(_onLinkOfferAnswer, value);
	}
	
	public void removeOnLinkOfferAnswer(SingleAction value)
	{
		_onLinkOfferAnswer = (SingleAction) Delegate.remove(_onLinkOfferAnswer, value);
	}
	
	private SingleAction _onLinkReceiveRTCP;
	
	/** 
	 * Occurs when RTCP packets are received from a connection.
	 */
	public void addOnLinkReceiveRTCP(SingleAction value)
	{
		_onLinkReceiveRTCP = (SingleAction) Delegate.combine(_onLinkReceiveRTCP, value);
	}
	
	public void removeOnLinkReceiveRTCP(SingleAction value)
	{
		_onLinkReceiveRTCP = (SingleAction) Delegate.remove(_onLinkReceiveRTCP, value);
	}
	
	private SingleAction _onLinkReceiveRTP;
	
	/** 
	 * Occurs when RTP packets are received from a connection.
	 */
	public void addOnLinkReceiveRTP(SingleAction value)
	{
		_onLinkReceiveRTP = (SingleAction) Delegate.combine(_onLinkReceiveRTP, value);
	}
	
	public void removeOnLinkReceiveRTP(SingleAction value)
	{
		_onLinkReceiveRTP = (SingleAction) Delegate.remove(_onLinkReceiveRTP, value);
	}
	
	private SingleAction _onLinkUp;
	
	/** 
	 * Occurs when a connection has been opened.
	 */
	public void addOnLinkUp(SingleAction value)
	{
		_onLinkUp = (SingleAction) Delegate.combine(_onLinkUp, value);
	}
	
	public void removeOnLinkUp(SingleAction value)
	{
		_onLinkUp = (SingleAction) Delegate.remove(_onLinkUp, value);
	}
	
	private SingleAction _onUnhandledException;
	
	/** 
	 * Occurs when an unhandled exception occurs when connection events are fired.
	 */
	public void addOnUnhandledException(SingleAction value)
	{
		_onUnhandledException = (SingleAction) Delegate.combine(_onUnhandledException, value);
	}
	
	public void removeOnUnhandledException(SingleAction value)
	{
		_onUnhandledException = (SingleAction) Delegate.remove(_onUnhandledException, value);
	}
	
	/**
	 * Read in cacheLink for every new link; only that link's copy of the server list is shuffled,
	 * never the array held by the base class.
	 */
	private boolean _randomizeServers;
	
	/** 
	 * Get or set a value indicating whether STUN/TURN server order is randomized when creating a new connection.
	 */
	public boolean getRandomizeServers()
	{
		return _randomizeServers;
	}
	
	public void setRandomizeServers(boolean value)
	{
		_randomizeServers = value;
	}
	
	/**
	 * Passed unchanged to TimeoutTimer.start in createAndSend for every offer or answer attempt.
	 */
	private int _timeout;
	
	/** 
	 * Get or set the maximum time the local and remote sides have to link after signaling has started.
	 */
	public int getTimeout()
	{
		return _timeout;
	}
	
	public void setTimeout(int value)
	{
		_timeout = value;
	}
	
	/**
	 * Keyed by peer ID and holding only links whose initialize has completed; every read and write
	 * goes through _linksLock.
	 */
	private HashMap _links = new HashMap();
	private Object _linksLock = new Object();
	
	/**
	 * Candidates that arrived for a peer ID before its link was published, each peer ID mapping to
	 * an ArrayList in arrival order.
	 */
	private HashMap _earlyCandidates = new HashMap();
	private Object _earlyCandidatesLock = new Object();
	
	/**
	 * One pending timer per peer ID; a later timer for the same peer ID replaces the earlier
	 * entry.
	 */
	private HashMap _timeoutTimers = new HashMap();
	private Object _timeoutTimersLock = new Object();
	
	/**
	 * Handler instances are created once and kept in fields so the detach methods can pass the
	 * very same objects to the remove methods that were given to the add methods.
	 */
	private SingleAction _onLinkCandidateEvent;
	private SingleAction _onLinkUpEvent;
	private SingleAction _onLinkDownEvent;
	private SingleAction _onLinkReceiveRTPEvent;
	private SingleAction _onLinkReceiveRTCPEvent;
	private SingleAction _receivedOfferAnswerEvent;
	private SingleAction _receivedCandidateEvent;
	
	/** 
	 * Create a new conference.
	 * @param stream The media stream.
	 */
	public Conference(Stream stream)
	{
		this(new String[] { }, new Stream[] { stream });
	}
	
	/** 
	 * Create a new conference.
	 * @param streams The media streams.
	 */
	public Conference(Stream[] streams)
	{
		this(new String[] { }, streams);
	}
	
	/** 
	 * Create a new conference.
	 * @param host The server host name.
	 * @param port The server port.
	 * @param streams The media streams.
	 */
	public Conference(String host, int port, Stream[] streams)
	{
		// The host and port are joined into a single address, so host "host" and port 3478 become
		// "host:3478".
		this(new String[] { StringExtensions.format("{0}:{1}", host, IntegerExtensions.toString(Integer.valueOf(port))) }, streams);
	}
	
	/** 
	 * Create a new conference.
	 * @param host The server host name.
	 * @param port The server port.
	 * @param stream The media stream.
	 */
	public Conference(String host, int port, Stream stream)
	{
		this(new String[] { StringExtensions.format("{0}:{1}", host, IntegerExtensions.toString(Integer.valueOf(port))) }, new Stream[] { stream });
	}
	
	/** 
	 * Create a new conference.
	 * @param serverAddress The STUN/TURN server address.
	 * @param stream The media stream.
	 */
	public Conference(String serverAddress, Stream stream)
	{
		this(new String[] { serverAddress }, new Stream[] { stream });
	}
	
	/** 
	 * Create a new conference.
	 * @param serverAddress The STUN/TURN server address.
	 * @param streams The media streams.
	 */
	public Conference(String serverAddress, Stream[] streams)
	{
		this(new String[] { serverAddress }, streams);
	}
	
	/** 
	 * Create a new conference.
	 * @param serverAddresses The STUN/TURN server addresses.
	 * @param stream The media stream.
	 */
	public Conference(String[] serverAddresses, Stream stream)
	{
		this(serverAddresses, new Stream[] { stream });
	}
	
	/** 
	 * Create a new conference.
	 * @param serverAddresses The STUN/TURN server addresses.
	 * @param streams The media streams.
	 */
	public Conference(String[] serverAddresses, Stream[] streams)
	{
		// Streams are reordered but not filtered: for input [video V, data D, audio A] the result
		// is [A, V, D], and a stream listed twice appears twice.
		super.setServerAddresses(serverAddresses);
	
		ArrayList streamList = new ArrayList();
		
		// audio streams first, then video, then everything else
		for (StreamType type : new StreamType[] { StreamType.Audio, StreamType.Video })
		{
			for (Stream stream : streams)
			{
				if (stream.getType() == null ? type == null : stream.getType().equals(type))
				{
					streamList.add(stream);
				}
			}
		}
		
		for (Stream stream : streams)
		{
			// True for any stream whose type is neither Audio nor Video, including a null type, so
			// such streams are kept after the audio and video ones.
			if ((stream.getType() == null ? StreamType.Audio != null : !stream.getType().equals(StreamType.Audio)) && (stream.getType() == null ? StreamType.Video != null : !stream.getType().equals(StreamType.Video)))
			{
				streamList.add(stream);
			}
		}
		
		super.setStreams((Stream[])streamList.toArray(new Stream[0]));
	
		// Default timeout; a caller can change it before linking, and each attempt reads the
		// current value.
		setTimeout(30000);
	
		// Each wrapper casts the untyped argument to the expected args type and discards any
		// exception, so a failure in the process methods never propagates back into the link or
		// signal provider that raised the event.
		_onLinkCandidateEvent = new SingleAction() {public void invoke(LinkCandidateArgs args)
		{
			try
			{
				processOnLinkCandidate(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((LinkCandidateArgs)argsObject); }};
		_onLinkUpEvent = new SingleAction() {public void invoke(LinkUpArgs args)
		{
			try
			{
				processOnLinkUp(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((LinkUpArgs)argsObject); }};
		_onLinkDownEvent = new SingleAction() {public void invoke(LinkDownArgs args)
		{
			try
			{
				processOnLinkDown(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((LinkDownArgs)argsObject); }};
		_onLinkReceiveRTPEvent = new SingleAction() {public void invoke(LinkReceiveRTPArgs args)
		{
			try
			{
				processOnLinkReceiveRTP(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((LinkReceiveRTPArgs)argsObject); }};
		_onLinkReceiveRTCPEvent = new SingleAction() {public void invoke(LinkReceiveRTCPArgs args)
		{
			try
			{
				processOnLinkReceiveRTCP(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((LinkReceiveRTCPArgs)argsObject); }};
		_receivedOfferAnswerEvent = new SingleAction() {public void invoke(ReceiveOfferAnswerArgs args)
		{
			try
			{
				processReceivedOfferAnswer(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((ReceiveOfferAnswerArgs)argsObject); }};
		_receivedCandidateEvent = new SingleAction() {public void invoke(ReceiveCandidateArgs args)
		{
			try
			{
				processReceivedCandidate(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((ReceiveCandidateArgs)argsObject); }};
	}
	
	/**
	 * The link itself is passed as the timer state, and timerTimeoutCallback casts it back to drop
	 * the right peer. The timer is registered but not started here; createAndSend starts it.
	 */
	private TimeoutTimer addTimeoutTimer(Link link)
	{
		TimeoutTimer timeoutTimer = new TimeoutTimer(new SingleAction() {public void invoke(Object state)
		{
			try
			{
				timerTimeoutCallback(state);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}}, link);
	
		synchronized (_timeoutTimersLock)
		{
			HashMapExtensions.getItem(_timeoutTimers).put(link.getPeerId(), timeoutTimer);
		}
	
		return timeoutTimer;
	}
	
	/**
	 * Subscribes this conference to the link's candidate, up, RTP, RTCP and down events;
	 * detachEvents removes exactly these five.
	 */
	private void attachEvents(Link link)
	{
		link.addOnCandidate(_onLinkCandidateEvent);
		link.addOnUp(_onLinkUpEvent);
		link.addOnReceiveRTP(_onLinkReceiveRTPEvent);
		link.addOnReceiveRTCP(_onLinkReceiveRTCPEvent);
		link.addOnDown(_onLinkDownEvent);
	}
	
	private void attachSignalEvents()
	{
		SignalProvider signal = __signalProvider;
	
		if (signal != null)
		{
			signal.addReceivedOfferAnswer(_receivedOfferAnswerEvent);
			signal.addReceivedCandidate(_receivedCandidateEvent);
		}
	}
	
	/**
	 * Either starts initializing a new link, whose callback runs later from onLinkInitialize, or,
	 * when the link limit is reached, invokes the callback at once with a null link. The state
	 * argument is forwarded untouched, which is how receiveOfferAnswer passes the remote offer
	 * through to its callback.
	 */
	private void cacheLink(String peerId, Object peerState, DoubleAction callback, Object state)
	{
		Link link = null;
	
		synchronized (_linksLock)
		{
			// An existing link for the same peer ID is dropped first, so a peer that reconnects
			// never has two links; dropLink re-entering _linksLock is allowed because Java
			// monitors are reentrant.
			if (_links.containsKey(peerId))
			{
				Exception ex = new Exception("Peer is reconnecting.");
	
				dropLink(peerId, ex, "Peer is reconnecting.", false, false, false);
			}
	
			// With maxLinks 2 and two published links the count check fails, no link is built and
			// the callback later receives null.
			if (getMaxLinks() <= 0 || HashMapExtensions.getCount(_links) < getMaxLinks())
			{
				String[] serverAddresses = null;
	
				link = new Link();
	
				if (peerId != null)
				{
					link.setDynamicValue(_peerIdKey, peerId);
				}
	
				if (peerState != null)
				{
					link.setDynamicValue(_peerStateKey, peerState);
				}
	
				// Stored even when null, whereas the other three values are stored only when
				// non-null; onLinkInitialize invokes whatever is read back.
				link.setDynamicValue(_callbackKey, callback);
	
				if (state != null)
				{
					link.setDynamicValue(_stateKey, state);
				}
	
				// The addresses are copied into a new array so that shuffling never changes the
				// conference-wide list; when no addresses are set, initialize receives null.
				if (super.getServerAddresses() != null)
				{
					serverAddresses = new String[ArrayExtensions.getLength(super.getServerAddresses())];
	
					for (int i = 0; i < ArrayExtensions.getLength(serverAddresses); i++)
					{
						serverAddresses[i] = super.getServerAddresses()[i];
					}
	
					// Fisher-Yates shuffle of the server order
					if (getRandomizeServers() && ArrayExtensions.getLength(serverAddresses) > 1)
					{
						// Fisher-Yates pass from the last index down to 1, swapping each position
						// with an index drawn from LockedRandomizer.next(i + 1); for three
						// addresses this makes two swaps, at i = 2 and i = 1.
						for (int i = ArrayExtensions.getLength(serverAddresses) - 1; i > 0; i--)
						{
							int j = LockedRandomizer.next(i + 1);
	
							String temp = serverAddresses[i];
							serverAddresses[i] = serverAddresses[j];
							serverAddresses[j] = temp;
						}
					}
				}
	
				// Initialization completes through this callback, so the link is not visible to
				// getLink until onLinkInitialize publishes it.
				link.initialize(serverAddresses, super.getStreams(), new SingleAction() {public void invoke(Object initializedLink)
				{
					try
					{
						onLinkInitialize((Link)initializedLink);
					}
					catch (Exception ex)
					{
						// do nothing.
					}
				}});
			}
		}
	
		// Only the rejected case calls back here; a created link reaches the callback from
		// onLinkInitialize instead.
		if (link == null)
		{
			callback.invoke(link, state);
		}
	}
	
	/**
	 * Any accept failure is routed to onAcceptFailure, which drops the link; onSuccess may be
	 * null, as it is when an answer is accepted.
	 */
	private void accept(Link link, OfferAnswer offerAnswer, SingleAction onSuccess)
	{
		AcceptArgs acceptArgs = new AcceptArgs(offerAnswer);
		acceptArgs.setOnSuccess(onSuccess);
		acceptArgs.setOnFailure(new SingleAction() {public void invoke(AcceptFailureArgs args)
		{
			try
			{
				onAcceptFailure(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((AcceptFailureArgs)argsObject); }});
		link.accept(acceptArgs);
	}
	
	/**
	 * The timeout timer starts before the offer or answer is requested, so the whole exchange up
	 * to link-up counts against getTimeout().
	 */
	private void createAndSend(Link link, boolean offer)
	{
		addTimeoutTimer(link).start(getTimeout());
	
		CreateArgs encodeActionArgs = new CreateArgs();
		encodeActionArgs.setOnFailure(new SingleAction() {public void invoke(CreateFailureArgs args)
		{
			try
			{
				onCreateFailure(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((CreateFailureArgs)argsObject); }});
		encodeActionArgs.setOnSuccess(new SingleAction() {public void invoke(CreateSuccessArgs args)
		{
			try
			{
				onCreateSuccess(args);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object argsObject) { invoke((CreateSuccessArgs)argsObject); }});
	
		if (offer)
		{
			link.createOffer(encodeActionArgs);
		}
		else
		{
			link.createAnswer(encodeActionArgs);
		}
	
		// LinkInit is raised right after the create call is issued, and the result may still be
		// pending at that point; the initiator flag is true only on the offering side.
		LinkInitArgs linkInitArgs = new LinkInitArgs();
		linkInitArgs.setLink(link);
		linkInitArgs.setInitiator(offer);
	
		raiseLinkInit(linkInitArgs);
	}
	
	private void createAndSendAnswer(Link link)
	{
		createAndSend(link, false);
	}
	
	private void createAndSendOffer(Link link)
	{
		createAndSend(link, true);
	}
	
	private void detachEvents(Link link)
	{
		link.removeOnCandidate(_onLinkCandidateEvent);
		link.removeOnUp(_onLinkUpEvent);
		link.removeOnReceiveRTP(_onLinkReceiveRTPEvent);
		link.removeOnReceiveRTCP(_onLinkReceiveRTCPEvent);
		link.removeOnDown(_onLinkDownEvent);
	}
	
	private void detachSignalEvents()
	{
		SignalProvider signal = __signalProvider;
	
		if (signal != null)
		{
			signal.removeReceivedOfferAnswer(_receivedOfferAnswerEvent);
			signal.removeReceivedCandidate(_receivedCandidateEvent);
		}
	}
	
	/**
	 * Clears the peer's timer and then removes, detaches, optionally closes and reports the link.
	 * Returns true when a drop happened or was deferred, and false when no timer existed and no
	 * link was found.
	 */
	private boolean dropLink(String peerId, Exception exception, String reason, boolean fromTimeout, boolean noClose, boolean switchingRoles)
	{
		boolean dropped = false;
	
		TimeoutTimer timeoutTimer = getTimeoutTimer(peerId);
		if (timeoutTimer != null)
		{
			removeTimeoutTimer(peerId);
	
			// A timeout-driven call skips stop() because its own timer is the one that fired;
			// otherwise the drop proceeds only when stop() returns true.
			if (fromTimeout || timeoutTimer.stop())
			{
				dropped = performDropLink(peerId, exception, reason, noClose, switchingRoles);
			}
			else
			{
				// When stop() returns false the link is not touched, yet the call still reports
				// true.
				dropped = true;
			}
		}
		else
		{
			// Without a timer the drop goes ahead directly; this covers links that are already up,
			// whose timer processOnLinkUp removed.
			dropped = performDropLink(peerId, exception, reason, noClose, switchingRoles);
		}
	
		return dropped;
	}
	
	/** 
	 * Get the link with the specified peer ID or null if one does not exist.
	 */
	public Link getLink(String peerId)
	{
		// Returns null for an unknown peer ID and for a link that is still initializing.
		synchronized (_linksLock)
		{
			Holder link = new Holder(null);
			HashMapExtensions.tryGetValue(_links, peerId, link);
			return (Link)link.getValue();
		}
	}
	
	/** 
	 * Get links.
	 */
	public Link[] getLinks()
	{
		// Copies the values under the lock, so callers can iterate the array while links are added
		// or dropped.
		ArrayList linksList = new ArrayList();
	
		synchronized (_linksLock)
		{
			for (Link link : (Collection<Link>)HashMapExtensions.getValues(_links))
			{
				linksList.add(link);
			}
		}
	
		return (Link[])linksList.toArray(new Link[0]);
	}
	
	/** 
	 * Get peer IDs.
	 */
	public String[] getPeerIds()
	{
		// Built from the getLinks snapshot, so it holds one entry per published link at the moment
		// of the copy.
		ArrayList peerIdsList = new ArrayList();
	
		Link[] links = getLinks();
	
		for (Link link : links)
		{
			peerIdsList.add(link.getPeerId());
		}
	
		return (String[])peerIdsList.toArray(new String[0]);
	}
	
	/** 
	 * Get the state object for the peer link with the specified peer ID.
	 */
	public Object getPeerState(String peerId)
	{
		Link link = getLink(peerId);
		return (link == null) ? null : link.getPeerState();
	}
	
	/** 
	 * Get peer states.
	 */
	public HashMap getPeerStates()
	{
		// A new map from peer ID to peer state, built from the snapshot; changing it does not
		// affect the links.
		HashMap peerStates = new HashMap();
	
		Link[] links = getLinks();
	
		for (Link link : links)
		{
			HashMapExtensions.getItem(peerStates).put(link.getPeerId(), link.getPeerState());
		}
	
		return peerStates;
	}
	
	private TimeoutTimer getTimeoutTimer(String peerId)
	{
		synchronized (_timeoutTimersLock)
		{
			Holder timeoutTimer = new Holder(null);
			HashMapExtensions.tryGetValue(_timeoutTimers, peerId, timeoutTimer);
			return (TimeoutTimer)timeoutTimer.getValue();
		}
	}
	
	/** 
	 * Check if a peer link with the specified peer ID exists.
	 */
	public boolean isLinked(String peerId)
	{
		return (getLink(peerId) != null);
	}
	
	/** 
	 * Attempt to open a link to a peer with the specified peer ID and state.
	 */
	public void link(String peerId, Object peerState)
	{
		// The callback sends an offer only when cacheLink produced a link; when the limit is
		// reached, the request ends without an event.
		cacheLink(peerId, peerState, new DoubleAction() {public void invoke(Link link, Object state)
		{
			try
			{
				linkCacheLinkCallback(link, state);
			}
			catch (Exception ex)
			{
				// do nothing.
			}
		}public void invoke(Object linkObject, Object state) { invoke((Link)linkObject, state); }}, null);
	}
	
	/** 
	 * Attempt to open a link to a peer with the specified peer ID.
	 */
	public void link(String peerId)
	{
		link(peerId, null);
	}
	
	void linkCacheLinkCallback(Link link, Object state)
	{
		if (link != null)
		{
			createAndSendOffer(link);
		}
	}
	
	/**
	 * Both failure paths drop the link with no reason, closing it and raising LinkDown with the
	 * failure's exception.
	 */
	void onAcceptFailure(AcceptFailureArgs args)
	{
		dropLink(args.getLink().getPeerId(), args.getException(), null, false, false, false);
	}
	
	void onCreateFailure(CreateFailureArgs e)
	{
		dropLink(e.getLink().getPeerId(), e.getException(), null, false, false, false);
	}
	
	/**
	 * Sends the offer or answer through the signal provider and raises OnLinkOfferAnswer; an
	 * exception here is only logged.
	 */
	void onCreateSuccess(CreateSuccessArgs args)
	{
		try
		{
			raiseLinkOfferAnswer(args.getLink(), args.getOfferAnswer());
		}
		catch (Exception ex)
		{
			Log.error("Could not raise created offer/answer.", ex);
		}
	}
	
	/**
	 * Runs once the link finishes initializing. It restores the values cacheLink stored, publishes
	 * the link, replays any early candidates and then invokes the caller's callback.
	 */
	void onLinkInitialize(Link link)
	{
		// tryCast yields null when the stored value is missing or not a String, so a link created
		// with a null peer ID gets a null ID.
		String peerId = (String)Global.tryCast(link.getDynamicValue(_peerIdKey), String.class);
		Object peerState = link.getDynamicValue(_peerStateKey);
		DoubleAction callback = (DoubleAction)link.getDynamicValue(_callbackKey);
		Object state = link.getDynamicValue(_stateKey);
	
		link.setPeerId(peerId);
		link.setPeerState(peerState);
		link.setConference(this);
	
		// Copies settings from this conference onto the link before its events are attached.
		link.copyFrom(this);
	
		attachEvents(link);
	
		synchronized (_linksLock)
		{
			// Publication must come before takeEarlyCandidates: a receiveCandidate that misses the
			// link will find it on its re-check and flush its own cache entry, so no candidate is
			// left stranded.
			HashMapExtensions.getItem(_links).put(link.getPeerId(), link);
		}
	
		// The list is taken out of _earlyCandidates in one step, so candidates arriving later are
		// delivered by receiveCandidate itself.
		ArrayList candidates = takeEarlyCandidates(link.getPeerId());
	
		// apply candidates that arrived before the link existed
		if (candidates != null)
		{
			for (Candidate c : (ArrayList<Candidate>)candidates)
			{
				receiveCandidate(c, link.getPeerId());
			}
		}
	
		// The callback runs last, after the link is published and its early candidates are
		// applied, so link() and receiveOfferAnswer act on a fully registered link.
		callback.invoke(link, state);
	}
	
	/**
	 * Reads and removes the peer's list in one locked step, so each cached candidate is handed out
	 * at most once even if two threads race to flush it; returns null if nothing was cached.
	 */
	private ArrayList takeEarlyCandidates(String peerId)
	{
		synchronized (_earlyCandidatesLock)
		{
			Holder holder = new Holder(null);
			HashMapExtensions.tryGetValue(_earlyCandidates, peerId, holder);
			HashMapExtensions.remove(_earlyCandidates, peerId);
			return (ArrayList)holder.getValue();
		}
	}
	
	/**
	 * Does nothing and returns false when no published link exists for the peer ID, for example
	 * when the link is still initializing.
	 */
	private boolean performDropLink(String peerId, Exception exception, String reason, boolean noClose, boolean switchingRoles)
	{
		boolean dropped = false;
	
		Link link = getLink(peerId);
		if (link != null)
		{
			// Removal happens before events are detached and LinkDown is raised, so listeners
			// already see the link gone from getLinks.
			synchronized (_linksLock)
			{
				HashMapExtensions.remove(_links, peerId);
			}
	
			detachEvents(link);
	
			// noClose is true only when the link reported itself down, where closing it again is
			// unneeded.
			if (!noClose)
			{
				link.close(new CloseArgs(reason));
			}
	
			LinkDownArgs linkDownArgs = new LinkDownArgs();
			linkDownArgs.setLink(link);
			linkDownArgs.setException(exception);
			linkDownArgs.setReason(reason);
			linkDownArgs.setIsSwitchingRoles(switchingRoles);
	
			raiseLinkDown(linkDownArgs);
	
			dropped = true;
		}
	
		return dropped;
	}
	
	void processOnLinkCandidate(LinkCandidateArgs args)
	{
		try
		{
			raiseLinkCandidate(args);
		}
		catch (Exception ex)
		{
			Log.error("Could not raise link candidate.", ex);
		}
	}
	
	void processOnLinkDown(LinkDownArgs args)
	{
		// The link is already down, so it is dropped with noClose set and the link's own exception
		// and reason are passed on to LinkDown.
		dropLink(args.getLink().getPeerId(), args.getException(), args.getReason(), false, true, false);
	}
	
	void processOnLinkReceiveRTCP(LinkReceiveRTCPArgs args)
	{
		try
		{
			raiseLinkReceiveRTCP(args);
		}
		catch (Exception ex)
		{
			Log.error("Could not raise link-received RTCP packets.", ex);
		}
	}
	
	void processOnLinkReceiveRTP(LinkReceiveRTPArgs args)
	{
		try
		{
			raiseLinkReceiveRTP(args);
		}
		catch (Exception ex)
		{
			Log.error("Could not raise link-received RTP packets.", ex);
		}
	}
	
	/**
	 * LinkUp is raised only if this peer still has a timer and stop() returns true; if stop()
	 * returns false the link is closed instead. With no timer at all the event is neither raised
	 * nor acted on.
	 */
	void processOnLinkUp(LinkUpArgs args)
	{
		TimeoutTimer timeoutTimer = getTimeoutTimer(args.getLink().getPeerId());
		if (timeoutTimer != null)
		{
			removeTimeoutTimer(args.getLink().getPeerId());
	
			if (timeoutTimer.stop())
			{
				raiseLinkUp(args);
			}
			else
			{
				args.getLink().close();
			}
		}
	}
	
	void processReceivedCandidate(ReceiveCandidateArgs args)
	{
		receiveCandidate(args.getCandidate(), args.getPeerId());
	}
	
	void processReceivedOfferAnswer(ReceiveOfferAnswerArgs args)
	{
		receiveOfferAnswer(args.getOfferAnswer(), args.getPeerId(), args.getPeerState());
	}
	
	/**
	 * Forwards the local candidate through the signal provider first, then raises OnLinkCandidate;
	 * a failure in either step goes to raiseUnhandledException and is thrown asynchronously only
	 * if no listener handles it.
	 */
	private void raiseLinkCandidate(LinkCandidateArgs args)
	{
		if (getSignalProvider() != null)
		{
			try
			{
				SendCandidateArgs signalSendCandidateArgs = new SendCandidateArgs();
				signalSendCandidateArgs.setCandidate(args.getCandidate());
				signalSendCandidateArgs.setPeerId(args.getLink().getPeerId());
				signalSendCandidateArgs.setPeerState(args.getLink().getPeerState());
	
				getSignalProvider().sendCandidate(signalSendCandidateArgs);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "SignalProvider -> SendOfferAnswer");
				}
			}
		}
	
		// The args are stamped with this conference and its dynamic properties before listeners
		// see them; the same pattern repeats in each raise method below.
		args.setConference(this);
		args.setDynamicProperties(super.getDynamicProperties());
	
		SingleAction onLinkCandidate = _onLinkCandidate;
		if (onLinkCandidate != null)
		{
			try
			{
				onLinkCandidate.invoke(args);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkCandidate");
				}
			}
		}
	}
	
	private void raiseLinkDown(LinkDownArgs args)
	{
		args.setConference(this);
		args.setDynamicProperties(super.getDynamicProperties());
	
		SingleAction onLinkDown = _onLinkDown;
		if (onLinkDown != null)
		{
			try
			{
				onLinkDown.invoke(args);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkDown");
				}
			}
		}
	}
	
	private void raiseLinkInit(LinkInitArgs args)
	{
		args.setConference(this);
		args.setDynamicProperties(super.getDynamicProperties());
	
		SingleAction onLinkInit = _onLinkInit;
		if (onLinkInit != null)
		{
			try
			{
				onLinkInit.invoke(args);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkInit");
				}
			}
		}
	}
	
	/**
	 * Sending over the signal provider comes before the local event, and a send failure does not
	 * stop the local listeners from being invoked.
	 */
	private void raiseLinkOfferAnswer(Link link, OfferAnswer offerAnswer)
	{
		if (getSignalProvider() != null)
		{
			try
			{
				SendOfferAnswerArgs signalSendOfferAnswerArgs = new SendOfferAnswerArgs();
				signalSendOfferAnswerArgs.setOfferAnswer(offerAnswer);
				signalSendOfferAnswerArgs.setPeerId(link.getPeerId());
				signalSendOfferAnswerArgs.setPeerState(link.getPeerState());
	
				getSignalProvider().sendOfferAnswer(signalSendOfferAnswerArgs);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "SignalProvider -> SendOfferAnswer");
				}
			}
		}
	
		SingleAction onLinkOfferAnswer = _onLinkOfferAnswer;
		if (onLinkOfferAnswer != null)
		{
			try
			{
				LinkOfferAnswerArgs linkOfferAnswerArgs = new LinkOfferAnswerArgs();
				linkOfferAnswerArgs.setConference(this);
				linkOfferAnswerArgs.setLink(link);
				linkOfferAnswerArgs.setOfferAnswer(offerAnswer);
				linkOfferAnswerArgs.setDynamicProperties(super.getDynamicProperties());
	
				onLinkOfferAnswer.invoke(linkOfferAnswerArgs);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkOfferAnswer");
				}
			}
		}
	}
	
	private void raiseLinkReceiveRTCP(LinkReceiveRTCPArgs args)
	{
		args.setConference(this);
		args.setDynamicProperties(super.getDynamicProperties());
	
		SingleAction onLinkRTCP = _onLinkReceiveRTCP;
		if (onLinkRTCP != null)
		{
			try
			{
				onLinkRTCP.invoke(args);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkReceiveRTCP");
				}
			}
		}
	}
	
	private void raiseLinkReceiveRTP(LinkReceiveRTPArgs args)
	{
		args.setConference(this);
		args.setDynamicProperties(super.getDynamicProperties());
	
		SingleAction onLinkRTP = _onLinkReceiveRTP;
		if (onLinkRTP != null)
		{
			try
			{
				onLinkRTP.invoke(args);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkReceiveRTP");
				}
			}
		}
	}
	
	private void raiseLinkUp(LinkUpArgs args)
	{
		args.setConference(this);
		args.setDynamicProperties(super.getDynamicProperties());
	
		SingleAction onLinkUp = _onLinkUp;
		if (onLinkUp != null)
		{
			try
			{
				onLinkUp.invoke(args);
			}
			catch (Exception ex)
			{
				if (!raiseUnhandledException(ex))
				{
					AsyncException.asyncThrow(ex, "Conference -> OnLinkUp");
				}
			}
		}
	}
	
	/**
	 * Returns true only if a listener exists and sets the handled flag; with no listener the
	 * caller throws the original exception asynchronously.
	 */
	private boolean raiseUnhandledException(Exception exception)
	{
		boolean handled = false;
	
		SingleAction onUnhandledException = _onUnhandledException;
		if (onUnhandledException != null)
		{
			UnhandledExceptionArgs unhandledExceptionArgs = new UnhandledExceptionArgs();
			unhandledExceptionArgs.setException(exception);
	
			try
			{
				onUnhandledException.invoke(unhandledExceptionArgs);
			}
			catch (Exception ex)
			{
				AsyncException.asyncThrow(ex, "Conference -> OnUnhandledException");
			}
			// Read even when a listener threw, so a flag set before that throw still counts as
			// handled.
			handled = unhandledExceptionArgs.getHandled();
		}
	
		return handled;
	}
	
	/** 
	 * Receive a remote link candidate.
	 */
	public void receiveCandidate(Candidate candidate, String peerId)
	{
		// A candidate for a peer with no published link is cached in _earlyCandidates instead of
		// being dropped, including while that peer's link is still initializing.
		Link link = getLink(peerId);
	
		if (link == null)
		{
			synchronized (_earlyCandidatesLock)
			{
				Holder h = new Holder(null);
				boolean exists = HashMapExtensions.tryGetValue(_earlyCandidates, peerId, h);
				ArrayList candidates = (ArrayList)h.getValue();
	
				if (!exists)
				{
					candidates = new ArrayList();
					HashMapExtensions.getItem(_earlyCandidates).put(peerId, candidates);
				}
	
				candidates.add(candidate);
			}
	
			Log.debug("Candidate cached for future link that does not yet exist.");
	
			// The link may have been published while the candidate was being cached.
			Link current = getLink(peerId);
			if (current != null)
			{
				// Covers the race where onLinkInitialize published the link and flushed the cache
				// just before this candidate was added; taking the list again delivers the
				// leftover candidates directly.
				ArrayList late = takeEarlyCandidates(peerId);
				if (late != null)
				{
					for (Candidate c : (ArrayList<Candidate>)late)
					{
						current.addRemoteCandidate(c);
					}
				}
			}
		}
		else
		{
			// A published link receives the candidate immediately, regardless of whether it is
			// already up.
			link.addRemoteCandidate(candidate);
		}
	}
	
	/** 
	 * Receive a remote link offer/answer.
	 */
	public void receiveOfferAnswer(OfferAnswer offerAnswer, String peerId)
	{
		receiveOfferAnswer(offerAnswer, peerId, null);
	}
	
	/** 
	 * Receive a remote link offer/answer.
	 */
	public void receiveOfferAnswer(OfferAnswer offerAnswer, String peerId, Object peerState)
	{
		// An offer always leads to a new link built through cacheLink, with the offer as callback
		// state; an answer is only accepted on an existing link.
		Link link = getLink(peerId);
	
		if (offerAnswer.getIsOffer())
		{
			if (link != null)
			{
				// An opened link receiving a fresh offer is replaced: it is dropped and a new link
				// is built to answer.
				if (link.getIsOpened())
				{
					Exception ex = new Exception("Peer is offering new link.");
	
					dropLink(peerId, ex, null, false, false, false);
				}
				else
				{
					// both sides offered; the higher tie breaker keeps the offering role
					if (link.getTieBreaker().compareTo(offerAnswer.getTieBreaker()) > 0)
					{
						// With equal tie breakers compareTo returns 0, so this return is skipped
						// and the local side drops its offer and answers; only a strictly greater
						// local tie breaker keeps the local offer.
						return;
					}
	
					Exception ex = new Exception("Multiple offers detected. Switching to answering role.");
	
					// switchingRoles set to true lets LinkDown listeners tell this drop apart from
					// a real disconnect.
					dropLink(peerId, ex, null, false, false, true);
				}
			}
	
			cacheLink(peerId, peerState, new DoubleAction() {public void invoke(Link link, Object state)
			{
				try
				{
					receiveOfferAnswerCacheLinkCallback(link, state);
				}
				catch (Exception ex)
				{
					// do nothing.
				}
			}public void invoke(Object linkObject, Object state) { invoke((Link)linkObject, state); }}, offerAnswer);
		}
		else
		{
			// Answers go straight to accept with no success callback; an answer for an unknown
			// peer is logged and ignored.
			if (link != null)
			{
				accept(link, offerAnswer, null);
			}
			else
			{
				Log.warn("Answer received, but no link exists!");
			}
		}
	}
	
	void receiveOfferAnswerCacheLinkAcceptCallback(AcceptSuccessArgs e)
	{
		createAndSendAnswer(e.getLink());
	}
	
	/**
	 * The state here is the remote offer passed through cacheLink; once accept succeeds, an answer
	 * is created and sent.
	 */
	void receiveOfferAnswerCacheLinkCallback(Link link, Object state)
	{
		if (link != null)
		{
			accept(link, (OfferAnswer)state, new SingleAction() {public void invoke(AcceptSuccessArgs args)
			{
				try
				{
					receiveOfferAnswerCacheLinkAcceptCallback(args);
				}
				catch (Exception ex)
				{
					// do nothing.
				}
			}public void invoke(Object argsObject) { invoke((AcceptSuccessArgs)argsObject); }});
		}
	}
	
	/**
	 * Returns the result of HashMapExtensions.remove for the timer map; both callers ignore it.
	 */
	private boolean removeTimeoutTimer(String peerId)
	{
		synchronized (_timeoutTimersLock)
		{
			return HashMapExtensions.remove(_timeoutTimers, peerId);
		}
	}
	
	/** 
	 * Send RTCP packets to one or all peers.
	 */
	public int sendRTCP(Stream stream, RTCPPacket packet, String peerId)
	{
		return sendRTCP(stream, new RTCPPacket[] { packet }, peerId);
	}
	
	/** 
	 * Send RTCP packets to one or all peers.
	 */
	public IntegerMap sendRTCP(Stream stream, RTCPPacket packet)
	{
		return sendRTCP(stream, new RTCPPacket[] { packet });
	}
	
	/** 
	 * Send RTCP packets to one or all peers.
	 */
	public int sendRTCP(Stream stream, RTCPPacket[] packets, String peerId)
	{
		// Returns -1 when no published link exists for the peer ID; otherwise returns what the
		// link's sendRTCP returns.
		int bytesSent = -1;
	
		Link link = getLink(peerId);
		if (link != null)
		{
			return link.sendRTCP(stream, packets);
		}
	
		return bytesSent;
	}
	
	/** 
	 * Send RTCP packets to one or all peers.
	 */
	public IntegerMap sendRTCP(Stream stream, RTCPPacket[] packets)
	{
		// Broadcast over the snapshot of links, mapping each peer ID to that link's send result.
		Link[] links = getLinks();
		IntegerMap bytesSent = new IntegerMap();
	
		for (Link link : links)
		{
			HashMapExtensions.getItem(bytesSent).put(link.getPeerId(), link.sendRTCP(stream, packets));
		}
	
		return bytesSent;
	}
	
	/** 
	 * Send RTP packet to one or all peers.
	 */
	public IntegerMap sendRTP(Stream stream, StreamFormat format, RTPPacket packet)
	{
		Link[] links = getLinks();
		IntegerMap bytesSent = new IntegerMap();
	
		for (Link link : links)
		{
			HashMapExtensions.getItem(bytesSent).put(link.getPeerId(), link.sendRTP(stream, format, packet));
		}
	
		return bytesSent;
	}
	
	/** 
	 * Send RTP packet to one or all peers.
	 */
	public int sendRTP(Stream stream, StreamFormat format, RTPPacket packet, String peerId)
	{
		// Same contract as the single-peer RTCP send: -1 for an unknown peer, otherwise the link's
		// result.
		int bytesSent = -1;
	
		Link link = getLink(peerId);
		if (link != null)
		{
			bytesSent = link.sendRTP(stream, format, packet);
		}
	
		return bytesSent;
	}
	
	/**
	 * Invoked with the link given to addTimeoutTimer. The peer check comes first, so a link that
	 * reached neither peer nor server gets the peer message.
	 */
	void timerTimeoutCallback(Object state)
	{
		Link link = (Link)state;
	
		String message = "Link timed out before a connection could be made.";
		if (!link.getReachedPeer())
		{
			Log.warn("The peer could not be reached through signalling. Check your signalling server and client-side events.");
			message = StringExtensions.format("{0} The peer could not be reached. Check your signalling server and client-side events.", "Link timed out before a connection could be made.");
		}
		else if (!link.getReachedServer())
		{
			Log.warn("The server could not be reached during link establishment. Check your server IP address/port settings.");
			message = StringExtensions.format("{0} The server could not be reached. Check your server IP address/port settings.", "Link timed out before a connection could be made.");
		}
	
		// fromTimeout is true, so dropLink drops without depending on stop(), whose timer has
		// already fired.
		dropLink(link.getPeerId(), new Exception(message), null, true, false, false);
	}
	
	/** 
	 * Attempt to close a link with a peer with the specified peer ID.
	 */
	public boolean unlink(String peerId)
	{
		return unlink(peerId, null);
	}
	
	/** 
	 * Attempt to close a link with a peer with the specified peer ID, and a reason.
	 */
	public boolean unlink(String peerId, String reason)
	{
		// A reason of "bye" gives the message "Unlink invoked. (bye)"; a null or empty reason
		// gives "Unlink invoked." alone.
		Exception ex = new Exception(StringExtensions.isNullOrEmpty(reason) ?
				"Unlink invoked." :
				StringExtensions.concat("Unlink invoked.", " ("
				, reason, ")")
				);
	
		return dropLink(peerId, ex, reason, false, false, false);
	}
	
	/** 
	 * Attempt to close all links.
	 */
	public void unlinkAll()
	{
		unlinkAll(null);
	}
	
	/** 
	 * Attempt to close all links with a reason.
	 */
	public void unlinkAll(String reason)
	{
		// Peer IDs are copied under the lock and unlinked afterwards, because each unlink removes
		// entries from _links through performDropLink.
		ArrayList peerIdsList = new ArrayList();
	
		synchronized (_linksLock)
		{
			for (String peerId : (Set<String>)HashMapExtensions.getKeys(_links))
			{
				peerIdsList.add(peerId);
			}
		}
	
		// Every link is dropped with the same reason; a link still initializing is not in _links
		// and is not affected.
		for (String peerId : (ArrayList<String>)peerIdsList)
		{
			unlink(peerId, reason);
		}
	}
}
