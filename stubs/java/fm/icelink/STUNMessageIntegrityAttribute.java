// Stand-in for the missing fm library class STUNMessageIntegrityAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;

// MESSAGE-INTEGRITY: HMAC-SHA1 over the message bytes before it, their length field counting this attribute.
public class STUNMessageIntegrityAttribute extends STUNAttribute
{
	private byte[] _key;
	private byte[] _value;
	private byte[] _messageBytes;

	// To send: signs with the key.
	public STUNMessageIntegrityAttribute(byte[] p0)
	{
		_key = p0;
	}

	// Parsed: the received value and the message bytes before the attribute.
	public STUNMessageIntegrityAttribute(byte[] p0, byte[] p1)
	{
		_value = p0;
		_messageBytes = p1;
	}

	void setMessageBytes(byte[] messageBytes)
	{
		_messageBytes = messageBytes;
	}

	private static byte[] sign(byte[] key, byte[] messageBytes)
	{
		byte[] signed = BitAssistant.subArray(messageBytes, 0);
		STUNMessage.setLength(signed, signed.length - 20 + 24);
		return HashExtensions.computeSha1Hash(key, signed);
	}

	// True when the received value matches the one the key gives.
	public boolean isValid(byte[] p0)
	{
		return _value != null && _messageBytes != null && BitAssistant.sequencesAreEqual(_value, sign(p0, _messageBytes));
	}

	public byte[] getValueBytes()
	{
		return _key != null ? sign(_key, _messageBytes) : _value;
	}
}
