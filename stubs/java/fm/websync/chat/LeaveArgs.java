// Stand-in for the missing fm library class LeaveArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.SingleAction;
import fm.websync.BaseInputArgs;

public class LeaveArgs extends BaseInputArgs
{
	private String[] _channels;
	private String _tag;
	private SingleAction<LeaveFailureArgs> _onFailure;
	private SingleAction _onComplete;
	private SingleAction<LeaveSuccessArgs> _onSuccess;

	public LeaveArgs(String[] p0, String p1)
	{
		_channels = sharedSetChannels(p0);
		_tag = p1;
	}

	public String getChannel()
	{
		return sharedGetChannel(_channels);
	}

	public String[] getChannels()
	{
		return _channels;
	}

	public String getTag()
	{
		return _tag;
	}

	public SingleAction getOnFailure()
	{
		return (SingleAction) _onFailure;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public SingleAction getOnSuccess()
	{
		return (SingleAction) _onSuccess;
	}

	public void setOnSuccess(SingleAction<LeaveSuccessArgs> p0)
	{
		_onSuccess = p0;
	}

	public void setOnFailure(SingleAction<LeaveFailureArgs> p0)
	{
		_onFailure = p0;
	}
}
