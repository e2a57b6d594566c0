// Stand-in for the missing fm library class STUNChannelNumberAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;

// CHANNEL-NUMBER: the channel number, then two reserved bytes.
public class STUNChannelNumberAttribute extends STUNAttribute
{
	private int _channelNumber;

	public STUNChannelNumberAttribute(byte[] p0)
	{
		_channelNumber = BitAssistant.toIntegerFromShortNetwork(p0, 0);
	}

	public byte[] getValueBytes()
	{
		return new byte[] { (byte)(_channelNumber >> 8), (byte)_channelNumber, 0, 0 };
	}
}
