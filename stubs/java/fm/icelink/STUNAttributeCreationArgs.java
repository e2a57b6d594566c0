// Stand-in for the missing fm library class STUNAttributeCreationArgs: written from its callers in this repo.
package fm.icelink;

public class STUNAttributeCreationArgs
{
	private byte[] _valueBytes;
	private byte[] _messageBytes;
	private byte[] _transactionId;

	public STUNAttributeCreationArgs(byte[] p0, byte[] p1, byte[] p2)
	{
		_valueBytes = p0;
		_messageBytes = p1;
		_transactionId = p2;
	}

	public byte[] getValueBytes()
	{
		return _valueBytes;
	}

	public byte[] getMessageBytes()
	{
		return _messageBytes;
	}

	public byte[] getTransactionId()
	{
		return _transactionId;
	}
}
