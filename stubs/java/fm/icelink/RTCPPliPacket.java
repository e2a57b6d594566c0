// Stand-in for the missing fm library class RTCPPliPacket: written from its callers in this repo.
package fm.icelink;

public class RTCPPliPacket extends RTCPPacket
{
	long _packetSenderSynchronizationSource;
	long _mediaSourceSynchronizationSource;

	public RTCPPliPacket()
	{
	}

	public void setPacketSenderSynchronizationSource(long p0)
	{
		_packetSenderSynchronizationSource = p0;
	}

	public void setMediaSourceSynchronizationSource(long p0)
	{
		_mediaSourceSynchronizationSource = p0;
	}
}
