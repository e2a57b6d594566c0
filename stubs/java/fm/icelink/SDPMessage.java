// Stand-in for the missing fm library class SDPMessage: written from its callers in this repo.
package fm.icelink;

import java.util.ArrayList;

// A session description (RFC 4566): v=, o=, s=, t=, session attributes, then the media descriptions.
public class SDPMessage
{
	private SDPOrigin _origin;
	private String _sessionName;
	private SDPTiming _timing = new SDPTiming();
	private ArrayList<SDPAttribute> _sessionAttributes = new ArrayList<SDPAttribute>();
	private ArrayList<SDPMediaDescription> _mediaDescriptions = new ArrayList<SDPMediaDescription>();

	public SDPMessage(SDPOrigin p0, String p1)
	{
		_origin = p0;
		_sessionName = p1;
	}

	public SDPAttribute[] getSessionAttributes()
	{
		return _sessionAttributes.toArray(new SDPAttribute[0]);
	}

	// Lines of unknown types and attributes not known here are skipped.
	public static SDPMessage parse(String p0)
	{
		SDPMessage message = new SDPMessage(null, null);
		SDPMediaDescription media = null;
		for (String line : p0.split("\r?\n"))
		{
			if (line.length() < 2 || line.charAt(1) != '=')
			{
				continue;
			}
			String value = line.substring(2);
			switch (line.charAt(0))
			{
				case 'o':
					message._origin = SDPOrigin.parse(value);
					break;
				case 's':
					message._sessionName = value;
					break;
				case 't':
					message._timing = SDPTiming.parse(line);
					break;
				case 'm':
					media = new SDPMediaDescription(SDPRtpAvpMedia.parse(value));
					message._mediaDescriptions.add(media);
					break;
				case 'c':
					if (media != null)
					{
						media.setConnectionData(SDPConnectionData.parse(value));
					}
					break;
				case 'a':
					SDPAttribute attribute = SDPAttribute.parse(value);
					if (attribute != null)
					{
						if (media == null)
						{
							message._sessionAttributes.add(attribute);
						}
						else
						{
							media.addMediaAttribute(attribute);
						}
					}
					break;
			}
		}
		return message;
	}

	public SDPMediaDescription[] getMediaDescriptions()
	{
		return _mediaDescriptions.toArray(new SDPMediaDescription[0]);
	}

	public void addMediaDescription(SDPMediaDescription p0)
	{
		_mediaDescriptions.add(p0);
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("v=0\r\n");
		builder.append(_origin).append("\r\n");
		builder.append("s=").append(_sessionName).append("\r\n");
		builder.append("t=").append(_timing).append("\r\n");
		for (SDPAttribute attribute : _sessionAttributes)
		{
			builder.append(attribute).append("\r\n");
		}
		for (SDPMediaDescription media : _mediaDescriptions)
		{
			builder.append(media);
		}
		return builder.toString();
	}
}
