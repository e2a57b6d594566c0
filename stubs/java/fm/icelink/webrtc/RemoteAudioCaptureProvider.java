// Stand-in for the missing fm library class RemoteAudioCaptureProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.Link;
import fm.icelink.Stream;

public class RemoteAudioCaptureProvider extends AudioCaptureProvider
{
	public RemoteAudioCaptureProvider(Link p0, Stream p1, AudioStream p2, AudioCodec[] p3, RemoteAudioRenderProvider p4)
	{
	}

	public String getLabel()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void initialize(AudioCaptureInitializeArgs args)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean start()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String[] getDeviceNames()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
