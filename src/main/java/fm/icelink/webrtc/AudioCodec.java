package fm.icelink.webrtc;

import fm.BitAssistant;
import fm.IntegerExtensions;
import fm.Log;
import fm.MathAssistant;
import fm.StringExtensions;
import fm.icelink.RTPPacket;

/**
 * Represents an audio codec.
 */
public abstract class AudioCodec extends Codec
{
	private static int _millisecondsPerSecond = 1000;
	
	/**
	 * The capture format is the same for every codec: 48000 Hz, two channels. Codecs that use
	 * another format resample and convert in encodeInternal2.
	 */
	private static int __captureClockRate = 48000;
	/**
	 * The global capture audio clock rate, in Hz.
	 * @return The global capture audio clock rate, in Hz.
	 */
	public static int getCaptureClockRate() { return __captureClockRate; }

	private static int __captureChannels = 2;
	/**
	 * The global capture audio channel count.
	 * @return The global capture audio channel count.
	 */
	public static int getCaptureChannels() { return __captureChannels; }
	
	private int _packetTime;
	/**
	 * The time, in milliseconds, that this codec packs/unpacks into each packet 
	 * or frame of data.
	 * @return The packet time, in milliseconds.
	 */
	public int getPacketTime() { return _packetTime; }
	private void setPacketTime(int value) { _packetTime = value; }
	
	private int _bytesPerSample;
	/**
	 * Gets the number of bytes within each sample.
	 * @return The number of bytes within each sample.
	 */
	public int getBytesPerSample() { return _bytesPerSample; }
	private void setBytesPerSample(int value) { _bytesPerSample = value; }
	
	private int _packetSize;
	/**
	 * Gets the number of bytes within each packet.
	 * @return The number of bytes within each packet.
	 */
	public int getPacketSize() { return _packetSize; }
	private void setPacketSize(int value) { _packetSize = value; }

	private int _channels;
	/**
	 * The number of channels in the audio data.
	 * @return The number of channels in the audio data.
	 */
	public int getChannels() { return _channels; }
	private void setChannels(int value) { _channels = value; }
	
	private byte[] _packetOverflow;
	private int _packetOverflowLength;	

	/**
	 * Constructor.
	 * @param packetTime The packet time, in milliseconds.
	 */
	public AudioCodec(int packetTime)
	{
		this(packetTime, 2);
	}

	/**
	 * Constructor.
	 * @param packetTime The packet time, in milliseconds.
	 * @param bytesPerSample The number of bytes within each sample.
	 */
	public AudioCodec(int packetTime, int bytesPerSample)
	{
		_packetOverflow = null;
		_packetOverflowLength = 0;
		
		setPacketTime(packetTime);
		setBytesPerSample(bytesPerSample);

		if (getPacketTime() > 0 && getBytesPerSample() > 0)
		{				
			// This is the number of captured bytes per packet. With a 20 ms packet time and 2
			// bytes per sample: 48000 * 2 * 2 * 20 / 1000 = 3840 bytes.
			setPacketSize((getCaptureClockRate() * getCaptureChannels() * getBytesPerSample() * getPacketTime()) / _millisecondsPerSecond);
			// The overflow holds what is left over from one call, which is always shorter than one
			// packet.
			_packetOverflow = new byte[getPacketSize()];
		}
		else
		{
			// A packet size of zero makes encodeInternal pass each buffer through as a single
			// packet.
			setPacketSize(0);
		}		
	}
	
	/**
	 * Encodes audio data to use for transmission.
	 * @param data The decoded audio data, which is usally received from an
	 * application through an audio capture device.
	 * 
	 * @return The encoded audio data, the format of which will vary depending
	 * on the underlying audio codec.
	 */
	public abstract byte[] encode(AudioBuffer data);

	/**
	 * Packetizes the specified frame for packet transmission.
	 * @param frame The audio frame to packetize.
	 * @return The RTP packets.
	 */
	public abstract RTPPacket[] packetize(byte[] frame);

	/**
	 * Removes a frame from packet and returns it.
	 * @param packet The packet to remove the frame out of.
	 * @return The depacketized frame.
	 */
	public abstract byte[] depacketize(RTPPacket packet);
	
	/**
	 * Decodes audio data to use for playback.
	 * @param data The encoded audio data to decode.
	 * @return The decoded audio data.
	 */
	public abstract AudioBuffer decode(byte[] data);
	
	private Resampler _resampler;
	Resampler getResampler() { return _resampler; }
	private void setResampler(Resampler value) { _resampler = value; }
	
	/**
	 * Initializes the audio codec.
	 * @param name The codec name.
	 * @param key The codec key.
	 * @param encodingName The encoding name.
	 * @param clockRate The clock rate, in Hz.
	 * @param channels The channel count.
	 * @return True if successful; otherwise, false.
	 */
	boolean initialize(String name, Object key, String encodingName, int clockRate, int channels)
	{
		try
		{
			boolean initialize = false;
			if (super.initializeBase(name, key, encodingName, clockRate))
			{
				if (channels > 0)
				{			
					setChannels(channels);
					initialize = true;
				}
				else
				{
					// Thrown inside the try, so it leaves through rethrow unchanged.
					throw new Exception("Invalid channel count.");
				}
			}
			return initialize;
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}
	
	public String getKey()
	{
		return AudioCodec.createKey(super.getEncodingName(), super.getClockRate(), getChannels());
	}
	
	/**
	 * Creates a key for an audio codec.
	 * @param encodingName The encoding name.
	 * @param clockRate The clock rate, in Hz.
	 * @param channels The channel count.
	 * @return The key.
	 */
	public static String createKey(String encodingName, int clockRate, int channels)
	{
		// Example: createKey("opus", 48000, 2) gives "OPUS:48000:2". The encoding name is
		// upper-cased, so keys match regardless of case.
		return StringExtensions.format(
			"{0}:{1}:{2}", 
			StringExtensions.toUpper(encodingName),
			IntegerExtensions.toString(clockRate),
			IntegerExtensions.toString(channels));
	}
	
	byte[][] encodeInternal(AudioBuffer data)
	{
		// The flag covers the whole call and is cleared in finally, including on the early return
		// while destroying.
		__encoding = true;
		try
		{
			if (__destroying)
			{
				return null;
			}
			
			byte[][] packets = null;
			
			// if packet size is zero, we're passing through
			int packetSize = getPacketSize();
			if (packetSize == 0)
			{
				packets = new byte[1][];
				packets[0] = encodeInternal2(data);
			}
			else
			{
				byte[] bytes = data.getData();
				int index = data.getIndex();
				int length = data.getLength();				
				
				// if data will not fill packet, store in overflow
				if (_packetOverflowLength + length < packetSize)
				{					
					// Not enough data for a packet yet. The bytes are appended to the overflow and
					// packets stays null, meaning nothing to send.
					BitAssistant.copy(
						bytes, index, _packetOverflow, _packetOverflowLength, length);
					
					_packetOverflowLength += length;
				}
				else
				{					
					// Example with a packet size of 3840: 1000 overflow bytes plus 8000 new bytes
					// give floor(9000 / 3840) = 2 packets. The first packet joins the 1000
					// overflow bytes with 2840 new ones, and the second takes the next 3840. The
					// remaining 1320 bytes go back to the overflow.
					int packetIndex = 0;
					
					// allocate space for packets
					packets = new byte[(int)MathAssistant.floor(((float)(_packetOverflowLength + length) / (float)getPacketSize()))][];
					
					// if overflow has data, include it with data
					if (_packetOverflowLength > 0)
					{
						int overflowLength = _packetOverflowLength;
						int bytesNeeded = packetSize - overflowLength;
						
						byte[] packet = new byte[getPacketSize()];
						
						// copy overflow data
						BitAssistant.copy(_packetOverflow, 0, packet, 0, overflowLength);

						// copy new data and encode packet
						BitAssistant.copy(bytes, index, packet, overflowLength, bytesNeeded);
						packets[packetIndex++] = encodeInternal2(new AudioBuffer(packet));
						
						// increment index and reduce length
						index += bytesNeeded;
						length -= bytesNeeded;
						
						// clear overflow
						_packetOverflowLength = 0;
					}
					
					// fill packets from data
					while (length >= packetSize)
					{
						packets[packetIndex++] = encodeInternal2(
							new AudioBuffer(bytes, index, packetSize));
												
						index += packetSize;					
						length -= packetSize;
					}
					
					// if data remains, store in overflow
					if (length > 0)
					{
						// The overflow is empty at this point, so the leftover is copied to its
						// start.
						BitAssistant.copy(bytes, index, _packetOverflow, 0, length);
					
						_packetOverflowLength = length;
					}					
				}
			}
			
			return packets;
		}
		catch (Exception ex)
		{
			// Errors are logged and null is returned, which the caller cannot tell apart from "no
			// packet ready".
			Log.error(StringExtensions.format("Could not encode audio frame ({0}).", getKey()), ex);
			return null;
		}
		finally
		{
			__encoding = false;
		}		
	}
	
	byte[] encodeInternal2(AudioBuffer data)
	{
		try
		{
			// if we haven't created a resampler, but we need to resample, create it now
			if (getResampler() == null && super.getClockRate() != getCaptureClockRate())
			{
				// The resampler is created once, on first use, and kept for later calls, so any
				// state it holds spans buffers.
				Log.info(StringExtensions.format("Captured audio will be resampled from {0}Hz to {1}Hz for {2}.",
					IntegerExtensions.toString(getCaptureClockRate()),
					IntegerExtensions.toString(super.getClockRate()),
					getKey()));
				setResampler(new Resampler(getCaptureClockRate(), super.getClockRate()));
			}
			
			// resample/convert
			if (!AudioCodec.resampleAndConvert(data, getResampler(), true, getCaptureChannels(), getChannels()))
			{
				throw new Exception("Could not resample/convert captured audio.");
			}
			
			// By now data has been through resampleAndConvert, so encode receives the codec's own
			// clock rate and channel count.
			return encode(data);
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}
	
	/**
	 * Resamples an audio buffer and converts its channel count.
	 * @param data The audio buffer to process.
	 * @param resampler The resampler to use, or null to skip resampling.
	 * @param resample The flag passed to the resampler.
	 * @param fromChannels The channel count of the audio buffer.
	 * @param toChannels The desired channel count.
	 * @return True if successful; otherwise, false.
	 */
	public static boolean resampleAndConvert(AudioBuffer data, Resampler resampler, boolean resample, int fromChannels, int toChannels)
	{
		// The order matters: stereo is folded to mono before resampling, and mono is widened to
		// stereo after it, so the resampler gets the smaller channel count either way. Any other
		// pair of channel counts is left as it is and counts as success. The first step that fails
		// ends the chain.
		boolean success = false;
		
		// convert stereo to mono if needed
		if (fromChannels != toChannels && fromChannels == 2 && toChannels == 1 && !data.convertStereoToMono())
		{
			Log.error("Could not convert stereo audio buffer to mono.");
		}
		// resample if needed
		else if (resampler != null && !resampler.resample(data, resample))
		{	
			Log.error("Could not resample audio buffer.");
		}
		// convert mono to stereo if needed
		else if (fromChannels != toChannels && fromChannels == 1 && toChannels == 2 && !data.convertMonoToStereo())
		{
			Log.error("Could not convert mono audio buffer to stereo.");
		}
		else
		{
			success = true;
		}

		return success;
	}	
	
	/**
	 * Describes the codec by encoding name, clock rate and channel count.
	 * @return The description.
	 */
	@Override
	public String toString()
	{
		return StringExtensions.format(
			"{0}, {1}Hz, {2}-channel",
			super.getEncodingName(),
			IntegerExtensions.toString(super.getClockRate()),
			IntegerExtensions.toString(getChannels()));
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so any Throwable, checked or not, propagates
		// exactly as thrown. The RuntimeException return type only lets callers write "throw
		// rethrow(ex)".
		throw (T)thrown;
	}
}
