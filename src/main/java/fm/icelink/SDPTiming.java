/*
 * Models an SDP timing pair, a start and a stop time that may each be absent, and converts it to
 * and from its text form. parse skips a two-character prefix, turns each NTP field into a date,
 * and treats the value 0 as no time. toString reverses this and writes 0 for an absent time. The
 * public setters can change either end between parsing and printing.
 */
package fm.icelink;

import fm.LongExtensions;
import fm.NullableDate;
import fm.ParseAssistant;

import java.util.Date;

public class SDPTiming
{
    /**
     * Gets start time.
     */
    private NullableDate _startTime;
    public NullableDate getStartTime()
    {
        return _startTime;
    }

    /**
     * Gets stop time.
     */
    private NullableDate _stopTime;
    public NullableDate getStopTime()
    {
        return _stopTime;
    }


    /**
     * Initializes a new instance of the SDPTiming class.
     */
    public SDPTiming()
    {
        super();
        _startTime = new NullableDate();
        _stopTime = new NullableDate();

        // Both ends start empty, which toString renders as "0 0".
        setStartTime(new NullableDate(null));
        setStopTime(new NullableDate(null));
    }

    /**
     * Initializes a new instance of the SDPTiming class.
     */
    public SDPTiming(final Date startTime, final Date stopTime)
    {
        super();
        _startTime = new NullableDate();
        _stopTime = new NullableDate();

        setStartTime(new NullableDate(startTime));
        setStopTime(new NullableDate(stopTime));
    }


    /**
     * Parses an SDPTiming object from a string.
     */
    public static SDPTiming parse(final String value)
    {
        // The first two characters, such as the "t=" of an SDP line, are skipped. The remainder
        // must hold at least two tokens, or the indexing below throws.
        String[] split = fm.StringExtensions.split(value.substring(2), new char[]{});

        // start
        NullableDate startTime = new NullableDate(null);

        // A token of exactly "0" leaves the start empty, and any other token is read as NTP
        // seconds, so "t=0 0" gives a timing with neither bound set.
        if (split[0] == null || !split[0].equals("0"))
        {
            long start = ParseAssistant.parseLong(split[0]);

            startTime = new NullableDate(NetworkTimeProtocol.ntpToDateTime(start));
        }

        // stop
        NullableDate stopTime = new NullableDate(null);

        // Same rule as the start: a stop token of "0" leaves the stop time empty.
        if (split[1] == null || !split[1].equals("0"))
        {
            long stop = ParseAssistant.parseLong(split[1]);

            stopTime = new NullableDate(NetworkTimeProtocol.ntpToDateTime(stop));
        }

        SDPTiming timing = new SDPTiming();
        timing.setStartTime(startTime);
        timing.setStopTime(stopTime);
        return timing;
    }


    /**
     * Sets start time.
     */
    public void setStartTime(final NullableDate value)
    {
        _startTime = value;
    }

    /**
     * Sets stop time.
     */
    public void setStopTime(final NullableDate value)
    {
        _stopTime = value;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("");

        // Only the two numbers are written, without the two-character prefix that parse skips.
        if (getStartTime().getHasValue())
        {
           builder.append(LongExtensions.toString(NetworkTimeProtocol.dateTimeToNTP(getStartTime().getValue())));
        }
        else
        {
           builder.append("0");
        }

        builder.append(" ");

        if (getStopTime().getHasValue())
        {
           builder.append(LongExtensions.toString(NetworkTimeProtocol.dateTimeToNTP(getStopTime().getValue())));
        }
        else
        {
           builder.append("0");
        }

        return builder.toString();
     }
}
