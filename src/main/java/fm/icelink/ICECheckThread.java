/*
 * Runs ICE connectivity checks on a background loop. Each pass takes the agent's next waiting
 * candidate pair and marks it in progress. A relayed local candidate first asks its relay to
 * create a permission toward the remote candidate, and the binding request is sent only once that
 * succeeds; any other pair gets its binding request right away. Every request carries its pair as
 * a dynamic value under one shared key, so the asynchronous callbacks can find it again. A
 * successful response is validated, recorded as a valid pair and possibly nominated; a failure
 * marks the pair Failed, except for a few STUN error codes, which resend the check.
 */
package fm.icelink;

import fm.Holder;
import fm.IntegerExtensions;
import fm.Log;
import fm.ManagedThread;

class ICECheckThread
{
	/**
	 * Created by start each time it runs while the loop is not running.
	 */
	private ManagedThread _thread;
	/**
	 * Key used both to attach the candidate pair to request and permission args and to read it
	 * back in every callback, so both sides must use this same field.
	 */
	private String _candidatePairKey = "fm.icelink.checkthread.candidatepair";
	/**
	 * Volatile because start and stop write it from the caller's thread, while the loop thread and
	 * the before-send callback read it.
	 */
	private volatile boolean _running = false;
	private ICEAgent _agent;

	/**
	 * Builds the binding request, hooks up the three send callbacks and sends it. The attempt
	 * number is passed through so the failure handler can resend with attempt plus one.
	 */
	private void checkCandidatePair(
		final ICECandidatePair candidatePair,
		final int attempt)
	{
		STUNBindingRequest bindingRequest = candidatePair.createBindingRequest();
		// Stays null unless the local candidate is relayed, in which case the relay's server
		// address is set as the TURN relay for the request.
		TransportAddress peerReflexiveProxy = null;
		if (candidatePair.getLocalCandidate() instanceof ICERelayedCandidate) {
			peerReflexiveProxy =
				((ICERelayedCandidate)candidatePair.getLocalCandidate()).getServerAddress();
		}

		ICESendRequestArgs args = new ICESendRequestArgs(
			bindingRequest,
			candidatePair.getRemoteCandidate());
		args.setAttempt(attempt);
		args.setTurnRelay(peerReflexiveProxy);
		args.setOnBeforeSend(new Action<ICESendRequestBeforeSendArgs>()
		{
			@Override
			public void invoke(Object sender, ICESendRequestBeforeSendArgs e) {
				sendRequestBeforeSend(e);
			}
		});
		args.setOnFailure(new Action<ICESendRequestFailureArgs>()
		{
			@Override
			public void invoke(Object sender, ICESendRequestFailureArgs e) {
				sendRequestFailure(e);
			}
		});
		args.setOnSuccess(new Action<ICESendRequestSuccessArgs>()
		{
			@Override
			public void invoke(Object sender, ICESendRequestSuccessArgs e) {
				sendRequestSuccess(e);
			}
		});
		args.setDynamicValue(_candidatePairKey, candidatePair);

		// The request is always sent from the broker of the host candidate beneath the local
		// candidate, and the cast requires that candidate to be an ICEHostCandidate.
		ICECandidate candidate = candidatePair.getLocalCandidate().getHostCandidate();

		((ICEHostCandidate)candidate).getMessageBroker().sendRequest(args);
	}

	/**
	 * Called when the relay refuses the permission. No binding request is sent, and the pair ends
	 * as Failed.
	 */
	final void createPermissionFailure(
		ICECreatePermissionFailureArgs e)
	{
		ICECandidatePair candidatePair =
			(ICECandidatePair)e.getDynamicValue(_candidatePairKey);

		if (Log.getIsWarnEnabled()) {
			Log.warnFormat("Check failed from {0} to {1} for {2} stream - could not create permission. {3}",
				new String[] {
					candidatePair.getLocalCandidate().toString(),
					candidatePair.getRemoteCandidate().toString(),
					candidatePair.getComponent().getMediaStream().getSdpMediaType(),
					e.getException().getMessage()
				});
		}

		candidatePair.setState(ICECandidatePairState.Failed);
	}

	/**
	 * The check for a relayed pair starts here, once the permission exists, beginning at attempt
	 * 0.
	 */
	final void createPermissionSuccess(
		ICECreatePermissionSuccessArgs e)
	{
		ICECandidatePair candidatePair = 
			(ICECandidatePair)e.getDynamicValue(_candidatePairKey);
		checkCandidatePair(candidatePair, 0);
	}

	public boolean getIsRunning()
	{
		return _running;
	}

	public ICECheckThread(ICEAgent agent)
	{
		_agent = agent;
	}

	/**
	 * Handles at most one pair per pass and then sleeps 20 ms. Sends and permission requests are
	 * asynchronous, so the loop never waits for a response. The flag is tested only at the top, so
	 * after stop the current pass, including its sleep, still finishes.
	 */
	final void loop(ManagedThread managedThread)
	{
		while (_running)
		{
			managedThread.loopBegin();

			// Get next candidate pair in order of priority.
			final ICECandidatePair candidatePair = _agent.getWaitingCandidatePair();

			// Only continue if we found a candidate pair for processing.
			if (candidatePair != null)
			{
				// Log check.
				if (Log.getIsDebugEnabled()) {
					Log.debugFormat("Initiating check from {0} to {1} for {2} stream.",
						new String[] {
							candidatePair.getLocalCandidate().getBaseCandidate().toString(),
							candidatePair.getRemoteCandidate().toString(),
							candidatePair.getComponent().getMediaStream().getSdpMediaType()
						});
				}

				// Set candidate to In-Progress.
				candidatePair.setState(ICECandidatePairState.InProgress);

				// Relayed pairs defer the check to the permission callbacks below instead of
				// sending now.
				if (candidatePair.getLocalCandidate() instanceof ICERelayedCandidate) {
					// Create TURN permission.
					ICERelayedCandidate relayedCandidate = (ICERelayedCandidate)candidatePair.getLocalCandidate();
					ICECreatePermissionArgs createPermissionArgs =
						new ICECreatePermissionArgs(candidatePair.getRemoteCandidate());
					createPermissionArgs.setOnSuccess(new Action<ICECreatePermissionSuccessArgs>()
					{
						@Override
						public void invoke(Object sender, ICECreatePermissionSuccessArgs e) {
							createPermissionSuccess(e);
						}
					});
					createPermissionArgs.setOnFailure(new Action<ICECreatePermissionFailureArgs>()
					{
						@Override
						public void invoke(Object sender, ICECreatePermissionFailureArgs e) {
							createPermissionFailure(e);
						}
					});
					// Without this value the permission callbacks could not tell which pair they
					// belong to.
					createPermissionArgs.setDynamicValue(_candidatePairKey, candidatePair);
					relayedCandidate.createPermission(createPermissionArgs);
				} else {
					// Check.
					checkCandidatePair(candidatePair, 0);
				}
			}
			
			// Wait. Playing nice with the CPU!
			ManagedThread.sleep(20);

			managedThread.loopEnd();
		}
	}

	/**
	 * Runs before each send, retries included. Once stopped, the send is cancelled rather than
	 * logged.
	 */
	final void sendRequestBeforeSend(
		ICESendRequestBeforeSendArgs e)
	{
		if (!_running) {
			e.setCancel(true);
		} else {
			ICECandidatePair candidatePair = (ICECandidatePair)e.getDynamicValue(_candidatePairKey);
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Sending check from {0} to {1} for {2} stream.",
					new String[] {
						candidatePair.getLocalCandidate().getBaseCandidate().toString(),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
		}
	}

	/**
	 * Decides between retrying and failing. Only a STUNException whose code is 401, 430, 431, 432
	 * or 500 is retried. For example, a first check (attempt 0) that gets code 500 is resent as
	 * attempt 1 and the pair's state is left as is. Any other exception, STUN or not, marks the
	 * pair Failed.
	 */
	final void sendRequestFailure(
		final ICESendRequestFailureArgs e)
	{
		ICECandidatePair candidatePair = (ICECandidatePair)e.getDynamicValue(_candidatePairKey);
		boolean fail = true;

		if (e.getException() instanceof STUNException) {
			int errorCode;
			if (e.getException() instanceof STUNUnknownErrorCodeException) {
				errorCode = ((STUNUnknownErrorCodeException)e.getException()).getErrorCode();
			} else {
				// Known STUN exceptions carry their code through their class; only the
				// unknown-code exception carries it as a value.
				errorCode = STUNException.getCode(e.getException().getClass());
			}
			if (errorCode == 401 || errorCode == 430 || errorCode == 431 || errorCode == 432 || errorCode == 500)
			{
				fail = false;
				Log.debugFormat("Retrying check from {0} to {1} for {2} stream. {3}",
					new String[] {
						candidatePair.getLocalCandidate().toString(),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType(),
						e.getException().getMessage()
					});
				checkCandidatePair(candidatePair, e.getAttempt() + 1);
			}
		}

		if (fail) {
			if (Log.getIsDebugEnabled()) {
				// Stopped and failed checks differ only in their log message; both end as Failed.
				if (e.getStopped()) {
					Log.debugFormat("Check stopped from {0} to {1} for {2} stream.",
						new String[] {
							candidatePair.getLocalCandidate().toString(),
							candidatePair.getRemoteCandidate().toString(),
							candidatePair.getComponent().getMediaStream().getSdpMediaType()
						});
				} else {
					Log.debugFormat("Check failed from {0} to {1} for {2} stream. {3}",
						new String[] {
							candidatePair.getLocalCandidate().toString(),
							candidatePair.getRemoteCandidate().toString(),
							candidatePair.getComponent().getMediaStream().getSdpMediaType(),
							e.getException().getMessage()
						});
				}
			}
			candidatePair.setState(ICECandidatePairState.Failed);
		}
	}

	/**
	 * Checks the response in this order: source address, presence of message integrity, integrity
	 * validity, and presence of an XOR-mapped address. The first failing check marks the pair
	 * Failed and returns before the valid list is touched.
	 */
	final void sendRequestSuccess(
		ICESendRequestSuccessArgs e)
	{
		ICECandidatePair candidatePair = (ICECandidatePair)e.getDynamicValue(_candidatePairKey);

		// Discarded packets.
		if (e.getDiscardedPacketCount() > 0) {
			if (Log.getIsWarnEnabled()) {
				Log.warnFormat("{0} packets discarded from {1} to {2} for {3} stream.",
					new String[] {
						IntegerExtensions.toString(Integer.valueOf(e.getDiscardedPacketCount())),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getLocalCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
		}

		// Match IP and port to remote candidate.
		String remoteIPAddress = e.getRemoteAddress().getIPAddress();
		boolean matched = ((remoteIPAddress == null
				? remoteIPAddress == candidatePair.getRemoteCandidate().getIPAddress()
				: remoteIPAddress.equals(candidatePair.getRemoteCandidate().getIPAddress())) &&
			e.getRemoteAddress().getPort() == candidatePair.getRemoteCandidate().getPort());
		if (!matched) {
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Check discarded from {0} to {1} for {2} stream. Remote address {3} was unexpected.",
					new String[] {
						candidatePair.getLocalCandidate().toString(),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType(),
						e.getRemoteAddress().toString()
					});
			}
			candidatePair.setState(ICECandidatePairState.Failed);
			return;
		}

		// Message integrity.
		STUNMessageIntegrityAttribute msgIntegrityAttr = e.getResponse().getMessageIntegrity();
		if (msgIntegrityAttr == null) {
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Check discarded from {0} to {1} for {2} stream. Message integrity not found.",
					new String[] {
						candidatePair.getLocalCandidate().toString(),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
			candidatePair.setState(ICECandidatePairState.Failed);
			return;
		}
		// The response is verified with a short-term key derived from the peer's password.
		byte[] key = STUN.createShortTermKey(candidatePair.getComponent().getMediaStream().getPeerPassword());
		if (!msgIntegrityAttr.isValid(key)) {
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Check discarded from {0} to {1} for {2} stream. Message integrity check failed.",
					new String[] {
						candidatePair.getLocalCandidate().toString(),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
			candidatePair.setState(ICECandidatePairState.Failed);
			return;
		}

		// Check for XOR-MAPPED-ADDRESS.
		STUNXorMappedAddressAttribute mappedAddr = e.getResponse().getXorMappedAddress();
		if (mappedAddr == null) {
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Check discarded from {0} to {1} for {2} stream. XOR-mapped address not found.",
					new String[] {
						candidatePair.getLocalCandidate().toString(),
						candidatePair.getRemoteCandidate().toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
			candidatePair.setState(ICECandidatePairState.Failed);
			return;
		}

		// Look for local candidate that matches mapped address.
		// If candidate could not be found we have detected a peer-reflexive candidate...
		ICECandidate localCandidate = candidatePair.getComponent().getMediaStream().getCheckList()
			.findMatchingLocalCandidate(mappedAddr.getIPAddress(), mappedAddr.getPort());
		// If no local candidate has the mapped address, the address is new and becomes a
		// peer-reflexive local candidate on the same host candidate.
		boolean isNewCandidate = localCandidate == null;
		if (isNewCandidate) {
			localCandidate = new ICEPeerReflexiveCandidate(
				mappedAddr.getIPAddress(),
				mappedAddr.getPort(),
				candidatePair.getComponent(),
				(ICEHostCandidate)candidatePair.getLocalCandidate().getHostCandidate());
			// Its priority comes from the priority attribute of the request that was sent.
			localCandidate.setPriority(e.getRequest().getPriority().getPriority());
			// The holder receives the pairs that addCandidate creates; this method does not read
			// them.
			Holder<ICECandidatePair[]> candidatePairs = new Holder<ICECandidatePair[]>(null);
			candidatePair.getComponent().addCandidate(localCandidate, _agent, candidatePairs);

			// Log.
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Learned new local peer reflexive candidate {0} for {1} stream.",
					new String[] {
						localCandidate.toString(),
						candidatePair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
		}

		// Mark candidate pair as valid.
		ICECandidatePair validPair = new ICECandidatePair(
			localCandidate,
			candidatePair.getRemoteCandidate(),
			candidatePair.getComponent());

		// Make sure we haven't already seen this candidate pair.
		boolean isNewPair = true;
		// If an equal pair is already in the check list, that object is used instead, so valid,
		// priority and nomination flags land on the pair the list already tracks.
		for (ICECandidatePair listPair : candidatePair.getComponent().getMediaStream().getCheckList().getCandidatePairs())
		{
			if (validPair.equals(listPair))
			{
				isNewPair = false;
				validPair = listPair;
				break;
			}
		}

		if (isNewPair) {
			// Only a new pair gets a priority computed here from the agent's role; an existing
			// pair keeps its own.
			validPair.setPriority(_agent.getRole());
		}

		validPair.setValid(true);
		candidatePair.getComponent().getMediaStream().getValidList().addCandidatePair(validPair);

		// The checked pair records its valid pair, which can differ from itself when the mapped
		// address points to another local candidate or to a peer-reflexive one.
		candidatePair.setValidPair(validPair);
		candidatePair.setState(ICECandidatePairState.Succeeded);

		// Aggressive nomination.
		if (_agent.getRole() == ICEAgentRole.Controlling &&
			e.getRequest().getUseCandidate() != null)
		{
			// When the controlling side sent USE-CANDIDATE on this check, success nominates the
			// pair at once, starts DTLS if the stream uses it, and asks the agent to conclude.
			validPair.setNominated(true);
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Nominated {0} for {1} stream.",
					new String[] {
						validPair.toString(),
						validPair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
			if (validPair.getComponent().getMediaStream().getUseDtls()) {
				validPair.getComponent().getMediaStream().startDtls();
			}
			_agent.concludeProcessing();
		}

		// Regular nomination.
		else if (_agent.getRole() == ICEAgentRole.Controlled &&
			candidatePair.getUseCandidateReceived())
		{
			// On the controlled side the pair is nominated only if the peer's USE-CANDIDATE was
			// already received for this pair.
			validPair.setNominated(true);
			if (Log.getIsDebugEnabled()) {
				Log.debugFormat("Peer nominated {0} for {1} stream.",
					new String[] {
						validPair.toString(),
						validPair.getComponent().getMediaStream().getSdpMediaType()
					});
			}
			if (validPair.getComponent().getMediaStream().getUseDtls()) {
				validPair.getComponent().getMediaStream().startDtls();
			}
			_agent.concludeProcessing();
		}
	}

	/**
	 * Has no effect while running. Otherwise it sets the flag before starting the thread, so the
	 * loop's first test sees true.
	 */
	public void start()
	{
		if (!_running)
		{
			_running = true;
			_thread = new ManagedThread(new ManagedThreadStart()
			{
				@Override
				public void invoke(ManagedThread t) {
					loop(t);
				}
			});
			_thread.setIsBackground(true);
			_thread.start();
		}
	}

	/**
	 * Only clears the flag and does not wait for the thread. The loop exits after its current
	 * pass, and any send whose before-send callback runs after this point is cancelled.
	 */
	public void stop()
	{
		_running = false;
	}
}
