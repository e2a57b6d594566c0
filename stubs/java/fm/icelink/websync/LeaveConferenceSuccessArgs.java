// Stand-in for the missing fm library class LeaveConferenceSuccessArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseSuccessArgs;

public class LeaveConferenceSuccessArgs extends BaseSuccessArgs
{
	public String __conferenceChannel;
	public LeaveConferenceSuccessArgs()
	{
	}
}
