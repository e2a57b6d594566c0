package fm.icelink;

/**
 * Represents the stream arguments that are passed when a link has gone down. 
 */
public class StreamLinkDownArgs extends LinkDownArgs 
{
	/**
	 * Gets the stream of the link being taken down.
	 * @return The stream of the link being taken down.
	 */
	public Stream getStream() 
	{
		return _stream;
	}
	private Stream _stream;

	/**
	 * Package-private, so handlers can only read the stream that the library sets.
	 */
	void setStream(Stream value) 
	{
		this._stream = value;
	}
}
