// Stand-in for the missing fm library class AcceptCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class AcceptCompleteArgs extends Dynamic
{
	private OfferAnswer _offerAnswer;
	private Link _link;

	public AcceptCompleteArgs()
	{
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}
}
