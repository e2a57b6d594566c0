/*
 * Carries the values an audio render provider receives when it is initialized: channel count,
 * clock rate, the local media stream and the link's remote stream. AudioStream fills all four from
 * the first matching registration before calling initializeInternal.
 */
package fm.icelink.webrtc;

/**
 * Contains event data for AudioRenderProvider initialization.
 */
public class AudioRenderInitializeArgs
{
    /**
     * Get the number of channels per frame.
     */
    private int _channels;
    public int getChannels()
    {
        return _channels;
    }
    public void setChannels(int value)
    {
        _channels = value;
    }

    private int _clockRate;
    public int getClockRate()
    {
        return _clockRate;
    }
    public void setClockRate(int value)
    {
        _clockRate = value;
    }

    private LocalMediaStream _localStream;
    public LocalMediaStream getLocalStream()
    {
        return _localStream;
    }
    public void setLocalStream(LocalMediaStream value)
    {
        _localStream = value;
    }

    private MediaStream _remoteStream;
    public MediaStream getRemoteStream()
    {
        return _remoteStream;
    }
    public void setRemoteStream(MediaStream value)
    {
        _remoteStream = value;
    }
}
