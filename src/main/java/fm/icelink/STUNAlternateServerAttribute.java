/*
 * Encodes and decodes an alternate-server STUN attribute, an IP address and port packed as: a zero
 * byte, an address-family byte (1 for IPv4, 2 otherwise), a two-byte port in network order, and
 * then the raw address bytes. The byte-array constructor fills the fields from that layout, and
 * getValueBytes rebuilds it. If address conversion fails in either direction, a blank address of
 * the matching family is used instead of letting the exception escape.
 */
package fm.icelink;

import fm.BitAssistant;
import fm.ByteCollection;
import fm.IntegerExtensions;

class STUNAlternateServerAttribute extends STUNAttribute
{
    /**
     * Gets an IP address.
     */
    private String _ipAddress;
    public String getIPAddress()
    {
        return _ipAddress;
    }

    /**
     * Gets a port.
     */
    private int _port;
    public int getPort()
    {
        return _port;
    }

    byte[] getValueBytes()
    {
        ByteCollection valueBytes = new ByteCollection();
        valueBytes.add((byte)0x00);

        // The family is decided once from the address text and reused both for the family byte and
        // for the blank fallback below.
        AddressType addressType = LocalNetwork.getAddressType(getIPAddress());

        if (addressType == fm.icelink.AddressType.IPv4)
        {
            valueBytes.add((byte)0x01);
        }
        else
        {
            // Anything other than IPv4 falls back to the IPv6 layout, matching the address bytes below.
            valueBytes.add((byte)0x02);
        }

        valueBytes.addRange(BitAssistant.getShortBytesFromIntegerNetwork(getPort()));

        byte[] addressBytes = null;

        try
        {
            addressBytes = LocalNetwork.getAddressBytes(getIPAddress());
        }
        catch (Exception e)
        {
            if (addressType == fm.icelink.AddressType.IPv4)
            {
                addressBytes = getBlankIPv4AddressBytes();
            }
            else
            {
                addressBytes = getBlankIPv6AddressBytes();
            }
        }

        valueBytes.addRange(addressBytes);

        return valueBytes.toArray();
    }


    /**
     * Sets an IP address.
     */
    public void setIPAddress(final String value)
    {
        _ipAddress = value;
    }

    /**
     * Sets a port.
     */
    public void setPort(final int value)
    {
        _port = value;
    }


    /**
     * Initializes a new instance of the STUNAlternateServerAttribute class.
     */
    public STUNAlternateServerAttribute(final byte[] valueBytes)
    {
        super();

        AddressType ipType = fm.icelink.AddressType.Unknown;

        if (valueBytes != null && valueBytes.length >= 2)
        {
            if (valueBytes[1] == 0x01)
            {
                ipType = AddressType.IPv4;
            }
            else if (valueBytes[1] == 0x02)
            {
                ipType = AddressType.IPv6;
            }
        }

        // An IPv4 address needs 4 bytes after the 4-byte header, 8 bytes in total; an IPv6 address
        // needs 16, 20 bytes in total.
        int addressLength = (ipType == fm.icelink.AddressType.IPv4) ? 4 : 16;

        // An unknown family byte, a null array or a too-short array leaves the port at 0 and the
        // address null.
        if (ipType != fm.icelink.AddressType.Unknown && valueBytes.length >= 4 + addressLength)
        {
            int value = BitAssistant.toIntegerFromShortNetwork(valueBytes, 2);
            setPort(value);

            byte[] ipAddressBytes = BitAssistant.subArray(valueBytes, 4, addressLength);

            try
            {
                String address = LocalNetwork.getAddress(ipAddressBytes);
                // Decoded addresses get the same sanitizing as in the string constructor; the
                // public setters store their values as given.
                address = TransportAddress.sanitizeIPAddress(address);
                setIPAddress(address);
            }
            catch (Exception e)
            {
                if (ipType == fm.icelink.AddressType.IPv4)
                {
                    setIPAddress(getBlankIPv4Address());
                }
                else
                {
                    setIPAddress(getBlankIPv6Address());
                }
            }
        }
    }

    /**
     * Initializes a new instance of the STUNAlternateServerAttribute class.
     */
    public STUNAlternateServerAttribute(final String ipAddress, final int port)
    {
        super();

        setIPAddress(TransportAddress.sanitizeIPAddress(ipAddress));
        setPort(port);
    }

    @Override
    public String toString()
    {
        return fm.StringExtensions.format("ALTERNATE-SERVER {0}:{1}", getIPAddress(), IntegerExtensions.toString(getPort()));
    }
}
