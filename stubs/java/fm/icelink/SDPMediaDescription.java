// Stand-in for the missing fm library class SDPMediaDescription: written from its callers in this repo.
package fm.icelink;

import java.util.ArrayList;

// An m= line with its c= line and attributes.
public class SDPMediaDescription
{
	private ArrayList<SDPAttribute> _mediaAttributes = new ArrayList<SDPAttribute>();
	private SDPRtpAvpMedia _media;
	private SDPConnectionData _connectionData;

	public SDPMediaDescription(SDPRtpAvpMedia p0)
	{
		_media = p0;
	}

	public SDPAttribute[] getMediaAttributes()
	{
		return _mediaAttributes.toArray(new SDPAttribute[0]);
	}

	public SDPRtpAvpMedia getMedia()
	{
		return _media;
	}

	public void setConnectionData(SDPConnectionData p0)
	{
		_connectionData = p0;
	}

	public void addMediaAttribute(Object p0)
	{
		_mediaAttributes.add((SDPAttribute)p0);
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(_media.toString()).append("\r\n");
		if (_connectionData != null)
		{
			builder.append(_connectionData).append("\r\n");
		}
		for (SDPAttribute attribute : _mediaAttributes)
		{
			builder.append(attribute).append("\r\n");
		}
		return builder.toString();
	}
}
