// Stand-in for the missing fm library class AcceptFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class AcceptFailureArgs extends Dynamic
{
	private Link _link;
	private Exception _exception;
	private OfferAnswer _offerAnswer;

	public AcceptFailureArgs()
	{
	}

	public Link getLink()
	{
		return _link;
	}

	public Exception getException()
	{
		return _exception;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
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
