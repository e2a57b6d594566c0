// Stand-in for the missing fm library class CreateSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class CreateSuccessArgs extends Dynamic
{
	private Link _link;
	private OfferAnswer _offerAnswer;

	public CreateSuccessArgs()
	{
	}

	public Link getLink()
	{
		return _link;
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}
}
