package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

/**
 * Base class for all data-channel codecs.
 */
public abstract class DataChannelCodec extends Codec
{
    /**
     * Get the codec key used to store and retrieve registrations.
     * 
     * @param encodingName The encoding name.
     * @param clockRate The clock rate.
     * @return The codec key.
     */
    public static java.lang.String createKey(java.lang.String encodingName, int clockRate)
    {
        // Upper-cases the name, so keys ignore the case of the encoding name: "google-data" at
        // 90000 becomes "GOOGLE-DATA:90000". DataChannelRegistration.getKey uses this same method,
        // so a codec and the registration that created it share one key.
        return fm.StringExtensions.format("{0}:{1}", fm.StringExtensions.toUpper(encodingName), fm.IntegerExtensions.toString(clockRate));
    }

    protected DataChannelCodec() 
    {
    }


    /**
     * Decode data from packets.
     *
     * @param data The decode data buffer.
     * @param frame The data-channel frame.
     * @return The decoded data-channel buffer.
     */
    public abstract DataChannelBuffer decode(byte[] data, RTPPacket frame);

    /**
     * Decode data from packets.
     *
     * @param data The decode data buffer.
     * @param frame The data-channel frame.
     * @return The decoded data-channel buffer, or null if the codec is being destroyed or decoding failed.
     */
    DataChannelBuffer decodeInternal(byte[] data, RTPPacket frame)
    {
        // The flag stays set while decode runs, and the finally block clears it on every exit
        // path, including a thrown exception.
        __decoding = true;
        try
        {
            // A codec that is being destroyed returns null instead of decoding.
            if (!__destroying)
            {
                return decode(data, frame);
            }
            return null;
        }
        catch (java.lang.Exception ex)
        {
            // Exceptions from decode are logged with the codec key and become a null result; they
            // never reach the caller.
            fm.Log.error(fm.StringExtensions.format("Could not decode data-channel frame ({0}).", getKey()), ex);
            return null;
        }
        finally
        {
            __decoding = false;
        }
    }

    /**
     * De-packetize a data-channel payload.
     *
     * @param payload The packetized data-channel frame.
     * @return The data of the data-channel frame.
     */
    public abstract byte[] depacketize(RTPPacket payload);

    /**
     * Encode data from the data buffers.
     *
     * @param frame The data-channel frame.
     */
    public abstract byte[] encode(DataChannelBuffer frame);

    /**
     * Encode data from the data buffers.
     *
     * @param frame The data-channel frame.
     */
    byte[] encodeInternal(DataChannelBuffer frame)
    {
        // Same pattern as decodeInternal: the flag is set for the call and cleared in finally, and
        // the result is null when destroying or when encode throws.
        __encoding = true;
        try
        {
            if (!__destroying)
            {
                return encode(frame);
            }
            return null;
        }
        catch (java.lang.Exception ex)
        {
            fm.Log.error(fm.StringExtensions.format("Could not encode data-channel frame ({0}).", getKey()), ex);
            return null;
        }
        finally
        {
            __encoding = false;
        }
    }

    /**
     * Gets the number of extra bytes required by the codec.
     *
     * @return The number of extra bytes required by the codec.
     */
    public abstract int getExtraByteCount();

    /**
     * Gets a unique key for this encoder.
     *
     * @return The codec key.
     */
    public java.lang.String getKey()
    {
        return createKey(super.getEncodingName(), super.getClockRate());
    }

    /**
     * Initializes the codec.
     *
     * @param peerId The unique id of the peer associated with this codec.
     * @param peerState An object associated with the peer.
     * @param encodingName The encoding name.
     * @param clockRate The clock rate.
     */
    boolean initialize(java.lang.String peerId, java.lang.Object peerState, java.lang.String encodingName, int clockRate)
    {
        // DataChannelRegistration.createCodec ignores this result.
        return super.initializeBase(peerId, peerState, encodingName, clockRate);
    }

    /**
     * Create packets for the frame.
     *
     * @param packets The packet buffer.
     * @param frame The frame.
     * @return The resultant collection of packets that should be sent.
     */
    public abstract RTPPacket[] packetize(byte[] packets, DataChannelBuffer frame);

    /**
     * Returns a string representation of the codec.
     *
     * @return A string representation of the codec.
     */
    @Override
    public java.lang.String toString()
    {
        return fm.StringExtensions.format("{0}, {1}Hz", super.getEncodingName(), fm.IntegerExtensions.toString(super.getClockRate()));
    }
}
