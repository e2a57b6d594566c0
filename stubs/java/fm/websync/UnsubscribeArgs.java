// Stand-in for the missing fm library class UnsubscribeArgs: written from its callers in this repo.
package fm.websync;

import fm.Serializer;
import fm.SingleAction;

public class UnsubscribeArgs extends BaseInputArgs
{
	private String[] _channels;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	// The tag goes with the request as the "fm.tag" extension, as PublishArgs does.
	public UnsubscribeArgs(String[] channels, String tag)
	{
		_channels = sharedSetChannels(channels);
		setExtensionValueJson("fm.tag", Serializer.serializeString(tag), false);
	}

	public String[] getChannels()
	{
		return _channels;
	}

	public void setChannels(String[] p0)
	{
		_channels = p0;
	}

	public String getTag()
	{
		return Serializer.deserializeString(getExtensionValueJson("fm.tag"));
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
