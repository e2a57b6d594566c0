// Stand-in for the missing fm library class SDPMediaType: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPMediaType
{
	public static String getAudio()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getVideo()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getText()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getApplication()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getMessage()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
