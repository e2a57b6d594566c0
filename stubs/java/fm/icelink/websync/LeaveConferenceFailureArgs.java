// Stand-in for the missing fm library class LeaveConferenceFailureArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseFailureArgs;

public class LeaveConferenceFailureArgs extends BaseFailureArgs
{
	public String __conferenceChannel;
	public LeaveConferenceFailureArgs()
	{
	}
}
