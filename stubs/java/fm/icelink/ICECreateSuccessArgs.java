// Stand-in for the missing fm library class ICECreateSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICECreateSuccessArgs extends Dynamic
{
	private OfferAnswer _offerAnswer;

	public ICECreateSuccessArgs()
	{
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}
}
