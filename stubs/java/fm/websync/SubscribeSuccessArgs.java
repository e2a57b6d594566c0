// Stand-in for the missing fm library class SubscribeSuccessArgs: written from its callers in this repo.
package fm.websync;

public class SubscribeSuccessArgs extends BaseOutputArgs
{
	private String _channel;
	private int _channels;
	private boolean _isResubscribe;

	public String getChannel()
	{
		return _channel;
	}

	public int getChannels()
	{
		return _channels;
	}

	public boolean getIsResubscribe()
	{
		return _isResubscribe;
	}
}
