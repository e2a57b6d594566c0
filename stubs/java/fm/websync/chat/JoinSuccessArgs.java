// Stand-in for the missing fm library class JoinSuccessArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;

public class JoinSuccessArgs extends BaseSuccessArgs
{

	public String[] channels;
	public boolean isResubscribe;
	public String userId;
	public String userNickname;
	public ChatUser[] users;
	public JoinSuccessArgs()
	{
	}

	public String getChannel()
	{
		return fm.websync.Extensible.sharedGetChannel(channels);
	}

	public ChatUser[] getUsers()
	{
		return users;
	}

	public boolean getIsRejoin()
	{
		return isResubscribe;
	}
}
