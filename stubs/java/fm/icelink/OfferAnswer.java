// Stand-in for the missing fm library class OfferAnswer: written from its callers in this repo.
package fm.icelink;

public class OfferAnswer
{
	private boolean _isOffer;
	private String _tieBreaker;
	private String _sdpMessage;

	public OfferAnswer()
	{
	}

	public static OfferAnswer fromJson(String p0)
	{
		return Serializer.deserializeOfferAnswer(p0);
	}

	public boolean getIsOffer()
	{
		return _isOffer;
	}

	public String getTieBreaker()
	{
		return _tieBreaker;
	}

	public void setIsOffer(boolean p0)
	{
		_isOffer = p0;
	}

	public void setSdpMessage(String p0)
	{
		_sdpMessage = p0;
	}

	public void setTieBreaker(String p0)
	{
		_tieBreaker = p0;
	}

	public static String toJson(OfferAnswer p0)
	{
		return Serializer.serializeOfferAnswer(p0);
	}

	public String getSdpMessage()
	{
		return _sdpMessage;
	}
}
