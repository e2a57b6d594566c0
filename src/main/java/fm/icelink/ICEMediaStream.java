/*
 * Models one negotiated ICE media stream. It gathers local host, server-reflexive and relayed
 * candidates, pairs them with remote candidates on a checklist, and sends and receives RTP and
 * RTCP over the selected pair. A stream is built either from local settings through the
 * constructor or from a parsed SDP media description, and can be written back out as one.
 * initialize matches a remote stream by media type and payload type, then settles encryption from
 * SDP crypto attributes or, when both sides offer it, from a DTLS handshake run on a background
 * thread. Incoming packets stamp a last-received time that the liveness check compares against
 * once the active pair is locked. STUN bind and TURN allocate requests retry and fail over across
 * the server addresses, and closing waits for every nominated pair's keep-alive to stop before
 * closing sockets.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.ArrayListExtensions;
import fm.BitAssistant;
import fm.BooleanHolder;
import fm.ByteInputStream;
import fm.CallbackState;
import fm.Dynamic;
import fm.Guid;
import fm.Holder;
import fm.IntegerExtensions;
import fm.LockedRandomizer;
import fm.Log;
import fm.ManagedThread;
import fm.NetworkBuffer;
import fm.UdpSocket;

import java.util.ArrayList;

/**
* Represents an ICE media stream.
*/
class ICEMediaStream extends Dynamic
{
	/**
	* Maximum number of packets queued on each UDP socket.
	*/
	int _maxQueuedPackets = -1;
	
	/**
	* Jitter buffer delay.
	*/
	int _jitterBufferDelay = 0;
	
	/**
	* Minimum port used when gathering host candidates.
	*/
	int _rtpPortMin = -1;
	
	/**
	* Maximum port used when gathering host candidates.
	*/
	int _rtpPortMax = -1;
	
	/**
	* Keep track of an ICE media stream index.
	*/
	private int _index;
	
	/**
	* Whether or not this stream has been disabled.
	*/
	private boolean _disabled;

	/**
	* The SDP media attribute type.
	*/
	private String _sdpMediaType;
	
	/**
	* Addresses of STUN or TURN servers that will be used to gather SRFLX and RELAY candidates.
	*/
	private TransportAddress[] _serverAddresses;
	
	/**
	* Used to store information about an in-progress server allocate.
	*/
    private String _serverAllocateArgsKey = "fm.icelink.icemediastream.serverallocateargs";
    
	/**
	* Used to store information about an in-progress server bind.
	*/
    private String _serverBindArgsKey = "fm.icelink.icemediastream.serverbindArgs";

	/**
	 * The underlying agent that manages this stream.
	 */
	private ICEAgent _agent;

	/**
	 * List of candidate pairs in the checklist.
	 */
	private ICECheckList _checkList;

	/**
	 * The active candidate pair, fixed once it is locked.
	 */
	private ICECandidatePair __activeCandidatePair;

	/**
	 * Whether the active candidate pair is locked. After this happens, the active candidate pair will not change.
	 */
	private boolean _activeCandidateLocked = false;
	
	/**
	 * Lock that is activated when the active candidate pair is locked. After this happens, the active candidate pair will not change.
	 */
	private Object _activeCandidateLock = new Object();

	/**
	 * The single component, with id 1, that owns this stream's local and remote candidates and
	 * hands back the candidate pairs they form.
	 */
	private ICEComponent _component;

	/**
	 * Classification of valid candidate pairs on the checklist.
	 */
	private ICEValidList _validList;

	/**
	 * Ufrag portion of ICE credential specific to this stream.
	 */
	private String _username;

	/**
	 * Pwd portion of ICE credential specific to this stream.
	 */
	private String _password;

	/**
	 * Ufrag portion of peer ICE credential specific to this stream.
	 */
	private String _peerUsername;

	/**
	 * Pwd portion of peer ICE credential specific to this stream.
	 */
	private String _peerPassword;
	
	/**
	 * Protocol of RTP stream.
	 */
	private RtpMode _rtpMode;
	
	/**
	 * The encryption modes supported by this stream.
	 */
	private ArrayList __encryptionModes = new ArrayList();

	/**
	 * The cryptographic attributes associated with this stream.
	 */
	private ArrayList __cryptoAttributes = new ArrayList();
	
	/**
	 * Media formats in the order they were given; findMatchingMediaStream compares their payload
	 * types and toSDPMediaDescription writes one rtpmap attribute per entry.
	 */
	private ArrayList __mediaFormats = new ArrayList();

	/**
	 * Encrypts and decrypts the RTP and RTCP packets of this stream.
	 */
	private Encryptor _encryptor = null;
	
	/**
	 * The current sequence number.
	 */
	private int _rtpSequenceNumber = LockedRandomizer.next(64512) + 512;
	
	/**
	 * The last timestamp sent.
	 */
	private long _rtpLastTimestamp = 0;
	
	/**
	 * The DTLS certificate for this stream.
	 */
	private Certificate _dtlsCertificate;
	
	/**
	 * Track when we last received data.
	 */
	private long _lastReceivedTicks;
	
	/**
	 * The maximum allowed elapsed ticks before we report a dead stream.
	 */
	private long _maxTickDifference = 150000000;
	
	/**
	 * Guard flag: while it is set, a nested call to checkForLiveness returns true at once instead
	 * of checking again.
	 */
	private boolean _checkingForLiveness = false;
	
	private String _cname;
	
	/**
	 * Nominated pairs still stopping their keep-alive during close. It is decremented under
	 * _closeLock, and the completion that brings it to zero is the one that closes the host
	 * sockets.
	 */
	private int _closeRemaining = 0;
	
	private Object _closeLock = new Object();

    /**   
    * Adds a local candidate. 
    */ 
    public void addCandidate(final ICECandidate candidate)
	{
        // The component fills this holder with the pairs formed between the new local candidate
        // and the remote candidates it already knows.
        Holder newPairsHolder = new Holder(null);
        boolean success = getComponent().addCandidate(candidate, getAgent(), newPairsHolder);
        ICECandidatePair[] newPairs = (ICECandidatePair[])newPairsHolder.getValue();

		// When the component rejects the candidate, the holder's contents are ignored and the
		// checklist stays unchanged.
		if (success)
		{
			for (ICECandidatePair pair : newPairs)
			{
				getCheckList().addCandidatePair(pair);
			}
		}
	}


	/**
     * Adds a media format for this stream.
     */
    public void addMediaFormat(ICEMediaFormat mediaFormat)
	{
		__mediaFormats.add(mediaFormat);
	}

    /**
    * Adds a remote candidate. 
    */ 
    public void addRemoteCandidate(final ICECandidate remoteCandidate)
	{
		// Whatever pairs the component forms for this remote candidate, given the agent's current
		// role, go straight onto the checklist.
		for (ICECandidatePair pair : getComponent().addRemoteCandidate(remoteCandidate, getAgent().getRole()))
        {
            getCheckList().addCandidatePair(pair);
        }
	}
	
	/**
	* Assigns local preference values to candidates based on their interface speed. 
	*/ 
	private void assignLocalPreferencesToHostCandidates(final ICEHostCandidate[] hostCandidates)
	{
		// determine the local preference value for each host candidate based on the interface speed (higher speed = higher local preference)
		long[] speeds = new long[ArrayExtensions.getLength(hostCandidates)]; long min = -1; long max = -1;
		// The first pass records each adapter speed together with the minimum and maximum, using
		// -1 to mean that no value has been seen yet.
		for (int i = 0; i < ArrayExtensions.getLength(hostCandidates); i++) { long speed = hostCandidates[i].getAdapterSpeed(); speeds[i] = speed; if (min == -1 || speed < min) { min = speed; } if (max == -1 || speed > max) { max = speed; } }
		long range = (max - min);
		double increment = 0;
		// Speeds are spread linearly over 0..65535. With speeds 100 and 1000 the range is 900 and
		// the increment is about 72.8, so the faster adapter gets 65535 and the slower gets 0.
		// With one candidate, or with equal speeds, the range is 0, the increment stays 0, and
		// every candidate starts at 65535.
		if (range > 0) { increment = ((double)65535) / range; }
		
		// Preferences already handed out, keyed by their decimal string.
		TLSDictionary used = new TLSDictionary();
		for (final ICEHostCandidate candidate : hostCandidates)
		{
			long speed = candidate.getAdapterSpeed();
			speed = speed - min;
			if (increment == 0) { candidate.setLocalPreference(65535); } else { candidate.setLocalPreference((int)(speed * increment)); }
			
			// Increment or decrement local preference until it is unique to this candidate.
			boolean incr = true;
			// On a clash the value steps down by one until it is free. If it reaches 0 while still
			// clashing, the direction flips to upward for the rest of this candidate. Two
			// equal-speed candidates therefore end up at 65535 and 65534.
			while (used.containsKey(IntegerExtensions.toString(candidate.getLocalPreference())))
			{
				if (candidate.getLocalPreference() == 0) { incr = false; }
				candidate.setLocalPreference(incr ? (candidate.getLocalPreference() - 1) : (candidate.getLocalPreference() + 1));
			}
			used.set(IntegerExtensions.toString(candidate.getLocalPreference()), new Object());
		}
	}
	
	private boolean checkForLiveness()
	{
		try
		{
			// Nested calls return true without checking; the finally block clears the flag again.
			if (_checkingForLiveness) { return true; } else { _checkingForLiveness = true; }
			// Before lockActiveCandidatePair runs, the stream always counts as alive, whatever
			// time has passed.
			if (!_activeCandidateLocked) { return true; }
		
			long now = fm.DateExtensions.getTicks(fm.DateExtensions.getUtcNow());
			long ticksSinceLastReceived = (now - _lastReceivedTicks);
			// The limit of 150000000 ticks is 15000 ms at 10000 ticks per millisecond. So fifteen
			// seconds without any received packet marks the stream dead: the agent is told and the
			// raiseSend* hooks return false.
			if (ticksSinceLastReceived > _maxTickDifference)
			{
				// 10000 ticks per millisecond.
				if (Log.getIsDebugEnabled()) { Log.debug(fm.StringExtensions.format("Dead stream detected. {0}ms elapsed since last received packet.", fm.LongExtensions.toString(ticksSinceLastReceived / 10000L))); }
				if (getAgent() != null) { getAgent().raiseDeadStream(); }
				return false;
			}
			else
			{
				return true;
			}
		}
		finally
		{
			_checkingForLiveness = false;
		}
	}
    
    /**
     * Closes this stream.
     */
    public void close(String reason, CallbackState state)
    {
    	// The DTLS connection is closed first and then cleared, so a second call to close skips
    	// this step.
    	if (__dtlsConnection != null)
    	{
			__dtlsConnection.close();
			__dtlsConnection = null;
    	}
    	
    	// The BYE goes out over the still-open active pair before keep-alives stop and sockets
    	// close. Any failure to send it is only logged inside sendBye, so closing continues.
    	sendBye(reason);
    	
    	ICECandidatePair[] candidatePairs = getNominatedCandidatePairs();
    	// One pending count per nominated pair. Each stopKeepAlive completion calls
    	// closeStopKeepAliveComplete, which closes the host sockets only when the count reaches
    	// zero.
    	_closeRemaining = ArrayExtensions.getLength(candidatePairs);
    	if (_closeRemaining > 0)
    	{
    		for (ICECandidatePair candidatePair : candidatePairs)
    		{
    			// The caller's state is wrapped in the callback state and comes back as args[0],
    			// so the final completion can pass it on to closeHostCandidates.
    			CallbackState closeState = new CallbackState(new Callback(this) {
    				public void execute(final Object[] args) { closeStopKeepAliveComplete(args[0]); }
    			}, state);
    			candidatePair.stopKeepAlive(closeState);
    		}
    	}
    	else
    	{
    		// With no nominated pairs there is nothing to wait for, so the sockets close
    		// immediately.
    		closeHostCandidates(state);
    	}
    }
    
    private void closeHostCandidates(CallbackState state)
	{
		// Setting the closed flag first lets STUN and TURN failure callbacks, and the DTLS
		// thread's error logging, see the close.
		setClosed(true);
	
		for (ICEHostCandidate hostCandidate : getComponent().getHostCandidates())
		{
			try
			{
				// A host candidate holds either a real UDP socket or a virtual one, matching how
				// gatherHostCandidates created it.
				if (hostCandidate.getSocket() != null)
				{
					hostCandidate.getSocket().close();
				}
				else
				{
					hostCandidate.getVirtualSocket().close();
				}
			}
			catch (Exception e)
			{
				// Ignore errors while closing sockets.
			}
		}
	
		// The caller's completion runs last, after a close has been attempted on every host
		// socket.
		if (state != null) { state.execute(); }
	}
	
	final void closeStopKeepAliveComplete(Object asyncState)
	{
		// The lock makes the decrement and the test atomic, so exactly one completion sees the
		// count reach zero and goes on to close the sockets.
		synchronized (_closeLock)
		{
			_closeRemaining--;
			if (_closeRemaining > 0) { return; }
		}
		closeHostCandidates((CallbackState)(asyncState));
	}
    
    /**
     * Finds ICE candidates for all local addresses. Where STUN or TURN servers
     * are specified, SRFLX and RELAY candidates will also be gathered.
     */
    public void discoverCandidates(ICELocalAddress[] localAddresses, final String turnUsername, final String turnRealm, final String turnPassword)
    {
    	final ArrayList hostCandidates = new ArrayList();

    	for (ICELocalAddress localAddress : localAddresses)
    	{
    		try
    		{
    			// A local address that fails to bind is logged and skipped, so gathering continues
    			// with the remaining addresses.
    			ArrayListExtensions.addRange(hostCandidates, gatherHostCandidates(localAddress));
    		}
    		catch (Exception e)
    		{
    			Log.warn(fm.StringExtensions.format("Could not gather host candidates from {0}.", localAddress.toString()), e);
    		}
    	}
    	
    	// Preferences are assigned across the candidates of all addresses at once, so both the
    	// speed range and the uniqueness check cover every host candidate of this stream.
    	assignLocalPreferencesToHostCandidates((ICEHostCandidate[])hostCandidates.toArray(new ICEHostCandidate[0]));
    
		// Add host candidates.
		for (ICEHostCandidate hostCandidate : (ArrayList<ICEHostCandidate>)hostCandidates)
		{
			// Every host candidate is added to the component and the checklist before any of them
			// is announced to the agent.
			addCandidate(hostCandidate);
		}
	
	    // Raise local candidates.
	    for (ICEHostCandidate hostCandidate : (ArrayList<ICEHostCandidate>)hostCandidates)
	    {
	        raiseLocalCandidate(hostCandidate);
	    }

		for (ICEHostCandidate hostCandidate : (ArrayList<ICEHostCandidate>)hostCandidates)
		{
			// Listening starts only after the candidate has been added and raised; the bind and
			// allocate requests below are then sent through this same broker.
			hostCandidate.getMessageBroker().startListening();
		
			// Only the first server address is tried here; serverBindNext and serverAllocateNext
			// move down the list on failure. Each host candidate gets both a bind request and an
			// allocate request against that server.
			if (ArrayExtensions.getLength(getServerAddresses()) > 0)
			{
				// Bind to the server.
				ICEServerBindArgs bindArgs = new ICEServerBindArgs(getServerAddresses()[0], hostCandidate);
				bindArgs.setOnSuccess(new Callback(this) {
					public void execute(final Object[] args) { discoverCandidatesServerBindSuccess((ICEServerBindSuccessArgs)args[0]); }
				});
				// Only a success handler is set for both requests. When every server fails, the
				// failure and complete events therefore reach no handler, and only the logged
				// errors remain.
				serverBind(bindArgs);
			
				// Allocate a relayed candidate.
				ICEServerAllocateArgs allocateArgs = new ICEServerAllocateArgs(getServerAddresses()[0], hostCandidate, turnUsername, turnRealm, turnPassword);
				allocateArgs.setOnSuccess(new Callback(this) {
					public void execute(final Object[] args) { discoverCandidatesServerAllocateSuccess((ICEServerAllocateSuccessArgs)args[0]); }
				});
				serverAllocate(allocateArgs);
			}
		}
    }
    
	/**
	 * The two candidates from one allocate response are checked separately. A server-reflexive
	 * address already learned through the parallel bind is not added twice, while the relayed
	 * candidate still is.
	 */
	final void discoverCandidatesServerAllocateSuccess(ICEServerAllocateSuccessArgs e)
	{
		if (!isRedundant(e.getServerReflexiveCandidate()))
		{
			addCandidate(e.getServerReflexiveCandidate());
			raiseLocalCandidate(e.getServerReflexiveCandidate());
		}
		if (!isRedundant(e.getRelayedCandidate()))
		{
			addCandidate(e.getRelayedCandidate());
			raiseLocalCandidate(e.getRelayedCandidate());
		}
    }

	/**
	 * Uses the same redundancy check as allocate, so whichever of the bind or the allocate reports
	 * a given mapped address first is the one that gets added.
	 */
	final void discoverCandidatesServerBindSuccess(ICEServerBindSuccessArgs e)
	{
		if (!isRedundant(e.getServerReflexiveCandidate()))
		{
			addCandidate(e.getServerReflexiveCandidate());
            raiseLocalCandidate(e.getServerReflexiveCandidate());
		}
    }
    
	/**
	 * Whether this side advertises DTLS. The constructor forces it to false when any encryption
	 * mode is not Default, and setFingerprintAttribute clears it when given null.
	 */
	private boolean __offerDtls = false;
	/**
	 * Set by initializeEncryption(boolean, EncryptionRole); it decides whether the DTLS transport,
	 * the endpoint and the local fingerprint are created.
	 */
	private boolean __useDtls = false;
	/**
	 * Moves from Inactive to Running in startDtls, then to Finished or Failed in doDtls; every
	 * write happens under __dtlsStateLock.
	 */
	private ICEDtlsState __dtlsState = ICEDtlsState.Inactive;
	private Object __dtlsStateLock = new Object();

	/**
	 * The fingerprint that getFingerprintAttribute advertises. It is either computed from the
	 * local certificate or copied from a parsed SDP fingerprint.
	 */
	private String __dtlsLocalFingerprintAlgorithm = null;
	private String __dtlsLocalFingerprint = null;
	
	/**
	 * The peer fingerprint from setRemoteFingerprintAttribute, against which
	 * verifyRemoteCertificate checks the certificate received during the handshake.
	 */
	private String __dtlsRemoteFingerprintAlgorithm = null;
	private String __dtlsRemoteFingerprint = null;

	private ManagedThread __dtlsThread = null;
    
	/**
	 * Chosen in initializeEncryption from the encryption role; doDtls reads it to choose between
	 * accept and connect and to split the exported keys.
	 */
	private boolean __dtlsIsServer = false;
	/**
	 * Bridges DTLS records and ICE: outgoing records leave through sendDTLS on the active pair,
	 * and incoming ones are pushed in by raiseDtls.
	 */
	private DTLSUdpTransport __dtlsTransport = null;
	private DTLSTransport __dtlsConnection = null;
	private DTLSClient __dtlsClient = null;
	private DTLSServer __dtlsServer = null;
    private Certificate __localCertificate = null;
	
	final void doDtls(ManagedThread thread)
	{
		// The handshake runs on the background thread started by startDtls, with the peer's
		// records arriving through raiseDtls.
		thread.loopBegin();
		
		try
		{
			DTLSUdpTransport tr = __dtlsTransport;
			int protectionProfile; TLSContext context;
	
			// The server side accepts and the client side connects. Either way the result is a
			// connection plus a context, and the selected SRTP protection profile determines the
			// encryption mode.
			if (__dtlsIsServer)
			{
				Log.debug("Starting DTLS server key exchange.");
				
				DTLSServerProtocol k = new DTLSServerProtocol();
				
				Log.debug("Accepting DTLS client connection.");
				__dtlsConnection = k.accept(__dtlsServer, __dtlsTransport);
				Log.debug("Accepted DTLS client connection.");
				
				context = __dtlsServer.getContext();
				protectionProfile = __dtlsServer.getSelectedSrtpProtectionProfile();
			}
			else
			{
				Log.debug("Starting DTLS server key exchange.");
			
				DTLSClientProtocol k = new DTLSClientProtocol();
				
				Log.debug("Connecting to DTLS server.");
				__dtlsConnection = k.connect(__dtlsClient, tr);
				Log.debug("Connected to DTLS server.");
				
				context = __dtlsClient.getContext();
				protectionProfile = __dtlsClient.getSelectedSrtpProtectionProfile();
			}
			
			if (Log.getIsDebugEnabled())
			{
				Log.debugFormat("DTLS handshake completed successfully.", new String[0]);
			}
			
			// Maps the negotiated profile back to a mode; a profile outside the four known ones
			// gives EncryptionMode.Null.
			EncryptionMode mode = getEncryptionMode(protectionProfile);

			// The 60 exported bytes split as 16 + 16 + 14 + 14, read in this order: client key,
			// server key, client salt, server salt.
			ByteInputStream keyMaterial = new ByteInputStream(context.exportKeyingMaterial("EXTRACTOR-dtls_srtp", 60));
			byte[] clientWriteSRTPMasterKey = NetworkBuffer.read(16, keyMaterial);
			byte[] serverWriteSRTPMasterKey = NetworkBuffer.read(16, keyMaterial);
			byte[] clientWriteSRTPMasterSalt = NetworkBuffer.read(14, keyMaterial);
			byte[] serverWriteSRTPMasterSalt = NetworkBuffer.read(14, keyMaterial);
			
			byte[] localMasterKey = null; byte[] localMasterSalt = null; byte[] remoteMasterKey = null; byte[] remoteMasterSalt = null;
			
			// Each side encrypts with its own write key and decrypts with the other's. The server
			// therefore takes the server half as local, and the client takes the client half.
			if (__dtlsIsServer)
			{
				localMasterKey = serverWriteSRTPMasterKey;
				localMasterSalt = serverWriteSRTPMasterSalt;
				
				remoteMasterKey = clientWriteSRTPMasterKey;
				remoteMasterSalt = clientWriteSRTPMasterSalt;
			}
			else
			{
				localMasterKey = clientWriteSRTPMasterKey;
				localMasterSalt = clientWriteSRTPMasterSalt;
				
				remoteMasterKey = serverWriteSRTPMasterKey;
				remoteMasterSalt = serverWriteSRTPMasterSalt;
			}
			
			// The negotiated mode is appended to the supported modes. The encryptor built here is
			// the one raiseData, sendRTP and sendRTCP use from now on.
			__encryptionModes.add(mode);
			_encryptor = new Encryptor(mode, localMasterKey, localMasterSalt, remoteMasterKey, remoteMasterSalt);
			
			synchronized (__dtlsStateLock) { __dtlsState = ICEDtlsState.Finished; }
		}
		catch (Exception ex)
		{
			// A failure while the stream is closed is not logged as an error, but the state still
			// becomes Failed.
			if (!getClosed())
			{
				Log.error("DTLS key exchange failed.", ex);
			}
			
			synchronized (__dtlsStateLock) { __dtlsState = ICEDtlsState.Failed; }
		}

		// The agent is notified after both success and failure, before the thread loop ends.
		getAgent().concludeProcessing();
		thread.loopEnd();
	}

	private ICEMediaStream findMatchingMediaStream(ICEMediaStream[] remoteMediaStreams)
	{
		// Returns the first remote stream that has the same SDP media type and shares at least one
		// RTP payload type, or null if none does. For example, local formats 0 and 8 match a
		// remote stream with 8 and 101 through 8, while a remote audio stream offering only 101 is
		// skipped.
		ICEMediaStream matchingMediaStream = null;
        for (ICEMediaStream remoteMediaStream : remoteMediaStreams)
        {
        	// Media types match by reference or by equals; two null types also match.
        	if (getSdpMediaType() == remoteMediaStream.getSdpMediaType() || (getSdpMediaType() == null ? remoteMediaStream.getSdpMediaType() == null : getSdpMediaType().equals(remoteMediaStream.getSdpMediaType())))
        	{
        		boolean atLeastOneFormatMatched = false;
        		for (ICEMediaFormat localFormat : getMediaFormats())
        		{
        			for (ICEMediaFormat remoteFormat : remoteMediaStream.getMediaFormats())
        			{
        				if (localFormat.getRtpPayloadType() == remoteFormat.getRtpPayloadType())
        				{
        					atLeastOneFormatMatched = true;
        				}
        				
        				if (atLeastOneFormatMatched)
        				{
        					break;
        				}
        			}
        			
        			if (atLeastOneFormatMatched)
        			{
        				break;
        			}
        		}
        		
        		if (atLeastOneFormatMatched)
        		{
        			matchingMediaStream = remoteMediaStream;
        			break;
        		}
        	}
        }
        
        return matchingMediaStream;
	}

    /**
     * Parses an SDP media description using an SDP parser.
     */
    public static ICEMediaStream fromSDPMediaDescription(SDPMediaDescription media, SDPMessage sdp, TransportAddress[] serverAddresses, int index)
    {
    	// Session-level attributes are read first and media-level ones second. Single-valued
    	// attributes (fingerprint, ufrag, pwd, setup) are overwritten, so a media-level value
    	// wins; crypto attributes from both levels accumulate.
    	ArrayList rtpMapAttributes = new ArrayList();
    	ArrayList cryptoAttributes = new ArrayList();
    	SDPFingerprintAttribute fingerprintAttribute = null;
    	SDPIceUfragAttribute iceUfragAttribute = null;
    	SDPIcePasswordAttribute icePasswordAttribute = null;
    	SDPSetupAttribute setupAttribute = null;
    	
    	for (SDPAttribute attribute : sdp.getSessionAttributes())
    	{
    		if (attribute instanceof SDPCryptoAttribute)
    		{
    			cryptoAttributes.add(((SDPCryptoAttribute)(attribute)));
    		}
    		else if (attribute instanceof SDPFingerprintAttribute)
    		{
    			fingerprintAttribute = ((SDPFingerprintAttribute)(attribute));
    		}
    		else if (attribute instanceof SDPIceUfragAttribute)
    		{
    			iceUfragAttribute = ((SDPIceUfragAttribute)(attribute));
    		}
    		else if (attribute instanceof SDPIcePasswordAttribute)
    		{
    			icePasswordAttribute = ((SDPIcePasswordAttribute)(attribute));
    		}
    		else if (attribute instanceof SDPSetupAttribute)
    		{
    			setupAttribute = ((SDPSetupAttribute)(attribute));
    		}
    	}
    	
    	for (SDPAttribute attribute : media.getMediaAttributes())
    	{
    		if (attribute instanceof SDPRtpMapAttribute)
    		{
    			rtpMapAttributes.add(((SDPRtpMapAttribute)(attribute)));
    		}
    		else if (attribute instanceof SDPCryptoAttribute)
    		{
    			cryptoAttributes.add(((SDPCryptoAttribute)(attribute)));
    		}
    		else if (attribute instanceof SDPFingerprintAttribute)
    		{
    			fingerprintAttribute = ((SDPFingerprintAttribute)(attribute));
    		}
    		else if (attribute instanceof SDPIceUfragAttribute)
    		{
    			iceUfragAttribute = ((SDPIceUfragAttribute)(attribute));
    		}
    		else if (attribute instanceof SDPIcePasswordAttribute)
    		{
    			icePasswordAttribute = ((SDPIcePasswordAttribute)(attribute));
    		}
    		else if (attribute instanceof SDPSetupAttribute)
    		{
    			setupAttribute = ((SDPSetupAttribute)(attribute));
    		}
    	}

    	// One media format per rtpmap attribute, in the order the attributes appear.
    	ICEMediaFormat[] mediaFormats = new ICEMediaFormat[ArrayListExtensions.getCount(rtpMapAttributes)];
    	for (int i = 0; i < ArrayListExtensions.getCount(rtpMapAttributes); i++)
    	{
    		SDPRtpMapAttribute mediaFormatDescriptor = (SDPRtpMapAttribute)ArrayListExtensions.getItem(rtpMapAttributes).get(i);
    		ICEMediaFormat mediaFormat = new ICEMediaFormat(mediaFormatDescriptor.getPayloadType(), mediaFormatDescriptor.getEncodingName(), mediaFormatDescriptor.getClockRate(), mediaFormatDescriptor.getEncodingParameters());
    		mediaFormats[i] = mediaFormat;
    	}
    	
    	ArrayList encryptionModes = new ArrayList();
    	// A fingerprint attribute at either level marks the described side as offering DTLS.
    	boolean offerDtls = (fingerprintAttribute != null);
    	// Known crypto suites map to encryption modes. An unrecognised suite adds no mode, but its
    	// attribute is still kept on the stream.
    	for (SDPCryptoAttribute candidate : (ArrayList<SDPCryptoAttribute>)cryptoAttributes)
        {
            if ((candidate.getCryptoSuite() == null ? SDPCryptoSuite.getAESCM128HMACSHA180() == null : candidate.getCryptoSuite().equals(SDPCryptoSuite.getAESCM128HMACSHA180())))
            {
            	encryptionModes.add(EncryptionMode.Default);
            }
            else if ((candidate.getCryptoSuite() == null ? SDPCryptoSuite.getAESCM128HMACSHA132() == null : candidate.getCryptoSuite().equals(SDPCryptoSuite.getAESCM128HMACSHA132())))
            {
            	encryptionModes.add(EncryptionMode.Aes128Weak);
        	}
            else if ((candidate.getCryptoSuite() == null ? SDPCryptoSuite.getNULLHMACSHA180() == null : candidate.getCryptoSuite().equals(SDPCryptoSuite.getNULLHMACSHA180())))
            {
            	encryptionModes.add(EncryptionMode.NullStrong);
            }
            else if ((candidate.getCryptoSuite() == null ? SDPCryptoSuite.getNULLHMACSHA132() == null : candidate.getCryptoSuite().equals(SDPCryptoSuite.getNULLHMACSHA132())))
            {
            	encryptionModes.add(EncryptionMode.NullWeak);
            }
        }
    	
    	// With no usable crypto suite and no fingerprint, the stream is plain RTP with
    	// EncryptionMode.Null. With only a fingerprint the list stays empty; the constructor then
    	// adds Default, which keeps offerDtls true.
    	if (ArrayListExtensions.getCount(encryptionModes) == 0 && !offerDtls)
    	{
    		encryptionModes.add(EncryptionMode.Null);
    	}
    	
    	// setup:active and setup:passive map to the matching roles. Any other value, or a missing
    	// attribute, leaves Default, which is resolved later from the agent role.
    	EncryptionRole role = EncryptionRole.Default;
    	if (setupAttribute != null)
    	{
    		if ((setupAttribute.getSetup() == null ? SDPSetup.getActive() == null : setupAttribute.getSetup().equals(SDPSetup.getActive())))
    		{
    			role = EncryptionRole.Active;
    		}
    		else if ((setupAttribute.getSetup() == null ? SDPSetup.getPassive() == null : setupAttribute.getSetup().equals(SDPSetup.getPassive())))
    		{
    			role = EncryptionRole.Passive;
    		}
    	}
    	
    	RtpMode rtpMode = SDPRtpAvpMedia.toRtpMode(media.getMedia().getTransportProtocol());
    	
    	// The constructor may still clear offerDtls. For example, a fingerprint together with only
    	// an AESCM128HMACSHA132 crypto line yields the modes [Aes128Weak], and offerDtls becomes
    	// false.
    	ICEMediaStream mediaStream = new ICEMediaStream(serverAddresses, mediaFormats, media.getMedia().getMediaType(), rtpMode, (EncryptionMode[])encryptionModes.toArray(new EncryptionMode[0]), role, offerDtls, index);
    	
    	// The parsed crypto list replaces the stream's own list; initializeEncryption later
    	// compares these attributes against the local stream's.
    	mediaStream.setCryptoAttributes(cryptoAttributes);
    	if (fingerprintAttribute != null)
    	{
	    	// Stored in the local fingerprint fields, so getFingerprintAttribute on a parsed
	    	// stream reports the fingerprint from the description.
	    	mediaStream.setFingerprintAttribute(fingerprintAttribute);
    	}
    	
    	// Port 0 on the media line marks the stream disabled, and toSDPMediaDescription writes
    	// port 0 back out for a disabled stream.
    	mediaStream.setDisabled((media.getMedia().getTransportPort() == 0));

    	if (iceUfragAttribute != null)
    	{
    		mediaStream.setUsername(iceUfragAttribute.getUfrag());
    	}
    	if (icePasswordAttribute != null)
    	{
    		mediaStream.setPassword(icePasswordAttribute.getPassword());
    	}
    	
    	// The component is also set when constructing the ICEMediaStream object.
    	mediaStream.setComponent(new ICEComponent(1, mediaStream));
    	
    	return mediaStream;
    }

    /**
     * Parses SDP media descriptions using the SDP parser.
     */
    public static ICEMediaStream[] fromSDPMediaDescriptions(SDPMediaDescription[] mediaDescriptions, SDPMessage sdp, TransportAddress[] serverAddresses)
    {
        // The index follows the position in the description array, starting at 0, so each parsed
        // stream keeps the slot of its media description.
        ArrayList mediaStreams = new ArrayList();
        int i = 0;
        for (SDPMediaDescription mediaDescription : mediaDescriptions)
        {
        	ICEMediaStream mediaStream = fromSDPMediaDescription(mediaDescription, sdp, serverAddresses, i);
        	mediaStreams.add(mediaStream);
            i++;
        }
        
        return (ICEMediaStream[])mediaStreams.toArray(new ICEMediaStream[0]);
	}
    
    /**
	 * Binds a socket on a random even port for the given local address and
	 * creates a host candidate for it.
	 */
	private ICEHostCandidate[] gatherHostCandidates(final ICELocalAddress localAddress)
	{
		try
		{
			ArrayList hostCandidates = new ArrayList();
			
			ArrayList portsUsed = new ArrayList();
			boolean findAnotherPort = true;
			while (findAnotherPort)
			{
				// Picks a random half-port between _rtpPortMin/2 and _rtpPortMax/2 and doubles it,
				// so the port is always even. For a range of 10000..10010 that allows the six
				// ports 10000, 10002 and so on up to 10010.
				int randomPort = (LockedRandomizer.next(_rtpPortMin / 2, (_rtpPortMax / 2) + 1)) * 2;
		
				// Make sure we haven't already tried this port.
				if (!portsUsed.contains(IntegerExtensions.toString(randomPort)))
				{
					UdpSocket udpSocket = null;
					VirtualUdpSocket virtualUdpSocket = null;
					
					// The address family is checked for each address, so the real socket is opened
					// as IPv6 when needed.
					boolean ipv6 = (LocalNetwork.getAddressType(localAddress.getIPAddress()) == AddressType.IPv6);
					
					// When the agent supplies virtual adapters, every address must match one of
					// them by IP; otherwise this throws. A virtual bind counts as successful
					// straight away.
					if (getAgent().getVirtualAdapters() != null)
					{
						VirtualAdapter adapter = null;
						for (VirtualAdapter va : getAgent().getVirtualAdapters())
						{
							if (va.getIPAddress() == null ? localAddress.getIPAddress() == null : va.getIPAddress().equals(localAddress.getIPAddress()))
							{
								adapter = va;
								break;
							}
						}
						if (adapter == null)
						{
							throw new Exception("Could not find matching virtual adapter.");
						}
						
						virtualUdpSocket = new VirtualUdpSocket(adapter);
						virtualUdpSocket.bind(localAddress.getIPAddress(), randomPort);
						findAnotherPort = false;
					}
					else
					{
						udpSocket = new UdpSocket(ipv6);
						udpSocket.setMaxQueuedPackets(_maxQueuedPackets);
						
						try
						{
							// bind reports through the holder whether another port is needed; a
							// thrown exception is treated the same as a port already in use.
							BooleanHolder bindHolder = new BooleanHolder(findAnotherPort);
							udpSocket.bind(localAddress.getIPAddress(), randomPort, bindHolder);
							findAnotherPort = bindHolder.getValue();
						}
						catch (Exception e)
						{
							// This address is already in use.
							findAnotherPort = true;
						}
					}
					
					// A failed port is recorded as a string and skipped if it is drawn again. On
					// success one host candidate is created and the loop ends, so each local
					// address yields at most one candidate.
					if (findAnotherPort)
					{
						portsUsed.add(IntegerExtensions.toString(randomPort));
					}
					else
					{
						ICEHostCandidate hostCandidate = new ICEHostCandidate(udpSocket, virtualUdpSocket, this, getComponent(), localAddress.getAdapterSpeed());
						hostCandidates.add(hostCandidate);
					}
				}
				
				// Gathering gives up once the number of failed ports equals the number of even
				// ports that can be drawn.
				if (ArrayListExtensions.getCount(portsUsed) == ((_rtpPortMax / 2) + 1 - (_rtpPortMin / 2)))
				{
					throw new Exception("All ports are in use.");
				}
			}
			
			return (ICEHostCandidate[])hostCandidates.toArray(new ICEHostCandidate[0]);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * The active candidate pair.
	 */
	public ICECandidatePair getActiveCandidatePair()
	{
		// Once the pair is locked, the stored pair is returned without taking the lock. Before
		// that, each call recomputes the best nominated pair under the lock without storing it, so
		// the answer can change as more pairs are nominated.
		if (_activeCandidateLocked)
			return __activeCandidatePair;
		else
			synchronized (_activeCandidateLock)
			{
				if (!_activeCandidateLocked)
					return selectActiveCandidatePair();
				else
					return __activeCandidatePair;
			}
	}

    ICEAgent getAgent()
	{
    	return _agent;
	}

    /**
	 * List of candidate pairs in the checklist.
	 */
	public ICECheckList getCheckList()
	{
		return _checkList;
	}
	
	private boolean __closed = false;
    
    public boolean getClosed()
    {
    	return __closed;
    }

    String getCname()
	{
    	return _cname;
	}

    public ICEComponent getComponent()
    {
		return _component;
	}
	
	public SDPCryptoAttribute[] getCryptoAttributes()
	{
		return (SDPCryptoAttribute[])__cryptoAttributes.toArray(new SDPCryptoAttribute[0]);
	}

	/**
	 * Whether or not this media stream is disabled.
	 */
	public boolean getDisabled()
	{
		return _disabled;
	}

	Certificate getDtlsCertificate()
	{
		return _dtlsCertificate;
	}

	public ICEDtlsState getDtlsState()
	{
		return __dtlsState;
	}
	
	/**
	 * Inverse of getSrtpProtectionProfile for the four SRTP modes; any other profile falls back to
	 * Null.
	 */
	private static EncryptionMode getEncryptionMode(int protectionProfile)
	{
		if (protectionProfile == 0x01)
		{
			return EncryptionMode.Default;
		}
		else if (protectionProfile == 0x02)
		{
			return EncryptionMode.Aes128Weak;
		}
		else if (protectionProfile == 0x05)
		{
			return EncryptionMode.NullStrong;
		}
		else if (protectionProfile == 0x06)
		{
			return EncryptionMode.NullWeak;
		}
		else
		{
			return EncryptionMode.Null;
		}
	}
	
	/**
	 * The encryption modes supported by this media stream.
	 */
	public EncryptionMode[] getEncryptionModes()
	{
		return (EncryptionMode[])__encryptionModes.toArray(new EncryptionMode[0]);
	}

	private EncryptionRole __encryptionRole;
	public EncryptionRole getEncryptionRole()
	{
		return __encryptionRole;
	}
	
	public SDPFingerprintAttribute getFingerprintAttribute()
	{
		// Null until a fingerprint has been computed in initializeEncryption or copied from SDP.
		// toSDPMediaDescription treats null as "no DTLS fingerprint to advertise".
		if (__dtlsLocalFingerprintAlgorithm != null && __dtlsLocalFingerprint != null)
		{
			return new SDPFingerprintAttribute(__dtlsLocalFingerprintAlgorithm, __dtlsLocalFingerprint);
		}
		
		return null;
	}
	
	public boolean getHasNominated()
	{
		boolean nominatedFound = false;
		// Scans the valid list only, so a checklist pair that has not been validated never counts.
		for (ICECandidatePair candidatePair : getValidList().getCandidatePairs())
		{
            if (candidatePair.getNominated())
            {
            	nominatedFound = true;
                break;
            }
        }
		return nominatedFound;
	}

	public boolean getHasValid()
	{
		return ArrayExtensions.getLength(getValidList().getCandidatePairs()) > 0;
	}

	/**
	 * Keep track of an ICE media stream index.
	 */
	public int getIndex()
	{
		return _index;
	}
	
	private ICEMediaFormat getMediaFormatFromPayloadType(byte payloadType)
	{
		// Returns the first format with the given payload type, or null when that type was not
		// negotiated; the agent receives that null as it is.
		ICEMediaFormat matchingMediaFormat = null;
		
		for (ICEMediaFormat mediaFormat : getMediaFormats())
		{
			if (mediaFormat.getRtpPayloadType() == payloadType)
			{
				matchingMediaFormat = mediaFormat;
				break;
			}
		}
		
		return matchingMediaFormat;
	}
	
	public ICEMediaFormat[] getMediaFormats()
	{
		return (ICEMediaFormat[])__mediaFormats.toArray(new ICEMediaFormat[0]);
	}
	
	public ICECandidatePair[] getNominatedCandidatePairs()
	{
		ArrayList nominatedCandidatePairs = new ArrayList();
		for (ICECandidatePair candidatePair : getValidList().getCandidatePairs())
	    {
	        if (candidatePair.getNominated())
	        {
	        	nominatedCandidatePairs.add(candidatePair);
	        }
        }
		
		return (ICECandidatePair[])nominatedCandidatePairs.toArray(new ICECandidatePair[0]);
	}

	public boolean getOfferDtls()
	{
		return __offerDtls;
	}
	
	String getPassword()
	{
		return _password;
	}

	String getPeerPassword()
	{
		return _peerPassword;
	}
	
	String getPeerUsername()
	{
		return _peerUsername;
	}

	public RtpMode getRtpMode()
	{
		return _rtpMode;
	}
	
	public String getSdpMediaType()
	{
		return _sdpMediaType;
	}
	
	public TransportAddress[] getServerAddresses()
	{
		return _serverAddresses;
	}

	private static int getSrtpProtectionProfile(EncryptionMode encryptionMode)
	{
		// These profiles are what the DTLS endpoint is told it supports. Null, and any mode
		// outside the four, map to 0x00.
		if ((encryptionMode == null ? EncryptionMode.Default == null : encryptionMode.equals(EncryptionMode.Default)))
		{
			return 0x01;
		}
		else if ((encryptionMode == null ? EncryptionMode.Aes128Weak == null : encryptionMode.equals(EncryptionMode.Aes128Weak)))
		{
			return 0x02;
		}
		else if ((encryptionMode == null ? EncryptionMode.NullStrong == null : encryptionMode.equals(EncryptionMode.NullStrong)))
		{
			return 0x05;
		}
		else if ((encryptionMode == null ? EncryptionMode.NullWeak == null : encryptionMode.equals(EncryptionMode.NullWeak)))
		{
			return 0x06;
		}
		else
		{
			return 0x00;
		}
	}

	boolean getSuppressPrivateCandidates()
	{
		// Each suppress flag reads false while no agent is attached.
		return (getAgent() != null && getAgent().getSuppressPrivateCandidates());
	}

	boolean getSuppressPublicCandidates()
	{
		return (getAgent() != null && getAgent().getSuppressPublicCandidates());
	}
	
	boolean getSuppressRelayCandidates()
	{
		return (getAgent() != null && getAgent().getSuppressRelayCandidates());
	}

	public boolean getUseDtls()
	{
		return __useDtls;
	}

	/**
	 * Ufrag portion of ICE credential specific to this stream.
	 */
	String getUsername()
	{
		return _username;
	}

	/**
	 * Classification of valid candidate pairs on the checklist.
	 */
	public ICEValidList getValidList()
	{
		return _validList;
	}
	
	/**
	 * Creates a new media stream using server reflexive addresses, the supported 
	 * media formats, and the media type for this media stream.
	 */
	public ICEMediaStream(TransportAddress[] serverAddresses, ICEMediaFormat[] mediaFormats, String sdpMediaType, RtpMode rtpMode, EncryptionMode[] encryptionModes, EncryptionRole encryptionRole, boolean offerDtls, int index)
	{
		try
		{
	        // A null server array, format array or media type throws. An empty server array is
	        // allowed and simply skips server gathering.
	        if (serverAddresses == null)
	        {
	            throw new Exception("serverAddresses cannot be null.");
	        }
	        if (mediaFormats == null)
	        {
	            throw new Exception("mediaFormats cannot be null.");
	        }
	        if (sdpMediaType == null)
	        {
	            throw new Exception("sdpMediaType cannot be null.");
	        }
	    	
	        if (offerDtls)
	        {
	        	// DTLS is only offered when every encryption mode is the default one.
	        	for (EncryptionMode cm : encryptionModes)
	        	{
	        		if (!(cm == null ? EncryptionMode.Default == null : cm.equals(EncryptionMode.Default)))
	        		{
	        			offerDtls = false;
	        		}
	        	}
	        }
	    	
			setServerAddresses(serverAddresses);
			setSdpMediaType(sdpMediaType);
			setIndex(index);
			setRtpMode(rtpMode);
			// Modes are copied into this stream's own list, which doDtls and removeEncryptionMode
			// later change.
			ArrayListExtensions.addRange(__encryptionModes, encryptionModes);
			__encryptionRole = encryptionRole;
			__offerDtls = offerDtls;
			ArrayListExtensions.addRange(__mediaFormats, mediaFormats);
	
	        // An empty mode list becomes [Default], so every stream ends up with at least one
	        // mode.
	        if (ArrayListExtensions.getCount(__encryptionModes) == 0)
			{
				__encryptionModes.add(EncryptionMode.Default);
			}
	
			// Each stream gets a fresh component, checklist and valid list.
			setComponent(new ICEComponent(1, this));
			setCheckList(new ICECheckList());
			setValidList(new ICEValidList());
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	public void initialize(final ICEMediaStream[] mediaStreams)
	{
		try
		{
			// Throws when no remote stream shares both the media type and a payload type.
			ICEMediaStream mediaStream = findMatchingMediaStream(mediaStreams);
	        if (mediaStream == null)
	        {
	        	throw new Exception("Could not find matching remote media stream.");
	        }
			
	        // Peer credentials are copied only when present, so earlier values survive a remote
	        // description that has no ufrag or pwd.
	        if (mediaStream.getUsername() != null)
	        {
	        	setPeerUsername(mediaStream.getUsername());
	        }
			if (mediaStream.getPassword() != null)
			{
				setPeerPassword(mediaStream.getPassword());
			}
			
			// Encryption is set up last, and it throws when the two sides cannot agree.
			initializeEncryption(mediaStream);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	private void initializeEncryption(ICEMediaStream remoteMedia)
	{
		try
		{
			// A side counts as secure when it has crypto attributes or offers DTLS. For a local
			// stream those attributes come from initializeEncryption(boolean, EncryptionRole).
			boolean localSecure = (ArrayExtensions.getLength(getCryptoAttributes()) > 0 || getOfferDtls());
	        boolean remoteSecure = (ArrayExtensions.getLength(remoteMedia.getCryptoAttributes()) > 0 || remoteMedia.getOfferDtls());
	
	    	// No security required.
	    	if (!localSecure && !remoteSecure)
	    	{
	            // Both sides are plain, so the encryptor uses EncryptionMode.Null and receives no
	            // key material.
	            _encryptor = new Encryptor(EncryptionMode.Null, null, null, null, null);
	    	}
	    	// Security must be negotiated.
	    	else if (localSecure && remoteSecure)
	    	{
	    		// DTLS handles encryption.
	    		if (getOfferDtls() && remoteMedia.getOfferDtls())
	    		{
	    			// Don't do anything.
	    		}
	    		else
	    		{
		    		// When only one side offers DTLS, SDP crypto is used instead. The first local
		    		// attribute whose suite equals a remote attribute's suite and is one of the
		    		// four known suites wins, pairing the local key and salt with the remote ones.
		    		boolean cryptoFound = false;
		    		
			        for (SDPCryptoAttribute localCandidate : getCryptoAttributes())
			        {
			            for (SDPCryptoAttribute remoteCandidate : remoteMedia.getCryptoAttributes())
			            {
			                // Suites are compared by value; two null suites also compare equal.
			                if (localCandidate.getCryptoSuite() == null ? localCandidate.getCryptoSuite() == remoteCandidate.getCryptoSuite() : localCandidate.getCryptoSuite().equals(remoteCandidate.getCryptoSuite()))
			                {
			                    if (
			                		(localCandidate.getCryptoSuite() == null ? SDPCryptoSuite.getAESCM128HMACSHA180() == null : localCandidate.getCryptoSuite().equals(SDPCryptoSuite.getAESCM128HMACSHA180())) || 
			                    	(localCandidate.getCryptoSuite() == null ? SDPCryptoSuite.getAESCM128HMACSHA132() == null : localCandidate.getCryptoSuite().equals(SDPCryptoSuite.getAESCM128HMACSHA132())) ||
			                    	(localCandidate.getCryptoSuite() == null ? SDPCryptoSuite.getNULLHMACSHA180() == null : localCandidate.getCryptoSuite().equals(SDPCryptoSuite.getNULLHMACSHA180())) ||
			                    	(localCandidate.getCryptoSuite() == null ? SDPCryptoSuite.getNULLHMACSHA132() == null : localCandidate.getCryptoSuite().equals(SDPCryptoSuite.getNULLHMACSHA132())))
			                    {
	                                cryptoFound = true;
		                            _encryptor = new Encryptor(SDPCryptoSuite.getEncryptionMode(localCandidate.getCryptoSuite()), localCandidate.getKey(), localCandidate.getSalt(), remoteCandidate.getKey(), remoteCandidate.getSalt());
		                            // Select the first common crypto scheme.
		                            break;
			                    }
			                    else
			                    {
			                    	// Implementation does not support any potential crypto suites.
			                    	Log.warnFormat("A common encryption standard was detected but not recognized: {0}", new String[] { localCandidate.getCryptoSuite() });
			                    }
			                }
			            }
			            // The inner break leaves only the remote loop, so this check ends the
			            // outer loop once a suite has been chosen.
			            if (cryptoFound)
			            {
			                break;
			            }
			        }
			        if (!cryptoFound)
			        {
			            throw new Exception("A common encryption standard could not be negotiated.");
			        }
	    		}
	        }
	        // Security is required but not supported.
	        else
	        {
	            // Any mismatch throws. That covers a secure local side against a plain remote, and
	            // a plain local side against a remote that wants DTLS or offers crypto suites,
	            // whose names are then listed in the message.
	            if (localSecure && !remoteSecure)
	            {
	                // Nothing to do here.  The stream does not support encryption.
	                throw new Exception("Remote stream is not secure.");
	            }
	            else if (!localSecure && remoteSecure)
	            {
	            	if (remoteMedia.getOfferDtls())
	            	{
		        		throw new Exception("Remote stream requires a secure connection using DTLS.");
	            	}
	            	
	            	ArrayList cryptoSuites = new ArrayList();
	            	
	    			for (SDPCryptoAttribute a : remoteMedia.getCryptoAttributes())
	    			{
	    				cryptoSuites.add(a.getCryptoSuite());
	    			}
	    			
	            	throw new Exception(fm.StringExtensions.format("Remote stream requires a secure connection using one of the following crypto suites: {0}", fm.StringExtensions.join(", ", (String[])cryptoSuites.toArray(new String[0]))));
	            }
	        }
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	public void initializeEncryption(boolean useDtls, EncryptionRole dtlsRole)
	{
		this.__useDtls = useDtls;

		if (__useDtls)
		{
			// Outgoing DTLS records go through sendDTLS, which sends them raw on the active pair.
			__dtlsTransport = new DTLSUdpTransport(1500, new Callback(this) {
				public void execute(final Object[] args) { sendDTLS((byte[])args[0]); }
			});
			
			EncryptionRole role = __encryptionRole;
			// Active makes this side the DTLS client, which connects, and Passive makes it the
			// server, which accepts. With Default the controlling ICE agent becomes the server.
			if ((role == null ? EncryptionRole.Active == null : role.equals(EncryptionRole.Active)))
			{
				__dtlsIsServer = false;
			}
			else if ((getEncryptionRole() == null ? EncryptionRole.Passive == null : getEncryptionRole().equals(EncryptionRole.Passive)))
			{
				__dtlsIsServer = true;
			}
			else
			{
				__dtlsIsServer = ((getAgent().getRole() == null ? ICEAgentRole.Controlling == null : getAgent().getRole().equals(ICEAgentRole.Controlling)));
			}

			EncryptionMode[] encryptionModes = getEncryptionModes();
			// One SRTP protection profile per encryption mode, in the same order, is handed to the
			// DTLS endpoint.
			int[] srtpProtectionProfiles = new int[ArrayExtensions.getLength(encryptionModes)];
			for (int i = 0; i < ArrayExtensions.getLength(encryptionModes); i++)
			{
		    	srtpProtectionProfiles[i] = getSrtpProtectionProfile(encryptionModes[i]);
			}
			
			// setDtlsCertificate must have been called first. The endpoint works on a clone, and
			// that clone is also the source of the advertised sha-256 fingerprint.
			Certificate certificate = getDtlsCertificate().clone();
			if (__dtlsIsServer)
			{
		    	__dtlsServer = new DTLSServer(certificate);
		    	__dtlsServer.setSupportedSrtpProtectionProfiles(srtpProtectionProfiles);
		    	// The peer's certificate is checked against its SDP fingerprint on both the server
		    	// and the client path, so setRemoteFingerprintAttribute must have been called
		    	// before the handshake.
		    	__dtlsServer.addClientCertificateReceived(new Callback(this) {
		    		public void execute(final Object[] args) throws Exception { verifyRemoteClientCertificate((TLSClientCertificateReceivedArgs)args[0]); }
		    	});
			}
			else
			{
		    	__dtlsClient = new DTLSClient(certificate);
		    	__dtlsClient.setSupportedSrtpProtectionProfiles(srtpProtectionProfiles);
		    	__dtlsClient.getAuthentication().addServerCertificateReceived(new Callback(this) {
		    		public void execute(final Object[] args) throws Exception { verifyRemoteServerCertificate((TLSServerCertificateReceivedArgs)args[0]); }
		    	});
			}
			
			__localCertificate = certificate;
	        __dtlsLocalFingerprintAlgorithm = "sha-256";
	        __dtlsLocalFingerprint = __localCertificate.toX509().getSha256FingerprintString();
		}

		// Each SRTP-capable mode also gets a crypto attribute with tag 1, whether or not DTLS is
		// used; toSDPMediaDescription decides whether these attributes are written out.
		ArrayList defaultCryptoAttributes = new ArrayList();
		for (EncryptionMode encryptionMode : getEncryptionModes())
		{
			if (encryptionMode == EncryptionMode.Default || 
				encryptionMode == EncryptionMode.Aes128Weak ||
				encryptionMode == EncryptionMode.NullStrong ||
				encryptionMode == EncryptionMode.NullWeak)
			{
				// Generate a random key and salt.
				byte[] key = BitAssistant.getHexBytes(Guid.newGuid().toString().replace("-", ""));
				// A GUID without dashes is 32 hex digits, so the key is 16 random bytes and the
				// salt is the first 14 bytes of a second GUID.
				byte[] salt = BitAssistant.subArray(BitAssistant.getHexBytes(Guid.newGuid().toString().replace("-", "")), 0, 14);
				String cryptoSuite = SDPCryptoSuite.getCryptoSuite(encryptionMode);
				
				defaultCryptoAttributes.add(new SDPCryptoAttribute(1, cryptoSuite).setKeySalt(key, salt));
			}
		}
		// The new attributes are appended to any crypto attributes already present.
		ArrayListExtensions.addRange(__cryptoAttributes, (SDPCryptoAttribute[])defaultCryptoAttributes.toArray(new SDPCryptoAttribute[0]));
	}

	private boolean isRedundant(ICECandidate candidate)
	{
		// A candidate is redundant when any candidate already in the component has an equal
		// redundancy key; two null keys also count as equal.
		boolean isRedundant = false;
		
		for (ICECandidate c : getComponent().getCandidates())
		{
			if (c.getRedundancyKey() == null ? c.getRedundancyKey() == candidate.getRedundancyKey() : c.getRedundancyKey().equals(candidate.getRedundancyKey()))
			{
				isRedundant = true;
				break;
			}
		}
		
		return isRedundant;
	}
	
	/**
	 * Lock the active candidate pair. The active candidate pair may not change after this point.
	 */
	public void lockActiveCandidatePair()
	{
		// Selection, timestamp and flag are set together under the lock that
		// getActiveCandidatePair uses. Resetting the receive time starts the liveness window at
		// the moment of locking.
		synchronized (_activeCandidateLock)
        {
			__activeCandidatePair = selectActiveCandidatePair();
			_lastReceivedTicks = fm.DateExtensions.getTicks(fm.DateExtensions.getUtcNow());
			_activeCandidateLocked = true;
        }
		Log.debugFormat("Locked active candidate pair {0} for {1} stream.", new String[] { __activeCandidatePair.toString(), getSdpMediaType() });
	}
	
	/**
	* Processes RTCP packets.
	*/
	private void processRTCPPackets(RTCPPacket[] packets, ICECandidate receivingCandidate, TransportAddress remoteEndPoint)
	{
		for (RTCPPacket packet : packets)
		{
			// A BYE raises a peer-close event carrying its reason, or a default text. The whole
			// batch, BYE included, is still passed on to the agent.
			if (packet instanceof RTCPByePacket)
			{
				RTCPByePacket bye = (RTCPByePacket)packet;
				raisePeerClose((bye.getReasonForLeaving() != null ? bye.getReasonForLeaving() : "Received BYE packet."));
			}
		}

		if (getAgent() != null)
		{
			getAgent().raisePeerRTCPPackets(packets, receivingCandidate, remoteEndPoint, this);
		}
	}

    /**
    * Processes a single RTP packet.
    */ 
    private void processRTPPacket(RTPPacket packet, ICECandidate receivingCandidate, TransportAddress remoteEndPoint)
	{
		if (getAgent() != null)
		{
			ICEMediaFormat mediaFormat = getMediaFormatFromPayloadType(packet.getPayloadType());
			
			getAgent().raisePeerRTPPacket(packet, receivingCandidate, remoteEndPoint, this, mediaFormat);
		}
	}
	
	void raiseData(final byte[] buffer, ICECandidate receivingCandidate, final TransportAddress remoteEndPoint)
	{
        // Any arriving data counts for liveness, even when it is later dropped for lack of an
        // encryptor or because decryption fails.
        receivedSomething();
        
        if (getAgent() != null)
        {
			// Until an encryptor exists (with DTLS, until doDtls finishes), incoming media is
			// dropped.
			if (_encryptor != null)
			{
		        try
		        {
					// RTP is tried first, and a null result means the buffer is not RTP. If the
					// RTCP attempt also returns null, the buffer is dropped without a warning; an
					// empty RTCP array is warned about.
					RTPPacket rtpPacket = _encryptor.decryptRTP(buffer);
					// Not an RTP packet, so try RTCP.
					if (rtpPacket == null)
					{
						RTCPPacket[] packets = _encryptor.decryptRTCP(buffer);
						// One or more RTCP packets could be parsed.
						if (packets != null)
						{
							if (ArrayExtensions.getLength(packets) != 0)
							{
								processRTCPPackets(packets, receivingCandidate, remoteEndPoint);
							}
							else
							{
								Log.warnFormat("Could not parse RTCP packets from {0}.", new String[] { remoteEndPoint.toString() });
							}
						}
					}
					else
					{
						processRTPPacket(rtpPacket, receivingCandidate, remoteEndPoint);
					}
		        }
		        catch (Exception e)
		        {
		        	Log.warn(fm.StringExtensions.format("Could not decrypt data from {0}.", remoteEndPoint.toString()), e);
		        }
			}
        }
	}
	
	void raiseDtls(final byte[] buffer, ICECandidate receivingCandidate, final TransportAddress remoteEndPoint)
	{
		try
		{
	        receivedSomething();
			// Hands the record to the DTLS transport, from which doDtls's handshake and connection
			// read.
			__dtlsTransport.deliverReceivedPacket(buffer);
		}
		catch (Exception e)
		{
			Log.warn(fm.StringExtensions.format("Could not process DTLS packet from {0}.", remoteEndPoint.toString()), e);
		}
    }
	
	private void raiseLocalCandidate(ICECandidate candidate)
	{
		if (getAgent() != null)
		{
			getAgent().raiseLocalCandidate(candidate);
		}
	}
	
	private void raisePeerClose(String reason)
	{
        if (getAgent() != null)
        {
			getAgent().raisePeerClose(reason);
        }
	}
	
	void raiseRequest(STUNMessage request, ICECandidate receivingCandidate, TransportAddress remoteEndPoint)
	{
		receivedSomething();
		
		if (getAgent() != null)
		{
			getAgent().raisePeerRequest(request, receivingCandidate, remoteEndPoint, this);
		}
	}
	
	boolean raiseSendData()
	{
		// Each send hook only reports liveness: it returns false once checkForLiveness has
		// declared the stream dead.
		return sendingSomething();
	}
	
	boolean raiseSendRequest()
	{
		return sendingSomething();
	}

	boolean raiseSendResponse()
	{
		return sendingSomething();
	}

	private void raiseServerAllocateComplete(final ICEServerAllocateArgs e)
	{
		// Each raise* helper copies the request's server address, server index, host candidate,
		// credentials and dynamic properties into a new event args object with this stream
		// attached. It does nothing when the matching handler is unset.
		if (e.getOnComplete() != null)
		{
			ICEServerAllocateCompleteArgs args = new ICEServerAllocateCompleteArgs();
			args.setServerAddress(e.getServerAddress());
			args.setServerAddressIndex(e.getServerAddressIndex());
			args.setHostCandidate(e.getHostCandidate());
			args.setUsername(e.getUsername());
			args.setRealm(e.getRealm());
			args.setPassword(e.getPassword());
			args.setDynamicProperties(e.getDynamicProperties());
			
			args.setMediaStream(this);
			
			e.getOnComplete().invoke(args);
		}
	}
	
	private void raiseServerAllocateFailure(final ICEServerAllocateArgs e, Exception ex)
	{
		if (e.getOnFailure() != null)
		{
			ICEServerAllocateFailureArgs args = new ICEServerAllocateFailureArgs();
			args.setServerAddress(e.getServerAddress());
			args.setServerAddressIndex(e.getServerAddressIndex());
			args.setHostCandidate(e.getHostCandidate());
			args.setUsername(e.getUsername());
			args.setRealm(e.getRealm());
			args.setPassword(e.getPassword());
			args.setDynamicProperties(e.getDynamicProperties());
			
			args.setMediaStream(this);
			
			args.setException(ex);
			
			e.getOnFailure().invoke(args);
		}
	}

	private void raiseServerAllocateSuccess(final ICEServerAllocateArgs e, ICEServerReflexiveCandidate srflxCandidate, ICERelayedCandidate relayedCandidate)
	{
		if (e.getOnSuccess() != null)
		{
			ICEServerAllocateSuccessArgs args = new ICEServerAllocateSuccessArgs();
			args.setServerAddress(e.getServerAddress());
			args.setServerAddressIndex(e.getServerAddressIndex());
			args.setHostCandidate(e.getHostCandidate());
			args.setUsername(e.getUsername());
			args.setRealm(e.getRealm());
			args.setPassword(e.getPassword());
			args.setDynamicProperties(e.getDynamicProperties());
			
			args.setMediaStream(this);
			
			args.setServerReflexiveCandidate(srflxCandidate);
			args.setRelayedCandidate(relayedCandidate);
			
			e.getOnSuccess().invoke(args);
		}
	}

	private void raiseServerBindComplete(final ICEServerBindArgs e)
	{
		if (e.getOnComplete() != null)
		{
			ICEServerBindCompleteArgs args = new ICEServerBindCompleteArgs();
			args.setServerAddress(e.getServerAddress());
			args.setServerAddressIndex(e.getServerAddressIndex());
			args.setHostCandidate(e.getHostCandidate());
			args.setDynamicProperties(e.getDynamicProperties());
			
			args.setMediaStream(this);
			
			e.getOnComplete().invoke(args);
		}
	}
	
	private void raiseServerBindFailure(final ICEServerBindArgs e, Exception ex)
	{
		if (e.getOnFailure() != null)
		{
			ICEServerBindFailureArgs args = new ICEServerBindFailureArgs();
			args.setServerAddress(e.getServerAddress());
			args.setServerAddressIndex(e.getServerAddressIndex());
			args.setHostCandidate(e.getHostCandidate());
			args.setDynamicProperties(e.getDynamicProperties());
			
			args.setMediaStream(this);
			
			args.setException(ex);
			
			e.getOnFailure().invoke(args);
		}
	}
	
	private void raiseServerBindSuccess(final ICEServerBindArgs e, ICEServerReflexiveCandidate srflxCandidate)
	{
		if (e.getOnSuccess() != null)
		{
			ICEServerBindSuccessArgs args = new ICEServerBindSuccessArgs();
			args.setServerAddress(e.getServerAddress());
			args.setServerAddressIndex(e.getServerAddressIndex());
			args.setHostCandidate(e.getHostCandidate());
			args.setDynamicProperties(e.getDynamicProperties());
			
			args.setMediaStream(this);
			
			args.setServerReflexiveCandidate(srflxCandidate);
			
			e.getOnSuccess().invoke(args);
		}
	}
	
	private void receivedSomething()
	{
		_lastReceivedTicks = fm.DateExtensions.getTicks(fm.DateExtensions.getUtcNow());
	}
	
	void removeEncryptionMode(EncryptionMode encryptionMode)
	{
		// Removes the mode and every crypto attribute whose suite maps to it. The loop walks the
		// array copy from getCryptoAttributes, so removing from the backing list does not disturb
		// it.
		__encryptionModes.remove(encryptionMode);
		
		for (SDPCryptoAttribute a : getCryptoAttributes())
		{
			if ((encryptionMode == null ? encryptionMode == SDPCryptoSuite.getEncryptionMode(a.getCryptoSuite()) : encryptionMode.equals(SDPCryptoSuite.getEncryptionMode(a.getCryptoSuite()))))
			{
				__cryptoAttributes.remove(a);
			}
		}
	}
	
	public boolean removeMediaFormat(ICEMediaFormat mediaFormat)
	{
		return __mediaFormats.remove(mediaFormat);
	}

	private ICECandidatePair selectActiveCandidatePair()
	{
		ICECandidatePair member = null;
		ICECandidatePair[] nominatedCandidatePairs = getNominatedCandidatePairs();
		// Returns null when no pair is nominated; otherwise returns the nominated pair with the
		// highest priority. On a tie the earlier pair in the valid list stays, so priorities 5, 9,
		// 9 pick the first 9.
		if (ArrayExtensions.getLength(nominatedCandidatePairs) == 0)
		{
			member = null;
		}
		else
		{
			// If there is only one candidate pair, return it.
			member = nominatedCandidatePairs[0];
			if (ArrayExtensions.getLength(nominatedCandidatePairs) > 1)
			{
				// Return the nominated candidate pair with the highest priority.
				for (int i = 1; i < ArrayExtensions.getLength(nominatedCandidatePairs); i++)
				{
				    ICECandidatePair candidatePair = nominatedCandidatePairs[i];
					if (candidatePair.getPriority() > member.getPriority())
					{
						member = candidatePair;
					}
				}
			}
		}
        return member;
	}
	
	private void sendBye(String reason)
	{
		try
		{
			ArrayList rtcpPackets = new ArrayList();
			// An SR leads the compound packet, so sendRTCP does not prepend another. The BYE
			// carries this component's SSRC and the close reason.
			rtcpPackets.add(new RTCPSrPacket(getComponent().getSynchronizationSource(), fm.DateExtensions.getUtcNow(), _rtpLastTimestamp, 0, 0));
			RTCPByePacket bye = new RTCPByePacket(new long[] { getComponent().getSynchronizationSource() });
			bye.setReasonForLeaving(reason);
			rtcpPackets.add(bye);
			sendRTCP((RTCPPacket[])rtcpPackets.toArray(new RTCPPacket[0]));
		}
		catch (Exception e)
		{
			Log.debug("Could not send BYE.", e);
		}
	}
	
	final void sendDTLS(final byte[] data)
	{
		sendRaw(data);
	}

	private boolean sendingSomething()
	{
		return checkForLiveness();
	}

	/**
	 * Sends data using the active candidate pair.
	 */
	private int sendRaw(final byte[] data)
	{
		try
		{
			int bytesSent = -1;
			
			// The active pair decides both the socket and the route. Data leaves through the host
			// candidate under the local candidate, and a relayed local candidate adds its server
			// address to the send.
			ICECandidatePair candidatePair = getActiveCandidatePair();
			// With no active pair nothing is sent and -1 is returned.
			if (candidatePair != null)
			{
				ICEHostCandidate hostCandidate = (ICEHostCandidate)(candidatePair.getLocalCandidate().getHostCandidate());
				TransportAddress serverAddress = null;
				if (candidatePair.getLocalCandidate() instanceof ICERelayedCandidate)
				{
					serverAddress = ((ICERelayedCandidate)(candidatePair.getLocalCandidate())).getServerAddress();
				}
				
				// notifyDataSent runs before the send, even when the send then fails.
				candidatePair.notifyDataSent();
				bytesSent = hostCandidate.getMessageBroker().sendData(data, candidatePair.getRemoteCandidate(), serverAddress);
				if (bytesSent == -1) { throw new Exception("Socket closed."); }
			}
			
			return bytesSent;
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
    
	/**
		* Sends RTCP packets.
		*/ 
	public int sendRTCP(RTCPPacket[] packets)
	{
		try
		{
			int bytesSent = -1;
			
			// An empty array sends nothing and returns -1, as does a missing encryptor.
			if (ArrayExtensions.getLength(packets) > 0)
			{
				// Insert an SR packet at the beginning if the first one isn't already an SR.
				if (!(packets[0] instanceof RTCPSrPacket))
				{
					ArrayList rtcpPackets = new ArrayList();
					rtcpPackets.add(new RTCPSrPacket(getComponent().getSynchronizationSource(), fm.DateExtensions.getUtcNow(), _rtpLastTimestamp, 0, 0));
					int length = packets.length;
					for (int i = 0; i < length; i++) { rtcpPackets.add(packets[i]); }
					packets = (RTCPPacket[])rtcpPackets.toArray(new RTCPPacket[0]);
				}
				
				// Set the packet-sender ssrc.
				int length = packets.length;
				for (int i = 0; i < length; i++)
				{
					RTCPPacket packet = packets[i];
					// PLI packets get this component's SSRC as their sender; every other packet
					// type goes out as given.
					if (packet instanceof RTCPPliPacket)
					{
						RTCPPliPacket pliPacket = (RTCPPliPacket)packet;
						pliPacket.setPacketSenderSynchronizationSource(getComponent().getSynchronizationSource());
					}
				}
				
				// send the packets
				if (_encryptor != null)
				{
					// A -1 from sendRaw, which includes the case of no active pair, becomes an
					// exception here.
					bytesSent = sendRaw(_encryptor.encryptRTCP(packets));
					if (bytesSent == -1) { throw new Exception("Socket closed."); }
					if (bytesSent > 0)
					{
						// Remove the header and encryption overhead for each packet.
						for (int i = 0; i < ArrayExtensions.getLength(packets); i++)
						{
							// For each packet 8 is removed, plus 14 more when the mode is not
							// Null. An SR and a BYE sent as 100 bytes in Default mode therefore
							// report 100 − 2 × 22 = 56.
							bytesSent -= 8;
							EncryptionMode mode = _encryptor.getEncryptionMode();
							if ((mode == null ? EncryptionMode.Null != null : !mode.equals(EncryptionMode.Null)))
							{
								bytesSent -= 4;
								bytesSent -= 10;
							}
						}
					}
				}
			}
			
			return bytesSent;
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
    
	/**
	 * Sends an RTP packet.
	 */
	public int sendRTP(RTPPacket packet)
	{
		try
		{
			int bytesSent = -1;
	
			// Without an encryptor the packet is not sent and -1 is returned.
			if (_encryptor != null)
			{
	            // Set the sequence number.
	            if (packet.getSequenceNumber() < 0)
	            {
	                packet.setSequenceNumber(_rtpSequenceNumber);
	            }
	            
	            // Set the SSRC.
	            if (packet.getSynchronizationSource() == 0)
	            {
	                packet.setSynchronizationSource(getComponent().getSynchronizationSource());
	            }
				
				// The counter advances on every send, even when the packet kept its own sequence
				// number, and wraps from 65535 to 0.
				_rtpSequenceNumber++;
				if (_rtpSequenceNumber == 65536)
				{
					_rtpSequenceNumber = 0;
				}
	            
				// This timestamp is what later SR packets built in sendRTCP and sendBye report.
				_rtpLastTimestamp = packet.getTimestamp();
				
				bytesSent = sendRaw(_encryptor.encryptRTP(packet));
				if (bytesSent == -1) { throw new Exception("Socket closed."); }
				if (bytesSent > 0)
				{
					// The return value counts payload bytes. 12 is removed, plus 10 for Default or
					// NullStrong and 4 for Aes128Weak or NullWeak, so 182 bytes on the wire in
					// Default mode report 160.
					bytesSent -= 12;
	                EncryptionMode mode = _encryptor.getEncryptionMode();
					if (mode == EncryptionMode.Default || mode == EncryptionMode.NullStrong)
					{
						bytesSent -= 10;
					}
					else if (mode == EncryptionMode.Aes128Weak || mode == EncryptionMode.NullWeak)
					{
						bytesSent -= 4;
					}
				}
			}
			
			return bytesSent;
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}
	
	private void serverAllocate(final ICEServerAllocateArgs args)
	{
		// Starts at attempt 0 with no nonce and the configured realm, so the first request carries
		// no message integrity. The nonce for the retry then comes from the server's unauthorized
		// or stale-nonce error.
		serverAllocate(args, 0, null, args.getRealm());
	}
	
	/**
	* Request a relayed candidate allocation from the server.
	*/
	private void serverAllocate(final ICEServerAllocateArgs args, int attempt, String nonce, String realm)
	{
		boolean haveRealm = false; boolean haveNonce = false;
		STUNAllocateRequest allocateRequest = new STUNAllocateRequest();
		allocateRequest.setRequestedTransport(new STUNRequestedTransportAttribute());
		allocateRequest.setEvenPort(new STUNEvenPortAttribute(false)); // request an even port.
		allocateRequest.setUsername(new STUNUsernameAttribute(args.getUsername()));
		if (!fm.StringExtensions.isNullOrEmpty(realm))
		{
			allocateRequest.setRealm(new STUNRealmAttribute(realm)); haveRealm = true;
		}
		if (!fm.StringExtensions.isNullOrEmpty(nonce))
		{
			allocateRequest.setNonce(new STUNNonceAttribute(nonce)); haveNonce = true;
		}
		// Long-term credentials are attached only when both realm and nonce are known; the key is
		// built from the username, the realm and the password.
		if (haveRealm && haveNonce)
		{
			allocateRequest.setMessageIntegrity(new STUNMessageIntegrityAttribute(STUN.createLongTermKey(args.getUsername(), realm, args.getPassword())));
		}
		
		ICESendRequestArgs sendRequestArgs = new ICESendRequestArgs(allocateRequest, args.getServerAddress());
		sendRequestArgs.setAttempt(attempt);
		// Seven tries per request; the failure handler compares the attempt count against this
		// limit.
		sendRequestArgs.setMaxAttempts(7);
		sendRequestArgs.setOnSuccess(new Callback(this) {
			public void execute(final Object[] args) { serverAllocateSuccess((ICESendRequestSuccessArgs)args[0]); }
		});
		sendRequestArgs.setOnFailure(new Callback(this) {
			public void execute(final Object[] args) { serverAllocateFailure((ICESendRequestFailureArgs)args[0]); }
		});
        // The allocate args travel on the request under a fixed key, so the success and failure
        // callbacks can recover the server index, the host candidate and the credentials.
        sendRequestArgs.setDynamicValue(_serverAllocateArgsKey, args);
        args.getHostCandidate().getMessageBroker().sendRequest(sendRequestArgs);
	}
    
	final void serverAllocateFailure(ICESendRequestFailureArgs e)
	{
		ICEServerAllocateArgs args = (ICEServerAllocateArgs)e.getDynamicValue(_serverAllocateArgsKey);
		
		// Failures that arrive after close raise no events.
		if (!getClosed())
		{
			// Once the attempts run out, the next server address is tried. Failure and complete
			// are raised only when the list is exhausted.
			if (e.getAttempt() >= e.getMaxAttempts())
			{
				String error = fm.StringExtensions.format("TURN allocate request to {0} failed after several attempts. {1}", args.getServerAddress().toString(), e.getException().getMessage());
				
				// The request timed out. Move on to the next server address.
				Log.error(error);
				if (!serverAllocateNext(args))
				{
					raiseServerAllocateFailure(args, new Exception(error, e.getException()));
					raiseServerAllocateComplete(args);
				}
			}
			else
			{
				// Retry with attempt and error-corrected nonce.
				String nonce = null;
				if (e.getRequest().getNonce() != null) { nonce = e.getRequest().getNonce().getValue(); }

				String realm = null;
				if (e.getRequest().getRealm() != null) { realm = e.getRequest().getRealm().getValue(); }

				boolean isStaleNonce = (e.getException() instanceof STUNStaleNonceException);
				boolean isTryAlternate = (e.getException() instanceof STUNTryAlternateException);
				boolean isServerError = (e.getException() instanceof STUNServerErrorException);
				boolean isUnauthorized = (e.getException() instanceof STUNUnauthorizedException);
				
				// Stale-nonce and unauthorized errors retry with the nonce and realm the error
				// supplies. Try-alternate retries against the alternate address without changing
				// the server index, and server errors retry unchanged. Every path counts one more
				// attempt and waits 20 ms first.
				if (isStaleNonce || isTryAlternate || isServerError || isUnauthorized)
				{
					int attempt = e.getAttempt();
					
					if (isStaleNonce)
					{
						STUNStaleNonceException error = (STUNStaleNonceException)e.getException();
						if (error.getNonce() != null) { nonce = error.getNonce().getValue(); }
						if (error.getRealm() != null) { realm = error.getRealm().getValue(); }
					}
					else if (isTryAlternate)
					{
						STUNTryAlternateException error = (STUNTryAlternateException)e.getException();
						args.setServerAddress(new TransportAddress(error.getAlternateServer().getIPAddress(), error.getAlternateServer().getPort()));
					}
					else if (isUnauthorized)
					{
						STUNUnauthorizedException error = (STUNUnauthorizedException)e.getException();
						if (error.getNonce() != null) { nonce = error.getNonce().getValue(); }
						if (error.getRealm() != null) { realm = error.getRealm().getValue(); }
					}
					
					attempt++;
					
					ManagedThread.sleep(20);
					serverAllocate(args, attempt, nonce, realm);
				}
				else
				{
					if ((e.getException() instanceof STUNAllocationMismatchException) && Log.getIsWarnEnabled()) { Log.warnFormat("Allocation mismatch originating from {0} for {1} stream. {2}", new String[] { args.getHostCandidate().toString(), getSdpMediaType(), e.getException().getMessage() }); }
					
					String error = fm.StringExtensions.format("TURN allocate request to {0} failed: {1}", args.getServerAddress().toString(), e.getException().getMessage());
					
					// This server is refusing to allocate. Move on to the next server address.
					Log.error(error);
					// Any other error moves straight to the next server address.
					if (!serverAllocateNext(args))
					{
						raiseServerAllocateFailure(args, new Exception(error, e.getException()));
						raiseServerAllocateComplete(args);
					}
				}
			}
		}
	}
    
	private boolean serverAllocateNext(final ICEServerAllocateArgs args)
	{
		boolean found = false;
		
		// With two server addresses, a failure at index 0 restarts the allocate at index 1 from
		// attempt 0. A failure at index 1 returns false, and the caller then raises failure and
		// complete.
		int index = args.getServerAddressIndex() + 1;
		if (index >= ArrayExtensions.getLength(getServerAddresses()))
		{
			// No more hosts to try.
			found = false;
		}
		else
		{
			found = true;
			args.setServerAddress(getServerAddresses()[index]);
			args.setServerAddressIndex(index);
			serverAllocate(args);
		}
		
		return found;
	}
    
	final void serverAllocateSuccess(ICESendRequestSuccessArgs e)
	{
		if (e.getDiscardedPacketCount() > 0 && Log.getIsWarnEnabled()) { Log.warnFormat("{0} packets discarded while allocating for {1} stream.", new String[] { IntegerExtensions.toString(e.getDiscardedPacketCount()), getSdpMediaType() }); }
		
		ICEServerAllocateArgs args = (ICEServerAllocateArgs)e.getDynamicValue(_serverAllocateArgsKey);
		
		// Confirm the allocate response came from the right endpoint.
		if (!e.getRemoteAddress().equals(args.getServerAddress()))
		{
			String error = fm.StringExtensions.format("TURN allocate response source {0} does not match targeted endpoint {1}.", e.getRemoteAddress().toString(), args.getServerAddress().toString());
			
			Log.error(error);
			if (!serverAllocateNext(args))
			{
				raiseServerAllocateFailure(args, new Exception(error));
				raiseServerAllocateComplete(args);
			}
		}
		else
		{
			STUNNonceAttribute nonce = e.getRequest().getNonce();
			STUNRealmAttribute realm = e.getRequest().getRealm();
			STUNLifetimeAttribute lifetime = e.getResponse().getLifetime();
			
			ICEHostCandidate hostCandidate = args.getHostCandidate();

			STUNXorMappedAddressAttribute xma = e.getResponse().getXorMappedAddress();
			STUNXorRelayedAddressAttribute xra = e.getResponse().getXorRelayedAddress();
			// A relayed address given as the any-address is replaced with the server's own IP.
			if (TransportAddress.isAny(xra.getIPAddress()))
			{
				xra.setIPAddress(args.getServerAddress().getIPAddress());
			}
			
			// The server-reflexive candidate comes from the XOR-mapped address. The relayed
			// candidate keeps that mapped address as its related address, together with the
			// lifetime, the credentials, the realm (the request's, else the configured one) and
			// the nonce (the request's, else empty).
			raiseServerAllocateSuccess(args,
				new ICEServerReflexiveCandidate(xma.getIPAddress(), xma.getPort(), hostCandidate.getComponent(), hostCandidate, args.getServerAddress()),
				new ICERelayedCandidate(xra.getIPAddress(), xra.getPort(), hostCandidate.getComponent(), hostCandidate, new TransportAddress(xma.getIPAddress(), xma.getPort()), args.getServerAddress(), lifetime.getLifetime(), args.getUsername(), (realm == null ? args.getRealm() : realm.getValue()), args.getPassword(), (nonce == null ? fm.StringExtensions.empty : nonce.getValue())));
			raiseServerAllocateComplete(args);
		}
	}
	
	private void serverBind(final ICEServerBindArgs args, int attempt, String nonce)
	{
		STUNBindingRequest bindingRequest = new STUNBindingRequest();
		// A nonce is attached only when one is known from an earlier attempt; binding requests
		// carry no credentials.
		if (!fm.StringExtensions.isNullOrEmpty(nonce))
		{
			bindingRequest.setNonce(new STUNNonceAttribute(nonce));
		}
		
		ICESendRequestArgs sendRequestArgs = new ICESendRequestArgs(bindingRequest, args.getServerAddress());
		sendRequestArgs.setAttempt(attempt);
		sendRequestArgs.setMaxAttempts(7);
		sendRequestArgs.setOnSuccess(new Callback(this) {
			public void execute(final Object[] args) { serverBindSuccess((ICESendRequestSuccessArgs)args[0]); }
		});
		sendRequestArgs.setOnFailure(new Callback(this) {
			public void execute(final Object[] args) { serverBindFailure((ICESendRequestFailureArgs)args[0]); }
		});
        sendRequestArgs.setDynamicValue(_serverBindArgsKey, args);
		args.getHostCandidate().getMessageBroker().sendRequest(sendRequestArgs);
	}

	private void serverBind(final ICEServerBindArgs args)
	{
		serverBind(args, 0, null);
	}
	
	final void serverBindFailure(ICESendRequestFailureArgs e)
	{
		ICEServerBindArgs args = (ICEServerBindArgs)e.getDynamicValue(_serverBindArgsKey);
        if (!getClosed())
        {
			// Failures that arrive after close raise no events; once the attempts run out, the
			// next server is tried before failure and complete are raised.
			if (e.getAttempt() >= e.getMaxAttempts())
			{
				String error = fm.StringExtensions.format("STUN bind request to {0} failed after several attempts. {1}", args.getServerAddress().toString(), e.getException().getMessage());
				
				// The request timed out. Move on to the next server.
				Log.error(error);
				if (!serverBindNext(args))
				{
					raiseServerBindFailure(args, new Exception(error, e.getException()));
					raiseServerBindComplete(args);
				}
			}
			else
			{
				// Retry with attempt and error-corrected nonce.
				String nonce = null;
				if (e.getRequest().getNonce() != null) { nonce = e.getRequest().getNonce().getValue(); }
				
				boolean isStaleNonce = (e.getException() instanceof STUNStaleNonceException);
				boolean isTryAlternate = (e.getException() instanceof STUNTryAlternateException);
				boolean isServerError = (e.getException() instanceof STUNServerErrorException);
				
				// Unlike allocate, only a server error increments the attempt count; stale-nonce
				// and try-alternate retries reuse it. An unauthorized error is not retried here
				// and moves on to the next server instead.
				if (isStaleNonce || isTryAlternate || isServerError)
				{
					int attempt = e.getAttempt();

					// Increase the attempt number and use nonce if we are dealing with stale nonce.
					if (isStaleNonce)
					{
						nonce = ((STUNStaleNonceException)e.getException()).getNonce().getValue();
					}
					else if (isTryAlternate)
					{
						STUNTryAlternateException error = (STUNTryAlternateException)e.getException();
						args.setServerAddress(new TransportAddress(error.getAlternateServer().getIPAddress(), error.getAlternateServer().getPort()));
					}
					else
					{
						attempt++;
					}
					
					ManagedThread.sleep(20);
					serverBind(args, attempt, nonce);
				}
				else
				{

					String error = fm.StringExtensions.format("STUN bind request to {0} failed: {1}", args.getServerAddress().toString(), e.getException().getMessage());
					
					// This server is refusing to bind. Move on to the next server address.
					Log.error(error);
					if (!serverBindNext(args))
					{
						raiseServerBindFailure(args, new Exception(error, e.getException()));
						raiseServerBindComplete(args);
					}
				}
			}
        }
	}
	private boolean serverBindNext(final ICEServerBindArgs args)
	{
		boolean found = false;
		
		// Walks the list the same way as serverAllocateNext: the next index restarts the bind from
		// attempt 0, and running past the end returns false.
		int index = args.getServerAddressIndex() + 1;
		if (index >= ArrayExtensions.getLength(getServerAddresses()))
		{
			// No more hosts to try.
			found = false;
		}
		else
		{
			found = true;
			args.setServerAddress(getServerAddresses()[index]);
			args.setServerAddressIndex(index);
			serverBind(args);
		}
		
		return found;
	}
    
	final void serverBindSuccess(ICESendRequestSuccessArgs e)
	{
		if (e.getDiscardedPacketCount() > 0 && Log.getIsWarnEnabled()) { Log.warnFormat("{0} packets discarded while binding for {1} stream.", new String[] { IntegerExtensions.toString(e.getDiscardedPacketCount()), getSdpMediaType() }); }

		ICEServerBindArgs args = (ICEServerBindArgs)e.getDynamicValue(_serverBindArgsKey);
		
		// Confirm the binding response came from the right endpoint.
		if (!e.getRemoteAddress().equals(args.getServerAddress()))
		{
			String error = fm.StringExtensions.format("STUN bind response source {0} does not match targeted endpoint {1}.", e.getRemoteAddress().toString(), args.getServerAddress().toString());
			
			Log.error(error);
			if (!serverBindNext(args))
			{
				raiseServerBindFailure(args, new Exception(error));
				raiseServerBindComplete(args);
			}
		}
		else
		{
			String ip = null; int port = 0;
			ICEHostCandidate hostCandidate = args.getHostCandidate();

			// The XOR-mapped address is preferred over the plain mapped address. If neither is
			// present, the candidate is built with a null IP and port 0.
			STUNXorMappedAddressAttribute xma = e.getResponse().getXorMappedAddress();
			if (xma != null)
			{
				ip = xma.getIPAddress();
				port = xma.getPort();
			}
			else
			{
				STUNMappedAddressAttribute ma = e.getResponse().getMappedAddress();
				if (ma != null)
				{
					ip = ma.getIPAddress();
					port = ma.getPort();
				}
			}
			
			raiseServerBindSuccess(args,
				new ICEServerReflexiveCandidate(ip, port, hostCandidate.getComponent(), hostCandidate, args.getServerAddress()));
			raiseServerBindComplete(args);
		}
	}
	
	/**
	 * Sets the agent that manages this stream.
	 */
	void setAgent(ICEAgent value)
	{
		_agent = value;
	}
	
	private void setCheckList(ICECheckList value)
	{
		_checkList = value;
	}
	
	public void setClosed(boolean value)
	{
		__closed = value;

		// Also marks any DTLS client or server that exists as closed.
		if (__dtlsClient != null)
		{
			__dtlsClient.setClosed(true);
		}
		if (__dtlsServer != null)
		{
			__dtlsServer.setClosed(true);
		}
	}

	void setCname(String value)
    {
    	_cname = value;
    }
    
    private void setComponent(ICEComponent value)
    {
		_component = value;
	}
	
	private void setCryptoAttributes(ArrayList value)
	{
		__cryptoAttributes = value;
	}
	
	/**
	 * Whether or not this media stream is disabled.
	 */
	public void setDisabled(boolean value)
	{
		_disabled = value;
	}

	void setDtlsCertificate(Certificate value)
	{
		_dtlsCertificate = value;
	}
	
	private void setFingerprintAttribute(SDPFingerprintAttribute value)
	{
		// Null clears DTLS offering; otherwise the value fills the fields that
		// getFingerprintAttribute reads.
		if (value == null)
		{
			__offerDtls = false;
		}
		else
		{
			__dtlsLocalFingerprint = value.getFingerprint();
			__dtlsLocalFingerprintAlgorithm = value.getHashFunction();
		}
	}

	/**
	 * Keep track of an ICE media stream index.
	 */
	private void setIndex(int value)
	{
		_index = value;
	}
	
	/**
	 * Pwd portion of ICE credential specific to this stream.
	 */
	void setPassword(String value)
	{
		_password = value;
	}

	void setPeerPassword(String value)
	{
		_peerPassword = value;
	}

	void setPeerUsername(String value)
	{
		_peerUsername = value;
	}

	public void setRemoteFingerprintAttribute(SDPFingerprintAttribute value)
	{
		// Null turns DTLS off. initializeEncryption(boolean, EncryptionRole) overwrites __useDtls,
		// so a null here only sticks if it comes after that call.
		if (value == null)
		{
			__useDtls = false;
		}
		else
		{
			__dtlsRemoteFingerprint = value.getFingerprint();
			__dtlsRemoteFingerprintAlgorithm = value.getHashFunction();
		}
	}
	
	private void setRtpMode(RtpMode value)
	{
		_rtpMode = value;
	}

	private void setSdpMediaType(String value)
	{
		_sdpMediaType = value;
	}
	
	private void setServerAddresses(TransportAddress[] value)
	{
		_serverAddresses = value;
	}

	/**
	 * Ufrag portion of ICE credential specific to this stream.
	 */
	void setUsername(String value)
	{
		_username = value;
	}

	/**
	 * Classification of valid candidate pairs on the checklist.
	 */
	private void setValidList(ICEValidList value)
	{
		_validList = value;
	}
	
	public void startDtls()
	{
		synchronized (__dtlsStateLock)
		{
			// Only the first call made from Inactive starts a thread. Later calls, including those
			// after Finished or Failed, return at once.
			if (__dtlsState != ICEDtlsState.Inactive) { return; }
			__dtlsState = ICEDtlsState.Running;
		}
				
		__dtlsThread = new ManagedThread(new Callback(this) {
			public void execute(final Object[] args) { doDtls((ManagedThread)args[0]); }
		});
		__dtlsThread.setIsBackground(true);
		__dtlsThread.start();
	}

	/**
	 * Creates an SDP media description representation of this stream.
	 * @return A new SDP media description representation of this stream.
	 */
	public SDPMediaDescription toSDPMediaDescription()
	{
		return toSDPMediaDescription(this);
	}
	
	/**
	 * Creates an SDP media description representation of this stream.
	 * @param iceMediaStream The media stream.
	 * @return A new SDP media description representation of this stream.
	 */
	public static SDPMediaDescription toSDPMediaDescription(ICEMediaStream iceMediaStream)
	{
		// Payload types appear on the media line in format order.
		int[] payloadTypes = new int[ArrayExtensions.getLength(iceMediaStream.getMediaFormats())];
		for (int i = 0; i < ArrayExtensions.getLength(iceMediaStream.getMediaFormats()); i++)
		{
			payloadTypes[i] = iceMediaStream.getMediaFormats()[i].getRtpPayloadType();
		}
		
		// The transport profile is marked secure when a fingerprint or any crypto attribute is
		// present.
		boolean secure = (iceMediaStream.getFingerprintAttribute() != null || ArrayExtensions.getLength(iceMediaStream.getCryptoAttributes()) > 0);

		String secureRtpMode = SDPRtpAvpMedia.fromRtpMode(iceMediaStream.getRtpMode(), secure);
	
		// The media line carries port 1 when enabled and 0 when disabled; the connection address
		// below is 0.0.0.0.
		SDPRtpAvpMedia media = new SDPRtpAvpMedia(iceMediaStream.getSdpMediaType(), (iceMediaStream.getDisabled() ? 0 : 1), secureRtpMode, payloadTypes);
		
		SDPMediaDescription mediaDescription = new SDPMediaDescription(media);
		mediaDescription.setConnectionData(new SDPConnectionData("0.0.0.0"));
		mediaDescription.addMediaAttribute(new SDPRtcpAttribute(1, "0.0.0.0"));
		mediaDescription.addMediaAttribute(new SDPIceUfragAttribute(iceMediaStream.getUsername()));
		mediaDescription.addMediaAttribute(new SDPIcePasswordAttribute(iceMediaStream.getPassword()));
		mediaDescription.addMediaAttribute(new SDPSendReceiveAttribute());
		mediaDescription.addMediaAttribute(new SDPRtcpMuxAttribute());
		
		SDPFingerprintAttribute fingerprint = iceMediaStream.getFingerprintAttribute();
		
		if (fingerprint != null)
		{
			mediaDescription.addMediaAttribute(fingerprint);

			EncryptionRole role = iceMediaStream.__encryptionRole;
			// With the Default role, a controlling agent writes actpass and a controlled one
			// writes active; an explicit Active or Passive role is written as it is. This needs an
			// attached agent.
			if ((role == null ? EncryptionRole.Default == null : role.equals(EncryptionRole.Default)))
		    {
				if ((iceMediaStream.getAgent().getRole() == null ? ICEAgentRole.Controlling == null : iceMediaStream.getAgent().getRole().equals(ICEAgentRole.Controlling)))
				{
					mediaDescription.addMediaAttribute(new SDPSetupAttribute(SDPSetup.getActPass()));
				}
				else
				{
					mediaDescription.addMediaAttribute(new SDPSetupAttribute(SDPSetup.getActive()));
				}
		    }
			else if ((role == null ? EncryptionRole.Active == null : role.equals(EncryptionRole.Active)))
			{
				mediaDescription.addMediaAttribute(new SDPSetupAttribute(SDPSetup.getActive()));
			}
			else if ((role == null ? EncryptionRole.Passive == null : role.equals(EncryptionRole.Passive)))
			{
				mediaDescription.addMediaAttribute(new SDPSetupAttribute(SDPSetup.getPassive()));
			}
		}

		// Crypto attributes are given when this agent is controlling or when no fingerprint is offered.
		if (iceMediaStream.getAgent().getRole() == ICEAgentRole.Controlling || fingerprint == null)
		{
			SDPCryptoAttribute[] cryptoAttributes = iceMediaStream.getCryptoAttributes();
			for (SDPCryptoAttribute a : cryptoAttributes)
			{
				mediaDescription.addMediaAttribute(a);
			}
		}
		
		for (ICEMediaFormat mediaFormat : iceMediaStream.getMediaFormats())
		{
			// One rtpmap attribute per media format, in the same order as the payload types on the
			// media line.
			mediaDescription.addMediaAttribute(new SDPRtpMapAttribute(mediaFormat.getRtpPayloadType(), mediaFormat.getEncodingName(), mediaFormat.getClockRate(), mediaFormat.getEncodingParameters()));
		}
		
		return mediaDescription;
	}
	
    public static SDPMediaDescription[] toSDPMediaDescriptions(final ICEMediaStream[] iceMediaStreams)
	{
		ArrayList mediaDescriptions = new ArrayList();
		for (ICEMediaStream iceMediaStream : iceMediaStreams)
		{
			mediaDescriptions.add(toSDPMediaDescription(iceMediaStream));
		}
		return (SDPMediaDescription[])mediaDescriptions.toArray(new SDPMediaDescription[0]);
	}
	
	@Override
	public String toString()
	{
		return getSdpMediaType();
	}
	
	private void verifyRemoteCertificate(TLSCertificate certificate) throws TLSFatalAlert
	{
		// Only the first certificate of the chain is checked; a missing or empty chain is
		// rejected.
		if (certificate == null || certificate.getCertificates() == null || ArrayExtensions.getLength(certificate.getCertificates()) == 0)
		{
			// bad_certificate
			throw new TLSFatalAlert(42);
		}
		
		X509Certificate x509 = certificate.getCertificates()[0];
		
		String computedFingerprint;
		
		// sha2, sha256 and sha-256 select SHA-256, and sha, sha1 and sha-1 select SHA-1, all
		// matched case-insensitively; any other hash function is refused.
		String algorithmLower = fm.StringExtensions.toLower(__dtlsRemoteFingerprintAlgorithm);
		if (algorithmLower.equals("sha2") || algorithmLower.equals("sha256") || algorithmLower.equals("sha-256"))
		{
			computedFingerprint = x509.getSha256FingerprintString();
		}
		else if (algorithmLower.equals("sha") || algorithmLower.equals("sha1") || algorithmLower.equals("sha-1"))
		{
			computedFingerprint = x509.getSha1FingerprintString();
		}
		else
		{
			// access_denied
			throw new TLSFatalAlert(49);
		}
		
		// Both values are lowercased, and colons are removed from the expected value, so "AB:CD"
		// from SDP matches a computed "abcd".
		computedFingerprint = fm.StringExtensions.toLower(computedFingerprint);
		if ((computedFingerprint == null ? computedFingerprint != (fm.StringExtensions.toLower(__dtlsRemoteFingerprint.replace(":", ""))) : !computedFingerprint.equals((fm.StringExtensions.toLower(__dtlsRemoteFingerprint.replace(":", ""))))))
		{
			// access_denied
			throw new TLSFatalAlert(49);
		}
	}
	
	final void verifyRemoteClientCertificate(TLSClientCertificateReceivedArgs e) throws TLSFatalAlert
	{
		verifyRemoteCertificate(e.getClientCertificate());
	}
	
	final void verifyRemoteServerCertificate(TLSServerCertificateReceivedArgs e) throws TLSFatalAlert
	{
		verifyRemoteCertificate(e.getServerCertificate());
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, so the original throwable leaves unchanged. T is inferred as
		// RuntimeException at each call site, and the declared return type lets callers write
		// throw rethrow(e) to end the block.
		throw (T)thrown;
	}
}
