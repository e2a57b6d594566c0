/*
 * Holds one SDP time-zone adjustment: the moment an adjustment takes effect and its offset. parse
 * reads the first token as an NTP timestamp and the second as whole seconds of offset, and
 * toString writes them back in the same order, separated by a space.
 */
package fm.icelink;

import fm.IntegerExtensions;
import fm.LongExtensions;
import fm.ParseAssistant;
import fm.TimeSpan;

import java.util.Date;

public class SDPTimeZone
{
    /**
     * Gets adjustment time.
     */
    private Date _adjustmentTime;
    public Date getAdjustmentTime()
    {
        return _adjustmentTime;
    }

    /**
     * Gets offset.
     */
    private TimeSpan _offset;
    public TimeSpan getOffset()
    {
        return _offset;
    }


    /**
     * Initializes a new instance of the SDPTimeZone class.
     */
    public SDPTimeZone(final Date adjustmentTime, final TimeSpan offset)
    {
        super();
        _adjustmentTime = new Date();

        setAdjustmentTime(adjustmentTime);
        setOffset(offset);
    }


    /**
     * Parses an SDPTimeZone object from a string.
     */
    public static SDPTimeZone parse(final String value)
    {
        // Token 0 must be the NTP timestamp and token 1 the offset in seconds; fewer than two
        // tokens make the array indexing below throw.
        String[] timeZoneSplit = fm.StringExtensions.split(value, new char[]{});

        Date adjustmentTime = NetworkTimeProtocol.ntpToDateTime(ParseAssistant.parseLong(timeZoneSplit[0]));

        return new SDPTimeZone(
            adjustmentTime,
            new TimeSpan(0, 0, ParseAssistant.parseInteger(timeZoneSplit[1])));
    }

    /**
     * Sets adjustment time.
     */
    private void setAdjustmentTime(final Date value)
    {
        _adjustmentTime = value;
    }

    /**
     * Sets offset.
     */
    private void setOffset(final TimeSpan value)
    {
        _offset = value;
    }

    @Override
    public String toString()
    {
        // The offset is written as whole seconds, so an offset of -3600 seconds prints as -3600;
        // any fraction of a second is dropped by the int cast.
        return LongExtensions.toString(NetworkTimeProtocol.dateTimeToNTP(getAdjustmentTime()))
            + " " + IntegerExtensions.toString((int) getOffset().getTotalSeconds());
     }
}
