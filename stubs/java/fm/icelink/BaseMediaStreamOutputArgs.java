// Stand-in for the missing fm library class BaseMediaStreamOutputArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class BaseMediaStreamOutputArgs extends Dynamic
{
	private ICEMediaStream _mediaStream;

	public BaseMediaStreamOutputArgs()
	{
	}

	public void setMediaStream(ICEMediaStream p0)
	{
		_mediaStream = p0;
	}
}
