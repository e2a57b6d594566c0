// Stand-in for the missing fm library class UnsubscribeSuccessArgs: written from its callers in this repo.
package fm.websync;

public class UnsubscribeSuccessArgs extends BaseSuccessArgs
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
