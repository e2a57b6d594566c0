// Stand-in for the missing fm library class SignalProvider: written from its callers in this repo; a conference's signalling channel: a subclass sends; the conference adds and removes its receive handlers here.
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

	public abstract void sendCandidate(SendCandidateArgs p0);

	public abstract void sendOfferAnswer(SendOfferAnswerArgs p0);
}
