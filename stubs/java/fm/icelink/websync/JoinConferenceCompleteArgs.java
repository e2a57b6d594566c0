// Stand-in for the missing fm library class JoinConferenceCompleteArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseOutputArgs;

public class JoinConferenceCompleteArgs extends BaseOutputArgs
{
	public boolean __isRejoin;
	public JoinConferenceCompleteArgs()
	{
	}
}
