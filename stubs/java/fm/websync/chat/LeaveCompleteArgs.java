// Stand-in for the missing fm library class LeaveCompleteArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseOutputArgs;

public class LeaveCompleteArgs extends BaseOutputArgs
{
	public LeaveCompleteArgs()
	{
	}
}
