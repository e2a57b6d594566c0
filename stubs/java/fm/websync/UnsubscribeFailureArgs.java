// Stand-in for the missing fm library class UnsubscribeFailureArgs: written from its callers in this repo.
package fm.websync;

public class UnsubscribeFailureArgs extends BaseFailureArgs
{
	private String[] _channels;

	public String[] getChannels()
	{
		return _channels;
	}

	void setChannels(String[] channels)
	{
		_channels = channels;
	}
}
