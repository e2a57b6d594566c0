// Stand-in for the missing fm library class ReceiveOfferAnswerArgs: written from its callers in this repo.
package fm.icelink;

public class ReceiveOfferAnswerArgs
{
	private OfferAnswer _offerAnswer;
	private String _peerId;
	private Object _peerState;

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public String getPeerId()
	{
		return _peerId;
	}

	public Object getPeerState()
	{
		return _peerState;
	}
}
