/*
 * Represents a local candidate bound to a real or virtual UDP socket, and routes that socket's
 * traffic to its media stream. The full constructor takes the address and port from the real
 * socket when one is given, otherwise from the virtual socket. It marks the candidate as its own
 * base and host candidate and builds a message broker over both sockets. Incoming data, DTLS
 * handshakes and check requests go to the media stream, credited to the linked relayed candidate
 * when they arrived on the relayed address. Server-reflexive, relayed and peer-reflexive
 * candidates derived from this one are linked back through setters.
 */
package fm.icelink;

import fm.IntegerExtensions;
import fm.Log;
import fm.UdpSocket;

class ICEHostCandidate extends ICECandidate
{
    /**
     * Combined with the local preference through ICECandidate.setPriority each time
     * setLocalPreference runs.
     */
    private static byte _typePreference = 126;

    private long _adapterSpeed;
    /**
     * Priority is only set when setLocalPreference is called. A peer-reflexive candidate copies
     * this value once, at its construction, so set the preference before such candidates are made.
     */
    private int __localPreference;
    private ICEMediaStream _mediaStream;
    private ICERelayedCandidate _relayedCandidate;
    private ICEServerReflexiveCandidate _serverReflexiveCandidate;
    private ICEPeerReflexiveCandidate _peerReflexiveCandidate;
    private UdpSocket _socket;
    private VirtualUdpSocket _virtualSocket;
    private ICEMessageBroker __messageBroker;

    public long getAdapterSpeed()
    {
        return _adapterSpeed;
    }

    public int getLocalPreference()
    {
        return __localPreference;
    }

    public ICEMediaStream getMediaStream()
    {
        return _mediaStream;
    }

    public ICEMessageBroker getMessageBroker()
    {
        return __messageBroker;
    }

    public ICEPeerReflexiveCandidate getPeerReflexiveCandidate()
    {
        return _peerReflexiveCandidate;
    }

    public ICERelayedCandidate getRelayedCandidate()
    {
        return _relayedCandidate;
    }

    /**
     * A host candidate is not obtained through a server, so it has no server address.
     */
    @Override
    public TransportAddress getServerAddress()
    {
        return null;
    }

    public ICEServerReflexiveCandidate getServerReflexiveCandidate()
    {
        return _serverReflexiveCandidate;
    }

    public UdpSocket getSocket()
    {
        return _socket;
    }

    public VirtualUdpSocket getVirtualSocket()
    {
        return _virtualSocket;
    }

    /**
     * At least one socket must be non-null, or reading the address from virtualSocket throws
     * NullPointerException. The broker is created last, after all fields are set.
     */
    public ICEHostCandidate(UdpSocket socket, VirtualUdpSocket virtualSocket, ICEMediaStream mediaStream, ICEComponent component, long adapterSpeed)
    {
        super((socket == null) ? virtualSocket.getLocalIPAddress() : socket.getLocalIPAddress(), (socket == null) ? virtualSocket.getLocalPort() : socket.getLocalPort(), component);

        setSocket(socket);
        setVirtualSocket(virtualSocket);
        setMediaStream(mediaStream);
        setAdapterSpeed(adapterSpeed);
        super.setBaseCandidate(this);
        super.setHostCandidate(this);

        __messageBroker = new ICEMessageBroker(socket, virtualSocket, this);
    }

    /**
     * This form sets only the base candidate and carries no socket, media stream or broker. The
     * raise methods call getMediaStream(), so they need an instance built by the other
     * constructor.
     */
    public ICEHostCandidate(String ipAddress, int port, ICEComponent component)
    {
        super(ipAddress, port, component);
        super.setBaseCandidate(this);
    }

    void raiseData(byte[] data, TransportAddress sourceAddress, boolean destinationIsRelayedAddress, int discardedPackets)
    {
        // Discarded packets are reported only when there are some and debug logging is on; the
        // DTLS and request paths log them as warnings instead.
        if (discardedPackets > 0 && Log.getIsDebugEnabled())
        {
            Log.debugFormat("{0} packets discarded while receiving data for {1} stream.", new String[] { IntegerExtensions.toString(discardedPackets), getMediaStream().getSdpMediaType() });
        }

        // Attribute traffic that arrived on the relayed address to the relayed candidate.
        ICECandidate destinationCandidate = (destinationIsRelayedAddress) ? getRelayedCandidate() : this;

        getMediaStream().raiseData(data, destinationCandidate, sourceAddress);
    }

    void raiseDtls(byte[] handshake, TransportAddress sourceAddress, boolean destinationIsRelayedAddress, int discardedPackets)
    {
        if (discardedPackets > 0 && Log.getIsWarnEnabled())
        {
            Log.warnFormat("{0} packets discarded while receiving DTLS handshake for {1} stream.", new String[] { IntegerExtensions.toString(discardedPackets), getMediaStream().getSdpMediaType() });
        }

        // Attribute traffic that arrived on the relayed address to the relayed candidate.
        ICECandidate destinationCandidate = (destinationIsRelayedAddress) ? getRelayedCandidate() : this;

        getMediaStream().raiseDtls(handshake, destinationCandidate, sourceAddress);
    }

    void raiseRequest(STUNMessage request, TransportAddress sourceAddress, boolean destinationIsRelayedAddress, int discardedPackets)
    {
        if (discardedPackets > 0 && Log.getIsWarnEnabled())
        {
            Log.warnFormat("{0} packets discarded while receiving peer check for {1} stream.", new String[] { IntegerExtensions.toString(discardedPackets), getMediaStream().getSdpMediaType() });
        }

        // Attribute traffic that arrived on the relayed address to the relayed candidate.
        ICECandidate destinationCandidate = (destinationIsRelayedAddress) ? getRelayedCandidate() : this;

        getMediaStream().raiseRequest(request, destinationCandidate, sourceAddress);
    }

    boolean raiseSendData(byte[] data, TransportAddress source, TransportAddress destination)
    {
        return getMediaStream().raiseSendData();
    }

    boolean raiseSendRequest(ICESendRequestArgs sendRequestArgs)
    {
        return getMediaStream().raiseSendRequest();
    }

    boolean raiseSendResponse(ICESendResponseArgs sendResponseArgs)
    {
        return getMediaStream().raiseSendResponse();
    }

    public void setAdapterSpeed(long value)
    {
        _adapterSpeed = value;
    }

    /**
     * Stores the preference before recomputing the priority from it and the type preference.
     */
    public void setLocalPreference(int value)
    {
        __localPreference = value;
        super.setPriority(_typePreference, __localPreference);
    }

    private void setMediaStream(ICEMediaStream value)
    {
        _mediaStream = value;
    }

    /**
     * Called by ICEPeerReflexiveCandidate's constructor; nothing here clears the link.
     */
    public void setPeerReflexiveCandidate(ICEPeerReflexiveCandidate value)
    {
        _peerReflexiveCandidate = value;
    }

    public void setRelayedCandidate(ICERelayedCandidate value)
    {
        _relayedCandidate = value;
    }

    public void setServerReflexiveCandidate(ICEServerReflexiveCandidate value)
    {
        _serverReflexiveCandidate = value;
    }

    private void setSocket(UdpSocket value)
    {
        _socket = value;
    }

    private void setVirtualSocket(VirtualUdpSocket value)
    {
        _virtualSocket = value;
    }
}
