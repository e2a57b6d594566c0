// Stand-in for the missing fm library class LinkOfferAnswerArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class LinkOfferAnswerArgs extends Dynamic
{
	private Conference _conference;
	private OfferAnswer _offerAnswer;
	private Link _link;

	public LinkOfferAnswerArgs()
	{
	}

	public Conference getConference()
	{
		return _conference;
	}

	public OfferAnswer getOfferAnswer()
	{
		return _offerAnswer;
	}

	public void setConference(Conference p0)
	{
		_conference = p0;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}

	public void setOfferAnswer(OfferAnswer p0)
	{
		_offerAnswer = p0;
	}
}
