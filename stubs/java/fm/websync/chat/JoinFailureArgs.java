// Stand-in for the missing fm library class JoinFailureArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseFailureArgs;

public class JoinFailureArgs extends BaseFailureArgs
{
	private String _channel;
	private boolean _isRejoin;

	public int channels;
	public boolean isResubscribe;
	public String userId;
	public String userNickname;
	public JoinFailureArgs()
	{
	}

	public String getChannel()
	{
		return _channel;
	}

	public boolean getIsRejoin()
	{
		return _isRejoin;
	}
}
