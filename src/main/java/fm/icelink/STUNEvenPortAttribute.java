/*
 * Represents an EVEN-PORT attribute as one flag, read from and written to the high bit of a single
 * value byte.
 */
package fm.icelink;

import fm.StringExtensions;

class STUNEvenPortAttribute extends STUNAttribute
{
    public boolean _reserveNextHigher;

    public STUNEvenPortAttribute(
        byte[] valueBytes)
    {
        // Only the high bit of the first byte is read, and the other bits and bytes are ignored;
        // an empty array throws here, which the registered delegate turns into null.
        _reserveNextHigher = ((valueBytes[0] & 0x80) == 0x80);
    }

    public STUNEvenPortAttribute(
        boolean reserveNextHigher)
    {
        _reserveNextHigher = reserveNextHigher;
    }

    byte[] getValueBytes()
    {
        byte reserverNextHigherByte = (byte)0x00;
        if (_reserveNextHigher)
        {
            reserverNextHigherByte = (byte)0x80;
        }

        // Only the high bit carries the flag.
        return new byte[] { reserverNextHigherByte };
    }

    public String toString()
    {
        return StringExtensions.format("EVEN-PORT ({0}reserve next higher)", ((_reserveNextHigher) ? "" : "don't "));
    }
}
