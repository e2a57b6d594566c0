// Stand-in for the missing fm library class LeaveConferenceCompleteArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseOutputArgs;

public class LeaveConferenceCompleteArgs extends BaseOutputArgs
{
	public LeaveConferenceCompleteArgs()
	{
	}
}
