// Stand-in for the missing fm library class AcceptArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class AcceptArgs extends Dynamic
{
	private OfferAnswer _offerAnswer;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	/**
	 * No setter fills onComplete here, unlike the library; it stays null.
	 */
	private SingleAction _onComplete;

	public AcceptArgs(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}
}
