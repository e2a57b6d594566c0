package fm;

import java.util.Arrays;

/**
 * Utility routines for handling network buffers with data stored in network byte order (big-endian).
 */
public class NetworkBuffer
{

	/**
	 * Initial buffer size when reading a run of bytes from a stream; the buffer grows as data
	 * arrives.
	 */
	private static final int STREAM_READ_CHUNK = 8192;

	/**
	 * Copies {@code employedBytes} bytes from a byte array into the end of a zero-filled array of
	 * size {@code numBytes}, so that the value is right-aligned in network order.
	 * 
	 * @param numBytes
	 *            the size of the resulting array
	 * @param values
	 *            the source of the array of bytes to be converted
	 * @param start
	 *            the start of the array of bytes in the source
	 * @param employedBytes
	 *            the number of bytes to be converted (can be {@code <= numBytes})
	 * @return the right-aligned bytes
	 */
	private static byte[] copyRightAligned(final int numBytes, final byte[] values, final int start,
			final int employedBytes)
	{
		final byte[] bytes = new byte[numBytes];
		// Java already zeroes new arrays; this loop makes the zero padding of the leading bytes
		// explicit, and that padding is what keeps the decoded value unsigned. For example, FF FE
		// copied into 4 bytes gives {0, 0, FF, FE}, which decodes to 65534.
		for (int i = 0; i < numBytes; ++i)
		{
			bytes[i] = 0;
		}
		for (int i = 0; i < employedBytes; ++i)
		{
			// Source bytes fill the tail of the word in their original order. values must hold
			// start + employedBytes bytes, or the array access throws
			// ArrayIndexOutOfBoundsException. An employedBytes larger than numBytes gives a
			// negative index.
			bytes[numBytes - employedBytes + i] = values[start + i];
		}
		return bytes;
	}

	/**
	 * Copies {@code employedBytes} bytes from a byte collection into the end of a zero-filled
	 * array of size {@code numBytes}, so that the value is right-aligned in network order.
	 * 
	 * @param numBytes
	 *            the size of the resulting array
	 * @param values
	 *            the source of the array of bytes to be converted
	 * @param start
	 *            the start of the array of bytes in the source
	 * @param employedBytes
	 *            the number of bytes to be converted (can be {@code <= numBytes})
	 * @return the right-aligned bytes
	 */
	private static byte[] copyRightAligned(final int numBytes, final ByteCollection values,
			final int start, final int employedBytes)
	{
		// Same layout as the array overload, built one byte at a time through values.get so that
		// the decoder always receives a plain byte[] starting at 0.
		final byte[] bytes = new byte[numBytes];
		for (int i = 0; i < numBytes; ++i)
		{
			bytes[i] = 0;
		}
		for (int i = 0; i < employedBytes; ++i)
		{
			bytes[numBytes - employedBytes + i] = values.get(start + i);
		}
		return bytes;
	}

	/**
	 * Reads {@code employedBytes} bytes from a stream, right-aligned in an array of byte length
	 * {@code numBytes}.
	 * 
	 * @param numBytes
	 *            the size of the resulting array
	 * @param stream
	 *            the stream
	 * @param employedBytes
	 *            the number of bytes to read
	 * @return the right-aligned bytes
	 */
	private static byte[] readRightAligned(final int numBytes, final ByteInputStream stream,
			final int employedBytes)
	{
		try
		{
			// The leading numBytes - employedBytes bytes stay zero, so the word decodes as an
			// unsigned value of employedBytes bytes. For example, reading 01 02 03 into 4 bytes
			// gives {0, 1, 2, 3}, which decodes to 66051.
			final byte[] bytes = new byte[numBytes];
			for (int i = 0; i < numBytes; ++i)
			{
				bytes[i] = 0;
			}
			// The value must arrive in this single read call. Any shorter count, including an
			// end-of-stream result, throws instead of returning a partly filled word. Requires
			// employedBytes <= numBytes, because the offset numBytes - employedBytes must not be
			// negative.
			if (stream.read(bytes, numBytes - employedBytes, employedBytes) != employedBytes)
			{
				throw new Exception("Cannot read value beyond end of stream.");
			}
			return bytes;
		}
		catch (final Throwable ex)
		{
			// Both the end-of-stream Exception and anything thrown by the stream reach the caller
			// unchanged and unwrapped, even though this method declares no checked exception. A
			// caller that catches only RuntimeException will not catch the plain Exception thrown
			// above.
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Reads {@code employedBytes} bytes from a stream, right-aligned in a 4-byte array.
	 * 
	 * @param stream
	 *            the stream
	 * @return the right-aligned bytes
	 */
	private static byte[] readWord4(final ByteInputStream stream, final int employedBytes)
	{
		return readRightAligned(4, stream, employedBytes);
	}

	private static byte[] extractWord4(final byte[] values, final int start, final int employedBytes)
	{
		// Pads to a 4-byte word so that the value can be decoded as an int.
		return copyRightAligned(4, values, start, employedBytes);
	}

	private static byte[] extractWord4(final ByteCollection values, final int start,
			final int employedBytes)
	{
		return copyRightAligned(4, values, start, employedBytes);
	}

	private static byte[] extractWord8(final byte[] values, final int start, final int employedBytes)
	{
		// Pads to an 8-byte word so that the value can be decoded as a long.
		return copyRightAligned(8, values, start, employedBytes);
	}

	private static byte[] extractWord8(final ByteCollection values, final int start,
			final int employedBytes)
	{
		return copyRightAligned(8, values, start, employedBytes);
	}

	/**
	 * Reads {@code employedBytes} bytes from a stream, right-aligned in an 8-byte array.
	 * 
	 * @param stream
	 *            the stream
	 * @return the right-aligned bytes
	 */
	private static byte[] readWord8(final ByteInputStream stream, final int employedBytes)
	{
		return readRightAligned(8, stream, employedBytes);
	}

	/**
	 * Extracts a 16-bit value from the given buffer.
	 * 
	 * @param values
	 *            the collection of bytes
	 * @param start
	 *            the offset to start at
	 * @return the value
	 */
	public static int fromBytes16(final ByteCollection values, final int start)
	{
		// Two zero bytes in front of the 2-byte value keep the decoded int in 0..65535.
		return BitAssistant.toIntegerNetwork(extractWord4(values, start, 2), 0);
	}

	/**
	 * Extracts a 16-bit value from the given buffer.
	 * 
	 * @param values
	 *            the byte array
	 * @param start
	 *            the offset to start at
	 * @return the value
	 */
	public static int fromBytes16(final byte[] values, final int start)
	{
		// Reads straight from values at start without building a padded word.
		return BitAssistant.toIntegerFromShortNetwork(values, start);
	}

	/**
	 * Extracts a 16-bit value from the given stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the 16-bit value
	 */
	public static int fromBytes16(final ByteInputStream stream)
	{
		// Same padding as the collection overload. The two bytes must arrive in one stream read,
		// or it throws.
		return BitAssistant.toIntegerNetwork(readWord4(stream, 2), 0);
	}

	/**
	 * Extracts a 24-bit value from the given buffer.
	 * 
	 * @param values
	 *            the collection of bytes
	 * @param start
	 *            the offset to start at
	 * @return the value
	 */
	public static int fromBytes24(final ByteCollection values, final int start)
	{
		return BitAssistant.toIntegerNetwork(extractWord4(values, start, 3), 0);
	}

	/**
	 * Extracts a 24-bit value from the given stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the 24-bit value
	 */
	public static int fromBytes24(final ByteInputStream stream)
	{
		return BitAssistant.toIntegerNetwork(readWord4(stream, 3), 0);
	}

	/**
	 * Extracts a 24-bit value from the given buffer.
	 * 
	 * @param values
	 *            the byte array
	 * @param start
	 *            the offset to start at
	 * @return the value
	 */
	public static int fromBytes24(final byte[] values, final int start)
	{
		// One zero byte in front of the 3 bytes gives a range of 0..16777215.
		return BitAssistant.toIntegerNetwork(extractWord4(values, start, 3), 0);
	}

	/**
	 * Extracts a 32-bit value from the given stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the 32-bit value
	 */
	public static long fromBytes32(final ByteInputStream stream)
	{
		// Same widening to an 8-byte word as the collection overload.
		return BitAssistant.toLongNetwork(readWord8(stream, 4), 0);
	}

	public static long fromBytes32(final byte[] values, final int start)
	{
		// Reads straight from values at start without building a padded word.
		return BitAssistant.toLongFromIntegerNetwork(values, start);
	}

	public static long fromBytes32(final ByteCollection values, final int start)
	{
		// The value is padded into an 8-byte word and returned as a long, so the full unsigned
		// range 0..4294967295 fits without turning negative.
		return BitAssistant.toLongNetwork(extractWord8(values, start, 4), 0);
	}

	public static long fromBytes40(final ByteCollection values, final int start)
	{
		// 5 bytes padded to 8 give a range of 0..1099511627775.
		return BitAssistant.toLongNetwork(extractWord8(values, start, 5), 0);
	}

	public static long fromBytes40(final byte[] values, final int start)
	{
		return BitAssistant.toLongNetwork(extractWord8(values, start, 5), 0);
	}

	public static long fromBytes40(final ByteInputStream stream)
	{
		return BitAssistant.toLongNetwork(readWord8(stream, 5), 0);
	}

	public static long fromBytes48(final ByteCollection values, final int start)
	{
		// 6 bytes padded to 8 give a range of 0..281474976710655.
		return BitAssistant.toLongNetwork(extractWord8(values, start, 6), 0);
	}

	public static long fromBytes48(final byte[] values, final int start)
	{
		return BitAssistant.toLongNetwork(extractWord8(values, start, 6), 0);
	}

	public static long fromBytes48(final ByteInputStream stream)
	{
		return BitAssistant.toLongNetwork(readWord8(stream, 6), 0);
	}

	public static long fromBytes56(final ByteInputStream stream)
	{
		return BitAssistant.toLongNetwork(readWord8(stream, 7), 0);
	}

	public static long fromBytes56(final byte[] values, final int start)
	{
		return BitAssistant.toLongNetwork(extractWord8(values, start, 7), 0);
	}

	public static long fromBytes56(final ByteCollection values, final int start)
	{
		// 7 bytes padded to 8 give a range of 0..72057594037927935.
		return BitAssistant.toLongNetwork(extractWord8(values, start, 7), 0);
	}

	/**
	 * Extracts a 64-bit value from the given stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the 64-bit value
	 */
	public static long fromBytes64(final ByteInputStream stream)
	{
		// No padding here: all 8 bytes carry the value.
		return BitAssistant.toLongNetwork(readWord8(stream, 8), 0);
	}

	public static long fromBytes64(final byte[] values, final int start)
	{
		// Decodes all 8 bytes in place with no padding, so a value with the top bit set comes back
		// as a negative long.
		return BitAssistant.toLongNetwork(values, start);
	}

	public static long fromBytes64(final ByteCollection values, final int start)
	{
		// A full 8-byte word has no zero padding, so the result covers the whole signed long
		// range.
		return BitAssistant.toLongNetwork(extractWord8(values, start, 8), 0);
	}

	/**
	 * Extracts a 8-bit value from the given buffer.
	 * 
	 * @param values
	 *            the byte array
	 * @param start
	 *            the offset to start at
	 * @return the value
	 */
	public static int fromBytes8(final byte[] values, final int start)
	{
		// Java bytes are signed and widen with sign extension, so the value is masked to its low
		// 8 bits: 7F gives 127 and FF gives 255. This overload therefore returns values in 0..255.
		return values[start] & 0xFF;
	}

	public static int fromBytes8(final ByteCollection values, final int start)
	{
		return values.get(start) & 0xFF;
	}

	/**
	 * Extracts a 8-bit value from the given stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the 8-bit value
	 */
	public static int fromBytes8(final ByteInputStream stream)
	{
		return stream.read();
	}

	/**
	 * Reads an array of bytes from a byte sequence of length {@code numBytes} starting at
	 * {@code start}.
	 * 
	 * @param numBytes
	 *            the length
	 * @param values
	 *            the array
	 * @param start
	 *            the offset
	 * @return the bytes
	 */
	public static byte[] read(final int numBytes, final byte[] values, final int start)
	{
		return BitAssistant.subArray(values, start, numBytes);
	}

	/**
	 * Extracts an array of bytes.
	 * 
	 * @param length
	 *            the number of bytes to extract
	 * @param buffer
	 *            the buffer
	 * @param offset
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the extracted bytes
	 * @return the array of bytes
	 */
	public static byte[] read(final int length, final byte[] buffer, final int offset,
			final IntegerHolder nextOffset)
	{
		// nextOffset is set before the bytes are extracted, so it is already advanced if the
		// extraction throws.
		nextOffset.setValue(offset + length);
		return BitAssistant.subArray(buffer, offset, length);
	}

	/**
	 * Extracts an array of bytes.
	 * 
	 * @param length
	 *            the number of bytes to extract
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the extracted bytes
	 * @return the array of bytes
	 */
	public static byte[] read(final int length, final ByteCollection buffer,
			final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + length);
		return buffer.getRange(start, length);
	}

	/**
	 * Extracts an array of bytes of length {@code numBytes} from the given stream. Returns fewer
	 * bytes if the stream delivers fewer.
	 * 
	 * @param numBytes
	 *            the length to extract
	 * @param stream
	 *            the stream
	 * @return the array of bytes
	 */
	public static byte[] read(final int numBytes, final ByteInputStream stream)
	{
		// The first allocation is capped at STREAM_READ_CHUNK so that a large length taken from a
		// prefix does not reserve all of its memory before any data arrives. A numBytes of 0 skips
		// the loop and returns an empty array. A negative numBytes makes this allocation throw
		// NegativeArraySizeException.
		byte[] buffer = new byte[Math.min(numBytes, STREAM_READ_CHUNK)];
		int lengthRead = 0;
		while (lengthRead < numBytes)
		{
			// The buffer is grown only when it is completely full, which keeps requested above
			// zero on every pass.
			if (lengthRead == buffer.length)
			{
				// Grows by doubling, capped at numBytes, so memory follows what the stream
				// actually delivers. For numBytes = 20000 the sizes are 8192, 16384, then 20000.
				// The doubling is done in long so a buffer over 2^30 bytes cannot overflow int,
				// and since the result never exceeds numBytes the cast back to int fits.
				buffer = Arrays.copyOf(buffer,
						(int) Math.min((long) numBytes, 2L * buffer.length));
			}
			final int requested = buffer.length - lengthRead;
			final int count = stream.read(buffer, lengthRead, requested);
			// A zero or negative count adds nothing; only bytes actually delivered are counted.
			if (count > 0)
			{
				lengthRead += count;
			}
			// Any read that returns fewer bytes than requested ends the loop, so the result can be
			// shorter than numBytes even if a later call would have delivered more. Because
			// requested is at least 1 on every pass, a zero or negative count always ends the loop
			// and it cannot spin.
			if (count != requested)
			{
				break;
			}
		}
		// When exactly numBytes bytes arrived, the working buffer itself is returned. Otherwise a
		// copy trimmed to lengthRead is returned; for example, numBytes 10 with only 6 bytes
		// delivered gives a 6-byte array.
		return ((lengthRead != buffer.length) ? BitAssistant.subArray(buffer, 0, lengthRead) : buffer);
	}

	/**
	 * Reads an array of bytes from a byte sequence of length {@code length} starting at
	 * {@code start}.
	 * 
	 * @param length
	 *            the length
	 * @param values
	 *            the collection
	 * @param start
	 *            the offset
	 * @return the bytes
	 */
	public static byte[] read(final int length, final ByteCollection values, final int start)
	{
		return values.getRange(start, length);
	}

	/**
	 * Extracts a 2-byte integer.
	 * 
	 * @param stream
	 *            the stream
	 * @return the integer
	 */
	public static int read16(final ByteInputStream stream)
	{
		return fromBytes16(stream);
	}

	/**
	 * Extracts a 2-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the integer
	 */
	public static int read16(final byte[] buffer, final int start)
	{
		// The end offset is discarded; the result matches the three-argument overload.
		final IntegerHolder out = new IntegerHolder(0);
		final int result = read16(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts a 2-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static int read16(final byte[] buffer, final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 2);
		return fromBytes16(buffer, start);
	}

	/**
	 * Extracts a 2-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static int read16(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 2);
		return fromBytes16(buffer, start);
	}

	public static int read16(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final int output = read16(buffer, start, out);
		out.getValue();
		return output;
	}

	/**
	 * Reads a uint24 in network byte order.
	 * 
	 * @param stream
	 *            the stream
	 * @return the integer
	 */
	public static int read24(final ByteInputStream stream)
	{
		return fromBytes24(stream);
	}

	/**
	 * Extracts a 3-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the integer
	 */
	public static int read24(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final int output = read24(buffer, start, out);
		out.getValue();
		return output;
	}

	/**
	 * Extracts a 3-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static int read24(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 3);
		return fromBytes24(buffer, start);
	}

	/**
	 * Extracts a 3-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static int read24(final byte[] buffer, final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 3);
		return fromBytes24(buffer, start);
	}

	/**
	 * Extracts a 3-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the integer
	 */
	public static int read24(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final int output = read24(buffer, start, out);
		out.getValue();
		return output;
	}

	public static long read32(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long output = read32(buffer, start, out);
		out.getValue();
		return output;
	}

	public static long read32(final byte[] buffer, final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 4);
		return fromBytes32(buffer, start);
	}

	public static long read32(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read32(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts a 4-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static long read32(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 4);
		return fromBytes32(buffer, start);
	}

	/**
	 * Extracts a 4-byte integer.
	 * 
	 * @param stream
	 *            the stream
	 * @return the integer
	 */
	public static long read32(final ByteInputStream stream)
	{
		return fromBytes32(stream);
	}

	public static long read40(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read40(buffer, start, out);
		out.getValue();
		return result;
	}

	public static long read40(final ByteInputStream inputStream)
	{
		return fromBytes40(inputStream);
	}

	/**
	 * Extracts a 5-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static long read40(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 5);
		return fromBytes40(buffer, start);
	}

	public static long read40(final byte[] buffer, final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 5);
		return fromBytes40(buffer, start);
	}

	public static long read40(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read40(buffer, start, out);
		out.getValue();
		return result;
	}

	public static long read48(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 6);
		return fromBytes48(buffer, start);
	}

	public static long read48(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read48(buffer, start, out);
		out.getValue();
		return result;
	}

	public static long read48(final ByteInputStream stream)
	{
		return fromBytes48(stream);
	}

	/**
	 * Extracts a 6-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static long read48(final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 6);
		return fromBytes48(buffer, start);
	}

	public static long read48(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read48(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts a 7-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static long read56(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 7);
		return fromBytes56(buffer, start);
	}

	/**
	 * Extracts a 7-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the integer
	 */
	public static long read56(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read56(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts a 7-byte integer from a given byte input stream.
	 * 
	 * @param inputStream
	 *            the input stream
	 * @return the integer
	 */
	public static long read56(final ByteInputStream inputStream)
	{
		return fromBytes56(inputStream);
	}

	/**
	 * Extracts a 7-byte integer.
	 * 
	 * @param buffer
	 *            the bytes of data
	 * @param start
	 *            the start of the data for the integer
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static long read56(final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 7);
		return fromBytes56(buffer, start);
	}

	public static long read56(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read56(buffer, start, out);
		out.getValue();
		return result;
	}

	public static long read64(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read64(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts a 8-byte integer.
	 * 
	 * @param stream
	 *            the stream
	 * @return the integer
	 */
	public static long read64(final ByteInputStream stream)
	{
		return fromBytes64(stream);
	}

	public static long read64(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final long result = read64(buffer, start, out);
		out.getValue();
		return result;
	}

	public static long read64(final byte[] buffer, final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 8);
		return fromBytes64(buffer, start);
	}

	/**
	 * Extracts a 8-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the integer
	 * @return the integer
	 */
	public static long read64(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 8);
		return fromBytes64(buffer, start);
	}

	public static int read8(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 1);
		return fromBytes8(buffer, start);
	}

	/**
	 * Extracts a 1-byte integer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the integer
	 */
	public static int read8(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final int result = read8(buffer, start, out);
		out.getValue();
		return result;
	}

	public static int read8(final byte[] buffer, final int start, final IntegerHolder nextOffset)
	{
		nextOffset.setValue(start + 1);
		return fromBytes8(buffer, start);
	}

	public static int read8(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final int result = read8(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts a 1-byte integer.
	 * 
	 * @param stream
	 *            the stream
	 * @return the integer
	 */
	public static int read8(final ByteInputStream stream)
	{
		return fromBytes8(stream);
	}

	public static byte[] readOpaque16(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque16(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint16-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the array of bytes
	 */
	public static byte[] readOpaque16(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = read16(buffer, start, nextOffset);
		// Order matters here. read16 first moves nextOffset past the 2-byte prefix, and that value
		// is then used as the data start. read finally overwrites nextOffset with the end of the
		// data. For example, start 10 with a prefix of 5 reads bytes 12 to 16 and leaves
		// nextOffset at 17.
		return read(length, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Extracts an opaque uint16-dimensioned array of bytes from a buffer.
	 * 
	 * @param values
	 *            the source of the array
	 * @param start
	 *            the start of the data in the buffer
	 * @return the array
	 */
	public static byte[] readOpaque16(final byte[] values, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque16(values, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint16-dimensioned array of bytes from a stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the array of bytes
	 */
	public static byte[] readOpaque16(final ByteInputStream stream)
	{
		final int length = read16(stream);
		// A negative length gives null instead of an array. A zero length yields an empty array
		// through read, so null and empty stay distinct. The payload can be shorter than the
		// length if the stream delivers fewer bytes.
		if (length >= 0)
		{
			return read(length, stream);
		}
		return null;
	}

	public static byte[] readOpaque16(final byte[] values, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = read16(values, start, nextOffset);
		// Same order as the collection overload: the prefix read advances nextOffset, which then
		// serves as the data start.
		return read(length, values, nextOffset.getValue(), nextOffset);
	}

	public static byte[] readOpaque24(final byte[] values, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = read24(values, start, nextOffset);
		// A 3-byte prefix, so with start 10 and a prefix of 5 the data runs from 13 to 17 and
		// nextOffset ends at 18.
		return read(length, values, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Extracts an opaque uint24-dimensioned array of bytes from a stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the array of bytes
	 */
	public static byte[] readOpaque24(final ByteInputStream stream)
	{
		final int length = read24(stream);
		// Same rule as the 16-bit stream overload: a negative length gives null, and a short
		// payload is returned as delivered.
		if (length >= 0)
		{
			return read(length, stream);
		}
		return null;
	}

	public static byte[] readOpaque24(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque24(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint24-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the array of bytes
	 */
	public static byte[] readOpaque24(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = read24(buffer, start, nextOffset);
		return read(length, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Extracts an opaque uint24-dimensioned array of bytes from a buffer.
	 * 
	 * @param values
	 *            the source of the array
	 * @param start
	 *            the start of the data in the buffer
	 * @return the array
	 */
	public static byte[] readOpaque24(final byte[] values, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque24(values, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint32-dimensioned array of bytes from a stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the array of bytes
	 */
	public static byte[] readOpaque32(final ByteInputStream stream)
	{
		// The 32-bit length arrives as a long in 0..4294967295. Casting it to int turns any length
		// of 2^31 or more negative, which then yields null; for example, a prefix of 2147483648
		// becomes -2147483648.
		final int length = (int) read32(stream);
		if (length >= 0)
		{
			return read(length, stream);
		}
		return null;
	}

	/**
	 * Extracts an opaque uint32-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the array of bytes
	 */
	public static byte[] readOpaque32(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque32(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint32-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the array of bytes
	 */
	public static byte[] readOpaque32(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque32(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint32-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the array
	 * @return the array of bytes
	 */
	public static byte[] readOpaque32(final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = (int) read32(buffer, start, nextOffset);
		return read(length, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Extracts an opaque uint32-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the array
	 * @return the array of bytes
	 */
	public static byte[] readOpaque32(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = (int) read32(buffer, start, nextOffset);
		return read(length, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Extracts an opaque uint8-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the array of bytes
	 */
	public static byte[] readOpaque8(final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque8(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint8-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @return the array of bytes
	 */
	public static byte[] readOpaque8(final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = read8(buffer, start, nextOffset);
		return read(length, buffer, nextOffset.getValue(), nextOffset);
	}

	public static byte[] readOpaque8(final ByteCollection buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		final byte[] result = readOpaque8(buffer, start, out);
		out.getValue();
		return result;
	}

	/**
	 * Extracts an opaque uint8-dimensioned array of bytes from a buffer.
	 * 
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the buffer offset to start at
	 * @param nextOffset
	 *            receives the offset following the array
	 * @return the array of bytes
	 */
	public static byte[] readOpaque8(final ByteCollection buffer, final int start,
			final IntegerHolder nextOffset)
	{
		final int length = read8(buffer, start, nextOffset);
		return read(length, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Extracts an opaque uint8-dimensioned array of bytes from a stream.
	 * 
	 * @param stream
	 *            the stream
	 * @return the array of bytes
	 */
	public static byte[] readOpaque8(final ByteInputStream stream)
	{
		final int length = read8(stream);
		// Same rule as the 16-bit stream overload: a negative length gives null.
		if (length >= 0)
		{
			return read(length, stream);
		}
		return null;
	}

	/**
	 * Extracts a 2-byte integer as an array of bytes (in network byte order).
	 * 
	 * @param value
	 *            the integer
	 * @return the bytes
	 */
	public static byte[] toBytes16(final int value)
	{
		return BitAssistant.getShortBytesFromIntegerNetwork(value);
	}

	/**
	 * Extracts a 3-byte integer as an array of bytes (in network byte order).
	 * 
	 * @param value
	 *            the integer
	 * @return the bytes
	 */
	public static byte[] toBytes24(final int value)
	{
		// Drops the leading byte of the 4-byte network form and keeps the low 24 bits; higher bits
		// are lost without any check. For example, 0x01020304 is written as 02 03 04.
		return BitAssistant.subArray(BitAssistant.getIntegerBytesNetwork(value), 1);
	}

	public static byte[] toBytes32(final long value)
	{
		return BitAssistant.getIntegerBytesFromLongNetwork(value);
	}

	public static byte[] toBytes40(final long value)
	{
		// Keeps the last 5 of the 8 bytes, so only the low 40 bits are written. For example,
		// 1099511627776 (2^40) writes as five zero bytes.
		return BitAssistant.subArray(BitAssistant.getLongBytesNetwork(value), 3);
	}

	public static byte[] toBytes48(final long value)
	{
		// Keeps the last 6 of the 8 bytes, so only the low 48 bits are written.
		return BitAssistant.subArray(BitAssistant.getLongBytesNetwork(value), 2);
	}

	public static byte[] toBytes56(final long value)
	{
		// Keeps the last 7 of the 8 bytes, so only the low 56 bits are written.
		return BitAssistant.subArray(BitAssistant.getLongBytesNetwork(value), 1);
	}

	public static byte[] toBytes64(final long value)
	{
		return BitAssistant.getLongBytesNetwork(value);
	}

	public static byte[] toBytes8(final int value)
	{
		final byte[] bytes = new byte[1];
		// The cast keeps only the low 8 bits: 300 becomes 44 and -1 becomes FF. The writeOpaque8
		// overloads pass array lengths through this cast.
		bytes[0] = (byte) value;
		return bytes;
	}

	/**
	 * Outputs a sequence of bytes to an output stream.
	 * 
	 * @param output
	 *            the bytes to output
	 * @param parameter
	 *            the output stream
	 */
	public static void write(final byte[] output, final ByteOutputStream parameter)
	{
		parameter.write(output);
	}

	public static void write(final byte[] output, final ByteCollection parameter)
	{
		// Appends at the end of the collection, so there is no offset to track.
		parameter.addRange(output);
	}

	public static void write(final byte[] output, final byte[] dest, final int start,
			final IntegerHolder nextOffset)
	{
		BitAssistant.copy(output, 0, dest, start, ArrayExtensions.getLength(output));
		// nextOffset is set only after the copy returns. dest must have room for all of output
		// starting at start.
		nextOffset.setValue(ArrayExtensions.getLength(output) + start);
	}

	public static void write(final byte[] output, final byte[] dest, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write(output, dest, start, out);
		out.getValue();
	}

	/**
	 * Writes an integer, in big-endian order, on two bytes to the given byte array at the specified
	 * offset.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param offset
	 *            the start of the data
	 * @param nextOffset
	 *            receives the offset following the written bytes
	 */
	public static void write16(final int value, final byte[] buffer, final int offset,
			final IntegerHolder nextOffset)
	{
		write(toBytes16(value), buffer, offset, nextOffset);
	}

	/**
	 * Append a 16-bit value to a a byte collection.
	 * 
	 * @param value
	 *            the value
	 * @param parameter
	 *            the collection
	 */
	public static void write16(final int value, final ByteCollection parameter)
	{
		write(toBytes16(value), parameter);
	}

	/**
	 * Writes a 16-bit value to an output stream.
	 * 
	 * @param value
	 *            the value
	 * @param stream
	 *            the stream
	 */
	public static void write16(final int value, final ByteOutputStream stream)
	{
		write(toBytes16(value), stream);
	}

	/**
	 * Writes a 16-bit value to the given byte array at the specified offset.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the start of the data
	 */
	public static void write16(final int value, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write16(value, buffer, start, out);
		out.getValue();
	}

	/**
	 * Writes a 24-bit value to an output stream.
	 * 
	 * @param value
	 *            the value
	 * @param stream
	 *            the stream
	 */
	public static void write24(final int value, final ByteOutputStream stream)
	{
		write(toBytes24(value), stream);
	}

	/**
	 * Append a 24-bit value to a a byte collection.
	 * 
	 * @param value
	 *            the value
	 * @param parameter
	 *            the collection
	 */
	public static void write24(final int value, final ByteCollection parameter)
	{
		write(toBytes24(value), parameter);
	}

	/**
	 * Writes a 24-bit value to the given byte array at the specified offset.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the start of the data
	 * @param nextOffset
	 *            receives the offset following the written bytes
	 */
	public static void write24(final int value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes24(value), buffer, start, nextOffset);
	}

	public static void write24(final int value, final byte[] buffer, final int start)
	{
		final IntegerHolder offset = new IntegerHolder(0);
		write24(value, buffer, start, offset);
		offset.getValue();
	}

	public static void write32(final long value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes32(value), buffer, start, nextOffset);
	}

	public static void write32(final long value, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write32(value, buffer, start, out);
		out.getValue();
	}

	/**
	 * Append a 32-bit value to a a byte collection.
	 * 
	 * @param value
	 *            the value
	 * @param parameter
	 *            the collection
	 */
	public static void write32(final long value, final ByteCollection parameter)
	{
		write(toBytes32(value), parameter);
	}

	/**
	 * Writes a 32-bit value to an output stream.
	 * 
	 * @param value
	 *            the value
	 * @param stream
	 *            the stream
	 */
	public static void write32(final long value, final ByteOutputStream stream)
	{
		write(toBytes32(value), stream);
	}

	public static void write40(final long value, final ByteCollection parameter)
	{
		write(toBytes40(value), parameter);
	}

	public static void write40(final long value, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write40(value, buffer, start, out);
		out.getValue();
	}

	public static void write40(final long value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes40(value), buffer, start, nextOffset);
	}

	public static void write40(final long value, final ByteOutputStream stream)
	{
		write(toBytes40(value), stream);
	}

	public static void write48(final long value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes48(value), buffer, start, nextOffset);
	}

	public static void write48(final long value, final ByteCollection parameter)
	{
		write(toBytes48(value), parameter);
	}

	public static void write48(final long value, final ByteOutputStream stream)
	{
		write(toBytes48(value), stream);
	}

	public static void write48(final long value, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write48(value, buffer, start, out);
		out.getValue();
	}

	public static void write56(final long value, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write56(value, buffer, start, out);
		out.getValue();
	}

	public static void write56(final long value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes56(value), buffer, start, nextOffset);
	}

	public static void write56(final long value, final ByteOutputStream stream)
	{
		write(toBytes56(value), stream);
	}

	public static void write56(final long value, final ByteCollection parameter)
	{
		write(toBytes56(value), parameter);
	}

	/**
	 * Write a 64-bit value to an output stream.
	 * 
	 * @param value
	 *            the value
	 * @param parameter
	 *            the output stream
	 */
	public static void write64(final long value, final ByteOutputStream parameter)
	{
		write(toBytes64(value), parameter);
	}

	public static void write64(final long value, final ByteCollection parameter)
	{
		write(toBytes64(value), parameter);
	}

	/**
	 * Write a 64-bit value to a byte array.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the start of the data
	 */
	public static void write64(final long value, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		write64(value, buffer, start, out);
		out.getValue();
	}

	/**
	 * Write a 64-bit value to a byte array.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the start of the data
	 * @param nextOffset
	 *            receives the offset following the written bytes
	 */
	public static void write64(final long value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes64(value), buffer, start, nextOffset);
	}

	/**
	 * Writes an 8-bit value to the given byte array at the specified offset.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the start of the data
	 */
	public static void write8(final int value, final byte[] buffer, final int start)
	{
		final IntegerHolder offset = new IntegerHolder(0);
		write8(value, buffer, start, offset);
		offset.getValue();
	}

	/**
	 * Writes an 8-bit value to the given byte array at the specified offset.
	 * 
	 * @param value
	 *            the value
	 * @param buffer
	 *            the buffer
	 * @param start
	 *            the start of the data
	 * @param nextOffset
	 *            receives the offset following the written byte
	 */
	public static void write8(final int value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write(toBytes8(value), buffer, start, nextOffset);
	}

	/**
	 * Write an 8-bit value to a byte collection.
	 * 
	 * @param value
	 *            the value
	 * @param parameter
	 *            the collection
	 */
	public static void write8(final int value, final ByteCollection parameter)
	{
		write(toBytes8(value), parameter);
	}

	/**
	 * Write an 8-bit value to a byte output stream.
	 * 
	 * @param value
	 *            the value
	 * @param output
	 *            the output stream
	 */
	public static void write8(final int value, final ByteOutputStream output)
	{
		write(toBytes8(value), output);
	}

	public static void writeOpaque16(final byte[] value, final byte[] buffer, final int start)
	{
		final IntegerHolder nextOffset = new IntegerHolder(0);
		writeOpaque16(value, buffer, start, nextOffset);
		nextOffset.getValue();
	}

	/**
	 * Outputs an opaque uint16-dimensioned array of bytes to output stream.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param outputStream
	 *            the output stream
	 */
	public static void writeOpaque16(final byte[] values, final ByteOutputStream outputStream)
	{
		// The prefix and the payload go out as two separate writes; the prefix carries the full
		// array length.
		write16(ArrayExtensions.getLength(values), outputStream);
		write(values, outputStream);
	}

	/**
	 * Outputs an opaque uint16-dimensioned array of bytes to a given buffer.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param buffer
	 *            the buffer
	 */
	public static void writeOpaque16(final byte[] values, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write16(ArrayExtensions.getLength(values), buffer, start, nextOffset);
		// The length prefix is written first so that nextOffset points at the payload start; the
		// payload write then moves it past the payload. For example, 3 bytes written at start 4
		// occupy 6 to 8 and leave nextOffset at 9.
		write(values, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Outputs an opaque uint16-dimensioned array of bytes to a given collection.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param parameter
	 *            the collection
	 */
	public static void writeOpaque16(final byte[] values, final ByteCollection parameter)
	{
		write16(ArrayExtensions.getLength(values), parameter);
		write(values, parameter);
	}

	public static void writeOpaque24(final byte[] value, final ByteCollection parameter)
	{
		write24(ArrayExtensions.getLength(value), parameter);
		write(value, parameter);
	}

	public static void writeOpaque24(final byte[] value, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write24(ArrayExtensions.getLength(value), buffer, start, nextOffset);
		write(value, buffer, nextOffset.getValue(), nextOffset);
	}

	public static void writeOpaque24(final byte[] value, final byte[] buffer, final int start)
	{
		final IntegerHolder nextOffset = new IntegerHolder(0);
		writeOpaque24(value, buffer, start, nextOffset);
		nextOffset.getValue();
	}

	/**
	 * Outputs an opaque uint24-dimensioned array of bytes to output stream.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param outputStream
	 *            the output stream
	 */
	public static void writeOpaque24(final byte[] values, final ByteOutputStream outputStream)
	{
		write24(ArrayExtensions.getLength(values), outputStream);
		write(values, outputStream);
	}

	/**
	 * Outputs an opaque uint32-dimensioned array of bytes to a given buffer.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param buffer
	 *            the buffer
	 */
	public static void writeOpaque32(final byte[] values, final byte[] buffer, final int offset,
			final IntegerHolder nextOffset)
	{
		write32(ArrayExtensions.getLength(values), buffer, offset, nextOffset);
		write(values, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Outputs an opaque uint32-dimensioned array of bytes to a given collection.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param parameter
	 *            the collection
	 */
	public static void writeOpaque32(final byte[] values, final ByteCollection parameter)
	{
		write32(ArrayExtensions.getLength(values), parameter);
		write(values, parameter);
	}

	/**
	 * Outputs an opaque uint32-dimensioned array of bytes to output stream.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param outputStream
	 *            the output stream
	 */
	public static void writeOpaque32(final byte[] values, final ByteOutputStream outputStream)
	{
		write32(ArrayExtensions.getLength(values), outputStream);
		write(values, outputStream);
	}

	public static void writeOpaque32(final byte[] values, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		writeOpaque32(values, buffer, start, out);
		out.getValue();
	}

	public static void writeOpaque40(final byte[] values, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write40(ArrayExtensions.getLength(values), buffer, start, nextOffset);
		write(values, buffer, nextOffset.getValue(), nextOffset);
	}

	public static void writeOpaque40(final byte[] values, final ByteOutputStream stream)
	{
		write40(ArrayExtensions.getLength(values), stream);
		write(values, stream);
	}

	public static void writeOpaque40(final byte[] values, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		writeOpaque40(values, buffer, start, out);
		out.getValue();
	}

	public static void writeOpaque40(final byte[] values, final ByteCollection parameter)
	{
		write40(ArrayExtensions.getLength(values), parameter);
		write(values, parameter);
	}

	public static void writeOpaque48(final byte[] values, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write48(ArrayExtensions.getLength(values), buffer, start, nextOffset);
		write(values, buffer, nextOffset.getValue(), nextOffset);
	}

	public static void writeOpaque48(final byte[] values, final ByteOutputStream stream)
	{
		write48(ArrayExtensions.getLength(values), stream);
		write(values, stream);
	}

	public static void writeOpaque48(final byte[] values, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		writeOpaque48(values, buffer, start, out);
		out.getValue();
	}

	public static void writeOpaque48(final byte[] values, final ByteCollection parameter)
	{
		write48(ArrayExtensions.getLength(values), parameter);
		write(values, parameter);
	}

	public static void writeOpaque56(final byte[] values, final byte[] buffer, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		writeOpaque56(values, buffer, start, out);
		out.getValue();
	}

	public static void writeOpaque56(final byte[] values, final ByteCollection parameter)
	{
		write56(ArrayExtensions.getLength(values), parameter);
		write(values, parameter);
	}

	public static void writeOpaque56(final byte[] values, final ByteOutputStream buffer)
	{
		write56(ArrayExtensions.getLength(values), buffer);
		write(values, buffer);
	}

	public static void writeOpaque56(final byte[] values, final byte[] buffer, final int start,
			final IntegerHolder nextOffset)
	{
		write56(ArrayExtensions.getLength(values), buffer, start, nextOffset);
		write(values, buffer, nextOffset.getValue(), nextOffset);
	}

	public static void writeOpaque64(final byte[] value, final ByteCollection parameter)
	{
		write64(ArrayExtensions.getLength(value), parameter);
		write(value, parameter);
	}

	public static void writeOpaque64(final byte[] value, final ByteOutputStream stream)
	{
		write64(ArrayExtensions.getLength(value), stream);
		write(value, stream);
	}

	public static void writeOpaque64(final byte[] values, final byte[] dest, final int start,
			final IntegerHolder nextOffset)
	{
		write64(ArrayExtensions.getLength(values), dest, start, nextOffset);
		write(values, dest, nextOffset.getValue(), nextOffset);
	}

	public static void writeOpaque64(final byte[] values, final byte[] dest, final int start)
	{
		final IntegerHolder out = new IntegerHolder(0);
		writeOpaque64(values, dest, start, out);
		out.getValue();
	}

	/**
	 * Outputs an opaque uint8-dimensioned array of bytes to a byte collection.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param buffer
	 *            the collection
	 */
	public static void writeOpaque8(final byte[] values, final ByteCollection buffer)
	{
		write8(ArrayExtensions.getLength(values), buffer);
		write(values, buffer);
	}

	public static void writeOpaque8(final byte[] value, final byte[] buffer, final int start)
	{
		final IntegerHolder nextOffset = new IntegerHolder(0);
		writeOpaque8(value, buffer, start, nextOffset);
		nextOffset.getValue();
	}

	public static void writeOpaque8(final byte[] values, final byte[] buffer, final int offset,
			final IntegerHolder nextOffset)
	{
		write8(ArrayExtensions.getLength(values), buffer, offset, nextOffset);
		write(values, buffer, nextOffset.getValue(), nextOffset);
	}

	/**
	 * Outputs an opaque uint8-dimensioned array of bytes to output stream.
	 * 
	 * @param values
	 *            the array of bytes
	 * @param outputStream
	 *            the output stream
	 */
	public static void writeOpaque8(final byte[] values, final ByteOutputStream outputStream)
	{
		write8(ArrayExtensions.getLength(values), outputStream);
		write(values, outputStream);
	}

	/**
	 * Rethrows the given throwable unchanged, without declaring it as a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		// The cast to T is erased, so nothing is checked at runtime and the original object is
		// thrown. The RuntimeException return type exists only so callers can write "throw
		// sneakyThrow(ex)" and have the compiler treat that point as the end of the path. The
		// method never returns normally.
		throw (T) thrown;
	}
}
