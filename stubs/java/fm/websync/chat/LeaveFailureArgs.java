// Stand-in for the missing fm library class LeaveFailureArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseFailureArgs;

public class LeaveFailureArgs extends BaseFailureArgs
{

	public String[] channels;
	public String userId;
	public String userNickname;
	public LeaveFailureArgs()
	{
	}

	public String getChannel()
	{
		return fm.websync.Extensible.sharedGetChannel(channels);
	}
}
