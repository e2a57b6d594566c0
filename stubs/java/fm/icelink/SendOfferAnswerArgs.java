// Stand-in for the missing fm library class SendOfferAnswerArgs: written from its callers in this repo.
package fm.icelink;

public class SendOfferAnswerArgs
{
	private OfferAnswer _offerAnswer;
	private String _peerId;
	private Object _peerState;

	public SendOfferAnswerArgs()
	{
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}

	public void setPeerId(String p0)
	{
		_peerId = p0;
	}

	public void setPeerState(Object p0)
	{
		_peerState = p0;
	}
}
