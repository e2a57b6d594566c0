// Stand-in for the missing fm library class SignalProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

import fm.SingleAction;

public class SignalProvider
{
	public void addReceivedOfferAnswer(SingleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addReceivedCandidate(SingleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeReceivedOfferAnswer(SingleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeReceivedCandidate(SingleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void sendCandidate(SendCandidateArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void sendOfferAnswer(SendOfferAnswerArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
