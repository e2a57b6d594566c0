/*
 * Holds a DATA attribute's payload as a plain byte array; getValueBytes returns that same array,
 * so the encoded length field equals the payload length before padding.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.IntegerExtensions;
import fm.StringExtensions;

class STUNDataAttribute extends STUNAttribute
{
    private byte[] _data;

    public byte[] getData()
    {
        return _data;
    }

    public void setData(byte[] value)
    {
        _data = value;
    }

    public STUNDataAttribute(
        byte[] data)
    {
        setData(data);
    }

    byte[] getValueBytes()
    {
        return getData();
    }

    public String toString()
    {
        return StringExtensions.format("DATA ({0} bytes)", IntegerExtensions.toString(ArrayExtensions.getLength(getData())));
    }
}
