// Stand-in for the missing fm library class UnsubscribeSuccessArgs: written from its callers in this repo.
package fm.websync;

public class UnsubscribeSuccessArgs extends BaseSuccessArgs
{
	private int _channels;

	public int getChannels()
	{
		return _channels;
	}
}
