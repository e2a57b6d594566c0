// Stand-in for the missing fm library class STUNFingerprintAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;
import java.util.zip.CRC32;

// FINGERPRINT: CRC-32 of the message bytes before it (length field counting this attribute) XOR 0x5354554e.
public class STUNFingerprintAttribute extends STUNAttribute
{
	private byte[] _value;
	private byte[] _messageBytes;

	public STUNFingerprintAttribute()
	{
	}

	// Parsed: the received value and the message bytes before the attribute.
	public STUNFingerprintAttribute(byte[] p0, byte[] p1)
	{
		_value = p0;
		_messageBytes = p1;
	}

	void setMessageBytes(byte[] messageBytes)
	{
		_messageBytes = messageBytes;
		_value = null;
	}

	public byte[] getValueBytes()
	{
		if (_value == null)
		{
			byte[] signed = BitAssistant.subArray(_messageBytes, 0);
			STUNMessage.setLength(signed, signed.length - 20 + 8);
			CRC32 crc = new CRC32();
			crc.update(signed);
			_value = BitAssistant.getIntegerBytesFromLongNetwork(crc.getValue() ^ 0x5354554EL);
		}
		return _value;
	}
}
