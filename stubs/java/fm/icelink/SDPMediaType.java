// Stand-in for the missing fm library class SDPMediaType: written from its callers in this repo.
package fm.icelink;

// The media types of an m= line.
public class SDPMediaType
{
	public static String getAudio()
	{
		return "audio";
	}

	public static String getVideo()
	{
		return "video";
	}

	public static String getText()
	{
		return "text";
	}

	public static String getApplication()
	{
		return "application";
	}

	public static String getMessage()
	{
		return "message";
	}
}
