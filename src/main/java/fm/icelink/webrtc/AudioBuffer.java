package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.HashMapExtensions;
import fm.Holder;

import java.util.HashMap;

/**
 * Represents a buffer of audio data to be decoded, encoded, or otherwise processed.
 */
public class AudioBuffer
{
	/**
	 * Converts PCM-encoded floating-point samples (IEEE 754) within the range [-1.0, +1.0]
	 * to a little-endian binary representation.
	 * @param samples The PCM-encoded floating-point samples within the range [-1.0, +1.0] to be
	 * converted to a little-endian binary representation.
	 * @return The little-endian binary representation.
	 */
	public static byte[] binaryFromFloat(float[] samples)
	{
		// Converts the whole array. The result holds four bytes per sample, so n samples give 4n
		// bytes.
		return AudioBuffer.binaryFromFloat(samples, 0, ArrayExtensions.getLength(samples));
	}

	/**
	 * Converts PCM-encoded floating-point samples (IEEE 754) within the range [-1.0, +1.0]
	 * to a little-endian binary representation.
	 * @param samples The PCM-encoded floating-point samples within the range [-1.0, +1.0] to be
	 * converted to a little-endian binary representation.
	 * @param buffer The buffer to receive the little-endian binary representation.
	 * @param index The index in the buffer at which the data will be written.
	 */
	public static void binaryFromFloat(float[] samples, byte[] buffer, int index)
	{
		AudioBuffer.binaryFromFloat(samples, 0, ArrayExtensions.getLength(samples), buffer, index);
	}

	/**
	 * Converts PCM-encoded floating-point samples (IEEE 754) within the range [-1.0, +1.0]
	 * to a little-endian binary representation.
	 * @param samples The PCM-encoded floating-point samples within the range [-1.0, +1.0] to be
	 * converted to a little-endian binary representation.
	 * @param index The index in the samples at which the conversion starts.
	 * @param length The number of samples to convert.
	 * @return The little-endian binary representation.
	 */
	public static byte[] binaryFromFloat(float[] samples, int index, int length)
	{
		// Four bytes per float sample, so 480 samples need 1920 bytes. Writing starts at offset 0
		// of the new array.
		byte[] buffer = new byte[length * 4];
		AudioBuffer.binaryFromFloat(samples, index, length, buffer, 0);
		return buffer;
	}

	/**
	 * Converts PCM-encoded floating-point samples (IEEE 754) within the range [-1.0, +1.0]
	 * to a little-endian binary representation.
	 * @param samples The PCM-encoded floating-point samples within the range [-1.0, +1.0] to be
	 * converted to a little-endian binary representation.
	 * @param sampleIndex The index in the samples at which the conversion starts.
	 * @param sampleCount The number of samples to be written to the buffer.
	 * @param buffer The buffer to receive the little-endian binary representation.
	 * @param bufferIndex The index in the buffer at which the data will be written.
	 */
	public static void binaryFromFloat(float[] samples, int sampleIndex, int sampleCount, byte[] buffer, int bufferIndex)
	{
		// buffer must hold at least bufferIndex + 4 * sampleCount bytes. A sampleCount of zero
		// writes nothing.
		int i = bufferIndex;
		
		for (int s = sampleIndex; s < sampleIndex + sampleCount; s ++)
		{
			SoundUtility.writePcmFloat(samples[s], buffer, i);
			i += 4;
		}
	}

	/**
	 * Converts PCM-encoded signed integer samples to a little-endian binary representation.
	 * @param samples The PCM-encoded signed integer samples to be converted to a little-endian binary
	 * representation.
	 * @return The little-endian binary representation.
	 */
	public static byte[] binaryFromShort(short[] samples)
	{
		return AudioBuffer.binaryFromShort(samples, 0, ArrayExtensions.getLength(samples));
	}

	/**
	 * Converts PCM-encoded signed integer samples to a little-endian binary representation.
	 * @param samples The PCM-encoded signed integer samples to be converted to a little-endian binary
	 * representation.
	 * @param index The index in the samples at which the conversion starts.
	 * @param length The number of samples to convert.
	 * @return The little-endian binary representation.
	 */
	public static byte[] binaryFromShort(short[] samples, int index, int length)
	{
		// Two bytes per 16-bit sample, so 960 samples need 1920 bytes.
		byte[] buffer = new byte[length * 2];
		AudioBuffer.binaryFromShort(samples, index, length, buffer, 0);
		return buffer;
	}

	/**
	 * Converts PCM-encoded signed integer samples to a little-endian binary representation.
	 * @param samples The PCM-encoded signed integer samples to be converted to a little-endian binary
	 * representation.
	 * @param buffer The buffer to receive the little-endian binary representation.
	 * @param index The index in the buffer at which the data will be written.
	 */
	public static void binaryFromShort(short[] samples, byte[] buffer, int index)
	{
		AudioBuffer.binaryFromShort(samples, 0, ArrayExtensions.getLength(samples), buffer, index);
	}

	/**
	 * Converts PCM-encoded signed integer samples to a little-endian binary representation.
	 * @param samples The PCM-encoded signed integer samples to be converted to a little-endian binary
	 * representation.
	 * @param sampleIndex The index in the samples at which the conversion starts.
	 * @param sampleCount The number of samples to be written to the buffer.
	 * @param buffer The buffer to receive the little-endian binary representation.
	 * @param bufferIndex The index in the buffer at which the data will be written.
	 */
	public static void binaryFromShort(short[] samples, int sampleIndex, int sampleCount, byte[] buffer, int bufferIndex)
	{
		// buffer must hold at least bufferIndex + 2 * sampleCount bytes. A sampleCount of zero
		// writes nothing.
		int i = bufferIndex;
		
		for (int s = sampleIndex; s < sampleIndex + sampleCount; s ++)
		{
			SoundUtility.writePcmShort(samples[s], buffer, i);
			i += 2;
		}
	}
	
	/**
	 * Converts a buffer of mono audio data to stereo audio data with two channels with identical content.
	 * @return True if successful
	 */
	public boolean convertMonoToStereo()
	{
		boolean success = false;

		// The data is read as 16-bit samples. Each sample is written twice, left then right, into
		// a new array twice as long. For example, 4 bytes (2 samples) become 8 bytes.
		byte[] existing = getData();
		int index = getIndex();
		int length = getLength();
		
		byte[] updated = new byte[getLength() * 2];
		int updatedIndex = 0;
		int updatedLength = ArrayExtensions.getLength(updated);

		// An odd byte count cannot be split into 16-bit samples. In that case false is returned
		// and data, index and length stay untouched.
		if (length % 2 == 0)
		{
			for (int i = index; i < index + length; i += 2)
			{
				short val = SoundUtility.readPcmShort(existing, i);
				SoundUtility.writePcmShort(val, updated, updatedIndex); updatedIndex += 2;
				SoundUtility.writePcmShort(val, updated, updatedIndex); updatedIndex += 2;
			}

			// The view now starts at 0 in the new array. This buffer no longer refers to the
			// previous array.
			setData(updated);
			setIndex(0);
			setLength(updatedLength);
			
			success = true;
		}

		return success;
	}
	
	/**
	 * Converts a buffer of stereo audio data to mono audio data using symmetrical averaging.
	 * @return True if successful
	 */
	public boolean convertStereoToMono()
	{
		boolean success = false;

		byte[] existing = getData();
		int index = getIndex();
		int length = getLength();

		// Stereo-to-mono writes over the same array, starting at the current index. Each 4-byte
		// left/right frame becomes one 2-byte sample. The write position moves 2 bytes for every 4
		// read, so it never passes a frame still to be read.
		byte[] updated = getData();
		int updatedIndex = getIndex();
		int updatedLength = getLength() / 2;

		// The length must be a whole number of 4-byte stereo frames. Otherwise nothing changes and
		// false is returned.
		if (length % 4 == 0)
		{
			for (int i = index; i < index + length; i += 4)
			{
				short left = SoundUtility.readPcmShort(existing, i);
				short right = SoundUtility.readPcmShort(existing, i + 2);
				// The sum is taken in int, so two full-scale samples cannot overflow: (32767 +
				// 32767) / 2 = 32767. Division truncates toward zero, so -2 and -1 average to -1.
				short average = (short)((left + right) / 2);
				
				SoundUtility.writePcmShort(average, updated, updatedIndex);
				updatedIndex += 2;
			}

			// The index stays where it was and only the length halves; for example, 3840 bytes
			// become 1920. Bytes past the new length still hold the old data.
			setLength(updatedLength);
			
			success = true;
		}

		return success;
	}

	/**
	 * A buffer is encoded at most once per codec key; later calls with a codec of the same key
	 * return the cached packets. This matters because AudioCodec.encodeInternal keeps overflow
	 * state, so a second pass would feed the same audio into it again. A null result is not cached
	 * and is tried again on the next call.
	 */
	byte[][] encode(AudioCodec codec)
	{
		byte[][] encodedData = null;
		Holder<byte[][]> encodedDataHolder = new Holder<byte[][]>(encodedData);
		if (HashMapExtensions.tryGetValue(__encodedData, codec.getKey(), encodedDataHolder))
		{
			encodedData = encodedDataHolder.getValue();
		} 
		else 
		{
			byte[][] encoded = codec.encodeInternal(this);
			if (encoded != null)
			{
				HashMapExtensions.getItem(__encodedData).put(codec.getKey(), encoded);
			}

			encodedData = encoded;
		}
		return encodedData;
	}
	
	/**
	 * Converts a little-endian binary representation to PCM-encoded floating-point samples
	 * (IEEE 754) within the range [-1.0, +1.0].
	 * @param buffer The little-endian binary representation to be converted.
	 * @return The PCM-encoded floating-point samples.
	 */
	public static float[] floatFromBinary(byte[] buffer)
	{
		return AudioBuffer.floatFromBinary(buffer, 0, ArrayExtensions.getLength(buffer));
	}

	/**
	 * Converts a little-endian binary representation to PCM-encoded floating-point samples
	 * (IEEE 754) within the range [-1.0, +1.0].
	 * @param buffer The little-endian binary representation to be converted.
	 * @param index The index in the buffer at which the data starts.
	 * @param length The length of the data in the buffer.
	 * @return The PCM-encoded floating-point samples.
	 */
	public static float[] floatFromBinary(byte[] buffer, int index, int length)
	{
		// length is expected to be a multiple of 4; for example, 1920 bytes give 480 samples.
		float[] samples = new float[length / 4];
		AudioBuffer.floatFromBinary(buffer, index, length, samples, 0);
		return samples;
	}

	/**
	 * Converts a little-endian binary representation to PCM-encoded floating-point samples
	 * (IEEE 754) within the range [-1.0, +1.0].
	 * @param buffer The little-endian binary representation to be converted.
	 * @param samples The array to receive the samples.
	 * @param sampleIndex The index in the samples at which the data will be written.
	 */
	public static void floatFromBinary(byte[] buffer, float[] samples, int sampleIndex)
	{
		AudioBuffer.floatFromBinary(buffer, 0, ArrayExtensions.getLength(buffer), samples, sampleIndex);
	}

	/**
	 * Converts a little-endian binary representation to PCM-encoded floating-point samples
	 * (IEEE 754) within the range [-1.0, +1.0].
	 * @param buffer The little-endian binary representation to be converted.
	 * @param bufferIndex The index in the buffer at which the data starts.
	 * @param bufferLength The length of the data in the buffer.
	 * @param samples The array to receive the samples.
	 * @param sampleIndex The index in the samples at which the data will be written.
	 */
	public static void floatFromBinary(byte[] buffer, int bufferIndex, int bufferLength, float[] samples, int sampleIndex)
	{
		int s = sampleIndex;
		// Four bytes are read per sample, starting at bufferIndex. samples needs room for
		// bufferLength / 4 entries from sampleIndex.
		for (int i = bufferIndex; i < bufferIndex + bufferLength; i += 4)
		{
			samples[s] = SoundUtility.readPcmFloat(buffer, i);
			s ++;
		}
	}
	
	/**
	 * Converts PCM-encoded signed integer samples to floating-point samples (IEEE 754) 
	 * within the range [-1.0, +1.0].
	 * @param samples The PCM-encoded signed integer samples to be 
	 * converted to floating-point samples within the range [-1.0, +1.0].
	 * @return The floating-point samples.
	 */
	public static float[] floatFromShort(short[] samples)
	{
		return AudioBuffer.floatFromShort(samples, 0, ArrayExtensions.getLength(samples));
	}

	/**
	 * Converts PCM-encoded signed integer samples to floating-point samples (IEEE 754) 
	 * within the range [-1.0, +1.0].
	 * @param samples The PCM-encoded signed integer samples to be 
	 * converted to floating-point samples within the range [-1.0, +1.0].
	 * @param sampleIndex The index in the samples at which the conversion starts.
	 * @param sampleCount The number of samples to convert.
	 * @return The floating-point samples.
	 */
	public static float[] floatFromShort(short[] samples, int sampleIndex, int sampleCount)
	{
		float[] buffer = new float[sampleCount];
		AudioBuffer.floatFromShort(samples, sampleIndex, sampleCount, buffer, 0);
		return buffer;
	}

	/**
	 * Converts PCM-encoded signed integer samples to floating-point samples (IEEE 754) 
	 * within the range [-1.0, +1.0].
	 * @param samples The PCM-encoded signed integer samples to be 
	 * converted to floating-point samples within the range [-1.0, +1.0].
	 * @param buffer The buffer to receive the floating-point samples.
	 * @param index The index in the buffer at which the data will be written.
	 */
	public static void floatFromShort(short[] samples, float[] buffer, int index)
	{
		AudioBuffer.floatFromShort(samples, 0, ArrayExtensions.getLength(samples), buffer, index);
	}

	/**
	 * Converts PCM-encoded signed integer samples to floating-point samples (IEEE 754) 
	 * within the range [-1.0, +1.0].
	 * @param samples The PCM-encoded signed integer samples to be 
	 * converted to floating-point samples within the range [-1.0, +1.0].
	 * @param sampleIndex The index in the samples at which the conversion starts.
	 * @param sampleCount The number of samples to convert.
	 * @param buffer The buffer to receive the floating-point samples.
	 * @param bufferIndex The index in the buffer at which the data will be written.
	 */
	public static void floatFromShort(short[] samples, int sampleIndex, int sampleCount, float[] buffer, int bufferIndex)
	{
		int b = bufferIndex;
		
		for (int i = sampleIndex; i < sampleIndex + sampleCount; i ++)
		{
			buffer[b] = AudioBuffer.floatFromShort(samples[i]);
			b ++;
		}
	}
	
	/**
	 * Converts a PCM-encoded signed integer to a floating-point number (IEEE 754) 
	 * within the range [-1.0, +1.0].
	 * @param sample A PCM-encoded signed integer to be 
	 * converted to a floating-point number within the range [-1.0, +1.0].
	 * @return The floating-point number.
	 */
	public static float floatFromShort(short sample)
	{
		// Dividing by 32768 maps -32768 to exactly -1.0 and 32767 to about 0.99997. For example,
		// 16384 becomes 0.5.
		float result = sample / 32768.0f;
		if (result > 1.0f) result = 1.0f;
		if (result < -1.0f) result = -1.0f;
		return result;
	}
	
	/**
	 * Converts a little-endian binary representation to PCM-encoded signed integer samples.
	 * @param buffer A little-endian binary representation to be converted to PCM-encoded 
	 * signed integer samples.
	 * @return The PCM-encoded signed integer samples.
	 */
	public static short[] shortFromBinary(byte[] buffer)
	{
		return AudioBuffer.shortFromBinary(buffer, 0, ArrayExtensions.getLength(buffer));
	}

	/**
	 * Converts a little-endian binary representation to PCM-encoded signed integer samples.
	 * @param buffer A little-endian binary representation to be converted to PCM-encoded 
	 * signed integer samples.
	 * @param index The index in the buffer at which the data starts.
	 * @param length The length of the data in the buffer.
	 * @return The PCM-encoded signed integer samples.
	 */
	public static short[] shortFromBinary(byte[] buffer, int index, int length)
	{
		// length is expected to be even; for example, 1920 bytes give 960 samples.
		short[] samples = new short[length / 2];
		AudioBuffer.shortFromBinary(buffer, index, length, samples, 0);
		return samples;
	}

	/**
	 * Converts a little-endian binary representation to PCM-encoded signed integer samples.
	 * @param buffer A little-endian binary representation to be converted to PCM-encoded 
	 * signed integer samples.
	 * @param samples The array to receive the samples.
	 * @param sampleIndex The index in the samples at which the data will be written.
	 */
	public static void shortFromBinary(byte[] buffer, short[] samples, int sampleIndex)
	{
		AudioBuffer.shortFromBinary(buffer, 0, ArrayExtensions.getLength(buffer), samples, sampleIndex);
	}

	/**
	 * Converts a little-endian binary representation to PCM-encoded signed integer samples.
	 * @param buffer A little-endian binary representation to be converted to PCM-encoded 
	 * signed integer samples.
	 * @param bufferIndex The index in the buffer at which the data starts.
	 * @param length The length of the data in the buffer.
	 * @param samples The array to receive the samples.
	 * @param sampleIndex The index in the samples at which the data will be written.
	 */
	public static void shortFromBinary(byte[] buffer, int bufferIndex, int length, short[] samples, int sampleIndex)
	{
		int s = sampleIndex;
		for (int i = bufferIndex; i < bufferIndex + length; i += 2)
		{
			samples[s] = SoundUtility.readPcmShort(buffer, i);
			s ++;
		}
	}
	
	/**
	 * Converts a floating-point number (IEEE 754) within the range [-1.0, +1.0] to a 
	 * PCM-encoded signed integer.
	 * @param sample A floating-point number within the range [-1.0, +1.0] to be converted to a 
	 * PCM-encoded signed integer.
	 * @return The PCM-encoded signed integer.
	 */
	public static short shortFromFloat(float sample)
	{
		// Scaling by 32768 turns +1.0 into 32768, one past the short range, so it is clamped to
		// 32767. -1.0 gives exactly -32768. Input outside [-1.0, +1.0] is clamped the same way.
		float result = sample * 32768.0f;
		if (result > 32767.0f) result = 32767.0f;
		if (result < -32768.0f) result = -32768.0f;
		// The cast truncates toward zero: 0.25 gives 8192 and -0.00002 gives 0.
		return (short)result;
	}
	
	/**
	 * Converts floating-point samples (IEEE 754) within the range [-1.0, +1.0] to 
	 * PCM-encoded signed integer samples.
	 * @param samples The floating-point samples within the range [-1.0, +1.0] to be converted to 
	 * PCM-encoded signed integer samples.
	 * @return The PCM-encoded signed integer samples.
	 */
	public static short[] shortFromFloat(float[] samples)
	{
		return AudioBuffer.shortFromFloat(samples, 0, ArrayExtensions.getLength(samples));
	}

	/**
	 * Converts floating-point samples (IEEE 754) within the range [-1.0, +1.0] to 
	 * PCM-encoded signed integer samples.
	 * @param samples The floating-point samples within the range [-1.0, +1.0] to be converted to 
	 * PCM-encoded signed integer samples.
	 * @param sampleIndex The index in the samples at which the conversion starts.
	 * @param sampleCount The number of samples to convert.
	 * @return The PCM-encoded signed integer samples.
	 */
	public static short[] shortFromFloat(float[] samples, int sampleIndex, int sampleCount)
	{
		short[] buffer = new short[sampleCount];
		AudioBuffer.shortFromFloat(samples, sampleIndex, sampleCount, buffer, 0);
		return buffer;
	}

	/**
	 * Converts floating-point samples (IEEE 754) within the range [-1.0, +1.0] to 
	 * PCM-encoded signed integer samples.
	 * @param samples The floating-point samples within the range [-1.0, +1.0] to be converted to 
	 * PCM-encoded signed integer samples.
	 * @param buffer The buffer to receive the PCM-encoded signed integer samples.
	 * @param index The index in the buffer at which the data will be written.
	 */
	public static void shortFromFloat(float[] samples, short[] buffer, int index)
	{
		AudioBuffer.shortFromFloat(samples, 0, ArrayExtensions.getLength(samples), buffer, index);
	}

	/**
	 * Converts floating-point samples (IEEE 754) within the range [-1.0, +1.0] to 
	 * PCM-encoded signed integer samples.
	 * @param samples The floating-point samples within the range [-1.0, +1.0] to be converted to 
	 * PCM-encoded signed integer samples.
	 * @param sampleIndex The index in the samples at which the conversion starts.
	 * @param sampleCount The number of samples to convert.
	 * @param buffer The buffer to receive the PCM-encoded signed integer samples.
	 * @param bufferIndex The index in the buffer at which the data will be written.
	 */
	public static void shortFromFloat(float[] samples, int sampleIndex, int sampleCount, short[] buffer, int bufferIndex)
	{
		int b = bufferIndex;
		for (int i = sampleIndex; i < sampleIndex + sampleCount; i++)
		{
			buffer[b] = AudioBuffer.shortFromFloat(samples[i]);
			b ++;
		}
	}
	
	/**
	 * Constructor.
	 * @param data The audio data in the audio buffer.
	 */
	public AudioBuffer(byte[] data)
	{
		this(data, 0, ArrayExtensions.getLength(data));
	}

	/**
	 * Constructor.
	 * @param data The audio data in the audio buffer.
	 * @param index The index in the audio buffer at which the audio data starts.
	 * @param length The length of the audio data in the audio buffer.
	 */
	public AudioBuffer(byte[] data, int index, int length)
	{
		// The buffer is a view of data from index for length bytes. The array is held, not copied,
		// so in-place changes show up in the caller's array; examples are convertStereoToMono and
		// the muting in AudioCaptureProvider.raiseFrame. Each buffer has its own encode cache,
		// which starts empty.
		__encodedData = new HashMap<String, byte[][]>();
		setData(data);
		setIndex(index);
		setLength(length);
	}
	
	private byte[] _data;
	/**
	 * Gets the audio data in the audio buffer.
	 * @return The audio data in the audio buffer.
	 */
	public byte[] getData()
	{
		return _data;
	}
	/**
	 * Sets the audio data in the audio buffer.
	 * @param value The audio data in the audio buffer.
	 */
	public void setData(byte[] value)
	{
		_data = value;
	}

	private int _index;
	/**
	 * Gets the index in the audio buffer at which the audio data starts.
	 * @return The index in the audio buffer at which the audio data starts.
	 */
	public int getIndex()
	{
		return _index;
	}
	/**
	 * Sets the index in the audio buffer at which the audio data starts.
	 * @param value The index in the audio buffer at which the audio data starts.
	 */
	public void setIndex(int value)
	{
		_index = value;
	}

	private int _length;
	/**
	 * Gets the length of the audio data in the audio buffer.
	 * @return The length of the audio data in the audio buffer.
	 */
	public int getLength()
	{
		return _length;
	}
	/**
	 * Sets the length of the audio data in the audio buffer.
	 * @param value The length of the audio data in the audio buffer.
	 */
	public void setLength(int value)
	{
		_length = value;
	}
	
	private HashMap<String, byte[][]> __encodedData;
	
	/**
	 * Returns the packets that encode cached for key, or null when none are cached.
	 */
	byte[][] getEncodedData(String key)
	{
		byte[][] encodedData = null;
		Holder<byte[][]> encodedDataHolder = new Holder<byte[][]>(encodedData);
		HashMapExtensions.tryGetValue(__encodedData, key, encodedDataHolder);
		return encodedDataHolder.getValue();
	}
}
