// Stand-in for the missing fm library class RenderProvider: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

import java.util.Random;

public class RenderProvider
{
	private Random _random = new Random();

	public RenderProvider()
	{
	}

	// Shuffles the packets in place (testing aid of the remote render providers).
	public void randomizePackets(RTPPacket[] packets)
	{
		for (int i = packets.length - 1; i > 0; i--)
		{
			int j = _random.nextInt(i + 1);
			RTPPacket packet = packets[i];
			packets[i] = packets[j];
			packets[j] = packet;
		}
	}

	// True with the given probability in percent (0-100).
	public boolean shouldDropPacket(int probability)
	{
		return _random.nextInt(100) < probability;
	}
}
