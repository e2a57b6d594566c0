package fm.icelink;

import fm.CallbackState;
import fm.DateExtensions;
import fm.Global;
import fm.IntegerExtensions;
import fm.Log;
import fm.ManagedThread;
import fm.MathAssistant;
import fm.StringExtensions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Pairs a local and a remote candidate within one component. It tracks check state, nomination and
 * pair priority, and runs the keep-alive thread.
 */
class ICECandidatePair {

	public STUNBindingRequest createBindingRequest() {
		STUNBindingRequest request = new STUNBindingRequest();
		// The username is "peerUsername:username", with the peer's part first. Message integrity
		// uses a short-term key from the peer's password.
		request.setUsername(new STUNUsernameAttribute(StringExtensions.format("{0}:{1}", getComponent().getMediaStream().getPeerUsername(), getComponent().getMediaStream().getUsername())));
		if (Objects.equals(getComponent().getMediaStream().getAgent().getRole(), ICEAgentRole.Controlling))
		{
			// The controlling agent adds USE-CANDIDATE to every request it sends, so each checked
			// pair is nominated.
			request.setIceControlling(new STUNIceControllingAttribute(getComponent().getMediaStream().getAgent().getTieBreaker()));
			request.setUseCandidate(new STUNUseCandidateAttribute());
		}
		else
		{
			request.setIceControlled(new STUNIceControlledAttribute(getComponent().getMediaStream().getAgent().getTieBreaker()));
		}
		// The ICE priority attribute uses the peer-reflexive type preference (110) with the host
		// candidate's local preference. The host candidate must be an ICEHostCandidate, or the
		// cast throws.
		request.setPriority(new STUNPriorityAttribute(ICECandidate.calculatePriority(_peerReflexiveTypePreference, ((ICEHostCandidate)getLocalCandidate().getHostCandidate()).getLocalPreference(), getLocalCandidate().getComponent().getId())));
		request.setMessageIntegrity(new STUNMessageIntegrityAttribute(STUN.createShortTermKey(getComponent().getMediaStream().getPeerPassword())));
		request.setFingerprint(new STUNFingerprintAttribute());

		return request;
	}

	final void createPermissionSuccess(ICECreatePermissionSuccessArgs args) {
		// A permission counts as valid for five minutes (300000 ms) after success. The keep-alive
		// loop renews it one minute before that.
		_permissionExpiresTimestamp = getTimestamp() + (long)(1000 * 60 * 5);
	}

	@Override
	public boolean equals(Object obj) {
		ICECandidatePair pair = (ICECandidatePair)Global.tryCast(obj, ICECandidatePair.class);
		if (pair != null) {
			// Two pairs are equal when both candidates are equal. State, priority and nomination
			// are ignored.
			return (pair.getLocalCandidate().equals(getLocalCandidate()) && pair.getRemoteCandidate().equals(getRemoteCandidate())); 
		}
		else {
			return false;
		}
	}

	private ICEComponent _component;

	/// <summary>
	/// Gets the parent component.
	/// </summary>
	public ICEComponent getComponent() {
		return _component;
	}

	/// <summary>
	/// Gets the ID used to compare candidate pairs
	/// for equality. 
	/// </summary>
	public String getFoundation() {
		// Pairs whose local and remote candidates share foundations get the same pair foundation.
		return StringExtensions.concat(getLocalCandidate().getFoundation(), getRemoteCandidate().getFoundation());
	}

	private ICECandidate _localCandidate;

	/// <summary>
	/// Gets the local candidate.
	/// </summary>
	public ICECandidate getLocalCandidate() {
		return _localCandidate;
	}

	/// <summary>
	/// Gets a value indicating whether or not
	/// the candidate pair has been nominated
	/// by the controlling agent.
	/// </summary>
	private boolean _nominated;
	public boolean getNominated() {
		return _nominated;
	}

	private long _priority;

	/// <summary>
	/// Gets the priority.
	/// </summary>
	public long getPriority() {
		return _priority;
	}

	private ICECandidate _remoteCandidate;

	/// <summary>
	/// Gets the remote candidate.
	/// </summary>
	public ICECandidate getRemoteCandidate() {
		return _remoteCandidate;
	}

	private ICECandidatePairState _state;

	/// <summary>
	/// Gets the state.
	/// </summary>
	public ICECandidatePairState getState() {
		return _state;
	}

	/**
	 * Ticks divided by 10000 give the unit used throughout for spans written in milliseconds, such
	 * as 1000 * 60 * 5.
	 */
	private long getTimestamp() { return DateExtensions.getTicks(DateExtensions.getUtcNow()) / 10000; }

	private static byte _peerReflexiveTypePreference = (byte)110;

	private boolean _useCandidateReceived;

	/// <summary>
	/// Gets whether or not the use candidate attribute was received.
	/// This attribute indicates the candidate pair has been nominated
	/// by the controlling agent.
	/// </summary>
	public boolean getUseCandidateReceived() {
		return _useCandidateReceived;
	}

	/// <summary>
	/// Gets a value indicating whether or not the candidate
	/// pair is valid (that is, the second one in two 
	/// complementary candidate pairs).
	/// </summary>
	private boolean _valid;
	public boolean getValid() {
		return _valid;
	}

	/// <summary>
	/// Gets a valid pair complementary to this pair.
	/// </summary>
	private ICECandidatePair _validPair;
	public ICECandidatePair getValidPair() {
		return _validPair;
	}

	/// <summary>
	/// Returns the hash code for this <c>ICECandidatePair</c> class.
	/// </summary>
	/// <returns>The hash code for this <c>ICECandidatePair</c> class.</returns>
	@Override
	public int hashCode() {
		return Objects.hash(getLocalCandidate(), getRemoteCandidate());
	}

	/// <summary>
	/// Initializes a new instance of the <c>ICECandidatePair</c> class.
	/// </summary>
	/// <param name="localCandidate">The local candidate.</param>
	/// <param name="remoteCandidate">The remote candidate.</param>
	/// <param name="component">The parent component.</param>
	public ICECandidatePair(ICECandidate localCandidate, ICECandidate remoteCandidate, ICEComponent component)
	{
		setLocalCandidate(localCandidate);
		setRemoteCandidate(remoteCandidate);
		setComponent(component);
	}

	private Object _keepAliveLock = new Object();

	private boolean _keepAliveActive;

	private int _keepAliveInterval;

	/**
	 * Cleared by notifyDataSent. This only changes which log line the next pass writes; the
	 * request is sent either way.
	 */
	private boolean _needsKeepAlive = true;

	private int _refreshEvery;

	private long _permissionExpiresTimestamp;

	private CallbackState _stopKeepAliveCallbackState;

	private final Map<ManagedThread, CallbackState> _stopKeepAliveCallbacks = new HashMap<ManagedThread, CallbackState>();

	private boolean isKeepAliveRunning(ManagedThread thread) {
		synchronized (_keepAliveLock) {
			return _keepAliveActive && _keepAliveThread == thread;
		}
	}

	final void keepAliveLoop(ManagedThread thread) {
		boolean isRelayed = getLocalCandidate() instanceof ICERelayedCandidate;
		int refreshCount = 0;

		// The flag is read on every pass. After stopKeepAlive clears it, the loop ends once the
		// current sleep finishes, about one interval later.
		while (isKeepAliveRunning(thread))
		{
			thread.loopBegin();

			STUNBindingRequest bindingRequest = createBindingRequest();

			if (_needsKeepAlive) {
				Log.debugFormat("Keeping {0} alive for {1} stream.", new String[] {
					toString(),
					getComponent().getMediaStream().getSdpMediaType()
				});
			}
			else
			{
				Log.debugFormat("Sending binding request using {0} for {1} stream.", new String[] {
					toString(),
					getComponent().getMediaStream().getSdpMediaType()
				});
			}

			TransportAddress turnServer = null;
			if (isRelayed)
			{
				turnServer = ((ICERelayedCandidate)getLocalCandidate()).getServerAddress();
			}
			ICESendRequestArgs requestArgs = new ICESendRequestArgs(bindingRequest, getRemoteCandidate());
			requestArgs.setTurnRelay(turnServer);
			// Up to 3 attempts are made. For relayed pairs, the TURN server is set so the request
			// travels through the relay.
			requestArgs.setMaxAttempts(3);

			((ICEHostCandidate)getLocalCandidate().getHostCandidate()).getMessageBroker().sendRequest(requestArgs);

			if (isRelayed)
			{
				refreshCount++;
				// With a 1000 ms interval and _refreshEvery at 15, the allocation is refreshed
				// every 15 passes, at least 15 s apart.
				if (refreshCount == _refreshEvery)
				{
					ICERelayedCandidate localCandidate = (ICERelayedCandidate)getLocalCandidate();
					if (localCandidate.refresh()) {
						if (Log.getIsDebugEnabled()) Log.debugFormat("Refreshing {0} for {1} stream.", new String[] {
							getLocalCandidate().toString(),
							getComponent().getMediaStream().getSdpMediaType()
						});
					}

					// Renews when less than one minute remains. startKeepAlive resets the expiry
					// to 0, so the first refresh cycle always requests a permission. The expiry
					// only moves forward when the success callback runs.
					if (getTimestamp() > (_permissionExpiresTimestamp - (long)(1000 * 60 * 1)))
					{
						ICECreatePermissionArgs createArgs = new ICECreatePermissionArgs(getRemoteCandidate());
						createArgs.setOnSuccess(new ICECandidatePair$1(this, this));
						localCandidate.createPermission(createArgs);
						if (Log.getIsDebugEnabled()) Log.debugFormat("Extending {0} | {1} permission for {2} stream.", new String[] {
							getLocalCandidate().toString(),
							getRemoteCandidate().toString(),
							getComponent().getMediaStream().getSdpMediaType()
						});
					}

					refreshCount = 0;
				}
			}

			// Reset so the next pass logs a keep-alive unless data was sent in the meantime.
			_needsKeepAlive = true;

			ManagedThread.sleep(_keepAliveInterval);

			thread.loopEnd();
		}

		// Taken after the loop ends; stopKeepAlive stores it for this thread before clearing the
		// active flag. For relayed pairs it goes to deallocate; otherwise it runs here on the
		// keep-alive thread.
		CallbackState stopCallbackState;
		synchronized (_keepAliveLock) {
			stopCallbackState = _stopKeepAliveCallbacks.remove(thread);
		}
		if (isRelayed) {
			((ICERelayedCandidate)getLocalCandidate()).deallocate(stopCallbackState);
		}
		else
		{
			if (stopCallbackState != null) stopCallbackState.execute();
		}
	}
	public void notifyDataSent() {
		synchronized (_keepAliveLock) {
			_needsKeepAlive = false;
		}
	}
	private void setComponent(ICEComponent value) {
		this._component = value;
	}
	public void setLocalCandidate(ICECandidate value) {
		this._localCandidate = value;
	}
	public void setNominated(boolean value) {
		this._nominated = value;
	}

	/// <summary>
	/// Sets the priority.
	/// </summary>
	public void setPriority(long value) {
		this._priority = value;
	}

	/// <summary>
	/// Sets the priority based on the agent role.
	/// </summary>
	public void setPriority(ICEAgentRole agentRole) {
		// The role decides which candidate's priority counts as the controller's (G) and which as
		// the controlled's (D).
		long ofController = 0;
		long ofControlled = 0;
		if (Objects.equals(agentRole, ICEAgentRole.Controlling))
		{
			ofController = getLocalCandidate().getPriority();
			ofControlled = getRemoteCandidate().getPriority();
		}
		else
		{
			ofController = getRemoteCandidate().getPriority();
			ofControlled = getLocalCandidate().getPriority();
		}
		long result = 0;
		long upper = 0;
		long lower = 0;
		if (ofController > ofControlled)
		{
			upper = ofControlled;
			lower = ofController;
			result = 1;
		}
		else
		{
			upper = ofController;
			lower = ofControlled;
		}
		// For example, G=5 and D=3 give 4294967296*3 + 2*5 + 1 = 12884901899. The upper/lower swap
		// has no effect because min and max are taken; the final 1 is added only when G > D.
		long priority = (4294967296L * MathAssistant.min(upper, lower)) + (2L * MathAssistant.max(upper, lower)) + result;
		setPriority(priority);
	}
	public void setRemoteCandidate(ICECandidate value) {
		this._remoteCandidate = value;
	}
	public void setState(ICECandidatePairState value) {
		this._state = value;
	}
	public void setUseCandidateReceived(boolean value) {
		this._useCandidateReceived = value;
	}
	public void setValid(boolean value) {
		this._valid = value;
	}
	public void setValidPair(ICECandidatePair value) {
		this._validPair = value;
	}

	private ManagedThread _keepAliveThread;

	/// <summary>
	/// Starts the keep alive thread.
	/// </summary>
	/// <returns><c>true</c>, if keep alive thread started, <c>false</c> otherwise.</returns>
	public boolean startKeepAlive()
	{
		boolean returnValue = true;

		synchronized (_keepAliveLock) {
			// A new thread starts only when none is active. All loop state is reset so a restart
			// begins fresh; otherwise false is returned and the running thread is left alone.
			if (!_keepAliveActive)
			{
				_keepAliveActive = true;
				_keepAliveInterval = 1000;
				_needsKeepAlive = true;
				_refreshEvery = 15;
				_permissionExpiresTimestamp = 0;
				_stopKeepAliveCallbackState = null;
				_keepAliveThread = new ManagedThread(new ICECandidatePair$2(this, this));
				_keepAliveThread.setIsBackground(true);
				_keepAliveThread.start();
			}
			else
			{
				returnValue = false;
			}
		}

		return returnValue;
	}

	/// <summary>
	/// Stops the keep alive.
	/// </summary>
	public boolean stopKeepAlive(CallbackState callbackState)
	{
		// When the loop is active, the callback is deferred to the keep-alive thread and true is
		// returned. Otherwise the callback runs at once on the caller's thread and false is
		// returned.
		synchronized (_keepAliveLock) {
			if (_keepAliveActive)
			{
				_stopKeepAliveCallbackState = callbackState;
				_stopKeepAliveCallbacks.put(_keepAliveThread, callbackState);
				_keepAliveActive = false;
				return true;
			}
		}

		if (callbackState != null) {
			callbackState.execute();
		}

		return false;
	}

	@Override
	public String toString()	{
		String toString = null;

		try
		{
			toString = StringExtensions.format("{0} | {1}", getLocalCandidate().toString(), getRemoteCandidate().toString());
		}
		catch (Exception ex)
		{
			// Falls back to plain address:port pairs if formatting the candidates throws.
			toString = StringExtensions.format("{0}:{1} | {2}:{3}", new Object[] { getLocalCandidate().getIPAddress(), IntegerExtensions.toString(getLocalCandidate().getPort()), getRemoteCandidate().getIPAddress(), IntegerExtensions.toString(getRemoteCandidate().getPort()) });
		}

		return toString;
	}

}
