/*
 * Runs a STUN/TURN server over one UDP socket, which is either a real socket or a virtual socket
 * on a VirtualAdapter. Each datagram is parsed into a STUNMessage and passed to process, which
 * picks a handler by request type and sends back any reply from the same socket. Binding requests
 * are always answered. Allocate, refresh, create-permission and send requests go through a
 * rotating nonce, long-term credential checks and a map of allocations keyed by client address,
 * and each allocation holds its own relay socket. start must run before anything else, because it
 * binds the server socket, creates the first nonce and starts the receive loop; enableRelay turns
 * relaying on, and stop closes the socket, every reservation and every allocation.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.BooleanHolder;
import fm.Convert;
import fm.Delegate;
import fm.Guid;
import fm.HashMapExtensions;
import fm.Holder;
import fm.IntegerExtensions;
import fm.LockedRandomizer;
import fm.Log;
import fm.SingleAction;
import fm.SingleFunction;
import fm.TimeoutTimer;
import fm.UdpReceiveArgs;
import fm.UdpReceiveCompleteArgs;
import fm.UdpReceiveFailureArgs;
import fm.UdpReceiveSuccessArgs;
import fm.UdpSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Server
{
	/**
	 * When false, checkNonce accepts every request without looking at a NONCE attribute, and nonce
	 * changes are not logged.
	 */
	private boolean _staleNonceSecurity;
	
	public boolean getStaleNonceSecurity()
	{
		return _staleNonceSecurity;
	}
	
	public void setStaleNonceSecurity(boolean value)
	{
		_staleNonceSecurity = value;
	}
	
	/**
	 * Sent in the REALM attribute of 401 and 438 error responses; the constructor fills it with a
	 * random value.
	 */
	private String _realm;
	
	public String getRealm()
	{
		return _realm;
	}
	
	public void setRealm(String value)
	{
		_realm = value;
	}
	
	private UdpSocket _socket = null;
	private VirtualUdpSocket _virtualSocket = null;
	private boolean _running = false;
	/**
	 * The nonce expected in requests. processNonce replaces it each hour, so a request that
	 * carries an older value is answered as stale.
	 */
	private String _nonce = null;
	/**
	 * Holds only the timer from the latest processNonce call, because each call creates a new
	 * timer and overwrites this field; stop stops that one.
	 */
	private TimeoutTimer _nonceTimer;
	/**
	 * Invoked with a RelayAuthenticateArgs and expected to return a RelayAuthenticateResult. While
	 * it is null, getRelayEnabled is false and only binding requests get a reply.
	 */
	private SingleFunction _relayAuthenticate = null;
	
	private int __relayPortMin = 49152;
	
	public int getRelayPortMin()
	{
		return __relayPortMin;
	}
	
	/**
	 * Accepts 1 to 65534; any other value throws, so 65535 can't be set here. start checks that
	 * the minimum is not above the maximum.
	 */
	public void setRelayPortMin(int value)
	{
		if (value > 0 && value < 65535)
		{
			__relayPortMin = value;
		}
		else
		{
			throw rethrow(new Exception("Value must be greater than 0 and less than 65,535."));
		}
	}
	
	private int __relayPortMax = 65535;
	
	public int getRelayPortMax()
	{
		return __relayPortMax;
	}
	
	/**
	 * Same range as setRelayPortMin, so the default of 65535 can't be restored through this setter
	 * once it has been changed.
	 */
	public void setRelayPortMax(int value)
	{
		if (value > 0 && value < 65535)
		{
			__relayPortMax = value;
		}
		else
		{
			throw rethrow(new Exception("Value must be greater than 0 and less than 65,535."));
		}
	}
	
	private VirtualAdapter _virtualAdapter;
	
	public VirtualAdapter getVirtualAdapter()
	{
		return _virtualAdapter;
	}
	
	public void setVirtualAdapter(VirtualAdapter value)
	{
		_virtualAdapter = value;
	}
	
	/**
	 * Created on the first listen call and reused for every later receive on the real or the
	 * virtual socket.
	 */
	private UdpReceiveArgs _listenArgs = null;
	/**
	 * Maps a client TransportAddress string to its TURNAllocation, so each client address has at
	 * most one allocation. Reads and writes hold _allocationsLock.
	 */
	private HashMap _allocations = new HashMap();
	private Object _allocationsLock = new Object();
	/**
	 * Maps a base64 reservation token to a socket already bound on the reserved port.
	 * _reservations is used with a real server socket and _virtualReservations with a virtual one,
	 * both under _reservationsLock.
	 */
	private HashMap _reservations = new HashMap();
	private HashMap _virtualReservations = new HashMap();
	private Object _reservationsLock = new Object();
	private static Object _nextPortLock = new Object();
	/**
	 * Next relay port to try. 0 means unset, and the first allocation starts it at RelayPortMin.
	 */
	private int _nextPort = 0;
	private SingleAction _listenReceiveSuccessEvent;
	private SingleAction _listenReceiveFailureEvent;
	private SingleAction _listenReceiveCompleteEvent;
	
	/**
	 * Handlers receive the ServerEventArgs before a request is processed and can cancel it through
	 * those args.
	 */
	private SingleAction _requestReceived;
	
	public void addRequestReceived(SingleAction value)
	{
		_requestReceived = (SingleAction)Delegate.combine(_requestReceived, value);
	}
	
	public void removeRequestReceived(SingleAction value)
	{
		_requestReceived = (SingleAction)Delegate.remove(_requestReceived, value);
	}
	
	/**
	 * Handlers receive the same ServerEventArgs after a request has been processed; they have no
	 * way to cancel.
	 */
	private SingleAction _requestProcessed;
	
	public void addRequestProcessed(SingleAction value)
	{
		_requestProcessed = (SingleAction)Delegate.combine(_requestProcessed, value);
	}
	
	public void removeRequestProcessed(SingleAction value)
	{
		_requestProcessed = (SingleAction)Delegate.remove(_requestProcessed, value);
	}
	
	public boolean getIsClosed()
	{
		// Before start, both sockets are null, so this returns false and doListen would keep
		// looping.
		return (_socket != null && _socket.getIsClosed()) || (_virtualSocket != null && _virtualSocket.getIsClosed());
	}
	
	public String getLocalIPAddress()
	{
		// Needs start to have run; it reads the virtual socket whenever no real socket exists.
		return _socket != null ? _socket.getLocalIPAddress() : _virtualSocket.getLocalIPAddress();
	}
	
	public int getLocalPort()
	{
		return _socket != null ? _socket.getLocalPort() : _virtualSocket.getLocalPort();
	}
	
	/**
	 * Counts every entry, including expired allocations that no lookup has removed yet.
	 */
	public int getRelayAllocationCount()
	{
		synchronized (_allocationsLock)
		{
			return HashMapExtensions.getCount(_allocations);
		}
	}
	
	public boolean getRelayEnabled()
	{
		return _relayAuthenticate != null;
	}
	
	/**
	 * The realm is the first 16 characters of the base64 form of a new GUID. Each receive handler
	 * is wrapped so that an exception thrown inside it goes no further than the wrapper.
	 */
	public Server()
	{
		setRealm(generateRealm());
		_listenReceiveSuccessEvent = new fm.SingleAction<fm.UdpReceiveSuccessArgs>()
			{
				public void invoke(fm.UdpReceiveSuccessArgs args)
				{
					try
					{
						listenReceiveSuccess(args);
					}
					catch (Exception ex)
					{
					}
				}
			};
		_listenReceiveFailureEvent = new fm.SingleAction<fm.UdpReceiveFailureArgs>()
			{
				public void invoke(fm.UdpReceiveFailureArgs args)
				{
					try
					{
						listenReceiveFailure(args);
					}
					catch (Exception ex)
					{
					}
				}
			};
		_listenReceiveCompleteEvent = new fm.SingleAction<fm.UdpReceiveCompleteArgs>()
			{
				public void invoke(fm.UdpReceiveCompleteArgs args)
				{
					try
					{
						listenReceiveComplete(args);
					}
					catch (Exception ex)
					{
					}
				}
			};
	}
	
	public void start()
	{
		try
		{
			// Uses the first address that LocalNetwork reports, and throws if it reports none.
			String[] ipAddresses = LocalNetwork.getIPAddresses(false);
			if (ipAddresses == null || ArrayExtensions.getLength(ipAddresses) == 0)
			{
				throw new Exception("Local IP address could not be determined.");
			}
			String localIPAddress;
			localIPAddress = ipAddresses[0];
			start(localIPAddress);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}
	
	public void start(String localIPAddress)
	{
		// 3478 is the default port this server listens on.
		start(localIPAddress, 3478);
	}
	
	public void start(String localIPAddress, int port)
	{
		try
		{
			if (_running)
			{
				Log.info("IceLink server is already started.");
			}
			else
			{
				if (getRelayPortMin() > getRelayPortMax())
				{
					throw new Exception("RelayPortMin cannot be greater than RelayPortMax.");
				}
				
				// Set before the socket is bound so that a second call returns early; it is
				// cleared again only when the real socket fails to bind.
				_running = true;
				if (getVirtualAdapter() == null)
				{
					AddressType addressType = LocalNetwork.getAddressType(localIPAddress);
					// When the address type is null, the comparison null == IPv6 is false, so an
					// IPv4 socket is created.
					boolean isIPv6 = addressType == null ? addressType == AddressType.IPv6 : addressType.equals(AddressType.IPv6);
					_socket = new UdpSocket(isIPv6);
					BooleanHolder bindFailed = new BooleanHolder(false);
					// A bind failure is reported through bindFailed rather than thrown. The socket
					// is then closed and start throws "Address is in use."
					_socket.bind(localIPAddress, port, bindFailed);
					if (bindFailed.getValue())
					{
						_socket.close();
						_running = false;
						throw new Exception("Address is in use.");
					}
				}
				else
				{
					_virtualSocket = new VirtualUdpSocket(getVirtualAdapter());
					// The virtual socket binds to the adapter's own address, so the localIPAddress
					// argument is not used on this path.
					_virtualSocket.bind(getVirtualAdapter().getIPAddress(), port);
				}
				
				// Creates the nonce before listening starts, so the first request already has a
				// nonce to be checked against.
				processNonce();
				doListen();
				if (Log.getIsInfoEnabled())
				{
					if (TransportAddress.isAny(getLocalIPAddress()))
					{
						Log.infoFormat("IceLink server started on port {0}.", new String[] { IntegerExtensions.toString(getLocalPort()) });
					}
					else
					{
						Log.infoFormat("IceLink server started on address {0}:{1}.", new String[] { getLocalIPAddress(), IntegerExtensions.toString(getLocalPort()) });
					}
				}
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}
	
	public void stop()
	{
		if (!_running)
		{
			Log.info("IceLink server is already stopped.");
		}
		else
		{
			// Cleared first so that listenReceiveComplete does not restart the receive loop once
			// the socket closes.
			_running = false;
			if (Log.getIsInfoEnabled())
			{
				Log.infoFormat("IceLink server shutting down.", new String[] { });
			}
			_nonceTimer.stop();
			if (_socket != null)
			{
				_socket.close();
			}
			else
			{
				_virtualSocket.close();
			}
			// Reserved sockets are closed before allocations; each map uses its own lock, and both
			// are emptied here.
			removeReservations();
			removeAllocations();
		}
	}
	
	public void enableRelay(SingleFunction relayAuthenticate)
	{
		// Replacing the callback takes effect for the next request; allocations made earlier stay
		// in place.
		_relayAuthenticate = relayAuthenticate;
		if (Log.getIsInfoEnabled())
		{
			Log.infoFormat("IceLink relaying is enabled.", new String[] { });
		}
	}
	
	public void disableRelay()
	{
		// Later allocate, refresh, create-permission and send requests are dropped with no reply.
		// Existing allocations keep relaying peer data through onDataReceived.
		_relayAuthenticate = null;
		if (Log.getIsInfoEnabled())
		{
			Log.infoFormat("IceLink relaying is disabled.", new String[] { });
		}
	}
	
	/**
	 * Keeps receiving while listen reports a receive that completed inline. When a receive is left
	 * pending, the loop exits and listenReceiveComplete starts it again.
	 */
	private void doListen()
	{
		while (!(getIsClosed()))
		{
			if (!(listen()))
			{
				break;
			}
		}
	}
	
	private boolean listen()
	{
		try
		{
			if (_listenArgs == null)
			{
				_listenArgs = new fm.UdpReceiveArgs(null);
				_listenArgs.setOnSuccess(_listenReceiveSuccessEvent);
				_listenArgs.setOnFailure(_listenReceiveFailureEvent);
				_listenArgs.setOnComplete(_listenReceiveCompleteEvent);
			}
			
			if (_socket != null)
			{
				boolean received;
				Holder< fm.UdpReceiveSuccessArgs > args = new Holder< fm.UdpReceiveSuccessArgs >(null);
				Holder< fm.UdpReceiveFailureArgs > failureArgs = new Holder< fm.UdpReceiveFailureArgs >(null);
				Holder< fm.UdpReceiveCompleteArgs > completeArgs = new Holder< fm.UdpReceiveCompleteArgs >(null);
				// Returns true when the receive finished at once. One of the holders is then
				// filled, and the matching handler runs here instead of through a callback.
				received = _socket.receiveAsync(_listenArgs, args, failureArgs, completeArgs);
				if (received)
				{
					if (args.getValue() != null)
					{
						_listenReceiveSuccessEvent.invoke(args.getValue());
					}
					else
					{
						_listenReceiveFailureEvent.invoke(failureArgs.getValue());
					}
					// true keeps doListen looping, so the next datagram is read on the same
					// thread.
					return true;
				}
			}
			else
			{
				// The virtual socket only reports results through the callbacks in _listenArgs, so
				// this path always ends by returning false.
				_virtualSocket.receiveAsync(_listenArgs);
			}
		}
		catch (Exception ex)
		{
			if (Log.getIsDebugEnabled())
			{
				Log.debug(fm.StringExtensions.format("Could not receive on server socket. {0}", ex.getMessage()));
			}
			// Any receive error closes the server socket. getIsClosed then becomes true and the
			// loop stops for good.
			if (_socket != null)
			{
				_socket.close();
			}
			else
			{
				_virtualSocket.close();
			}
		}
		return false;
	}
	
	final void listenReceiveSuccess(UdpReceiveSuccessArgs args)
	{
		try
		{
			// Parsing, processing and the reply all happen on the receive thread, and an error
			// here is dropped so that the next receive still runs.
			processBuffer(args.getBuffer(), new TransportAddress(args.getRemoteIPAddress(), args.getRemotePort()));
		}
		catch (Exception ex)
		{
		}
	}
	
	final void listenReceiveFailure(UdpReceiveFailureArgs args)
	{
	}
	
	final void listenReceiveComplete(UdpReceiveCompleteArgs args)
	{
		// After stop, _running is false, so the loop is not restarted.
		if (_running)
		{
			doListen();
		}
	}
	
	private String generateNonce()
	{
		// The nonce is the base64 text of a new random GUID.
		return Convert.toBase64String(Guid.newGuid().toByteArray());
	}
	
	private String generateRealm()
	{
		return fm.StringExtensions.substring(Convert.toBase64String(Guid.newGuid().toByteArray()), 0, 16);
	}
	
	private void processNonce()
	{
		// Runs once from start and then again from each timer callback, giving a new nonce every
		// hour (3,600,000 ms) while the server is running.
		_nonce = generateNonce();
		if (Log.getIsInfoEnabled() && getStaleNonceSecurity())
		{
			Log.infoFormat("Nonce updated. ({0})", new String[] { _nonce });
		}
		_nonceTimer = new TimeoutTimer(new fm.SingleAction<Object>()
			{
				public void invoke(Object state)
				{
					try
					{
						nonceTimerCallback(state);
					}
					catch (Exception ex)
					{
					}
				}
			}, null);
		// 3,600,000 ms is one hour, after which nonceTimerCallback replaces the nonce and starts
		// another timer.
		_nonceTimer.start(3600000);
	}
	
	/**
	 * Returns true when the request's nonce equals the current one. missing is set to true only
	 * when stale nonce security is on and the NONCE attribute is absent, which lets the caller
	 * choose between 401 and 438.
	 */
	private boolean checkNonce(STUNMessage message, BooleanHolder missing)
	{
		if (!(getStaleNonceSecurity()))
		{
			missing.setValue(false);
			return true;
		}
		
		STUNNonceAttribute nonceAttr = message.getNonce();
		if (nonceAttr == null)
		{
			missing.setValue(true);
			return false;
		}
		else
		{
			missing.setValue(false);
		}
		
		String received;
		received = nonceAttr.getValue();
		String value = _nonce;
		if (received == null)
		{
			// A null received value matches only when the current nonce is also null.
			return received == value;
		}
		else
		{
			return received.equals(value);
		}
	}
	
	/**
	 * A missing nonce throws STUNUnauthorizedException and a mismatched one throws
	 * STUNStaleNonceException. createExceptionResponse then adds the current nonce and realm to
	 * the reply.
	 */
	private void checkNonce(STUNMessage message, TransportAddress clientAddress, String messageType) throws STUNStaleNonceException, STUNUnauthorizedException
	{
		BooleanHolder missing = new BooleanHolder(false);
		boolean check = checkNonce(message, missing);
		if (!(check))
		{
			if (missing.getValue())
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Could not process {0} request for {1} - missing nonce.", new String[] { messageType, clientAddress.toString() });
				}
				throw new STUNUnauthorizedException();
			}
			else
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Could not process {0} request for {1} - stale nonce.", new String[] { messageType, clientAddress.toString() });
				}
				throw new STUNStaleNonceException();
			}
		}
	}
	
	/**
	 * Checks that the request's USERNAME and REALM match the ones stored when the allocation was
	 * created. MESSAGE-INTEGRITY must be present but is checked in tryAuthenticate, not here.
	 */
	private boolean authorize(TURNAllocation allocation, STUNMessage request)
	{
		boolean authorized = false;
		STUNUsernameAttribute usernameAttr = request.getUsername();
		STUNRealmAttribute realmAttr = request.getRealm();
		STUNMessageIntegrityAttribute messageIntegrityAttr = request.getMessageIntegrity();
		if (usernameAttr != null && realmAttr != null && messageIntegrityAttr != null)
		{
			String allocUsername = allocation.getUsername();
			String allocRealm = allocation.getRealm();
			if ((allocUsername == null ? allocUsername == usernameAttr.getValue() : allocUsername.equals(usernameAttr.getValue())) && (allocRealm == null ? allocRealm == realmAttr.getValue() : allocRealm.equals(realmAttr.getValue())))
			{
				authorized = true;
			}
		}
		return authorized;
	}
	
	/**
	 * Gets the long-term key from the relay callback and checks MESSAGE-INTEGRITY with it. The key
	 * is handed back even when the check fails, and process uses it to sign successful replies.
	 */
	private boolean tryAuthenticate(STUNMessage message, BooleanHolder missing, Holder< byte[] > key)
	{
		STUNUsernameAttribute usernameAttr = message.getUsername();
		STUNRealmAttribute realmAttr = message.getRealm();
		STUNMessageIntegrityAttribute messageIntegrityAttr = message.getMessageIntegrity();
		if (usernameAttr == null || realmAttr == null || messageIntegrityAttr == null)
		{
			missing.setValue(true);
			key.setValue(null);
			return false;
		}
		
		missing.setValue(false);
		SingleFunction relayAuth = _relayAuthenticate;
		// With relaying disabled, credentials count as present but wrong, so authenticate logs a
		// warning and still throws 401.
		if (relayAuth == null)
		{
			key.setValue(null);
			return false;
		}
		
		RelayAuthenticateResult authResult = (RelayAuthenticateResult)relayAuth.invoke(new RelayAuthenticateArgs(usernameAttr.getValue(), realmAttr.getValue()));
		if (authResult == null)
		{
			key.setValue(null);
			return false;
		}
		else if (authResult.getPassword() != null)
		{
			// A password is preferred: the key is built from username, realm and password.
			// Otherwise the result's precomputed key bytes are used as they are.
			key.setValue(STUN.createLongTermKey(usernameAttr.getValue(), realmAttr.getValue(), authResult.getPassword()));
		}
		else
		{
			key.setValue(authResult.getLongTermKeyBytes());
		}
		
		return messageIntegrityAttr.isValid(key.getValue());
	}
	
	/**
	 * Both failure cases throw STUNUnauthorizedException. Missing credentials are logged at debug
	 * level, while wrong credentials are logged as a warning.
	 */
	private void authenticate(STUNMessage message, TransportAddress clientAddress, String messageType, Holder< byte[] > key) throws STUNUnauthorizedException
	{
		BooleanHolder missing = new BooleanHolder(false);
		boolean authenticate = tryAuthenticate(message, missing, key);
		if (!(authenticate))
		{
			if (missing.getValue())
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Could not process {0} request for {1} - missing credentials.", new String[] { messageType, clientAddress.toString() });
				}
				throw new STUNUnauthorizedException();
			}
			else
			{
				if (Log.getIsWarnEnabled())
				{
					Log.warnFormat("Could not process {0} request for {1} - authentication failed.", new String[] { messageType, clientAddress.toString() });
				}
				throw new STUNUnauthorizedException();
			}
		}
	}
	
	/**
	 * Runs on the timer's thread and starts the next hourly timer through processNonce.
	 */
	final void nonceTimerCallback(Object state)
	{
		processNonce();
	}
	
	/**
	 * Dispatches one parsed request and returns the reply to send, or null for none. Binding
	 * requests are answered even when relaying is disabled. Every other request is dropped
	 * silently while relaying is disabled. A cancelled before-event on a request turns into an
	 * error response carrying the handler's error text; a cancelled send indication gets no reply.
	 */
	private STUNMessage process(STUNMessage request, TransportAddress clientAddress)
	{
		// Remains null for binding and send requests, so only allocate, refresh and
		// create-permission replies get MESSAGE-INTEGRITY and FINGERPRINT.
		byte[] integrityKey = null;
		STUNMessage response = null;
		try
		{
			// The same args object passes through both the before and the after event. The after
			// event sees an info object rebuilt with the response or allocation.
			ServerEventArgs eventArgs = new ServerEventArgs(this, clientAddress);
			if (request instanceof STUNBindingRequest)
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Processing binding request from {0}.", new String[] { clientAddress.toString() });
				}
				if (raiseBeforeEvent(EventType.BeforeBinding, eventArgs))
				{
					response = processBindingRequest((STUNBindingRequest)request, clientAddress);
					raiseAfterEvent(EventType.AfterBinding, eventArgs);
					if (Log.getIsDebugEnabled())
					{
						Log.debugFormat("Processed binding request from {0}.", new String[] { clientAddress.toString() });
					}
					return response;
				}
				else
				{
					return createErrorResponse(request, clientAddress, eventArgs.getCancelledError());
				}
			}
			else if (!(getRelayEnabled()))
			{
				// Checked after the binding case, so with relaying off a binding request is still
				// answered.
				return null;
			}
			else if (request instanceof STUNAllocateRequest)
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Processing allocate request from {0}.", new String[] { clientAddress.toString() });
				}
				// The before event sees only the request; the after event gets AllocateInfo
				// rebuilt with the response.
				eventArgs.setAllocateInfo(new AllocateInfo(request));
				if (raiseBeforeEvent(EventType.BeforeAllocate, eventArgs))
				{
					Holder< byte[] > integrityKeyHolder = new Holder< byte[] >(null);
					response = processAllocateRequest((STUNAllocateRequest)request, clientAddress, integrityKeyHolder);
					integrityKey = integrityKeyHolder.getValue();
					eventArgs.setAllocateInfo(new AllocateInfo(request, response));
					raiseAfterEvent(EventType.AfterAllocate, eventArgs);
					if (Log.getIsDebugEnabled())
					{
						Log.debugFormat("Processed allocate request from {0}.", new String[] { clientAddress.toString() });
					}
				}
				else
				{
					return createErrorResponse(request, clientAddress, eventArgs.getCancelledError());
				}
			}
			else if (request instanceof STUNRefreshRequest)
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Processing refresh request from {0}.", new String[] { clientAddress.toString() });
				}
				eventArgs.setRefreshInfo(new RefreshInfo(request));
				if (raiseBeforeEvent(EventType.BeforeRefresh, eventArgs))
				{
					Holder< byte[] > integrityKeyHolder = new Holder< byte[] >(null);
					response = processRefreshRequest((STUNRefreshRequest)request, clientAddress, integrityKeyHolder);
					integrityKey = integrityKeyHolder.getValue();
					eventArgs.setRefreshInfo(new RefreshInfo(request, response));
					raiseAfterEvent(EventType.AfterRefresh, eventArgs);
					if (Log.getIsDebugEnabled())
					{
						Log.debugFormat("Processed refresh request from {0}.", new String[] { clientAddress.toString() });
					}
				}
				else
				{
					return createErrorResponse(request, clientAddress, eventArgs.getCancelledError());
				}
			}
			else if (request instanceof STUNCreatePermissionRequest)
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Processing create-permission request from {0}.", new String[] { clientAddress.toString() });
				}
				eventArgs.setCreatePermissionInfo(new CreatePermissionInfo(request));
				if (raiseBeforeEvent(EventType.BeforeCreatePermission, eventArgs))
				{
					Holder< byte[] > integrityKeyHolder = new Holder< byte[] >(null);
					response = processCreatePermissionRequest((STUNCreatePermissionRequest)request, clientAddress, integrityKeyHolder);
					integrityKey = integrityKeyHolder.getValue();
					eventArgs.setCreatePermissionInfo(new CreatePermissionInfo(request, response));
					raiseAfterEvent(EventType.AfterCreatePermission, eventArgs);
					if (Log.getIsDebugEnabled())
					{
						Log.debugFormat("Processed create-permission request from {0}.", new String[] { clientAddress.toString() });
					}
				}
				else
				{
					return createErrorResponse(request, clientAddress, eventArgs.getCancelledError());
				}
			}
			else if (request instanceof STUNSendIndication)
			{
				eventArgs.setSendInfo(new SendInfo(request));
				if (raiseBeforeEvent(EventType.BeforeSend, eventArgs))
				{
					// Returns the matching allocation, or null when there is none, and never
					// produces a reply.
					TURNAllocation allocation = processSendIndication((STUNSendIndication)request, clientAddress);
					eventArgs.setSendInfo(new SendInfo(request, allocation));
					raiseAfterEvent(EventType.AfterSend, eventArgs);
				}
				else
				{
					return null;
				}
			}
			
			// A request type that matches no branch leaves both response and integrityKey null, so
			// no reply is sent.
			if (integrityKey != null)
			{
				// The key was set by authenticate, which succeeded if processing got this far, so
				// the reply is signed with the client's own long-term key.
				response.setMessageIntegrity(new STUNMessageIntegrityAttribute(integrityKey));
				response.setFingerprint(new STUNFingerprintAttribute());
			}
			
			return response;
		}
		catch (Exception ex)
		{
			STUNMessageType messageType = request.getMessageType();
			// Indications never get an error response; a failed send indication returns response,
			// which is null on that path.
			if (messageType == null ? messageType != STUNMessageType.Indication : !messageType.equals(STUNMessageType.Indication))
			{
				return createExceptionResponse(request, clientAddress, ex);
			}
			return response;
		}
	}
	
	private STUNMessage createErrorResponse(STUNMessage request, TransportAddress clientAddress, String errorMessage)
	{
		return createExceptionResponse(request, clientAddress, new Exception(errorMessage));
	}
	
	private STUNMessage createExceptionResponse(STUNMessage request, TransportAddress clientAddress, Exception ex)
	{
		// The error response has the request's class and transaction id, so the client can match
		// it to its request.
		STUNMessage errorResponse = STUNMessage.createSiblingMessage(request.getClass(), STUNMessageType.ErrorResponse, request.getTransactionId());
		// The exception class is mapped to a STUN error code. 0 means the exception is not a
		// STUNException type, and it is logged and sent as 500.
		int code = STUNException.getCode(ex.getClass());
		if (code == 0)
		{
			if (Log.getIsErrorEnabled())
			{
				Log.error(fm.StringExtensions.format("An exception occurred while processing request from {0}.", clientAddress.toString()), ex);
			}
			code = 500;
		}
		
		errorResponse.setErrorCode(new STUNErrorCodeAttribute(code, getReason(code)));
		// 401 and 438 replies carry the current nonce and realm so the client can retry with fresh
		// credentials; any other code sends neither.
		if (code == 401 || code == 438)
		{
			if (_nonce != null)
			{
				errorResponse.setNonce(new STUNNonceAttribute(_nonce));
			}
			if (getRealm() != null)
			{
				errorResponse.setRealm(new STUNRealmAttribute(getRealm()));
			}
		}
		return errorResponse;
	}
	
	private String getReason(int code)
	{
		// Any code not listed, for example 437 if that is what the mismatch exception maps to, is
		// sent with the text "Unknown Error".
		return code == 420 ? "Unknown Attribute" : code == 438 ? "Stale Nonce" : code == 500 ? "Server Error" : code == 400 ? "Bad Request" : code == 401 ? "Unauthorized" : code == 404 ? "Not Found" : code == 300 ? "Try Alternate" : "Unknown Error";
	}
	
	private STUNBindingResponse processBindingRequest(STUNBindingRequest request, TransportAddress clientAddress)
	{
		// Both XOR-MAPPED-ADDRESS, which is XOR-ed with the transaction id, and the plain
		// MAPPED-ADDRESS carry the client's address as the server sees it.
		STUNBindingResponse bindingResponse = new STUNBindingResponse(request.getTransactionId(), true);
		bindingResponse.setXorMappedAddress(new STUNXorMappedAddressAttribute(clientAddress.getIPAddress(), clientAddress.getPort(), request.getTransactionId()));
		bindingResponse.setMappedAddress(new STUNMappedAddressAttribute(clientAddress.getIPAddress(), clientAddress.getPort()));
		return bindingResponse;
	}
	
	private STUNAllocateResponse createAllocateResponse(STUNAllocateRequest request, TURNAllocation allocation, TransportAddress clientAddress)
	{
		STUNAllocateResponse allocateResponse = new STUNAllocateResponse(request.getTransactionId(), true);
		String localAddress = allocation.getLocalIPAddress();
		int localPort = allocation.getLocalPort();
		allocateResponse.setXorRelayedAddress(new STUNXorRelayedAddressAttribute(localAddress, localPort, request.getTransactionId()));
		// The lifetime is read from the allocation's current time to expiry, so a retransmitted
		// allocate reports the remaining time.
		allocateResponse.setLifetime(new STUNLifetimeAttribute(allocation.getTimeToExpiry()));
		if (allocation.getReservation() != null)
		{
			// The reservation token is included only when this allocation also reserved the next
			// higher port.
			allocateResponse.setReservationToken(new STUNReservationTokenAttribute(allocation.getReservation()));
		}
		
		allocateResponse.setXorMappedAddress(new STUNXorMappedAddressAttribute(clientAddress.getIPAddress(), clientAddress.getPort(), request.getTransactionId()));
		allocateResponse.setMappedAddress(new STUNMappedAddressAttribute(clientAddress.getIPAddress(), clientAddress.getPort()));
		return allocateResponse;
	}
	
	/**
	 * Looks up the allocation for the client address. An expired entry is removed and closed here,
	 * so expiry is also applied lazily whenever an allocation is looked up.
	 */
	private boolean tryGetAllocation(TransportAddress clientAddress, Holder< TURNAllocation > allocation)
	{
		allocation.setValue((TURNAllocation)null);
		// Callers that already hold _allocationsLock can re-enter here because Java monitors are
		// reentrant.
		synchronized (_allocationsLock)
		{
			boolean exists = HashMapExtensions.tryGetValue(_allocations, clientAddress.toString(), allocation);
			if (!(exists))
			{
				return false;
			}
			else if (allocation.getValue().getIsExpired())
			{
				removeAllocation(allocation.getValue());
				if (Log.getIsWarnEnabled())
				{
					Log.warnFormat("Socket allocation for {0} has expired and been removed.", new String[] { clientAddress.toString() });
				}
				allocation.setValue((TURNAllocation)null);
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	
	private TURNAllocation processSendIndication(STUNSendIndication request, TransportAddress clientAddress)
	{
		STUNXorPeerAddressAttribute peerAddressAttr = request.getXorPeerAddress();
		STUNDataAttribute dataAttr = request.getData();
		// A send indication without a peer address or data is ignored, with no log and no reply.
		if (peerAddressAttr == null || dataAttr == null)
		{
			return null;
		}
		
		TURNAllocation matchingAllocation;
		synchronized (_allocationsLock)
		{
			Holder< TURNAllocation > allocationHolder = new Holder< TURNAllocation >(null);
			tryGetAllocation(clientAddress, allocationHolder);
			matchingAllocation = allocationHolder.getValue();
		}
		
		if (matchingAllocation != null)
		{
			// Permission is checked by peer IP only, so any port on a permitted IP can be sent to.
			if (matchingAllocation.hasPermission(peerAddressAttr.getIPAddress()))
			{
				Holder< Exception > errorHolder = new Holder< Exception >(null);
				boolean sent = matchingAllocation.sendData(dataAttr.getData(), new TransportAddress(peerAddressAttr.getIPAddress(), peerAddressAttr.getPort()), errorHolder);
				Exception error = errorHolder.getValue();
				if (!(sent))
				{
					if (Log.getIsWarnEnabled())
					{
						// error is the exception reported by sendData; its message is added to the
						// warning.
						Log.warnFormat("Could not send {0} data for {1}. {2}", new String[] { peerAddressAttr.toString(), clientAddress.toString(), error.getMessage() });
					}
				}
			}
			else if (Log.getIsWarnEnabled())
			{
				Log.warnFormat("Could not send {0} data for {1} - no permission.", new String[] { peerAddressAttr.toString(), clientAddress.toString() });
			}
		}
		else if (Log.getIsWarnEnabled())
		{
			Log.warnFormat("Could not send {0} data for {1} - no allocation.", new String[] { peerAddressAttr.toString(), clientAddress.toString() });
		}
		
		return matchingAllocation;
	}
	
	/**
	 * Picks the next port under _nextPortLock and binds a relay socket on it. Example with min
	 * 49152: _nextPort 0 becomes 49152. With EVEN-PORT and _nextPort 49153, it moves to 49154. Any
	 * value above max wraps back to min. The chosen port is used, and _nextPort moves one past it.
	 */
	private boolean tryAllocateSocket(STUNEvenPortAttribute evenPortAttr, TransportAddress clientAddress, Holder< UdpSocket > udpSocket, Holder< VirtualUdpSocket > virtualSocket, Holder< byte[] > reservation)
	{
		boolean result = false;
		int port;
		synchronized (_nextPortLock)
		{
			if (_nextPort == 0)
			{
				_nextPort = getRelayPortMin();
			}
			if (evenPortAttr != null && (_nextPort % 2) != 0)
			{
				++_nextPort;
			}
			if (_nextPort > getRelayPortMax())
			{
				_nextPort = getRelayPortMin();
			}
			port = _nextPort;
			++_nextPort;
		}
		// Binding happens outside the lock, so two threads may receive neighbouring ports but
		// never the same one from this counter.
		createSocket(getLocalIPAddress(), port, udpSocket, virtualSocket);
		// A failed bind returns false, and allocateSocket then tries the next port.
		if (udpSocket.getValue() == null && virtualSocket.getValue() == null)
		{
			reservation.setValue(null);
			return false;
		}
		
		if (Log.getIsDebugEnabled())
		{
			Log.debugFormat("Socket allocated on port {0} for {1}.", new String[] { IntegerExtensions.toString(port), clientAddress.toString() });
		}
		// With the reserve flag set, port+1 must also bind; otherwise the whole attempt fails and
		// the first socket is closed.
		if (evenPortAttr != null && evenPortAttr._reserveNextHigher)
		{
			result = tryAllocateSocketReservation(clientAddress, port + 1, udpSocket.getValue(), virtualSocket.getValue(), reservation);
		}
		else
		{
			reservation.setValue(null);
			result = true;
		}
		return result;
	}
	
	/**
	 * Binds a second socket on port and stores it under a random 8-byte token, encoded as base64.
	 * A later allocate request can claim it with that token within 30 seconds.
	 */
	private boolean tryAllocateSocketReservation(TransportAddress clientAddress, int port, UdpSocket usedSocket, VirtualUdpSocket usedVirtualSocket, Holder< byte[] > token)
	{
		Holder< UdpSocket > udpSocket = new Holder< UdpSocket >(null);
		Holder< VirtualUdpSocket > virtualSocket = new Holder< VirtualUdpSocket >(null);
		createSocket(getLocalIPAddress(), port, udpSocket, virtualSocket);
		if (udpSocket.getValue() == null && virtualSocket.getValue() == null)
		{
			// When the reserved port can't be bound, the socket already bound for the allocation
			// is closed as well, so nothing is left open.
			try
			{
				if (_socket != null)
				{
					usedSocket.close();
				}
				else
				{
					usedVirtualSocket.close();
				}
				
			}
			catch (Exception ex) { }
			
			token.setValue(null);
			return false;
		}
		
		token.setValue(new byte[8]);
		LockedRandomizer.nextBytes(token.getValue());
		String reservation = Convert.toBase64String(token.getValue());
		if (Log.getIsDebugEnabled())
		{
			Log.debugFormat("Socket reservation {0} created on port {1} for {2}.", new String[] { reservation, IntegerExtensions.toString(port), clientAddress.toString() });
		}
		// The socket is stored in the map that matches the server's socket type, the same map
		// expireReservedSocket and processAllocateRequest search.
		synchronized (_reservationsLock)
		{
			if (_socket != null)
			{
				HashMapExtensions.getItem(_reservations).put(reservation, udpSocket.getValue());
			}
			else
			{
				HashMapExtensions.getItem(_virtualReservations).put(reservation, virtualSocket.getValue());
			}
			
		}
		
		// After 30,000 ms, or 30 seconds, expireReservedSocket closes the socket unless an
		// allocate request has already taken it out of the map.
		new TimeoutTimer(new fm.SingleAction<Object>()
			{
				public void invoke(Object state)
				{
					try
					{
						expireReservedSocket(state);
					}
					catch (Exception ex)
					{
					}
				}
			}, reservation).start(30000);
		return true;
	}
	
	/**
	 * A token already claimed by processAllocateRequest or cleared by removeReservations is not
	 * found, so nothing is closed and no warning is logged.
	 */
	final void expireReservedSocket(Object state)
	{
		UdpSocket udpSocket = null;
		VirtualUdpSocket virtualSocket = null;
		String reservation = (String)state;
		synchronized (_reservationsLock)
		{
			if (_socket != null)
			{
				Holder<UdpSocket> udpSocketHolder = new Holder<UdpSocket>(null);
				boolean exists = HashMapExtensions.tryGetValue(_reservations, reservation, udpSocketHolder);
				udpSocket = udpSocketHolder.getValue();
				if (exists)
				{
					HashMapExtensions.remove(_reservations, reservation);
				}
			}
			else
			{
				Holder<VirtualUdpSocket> virtualSocketHolder = new Holder<VirtualUdpSocket>(null);
				boolean exists = HashMapExtensions.tryGetValue(_virtualReservations, reservation, virtualSocketHolder);
				virtualSocket = virtualSocketHolder.getValue();
				if (exists)
				{
					HashMapExtensions.remove(_virtualReservations, reservation);
				}
			}

		}
		// The socket is closed outside _reservationsLock; the entry has already left the map, so
		// no other path can close or claim it.
		if (udpSocket != null || virtualSocket != null)
		{
			try
			{
				if (_socket != null)
				{
					udpSocket.close();
				}
				else
				{
					virtualSocket.close();
				}
				
			}
			catch (Exception ex) { }
			finally
			{
				if (Log.getIsWarnEnabled())
				{
					Log.warnFormat("Socket reservation {0} has expired and been removed.", new String[] { reservation });
				}
			}
		}
	}
	
	private STUNAllocateResponse processAllocateRequest(STUNAllocateRequest request, TransportAddress clientAddress, Holder< byte[] > key) throws STUNAllocationMismatchException, STUNBadRequestException, STUNStaleNonceException, STUNUnauthorizedException, STUNUnsupportedTransportProtocolException
	{
		byte[] reservationBytes = null;
		int defaultLifetime = 0;
		// Order matters: the nonce is checked before credentials, so a stale client gets 438
		// before any authentication work. authenticate fills key, which process later uses to sign
		// the reply.
		checkNonce(request, clientAddress, "allocate");
		authenticate(request, clientAddress, "allocate", key);
		STUNRequestedTransportAttribute requestedTransport = request.getRequestedTransport();
		STUNReservationTokenAttribute reservationToken = request.getReservationToken();
		STUNEvenPortAttribute evenPort = request.getEvenPort();
		STUNLifetimeAttribute lifetime = request.getLifetime();
		STUNUsernameAttribute usernameAttr = request.getUsername();
		STUNRealmAttribute realmAttr = request.getRealm();
		STUNMessageIntegrityAttribute messageIntegrityAttr = request.getMessageIntegrity();
		synchronized (_allocationsLock)
		{
			Holder< TURNAllocation > allocation;
			allocation = new Holder<TURNAllocation>(null);
			boolean exists = tryGetAllocation(clientAddress, allocation);
			if (exists)
			{
				// An allocate with the same transaction id as the existing allocation is treated
				// as a retransmission and gets the same success response. A different id is an
				// allocation mismatch.
				if (BitAssistant.sequencesAreEqual(allocation.getValue().getTransactionId(), request.getTransactionId()))
				{
					int allocatedPort = allocation.getValue().getLocalPort();
					if (Log.getIsDebugEnabled())
					{
						Log.debugFormat("Socket already allocated on port {0} for {1}.", new String[] { IntegerExtensions.toString(allocatedPort), clientAddress.toString() });
					}
					return createAllocateResponse(request, allocation.getValue(), clientAddress);
				}
				else
				{
					if (Log.getIsErrorEnabled())
					{
						Log.errorFormat("Could not process allocate request for {0} - allocation already exists (mismatch).", new String[] { clientAddress.toString() });
					}
					throw new STUNAllocationMismatchException();
				}
			}
			else if (requestedTransport == null)
			{
				if (Log.getIsErrorEnabled())
				{
					Log.errorFormat("Could not process allocate request for {0} - no requested transport.", new String[] { clientAddress.toString() });
				}
				throw new STUNBadRequestException();
			}
			else if (requestedTransport.getProtocol() != STUNRequestedTransportAttribute.getUdpProtocol())
			{
				if (Log.getIsErrorEnabled())
				{
					Log.errorFormat("Could not process allocate request for {0} - requested transport protocol is not UDP.", new String[] { clientAddress.toString() });
				}
				throw new STUNUnsupportedTransportProtocolException();
			}
			else if (reservationToken != null && evenPort != null)
			{
				if (Log.getIsErrorEnabled())
				{
					Log.errorFormat("Could not process allocate request for {0} - reservation token cannot be sent with even-port attribute.", new String[] { clientAddress.toString() });
				}
				throw new STUNBadRequestException();
			}

			UdpSocket udpSocket = null;
			VirtualUdpSocket virtualSocket = null;
			// A token that isn't in the map, for example because it expired after 30 seconds,
			// leaves both sockets null, and a fresh port is allocated below instead of failing.
			if (reservationToken != null)
			{
				String reservation = Convert.toBase64String(reservationToken.getToken());
				synchronized (_reservationsLock)
				{
					if (_socket != null)
					{
						Holder<UdpSocket> reservedSocket = new Holder<UdpSocket>(null);
						boolean reserved = HashMapExtensions.tryGetValue(_reservations, reservation, reservedSocket);
						udpSocket = reservedSocket.getValue();
						if (reserved)
						{
							HashMapExtensions.remove(_reservations, reservation);
						}
					}
					else
					{
						Holder<VirtualUdpSocket> reservedVirtualSocket = new Holder<VirtualUdpSocket>(null);
						boolean reserved = HashMapExtensions.tryGetValue(_virtualReservations, reservation, reservedVirtualSocket);
						virtualSocket = reservedVirtualSocket.getValue();
						if (reserved)
						{
							HashMapExtensions.remove(_virtualReservations, reservation);
						}
					}

				}
			}
			// When the reserved socket was found, reservationBytes stays null, so the new
			// allocation never offers a reservation of its own.
			if (udpSocket == null && virtualSocket == null)
			{
				Holder< UdpSocket > udpSocketHolder = new Holder< UdpSocket >(udpSocket);
				Holder< VirtualUdpSocket > virtualSocketHolder = new Holder< VirtualUdpSocket >(virtualSocket);
				Holder< byte[] > reservationHolder = new Holder< byte[] >(null);
				// Throws when no port in the relay range can be bound. process turns that into a
				// 500 error response.
				allocateSocket(evenPort, clientAddress, udpSocketHolder, virtualSocketHolder, reservationHolder);
				udpSocket = udpSocketHolder.getValue();
				virtualSocket = virtualSocketHolder.getValue();
				reservationBytes = reservationHolder.getValue();
			}
			
			// usernameAttr and realmAttr are non-null here, because authenticate throws when
			// either is missing. reservationBytes carries the reservation token from allocateSocket,
			// if one was made. Without a LIFETIME attribute, defaultLifetime is passed.
			TURNAllocation newAllocation = new TURNAllocation(request.getTransactionId(), reservationBytes, udpSocket, virtualSocket, clientAddress, usernameAttr.getValue(), realmAttr.getValue(), lifetime != null ? lifetime.getLifetime() : defaultLifetime, new fm.SingleAction<TURNDataReceivedArgs>()
				{
					public void invoke(TURNDataReceivedArgs args)
					{
						try
						{
							onDataReceived(args);
						}
						catch (Exception ex)
						{
						}
					}
				}, new fm.SingleAction<TransportAddress>()
				{
					public void invoke(TransportAddress allocationClientAddress)
					{
						try
						{
							onAllocationExpired(allocationClientAddress);
						}
						catch (Exception ex)
						{
						}
					}
				});
			// The allocation is stored before it starts listening, so data arriving at once finds
			// its allocation already in the map.
			HashMapExtensions.getItem(_allocations).put(clientAddress.toString(), newAllocation);
			newAllocation.startListening();
			return createAllocateResponse(request, newAllocation, clientAddress);
		}
	}
	
	private STUNRefreshResponse processRefreshRequest(STUNRefreshRequest request, TransportAddress clientAddress, Holder< byte[] > key) throws STUNAllocationMismatchException, STUNStaleNonceException, STUNUnauthorizedException, STUNWrongCredentialsException
	{
		checkNonce(request, clientAddress, "refresh");
		authenticate(request, clientAddress, "refresh", key);
		STUNLifetimeAttribute lifetime = request.getLifetime();
		// A LIFETIME of 0 asks for the allocation to be removed rather than refreshed.
		boolean deallocate = lifetime != null && lifetime.getLifetime() == 0;
		Holder< TURNAllocation > allocation;
		synchronized (_allocationsLock)
		{
			Holder< TURNAllocation > allocation0;
			allocation0 = new Holder<TURNAllocation>(null);
			boolean exists = tryGetAllocation(clientAddress, allocation0);
			allocation = allocation0;
			if (!(exists))
			{
				// A delete request for an allocation that no longer exists still fails with a
				// mismatch, but no warning is logged.
				if (!(deallocate) && Log.getIsWarnEnabled())
				{
					Log.warnFormat("Could not process refresh request for {0} - allocation does not exist (mismatch).", new String[] { clientAddress.toString() });
				}
				throw new STUNAllocationMismatchException();
			}
			else if (!(authorize(allocation.getValue(), request)))
			{
				if (Log.getIsErrorEnabled())
				{
					Log.errorFormat("Could not process refresh request for {0} - authorization failed.", new String[] { clientAddress.toString() });
				}
				throw new STUNWrongCredentialsException();
			}
			else if (deallocate)
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Deallocating socket for {0} by request.", new String[] { clientAddress.toString() });
				}
				// The allocation is closed now, but its object is kept so the reply below can
				// still report its time to expiry.
				removeAllocation(allocation.getValue());
			}
			
		}
		
		if (!(deallocate))
		{
			// Without LIFETIME, extendTimeToExpiry is called; with one, it is set to exactly that
			// many seconds. Both run outside _allocationsLock.
			if (lifetime == null)
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Extending allocation expiration for {0}.", new String[] { clientAddress.toString() });
				}
				allocation.getValue().extendTimeToExpiry();
			}
			else
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Extending allocation expiration for {0} by {1} seconds.", new String[] { clientAddress.toString(), IntegerExtensions.toString(lifetime.getLifetime()) });
				}
				allocation.getValue().setTimeToExpiry(lifetime.getLifetime());
			}
		}
		
		STUNRefreshResponse refreshResponse = new STUNRefreshResponse(request.getTransactionId(), true);
		refreshResponse.setLifetime(new STUNLifetimeAttribute(allocation.getValue().getTimeToExpiry()));
		return refreshResponse;
	}
	
	private STUNCreatePermissionResponse processCreatePermissionRequest(STUNCreatePermissionRequest request, TransportAddress clientAddress, Holder< byte[] > key) throws STUNAllocationMismatchException, STUNBadRequestException, STUNStaleNonceException, STUNUnauthorizedException, STUNWrongCredentialsException
	{
		checkNonce(request, clientAddress, "create-permission");
		authenticate(request, clientAddress, "create-permission", key);
		STUNXorPeerAddressAttribute peerAddressAttr = request.getXorPeerAddress();
		// The peer address is required, and this check comes before the allocation lookup, so a
		// bad request is rejected first.
		if (peerAddressAttr == null)
		{
			if (Log.getIsErrorEnabled())
			{
				Log.errorFormat("Could not process create-permission request for {0} - no peer address.", new String[] { clientAddress.toString() });
			}
			throw new STUNBadRequestException();
		}
		
		synchronized (_allocationsLock)
		{
			Holder< TURNAllocation > allocation = new Holder< TURNAllocation >(null);
			boolean exists = tryGetAllocation(clientAddress, allocation);
			if (!(exists))
			{
				if (Log.getIsErrorEnabled())
				{
					Log.errorFormat("Could not process create-permission request for {0} - allocation does not exist (mismatch).", new String[] { clientAddress.toString() });
				}
				throw new STUNAllocationMismatchException();
			}
			if (!(authorize(allocation.getValue(), request)))
			{
				if (Log.getIsErrorEnabled())
				{
					Log.errorFormat("Could not process create-permission request for {0} - authorization failed.", new String[] { clientAddress.toString() });
				}
				throw new STUNWrongCredentialsException();
			}
			// The true branch is logged as a new permission and the false branch as an extended
			// one; either way the request succeeds.
			if (allocation.getValue().addPermission(peerAddressAttr.getIPAddress()))
			{
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Adding {0} allocation permission for {1}.", new String[] { peerAddressAttr.getIPAddress(), clientAddress.toString() });
				}
			}
			else if (Log.getIsDebugEnabled())
			{
				Log.debugFormat("Extending {0} allocation permission for {1}.", new String[] { peerAddressAttr.getIPAddress(), clientAddress.toString() });
			}
		}
		
		return new STUNCreatePermissionResponse(request.getTransactionId(), true);
	}
	
	/**
	 * Data from a peer reaches the client only if its IP has a permission. It is wrapped in a data
	 * indication with a new transaction id and sent from the main server socket, not from the
	 * relay socket.
	 */
	final void onDataReceived(TURNDataReceivedArgs args) throws IOException
	{
		if (args.getAllocation().hasPermission(args.getRemoteAddress().getIPAddress()))
		{
			STUNDataIndication dataIndication = new STUNDataIndication();
			dataIndication.setXorPeerAddress(new STUNXorPeerAddressAttribute(args.getRemoteAddress().getIPAddress(), args.getRemoteAddress().getPort(), dataIndication.getTransactionId()));
			dataIndication.setData(new STUNDataAttribute(args.getData()));
			ServerEventArgs beforeArgs = new ServerEventArgs(this, args.getRemoteAddress());
			beforeArgs.setReceiveInfo(new ReceiveInfo(dataIndication, args.getAllocation()));
			// A handler that cancels BeforeReceive drops this datagram without telling the peer or
			// the client.
			if (raiseBeforeEvent(EventType.BeforeReceive, beforeArgs))
			{
				if (_socket != null)
				{
					_socket.send(dataIndication.getBytes(), args.getAllocation().getClientAddress().getIPAddress(), args.getAllocation().getClientAddress().getPort());
				}
				else
				{
					_virtualSocket.send(dataIndication.getBytes(), args.getAllocation().getClientAddress().getIPAddress(), args.getAllocation().getClientAddress().getPort());
				}
				
				raiseAfterEvent(EventType.AfterReceive, beforeArgs);
			}
			
		}
	}
	
	/**
	 * Runs from the allocation's expiry callback. If the entry was already removed by a refresh or
	 * by a lookup, nothing happens.
	 */
	final void onAllocationExpired(TransportAddress clientAddress)
	{
		synchronized (_allocationsLock)
		{
			Holder<TURNAllocation> allocation = new Holder<TURNAllocation>(null);
			boolean exists = HashMapExtensions.tryGetValue(_allocations, clientAddress.toString(), allocation);
			if (exists)
			{
				removeAllocation(allocation.getValue());
				if (Log.getIsDebugEnabled())
				{
					Log.debugFormat("Socket allocation for {0} has expired and been removed.", new String[] { clientAddress.toString() });
				}
			}
		}
	}
	
	private boolean raiseBeforeEvent(EventType eventType, ServerEventArgs args)
	{
		args.setEventType(eventType);
		// The delegate is copied to a local so that one removed by another thread between the null
		// check and the call can't cause a NullPointerException.
		SingleAction requestReceived = _requestReceived;
		if (requestReceived != null)
		{
			requestReceived.invoke(args);
		}
		// Reports whether processing should go on, which is true unless a handler set Cancelled on
		// the args.
		return !(args.getCancelled());
	}
	
	private void raiseAfterEvent(EventType eventType, ServerEventArgs args)
	{
		args.setEventType(eventType);
		SingleAction requestProcessed = _requestProcessed;
		if (requestProcessed != null)
		{
			requestProcessed.invoke(args);
		}
	}
	
	private void processBuffer(byte[] buffer, TransportAddress clientAddress) throws IOException
	{
		// parseBytes returning null means the datagram was not a STUN message, and it is dropped
		// with no reply.
		STUNMessage request = STUNMessage.parseBytes(buffer);
		if (request != null)
		{
			STUNMessage response = process(request, clientAddress);
			if (response != null)
			{
				sendResponse(response, clientAddress);
			}
		}
	}
	
	private void sendResponse(STUNMessage response, TransportAddress clientAddress) throws IOException
	{
		if (_socket != null)
		{
			_socket.send(response.getBytes(), clientAddress.getIPAddress(), clientAddress.getPort());
		}
		else
		{
			_virtualSocket.send(response.getBytes(), clientAddress.getIPAddress(), clientAddress.getPort());
		}
	}
	
	/**
	 * Fills exactly one holder. On the real socket path, a bind reported as failed or a thrown
	 * bind both leave udpSocket null; on the virtual path, a bind error is not caught and goes to
	 * the caller.
	 */
	private void createSocket(String localAddress, int port, Holder< UdpSocket > udpSocket, Holder< VirtualUdpSocket > virtualSocket)
	{
		boolean bindFailed = false;
		if (_socket != null)
		{
			AddressType addressType = LocalNetwork.getAddressType(localAddress);
			// A null address type is treated as IPv4, the same as in start.
			boolean isIPv6 = addressType == null ? addressType == AddressType.IPv6 : addressType.equals(AddressType.IPv6);
			udpSocket.setValue(new UdpSocket(isIPv6));
			virtualSocket.setValue(null);
			
			try
			{
				BooleanHolder bindFailedHolder = new BooleanHolder(false);
				udpSocket.getValue().bind(localAddress, port, bindFailedHolder);
				bindFailed = bindFailedHolder.getValue();
			}
			catch (Exception ex)
			{
				Log.warn("Could not bind relay socket.", ex);
				try { udpSocket.getValue().close(); } catch (Exception closeEx) { }
				udpSocket.setValue(null);
			}
			
			if (bindFailed && udpSocket.getValue() != null)
			{
				try { udpSocket.getValue().close(); } catch (Exception closeEx) { }
				udpSocket.setValue(null);
			}
			
		}
		else
		{
			udpSocket.setValue(null);
			virtualSocket.setValue(new VirtualUdpSocket(getVirtualAdapter()));
			virtualSocket.getValue().bind(getVirtualAdapter().getIPAddress(), port);
		}
	}
	
	private void allocateSocket(STUNEvenPortAttribute evenPortAttr, TransportAddress clientAddress, Holder< UdpSocket > udpSocket, Holder< VirtualUdpSocket > virtualSocket, Holder< byte[] > reservation)
	{
		// Retries with successive ports until tryAllocateSocket succeeds or every port in the
		// range has been tried. Each failed attempt has already advanced _nextPort, so the same
		// port is not tried twice in a row.
		int attempts = 0;
		while (true)
		{
			if (tryAllocateSocket(evenPortAttr, clientAddress, udpSocket, virtualSocket, reservation))
			{
				return;
			}
			
			// Example: range 49152 to 49155 gives max minus min = 3, so the method throws on the
			// fourth failure, after one try for each of the four ports.
			if (++attempts > getRelayPortMax() - getRelayPortMin())
			{
				throw rethrow(new Exception("No relay port is available."));
			}
			continue;
		}
	}
	
	private void removeAllocation(TURNAllocation allocation)
	{
		synchronized (_allocationsLock)
		{
			// The entry is removed before close, so a close that throws still leaves the
			// allocation out of the map.
			HashMapExtensions.remove(_allocations, allocation.getClientAddress().toString());
			try
			{
				allocation.close();
			}
			catch (Exception ex) { }
		}
	}
	
	private void removeAllocations()
	{
		synchronized (_allocationsLock)
		{
			// The keys are copied first because removeAllocation removes entries from the map
			// while it is being walked.
			ArrayList keysCopy = new ArrayList();
			{
				Set<String> collection = HashMapExtensions.getKeys(_allocations);
				for (String key : collection)
				{
					keysCopy.add(key);
				}
			}
			for (int i = 0; i < keysCopy.size(); i++)
			{
				String key = (String)keysCopy.get(i);
				TURNAllocation allocation = (TURNAllocation)HashMapExtensions.getItem(_allocations).get(key);
				removeAllocation(allocation);
			}
		}
	}
	
	/**
	 * Closes every reserved socket in both maps and then clears them. Expiry timers that are still
	 * pending later find nothing to close.
	 */
	private void removeReservations()
	{
		synchronized (_reservationsLock)
		{
			ArrayList keysCopy = new ArrayList();
			{
				Set<String> collection = HashMapExtensions.getKeys(_reservations);
				for (String key : collection)
				{
					keysCopy.add(key);
				}
			}
			for (int i = 0; i < keysCopy.size(); i++)
			{
				String key = (String)keysCopy.get(i);
				UdpSocket reservedSocket = (UdpSocket)HashMapExtensions.getItem(_reservations).get(key);
				// A failure to close one socket does not stop the others from being closed.
				try
				{
					reservedSocket.close();
				}
				catch (Exception ex) { }
			}
			HashMapExtensions.getItem(_reservations).clear();

			ArrayList virtualKeysCopy = new ArrayList();
			{
				Set<String> collection = HashMapExtensions.getKeys(_virtualReservations);
				for (String key : collection)
				{
					virtualKeysCopy.add(key);
				}
			}
			for (int i = 0; i < virtualKeysCopy.size(); i++)
			{
				String key = (String)virtualKeysCopy.get(i);
				VirtualUdpSocket reservedVirtualSocket = (VirtualUdpSocket)HashMapExtensions.getItem(_virtualReservations).get(key);
				try
				{
					reservedVirtualSocket.close();
				}
				catch (Exception ex) { }
			}
			HashMapExtensions.getItem(_virtualReservations).clear();

		}
	}
	
	// Rethrows any throwable, including checked exceptions, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
