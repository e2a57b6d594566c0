// Stand-in for the missing fm library class ICEAcceptSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEAcceptSuccessArgs extends Dynamic
{
	private OfferAnswer _offerAnswer;
	private ICEMediaStream[] _mediaStreams;

	public ICEAcceptSuccessArgs()
	{
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public void setMediaStreams(ICEMediaStream[] p0)
	{
		_mediaStreams = p0;
	}
}
