// Stand-in for the missing fm library class ICEAcceptCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEAcceptCompleteArgs extends Dynamic
{
	private OfferAnswer _offerAnswer;

	public ICEAcceptCompleteArgs()
	{
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}
}
