package fm.icelink.webrtc;

/**
 * Produces RTP timestamps for audio that advance by one 20 ms frame per packet.
 */
public abstract class AudioPadep extends Padep
{
    private int _timestamp = 0;

    protected AudioPadep()
    {
    }

    /**
     * Returns the timestamp before advancing it; at 8000 Hz each call adds 160.
     */
    @Override
    public long getNextTimestamp(int sampleRate)
    {
        // Get the current timestamp
        int thisTimestamp = _timestamp;

        // Increment based on this block of samples
        _timestamp += (sampleRate * 20) / 1000; // 20 ms per frame.

        // Return the current timestamp.
        return thisTimestamp;
    }
}
