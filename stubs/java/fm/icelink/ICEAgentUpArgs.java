// Stand-in for the missing fm library class ICEAgentUpArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEAgentUpArgs extends Dynamic
{
	private ICEMediaStream[] _mediaStreams;
	private ICEAgentRole _role;

	public ICEAgentUpArgs()
	{
	}

	public ICEMediaStream[] getMediaStreams()
	{
		return _mediaStreams;
	}

	public void setRole(ICEAgentRole p0)
	{
		_role = p0;
	}

	public void setMediaStreams(ICEMediaStream[] p0)
	{
		_mediaStreams = p0;
	}
}
