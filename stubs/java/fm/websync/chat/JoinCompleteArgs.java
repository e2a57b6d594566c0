// Stand-in for the missing fm library class JoinCompleteArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseOutputArgs;

public class JoinCompleteArgs extends BaseOutputArgs
{
	public boolean isResubscribe;
	public JoinCompleteArgs()
	{
	}
}
