// Stand-in for the missing fm library class PublishSuccessArgs: passed to PublishArgs.onSuccess.
package fm.websync;

public class PublishSuccessArgs extends BaseSuccessArgs
{
	String channel;
	String dataJson;

	public String getChannel()
	{
		return channel;
	}

	public String getDataJson()
	{
		return dataJson;
	}
}
