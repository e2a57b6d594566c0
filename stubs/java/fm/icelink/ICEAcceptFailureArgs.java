// Stand-in for the missing fm library class ICEAcceptFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEAcceptFailureArgs extends Dynamic
{
	private Exception _exception;
	private OfferAnswer _offerAnswer;

	public ICEAcceptFailureArgs()
	{
	}

	public Throwable getException()
	{
		return (Throwable) _exception;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}
}
