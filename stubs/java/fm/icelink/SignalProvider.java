// Stand-in for the missing fm library class SignalProvider: written from its callers in this repo; a conference's signalling channel: a subclass sends, and its received offers/answers and candidates reach the handlers added here.
package fm.icelink;

import fm.Delegate;
import fm.SingleAction;

public abstract class SignalProvider
{
	private SingleAction _receivedOfferAnswer;
	private SingleAction _receivedCandidate;

	public void addReceivedOfferAnswer(SingleAction p0)
	{
		_receivedOfferAnswer = (SingleAction)Delegate.combine(_receivedOfferAnswer, p0);
	}

	public void addReceivedCandidate(SingleAction p0)
	{
		_receivedCandidate = (SingleAction)Delegate.combine(_receivedCandidate, p0);
	}

	public void removeReceivedOfferAnswer(SingleAction p0)
	{
		_receivedOfferAnswer = (SingleAction)Delegate.remove(_receivedOfferAnswer, p0);
	}

	public void removeReceivedCandidate(SingleAction p0)
	{
		_receivedCandidate = (SingleAction)Delegate.remove(_receivedCandidate, p0);
	}

	// For the subclass: hands what arrived to the handlers.
	protected void raiseReceivedOfferAnswer(ReceiveOfferAnswerArgs args)
	{
		SingleAction handler = _receivedOfferAnswer;
		if (handler != null)
		{
			handler.invoke(args);
		}
	}

	protected void raiseReceivedCandidate(ReceiveCandidateArgs args)
	{
		SingleAction handler = _receivedCandidate;
		if (handler != null)
		{
			handler.invoke(args);
		}
	}

	public abstract void sendCandidate(SendCandidateArgs p0);

	public abstract void sendOfferAnswer(SendOfferAnswerArgs p0);
}
