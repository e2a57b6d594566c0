// Stand-in for the missing fm library class AcceptSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class AcceptSuccessArgs extends Dynamic
{
	private Link _link;
	private OfferAnswer _offerAnswer;

	public AcceptSuccessArgs()
	{
	}

	public Link getLink()
	{
		return _link;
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
