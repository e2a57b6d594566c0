// Stand-in for the missing fm library class UserLeaveArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;
import fm.websync.SubscribedClient;

public class UserLeaveArgs extends BaseSuccessArgs
{
	private ChatUser _leftUser;
	private String _channel;

	public ChatUser user;
	public String userId;
	public String userNickname;
	public UserLeaveArgs(String p0, SubscribedClient p1)
	{
		_channel = p0;
	}

	public ChatUser getLeftUser()
	{
		return _leftUser;
	}

	public String getChannel()
	{
		return _channel;
	}
}
