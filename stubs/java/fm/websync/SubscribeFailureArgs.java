// Stand-in for the missing fm library class SubscribeFailureArgs: written from its callers in this repo.
package fm.websync;

public class SubscribeFailureArgs extends BaseFailureArgs
{
	private String[] _channels;
	private boolean _isResubscribe;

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
