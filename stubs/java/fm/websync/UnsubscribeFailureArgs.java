// Stand-in for the missing fm library class UnsubscribeFailureArgs: written from its callers in this repo.
package fm.websync;

public class UnsubscribeFailureArgs extends BaseFailureArgs
{
	private int _channels;

	public int getChannels()
	{
		return _channels;
	}
}
