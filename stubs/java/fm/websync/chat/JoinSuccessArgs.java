// Stand-in for the missing fm library class JoinSuccessArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;

public class JoinSuccessArgs extends BaseSuccessArgs
{
	private String _channel;
	private ChatUser[] _users;
	private boolean _isRejoin;

	public int channels;
	public boolean isResubscribe;
	public String userId;
	public String userNickname;
	public ChatUser[] users;
	public JoinSuccessArgs()
	{
	}

	public String getChannel()
	{
		return _channel;
	}

	public ChatUser[] getUsers()
	{
		return _users;
	}

	public boolean getIsRejoin()
	{
		return _isRejoin;
	}
}
