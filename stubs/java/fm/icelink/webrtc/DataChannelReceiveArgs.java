// Stand-in for the missing fm library class DataChannelReceiveArgs: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.Dynamic;
import fm.icelink.Conference;
import fm.icelink.Link;

public class DataChannelReceiveArgs extends Dynamic
{
	private DataChannelInfo _channelInfo;
	private String _data;
	private Link _link;
	private Conference _conference;

	public DataChannelReceiveArgs()
	{
	}

	public void setChannelInfo(DataChannelInfo p0)
	{
		_channelInfo = p0;
	}

	public void setData(String p0)
	{
		_data = p0;
	}

	public DataChannelInfo getChannelInfo()
	{
		return _channelInfo;
	}

	public String getData()
	{
		return _data;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}

	public void setConference(Conference p0)
	{
		_conference = p0;
	}
}
