// Stand-in for the missing fm library class JoinFailureArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseFailureArgs;

public class JoinFailureArgs extends BaseFailureArgs
{

	public String[] channels;
	public boolean isResubscribe;
	public String userId;
	public String userNickname;
	public JoinFailureArgs()
	{
	}

	public String getChannel()
	{
		return fm.websync.Extensible.sharedGetChannel(channels);
	}

	public boolean getIsRejoin()
	{
		return isResubscribe;
	}
}
