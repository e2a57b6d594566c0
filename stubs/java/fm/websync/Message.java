// Stand-in for the missing fm library class Message: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.websync;

public class Message
{
	private String[] _channels;

	public String[] getChannels()
	{
		return _channels;
	}

	public void setChannels(String[] p0)
	{
		_channels = p0;
	}

	public static Message[] fromJsonMultiple(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Message[] fromBinaryMultiple(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String toJsonMultiple(Message[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] toBinaryMultiple(Message[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
