// Stand-in for the missing fm library class OutgoingAudioCaptureProvider: written from its callers in this repo (a capture source fed
// by an IncomingAudioRenderProvider: what a distributor receives is captured again for each send stream).
package fm.icelink.webrtc;

public class OutgoingAudioCaptureProvider extends AudioCaptureProvider
{
	public OutgoingAudioCaptureProvider()
	{
	}

	void receive(AudioBuffer buffer)
	{
		raiseFrame(buffer);
	}

	public String getLabel()
	{
		return "Outgoing Audio";
	}

	public void initialize(AudioCaptureInitializeArgs args)
	{
	}

	public boolean start()
	{
		return true;
	}

	public void stop()
	{
	}

	public void destroy()
	{
	}

	public String[] getDeviceNames()
	{
		return new String[] { getLabel() };
	}
}
