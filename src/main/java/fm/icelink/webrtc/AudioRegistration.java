/*
 * Holds one audio codec registration: the encoding name and clock rate kept by the base class, a
 * channel count, and a factory callback. createCodec invokes the factory and initializes the new
 * codec with the peer and those values. getKey builds the map key through AudioCodec.createKey,
 * and toString returns the same key.
 */
package fm.icelink.webrtc;

import fm.EmptyFunction;
import fm.IntegerExtensions;

class AudioRegistration extends Registration
{
    public AudioRegistration()
    {
    }

    public AudioCodec createCodec(String peerId, Object peerState)
    {
        AudioCodec codec = (AudioCodec)getCreateCodecCallback().invoke();
        codec.initialize(peerId, peerState, super.getEncodingName(), super.getClockRate(), getChannels());
        return codec;
    }

    private int _channels;
    public int getChannels()
    {
        return _channels;
    }
    public void setChannels(int value)
    {
        _channels = value;
    }

    private EmptyFunction _createCodecCallback;
    public EmptyFunction getCreateCodecCallback()
    {
        return _createCodecCallback;
    }
    public void setCreateCodecCallback(EmptyFunction value)
    {
        _createCodecCallback = value;
    }

    public String getEncodingParameters()
    {
        // Channels are advertised as an encoding parameter only when above one, so a mono
        // registration yields null and a stereo one yields the count as a string.
        return getChannels() > 1 ? IntegerExtensions.toString(Integer.valueOf(getChannels())) : null;
    }

    public String getKey()
    {
        return AudioCodec.createKey(super.getEncodingName(), super.getClockRate(), getChannels());
    }

    @Override
    public String toString()
    {
        return getKey();
    }
}
