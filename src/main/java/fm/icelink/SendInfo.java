package fm.icelink;

/**
 * Data and peer address are not stored here. They are read from and written to the indication's
 * attributes, so the indication must not be null.
 */
public class SendInfo {
    /**
     * Gets the allocation the data was sent or will be sent with.
     */
    private TURNAllocation _allocation;
    private TURNAllocation getAllocation() {
        return _allocation;
    }

    /**
     * Gets the address of the allocation the data was sent or will be sent to.
     */
    public TransportAddress getAllocationAddress() {
        // Returns null when no allocation was given. Otherwise each call builds a new address from
        // the socket's local IP and port.
        return (getAllocation() == null) ? null : new TransportAddress(getAllocation().getSocket().getLocalIPAddress(), getAllocation().getSocket().getLocalPort());
    }

    /**
     * Gets the data being sent, or null if there is no data to be sent.
     */
    public byte[] getData() {
        STUNDataAttribute dataAtt = getIndication().getData();

        // Returns null when the indication carries no DATA attribute.
        return (dataAtt == null) ? null : dataAtt.getData();
    }

    /**
     * Sets the data being sent.
     */
    public void setData(byte[] value) {
        // Replaces any DATA attribute already on the indication.
        getIndication().setData(new STUNDataAttribute(value));
    }

    /**
     * Gets the indication message to be sent as a result of the data to be sent.
     */
    private STUNMessage _indication;
    private STUNMessage getIndication() {
        return _indication;
    }
    private void setIndication(STUNMessage value) {
        _indication = value;
    }

    /**
     * Gets the address of the peer the data is being sent to.
     */
    public TransportAddress getPeerAddress() {
        STUNXorPeerAddressAttribute peerAddr = getIndication().getXorPeerAddress();

        // Returns null when the indication has no XOR-PEER-ADDRESS attribute.
        return (peerAddr == null) ? null : new TransportAddress(peerAddr.getIPAddress(), peerAddr.getPort());
    }

    SendInfo(STUNMessage indication, TURNAllocation allocation) {

        // Indication.
        setIndication(indication);

        // Allocation.
        setAllocation(allocation);
    }

    SendInfo(STUNMessage indication) {

        // Without an allocation, getAllocationAddress returns null.
        this(indication, null);

    }

    private void setAllocation(TURNAllocation allocation) {
        _allocation = allocation;
    }
}
