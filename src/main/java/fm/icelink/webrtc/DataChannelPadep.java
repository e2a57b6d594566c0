package fm.icelink.webrtc;

public abstract class DataChannelPadep extends Padep
{
    protected DataChannelPadep() 
    {
        _timestamp = 0;
        _lastPacketTicks = 0;
    }


    private long _timestamp;

    private long _lastPacketTicks;


    /**
     * Compute the next timestamp to use for a new frame. Each 
     * media type will have its own logic for maintaining timestamps.
     * @param duration The duration to adjust the timestamp by.
     * @return The next timestamp.
     */
    @Override
    public long getNextTimestamp(int duration)
    {
        // Returns the value from before this call's advance; the first call returns 0.
        long returnValue = _timestamp;
    
        long nowTicks = fm.DateExtensions.getTicks(fm.DateExtensions.getUtcNow());
        if (_lastPacketTicks > 0)
        {
            long ticksDiff = nowTicks - _lastPacketTicks;
    
            if (ticksDiff > 0)
            {
                // With 10,000,000 ticks per second, calls 100 ms apart give 10, so a duration of
                // 3000 adds 300. Gaps longer than a second give 0 and add nothing.
                long packetsPerSecond = 10000000L / ticksDiff;
    
                if (packetsPerSecond > 0)
                {
                    // Advance the timestamp by the duration scaled to the packet rate.
                    _timestamp += duration / packetsPerSecond;
                }
            }
        }
    
        _lastPacketTicks = nowTicks;
    
        return returnValue;
    }

}
