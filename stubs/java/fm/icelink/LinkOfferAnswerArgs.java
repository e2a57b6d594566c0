// Stand-in for the missing fm library class LinkOfferAnswerArgs: written from its callers in this repo.
package fm.icelink;

public class LinkOfferAnswerArgs extends BaseLinkArgs
{
	private OfferAnswer _offerAnswer;

	public LinkOfferAnswerArgs()
	{
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}
}
