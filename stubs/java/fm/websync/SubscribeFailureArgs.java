// Stand-in for the missing fm library class SubscribeFailureArgs: written from its callers in this repo.
package fm.websync;

public class SubscribeFailureArgs extends BaseFailureArgs
{
	private boolean _isResubscribe;
	private int _channels;

	public boolean getIsResubscribe()
	{
		return _isResubscribe;
	}

	public int getChannels()
	{
		return _channels;
	}
}
