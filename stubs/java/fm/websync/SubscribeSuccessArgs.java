// Stand-in for the missing fm library class SubscribeSuccessArgs: written from its callers in this repo.
package fm.websync;

public class SubscribeSuccessArgs extends BaseSuccessArgs
{
	private String[] _channels;
	private boolean _isResubscribe;

	public String getChannel()
	{
		return sharedGetChannel(_channels);
	}

	public String[] getChannels()
	{
		return _channels;
	}

	void setChannels(String[] channels)
	{
		_channels = channels;
	}

	public boolean getIsResubscribe()
	{
		return _isResubscribe;
	}
}
