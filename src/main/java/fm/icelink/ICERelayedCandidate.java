/*
 * Represents a local relayed ICE candidate that is backed by a TURN allocation. It drives three
 * request flows against the TURN server: CreatePermission for a remote peer, Refresh to extend the
 * allocation, and a zero-lifetime Refresh to release it. Each request is signed with a long-term
 * key built from the stored TURN username, realm and password, together with the current nonce.
 * Requests are sent through the host candidate's message broker, which reports back through
 * success and failure callbacks. All three failure handlers follow one retry rule, and the
 * callbacks update the shared _nonce and _expires fields.
 */
package fm.icelink;

import fm.CallbackState;
import fm.DateExtensions;
import fm.IntegerExtensions;
import fm.Log;
import fm.ManagedThread;
import fm.SingleAction;

import java.util.Date;

class ICERelayedCandidate extends ICECandidate
{
    public ICERelayedCandidate(String foundation, int priority, ICEComponent component, ICEHostCandidate hostCandidate, TransportAddress mappedAddress, TransportAddress serverAddress, int lifetimeSeconds, String turnUsername, String turnRealm, String turnPassword, String nonce)
    {
		super(foundation, priority, component);
		
		// A relayed candidate is its own base, so the base is set to this instead of to the host
		// candidate.
		super.setBaseCandidate(this);
		super.setHostCandidate(hostCandidate);
		this.setMappedAddress(mappedAddress);
		this.setServerAddress(serverAddress);
		this.setTurnUsername(turnUsername);
		this.setTurnRealm(turnRealm);
		this.setTurnPassword(turnPassword);
		// A null nonce becomes empty. It is replaced later, when a stale-nonce failure carries the
		// server's nonce.
		_nonce = (nonce != null ? nonce : fm.StringExtensions.empty);
		
		// The link goes both ways so the host can reach its relayed candidate. When a host is
		// present, the priority is recomputed from type preference 0 and the host's local
		// preference. Without a host, the priority passed to the base constructor is kept.
		if (hostCandidate != null)
		{
			hostCandidate.setRelayedCandidate(this);
			super.setPriority(ICERelayedCandidate._typePreference, hostCandidate.getLocalPreference());
		}

		// Expiry is the construction time plus the granted lifetime. For example, a lifetime of
		// 600 gives now + 600 s, and refresh() compares against this value.
		_expires = DateExtensions.addSeconds(DateExtensions.getUtcNow(), lifetimeSeconds);
    }

    // === CORE FUNCTIONS ===

    private void createPermission(ICECreatePermissionArgs args, int attempt)
    {
        // Builds one CreatePermission request for the remote IP. Port 0 is used because TURN
        // permissions match on IP address only.
        STUNCreatePermissionRequest request = new STUNCreatePermissionRequest();
        request.setXorPeerAddress(new STUNXorPeerAddressAttribute(args.getRemoteAddress().getIPAddress(), 0, request.getTransactionId()));
        request.setUsername(new STUNUsernameAttribute(this.getTurnUsername()));
        request.setRealm(new STUNRealmAttribute(this.getTurnRealm()));
        request.setNonce(new STUNNonceAttribute(_nonce));
        // The key is derived again on every send. Because it is combined with the current _nonce,
        // a nonce updated by a failure takes effect on the next send.
        request.setMessageIntegrity(new STUNMessageIntegrityAttribute(STUN.createLongTermKey(this.getTurnUsername(), this.getTurnRealm(), this.getTurnPassword())));

        ICESendRequestArgs sendArgs = new ICESendRequestArgs(request, this.getServerAddress());
        sendArgs.setAttempt(attempt);
        sendArgs.setMaxAttempts(7);
        sendArgs.setOnSuccess(new SingleAction()
        {
            public void invoke(Object e)
            {
                try
                {
                    createPermissionSuccess((ICESendRequestSuccessArgs)e);
                }
                catch (Exception ex){}
            }
        });
        sendArgs.setOnFailure(new SingleAction()
        {
            public void invoke(Object e)
            {
                try
                {
                    createPermissionFailure((ICESendRequestFailureArgs)e);
                }
                catch (Exception ex){}
            }
        });
        // The caller's args travel on the send args under this key. The callbacks receive only the
        // broker's result, and this lets them raise events on the caller's handlers.
        sendArgs.setDynamicValue(_createPermissionArgsKey, args);

        ((ICEHostCandidate)super.getHostCandidate()).getMessageBroker().sendRequest(sendArgs);
    }

    private String _createPermissionArgsKey = "fm.icelink.icerelayedcandidate.createpermissionargs";

    public void createPermission(ICECreatePermissionArgs args)
    {
        // A fresh request starts the retry count at 0.
        this.createPermission(args, 0);
    }

    final void createPermissionFailure(ICESendRequestFailureArgs args)
    {
        ICECreatePermissionArgs createPermissionArgs = (ICECreatePermissionArgs)args.getDynamicValue(_createPermissionArgsKey);

        // The request gives up once the failed request was attempt 3 or later. Attempts 0, 1 and 2
        // can each be retried, so at most four CreatePermission requests go out per call.
        if (args.getAttempt() >= 3)
        {
            this.raiseCreatePermissionFailure(createPermissionArgs, new Exception(fm.StringExtensions.format("CreatePermission request failed for {0} after several attempts. {1}", this.toString(), args.getException().getMessage()), args.getException()));
            this.raiseCreatePermissionComplete(createPermissionArgs);
        }
        else if (args.getException() instanceof STUNStaleNonceException || args.getException() instanceof STUNServerErrorException)
        {
            // Only stale-nonce and server-error failures are retried. A stale nonce carries the
            // server's new nonce, which is stored before resending so the retry is signed with it.
            if (args.getException() instanceof STUNStaleNonceException)
            {
                _nonce = ((STUNStaleNonceException)args.getException()).getNonce().getValue();
            }

            // Unlike the deallocate and refresh paths, this path retries at once without a pause.
            this.createPermission(createPermissionArgs, (args.getAttempt() + 1));
        }
        else
        {
            // Any other failure ends the request immediately. Failure is raised before complete,
            // in the same order as the give-up branch.
            this.raiseCreatePermissionFailure(createPermissionArgs, new Exception(fm.StringExtensions.format("CreatePermission request failed for {0}. {1}", this.toString(), args.getException().getMessage()), args.getException()));
            this.raiseCreatePermissionComplete(createPermissionArgs);
        }
    }

    final void createPermissionSuccess(ICESendRequestSuccessArgs args)
    {
        // Discarded packets are only logged and do not change the outcome.
        if (args.getDiscardedPacketCount() > 0)
        {
            if (Log.getIsWarnEnabled())
            {
                Log.warnFormat("{0} packets discarded while creating permission for {1}.", new String[] { IntegerExtensions.toString(Integer.valueOf(args.getDiscardedPacketCount())), this.toString() });
            }

        }

        ICECreatePermissionArgs createPermissionArgs = (ICECreatePermissionArgs)args.getDynamicValue(_createPermissionArgsKey);

        // Success is raised before complete, so complete always comes last for every finished
        // request.
        this.raiseCreatePermissionSuccess(createPermissionArgs);

        this.raiseCreatePermissionComplete(createPermissionArgs);
    }

    /**
     * Releases the allocation with a Refresh whose lifetime is 0, which TURN treats as a request
     * to delete it.
     */
    private void deallocate(CallbackState state, int attempt)
    {
        STUNRefreshRequest request = new STUNRefreshRequest();
        request.setLifetime(new STUNLifetimeAttribute(0));
        request.setUsername(new STUNUsernameAttribute(this.getTurnUsername()));
        request.setRealm(new STUNRealmAttribute(this.getTurnRealm()));
        request.setNonce(new STUNNonceAttribute(_nonce));
        request.setMessageIntegrity(new STUNMessageIntegrityAttribute(STUN.createLongTermKey(this.getTurnUsername(), this.getTurnRealm(), this.getTurnPassword())));

        ICESendRequestArgs sendArgs = new ICESendRequestArgs(request, this.getServerAddress());
        sendArgs.setAttempt(attempt);
        sendArgs.setMaxAttempts(7);
        sendArgs.setOnSuccess(new SingleAction()
        {
            public void invoke(Object e)
            {
                try
                {
                    deallocateSuccess((ICESendRequestSuccessArgs)e);
                }
                catch (Exception ex){}
            }
        });
        sendArgs.setOnFailure(new SingleAction()
        {
            public void invoke(Object e)
            {
                try
                {
                    deallocateFailure((ICESendRequestFailureArgs)e);
                }
                catch (Exception ex){}
            }
        });
        // The callback state travels with the request so it can be executed when deallocation
        // finishes, whether it succeeds or fails.
        sendArgs.setDynamicValue(_callbackStateKey, state);

        ((ICEHostCandidate)super.getHostCandidate()).getMessageBroker().sendRequest(sendArgs);
    }

    public void deallocate(CallbackState state)
    {
        this.deallocate(state, 0);
    }

    final void deallocateFailure(ICESendRequestFailureArgs args)
    {
        CallbackState callbackState = (CallbackState)args.getDynamicValue(_callbackStateKey);

        // Each terminal path runs the callback state if one is present, so anything waiting on
        // deallocation proceeds even if the server never confirmed it. Only the retry path defers
        // it.
        if (args.getAttempt() >= 3)
        {
            if (Log.getIsWarnEnabled())
            {
                Log.warnFormat("Deallocate failed for {0} after several attempts. {1}", new String[] { this.toString(), args.getException().getMessage() });
            }
            if (callbackState != null)
            {
                callbackState.execute();
            }
        }
        else if (args.getException() instanceof STUNStaleNonceException || args.getException() instanceof STUNServerErrorException)
        {
            if (args.getException() instanceof STUNStaleNonceException)
            {
                _nonce = ((STUNStaleNonceException)args.getException()).getNonce().getValue();
            }

            // Wait a little bit before trying again
            ManagedThread.sleep(20); 

            // The same callback state is passed on, so it runs once, after the final attempt.
            this.deallocate(callbackState, (args.getAttempt() + 1));
        }
        else
        {
            // A non-retryable failure is logged at debug level, unlike the warning given after
            // repeated failures.
            if (Log.getIsDebugEnabled())
            {
                Log.debugFormat("Deallocate failed for {0}. {1}", new String[] { this.toString(), args.getException().getMessage() });
            }
            if (callbackState != null)
            {
                callbackState.execute();
            }
        }
    }

    final void deallocateSuccess(ICESendRequestSuccessArgs args)
    {
        if (args.getDiscardedPacketCount() > 0)
        {
            if (Log.getIsWarnEnabled())
            {
                Log.warnFormat("{0} packets discarded while deallocating {1}.", new String[] { IntegerExtensions.toString(Integer.valueOf(args.getDiscardedPacketCount())), this.toString() });
            }
        }
        CallbackState callbackState = (CallbackState)args.getDynamicValue(_callbackStateKey);
        if (callbackState != null)
        {
            callbackState.execute();
        }
    }

    /**
     * Returns true when a refresh request was sent, and false when more than 60 seconds remain
     * before _expires. The outcome of the request arrives later through the callbacks.
     */
    public boolean refresh()
    {
        return this.refresh(0);
    }

    private boolean refresh(int attempt)
    {
    	boolean result;

        // Refresh only once the allocation is within 60 seconds (in ticks) of expiring
        if (DateExtensions.getTicks(DateExtensions.getUtcNow()) > DateExtensions.getTicks(_expires) - 600000000L)
        {
            // No lifetime attribute is set, so the server chooses how long an extension it grants.
            STUNRefreshRequest request = new STUNRefreshRequest();
            request.setUsername(new STUNUsernameAttribute(this.getTurnUsername()));
            request.setRealm(new STUNRealmAttribute(this.getTurnRealm()));
            request.setNonce(new STUNNonceAttribute(_nonce));
            request.setMessageIntegrity(new STUNMessageIntegrityAttribute(STUN.createLongTermKey(this.getTurnUsername(), this.getTurnRealm(), this.getTurnPassword())));

            ICESendRequestArgs sendArgs = new ICESendRequestArgs(request, this.getServerAddress());
            sendArgs.setAttempt(attempt);
            sendArgs.setMaxAttempts(7);
            sendArgs.setOnSuccess(new SingleAction()
            {
                public void invoke(Object e)
                {
                    try
                    {
                        refreshSuccess((ICESendRequestSuccessArgs)e);
                    }
                    catch (Exception ex){}
                }
            });
            sendArgs.setOnFailure(new SingleAction()
            {
                public void invoke(Object e)
                {
                    try
                    {
                        refreshFailure((ICESendRequestFailureArgs)e);
                    }
                    catch (Exception ex){}
                }
            });

            ((ICEHostCandidate)super.getHostCandidate()).getMessageBroker().sendRequest(sendArgs);

            // True means only that the request was handed to the broker, not that it succeeded.
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    final void refreshFailure(ICESendRequestFailureArgs args)
    {
        // This uses the same give-up rule as CreatePermission, but here failure only logs and
        // signals nothing. Because _expires stays unchanged, the next refresh() call sends again.
        if (args.getAttempt() >= 3)
        {
            if (Log.getIsWarnEnabled())
            {
                Log.warnFormat("Refresh failed for {0} after several attempts. {1}", new String[] { this.toString(), args.getException().getMessage() });
            }
        }
        else if (args.getException() instanceof STUNStaleNonceException || args.getException() instanceof STUNServerErrorException)
        {
            if (args.getException() instanceof STUNStaleNonceException)
            {
                _nonce = ((STUNStaleNonceException)args.getException()).getNonce().getValue();
            }

            // Wait a little bit before trying again
            ManagedThread.sleep(20); 

            // The retry recomputes the 60-second check. The check still passes, because a failure
            // does not move _expires.
            this.refresh((args.getAttempt() + 1));
        }
        else
        {
            if (Log.getIsWarnEnabled())
            {
                Log.warnFormat("Refresh failed for {0}. {1}", new String[] { this.toString(), args.getException().getMessage() });
            }
        }
    }

    final void refreshSuccess(ICESendRequestSuccessArgs args)
    {
        if (args.getDiscardedPacketCount() > 0)
        {
            if (Log.getIsWarnEnabled())
            {
                Log.warnFormat("{0} packets discarded while refreshing {1}.", new String[] { IntegerExtensions.toString(Integer.valueOf(args.getDiscardedPacketCount())), this.toString() });
            }

        }
        // If the response has no lifetime attribute, _expires stays the same, and every later
        // refresh() call keeps sending.
        STUNLifetimeAttribute lifetime = args.getResponse().getLifetime();
        if (lifetime != null)
        {
            if (Log.getIsDebugEnabled())
            {
                Log.debugFormat("Allocation extended by {0} seconds for {1}.", new String[] { IntegerExtensions.toString(Integer.valueOf(lifetime.getLifetime())), this.toString() });
            }
            // For example, if 600 s are granted at time T, refresh() returns false until T + 540 s
            // and sends again after that.
            _expires = DateExtensions.addSeconds(DateExtensions.getUtcNow(), lifetime.getLifetime());
        }
    }

    // === PROPERTY ACCESSORS ===

    private static byte _typePreference = 0;

    /**
     * The constructor overwrites this value; the initializer only keeps it non-null.
     */
    private Date _expires = new Date();

    private TransportAddress _mappedAddress;
    public TransportAddress getMappedAddress()
    {
    	return _mappedAddress;
    }
    private void setMappedAddress(TransportAddress value)
    {
    	_mappedAddress = value;
    }

    /**
     * All three flows share this nonce, and any stale-nonce failure updates it.
     */
    private String _nonce = fm.StringExtensions.empty;

    private TransportAddress _serverAddress;
    @Override
    public TransportAddress getServerAddress()
    {
    	return _serverAddress;
    }
    private void setServerAddress(TransportAddress value)
    {
    	_serverAddress = value;
    }

    private String _turnPassword;
    public String getTurnPassword()
    {
    	return _turnPassword;
    }
    private void setTurnPassword(String value)
    {
    	_turnPassword = value;
    }

    private String _turnRealm;
    public String getTurnRealm()
    {
    	return _turnRealm;
    }
    private void setTurnRealm(String value)
    {
    	_turnRealm = value;
    }

    private String _turnUsername;
    public String getTurnUsername()
    {
    	return _turnUsername;
    }
    private void setTurnUsername(String value)
    {
    	_turnUsername = value;
    }

    // === EVENT HANDLERS ===

    private void raiseCreatePermissionComplete(ICECreatePermissionArgs args)
    {
        // Each event is raised only if the caller set that handler. The event args copy the remote
        // address and dynamic properties so handlers can match a result to its request.
        if (args.getOnComplete() != null)
        {
            ICECreatePermissionCompleteArgs createPermissionCompleteArgs = new ICECreatePermissionCompleteArgs();
            createPermissionCompleteArgs.setRemoteAddress(args.getRemoteAddress());
            createPermissionCompleteArgs.setDynamicProperties(args.getDynamicProperties());
            args.getOnComplete().invoke(createPermissionCompleteArgs);
        }
    }

    private void raiseCreatePermissionFailure(ICECreatePermissionArgs args, Exception exception)
    {
        if (args.getOnFailure() != null)
        {
            ICECreatePermissionFailureArgs createPermissionFailureArgs = new ICECreatePermissionFailureArgs();
            createPermissionFailureArgs.setRemoteAddress(args.getRemoteAddress());
            createPermissionFailureArgs.setDynamicProperties(args.getDynamicProperties());
            createPermissionFailureArgs.setException(exception);
            args.getOnFailure().invoke(createPermissionFailureArgs);
        }
    }

    private void raiseCreatePermissionSuccess(ICECreatePermissionArgs args)
    {
        if (args.getOnSuccess() != null)
        {
            ICECreatePermissionSuccessArgs createPermissionSuccessArgs = new ICECreatePermissionSuccessArgs();
            createPermissionSuccessArgs.setRemoteAddress(args.getRemoteAddress());
            createPermissionSuccessArgs.setDynamicProperties(args.getDynamicProperties());
            args.getOnSuccess().invoke(createPermissionSuccessArgs);
        }
    }

    /**
     * This key is separate from the CreatePermission key, so the two kinds of request never read
     * each other's value.
     */
    private static String _callbackStateKey = "fm.icelink.callbackstate";
}
