/*
 * Encodes and decodes a peer address whose port and IP bytes are masked with the transaction ID
 * through the shared STUNAttribute XOR helpers. The decoding constructor reads a family byte,
 * unmasks the port and address, and stores them. getValueBytes rebuilds the same layout from the
 * stored address, port and transaction ID, so the transaction ID must be set before encoding.
 */
package fm.icelink;

import fm.BitAssistant;
import fm.ByteCollection;
import fm.IntegerExtensions;

class STUNXorPeerAddressAttribute extends STUNAttribute {
    /**
     * Gets the IP address.
     */
    private String _ipAddress;
    public String getIPAddress() {
        return _ipAddress;
    }

    /**
     * Gets the port number.
     */
    private int _port;
    public int getPort() {
        return _port;
    }

    /**
     * Gets the transaction ID.
     */
    private byte[] _transactionId;
    public byte[] getTransactionId() {
        return _transactionId;
    }
    @Override
    byte[] getValueBytes() {
        ByteCollection allBytes = new ByteCollection();

        // The value layout is one zero byte, a family byte, a two-byte network-order port and then
        // the address bytes.
        allBytes.add(0x00);

        AddressType addressType = LocalNetwork.getAddressType(getIPAddress());

        if (addressType == AddressType.IPv4) {
            allBytes.add(0x01);
        } else {
            // Anything other than IPv4 falls back to the IPv6 layout, matching the address bytes below.
            allBytes.add(0x02);
        }

        // The port is written in network byte order first and then masked, the reverse of the
        // order the decoding constructor uses to recover it.
        byte[] portBytes = BitAssistant.getShortBytesFromIntegerNetwork(getPort());
        STUNAttribute.xorPort(portBytes, getTransactionId());
        allBytes.addRange(portBytes);

        byte[] addressBytes;

        // If the address text cannot be turned into bytes, a blank address of the family chosen
        // above is used, and the XOR below works on a clone rather than on the array returned by
        // the getter.
        try {
            addressBytes = LocalNetwork.getAddressBytes(getIPAddress());
        } catch (Exception ex) {
            if (addressType == AddressType.IPv4) {
                addressBytes = STUNAttribute.getBlankIPv4AddressBytes().clone();
            } else {
                addressBytes = STUNAttribute.getBlankIPv6AddressBytes().clone();
            }
        }

        STUNAttribute.xorIPAddress(addressBytes, getTransactionId());
        allBytes.addRange(addressBytes);

        return allBytes.toArray();
    }

    /**
     * Sets the IP address.
     */
    public void setIPAddress(String ipAddress) {
        _ipAddress = ipAddress;
    }

    /**
     * Sets the port number.
     */
    public void setPort(int port) {
        _port = port;
    }

    /**
     * Sets the transaction ID.
     */
    private void setTransactionId(byte[] transactionId) {
        _transactionId = transactionId;
    }

    /**
     * Creates an XOR-PEER-ADDRESS attribute using the supplied value.
     */
    public STUNXorPeerAddressAttribute(byte[] value, byte[] transactionId) {
        setTransactionId(transactionId);

        AddressType addressType = AddressType.Unknown;

        // Family 0x01 needs at least 8 bytes and family 0x02 at least 20, that is four header
        // bytes plus 4 or 16 address bytes; a shorter value or any other family leaves the type
        // Unknown.
        if (value != null && value.length >= 4) {
            if (value[1] == 0x01 && value.length >= 4 + 4) {
                addressType = AddressType.IPv4;
            } else if (value[1] == 0x02 && value.length >= 4 + 16) {
                addressType = AddressType.IPv6;
            }
        }

        // With an Unknown type nothing is parsed, so the IP address stays null and the port stays
        // 0.
        if (addressType != AddressType.Unknown) {
            byte[] portBytes = BitAssistant.subArray(value, 2, 2);
            STUNAttribute.xorPort(portBytes, getTransactionId());
            setPort(BitAssistant.toIntegerFromShortNetwork(portBytes, 0));

            int addressLength = 4;

            if (addressType != AddressType.IPv4) {
                addressLength = 16;
            }

            byte[] addressBytes = BitAssistant.subArray(value, 4, addressLength);
            STUNAttribute.xorIPAddress(addressBytes, getTransactionId());

            // An address that cannot be parsed is replaced by the blank address of the detected
            // family, so construction does not fail.
            try {
                setIPAddress(TransportAddress.sanitizeIPAddress(LocalNetwork.getAddress(addressBytes)));
            } catch (Exception ex) {
                if (addressType == AddressType.IPv4) {
                    setIPAddress(STUNAttribute.getBlankIPv4Address());
                } else {
                    setIPAddress(STUNAttribute.getBlankIPv6Address());
                }
            }
        }
    }

    /**
     * Creates an XOR-PEER-ADDRESS attribute using the supplied IP address, port and transaction ID.
     */
    public STUNXorPeerAddressAttribute(String ipAddress, int port, byte[] transactionId) {
        // The address is sanitized here as in the decoding path, so both constructors store it in
        // the same form.
        setIPAddress(TransportAddress.sanitizeIPAddress(ipAddress));
        setPort(port);
        setTransactionId(transactionId);
    }

    @Override
    public String toString() {
        return fm.StringExtensions.format("XOR-PEER-ADDRESS {0}:{1}", getIPAddress(), IntegerExtensions.toString(Integer.valueOf(getPort())));
    }

}
