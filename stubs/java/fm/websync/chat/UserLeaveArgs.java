// Stand-in for the missing fm library class UserLeaveArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;
import fm.websync.SubscribedClient;

public class UserLeaveArgs extends BaseSuccessArgs
{
	private String _channel;
	private SubscribedClient _unsubscribedClient;

	public ChatUser user;
	public String userId;
	public String userNickname;
	public UserLeaveArgs(String p0, SubscribedClient p1)
	{
		_channel = p0;
		_unsubscribedClient = p1;
	}

	public ChatUser getLeftUser()
	{
		return user;
	}

	public String getChannel()
	{
		return _channel;
	}

	public SubscribedClient getUnsubscribedClient()
	{
		return _unsubscribedClient;
	}
}
