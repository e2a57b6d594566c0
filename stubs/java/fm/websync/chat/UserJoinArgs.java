// Stand-in for the missing fm library class UserJoinArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;
import fm.websync.SubscribedClient;

public class UserJoinArgs extends BaseSuccessArgs
{
	private String _channel;
	private SubscribedClient _subscribedClient;

	public ChatUser user;
	public String userId;
	public String userNickname;
	public UserJoinArgs(String p0, SubscribedClient p1)
	{
		_channel = p0;
		_subscribedClient = p1;
	}

	public ChatUser getJoinedUser()
	{
		return user;
	}

	public String getChannel()
	{
		return _channel;
	}

	public SubscribedClient getSubscribedClient()
	{
		return _subscribedClient;
	}
}
