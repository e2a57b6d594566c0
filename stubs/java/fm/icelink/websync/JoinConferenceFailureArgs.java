// Stand-in for the missing fm library class JoinConferenceFailureArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseFailureArgs;

public class JoinConferenceFailureArgs extends BaseFailureArgs
{
	public String __conferenceChannel;
	public boolean __isRejoin;
	public JoinConferenceFailureArgs()
	{
	}
}
