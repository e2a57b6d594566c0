/*
 * Holds one TURN relay allocation: a real UdpSocket or a VirtualUdpSocket, the client's transport
 * address and credentials, a list of TURNPermission entries, and an expiry enforced by a
 * TimeoutTimer. startListening starts the receive loop once, and each received datagram reaches
 * the onReceive callback as TURNDataReceivedArgs carrying its source address. When the timer
 * fires, onExpires receives the client address. setTimeToExpiry clamps every lifetime to 600–3600
 * seconds, restarts the timer and pushes the same lifetime to all permissions. The permission list
 * is read and changed only under __permissionsLock.
 */
package fm.icelink;

import fm.ArrayListExtensions;
import fm.DateExtensions;
import fm.Holder;
import fm.Log;
import fm.MathAssistant;
import fm.SingleAction;
import fm.TimeoutTimer;
import fm.UdpReceiveArgs;
import fm.UdpReceiveCompleteArgs;
import fm.UdpReceiveFailureArgs;
import fm.UdpReceiveSuccessArgs;
import fm.UdpSocket;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a TURN allocation.
 */
class TURNAllocation {

    /**
     * Both values are in seconds and match the bounds that setTimeToExpiry clamps to.
     */
    public static int _defaultExpiry = 600; // 10 minutes

    public static int _maximumExpiry = 3600; // 1 hour

    /**
     * Get the client address.
     */
    private TransportAddress _clientAddress;

    private TimeoutTimer _expirationTimer;

    private Date _expires = new Date();

    /**
     * Get the realm.
     */
    private String _realm;

    /**
     * Get the reservation token.
     */
    private byte[] _reservation;

    /**
     * Get the underlying socket.
     */
    private UdpSocket _socket;

    /**
     * Get the transaction ID.
     */
    private byte[] _transactionId;

    /**
     * Get the username.
     */
    private String _username;

    /**
     * Get the virtual socket.
     */
    private VirtualUdpSocket _virtualSocket;

    /**
     * Holds TURNPermission objects; expired entries stay here until addPermission prunes them.
     */
    private ArrayList __permissions = new ArrayList();

    private Object __permissionsLock = new Object();

    /**
     * Set once by startListening and never cleared, so the receive loop is started only once per
     * allocation.
     */
    private boolean _listening = false;

    private Object _listeningLock = new Object();

    /**
     * Created on the first listen call and reused for every later receive, so the same three
     * handlers serve all receives.
     */
    private UdpReceiveArgs _listenArgs = null;

    private SingleAction _onReceive;

    private SingleAction _onExpires;

    private SingleAction _listenReceiveSuccessEvent;

    private SingleAction _listenReceiveFailureEvent;

    private SingleAction _listenReceiveCompleteEvent;

    /**
     * Initializes a new instance of the TURNAllocation class.
     */
    public TURNAllocation(byte[] transactionId, byte[] reservation, UdpSocket socket, VirtualUdpSocket virtualSocket, TransportAddress clientAddress, String username, String realm, int timeToExpiry, SingleAction onReceive, SingleAction onExpires) {
        try {
            if (transactionId == null) {
                throw new Exception("transactionId cannot be null");
            }
            // Only one socket is needed; when both are given, every method prefers the real
            // UdpSocket.
            if (socket == null && virtualSocket == null) {
                throw new Exception("socket cannot be null");
            }
            if (clientAddress == null) {
                throw new Exception("clientAddress cannot be null");
            }
            if (username == null) {
                throw new Exception("username cannot be null");
            }
            if (realm == null) {
                throw new Exception("realm cannot be null");
            }
            if (onReceive == null) {
                throw new Exception("onReceive cannot be null");
            }

            // The fields are assigned before setTimeToExpiry starts the timer, because its
            // callback reads the client address and _onExpires.
            setTransactionId(transactionId);
            setReservation(reservation);
            setSocket(socket);
            setVirtualSocket(virtualSocket);
            setClientAddress(clientAddress);
            setUsername(username);
            setRealm(realm);
            _onReceive = onReceive;
            _onExpires = onExpires;
            // Each handler swallows exceptions so that a failure while processing a datagram does
            // not escape into the socket's callback path.
            _listenReceiveSuccessEvent = new SingleAction() {
                public void invoke(Object e_) {
                    UdpReceiveSuccessArgs e = (UdpReceiveSuccessArgs) e_;
                    try {
                        listenReceiveSuccess(e);
                    } catch (Exception ex) {
                    }
                }
            };

            _listenReceiveFailureEvent = new SingleAction() {
                public void invoke(Object e_) {
                    UdpReceiveFailureArgs e = (UdpReceiveFailureArgs) e_;
                    try {
                        listenReceiveFailure(e);
                    } catch (Exception ex) {
                    }
                }
            };

            _listenReceiveCompleteEvent = new SingleAction() {
                public void invoke(Object e_) {
                    UdpReceiveCompleteArgs e = (UdpReceiveCompleteArgs) e_;
                    try {
                        listenReceiveComplete(e);
                    } catch (Exception ex) {
                    }
                }
            };

            setTimeToExpiry(timeToExpiry);
        } catch (Throwable t__) {
            throw rethrow(t__);
        }
    }

    /**
     * Adds a permission to the current allocation if it does not already exist.
     *
     * @param address
     * @return True if the permission was added, otherwise false.
     */
    public boolean addPermission(String address) {
        synchronized (__permissionsLock) {
            // Expired entries are removed during the scan, and i is decremented so that the entry
            // shifted into slot i is not skipped. For example, with [expired A, live B], adding B
            // removes A, extends B and returns false.
            for (int i = 0; i < ArrayListExtensions.getCount(__permissions); i++) {
                TURNPermission permission = (TURNPermission) ArrayListExtensions.getItem(__permissions).get(i);
                if (permission.getIsExpired()) {
                    ArrayListExtensions.removeAt(__permissions, i);
                    i--;
                } else {
                    String permissionAddress = permission.getAddress();
                    // The address match treats two nulls as equal.
                    if (permissionAddress == null ? permissionAddress == address : permissionAddress.equals(address)) {
                        permission.extendTimeToExpiry();
                        return false;
                    }
                }
            }

            __permissions.add(new TURNPermission(address));

            return true;
        }
    }

    /**
     * Closes the underlying socket.
     */
    public void close() {
        // Exceptions from closing are ignored, so close can be called on an allocation that is
        // already closed or broken.
        try {
            if (getSocket() != null) {
                getSocket().close();
            } else {
                getVirtualSocket().close();
            }
        } catch (Exception ex) {
        }
    }

    private void doListen() {
        // With a real socket this repeats synchronous receives until listen returns false or a
        // socket closes. With a virtual socket, listen posts one asynchronous receive and returns
        // false, so the loop runs once.
        while ((!getIsClosed()) && this.listen()) {
            /* do nothing */
        }
    }

    final void expiredCallback(Object state) {
        if (_onExpires != null) {
            // The client address identifies which allocation expired.
            _onExpires.invoke(getClientAddress());
        }
    }

    /**
     * Extends the time to expiry of the current allocation.
     */
    public void extendTimeToExpiry() {
        // A request of 600 seconds is also the clamp floor, so the lifetime always resets to ten
        // minutes.
        setTimeToExpiry(600);
    }

    /**
     * Get the client address.
     */
    public TransportAddress getClientAddress() {
        return _clientAddress;
    }

    /**
     * Gets a value indicating whether this allocation is closed.
     */
    public boolean getIsClosed() {
        // The allocation counts as closed if either non-null socket reports closed.
        return (getSocket() != null && getSocket().getIsClosed()) || (getVirtualSocket() != null && getVirtualSocket().getIsClosed());
    }

    /**
     * Gets a value indicating whether this allocation is expired.
     */
    public boolean getIsExpired() {
        return DateExtensions.getTicks(DateExtensions.getUtcNow()) > DateExtensions.getTicks(_expires);
    }

    public String getLocalIPAddress() {
        return getSocket() != null
                ? getSocket().getLocalIPAddress()
                : getVirtualSocket().getLocalIPAddress();
    }

    public int getLocalPort() {
        return getSocket() != null
                ? getSocket().getLocalPort()
                : getVirtualSocket().getLocalPort();
    }

    public TURNPermission[] getPermissions() {
        synchronized (__permissionsLock) {
            // Returns a snapshot array taken under the lock, and it includes permissions that have
            // expired but not yet been pruned.
            return (TURNPermission[]) __permissions.toArray(new TURNPermission[0]);
        }
    }

    /**
     * Get the realm.
     */
    public String getRealm() {
        return _realm;
    }

    /**
     * Get the reservation token.
     */
    public byte[] getReservation() {
        return _reservation;
    }

    /**
     * Get the underlying socket.
     */
    public UdpSocket getSocket() {
        return _socket;
    }

    /**
     * Gets the time to expiry in seconds.
     */
    public int getTimeToExpiry() {
        // The tick difference is divided by 10,000,000 and truncated, so the result turns negative
        // once the allocation has expired.
        return (int) ((DateExtensions.getTicks(_expires) - DateExtensions.getTicks(DateExtensions.getUtcNow())) / 10000000);
    }

    /**
     * Get the transaction ID.
     */
    public byte[] getTransactionId() {
        return _transactionId;
    }

    /**
     * Get the username.
     */
    public String getUsername() {
        return _username;
    }

    /**
     * Get the virtual socket.
     */
    public VirtualUdpSocket getVirtualSocket() {
        return _virtualSocket;
    }

    /**
     * Determines if the current allocation has a permission for the specified address.
     *
     * @param address
     * @return True if the permission exists, otherwise false.
     */
    public boolean hasPermission(String address) {
        synchronized (__permissionsLock) {
            for (Object permission_ : __permissions) {
                TURNPermission permission = (TURNPermission) permission_;
                String permissionAddress = permission.getAddress();
                // Expired entries are skipped here but not removed; only addPermission prunes
                // them.
                if (!permission.getIsExpired() && (permissionAddress == null ? permissionAddress == address : permissionAddress.equals(address))) {
                    return true;
                }
            }

            return false;
        }
    }

    private boolean listen() {
        try {
            if (_listenArgs == null) {
                UdpReceiveArgs recv = new UdpReceiveArgs(null);
                recv.setOnSuccess(_listenReceiveSuccessEvent);
                recv.setOnFailure(_listenReceiveFailureEvent);
                recv.setOnComplete(_listenReceiveCompleteEvent);
                _listenArgs = recv;
            }
            if (getSocket() != null) {
                Holder successArgs = new Holder(null);
                Holder failureArgs = new Holder(null);
                Holder completeArgs = new Holder(null);

                // When receiveAsync returns true, the results come back through the three holders
                // and are dispatched below, which keeps doListen looping.
                boolean rx = getSocket().receiveAsync(_listenArgs, successArgs, failureArgs, completeArgs);

                UdpReceiveSuccessArgs e = (UdpReceiveSuccessArgs) successArgs.getValue();
                UdpReceiveFailureArgs ef = (UdpReceiveFailureArgs) failureArgs.getValue();
                UdpReceiveCompleteArgs ec = (UdpReceiveCompleteArgs) completeArgs.getValue();

                // A false result ends the doListen loop; listening can resume later through
                // listenReceiveComplete.
                if (!rx) {
                    return false;
                }
                if (e != null) {
                    _listenReceiveSuccessEvent.invoke(e);
                } else {
                    // On failure the args may be null, which is harmless because
                    // listenReceiveFailure ignores its argument.
                    _listenReceiveFailureEvent.invoke(ef);
                }
                return true;
            }
            // The callbacks set on _listenArgs deliver this receive, and listenReceiveComplete
            // re-enters doListen to post the next one.
            getVirtualSocket().receiveAsync(_listenArgs);

            // Always immediately exit the loop for virtual sockets and always listen asynchronously.
            return false;
        } catch (Exception ex) {
            if (Log.getIsDebugEnabled()) {
                Log.debug(fm.StringExtensions.format("Could not receive on allocation socket. {0}", ex.getMessage()));
            }
            // Closing the socket makes getIsClosed true, so doListen stops instead of retrying the
            // failed receive.
            if (getSocket() != null) {
                getSocket().close();
            } else {
                getVirtualSocket().close();
            }
        }
        return false;
    }

    final void listenReceiveComplete(UdpReceiveCompleteArgs e) {
        // Receiving continues only until the allocation expires; after that, no new receive is
        // posted.
        if (!getIsExpired()) {
            this.doListen();
        }
    }

    final void listenReceiveFailure(UdpReceiveFailureArgs e) {
        /* do nothing */
    }

    final void listenReceiveSuccess(UdpReceiveSuccessArgs e) {
        try {
            TransportAddress src = new TransportAddress(e.getRemoteIPAddress(), e.getRemotePort());
            // Exceptions from the onReceive callback are swallowed so that one bad datagram does
            // not stop delivery of later ones.
            _onReceive.invoke(new TURNDataReceivedArgs(this, src, e.getBuffer()));
        } catch (Exception ex) {
        }
    }

    public boolean sendData(byte[] data, TransportAddress dest, Holder exception) {

        // Any exception, including one from a null dest, is returned through the holder, and the
        // method returns false instead of throwing.
        try {
            if (getSocket() != null) {
                getSocket().send(data, dest.getIPAddress(), dest.getPort());
            } else {
                getVirtualSocket().send(data, dest.getIPAddress(), dest.getPort());
            }
            // The holder is cleared on success so that a caller reusing it does not see an earlier
            // error.
            exception.setValue(null);
            return true;
        } catch (Exception ex) {
            exception.setValue(ex);
        }

        return false;
    }

    /**
     * Set the client address.
     */
    private void setClientAddress(TransportAddress value) {
        _clientAddress = value;
    }

    /**
     * Set the realm.
     */
    private void setRealm(String value) {
        _realm = value;
    }

    /**
     * Set the reservation token.
     */
    private void setReservation(byte[] value) {
        _reservation = value;
    }

    /**
     * Set the underlying socket.
     */
    private void setSocket(UdpSocket value) {
        _socket = value;
    }

    /**
     * Sets the time to expiry of the current allocation.
     *
     * @param timeToExpiry The time to expiry (in seconds).
     */
    public void setTimeToExpiry(int timeToExpiry) {
        // The lifetime is reset only when no timer exists yet or stop() returns true; otherwise
        // the expiry, the permissions and the timer stay unchanged.
        if (_expirationTimer == null || _expirationTimer.stop()) {
            // # Check value
            int timeToExpiry_ = MathAssistant.max(600, MathAssistant.min(timeToExpiry, 3600));

            // The requested value is clamped first, so 30 becomes 600, 7200 becomes 3600, and 1200
            // stays 1200.
            _expires = DateExtensions.addSeconds(DateExtensions.getUtcNow(), timeToExpiry_);

            // Initialise expiration on all of the permissions.
            synchronized (__permissionsLock) {
                // Every permission gets the same clamped lifetime as the allocation.
                for (Object permission_ : __permissions) {
                    ((TURNPermission) permission_).setTimeToExpiry(timeToExpiry_);
                }
            }

            _expirationTimer = new TimeoutTimer(new SingleAction() {
                public void invoke(Object state_) {
                    expiredCallback(state_);
                }
            }, null);

            // TimeoutTimer takes milliseconds, so 600 seconds starts a 600000 ms timer.
            _expirationTimer.start(timeToExpiry_ * 1000);
        }
    }

    /**
     * Set the transaction ID.
     */
    private void setTransactionId(byte[] value) {
        _transactionId = value;
    }

    /**
     * Set the username.
     */
    private void setUsername(String value) {
        _username = value;
    }

    /**
     * Set the virtual socket.
     */
    private void setVirtualSocket(VirtualUdpSocket value) {
        _virtualSocket = value;
    }

    public void startListening() {
        synchronized (_listeningLock) {
            if (_listening) {
                return;
            }

            _listening = true;
        }

        // doListen runs outside the lock so that _listeningLock is not held for the whole receive
        // loop.
        doListen();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
