// Stand-in for the missing fm library class LeaveSuccessArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;

public class LeaveSuccessArgs extends BaseSuccessArgs
{

	public String[] channels;
	public String userId;
	public String userNickname;
	public LeaveSuccessArgs()
	{
	}

	public String getChannel()
	{
		return fm.websync.Extensible.sharedGetChannel(channels);
	}
}
