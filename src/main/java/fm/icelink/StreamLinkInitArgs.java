package fm.icelink;

/**
 * Provides information for link instantiations.
 */
public class StreamLinkInitArgs extends LinkInitArgs
{
	/**
	 * The stream that represents the link. 
	 */
	public Stream getStream() 
	{
		return _stream;
	}
	private Stream _stream;

	/**
	 * Set by the library before the args reach handlers. Callers only read it.
	 */
	void setStream(Stream value) 
	{
		this._stream = value;
	}
}
