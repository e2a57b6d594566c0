// Stand-in for the missing fm library class ICEAcceptArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class ICEAcceptArgs extends Dynamic
{
	private SingleAction<ICEAcceptFailureArgs> _onFailure;
	private SingleAction<ICEAcceptSuccessArgs> _onSuccess;
	private OfferAnswer _offerAnswer;
	private SingleAction _onComplete;

	public ICEAcceptArgs(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public void setOnFailure(SingleAction<ICEAcceptFailureArgs> p0)
	{
		_onFailure = p0;
	}

	public void setOnSuccess(SingleAction<ICEAcceptSuccessArgs> p0)
	{
		_onSuccess = p0;
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public SingleAction<ICEAcceptFailureArgs> getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction<ICEAcceptSuccessArgs> getOnSuccess()
	{
		return _onSuccess;
	}
}
