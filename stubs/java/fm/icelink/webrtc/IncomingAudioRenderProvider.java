// Stand-in for the missing fm library class IncomingAudioRenderProvider: written from its callers in this repo (hands each rendered
// frame to the registered OutgoingAudioCaptureProviders).
package fm.icelink.webrtc;

import java.util.ArrayList;

public class IncomingAudioRenderProvider extends AudioRenderProvider
{
	private ArrayList<OutgoingAudioCaptureProvider> _outgoing = new ArrayList<OutgoingAudioCaptureProvider>();

	public IncomingAudioRenderProvider()
	{
	}

	public void addOutgoingCaptureProvider(OutgoingAudioCaptureProvider p0)
	{
		synchronized (_outgoing)
		{
			_outgoing.add(p0);
		}
	}

	public void removeOutgoingCaptureProvider(OutgoingAudioCaptureProvider p0)
	{
		synchronized (_outgoing)
		{
			_outgoing.remove(p0);
		}
	}

	public void initialize(AudioRenderInitializeArgs args) throws Exception
	{
	}

	public void destroy()
	{
	}

	public void render(AudioBuffer buffer)
	{
		OutgoingAudioCaptureProvider[] outgoing;
		synchronized (_outgoing)
		{
			outgoing = _outgoing.toArray(new OutgoingAudioCaptureProvider[0]);
		}
		for (OutgoingAudioCaptureProvider provider : outgoing)
		{
			provider.receive(buffer);
		}
	}
}
