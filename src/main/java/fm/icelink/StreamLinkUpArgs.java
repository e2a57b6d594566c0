package fm.icelink;

/**
 * Represents a link that is up.
 */
public class StreamLinkUpArgs extends LinkUpArgs 
{
	/**
	 * Gets the negotiated stream for the link that is up.
	 * @return The negotiated stream for the link that is up.
	 */
	public Stream getNegotiatedStream() 
	{
		return _negotiatedStream;
	}
	private Stream _negotiatedStream;

	/**
	 * Gets the stream for the link that is up.
	 * @return The stream for the link that is up.
	 */
	public Stream getStream() 
	{
		return _stream;
	}
	private Stream _stream;

	/**
	 * The negotiated stream and the stream are separate fields, so each must be set on its own
	 * before handlers see the args.
	 */
	void setNegotiatedStream(Stream value) 
	{
		this._negotiatedStream = value;
	}

	void setStream(Stream value) 
	{
		this._stream = value;
	}
}
