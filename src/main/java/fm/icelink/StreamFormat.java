package fm.icelink;

import fm.ArrayExtensions;
import fm.Dynamic;
import fm.IntegerExtensions;
import fm.Log;

/**
 * Represents the format of a stream.
 */
public class StreamFormat extends Dynamic 
{
	/**
	 * Gets the clock rate of the stream format.
	 * @return The clock rate of the stream format.
	 */
	public int getClockRate() 
	{
		return this._clockRate;
	}
	private int _clockRate;

	/**
	 * Gets the encoding name of the stream format.
	 * @return The encoding name of the stream format.
	 */
	public String getEncodingName() 
	{
		return this._encodingName;
	}
	private String _encodingName;

	/**
	 * Gets the encoding parameters of the stream format.
	 * @return The encoding parameters of the stream format.
	 */
	public String getEncodingParameters() 
	{
		return this._encodingParameters;
	}
	private String _encodingParameters;

	/**
	 * Returns the first entry equivalent to this format, or null when none matches or the array is
	 * null. Both misses are logged as warnings rather than thrown.
	 */
	StreamFormat getMatchingNegotiatedFormat(StreamFormat[] negotiatedStreamFormats)
	{
		StreamFormat matchingNegotiatedFormat = null;
		if (negotiatedStreamFormats != null)
		{
			for (StreamFormat streamFormat : negotiatedStreamFormats)
			{
				// isEquivalent ignores payload type, so a format built without one still matches a
				// negotiated format that has one.
				if (streamFormat.isEquivalent(this))
				{
					matchingNegotiatedFormat = streamFormat;
					break;
				}
			}
			if (matchingNegotiatedFormat == null)
			{
				Log.warnFormat("Could not find a matching negotiated stream format ({0} stream formats compared).", new String[] { IntegerExtensions.toString(Integer.valueOf(ArrayExtensions.getLength(negotiatedStreamFormats))) });
			}
		}
		else
		{
			Log.warn("Could not find any negotiated stream formats for comparison.");
		}
		return matchingNegotiatedFormat;
	}

	/**
	 * Gets the payload type of the stream format.
	 * @return The payload type of the stream format.
	 */
	public int getPayloadType() 
	{
		return this._payloadType;
	}
	private int _payloadType;

	/**
	 * Checks if the stream format is equivalent to another stream format.
	 * @return true if the specified stream formats are equal; otherwise, false.
	 */
	public boolean isEquivalent(StreamFormat otherStreamFormat)
	{
		// Equivalence needs the same encoding name, clock rate and encoding parameters. Payload
		// type is not compared, and a null string matches only null.
		boolean isTypeMatch = false;
		if (otherStreamFormat != null)
		{
			String otherEncodingName = otherStreamFormat.getEncodingName();
			String otherEncodingParameters = otherStreamFormat.getEncodingParameters();
			if (
				(otherEncodingName == null ? otherEncodingName == this.getEncodingName() : otherEncodingName.equals(this.getEncodingName())) && 
				otherStreamFormat.getClockRate() == this.getClockRate() && 
				(otherEncodingParameters == null ? otherEncodingParameters == this.getEncodingParameters() : otherEncodingParameters.equals(this.getEncodingParameters()))
			)
			{
				isTypeMatch = true;
			}
		}
		return isTypeMatch;
	} 

	private void setClockRate(int value) 
	{
		this._clockRate = value;
	}

	private void setEncodingName(String value) 
	{
		this._encodingName = value;
	}

	private void setEncodingParameters(String value) 
	{
		this._encodingParameters = value;
	}

	private void setPayloadType(int value) 
	{
		this._payloadType = value;
	}

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param payloadType The payload type of the stream format.
	 * @param encodingName The encoding name of the stream format.
	 * @param clockRate The clock rate of the stream format.
	 * @param encodingParameters The encoding parameters of the stream format.
	 */
	public StreamFormat(int payloadType, String encodingName, int clockRate, String encodingParameters)
	{
		// Payload type is checked before name and clock rate, so a call breaking several rules
		// reports the payload type. Negative values pass, which lets the overloads use -1 for an
		// unset payload type.
		if (payloadType > 127)
		{
			throw rethrow(new Exception("Payload types greater than 127 are not allowed."));
		}
		// These values would collide with RTCP packet types when RTP and RTCP share a port.
		if (payloadType >= 72 && payloadType <= 76)
		{
			throw rethrow(new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance."));
		}
		if (encodingName == null)
		{
			throw rethrow(new Exception("Encoding name cannot be null."));
		}
		if (clockRate < 0)
		{
			throw rethrow(new Exception("Clock rate cannot be negative."));
		}

		setPayloadType(payloadType);
		setEncodingName(encodingName);
		setClockRate(clockRate);
		setEncodingParameters(encodingParameters);
	}

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param encodingName The encoding name of the stream format.
	 * @param clockRate The clock rate of the stream format.
	 * @param encodingParameters The encoding parameters of the stream format.
	 */
	public StreamFormat(String encodingName, int clockRate, String encodingParameters)
	{
		// -1 passes validation and leaves the payload type unset.
		this(-1, encodingName, clockRate, encodingParameters);
	}

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param payloadType The payload type of the stream format.
	 * @param encodingName The encoding name of the stream format.
	 * @param clockRate The clock rate of the stream format.
	 */
	public StreamFormat(int payloadType, String encodingName, int clockRate)
	{
		this(payloadType, encodingName, clockRate, null);
	}

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param encodingName The encoding name of the stream format.
	 * @param clockRate The clock rate of the stream format.
	 */
	public StreamFormat(String encodingName, int clockRate)
	{
		this(-1, encodingName, clockRate);
	}

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param encodingName The encoding name of the stream format.
	 */
	public StreamFormat(String encodingName)
	{
		this(-1, encodingName);
	}

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param payloadType The payload type of the stream format.
	 * @param encodingName The encoding name of the stream format.
	 */
	public StreamFormat(int payloadType, String encodingName)
	{
		// A clock rate of 0 passes the non-negative check, and encoding parameters stay null.
		this(payloadType, encodingName, 0);
	}

	// Throws the given throwable unchanged, without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
